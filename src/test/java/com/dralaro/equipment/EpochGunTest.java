/*
 * Exercises the epoch gun through the game's event bus and the payloads PacketDistributor records.
 * Each firing test calls aimAtVillager, which gives the server player and the client player the
 * same charged gun, stands them at the corner of area() facing south, and puts a villager six
 * blocks ahead. putTheGunAway undoes that setup after every test, so no test depends on the one
 * before it. Shots are counted by slicing PacketDistributor.sent() from the size recorded just
 * before firing. Fire requests come either from the attack key event or from sending
 * EpochGunFirePayload directly.
 */
package com.dralaro.equipment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.ModTestBase;
import com.dralaro.item.EpochGunItem;
import com.dralaro.network.EpochGunFirePayload;
import com.dralaro.network.EpochGunShotPayload;
import com.dralaro.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The epoch gun fires from the attack key, hits what it aims at, shows the shot and zooms. */
class EpochGunTest extends ModTestBase {
    /**
     * A villager type built locally, 0.6 wide and 1.95 tall; that box is what the shot's ray is
     * tested against.
     */
    private static final EntityType<Villager> TARGET = new EntityType<>(Villager::new, MobCategory.MISC, 0.6F, 1.95F);
    /**
     * Kept in a field rather than only returned, so the after-each hook can discard it even when
     * an assertion fails partway through.
     */
    private Villager target;

    /** A client level that counts the particles the shot's tracer adds. */
    private static final class ParticleCounter extends ClientLevel {
        /**
         * Counts addParticle calls and starts at zero for each new counter, so one counter
         * measures exactly one shot.
         */
        int particles;

        ParticleCounter() {
            super(MOD.server());
        }

        @Override
        public void addParticle(ParticleOptions particle, double x, double y, double z, double xs, double ys, double zs) {
            // Counting replaces drawing, so the position and speed arguments are ignored.
            particles++;
        }
    }

    /**
     * receiveEnergy with simulate false really stores the charge, so gun(0) gives an empty gun and
     * gun(CAPACITY) a full one.
     */
    private static ItemStack gun(int energy) {
        ItemStack gun = new ItemStack(ModItems.EPOCH_GUN.get());
        new EpochGunItem.Storage(gun).receiveEnergy(energy, false);
        return gun;
    }

