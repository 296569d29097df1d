package com.dralaro.logistics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.ModTestBase;
import com.dralaro.block.LogisticsOutputPortBlock;
import com.dralaro.block.LogisticsPipeBlock;
import com.dralaro.blockentity.BlackHoleControllerBlockEntity;
import com.dralaro.blockentity.ChipWorkstationBlockEntity;
import com.dralaro.blockentity.InputTerminalBlockEntity;
import com.dralaro.registry.ModBlocks;
import com.dralaro.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

/** Items leave a container through an output port, run along pipes and enter other containers through input ports. */
class LogisticsTest extends ModTestBase {

    /** Places the block as its item would against the given face of {@code against}; returns where it went. */
    static BlockPos place(Block block, BlockPos against, Direction face) {
        BlockPlaceContext context = new BlockPlaceContext(player(), InteractionHand.MAIN_HAND, new ItemStack(block.asItem()),
                new BlockHitResult(Vec3.atCenterOf(against), face, against, false));
        level().setBlock(context.getClickedPos(), block.getStateForPlacement(context), Block.UPDATE_ALL);
        return context.getClickedPos();
    }

    static ChipWorkstationBlockEntity workstation(BlockPos pos) {
        level().setBlock(pos, ModBlocks.CHIP_WORKSTATION.get().defaultBlockState(), Block.UPDATE_ALL);
        return (ChipWorkstationBlockEntity) level().getBlockEntity(pos);
    }

    /** Output port on the source's east face, then {@code pipes} pipes eastward, then an input port on the target's west face. */
    static void line(BlockPos source, BlockPos target, Block... pipes) {
        BlockPos at = place(ModBlocks.LOGISTICS_OUTPUT_PORT.get(), source, Direction.EAST);
        for (Block pipe : pipes) at = place(pipe, at, Direction.EAST);
        place(ModBlocks.LOGISTICS_INPUT_PORT.get(), target, Direction.WEST);
    }

    static int count(ItemStackHandler handler) {
        int total = 0;
        for (int i = 0; i < handler.getSlots(); i++) total += handler.getStackInSlot(i).getCount();
        return total;
    }

    @Test
    void pipesCarryItemsFromOneContainerToAnother() {
        BlockPos a = area();
        ChipWorkstationBlockEntity source = workstation(a);
        ChipWorkstationBlockEntity target = workstation(a.offset(5, 0, 0));
        Block pipe = ModBlocks.LOGISTICS_PIPE.get();
        line(a, a.offset(5, 0, 0), pipe, pipe);
        // The ports point at their containers and the pipes joined both ends.
        assertEquals(Direction.WEST, level().getBlockState(a.offset(1, 0, 0)).getValue(LogisticsOutputPortBlock.FACING));
        assertTrue(level().getBlockState(a.offset(2, 0, 0)).getValue(LogisticsPipeBlock.WEST));
        assertTrue(level().getBlockState(a.offset(3, 0, 0)).getValue(LogisticsPipeBlock.EAST));
        assertTrue(level().getBlockState(a.offset(3, 0, 0)).getValue(LogisticsPipeBlock.WEST));

        source.getItemHandler().setStackInSlot(1, new ItemStack(ModItems.SERVO_MOTOR.get(), 10));
        tick(9);
        assertEquals(0, count(target.getItemHandler()));
        // Plain pipes move four items every tenth tick.
        tick(1);
        assertEquals(6, count(source.getItemHandler()));
        assertEquals(4, count(target.getItemHandler()));
        tick(10);
        assertEquals(8, count(target.getItemHandler()));
    }

