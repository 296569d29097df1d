/*
 * Renders a GeckoLib geo model for an animatable outside the entity renderers. defaultRender
 * stores the animatable, buffers, partial tick and render type in fields and records the model for
 * GeckoLib's static fetcher. It then runs the model's custom animations, pushes the pose, lets
 * preRender scale it and draws each top-level bone. The nine-argument renderRecursively that
 * IGeoRenderer calls reads those fields, so it relies on defaultRender having run first.
 */
package com.dralaro.compat.gecko;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Matrix4f;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib3.core.IAnimatableModel;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;
import software.bernie.geckolib3.geo.render.built.GeoBone;
import software.bernie.geckolib3.renderers.geo.IGeoRenderer;

public class GeoObjectRenderer<T extends GeoAnimatable> implements IGeoRenderer<T> {

    /**
     * The map is static and shared by every renderer, and its keys are weak. The last renderer to
     * draw an animatable decides which model the fetcher returns for it.
     */
    private static final Map<GeoAnimatable, GeoModel<?>> MODELS = new WeakHashMap<>();

    static {
        // Lets GeckoLib find the model last used to render a given animatable.
        software.bernie.geckolib3.core.controller.AnimationController.addModelFetcher(animatable -> (IAnimatableModel) MODELS.get(animatable));
    }

    private final GeoModel<T> model;
    protected T animatable;
    /**
     * Both start at 1. scaleModelForRender applies scaleWidth to the first and third axes and
     * scaleHeight to the second, so a width of 2 and a height of 0.5 double x and z and halve y.
     */
    protected float scaleWidth = 1, scaleHeight = 1;
    protected Matrix4f objectRenderTranslations;
    private MultiBufferSource buffers;
    private RenderType type;
    private float partial;

    public GeoObjectRenderer(GeoModel<T> model) {
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModelProvider() {
        return model;
    }

    @Override
    public ResourceLocation getTextureLocation(T animatable) {
        return model.getTextureResource(animatable);
    }

    public MultiBufferSource getCurrentRTB() {
        return buffers;
    }

    /**
     * defaultRender overwrites this field on every call.
     */
    public void setCurrentRTB(MultiBufferSource buffers) {
        this.buffers = buffers;
    }

    public void defaultRender(
            PoseStack pose,
            T animatable,
            MultiBufferSource buffers,
            RenderType type,
            VertexConsumer buffer,
            float yaw,
            float partial,
            int light
    ) {
        this.animatable = animatable;
        this.buffers = buffers;
        this.partial = partial;
        MODELS.put(animatable, model);
        software.bernie.geckolib3.geo.render.built.GeoModel gecko = model.getModel(model.getModelResource(animatable));
        // Builds a fresh AnimationEvent with zero for its two numeric arguments, this partial
        // tick, false and an empty list. It uses System.identityHashCode as the instance id, which
        // stays fixed for the object's lifetime.
        model.setCustomAnimations(animatable, System.identityHashCode(animatable), new AnimationEvent(animatable, 0, 0, partial, false, List.of()));
        // A null type falls back to RenderType.m_110458_ of the model's texture. A null buffer is
        // then taken from buffers for that chosen type.
        this.type = type == null ? RenderType.m_110458_(getTextureLocation(animatable)) : type;
        if (buffer == null) {
            buffer = buffers.m_6299_(this.type);
        }

        pose.m_85836_();
        // The finally block runs m_85849_ even if a bone throws, pairing it with the m_85836_
        // above.
        try {
            preRender(pose, animatable, gecko, buffers, buffer, false, partial, light, OverlayTexture.f_118083_, 1, 1, 1, 1);
            for (GeoBone bone : gecko.topLevelBones) {
                renderRecursively(bone, pose, buffer, light, OverlayTexture.f_118083_, 1, 1, 1, 1);
            }
        } finally {
            pose.m_85849_();
        }
    }

    public void preRender(
            PoseStack pose,
            T animatable,
            software.bernie.geckolib3.geo.render.built.GeoModel model,
            MultiBufferSource buffers,
            VertexConsumer buffer,
            boolean reRender,
            float partial,
            int light,
            int overlay,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        // Only scaling happens by default; the colour, light and overlay arguments are not used
        // here.
        scaleModelForRender(scaleWidth, scaleHeight, pose, animatable, model, reRender, partial, light, overlay);
    }

    protected void scaleModelForRender(
            float widthScale,
            float heightScale,
            PoseStack pose,
            T animatable,
            software.bernie.geckolib3.geo.render.built.GeoModel model,
            boolean reRender,
            float partial,
            int light,
            int overlay
    ) {
        pose.m_85841_(widthScale, heightScale, widthScale);
    }

    @Override
    public final void renderRecursively(GeoBone bone, PoseStack pose, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        renderRecursively(pose, animatable, bone, type, buffers, buffer, false, partial, packedLight, packedOverlay, red, green, blue, alpha);
    }

    /**
     * A per-bone hook that subclasses can override with the full render context. The default
     * passes only the bone, pose, buffer, light, overlay and colour on to the IGeoRenderer
     * default.
     */
    public void renderRecursively(
            PoseStack pose,
            T animatable,
            GeoBone bone,
            RenderType type,
            MultiBufferSource buffers,
            VertexConsumer buffer,
            boolean isReRender,
            float partial,
            int packedLight,
            int packedOverlay,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        IGeoRenderer.super.renderRecursively(bone, pose, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
