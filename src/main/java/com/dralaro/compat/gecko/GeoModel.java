/*
 * Adapts AnimatedGeoModel to resource getters: subclasses implement the three get*Resource
 * methods, and the final get*Location overrides forward to them. GeckoLib's setCustomAnimations is
 * final here; it wraps its event in an AnimationState and calls the long overload.
 */
package com.dralaro.compat.gecko;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib3.core.event.predicate.AnimationEvent;
import software.bernie.geckolib3.geo.render.built.GeoBone;
import software.bernie.geckolib3.model.AnimatedGeoModel;

public abstract class GeoModel<T extends GeoAnimatable> extends AnimatedGeoModel<T> {

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    @Override
    public final ResourceLocation getModelLocation(T animatable) {
        return getModelResource(animatable);
    }

    @Override
    public final ResourceLocation getTextureLocation(T animatable) {
        return getTextureResource(animatable);
    }

    @Override
    public final ResourceLocation getAnimationFileLocation(T animatable) {
        return getAnimationResource(animatable);
    }

    @Override
    public final void setCustomAnimations(T animatable, int instanceId, AnimationEvent event) {
        setCustomAnimations(animatable, instanceId, new AnimationState<T>(event));
    }

    /**
     * The default casts instanceId back to int and passes the wrapped event to GeckoLib. An
     * override that does not call super skips that handling.
     */
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> state) {
        super.setCustomAnimations(animatable, (int) instanceId, state.event());
    }

    /**
     * Returns an empty Optional when the animation processor returns null for the name.
     */
    public Optional<GeoBone> findBone(String name) {
        return Optional.ofNullable((GeoBone) getAnimationProcessor().getBone(name));
    }
}
