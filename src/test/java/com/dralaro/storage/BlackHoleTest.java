/*
 * Drives the black hole multiblock through the storage tests' shared helpers: buildBlackHole sets
 * two frame rings over a controller with an input terminal and an output terminal on opposite base
 * corners. Each test ticks the level so the structure can form before anything is fed in. Matter
 * goes in as items through the input terminal's item handler and becomes density points on the
 * controller. Each point spent becomes 1M FE, either pushed into a machine beside the output
 * terminal or kept on the controller. Further checks cover pull and damage to nearby entities, the
 * client copy and its renderer, screens, chat replies and drops.
 */
package com.dralaro.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.block.BlackHoleControllerBlock;
import com.dralaro.block.BlackHoleFrameBlock;
import com.dralaro.blockentity.BlackHoleControllerBlockEntity;
import com.dralaro.client.gui.BlackHoleControllerScreen;
import com.dralaro.client.gui.InputTerminalScreen;
import com.dralaro.registry.ModBlockEntities;
import com.dralaro.registry.ModBlocks;
import com.dralaro.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

class BlackHoleTest extends Machines {

    /** A black hole at c: input terminal and output terminal at opposite base corners, frames elsewhere. */
    private static BlackHoleControllerBlockEntity buildBlackHole(BlockPos c) {
        // The rings fill the whole 3x3 base with frame first, and the two terminals then overwrite
        // the corners at (-1,-1,-1) and (1,-1,1).
        buildRings(c, ModBlocks.BLACK_HOLE_FRAME.get(), ModBlocks.BLACK_HOLE_CONTROLLER.get());
        set(c.offset(-1, -1, -1), ModBlocks.INPUT_TERMINAL.get());
        set(c.offset(1, -1, 1), ModBlocks.OUTPUT_TERMINAL.get());
        return (BlackHoleControllerBlockEntity) level().getBlockEntity(c);
    }

    private static IItemHandler terminalItems(BlockPos terminal) {
        // The item handler is looked up on the UP side of the terminal.
        return level().getCapability(Capabilities.ItemHandler.BLOCK, terminal, Direction.UP);
    }

    private static String lastMessage() {
        // Reads the newest chat line sent to the test player, which is how the output terminal
        // replies to a right-click.
        return player().messages.getLast().getString();
    }

    @Test
    void blackHoleEatsMatterFromItsInputTerminalAndPowersThroughItsOutputTerminal() {
        BlockPos c = area();
        BlackHoleControllerBlockEntity controller = buildBlackHole(c);
        // The station stands just east of the output terminal at (1,-1,1); its energy is later
        // read from its WEST side, the face that touches the terminal.
        BlockPos station = c.offset(2, -1, 1);
        set(station, ModBlocks.CHARGING_STATION.get());
        // Twenty ticks let the controller mark itself formed, along with frames such as the top of
        // the z ring at (0,6,-3).
        tick(20);
        assertTrue(level().getBlockState(c).getValue(BlackHoleControllerBlock.FORMED));
        assertTrue(level().getBlockState(c.offset(0, 6, -3)).getValue(BlackHoleFrameBlock.FORMED));

        // The player shift-clicks three 10k blocks into the terminal's screen.
        BlockPos terminal = c.offset(-1, -1, -1);
        // Inventory slot 9 is the first main slot past the hotbar; the quick move on menu slot 9
        // below must take this stack, as the empty-slot check shows.
        player().getInventory().setItem(9, new ItemStack(ModItems.TEST_10K_BLOCK.get(), 3));
        rightClick(terminal);
        InputTerminalScreen terminalScreen = assertInstanceOf(InputTerminalScreen.class, Minecraft.getInstance().screen);
        player().containerMenu.clicked(9, 0, ClickType.QUICK_MOVE, player());
        assertTrue(player().getInventory().getItem(9).isEmpty());
        // Three ticks let the controller take in the blocks and spend a few density points on
        // output.
        tick(3);

        // 30,000 density; each density point spent became 1M FE pushed into the station.
        long density = controller.getDensityPoints();
        // Three blocks give 30,000 points, and after three ticks at least 29,990 must remain, so
        // between 1 and 10 points were spent.
        assertTrue(density < 30_000 && density >= 29_990, "density " + density);
        int stationEnergy = level().getCapability(Capabilities.EnergyStorage.BLOCK, station, Direction.WEST).getEnergyStored();
        // Spent points times 1M give the station's FE: for example, 29,995 left means 5 spent and
        // 5,000,000 FE.
        assertEquals((30_000 - density) * 1_000_000, stationEnergy);
        List<String> text = screenText();
        assertTrue(text.contains("§2● 已连接"), text::toString);
        // The terminal screen shows density to one decimal, so any value from 29,990 up reads as
        // 30.0k.
        assertTrue(text.contains("密度 30.0k"), text::toString);
        terminalScreen.onClose();

        rightClick(c);
        BlackHoleControllerScreen screen = assertInstanceOf(BlackHoleControllerScreen.class, Minecraft.getInstance().screen);
        // One tick after opening gives the controller screen its current values before its text is
        // read.
        tick(1);
        text = screenText();
        assertTrue(text.contains("运行中"), text::toString);
        // The controller screen shows density against a 100M cap.
        assertTrue(text.contains("密度 30.0k / 100M"), text::toString);
        screen.onClose();

        // Right-clicking the output terminal at (1,-1,1) must answer in chat that it is linked.
        rightClick(c.offset(1, -1, 1));
        assertTrue(lastMessage().contains("已连接黑洞发生器"), lastMessage());
    }

