/*
 * Tests what an active super forcefield generator keeps out. activeField places the generator,
 * records the player as its placer, fills it through its energy capability and switches it on,
 * then checks it is up with a radius of 10. Most positions in the tests are chosen around that
 * radius from the generator's centre. Brute is a hostile mob type registered once under a test
 * namespace and serves as intruder, resident, shooter and spawn. Each test drives the field with
 * level ticks or with events posted straight on the bus, then reads back cancellation, removal,
 * health, motion, stored energy and the impacts ForcefieldVisuals records.
 */
package com.dralaro.forcefield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.ModTestBase;
import com.dralaro.blockentity.SuperForcefieldBlockEntity;
import com.dralaro.client.ForcefieldVisuals;
import com.dralaro.registry.ModBlocks;
import com.dralaro.registry.ModEntities;
import com.dralaro.registry.ModItems;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDestroyBlockEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

import org.junit.jupiter.api.Test;

/** What an active forcefield keeps out, as the level's tick and the game's events meet it. */
class ForcefieldDefenceTest extends ModTestBase {

    /** A plain hostile mob; the stand-in has no hostile entity type of its own. */
    static final class Brute extends Monster {
        /**
         * 0.6 wide gives a half-width of 0.3. At 10.2 blocks from the centre the box spans 9.9 to
         * 10.5, across the radius-10 surface.
         */
        static final EntityType<Brute> TYPE = EntityType.Builder.<Brute>of(Brute::new, MobCategory.MONSTER).sized(0.6F, 1.8F).build("brute");
        static {
            // Runs once, when the class is first loaded, so the type is registered before any
            // brute is created.
            BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.fromNamespaceAndPath("epoch_test", "brute"), TYPE);
        }
        /**
         * Runs at the start of each tick, before Monster's own tick; by default it does nothing.
         */
        Runnable onTick = () -> {};

        Brute(EntityType<Brute> type, Level level) {
            super(type, level);
        }

