/*
 * Drives the client side of the energy gun while it is in the main hand. Attack clicks and a held
 * attack key both go through one fire routine, which asks the server to fire by sending a payload.
 * Per-tick aim and recoil values, each with its previous-tick copy, are interpolated by the render
 * handlers. Those handlers narrow the field of view, lift the camera, redraw the gun and both arms
 * in first person, and replace the crosshair. showShot draws the tracer and impact sparks for a
 * shot payload it is handed.
 */
package com.dralaro.client;

import com.dralaro.item.EpochGunItem;
import com.dralaro.network.EpochGunFirePayload;
import com.dralaro.network.EpochGunShotPayload;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;

@EventBusSubscriber(modid = "epoch", value = Dist.CLIENT)
public final class EpochGunClient {
    /**
     * Cyan dust particle at scale 0.47, used for every point along a tracer line.
     */
    private static final DustParticleOptions TRACER = new DustParticleOptions(new Vector3f(0.20F, 0.84F, 1.0F), 0.47F);
    /**
     * Shot timing and animation state belong to one player instance. nextShotTick is compared with
     * that entity's own tickCount, so a new LocalPlayer with a low tickCount would otherwise be
     * locked out until it caught up.
     */
    private static LocalPlayer trackedPlayer;
    private static int nextShotTick;
    /**
     * Aim progress from 0 (hip) to 1 (fully aimed). It is only updated once per tick, so the
     * previous value is kept for interpolation.
     */
    private static float aim;
    private static float previousAim;
    /**
     * Recoil from 1 right after a shot down to 0. It decays in tick and is squared by kickAt
     * before use.
     */
    private static float recoil;
    private static float previousRecoil;

    /**
     * Spectators are excluded, so none of the gun behaviour runs for them even with the item in
     * hand.
     */
    private static boolean holdingGun(LocalPlayer player) {
        return player != null && !player.isSpectator() && player.getMainHandItem().getItem() instanceof EpochGunItem;
    }

    /**
     * Every render override goes through this check, so third-person views and spectating another
     * entity get vanilla rendering.
     */
    private static boolean firstPerson(Minecraft client) {
        return holdingGun(client.player)
                && client.options.getCameraType().isFirstPerson()
                && client.getCameraEntity() == client.player;
    }

    @SubscribeEvent
    public static void onClick(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft client = Minecraft.getInstance();
        // Only attack clicks with the gun are taken over; use clicks are left to the normal
        // item-use path.
        if (!event.isAttack() || !holdingGun(client.player)) return;

        // Cancelling with no swing stops the arm swing and stops vanilla from hitting blocks or
        // entities with the gun. A click that comes while a screen or overlay is open is still
        // swallowed but does not fire.
        event.setSwingHand(false);
        event.setCanceled(true);
        if (client.screen == null && client.getOverlay() == null) tryFire(client.player);
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client.player;
        // The reference check catches a new player instance or a null player, and it zeroes all
        // state before the normal update.
        if (trackedPlayer != player) {
            trackedPlayer = player;
            nextShotTick = 0;
            previousAim = aim = recoil = previousRecoil = 0.0F;
        }

        // Previous values are saved before the update so that renders during the next tick
        // interpolate from this tick's end state. Recoil falls 0.30 per tick: 1.0, 0.7, 0.4, 0.1,
        // 0, so a kick lasts four ticks.
        previousAim = aim;
        previousRecoil = recoil;
        recoil = Math.max(0.0F, recoil - 0.30F);
        if (!holdingGun(player)) {
            previousAim = aim = recoil = previousRecoil = 0.0F;
            return;
        }

        // Aiming in takes five ticks (0.24 per tick, clamped at 1 on the fifth), and aiming out
        // takes four (0.32 per tick).
        aim = Mth.clamp(aim + (EpochGunItem.isAiming(player) ? 0.24F : -0.32F), 0.0F, 1.0F);
        // Holding attack fires automatically. The fire interval in tryFire limits the rate, so the
        // first click and the next tick do not both fire.
        if (client.screen == null
                && client.getOverlay() == null
                && client.options.keyAttack.isDown()
                && client.mouseHandler.isMouseGrabbed()
                && !client.isPaused()) tryFire(player);
    }

