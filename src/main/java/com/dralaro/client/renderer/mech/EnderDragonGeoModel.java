/*
 * Supplies the geometry, texture and animation resources for the ender dragon mech, preferring
 * entries from its mech definition and falling back to the bundled files. After GeckoLib applies
 * the controller's clip, it copies the vanilla player pose onto the bones, but only when no skill
 * clip owns the pose.
 */
package com.dralaro.client.renderer.mech;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public final class EnderDragonGeoModel extends GeoModel<EnderDragonGeoAnimatable> {
    /**
     * One VanillaHumanoidPose shared by every animatable this model serves.
     */
    private final VanillaHumanoidPose humanoidPose = new VanillaHumanoidPose();

    /**
     * Each fallback is used when the definition names no resource or the named one is not loaded.
     */
    @Override public ResourceLocation getModelResource(EnderDragonGeoAnimatable animatable) { return MechVisuals.geometry("ender_dragon_girl", resource("geo/ender_dragon_girl.geo.json")); }
    @Override public ResourceLocation getTextureResource(EnderDragonGeoAnimatable animatable) { return MechVisuals.texture("ender_dragon_girl", resource("textures/entity/transformation/ender_dragon_girl.png")); }
    @Override public ResourceLocation getAnimationResource(EnderDragonGeoAnimatable animatable) { return MechVisuals.animations("ender_dragon_girl", resource("animations/ender_dragon_girl.animation.json")); }
    @Override
    public void setCustomAnimations(EnderDragonGeoAnimatable animatable, long id, AnimationState<EnderDragonGeoAnimatable> state) {
        super.setCustomAnimations(animatable, id, state);
        Player player = animatable.getPlayer();
        // No pose is copied once the weakly held player is gone.
        if (player == null) return;
        // While a skill clip is active, the clip keeps full control of the limbs.
        if (!MechVisuals.ownsPose("ender_dragon_girl", animatable.getData())) {
            humanoidPose.apply(this, player, state.getPartialTick(), MechVisuals.positiveZ("ender_dragon_girl", false));
        }
    }

    private static ResourceLocation resource(String path) { return ResourceLocation.fromNamespaceAndPath("epoch", path); }
}