        @Override
        public void tick() {
            onTick.run();
            super.tick();
        }
    }

    /**
     * Only builds and positions the brute; the caller decides whether and when it joins the level,
     * which matters because mobs already present when the field comes up count as residents.
     */
    static Brute brute(Vec3 at) {
        Brute brute = new Brute(Brute.TYPE, level());
        brute.setPos(at);
        return brute;
    }

    /** Placed by the player (the owner), filled through its energy capability, switched on and ticked until it is up. */
    static SuperForcefieldBlockEntity activeField(BlockPos pos) {
        level().setBlock(pos, ModBlocks.SUPER_FORCEFIELD_GENERATOR.get().defaultBlockState(), Block.UPDATE_ALL);
        BlockState state = level().getBlockState(pos);
        // Calling setPlacedBy with the player records them as the placer, which the owner checks
        // in later tests depend on.
        state.getBlock().setPlacedBy(level(), pos, state, player(), new ItemStack(ModItems.SUPER_FORCEFIELD_GENERATOR.get()));
        // Fills the generator with 20,000,000 FE through its north-face capability, enough to pay
        // upkeep and the blocking costs these tests measure.
        level().getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.NORTH).receiveEnergy(20_000_000, false);
        SuperForcefieldBlockEntity field = (SuperForcefieldBlockEntity) level().getBlockEntity(pos);
        field.handleButton(0); // the screen's on/off button
        // One tick brings the field up after the button press.
        tick(1);
        assertTrue(field.isForcefieldActive());
        assertEquals(10, field.getRadius());
        return field;
    }

    static Vec3 center(BlockPos pos) {
        // The block's centre, which every offset in these tests is measured from.
        return Vec3.atCenterOf(pos);
    }

    @Test
    void hostileMobTouchingTheDomeIsPushedAndHurtWhileResidentsAndAllowedOnesStay() {
        BlockPos pos = area();
        // Added before the field starts, so it is taken as a resident.
        Brute resident = brute(center(pos).add(3, -0.5, 0));
        assertTrue(level().addFreshEntity(resident));
        SuperForcefieldBlockEntity field = activeField(pos);
        assertTrue(field.isResident(resident));

        // Outside the radius but with its box across the surface.
        Brute intruder = brute(center(pos).add(10.2, -0.5, 0));
        Brute named = brute(center(pos).add(-10.2, -0.5, 0));
        // A custom-named hostile is let through the surface untouched.
        named.setCustomName(Component.literal("Bob"));
        assertTrue(level().addFreshEntity(intruder));
        assertTrue(level().addFreshEntity(named));
        int impacts = ForcefieldVisuals.impacts(pos).size();
        // One tick is enough for the surface check to act on both boxes that cross it.
        tick(1);

        // Pushed away along +X by more than a block per tick.
        assertTrue(intruder.getDeltaMovement().x > 1.0, "pushed outward: " + intruder.getDeltaMovement());
        // Hurt from 20 to 14 health.
        assertEquals(14.0F, intruder.getHealth());
        assertEquals(Vec3.ZERO, named.getDeltaMovement());
        assertEquals(20.0F, named.getHealth());
        assertEquals(Vec3.ZERO, resident.getDeltaMovement());
        assertEquals(20.0F, resident.getHealth());
        // The impact reached the client, on the surface toward the intruder.
        List<ForcefieldVisuals.Impact> seen = ForcefieldVisuals.impacts(pos);
        assertEquals(impacts + 1, seen.size());
        // The expected impact point is the centre plus the unit direction toward the intruder,
        // (10.2, -0.5, 0) normalised, scaled to the radius of 10.
        Vec3 facing = center(pos).add(new Vec3(10.2, -0.5, 0).normalize().scale(10));
        assertTrue(seen.getLast().position().distanceTo(facing) < 1.0E-6, "" + seen.getLast().position());
    }

    @Test
    void projectilesAndTntFromOutsideAreStoppedButNotWhatComesFromInsideOrAnAllowedIgniter() {
        BlockPos pos = area();
        SuperForcefieldBlockEntity field = activeField(pos);
        // Thirty blocks east, well outside, so a missile it owns counts as coming from outside.
        Brute shooter = brute(center(pos).add(30, 0, 0));
        level().addFreshEntity(shooter);

        Projectile incoming = ModEntities.SPACE_MARINE_MISSILE.get().create(level());
        // Starts 12 blocks east moving 3 blocks per tick inward, so it crosses the surface during
        // the tick.
        incoming.setOwner(shooter);
        incoming.setPos(center(pos).add(12, 0, 0));
        incoming.setDeltaMovement(-3, 0, 0);
        Projectile outgoing = ModEntities.SPACE_MARINE_MISSILE.get().create(level());
        // Starts 2 blocks inside with no owner and moves outward, so it is not blocked.
        outgoing.setPos(center(pos).add(0, 0, 2));
        outgoing.setDeltaMovement(0, 0, 1);
        assertTrue(level().addFreshEntity(incoming));
        assertTrue(level().addFreshEntity(outgoing));
        // Energy is sampled around one tick, so the difference is that tick's upkeep plus any
        // blocking cost.
        long before = field.getStoredEnergy();
        tick(1);
        assertTrue(incoming.isRemoved());
        assertFalse(outgoing.isRemoved());
        // Idle upkeep and 2000 for the projectile.
        assertEquals(10_000L + 2000L, before - field.getStoredEnergy());

        // Unlit by anyone, starting 10.6 west of the centre and drifting inward across the
        // surface.
        PrimedTnt tnt = new PrimedTnt(level(), center(pos).x - 10.6, center(pos).y, center(pos).z, null);
        tnt.setDeltaMovement(0.5, 0, 0);
        // Lit by the owner, with the same approach from the north, so it is let through.
        PrimedTnt ownersTnt = new PrimedTnt(level(), center(pos).x, center(pos).y, center(pos).z - 10.6, player());
        ownersTnt.setDeltaMovement(0, 0, 0.5);
        assertTrue(level().addFreshEntity(tnt));
        assertTrue(level().addFreshEntity(ownersTnt));
        before = field.getStoredEnergy();
        tick(1);
        assertTrue(tnt.isRemoved());
        assertFalse(ownersTnt.isRemoved());
        // Idle upkeep plus 1000 for the stopped TNT.
        assertEquals(10_000L + 1000L, before - field.getStoredEnergy());
    }

    @Test
    void explosionOutsideSparesTheBlocksAndEntitiesInsideButOneInsideIsNotHeldBack() {
        BlockPos pos = area();
        SuperForcefieldBlockEntity field = activeField(pos);
        BlockPos inside = pos.offset(5, 0, 0);
        // inside is 5 blocks east of the generator, outside is 13.
        BlockPos outside = pos.offset(13, 0, 0);
        Brute sheltered = brute(center(pos).add(4, -0.5, 0));
        Brute exposed = brute(center(pos).add(14, -0.5, 0));

        // Centred 12 blocks east, outside the radius. The brutes are never added to the level;
        // only the lists the event carries are filtered.
        Explosion blast = new Explosion(level(), null, center(pos).x + 12, center(pos).y, center(pos).z, 4.0F, false,
                Explosion.BlockInteraction.DESTROY, List.of(inside, outside));
        List<Entity> hit = new ArrayList<>(List.of(sheltered, exposed));
        long before = field.getStoredEnergy();
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level(), blast, hit));
        // The block inside the dome is dropped from what the blast destroys.
        assertEquals(List.of(outside), blast.getToBlow());
        assertEquals(List.of(exposed), hit);
        // Shielding this blast costs 500 FE.
        assertEquals(500L, before - field.getStoredEnergy());

        // Centred 3 blocks east, inside the dome, so nothing is removed from either list.
        Explosion within = new Explosion(level(), null, center(pos).x + 3, center(pos).y, center(pos).z, 4.0F, false,
                Explosion.BlockInteraction.DESTROY, List.of(inside));
        List<Entity> hitWithin = new ArrayList<>(List.of(sheltered));
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level(), within, hitWithin));
        assertEquals(List.of(inside), within.getToBlow());
        assertEquals(List.of(sheltered), hitWithin);
    }

    @Test
    void outsidersBreakPlaceAndClickInsideAreRefusedButTheOwnersAreNot() {
        BlockPos pos = area();
        Brute resident = brute(center(pos).add(0, -0.5, 3));
        level().addFreshEntity(resident);
        SuperForcefieldBlockEntity field = activeField(pos);
        // Button 9 switches off letting players in, so a non-owner player counts as an outsider.
        field.handleButton(9); // players are no longer let in
        assertFalse(field.isAllowPlayers());
        // A player who did not place the generator, standing 20 blocks out.
        ServerPlayer stranger = new ServerPlayer(level().getServer(), level(), new GameProfile(UUID.randomUUID(), "Alex"));
        stranger.setPos(center(pos).add(20, 0, 0));
        BlockPos inside = pos.offset(4, 0, 0);
        BlockState stone = Blocks.SMOOTH_STONE.defaultBlockState();

        assertTrue(NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level(), inside, stone, stranger)).isCanceled());
        // The same break by the owner goes ahead.
        assertFalse(NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level(), inside, stone, player())).isCanceled());
        BlockSnapshot snapshot = BlockSnapshot.create(level().dimension(), level(), inside);
        assertTrue(NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, stone, stranger)).isCanceled());
        assertFalse(NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, stone, player())).isCanceled());
        // The clicked block is outside; what is placed on its west face would land inside.
        BlockPos edge = pos.offset(11, 0, 0);
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(stranger, InteractionHand.MAIN_HAND, edge,
                new BlockHitResult(Vec3.atCenterOf(edge), Direction.WEST, edge, false))).isCanceled());
        assertFalse(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(stranger, InteractionHand.MAIN_HAND, edge,
                new BlockHitResult(Vec3.atCenterOf(edge), Direction.EAST, edge, false))).isCanceled());

        // A mob seen outside stays an outsider once it gets in; one that was inside when the field came up does not.
        Brute outsider = brute(center(pos).add(20, -0.5, 0));
        level().addFreshEntity(outsider);
        // One tick lets the field record the newcomer as seen outside.
        tick(1);
        assertTrue(field.isResident(resident));
        assertTrue(NeoForge.EVENT_BUS.post(new LivingDestroyBlockEvent(outsider, inside, stone)).isCanceled());
        outsider.setPos(center(pos).add(-3, -0.5, 0));
        // Moved 3 blocks inside, it is still refused because it was first seen outside.
        assertTrue(NeoForge.EVENT_BUS.post(new LivingDestroyBlockEvent(outsider, inside, stone)).isCanceled());
        // The resident may still break blocks inside.
        assertFalse(NeoForge.EVENT_BUS.post(new LivingDestroyBlockEvent(resident, inside, stone)).isCanceled());
    }

    @Test
    void naturalSpawnsInsideAreCancelledAndOnlyIntendedSpawnsJoinAsResidents() {
        BlockPos pos = area();
        SuperForcefieldBlockEntity field = activeField(pos);
        Vec3 in = center(pos).add(2, -0.5, 2);
        Vec3 out = center(pos).add(15, -0.5, 0);

        // A natural spawn 2 blocks in on X and Z is cancelled.
        FinalizeSpawnEvent natural = NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(brute(in), level(), in.x, in.y, in.z, MobSpawnType.NATURAL));
        assertTrue(natural.isSpawnCancelled());
        // Fifteen blocks out, the same natural spawn is allowed.
        assertFalse(NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(brute(out), level(), out.x, out.y, out.z, MobSpawnType.NATURAL)).isSpawnCancelled());

        Brute hatched = brute(in);
        // A spawn-egg spawn inside goes ahead and, once added, joins as a resident.
        assertFalse(NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(hatched, level(), in.x, in.y, in.z, MobSpawnType.SPAWN_EGG)).isCanceled());
        assertTrue(level().addFreshEntity(hatched));
        assertTrue(field.isResident(hatched));
        // A hostile that just appears inside, neither intended nor born of anything inside, is refused.
        assertFalse(level().addFreshEntity(brute(in)));
    }

    @Test
    void teleportsIntoTheDomeAreRefusedExceptCommandsAndResidents() {
        BlockPos pos = area();
        Brute resident = brute(center(pos).add(3, -0.5, 0));
        level().addFreshEntity(resident);
        SuperForcefieldBlockEntity field = activeField(pos);
        Brute outsider = brute(center(pos).add(20, -0.5, 0));
        level().addFreshEntity(outsider);
        // One tick lets the field record the outsider before it tries to teleport.
        tick(1);
        Vec3 in = center(pos).add(-2, -0.5, 0);

        // An ordinary teleport from outside to 2 blocks inside is cancelled.
        assertTrue(NeoForge.EVENT_BUS.post(new EntityTeleportEvent(outsider, in.x, in.y, in.z)).isCanceled());
        // A command teleport to the same spot is allowed.
        assertFalse(NeoForge.EVENT_BUS.post(new EntityTeleportEvent.TeleportCommand(outsider, in.x, in.y, in.z)).isCanceled());
        assertTrue(field.isResident(resident));
        // A resident may teleport within the dome.
        assertFalse(NeoForge.EVENT_BUS.post(new EntityTeleportEvent(resident, in.x, in.y, in.z)).isCanceled());
    }

    @Test
    void outsideMobsCannotTargetOrHarmThoseInside() {
        BlockPos pos = area();
        Brute resident = brute(center(pos).add(3, -0.5, 0));
        Brute neighbour = brute(center(pos).add(-3, -0.5, 0));
        level().addFreshEntity(resident);
        level().addFreshEntity(neighbour);
        // Both mobs are added before the field comes up, so both count as residents.
        activeField(pos);
        Brute outsider = brute(center(pos).add(20, -0.5, 0));
        // other is never added to the level and lies outside, so it is a valid target.
        Brute other = brute(center(pos).add(22, -0.5, 0));
        level().addFreshEntity(outsider);

        outsider.setTarget(resident);
        // Targeting a resident from outside is refused, leaving no target.
        assertNull(outsider.getTarget());
        outsider.setTarget(other);
        assertSame(other, outsider.getTarget());

        // A harmful effect held directly rather than registered, so the test does not depend on
        // any vanilla harmful effect.
        Holder<MobEffect> poison = Holder.direct(new MobEffect(MobEffectCategory.HARMFUL, 0x4E9331) {});
        // A harmful effect from the outsider is refused, while a beneficial one from the same
        // source still applies.
        assertFalse(resident.addEffect(new MobEffectInstance(poison, 100, 0), outsider));
        assertTrue(resident.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 100, 0), outsider));
        // The same harmful effect from a fellow resident is allowed and stays on the target.
        assertTrue(resident.addEffect(new MobEffectInstance(poison, 100, 0), neighbour));
        assertNotNull(resident.getEffect(poison));
    }
}