    @Test
    void activeBlackHolePullsAndHurtsLivingThingsAndSwallowsItems() {
        BlockPos c = area();
        BlackHoleControllerBlockEntity controller = buildBlackHole(c);
        tick(20);
        terminalItems(c.offset(-1, -1, -1)).insertItem(0, new ItemStack(ModItems.TEST_10K_BLOCK.get(), 2), false);
        tick(1);
        // Two blocks give 20,000 points, enough for the hole to report active after one tick.
        assertTrue(controller.isBlackHoleActive());

        // Feet 2.15 up and 1.5 east, so the golem's middle is level with the core, 1.5 away.
        IronGolem golem = golemAt(c.getX() + 2.0, c.getY() + 2.15, c.getZ() + 0.5);
        // The redstone starts one block south of the core at (0.5, 3.5, 0.5) from c, close enough
        // to be swallowed within one tick.
        ItemEntity item = new ItemEntity(level(), c.getX() + 0.5, c.getY() + 3.5, c.getZ() + 1.5, new ItemStack(Items.REDSTONE));
        level().addFreshEntity(item);
        float health = golem.getHealth();
        tick(1);
        // The golem stands east of the core, so a pull toward it shows as negative x motion.
        assertTrue(golem.getDeltaMovement().x < 0, golem.getDeltaMovement()::toString);
        assertTrue(item.isRemoved());
        tick(10);
        // Over ten more ticks the golem must lose at least 20 health or be dying.
        assertTrue(golem.getHealth() <= health - 20.0F || golem.isDeadOrDying());
        // Removes the golem from the level before the second black hole is built.
        golem.discard();

        // The client's copy follows the density down, and the renderer stops drawing once it falls
        // under the threshold.
        BlockPos d = area();
        BlackHoleControllerBlockEntity small = buildBlackHole(d);
        ClientLevel client = MOD.clientLevel();
        // The client copy is created before the server structure forms or gets density, so every
        // later change has to reach it by sync.
        client.setBlock(d, level().getBlockState(d), Block.UPDATE_ALL);
        BlackHoleControllerBlockEntity shown = (BlackHoleControllerBlockEntity) client.getBlockEntity(d);
        tick(20);
        // 10,020 points go in directly, and the client copy reports active with no tick in
        // between.
        small.addDensity(10_020);
        assertTrue(shown.isBlackHoleActive());
        @SuppressWarnings("unchecked")
        BlockEntityRenderer<BlackHoleControllerBlockEntity> renderer = ((BlockEntityRendererProvider<BlackHoleControllerBlockEntity>)
                MOD.renderers().registered().get(ModBlockEntities.BLACK_HOLE_CONTROLLER.get())).create(new BlockEntityRendererProvider.Context());
        // The first beam runs along x from (-2.5, 3.5, 0.5) in the block's coordinates; its width lies
        // square to the line from the camera (at the world's origin) to where that point really is.
        List<Vec3> vertices = new ArrayList<>();
        // A dynamic proxy records arguments 1 to 3 of each addVertex call as x, y, z and returns
        // itself, so chained builder calls keep working.
        VertexConsumer recorder = (VertexConsumer) Proxy.newProxyInstance(VertexConsumer.class.getClassLoader(),
                new Class<?>[] {VertexConsumer.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addVertex")) vertices.add(new Vec3((float) args[1], (float) args[2], (float) args[3]));
                    return proxy;
                });
        // Every render type gets the recorder, and a fresh PoseStack keeps the vertices in the
        // block's own coordinates.
        renderer.render(shown, 0.0F, new PoseStack(), type -> recorder, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        // The first two vertices recorded span the first beam's width.
        Vec3 width = vertices.get(0).subtract(vertices.get(1));
        // Normalising that width and dotting it with the beam start's world position gives 0
        // within 0.01 exactly when the width is square to the camera line.
        assertEquals(0.0, width.normalize().dot(Vec3.atLowerCornerOf(d).add(-2.5, 3.5, 0.5)), 1e-2);
        tick(60);
        // Sixty ticks run 10,020 down to 9,999 on the server, and the client copy holds the same
        // value.
        assertEquals(9_999L, small.getDensityPoints());
        assertEquals(9_999L, shown.getDensityPoints());
        // At 9,999 the client copy reports inactive, and the renderer then draws no vertices for
        // it.
        assertFalse(shown.isBlackHoleActive());
        MultiBufferSource.BufferSource frame = new MultiBufferSource.BufferSource();
        renderer.render(shown, 0.5F, new PoseStack(), frame, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        assertEquals(0, frame.vertexCount);
    }

    @Test
    void terminalKeepsMatterUntilFormedAndTakesOnlyBreakableBlocks() {
        BlockPos c = area();
        BlackHoleControllerBlockEntity controller = buildBlackHole(c);
        set(c.offset(0, 6, 0), Blocks.AIR);
        tick(20);
        assertFalse(controller.isFormed());

        IItemHandler items = terminalItems(c.offset(-1, -1, -1));
        // Redstone is refused: the single item comes back as the remainder.
        assertEquals(1, items.insertItem(0, new ItemStack(Items.REDSTONE), false).getCount());
        // Five frame items are accepted in full even though the structure is unformed.
        assertTrue(items.insertItem(0, new ItemStack(ModItems.ENERGY_CUBE_FRAME.get(), 5), false).isEmpty());
        tick(5);
        assertEquals(5, items.getStackInSlot(0).getCount());
        // Five ticks later all five are still held and no density has been added.
        assertEquals(0, controller.getDensityPoints());

        set(c.offset(0, 6, 0), ModBlocks.BLACK_HOLE_FRAME.get());
        // With the frame back, twenty ticks form the structure and the terminal empties.
        tick(20);
        // Hardness 40 each.
        assertTrue(items.getStackInSlot(0).isEmpty());
        // 5 blocks × 40 hardness = 200 points.
        assertEquals(200, controller.getDensityPoints());

        // A broken terminal drops what it still holds.
        BlockPos loose = c.offset(10, 0, 2);
        set(loose, ModBlocks.INPUT_TERMINAL.get());
        // Slot 3 is used, so the terminal has at least four slots.
        terminalItems(loose).insertItem(3, new ItemStack(ModItems.ENERGY_CUBE_FRAME.get(), 5), false);
        set(loose, Blocks.AIR);
        // The drop is searched for inside the one-block box of the broken terminal.
        ItemEntity drop = level().getEntitiesOfClass(ItemEntity.class, new AABB(loose)).getFirst();
        assertEquals(5, drop.getItem().getCount());
        drop.discard();

        // An output terminal with no black hole above says so in chat.
        BlockPos lone = c.offset(10, 0, 0);
        set(lone, ModBlocks.OUTPUT_TERMINAL.get());
        rightClick(lone);
        assertTrue(lastMessage().contains("未检测到相连的黑洞发生器终端"), lastMessage());
    }

    @Test
    void withNowhereToSendItFillsTo500MAndSpendsDensityOnlyOnWhatItMakes() {
        BlockPos c = area();
        BlackHoleControllerBlockEntity controller = buildBlackHole(c);
        tick(20);
        terminalItems(c.offset(-1, -1, -1)).insertItem(0, new ItemStack(ModItems.TEST_10K_BLOCK.get(), 10), false);
        tick(60);
        // Ten blocks give 100,000 points; with no machine beside the output terminal, the energy
        // stays on the controller and stops at 500M.
        assertEquals(500_000_000L, controller.getStoredEnergy());
        // Only 500 points were spent, since 500 × 1M FE = 500M, so density is not spent once the
        // store is full.
        assertEquals(100_000L - 500L, controller.getDensityPoints());
    }
}
