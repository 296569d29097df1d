package com.dralaro.client.renderer;

import com.dralaro.block.WaterwheelShaftBlock;
import com.dralaro.blockentity.WaterwheelShaftBlockEntity;
import com.dralaro.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Renders the wheel (the Water Wheel item model) on the shaft while the wheel is attached.
 */
public final class WaterwheelShaftRenderer implements BlockEntityRenderer<WaterwheelShaftBlockEntity> {
    public WaterwheelShaftRenderer(BlockEntityRendererProvider.Context context) {
    }

    /** Renders the Water Wheel item on a given axis spinning at {@code angle}. */
    public static void renderWheel(Direction.Axis axis, float angle, PoseStack pose, MultiBufferSource buffers,
                                    int light, int overlay, Level level) {
        pose.pushPose();
        // Pivots on the block centre so the wheel spins in place.
        pose.translate(0.5, 0.5, 0.5);
        // The wheel faces the Z axis by default; for an X shaft turn it 90 degrees about Y, then spin about local Z.
        if (axis == Direction.Axis.X) pose.mulPose(Axis.YP.rotationDegrees(90F));
        // angle is in degrees and spins about the shaft axis.
        pose.mulPose(Axis.ZP.rotationDegrees(angle));
        // NONE draws the item model in block space with no display transform.
        Minecraft.getInstance().getItemRenderer().renderStatic(ModItems.WATER_WHEEL.toStack(), ItemDisplayContext.NONE,
                light, overlay, pose, buffers, level, 0);
        // Restores the caller's pose so the later renders aren't rotated.
        pose.popPose();
    }

    @Override
    public void render(WaterwheelShaftBlockEntity be, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        // Nothing is drawn unless the block state says the wheel is attached.
        if (!be.getBlockState().getValue(WaterwheelShaftBlock.WHEEL)) return;
        renderWheel(be.getBlockState().getValue(WaterwheelShaftBlock.AXIS), be.getAngle(partial), pose, buffers,
                light, overlay, be.getLevel());
    }

    /**
     * One block of margin on each side gives a 3 x 3 x 3 box, so the wheel must fit within one
     * block of the shaft.
     */
    @Override
    public AABB getRenderBoundingBox(WaterwheelShaftBlockEntity be) {
        // The wheel extends past the block, so inflate the box to avoid frustum culling.
        return new AABB(be.getBlockPos()).inflate(1.0);
    }
}