    @Test
    void portsSkipTheSourceItselfAndItemsTheTargetRefuses() {
        BlockPos a = area();
        ChipWorkstationBlockEntity source = workstation(a);
        level().setBlock(a.offset(5, 0, 0), ModBlocks.INPUT_TERMINAL.get().defaultBlockState(), Block.UPDATE_ALL);
        Block pipe = ModBlocks.LOGISTICS_PIPE.get();
        line(a, a.offset(5, 0, 0), pipe, pipe);
        // A second input port on the source's north face, joined to the output port by a pipe,
        // is the first port the search meets.
        place(ModBlocks.LOGISTICS_INPUT_PORT.get(), a, Direction.NORTH);
        place(pipe, a.offset(1, 0, 0), Direction.NORTH);

        // The terminal takes blocks only: the motors stay, the frames go on to it.
        source.getItemHandler().setStackInSlot(1, new ItemStack(ModItems.SERVO_MOTOR.get(), 10));
        source.getItemHandler().setStackInSlot(2, new ItemStack(ModItems.BLACK_HOLE_FRAME.get(), 10));
        tick(10);
        InputTerminalBlockEntity terminal = (InputTerminalBlockEntity) level().getBlockEntity(a.offset(5, 0, 0));
        assertEquals(4, count(terminal.getInventory()));
        assertEquals(10, source.getItemHandler().getStackInSlot(1).getCount());
        assertEquals(6, source.getItemHandler().getStackInSlot(2).getCount());
    }

    @Test
    void highSpeedPipesFeedABlackHoleInASingleTick() {
        BlockPos controllerPos = area();
        Block frame = ModBlocks.BLACK_HOLE_FRAME.get();
        level().setBlock(controllerPos, ModBlocks.BLACK_HOLE_CONTROLLER.get().defaultBlockState(), Block.UPDATE_ALL);
        for (int d = -3; d <= 3; d++) {
            for (int y = 0; y <= 6; y++) {
                if ((d == 0 && y == 0) || (d != -3 && d != 3 && y != 0 && y != 6)) continue;
                level().setBlock(controllerPos.offset(d, y, 0), frame.defaultBlockState(), Block.UPDATE_ALL);
                level().setBlock(controllerPos.offset(0, y, d), frame.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        BlockPos terminalPos = controllerPos.offset(1, -1, 0);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                level().setBlock(controllerPos.offset(dx, -1, dz), frame.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        level().setBlock(terminalPos, ModBlocks.INPUT_TERMINAL.get().defaultBlockState(), Block.UPDATE_ALL);
        level().setBlock(controllerPos.offset(-1, -1, 0), ModBlocks.OUTPUT_TERMINAL.get().defaultBlockState(), Block.UPDATE_ALL);
        BlackHoleControllerBlockEntity controller = (BlackHoleControllerBlockEntity) level().getBlockEntity(controllerPos);
        tick(20);
        assertTrue(controller.isFormed());

        BlockPos sourcePos = terminalPos.offset(5, 0, 0);
        ChipWorkstationBlockEntity source = workstation(sourcePos);
        Block fast = ModBlocks.HIGH_SPEED_LOGISTICS_PIPE.get();
        // The chain runs from the source westward into the terminal.
        BlockPos at = place(ModBlocks.LOGISTICS_OUTPUT_PORT.get(), sourcePos, Direction.WEST);
        at = place(fast, at, Direction.WEST);
        place(fast, at, Direction.WEST);
        place(ModBlocks.LOGISTICS_INPUT_PORT.get(), terminalPos, Direction.EAST);

        source.getItemHandler().setStackInSlot(1, new ItemStack(ModItems.BLACK_HOLE_FRAME.get(), 64));
        source.getItemHandler().setStackInSlot(2, new ItemStack(ModItems.BLACK_HOLE_FRAME.get(), 36));
        long before = controller.getDensityPoints();
        tick(1);
        // All hundred frames (hardness 50) went through at once and became density.
        assertEquals(0, count(source.getItemHandler()));
        InputTerminalBlockEntity terminal = (InputTerminalBlockEntity) level().getBlockEntity(terminalPos);
        assertEquals(0, count(terminal.getInventory()));
        assertEquals(before + 100 * 50, controller.getDensityPoints());

        // Matter already in the terminal only makes room for what arrives; the rest goes at the
        // terminal's own 64 a tick.
        for (int slot = 0; slot < 5; slot++) terminal.getInventory().setStackInSlot(slot, new ItemStack(ModItems.BLACK_HOLE_FRAME.get(), 64));
        source.getItemHandler().setStackInSlot(1, new ItemStack(ModItems.BLACK_HOLE_FRAME.get(), 1));
        tick(1);
        assertEquals(0, count(source.getItemHandler()));
        assertEquals(320 - 64 - 1, count(terminal.getInventory()));
    }
}
