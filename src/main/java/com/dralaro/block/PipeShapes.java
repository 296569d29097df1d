/*
 * Builds the pipe shapes: a joint CORE, a narrower straight centre and one arm from the centre to
 * each face, all in pixel units of 1/16 block. All 64 combinations of connected sides are combined
 * once at class load. get turns the state's six direction properties into a mask and returns the
 * matching shape. CORE and ARMS are package-visible so that LogisticsPortShape can reuse them.
 */
package com.dralaro.block;

import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

final class PipeShapes {

    /**
     * The pipe spans 6.125 to 9.875 (3.75 pixels wide), and the joint spans 5.875 to 10.125, which
     * is 0.25 pixels wider on each side.
     */
    private static final double MIN = 6.125D;
    private static final double MAX = 9.875D;
    private static final double JOINT_MIN = 5.875D;
    private static final double JOINT_MAX = 10.125D;

    static final VoxelShape CORE = Block.box(JOINT_MIN, JOINT_MIN, JOINT_MIN, JOINT_MAX, JOINT_MAX, JOINT_MAX);
    private static final VoxelShape STRAIGHT_CENTER = Block.box(MIN, MIN, MIN, MAX, MAX, MAX);
    static final Map<Direction, VoxelShape> ARMS = Map.of(
            Direction.DOWN, Block.box(MIN, 0.0D, MIN, MAX, MIN, MAX),
            Direction.UP, Block.box(MIN, MAX, MIN, MAX, 16.0D, MAX),
            Direction.NORTH, Block.box(MIN, MIN, 0.0D, MAX, MAX, MIN),
            Direction.SOUTH, Block.box(MIN, MIN, MAX, MAX, MAX, 16.0D),
            Direction.WEST, Block.box(0.0D, MIN, MIN, MIN, MAX, MAX),
            Direction.EAST, Block.box(MAX, MIN, MIN, 16.0D, MAX, MAX)
    );

    private static final Direction[] DIRECTIONS = Direction.values();
    private static final VoxelShape[] CONNECTED = new VoxelShape[64];

    static {
        for (int mask = 0; mask < CONNECTED.length; mask++) {
            // Only the three straight-through masks use the narrow centre. The empty mask, single
            // arms, bends and junctions all get the wider joint cube.
            VoxelShape shape = isStraight(mask) ? STRAIGHT_CENTER : CORE;
            for (Direction direction : DIRECTIONS) {
                if ((mask & (1 << direction.get3DDataValue())) != 0) {
                    shape = Shapes.or(shape, ARMS.get(direction));
                }
            }
            // optimize merges the adjoining boxes, so the cached shapes carry fewer boxes into
            // collision and outline checks.
            CONNECTED[mask] = shape.optimize();
        }
    }

    private PipeShapes() {
    }

    // 仅连接相对两侧（下/上、北/南、西/东）时使用细直管中心
    private static boolean isStraight(int mask) {
        // Bit n is the side whose 3D data value is n. 0b000011 is DOWN plus UP, 0b001100 is NORTH
        // plus SOUTH, and 0b110000 is WEST plus EAST.
        return mask == 0b000011 || mask == 0b001100 || mask == 0b110000;
    }

    static VoxelShape get(BlockState state) {
        int mask = 0;
        for (Direction direction : DIRECTIONS) {
            if (state.getValue(LogisticsPipeBlock.getPropertyForDirection(direction))) {
                mask |= 1 << direction.get3DDataValue();
            }
        }
        // The mask uses only six bits and so stays within 0 to 63, which means the index always
        // falls inside the 64-entry table.
        return CONNECTED[mask];
    }
}