    private static void tryFire(LocalPlayer player) {
        if (player.isHandsBusy() || !player.isAlive() || player.tickCount < nextShotTick) return;
        // Any other item use, such as eating, blocks firing. The gun's own aiming use does not.
        if (player.isUsingItem() && !EpochGunItem.isAiming(player)) return;

        // ENERGY_PER_SHOT is the same threshold the crosshair colour uses. An empty gun clicks and retries
        // only every 10 ticks, so holding the key does not play the sound every tick.
        if (EpochGunItem.getEnergy(player.getMainHandItem()) < EpochGunItem.ENERGY_PER_SHOT) {
            player.playSound(SoundEvents.DISPENSER_FAIL, 0.65F, 1.5F);
            nextShotTick = player.tickCount + 10;
            return;
        }

        // Recoil is set to full with no ramp-up, so the kick appears in the very next frame.
        nextShotTick = player.tickCount + EpochGunItem.FIRE_INTERVAL;
        previousRecoil = recoil = 1.0F;
        // Only the request is sent from here, and it carries no shot data.
        PacketDistributor.sendToServer(EpochGunFirePayload.INSTANCE);
    }

    @SubscribeEvent
    public static void fov(ViewportEvent.ComputeFov event) {
        // Only the configured base FOV is scaled, so FOV that has already been overridden is left
        // alone. At full aim the view narrows by 27%, for example 70 to 51.1.
        if (!event.usedConfiguredFov() || !firstPerson(Minecraft.getInstance())) return;
        event.setFOV(event.getFOV() * (1.0 - 0.27 * aimAt((float) event.getPartialTick())));
    }

    @SubscribeEvent
    public static void camera(ViewportEvent.ComputeCameraAngles event) {
        if (!firstPerson(Minecraft.getInstance())) return;
        float partial = (float) event.getPartialTick();
        // Subtracting from pitch tilts the view upward. A fresh shot (kick 1) lifts it 1.8 degrees
        // from the hip and 1.0 degree when fully aimed.
        event.setPitch(event.getPitch() - kickAt(partial) * Mth.lerp(aimAt(partial), 1.8F, 1.0F));
    }

    private static float aimAt(float partial) {
        // Smoothstep (3p² − 2p³) over the interpolated progress eases both ends. For example, p
        // 0.25 gives about 0.156, and p 0.5 gives 0.5.
        float progress = Mth.lerp(partial, previousAim, aim);
        return progress * progress * (3.0F - 2.0F * progress);
    }

    private static float kickAt(float partial) {
        float kick = Mth.lerp(partial, previousRecoil, recoil);
        // Squaring makes the kick fade quickly: recoil 0.7 gives 0.49, and 0.4 gives 0.16.
        return kick * kick;
    }

    @SubscribeEvent
    public static void renderHand(RenderHandEvent event) {
        Minecraft client = Minecraft.getInstance();
        if (!firstPerson(client)) return;
        LocalPlayer player = client.player;

        // An empty off hand is cancelled because this handler draws both arms itself. An off hand
        // holding an item is still drawn by vanilla.
        if (event.getHand() == InteractionHand.OFF_HAND) {
            if (event.getItemStack().isEmpty()) event.setCanceled(true);
            return;
        }
        if (!(event.getItemStack().getItem() instanceof EpochGunItem)) return;

        event.setCanceled(true);
        float ads = aimAt(event.getPartialTick());
        float kick = kickAt(event.getPartialTick());
        // side mirrors every horizontal offset and yaw for left-handed players.
        float side = player.getMainArm() == HumanoidArm.RIGHT ? 1.0F : -1.0F;
        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        // The gun moves from 0.31 to the side at the hip to centred when aimed. It drops with
        // equip progress, and recoil pushes it up to 0.10 back toward the camera.
        pose.translate(side * Mth.lerp(ads, 0.31F, 0.0F), Mth.lerp(ads, -0.37F, -0.365F) - event.getEquipProgress() * 0.38F,
                Mth.lerp(ads, -1.0F, -0.96F) + kick * 0.10F);
        pose.mulPose(Axis.YP.rotationDegrees(side * Mth.lerp(ads, 11.0F, 0.0F)));
        // Recoil tilts the muzzle up by 9 degrees from the hip and 5 degrees when aimed, both
        // scaled by the squared kick.
        pose.mulPose(Axis.XP.rotationDegrees(-kick * Mth.lerp(ads, 9.0F, 5.0F)));
        pose.scale(1.20F, 1.20F, 1.20F);

        // Arms are drawn inside the same pushed pose as the gun, so they follow its aim, kick and
        // equip motion. Invisible players get only the gun.
        if (!player.isInvisible()
                && client.getEntityRenderDispatcher().getRenderer(player) instanceof PlayerRenderer renderer) {
            renderArm(event, pose, player, renderer, player.getMainArm(), true, side);
            renderArm(event, pose, player, renderer, player.getMainArm().getOpposite(), false, side);
        }
        // The gun is drawn with display context NONE, so the pose built above is its only
        // placement transform.
        client.getItemRenderer().renderStatic(player, event.getItemStack(), ItemDisplayContext.NONE, false, pose,
                event.getMultiBufferSource(), client.level, event.getPackedLight(), OverlayTexture.NO_OVERLAY, player.getId());
        pose.popPose();
    }

