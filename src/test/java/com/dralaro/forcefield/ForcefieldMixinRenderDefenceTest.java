package com.dralaro.forcefield;

import static com.dralaro.forcefield.ForcefieldDefenceTest.activeField;
import static com.dralaro.forcefield.ForcefieldDefenceTest.brute;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.ModTestBase;
import com.dralaro.blockentity.SuperForcefieldBlockEntity;
import com.dralaro.forcefield.ForcefieldDefenceTest.Brute;
import com.dralaro.handler.ForcefieldSources;
import com.dralaro.handler.SuperForcefieldHandler;
import com.dralaro.mixin.ForcefieldPistonMixin;
import com.dralaro.registry.ModBlockEntities;
import com.dralaro.registry.ModItems;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.CreateFluidSourceEvent;

import org.junit.jupiter.api.Test;

/**
 * The stand-in applies no mixins, so each mixin is followed to the handler calls it makes, with what it
 * would pass; the renderers draw one frame into a counting buffer.
 */
class ForcefieldMixinRenderDefenceTest extends ModTestBase {

    @Test
    void blockChangesDuringAnOutsidersTickOrFromAnOutsideMachineAreDenied() throws ReflectiveOperationException {
        BlockPos pos = area();
        Vec3 center = Vec3.atCenterOf(pos);
        Brute resident = brute(center.add(3, -0.5, 0));
        level().addFreshEntity(resident);
        SuperForcefieldBlockEntity field = activeField(pos);
        Brute outsider = brute(center.add(20, -0.5, 0));
        level().addFreshEntity(outsider);
        BlockPos inside = pos.offset(-4, 0, 0);

        // A setBlock from an entity's tick reaches ForcefieldBlockChangeMixin, which asks about the source that
        // onEntityTickPre (and ForcefieldTickSourceMixin) put in place for that tick.
        Boolean[] denied = new Boolean[2];
        outsider.onTick = () -> denied[0] = SuperForcefieldHandler.isTickBlockChangeDenied(level(), inside);
        resident.onTick = () -> denied[1] = SuperForcefieldHandler.isTickBlockChangeDenied(level(), inside);
        tick(1);
        assertTrue(denied[0]);
        assertFalse(denied[1]);
        assertNull(ForcefieldSources.current());
        // With nothing acting (a command, say) the write passes.
        assertFalse(SuperForcefieldHandler.isTickBlockChangeDenied(level(), inside));

        // Block, fluid and random ticks and machines (ForcefieldTickSource/RandomTick/MachineSourceMixin) act from
        // the block's centre; ForcefieldFluidMixin and the fluid events then ask about the cell written.
        try (var scope = ForcefieldSources.push(level(), Vec3.atCenterOf(pos.offset(11, 0, 0)), null)) {
            assertTrue(SuperForcefieldHandler.isTickBlockChangeDenied(level(), pos.offset(9, 0, 0)));
            assertFalse(SuperForcefieldHandler.isTickBlockChangeDenied(level(), pos.offset(12, 0, 0)));
            assertTrue(NeoForge.EVENT_BUS.post(new BlockEvent.FluidPlaceBlockEvent(level(), inside, pos.offset(11, 0, 0),
                    Blocks.WATER.defaultBlockState())).isCanceled());
            assertFalse(NeoForge.EVENT_BUS.post(new CreateFluidSourceEvent(level(), inside, Blocks.WATER.defaultBlockState())).canConvert());
        }
        try (var scope = ForcefieldSources.push(level(), Vec3.atCenterOf(pos.offset(2, 0, 0)), null)) {
            assertFalse(SuperForcefieldHandler.isTickBlockChangeDenied(level(), inside));
        }
        // ForcefieldPistonMixin asks with the piston's centre and no actor for the head cell and every moved block.
        assertTrue(SuperForcefieldHandler.isSourceChangeDenied(level(), level(), Vec3.atCenterOf(pos.offset(11, 0, 0)), null, pos.offset(10, 0, 0)));
        // Its wrapper, called as the game would: a piston outside, retracting beside a block inside, pulls it only
        // when sticky, so only then is it stopped.
        level().setBlock(pos.offset(10, 0, 0), Blocks.SMOOTH_STONE.defaultBlockState(), Block.UPDATE_ALL);
        ForcefieldPistonMixin piston = new ForcefieldPistonMixin() {};
        Method trigger = ForcefieldPistonMixin.class.getDeclaredMethod("epoch$trigger", BlockState.class, Level.class, BlockPos.class,
                int.class, int.class, Operation.class);
        trigger.setAccessible(true);
        BlockState west = new PistonBaseBlock(false, BlockBehaviour.Properties.of()).defaultBlockState().setValue(PistonBaseBlock.FACING, Direction.WEST);
        Operation<Boolean> original = args -> true;
        assertEquals(true, trigger.invoke(piston, west, level(), pos.offset(12, 0, 0), 1, 0, original));
        Field sticky = ForcefieldPistonMixin.class.getDeclaredField("isSticky");
        sticky.setAccessible(true);
        sticky.setBoolean(piston, true);
        assertEquals(false, trigger.invoke(piston, west, level(), pos.offset(12, 0, 0), 1, 0, original));
        // destroyBlock with an actor and ForcefieldBucketMixin ask about the actor.
        assertTrue(SuperForcefieldHandler.isExternalBlockChangeDenied(level(), outsider, inside));
        assertFalse(SuperForcefieldHandler.isExternalBlockChangeDenied(level(), player(), inside));
        // ForcefieldExplosionMixin's protectExplosionBlocks is the call the detonate listener makes, proven in
        // ForcefieldDefenceTest.
        assertTrue(field.isForcefieldActive());
    }

