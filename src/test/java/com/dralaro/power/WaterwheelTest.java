/*
 * Checks the waterwheel line on a live test level: a generator at each end of three X-axis shafts,
 * with a wheel item fitted to the middle shaft and water run past it. line builds the row and
 * returns the middle shaft, and wheelInWater fits the wheel and lays the water. Each test then
 * ticks the level and reads energy, formed flags, screen text or rendered vertices. Formation
 * follows the wheel going on, so a line with no wheel stays unformed after a tick. Removing the
 * middle shaft unforms both ends and drops the wheel.
 */
package com.dralaro.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.block.WaterwheelGeneratorBlock;
import com.dralaro.block.WaterwheelShaftBlock;
import com.dralaro.blockentity.WaterwheelGeneratorBlockEntity;
import com.dralaro.blockentity.WaterwheelShaftBlockEntity;
import com.dralaro.registry.ModBlockEntities;
import com.dralaro.registry.ModBlocks;
import com.dralaro.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class WaterwheelTest extends PowerTestBase {

    /** Generator, three X shafts, generator facing back: the line from a to a + 4 east. */
    private static BlockPos line(BlockPos a) {
        // The first generator is placed by a player looking west but must end up facing east,
        // toward the shafts; the assertion stops every test here if that placement result changes.
        assertEquals(Direction.EAST, place(a, ModBlocks.WATERWHEEL_GENERATOR.get(), looking(Direction.WEST), Direction.UP)
                .getValue(WaterwheelGeneratorBlock.FACING));
        for (int i = 1; i <= 3; i++) {
            // Placed with Direction.EAST, each shaft must come out on the X axis, the line that
            // joins the generators at a and a + 4.
            assertEquals(Direction.Axis.X, place(a.offset(i, 0, 0), ModBlocks.WATERWHEEL_SHAFT.get(), 0.0F, Direction.EAST)
                    .getValue(WaterwheelShaftBlock.AXIS));
        }
        place(a.offset(4, 0, 0), ModBlocks.WATERWHEEL_GENERATOR.get(), looking(Direction.EAST), Direction.UP);
        // Returns the middle shaft at a + 2, which is where every test fits the wheel.
        return a.offset(2, 0, 0);
    }

    /** Puts a wheel on the shaft with the item and runs water along its north rim. */
    private static void wheelInWater(BlockPos shaft) {
        // Two wheels are held so the count check below can show exactly one was used: 2 becomes 1.
        ItemStack wheels = new ItemStack(ModItems.WATER_WHEEL.get(), 2);
        assertNotEquals(InteractionResult.PASS, use(shaft, wheels));
        assertTrue(level().getBlockState(shaft).getValue(WaterwheelShaftBlock.WHEEL));
        assertEquals(1, wheels.getCount());
        // Both water blocks lie on the north side, z - 1: one level with the shaft and one a block
        // further west.
        water(shaft.offset(0, 0, -1), 0);
        water(shaft.offset(-1, 0, -1), 1);
    }

    private static WaterwheelGeneratorBlockEntity generatorAt(BlockPos pos) {
        return (WaterwheelGeneratorBlockEntity) level().getBlockEntity(pos);
    }

    @Test
    void waterOnAWheelMakesFeThatEitherEndGivesOutAndTheScreenShowsIt() {
        BlockPos a = area();
        BlockPos shaft = line(a);
        wheelInWater(shaft);
        // The charging station sits just east of the far generator at a + 4, so only that end has
        // somewhere to send energy.
        BlockPos charger = a.offset(5, 0, 0);
        place(charger, ModBlocks.CHARGING_STATION.get(), looking(Direction.NORTH), Direction.UP);

        tick(1);
        // Half of what the wheel made sits in each generator; the far end gives out both halves.
        assertEquals(52, energy(charger).getEnergyStored());
        assertEquals(0, energy(a).getEnergyStored());

        // The near generator's screen must show 0 of 32.0k FE stored and 52 FE/t although it sent
        // nothing out itself; the drawn text list doubles as the failure message.
        List<String> text = openScreen(a);
        assertTrue(text.containsAll(List.of("waterwheel.epoch.formed", "0 / 32.0k FE", "1", "52 FE/t")), text.toString());
    }

    @Test
    void theRendererDrawsTheTurningWheelOnTheClient() {
        BlockPos shaft = line(area());
        wheelInWater(shaft);
        tick(1);

        // The server's block and update packet reach the client, which turns the wheel and draws it.
        ClientLevel client = MOD.clientLevel();
        // Copying the server's block state to the client creates the client-side block entity that
        // the update packet below fills in.
        client.setBlock(shaft, level().getBlockState(shaft), Block.UPDATE_ALL);
        WaterwheelShaftBlockEntity turning = (WaterwheelShaftBlockEntity) client.getBlockEntity(shaft);
        // The server entity's update packet carries its data into the client copy; the connection
        // argument is passed as null.
        turning.onDataPacket(null, ((WaterwheelShaftBlockEntity) level().getBlockEntity(shaft)).getUpdatePacket(), client.registryAccess());
        // One client tick advances the wheel's angle, so getAngle at partial tick 1.0 is no longer
        // 0.
        client.tick();
        assertNotEquals(0.0F, turning.getAngle(1.0F));

        // The renderer comes from the provider registered for the shaft's block entity type and is
        // built with an empty context; the unchecked cast ties that provider to this entity type.
        @SuppressWarnings("unchecked")
        BlockEntityRenderer<WaterwheelShaftBlockEntity> renderer = ((BlockEntityRendererProvider<WaterwheelShaftBlockEntity>)
                MOD.renderers().registered().get(ModBlockEntities.WATERWHEEL_SHAFT.get())).create(new BlockEntityRendererProvider.Context());
        MultiBufferSource.BufferSource frame = new MultiBufferSource.BufferSource();
        // A fresh PoseStack and full light are used, and vertexCount on the buffer source counts
        // every vertex the renderer emits.
        renderer.render(turning, 0.5F, new PoseStack(), frame, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        assertTrue(frame.vertexCount > 0);

        // A bare shaft draws no wheel.
        client.setBlock(shaft, level().getBlockState(shaft).setValue(WaterwheelShaftBlock.WHEEL, false), Block.UPDATE_ALL);
        MultiBufferSource.BufferSource bare = new MultiBufferSource.BufferSource();
        // The same block entity is drawn again and only the client block state's WHEEL flag
        // changed, so the empty frame follows from that flag alone.
        renderer.render(turning, 0.5F, new PoseStack(), bare, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        assertEquals(0, bare.vertexCount);
    }

    @Test
    void theLineFormsOnceAWheelIsOnAndFallsApartWithItsShaft() {
        BlockPos a = area();
        BlockPos shaft = line(a);
        // One tick without a wheel leaves the near generator unformed.
        tick(1);
        assertFalse(generatorAt(a).isFormed());

        // The wheel forms the line at once, without waiting for the generators' next search.
        wheelInWater(shaft);
        assertTrue(generatorAt(a).isFormed());
        assertTrue(generatorAt(a.offset(4, 0, 0)).isFormed());

        // Setting air with UPDATE_ALL removes the middle shaft; its wheel must come back as a
        // dropped item, and both generators must lose their formed state within that same call.
        level().setBlock(shaft, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(dropsAt(shaft).stream().anyMatch(stack -> stack.is(ModItems.WATER_WHEEL.get())));
        assertFalse(generatorAt(a).isFormed());
        assertFalse(generatorAt(a.offset(4, 0, 0)).isFormed());
    }

    @Test
    void bothEndsShareOneExportLimitOf256PerWheel() {
        BlockPos a = area();
        wheelInWater(line(a));
        // Ten ticks at 52 FE a tick with no consumer give 520, and both ends report that same
        // figure.
        tick(10);
        assertEquals(520, energy(a).getEnergyStored());
        assertEquals(520, energy(a.offset(4, 0, 0)).getEnergyStored());
        BlockPos near = a.offset(-1, 0, 0);
        BlockPos far = a.offset(5, 0, 0);
        place(near, ModBlocks.CHARGING_STATION.get(), looking(Direction.NORTH), Direction.UP);
        place(far, ModBlocks.CHARGING_STATION.get(), looking(Direction.NORTH), Direction.UP);

        tick(1);
        // Two stations, one beside each end, together receive 256 in one tick: the limit is shared
        // by both ends, not 256 each.
        assertEquals(256, energy(near).getEnergyStored() + energy(far).getEnergyStored());
        // One more tick adds 52 while the pair took 256 out, so a reports 520 + 52 - 256 = 316.
        assertEquals(520 + 52 - 256, energy(a).getEnergyStored());
    }
}
