/*
 * Precomputes the shape of a port block that is mounted on one face. For each of the six facings
 * and each of the 64 connection masks, the shape joins three stepped plates on the attached face,
 * the shared pipe CORE and a pipe arm for each other connected side. get builds the mask from the
 * state's six direction properties and looks the shape up, so no shape is built after class load.
 */
package com.dralaro.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

final class LogisticsPortShape {

    private static final Direction[] DIRECTIONS = Direction.values();
    /**
     * Indexed by the facing's 3D data value (0 to 5) and then by a six-bit mask, with bit n set
     * when the side whose data value is n is connected.
     */
    private static final VoxelShape[][] SHAPES = new VoxelShape[DIRECTIONS.length][64];

    static {
        for (Direction attached : DIRECTIONS) {
            VoxelShape casing = Shapes.or(
                    plate(attached, 3.5D, 0.0D, 0.85D),
                    plate(attached, 4.2D, 0.85D, 2.6D),
                    plate(attached, 5.35D, 2.6D, 5.875D),
                    PipeShapes.CORE
            );

            for (int mask = 0; mask < 64; mask++) {
                VoxelShape shape = casing;
                for (Direction direction : DIRECTIONS) {
                    // The arm toward the attached face is skipped because the plates already fill
                    // that side. For example, facing NORTH with mask 0b001100 (north and south)
                    // adds only the south arm.
                    if (direction == attached || (mask & (1 << direction.get3DDataValue())) == 0) {
                        continue;
                    }

                    shape = Shapes.or(shape, PipeShapes.ARMS.get(direction));
                }
                SHAPES[attached.get3DDataValue()][mask] = shape.optimize();
            }
        }
    }

    private LogisticsPortShape() {
    }

    static VoxelShape get(BlockState state) {
        int mask = 0;
        for (Direction direction : DIRECTIONS) {
            // The state must define all six direction properties and FACING, because getValue
            // throws for a property the state lacks.
            if (state.getValue(LogisticsPipeBlock.getPropertyForDirection(direction))) {
                mask |= 1 << direction.get3DDataValue();
            }
        }

        return SHAPES[state.getValue(BlockStateProperties.FACING).get3DDataValue()][mask];
    }

    /**
     * Builds a plate lying against the given face. It is inset on the two axes across the face and
     * spans depth start to end, measured in pixels inward from that face. For example,
     * plate(NORTH, 3.5, 0, 0.85) gives x and y 3.5 to 12.5 and z 0 to 0.85; the SOUTH mirror gives
     * z 15.15 to 16.
     */
    private static VoxelShape plate(Direction face, double inset, double start, double end) {
        double outer = 16.0D - inset;
        return switch (face) {
            case NORTH -> Block.box(inset, inset, start, outer, outer, end);
            case SOUTH -> Block.box(inset, inset, 16.0D - end, outer, outer, 16.0D - start);
            case WEST -> Block.box(start, inset, inset, end, outer, outer);
            case EAST -> Block.box(16.0D - end, inset, inset, 16.0D - start, outer, outer);
            case DOWN -> Block.box(inset, start, inset, outer, end, outer);
            case UP -> Block.box(inset, 16.0D - end, inset, outer, 16.0D - start, outer);
        };
    }
}
