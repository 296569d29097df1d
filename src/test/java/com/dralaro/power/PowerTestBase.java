package com.dralaro.power;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.dralaro.ModTestBase;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.junit.jupiter.api.AfterEach;

/** What the game does in the power machine tests: placing, right-clicking, showing the screen. */
abstract class PowerTestBase extends ModTestBase {
    @AfterEach
    void closeScreen() {
        player().closeContainer();
    }

    /** Yaw of a player looking that way (0 south, 90 west, 180 north, 270 east). */
    static float looking(Direction direction) {
        return direction == Direction.WEST ? 90.0F : direction == Direction.NORTH ? 180.0F
                : direction == Direction.EAST ? 270.0F : 0.0F;
    }

    /** A block item placed at an empty pos by a player looking along yaw, clicking the given face. */
    static BlockState place(BlockPos pos, Block block, float yaw, Direction face) {
        player().setYRot(yaw);
        ItemStack item = new ItemStack(block);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
        BlockState state = block.getStateForPlacement(new BlockPlaceContext(player(), InteractionHand.MAIN_HAND, item, hit));
        level().setBlock(pos, state, Block.UPDATE_ALL);
        block.setPlacedBy(level(), pos, state, player(), item);
        return level().getBlockState(pos);
    }

    static void water(BlockPos pos, int fluidLevel) {
        level().setBlock(pos, Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, fluidLevel), Block.UPDATE_ALL);
    }

    /**
     * A right-click on the block with what the player holds, in the game's order: the block's
     * useItemOn, its useWithoutItem when that passes, then the item's useOn.
     */
    static Object use(BlockPos pos, ItemStack held) {
        ServerPlayer player = player();
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        BlockState state = level().getBlockState(pos);
        ItemInteractionResult itemResult = state.useItemOn(held, level(), player, InteractionHand.MAIN_HAND, hit);
        if (itemResult != ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
                && itemResult != ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION) return itemResult;
        if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
            InteractionResult result = state.useWithoutItem(level(), player, hit);
            if (result != InteractionResult.PASS) return result;
        }
        return held.isEmpty() ? InteractionResult.PASS : held.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    /** Right-clicks with an empty hand and returns what the opened screen draws. */
    static List<String> openScreen(BlockPos pos) {
        Minecraft.getInstance().setScreen(null);
        use(pos, ItemStack.EMPTY);
        assertNotNull(Minecraft.getInstance().screen, "no screen opened");
        return drawnText(Minecraft.getInstance().screen);
    }

    static IEnergyStorage energy(BlockPos pos) {
        return level().getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.UP);
    }

    static List<ItemStack> dropsAt(BlockPos pos) {
        return level().getEntitiesOfClass(ItemEntity.class, new AABB(pos)).stream().map(ItemEntity::getItem).toList();
    }
}