    /** Holds the gun on both sides, looking south from the area's corner, with a villager 6 blocks ahead. */
    private Villager aimAtVillager(BlockPos pos, ItemStack gun) {
        // Waiting one full fire interval first lets any cooldown left by an earlier test's shot
        // run out before this test fires.
        tick(EpochGunItem.FIRE_INTERVAL);
        // The +0.5 centres the player in the block; a yaw of 0 and a pitch of 0 look level toward
        // +Z, where the villager is placed.
        player().moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        player().setItemInHand(InteractionHand.MAIN_HAND, gun);
        // The client gets a copy, so energy spent on the server stack never changes the client's
        // stack and each side is checked separately.
        clientPlayer().setItemInHand(InteractionHand.MAIN_HAND, gun.copy());
        target = TARGET.create(level());
        // 6.5 on Z puts the villager in the same column as the player, 6 blocks further south.
        target.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 6.5, 0.0F, 0.0F);
        level().addFreshEntity(target);
        return target;
    }

    /**
     * Posts a synthetic attack key trigger (key code 0, main hand). The returned event shows
     * whether a handler cancelled the vanilla attack.
     */
    private static InputEvent.InteractionKeyMappingTriggered click() {
        return NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(0,
                Minecraft.getInstance().options.keyAttack, InteractionHand.MAIN_HAND));
    }

    /**
     * from is an index into the list of everything sent so far; only shot payloads sent after it
     * are kept.
     */
    private static List<EpochGunShotPayload> shotsSince(int from) {
        List<CustomPacketPayload> sent = PacketDistributor.sent();
        return sent.subList(from, sent.size()).stream().filter(EpochGunShotPayload.class::isInstance)
                .map(EpochGunShotPayload.class::cast).toList();
    }

    @AfterEach
    void putTheGunAway() {
        // target stays null in tests that never call aimAtVillager, such as the arm pose test.
        if (target != null) target.discard();
        player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        clientPlayer().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Ends the aiming that the zoom test starts with use(), so the zoom does not carry into
        // the next test.
        clientPlayer().stopUsingItem();
        // The zoom test switches to third person, so the camera is put back here.
        Minecraft.getInstance().options.setCameraType(CameraType.FIRST_PERSON);
    }

    @Test
    void attackKeyFiresAShotThatSpendsEnergyHitsTheTargetAndReachesTheClient() {
        Villager target = aimAtVillager(area(), gun(EpochGunItem.CAPACITY));
        float health = target.getHealth();
        int sent = PacketDistributor.sent().size();
        // The real client level is saved because the counter replaces it for the click; the
        // finally block restores it even if the click assertion fails.
        ClientLevel clientLevel = Minecraft.getInstance().level;
        ParticleCounter counter = new ParticleCounter();
        Minecraft.getInstance().level = counter;
        try {
            // A cancelled event means the gun's handler took the click, so the vanilla attack does
            // not also run.
            assertTrue(click().isCanceled());
        } finally {
            Minecraft.getInstance().level = clientLevel;
        }
        // One shot costs exactly ENERGY_PER_SHOT from a full gun.
        assertEquals(EpochGunItem.CAPACITY - EpochGunItem.ENERGY_PER_SHOT, EpochGunItem.getEnergy(player().getMainHandItem()));
        // Each hit takes 6 health from the villager.
        assertEquals(health - 6.0F, target.getHealth(), 1.0E-4);
        List<EpochGunShotPayload> shots = shotsSince(sent);
        assertEquals(1, shots.size());
        assertTrue(shots.getFirst().impact());
        // The shot ends on the villager's near face, 6 blocks ahead less half its width.
        assertEquals(target.getZ() - 0.36, shots.getFirst().end().z, 0.01);
        // The client drew the tracer along the shot and the sparks where it hit.
        assertTrue(counter.particles > 7, "particles: " + counter.particles);
    }

    @Test
    void aShotNeedsEnergyAndWaitsOutItsCooldown() {
        // Two shots' worth of charge: the first fire spends one, a fire within the cooldown is
        // refused, and a later fire empties the gun.
        Villager target = aimAtVillager(area(), gun(EpochGunItem.ENERGY_PER_SHOT * 2));
        int sent = PacketDistributor.sent().size();
        // The shot payloads are checked straight after sending, so each fire request is handled
        // before sendToServer returns.
        PacketDistributor.sendToServer(EpochGunFirePayload.INSTANCE);
        PacketDistributor.sendToServer(EpochGunFirePayload.INSTANCE);
        assertEquals(1, shotsSince(sent).size(), "the second shot falls in the 5-tick cooldown");
        tick(EpochGunItem.FIRE_INTERVAL);
        PacketDistributor.sendToServer(EpochGunFirePayload.INSTANCE);
        // Both charges are gone after the two accepted shots.
        assertEquals(0, EpochGunItem.getEnergy(player().getMainHandItem()));
        tick(EpochGunItem.FIRE_INTERVAL);
        float health = target.getHealth();
        PacketDistributor.sendToServer(EpochGunFirePayload.INSTANCE);
        // Still only the two earlier shots: a fire after the cooldown but with no energy sends
        // nothing.
        assertEquals(2, shotsSince(sent).size(), "an empty gun does not fire");
        assertEquals(health, target.getHealth());
    }

    @Test
    void aWallStopsTheShot() {
        BlockPos pos = area();
        Villager target = aimAtVillager(pos, gun(EpochGunItem.CAPACITY));
        // offset(0, 1, 3) puts stone one block up, halfway between the player and the villager,
        // across the line of sight.
        level().setBlock(pos.offset(0, 1, 3), Blocks.SMOOTH_STONE.defaultBlockState(), Block.UPDATE_ALL);
        float health = target.getHealth();
        int sent = PacketDistributor.sent().size();
        PacketDistributor.sendToServer(EpochGunFirePayload.INSTANCE);
        assertEquals(health, target.getHealth());
        EpochGunShotPayload shot = shotsSince(sent).getFirst();
        assertTrue(shot.impact());
        // The shot ends at the wall's north face, pos.getZ() + 3, where the ray enters the block.
        // It still reports an impact even though no entity was hit.
        assertEquals(pos.getZ() + 3, shot.end().z, 1.0E-6);
    }

    @Test
    void theFirstPersonViewHoldsTheGunItsCrosshairAndAimZoom() {
        ItemStack gun = gun(EpochGunItem.CAPACITY);
        aimAtVillager(area(), gun);
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        // A cancelled hand render means the gun is drawn by the mod's own handler instead of the
        // vanilla first-person item.
        RenderHandEvent hand = NeoForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.MAIN_HAND, new PoseStack(),
                buffers, LightTexture.FULL_BRIGHT, 1.0F, 0.0F, 0.0F, 0.0F, clientPlayer().getMainHandItem()));
        assertTrue(hand.isCanceled());
        assertTrue(buffers.vertexCount > 0, "the gun is drawn in its own pose");
        GuiGraphics gui = new GuiGraphics(Minecraft.getInstance(), buffers);
        // In first person the vanilla crosshair layer is cancelled so the gun's own crosshair can
        // replace it.
        assertTrue(NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(gui, VanillaGuiLayers.CROSSHAIR)).isCanceled());

        // Right click aims.
        gun.getItem().use(clientPlayer().level(), clientPlayer(), InteractionHand.MAIN_HAND);
        // Five client ticks give the aim zoom time to reach its final value.
        for (int i = 0; i < 5; i++) NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        // The zoom scales the configured FOV: 70 × 0.73 = 51.1.
        assertEquals(70.0 * 0.73, fov(true), 1.0E-4);
        assertEquals(70.0, fov(false), "a FOV not taken from the settings is left alone");
        Minecraft.getInstance().options.setCameraType(CameraType.THIRD_PERSON_BACK);
        // In third person the same aiming leaves the FOV at 70, and the vanilla crosshair is drawn
        // again.
        assertEquals(70.0, fov(true));
        assertFalse(NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(gui, VanillaGuiLayers.CROSSHAIR)).isCanceled());
    }

    @Test
    void othersSeeTheGunHeldLikeACrossbow() throws Exception {
        // An empty gun is enough here, since only the held item decides the pose.
        clientPlayer().setItemInHand(InteractionHand.MAIN_HAND, gun(0));
        // The stand-in applies no mixins: EpochGunPlayerPoseMixin's handler is called as its inject
        // at the head of PlayerRenderer.getArmPose would call it.
        Method handler = Class.forName("com.dralaro.mixin.EpochGunPlayerPoseMixin").getDeclaredMethod("epoch$holdGun",
                AbstractClientPlayer.class, InteractionHand.class, CallbackInfoReturnable.class);
        // The handler is looked up by name and made accessible so it can be invoked directly.
        handler.setAccessible(true);
        for (InteractionHand hand : InteractionHand.values()) {
            // The callback is cancellable so the handler can set a return value; a hand it leaves
            // alone reads back null.
            CallbackInfoReturnable<HumanoidModel.ArmPose> callback = new CallbackInfoReturnable<>("getArmPose", true);
            handler.invoke(null, clientPlayer(), hand, callback);
            // Only the main hand, which holds the gun, gets CROSSBOW_HOLD; the empty off hand is
            // left unset.
            assertEquals(hand == InteractionHand.MAIN_HAND ? HumanoidModel.ArmPose.CROSSBOW_HOLD : null, callback.getReturnValue());
        }
    }

    /**
     * Posts a FOV computation with a base of 70 and a partial tick of 1.0. configured says whether
     * that FOV came from the player's settings, which decides whether zoom applies.
     */
    private static double fov(boolean configured) {
        Minecraft minecraft = Minecraft.getInstance();
        return NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(minecraft.gameRenderer,
                minecraft.gameRenderer.getMainCamera(), 1.0, 70.0, configured)).getFOV();
    }
}