    private static void renderArm(RenderHandEvent event, PoseStack pose, LocalPlayer player,
                                  PlayerRenderer renderer, HumanoidArm arm,
                                  boolean dominant, float side) {
        float armSide = arm == HumanoidArm.RIGHT ? 1.0F : -1.0F;
        pose.pushPose();
        // The dominant arm sits under and behind the grip, and the support arm sits forward on the
        // opposite side. Each is pushed separately, so its offsets do not leak into the other arm
        // or the gun.
        pose.translate(dominant ? side * 0.079F : -side * 0.092F, dominant ? -0.18F : -0.047F, dominant ? 0.202F : -0.19F);
        pose.mulPose(Axis.YP.rotationDegrees(dominant ? side * 15.0F : armSide * 20.0F));
        pose.mulPose(Axis.XP.rotationDegrees(dominant ? 143.0F : 119.0F));
        pose.scale(0.79F, 0.79F, 0.79F);
        // The final shift uses the arm's own side, not the player's main side, so a left arm and a
        // right arm are offset in opposite directions.
        pose.translate(armSide * 0.375F, 0.0F, 0.0F);
        if (arm == HumanoidArm.RIGHT) {
            renderer.renderRightHand(pose, event.getMultiBufferSource(), event.getPackedLight(), player);
        } else {
            renderer.renderLeftHand(pose, event.getMultiBufferSource(), event.getPackedLight(), player);
        }
        pose.popPose();
    }

    @SubscribeEvent
    public static void crosshair(RenderGuiLayerEvent.Pre event) {
        Minecraft client = Minecraft.getInstance();
        // Only the vanilla crosshair layer is replaced. Hidden GUI and the debug screen keep
        // vanilla behaviour.
        if (!VanillaGuiLayers.CROSSHAIR.equals(event.getName()) || !firstPerson(client)
                || client.options.hideGui || client.getDebugOverlay().showDebugScreen()) return;
        event.setCanceled(true);

        GuiGraphics gui = event.getGuiGraphics();
        int x = gui.guiWidth() / 2, y = gui.guiHeight() / 2;
        // The colour tells whether there is energy for one more shot, using the same threshold as
        // tryFire.
        int color = EpochGunItem.getEnergy(client.player.getMainHandItem()) >= EpochGunItem.ENERGY_PER_SHOT ? 0xFFE3FCFF : 0xFFFFA36A;
        // This reads the raw tick value, not the interpolated one. Above 0.85 the crosshair
        // shrinks to a single pixel.
        if (aim > 0.85F) {
            gui.fill(x, y, x + 1, y + 1, color);
            return;
        }
        // The gap widens with recoil and is truncated to whole pixels: recoil 1 gives 7, 0.7 gives
        // 6, 0.4 gives 5, and 0.1 gives 4. Each of the four arms is 3 pixels long.
        int gap = 4 + (int) (recoil * 3.0F);
        gui.fill(x - gap - 3, y, x - gap, y + 1, color);
        gui.fill(x + gap + 1, y, x + gap + 4, y + 1, color);
        gui.fill(x, y - gap - 3, x + 1, y - gap, color);
        gui.fill(x, y + gap + 1, x + 1, y + gap + 4, color);
        gui.fill(x, y, x + 1, y + 1, color);
    }

    /**
     * Returns without drawing when no level is loaded.
     */
    public static void showShot(EpochGunShotPayload shot) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;
        Vec3 start = shot.start();
        Vec3 end = shot.end();
        // About 1.4 points per block, capped at 64: a 20-block shot gets 28 points, and 50 blocks
        // would give 70 but is capped. Under about 0.72 blocks there are no points at all. The
        // points run from start up to, but not including, end.
        int steps = Math.min(64, (int) (start.distanceTo(end) * 1.4D));
        for (int step = 0; step < steps; step++) {
            Vec3 point = start.lerp(end, (double) step / steps);
            level.addParticle(TRACER, point.x, point.y, point.z, 0.0D, 0.0D, 0.0D);
        }

        // Only shots marked as impacts get seven sparks at the end point, each with a random
        // velocity centred on zero within ±0.18 per axis.
        if (shot.impact()) {
            for (int i = 0; i < 7; i++) {
                RandomSource random = level.random;
                level.addParticle(ParticleTypes.ELECTRIC_SPARK, end.x, end.y, end.z,
                        random.triangle(0.0D, 0.18D), random.triangle(0.0D, 0.18D), random.triangle(0.0D, 0.18D));
            }
        }
    }
}
