/*
 * Draws an eight-spoke paddle wheel that turns beside a generator block. The constructor builds
 * the wheel model once, with each paddle and rim piece as a child of its spoke. Each frame, render
 * centres on the block, turns to face the block's FACING value, shifts out past the front and
 * spins about Z by the block entity's interpolated angle. The render bounds are enlarged so the
 * overhanging wheel is not culled.
 */
package com.dralaro.client.renderer;

import com.dralaro.block.EarlyPowerBlock;
import com.dralaro.blockentity.HydroGeneratorBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;

public final class HydroGeneratorRenderer implements BlockEntityRenderer<HydroGeneratorBlockEntity> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("epoch", "textures/block/chip_workstation.png");
    private final ModelPart wheel;

    public HydroGeneratorRenderer(BlockEntityRendererProvider.Context context) {
        // The mesh is built and baked here directly, rather than loaded from a registered model
        // layer.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("hub", CubeListBuilder.create().texOffs(64, 32)
                .addBox(-2.0F, -2.0F, -2.0F, 4.0F, 4.0F, 5.0F), PartPose.ZERO);
        // The spokes are 45 degrees apart, and each paddle and rim piece is a child of its spoke,
        // so it takes on that spoke's rotation.
        for (int i = 0; i < 8; i++) {
            PartDefinition spoke = root.addOrReplaceChild("spoke" + i,
                    CubeListBuilder.create().texOffs(32, 0)
                            .addBox(-0.6F, -7.0F, -0.65F, 1.2F, 6.0F, 1.3F),
                    PartPose.rotation(0.0F, 0.0F, i * (float) Math.PI / 4.0F));
            spoke.addOrReplaceChild("paddle", CubeListBuilder.create().texOffs(64, 0)
                    .addBox(-2.5F, -7.4F, -1.8F, 5.0F, 1.6F, 3.6F), PartPose.ZERO);
            spoke.addOrReplaceChild("rim", CubeListBuilder.create().texOffs(32, 0)
                    .addBox(-3.0F, -6.9F, -0.8F, 6.0F, 0.8F, 1.6F), PartPose.ZERO);
        }
        // 128 by 128 is the texture size that the texOffs values above refer to.
        wheel = LayerDefinition.create(mesh, 128, 128).bakeRoot();
    }

    @Override
    public void render(HydroGeneratorBlockEntity blockEntity, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        pose.pushPose();
        pose.translate(0.5D, 0.5D, 0.5D);
        // NORTH, and any other value, maps to 0 degrees; the other directions turn the model so
        // its −Z side faces them.
        float facingAngle = switch (blockEntity.getBlockState().getValue(EarlyPowerBlock.FACING)) {
            case EAST -> -90.0F;
            case SOUTH -> 180.0F;
            case WEST -> 90.0F;
            default -> 0.0F;
        };
        pose.mulPose(Axis.YP.rotationDegrees(facingAngle));
        // Moves 0.7 blocks toward local −Z and slightly up, which puts the wheel hub outside the
        // block face.
        pose.translate(0.0D, 0.025D, -0.7D);
        pose.mulPose(Axis.ZP.rotationDegrees(blockEntity.getAngle(partialTick)));
        wheel.render(pose, buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)),
                light, OverlayTexture.NO_OVERLAY);
        pose.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(HydroGeneratorBlockEntity blockEntity) {
        // Model units are 1/16 of a block, so paddles reaching 7.4 units from a hub that is 0.7
        // from the centre stick out about 0.66 past the face; growing the bounds by 1 covers that.
        return new AABB(blockEntity.getBlockPos()).inflate(1.0D);
    }
}
