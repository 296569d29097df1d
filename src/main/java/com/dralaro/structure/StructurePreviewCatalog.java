/*
 * Maps an item from the "epoch" namespace to a preview topic and builds that topic's multiblock
 * scene as an ordered list of parts. Each part has a position, a block state, a build stage and an
 * illustration flag. scene fills a LinkedHashMap keyed by position, so a later add at the same
 * spot replaces the earlier part but keeps that spot's first place in the order. The result is an
 * unmodifiable copy of the values.
 */
package com.dralaro.structure;

import com.dralaro.block.EnergyPipeBlock;
import com.dralaro.block.WaterwheelGeneratorBlock;
import com.dralaro.block.WaterwheelShaftBlock;
import com.dralaro.registry.ModBlocks;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class StructurePreviewCatalog {
    /**
     * A topic's stages value is one more than the highest stage its scene uses: 5 for the
     * waterwheel (stages 0 to 4) and 4 for the other two (0 to 3). The id goes into translation
     * keys; for example, BLACK_HOLE step 2 gives "preview.epoch.black_hole.step.2".
     */
    public enum Topic {
        WATERWHEEL("waterwheel", 5),
        BLACK_HOLE("black_hole", 4),
        ENERGY_CUBE("energy_cube", 4);

        public final String id;
        public final int stages;

        Topic(String id, int stages) {
            this.id = id;
            this.stages = stages;
        }

        public String titleKey() { return "preview.epoch." + id + ".title"; }

        public String stepKey(int stage) { return "preview.epoch." + id + ".step." + stage; }
    }

    /**
     * illustration is true only for the blue glass in the waterwheel scene.
     */
    public record Part(BlockPos pos, BlockState state, int stage, boolean illustration) {}

    /**
     * Returns null for an empty stack, for items outside the "epoch" namespace and for any path
     * not listed; several item paths share one topic.
     */
    public static Topic forItem(ItemStack stack) {
        if (stack.isEmpty()) return null;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (!id.getNamespace().equals("epoch")) return null;
        return switch (id.getPath()) {
            case "waterwheel_generator", "waterwheel_shaft", "water_wheel" -> Topic.WATERWHEEL;
            case "black_hole_controller", "black_hole_frame", "input_terminal", "output_terminal" -> Topic.BLACK_HOLE;
            case "energy_cube_controller", "energy_cube_frame", "energy_cube_energy_input_port", "energy_cube_energy_output_port" -> Topic.ENERGY_CUBE;
            default -> null;
        };
    }

    public static List<Part> scene(Topic topic) {
        LinkedHashMap<BlockPos, Part> parts = new LinkedHashMap<>();
        if (topic == Topic.WATERWHEEL) {
            // The generators sit at x = -3 and x = 3 facing inward, with the shaft filling x = -2
            // to 2 between them and cables at x = ±4 on the outer ends.
            add(parts, new BlockPos(-3, 0, 0), ModBlocks.WATERWHEEL_GENERATOR.get().defaultBlockState().setValue(WaterwheelGeneratorBlock.FACING, Direction.EAST), 0, false);
            add(parts, new BlockPos(3, 0, 0), ModBlocks.WATERWHEEL_GENERATOR.get().defaultBlockState().setValue(WaterwheelGeneratorBlock.FACING, Direction.WEST), 0, false);
            for (int x = -2; x <= 2; x++) {
                add(parts, new BlockPos(x, 0, 0), ModBlocks.WATERWHEEL_SHAFT.get().defaultBlockState().setValue(WaterwheelShaftBlock.AXIS, Direction.Axis.X).setValue(WaterwheelShaftBlock.WHEEL, true), 1, false);
                add(parts, new BlockPos(x, 0, -1), Blocks.BLUE_STAINED_GLASS.defaultBlockState(), 3, true);
                add(parts, new BlockPos(x, 1, -1), Blocks.BLUE_STAINED_GLASS.defaultBlockState(), 3, true);
            }
            BlockState cable = ModBlocks.ENERGY_PIPE.get().defaultBlockState()
                    .setValue(EnergyPipeBlock.EAST, true).setValue(EnergyPipeBlock.WEST, true);
            add(parts, new BlockPos(-4, 0, 0), cable, 4, false);
            add(parts, new BlockPos(4, 0, 0), cable, 4, false);
        } else {
            boolean cube = topic == Topic.ENERGY_CUBE;
            BlockState frame = (cube ? ModBlocks.ENERGY_CUBE_FRAME : ModBlocks.BLACK_HOLE_FRAME).get().defaultBlockState();
            // The 3x3 frame floor at y = -1 is laid first, so the two ports added next replace the
            // frame at (-1,-1,0) and (1,-1,0) and keep those cells' place in the order.
            for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) add(parts, new BlockPos(x, -1, z), frame, 0, false);
            add(parts, new BlockPos(-1, -1, 0), (cube ? ModBlocks.ENERGY_CUBE_INPUT_PORT : ModBlocks.INPUT_TERMINAL).get().defaultBlockState(), 0, false);
            add(parts, new BlockPos(1, -1, 0), (cube ? ModBlocks.ENERGY_CUBE_OUTPUT_PORT : ModBlocks.OUTPUT_TERMINAL).get().defaultBlockState(), 0, false);
            for (int offset = -3; offset <= 3; offset++) {
                for (int y = 0; y <= 6; y++) {
                    // Only the rim of a 7x7 square is kept: a cell passes when |offset| is 3 or y
                    // is 0 or 6. Stage 1 draws the square in the x-y plane at z = 0, and stage 2
                    // draws it in the z-y plane at x = 0.
                    if (Math.abs(offset) != 3 && y != 0 && y != 6) continue;
                    add(parts, new BlockPos(offset, y, 0), frame, 1, false);
                    // The check matters only at offset 0, where the stage 1 block at (0, y, 0) was
                    // just added; it keeps that shared cell at stage 1.
                    if (!parts.containsKey(new BlockPos(0, y, offset))) add(parts, new BlockPos(0, y, offset), frame, 2, false);
                }
            }
            // This replaces the stage 1 frame that the rim loop put at the origin, so that cell
            // shows the controller at stage 3.
            add(parts, BlockPos.ZERO, (cube ? ModBlocks.ENERGY_CUBE_CONTROLLER : ModBlocks.BLACK_HOLE_CONTROLLER).get().defaultBlockState(), 3, false);
        }
        return java.util.List.copyOf(parts.values());
    }

    private static void add(Map<BlockPos, Part> parts, BlockPos pos, BlockState state, int stage, boolean illustration) {
        parts.put(pos, new Part(pos, state, stage, illustration));
    }
}
