// Stand-in for GeckoLib 4: only the members this mod calls.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.util.RenderUtil;

// Walks the model's bones and runs the animation handlers; draws nothing.
public class GeoObjectRenderer<T extends GeoAnimatable> {
    protected final GeoModel<T> model;
    protected T animatable;
    protected float scaleWidth = 1.0F;
    protected float scaleHeight = 1.0F;
    protected Matrix4f objectRenderTranslations = new Matrix4f();

    public GeoObjectRenderer(GeoModel<T> model) {
        this.model = model;
    }

    public void defaultRender(PoseStack poseStack, T animatable, MultiBufferSource bufferSource, @Nullable RenderType renderType,
            @Nullable VertexConsumer buffer, float yaw, float partialTick, int packedLight) {
        poseStack.pushPose();
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(animatable));
        // A null render type or buffer stays null here. GeckoLib would pick the render type for
        // the texture and take a buffer from the source.
        int overlay = OverlayTexture.NO_OVERLAY;
        preRender(poseStack, animatable, baked, bufferSource, buffer, false, partialTick, packedLight, overlay, -1);
        long instanceId = System.identityHashCode(animatable);
        model.handleAnimations(animatable, instanceId, new AnimationState<>(animatable, partialTick));
        for (GeoBone bone : baked.topLevelBones()) {
            renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, false, partialTick, packedLight, overlay, -1);
        }
        poseStack.popPose();
    }

    public void preRender(PoseStack poseStack, T animatable, BakedGeoModel model, @Nullable MultiBufferSource bufferSource,
            @Nullable VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
        objectRenderTranslations = new Matrix4f(poseStack.last().pose());
        // Stops after scaling, while GeckoLib's object renderer also moves the pose half a block
        // across and up to centre the model.
        scaleModelForRender(scaleWidth, scaleHeight, poseStack, animatable, model, isReRender, partialTick, packedLight, packedOverlay);
    }

    public void scaleModelForRender(float widthScale, float heightScale, PoseStack poseStack, T animatable, BakedGeoModel model,
            boolean isReRender, float partialTick, int packedLight, int packedOverlay) {
        if (widthScale != 1.0F || heightScale != 1.0F) {
            poseStack.scale(widthScale, heightScale, widthScale);
        }
    }

    public void renderRecursively(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType, MultiBufferSource bufferSource,
            VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
        poseStack.pushPose();
        RenderUtil.prepMatrixForBone(poseStack, bone);
        for (GeoBone child : bone.getChildBones()) {
            renderRecursively(poseStack, animatable, child, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
        }
        poseStack.popPose();
    }
}
