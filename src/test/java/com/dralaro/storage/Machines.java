package com.dralaro.storage;

import com.dralaro.ModTestBase;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** What the storage tests share: the two-ring multiblock, a right-click, the open screen's text, a victim. */
abstract class Machines extends ModTestBase {
    private static final EntityType<IronGolem> GOLEM = new EntityType<>(IronGolem::new, MobCategory.MISC, 1.4F, 2.7F);

    /** Two crossed 7x7 rings of frame standing on the controller at c, and a 3x3 base of frame below it. */
    static void buildRings(BlockPos c, Block frame, Block controller) {
        for (int d = -3; d <= 3; d++) {
            for (int dy = 0; dy <= 6; dy++) {
                if (d == -3 || d == 3 || dy == 0 || dy == 6) {
                    level().setBlock(c.offset(d, dy, 0), frame.defaultBlockState(), Block.UPDATE_ALL);
                    level().setBlock(c.offset(0, dy, d), frame.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) level().setBlock(c.offset(dx, -1, dz), frame.defaultBlockState(), Block.UPDATE_ALL);
        }
        level().setBlock(c, controller.defaultBlockState(), Block.UPDATE_ALL);
    }

    static void set(BlockPos pos, Block block) {
        level().setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** A right-click with the main hand as the game runs it for the server player, standing beside pos. */
    static void rightClick(BlockPos pos) {
        ServerPlayer player = player();
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 4.5, 0.0F, 0.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        BlockState state = level().getBlockState(pos);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.SOUTH, pos, false);
        ItemInteractionResult result = state.useItemOn(player.getMainHandItem(), level(), player, InteractionHand.MAIN_HAND, hit);
        if (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) state.useWithoutItem(level(), player, hit);
    }

    /** The text the client's open screen draws, the mouse away from every tooltip. */
    static List<String> screenText() {
        return drawnText(Minecraft.getInstance().screen);
    }

    static IronGolem golemAt(double x, double y, double z) {
        IronGolem golem = new IronGolem(GOLEM, level());
        golem.moveTo(x, y, z, 0.0F, 0.0F);
        level().addFreshEntity(golem);
        return golem;
    }
}