    @Test
    @SuppressWarnings("unchecked")
    void rendererDrawsBaseBeamDomeAndImpactsForOneFrame() {
        BlockPos pos = area();
        SuperForcefieldBlockEntity field = activeField(pos);
        // What the client gets: the block update and the block entity's data packet.
        ClientLevel client = MOD.clientLevel();
        client.setBlock(pos, level().getBlockState(pos), Block.UPDATE_ALL);
        SuperForcefieldBlockEntity shown = (SuperForcefieldBlockEntity) client.getBlockEntity(pos);
        shown.onDataPacket(null, (ClientboundBlockEntityDataPacket) field.getUpdatePacket(), client.registryAccess());
        assertTrue(shown.isForcefieldActive());
        for (int i = 0; i < 50; i++) client.tick();

        BlockEntityRenderer<SuperForcefieldBlockEntity> renderer = ((BlockEntityRendererProvider<SuperForcefieldBlockEntity>)
                MOD.renderers().registered().get(ModBlockEntities.SUPER_FORCEFIELD_GENERATOR.get())).create(new BlockEntityRendererProvider.Context());
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        renderer.render(shown, 0.5F, new PoseStack(), buffers, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        // Mesh: 12 quads (48); beam: 2 columns of 4 quads (32); dome: 24 x 48 cells, two faces each, with both
        // mappings on the 6 blended bands: 30 x 48 x 8 = 11520.
        assertEquals(48 + 32 + 11520, buffers.vertexCount);

        field.showImpact(Vec3.atCenterOf(pos).add(10, 0, 0));
        buffers.vertexCount = 0;
        renderer.render(shown, 0.5F, new PoseStack(), buffers, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        // One impact: 32 wedges, a spark and a ring quad each.
        assertEquals(48 + 32 + 11520 + 256, buffers.vertexCount);

        // The item is drawn through the renderer its client extension hands out: the mesh alone.
        buffers.vertexCount = 0;
        ItemStack item = new ItemStack(ModItems.SUPER_FORCEFIELD_GENERATOR.get());
        IClientItemExtensions.of(item).getCustomRenderer().renderByItem(item, ItemDisplayContext.GUI, new PoseStack(), buffers,
                LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        assertEquals(48, buffers.vertexCount);
    }
}
