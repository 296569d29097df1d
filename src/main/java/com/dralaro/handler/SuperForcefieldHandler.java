/*
 * Enforces forcefield protection on the server by answering game events: generators register into
 * a set and into ForcefieldIndex, and each handler takes nearby candidate shields, rechecks that
 * each is loaded, in the same level and active, then tests the position against its sphere. Entry
 * of blocks, projectiles, explosions, teleports, spawns, targeting and harmful effects is refused
 * unless the source is inside the dome or ForcefieldTargetingUtil allows the living entity. The
 * origin of each new entity is kept in ORIGINS so later ticks can judge where it came from.
 * onFinalizeSpawn marks deliberate spawns that onEntityJoinLevel then consumes, and
 * onServerStopped clears all shared state.
 */
package com.dralaro.handler;

import com.dralaro.api.ForcefieldSpawnCheckEvent;
import com.dralaro.blockentity.SuperForcefieldBlockEntity;
import com.dralaro.util.ForcefieldTargetingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDestroyBlockEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.block.CreateFluidSourceEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Server-side event handlers that enforce Super Forcefield protection.
 */
public class SuperForcefieldHandler {

    /**
     * Generators walked by handlers that scan every shield in a level rather than asking the
     * spatial index; a concurrent key set so register and unregister can run while a loop over it
     * is in progress.
     */
    private static final Set<SuperForcefieldBlockEntity> ACTIVE_GENERATORS = ConcurrentHashMap.newKeySet();
    
    /**
     * Shields each deliberately spawned mob was placed inside, filled by onFinalizeSpawn and
     * removed by onEntityJoinLevel; weak keys let a mob that never joins be collected.
     */
    private static final Map<LivingEntity, Set<SuperForcefieldBlockEntity>> INTENTIONAL_SPAWNS = new WeakHashMap<>();
    /**
     * Level, position and owner each entity came from, recorded when it joins and read by
     * interceptIncoming; weak keys drop entries with their entities.
     */
    private static final Map<Entity, ForcefieldSources.Source> ORIGINS = new WeakHashMap<>();

    public static void register(SuperForcefieldBlockEntity be) {
        // Only server-side generators are tracked; a generator with no level yet is skipped and
        // must register again later to be protected.
        if (be != null && be.getLevel() != null && !be.getLevel().isClientSide()) {
            ACTIVE_GENERATORS.add(be);
            ForcefieldIndex.register(be);
        }
    }

    public static void unregister(SuperForcefieldBlockEntity be) {
        if (be != null) {
            ACTIVE_GENERATORS.remove(be);
            ForcefieldIndex.remove(be);
        }
    }

    /**
     * Drops every static reference so generators and entities from the stopped server cannot leak
     * into the next one in the same process.
     */
    public static void onServerStopped(ServerStoppedEvent event) {
        ACTIVE_GENERATORS.clear();
        INTENTIONAL_SPAWNS.clear();
        ORIGINS.clear();
        ForcefieldIndex.clear();
    }

    /**
     * Index candidates are rechecked here. The test uses block centres: radius 10 at block
     * (0,64,0) has centre (0.5,64.5,0.5); pos (6,64,8) has centre (6.5,64.5,8.5), squared distance
     * 36+64=100 ≤ 100, so that shield is returned.
     */
    public static SuperForcefieldBlockEntity getActiveShieldContaining(Level level, BlockPos pos) {
        if (level == null || pos == null) return null;
        Vec3 centerPos = Vec3.atCenterOf(pos);
        for (SuperForcefieldBlockEntity be : ForcefieldIndex.at(level, pos)) {
            if (!be.isRemoved() && be.getLevel() == level && be.isForcefieldActive()) {
                Vec3 beCenter = Vec3.atCenterOf(be.getBlockPos());
                double radius = be.getRadius();
                if (centerPos.distanceToSqr(beCenter) <= radius * radius) return be;
            }
        }
        return null;
    }

    /** True when a straight-line movement crosses an active dome boundary. */
    public static boolean crossesForcefieldBoundary(Level level, Vec3 start, Vec3 end) {
        // A dome is crossed either when one endpoint is inside and the other is not, or when both
        // are outside but the closest point of the segment lies inside. With the centre at the
        // origin, radius 2 and a segment from (-5,0,0) to (5,0,0), t = 50/100 = 0.5, the closest
        // point is the centre, so the result is true.
        Vec3 segment = end.subtract(start);
        double lengthSquared = segment.lengthSqr();
        for (var shield : ForcefieldIndex.within(level, new AABB(start, end).inflate(1.0))) {
            if (!shield.isRemoved() && shield.getLevel() == level && shield.isForcefieldActive()) {
                Vec3 center = Vec3.atCenterOf(shield.getBlockPos());
                double radiusSquared = shield.getRadius() * shield.getRadius();
                boolean startInside = start.distanceToSqr(center) < radiusSquared;
                boolean endInside = end.distanceToSqr(center) < radiusSquared;
                if (startInside != endInside) return true;
                // The projection is skipped for a zero-length segment to avoid dividing by zero;
                // such a segment only counts via the endpoint check.
                if (!startInside && lengthSquared > 0.0) {
                    double t = Math.max(0.0, Math.min(1.0, center.subtract(start).dot(segment) / lengthSquared));
                    if (start.add(segment.scale(t)).distanceToSqr(center) < radiusSquared) return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds a shield whose 20-block band just outside the dome holds the position. With radius 10,
     * a squared distance above 100 and at most 900 matches; inside the dome itself does not.
     */
    public static SuperForcefieldBlockEntity getShieldWithSurveillance(Level level, Vec3 pos) {
        if (level == null || pos == null) return null;
        for (var be : ForcefieldIndex.within(level, new AABB(pos, pos).inflate(20.0))) {
            if (!be.isRemoved() && be.getLevel() == level && be.isForcefieldActive()) {
                Vec3 center = Vec3.atCenterOf(be.getBlockPos());
                double r = be.getRadius();
                double rSurv = r + 20.0;
                double distSqr = pos.distanceToSqr(center);
                if (distSqr > r * r && distSqr <= rSurv * rSurv) return be;
            }
        }
        return null;
    }

    public static void onEntityTickPre(EntityTickEvent.Pre event) {
        Entity entity = event.getEntity();
        // A tick already cancelled by another listener is left alone, so nothing is intercepted or
        // observed for it.
        if (entity == null || entity.level().isClientSide() || event.isCanceled()) return;

        // An intercepted entity was discarded in interceptIncoming, so its tick is cancelled and
        // it is never pushed as a source.
        if (interceptIncoming(entity)) {
            event.setCanceled(true);
            return;
        }

        // Marks this entity as the current source during its tick; onEntityTickPost pops it, and
        // isTickBlockChangeDenied and onEntityJoinLevel read it through
        // ForcefieldSources.current().
        ForcefieldSources.pushEntity(entity);

        if (entity instanceof LivingEntity living) {
            for (var shield : ACTIVE_GENERATORS) {
                if (shield.isRemoved() || shield.getLevel() != living.level() || !shield.isForcefieldActive()) continue;
                double rSurv = shield.getRadius() + 20.0;
                // Residents stay observed at any distance;
                // non-residents are only observed inside the surveillance radius.
                if (shield.isResident(living) || living.position().distanceToSqr(Vec3.atCenterOf(shield.getBlockPos())) <= rSurv * rSurv) {
                    shield.observeResident(living);
                }
            }
        }
    }

    public static void onEntityTickPost(EntityTickEvent.Post event) {
        ForcefieldSources.popEntity(event.getEntity());
    }

    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity actor = event.getEntity();
        LivingEntity target = event.getNewAboutToBeSetTarget();
        // A mob may not pick a target standing on a block that a shield would protect from that
        // mob; the new target is cleared as well as the event cancelled.
        if (target != null && !actor.level().isClientSide() && isExternalBlockChangeDenied(actor.level(), actor, target.blockPosition())) {
            event.setNewAboutToBeSetTarget(null);
            event.setCanceled(true);
        }
    }

    public static void onMobEffectApplicable(MobEffectEvent.Applicable event) {
        LivingEntity target = event.getEntity();
        Entity source = event.getEffectSource();
        if (source == null || target.level().isClientSide()) return;
        // Beneficial and neutral effects always pass; only harmful ones with a known source entity
        // are screened.
        if (event.getEffectInstance().getEffect().value().getCategory() != MobEffectCategory.HARMFUL) return;
        if (!isExternalBlockChangeDenied(target.level(), source, target.blockPosition())) return;
        event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
        // The effect is already refused; this loop only finds the first shield that rejects the
        // source to draw the impact at its surface, on the line from the centre towards the
        // source.
        for (var shield : ForcefieldIndex.at(target.level(), target.blockPosition())) {
            if (sourceRejectedBy(shield, target.level(), source.level(), source.position(), source, target.blockPosition())) {
                Vec3 c = Vec3.atCenterOf(shield.getBlockPos());
                shield.showImpact(c.add(source.position().subtract(c).normalize().scale(shield.getRadius())));
                break;
            }
        }
    }

    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        Level level = event.getLevel();
        if (level.isClientSide()) return;

        List<BlockPos> affectedBlocks = event.getAffectedBlocks();
        List<Entity> affectedEntities = event.getAffectedEntities();
        // Nothing to protect when the blast touches no blocks and no entities.
        if (affectedBlocks.isEmpty() && affectedEntities.isEmpty()) return;

        // Blocks are handled before entities, so protected positions are already gone from the
        // blast list when entity filtering starts.
        protectExplosionBlocks(level, event.getExplosion());

        Vec3 explosionCenter = event.getExplosion().center();

        for (SuperForcefieldBlockEntity be : ACTIVE_GENERATORS) {
            if (be.isRemoved() || be.getLevel() != level || !be.isForcefieldActive()) continue;

            Vec3 shieldCenter = Vec3.atCenterOf(be.getBlockPos());
            double radius = be.getRadius();
            double radiusSqr = radius * radius;

            double distToExpSqr = explosionCenter.distanceToSqr(shieldCenter);
            LivingEntity owner = event.getExplosion().getIndirectSourceEntity();
            // Entities are shielded only from blasts outside the dome whose indirect source, if
            // any, is not allowed; a blast inside the dome reaches everything.
            if (distToExpSqr <= radiusSqr
                    || (owner != null && ForcefieldTargetingUtil.isEntityAllowed(level, owner, be, null))) {
                continue;
            }

            // Any entity whose box merely touches the sphere is spared, even if most of it sticks
            // out.
            affectedEntities.removeIf(entity -> intersectsSphere(shieldCenter, radius, entity.getBoundingBox()));
        }
    }

    public static void protectExplosionBlocks(Level level, Explosion explosion) {
        // Callable on its own, so it also guards the client side and an empty block list.
        if (level.isClientSide() || explosion.getToBlow().isEmpty()) return;
        Vec3 source = explosion.center();
        Entity actor = explosion.getDirectSourceEntity();
        for (SuperForcefieldBlockEntity shield : ACTIVE_GENERATORS) {
            if (shield.getLevel() != level) continue;
            int before = explosion.getToBlow().size();
            // Each shield in turn strips the positions it protects from the explosion's own
            // mutable list, so later shields only see what is left.
            explosion.getToBlow().removeIf(pos -> sourceRejectedBy(shield, level, level, source, actor, pos));
            int saved = before - explosion.getToBlow().size();
            if (saved > 0) {
                // Each saved block costs 500 energy: four protected blocks take 2000 from that
                // shield.
                shield.consumeEnergy(saved * 500L);
                Vec3 c = Vec3.atCenterOf(shield.getBlockPos());
                shield.showImpact(c.add(source.subtract(c).normalize().scale(shield.getRadius())));
            }
        }
    }

    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        Level level = event.getLevel();
        if (level.isClientSide()) return;

        Entity entity = event.getEntity();
        if (entity == null) return;

        // Captured before the branches so it reflects whichever entity is ticking when this one is
        // created.
        ForcefieldSources.Source context = ForcefieldSources.current();
        // Projectiles are recorded at their spawn point with their owner; TNT and clouds with an
        // owner are recorded at that owner's position, so a charge lit inside the dome counts as
        // coming from inside.
        if (entity instanceof Projectile projectile) ORIGINS.put(entity, new ForcefieldSources.Source(level, entity.position(), projectile.getOwner()));
        else if (entity instanceof PrimedTnt tnt && tnt.getOwner() != null) ORIGINS.put(entity, new ForcefieldSources.Source(tnt.getOwner().level(), tnt.getOwner().position(), tnt.getOwner()));
        else if (entity instanceof AreaEffectCloud cloud && cloud.getOwner() != null) ORIGINS.put(entity, new ForcefieldSources.Source(cloud.getOwner().level(), cloud.getOwner().position(), cloud.getOwner()));
        else ORIGINS.put(entity, context != null ? context : new ForcefieldSources.Source(level, entity.position(), null));

        // Taken out of the map on every join, including loads from disk, so the marker from
        // onFinalizeSpawn is used once and never lingers.
        Set<SuperForcefieldBlockEntity> intentional = (entity instanceof LivingEntity l) ? INTENTIONAL_SPAWNS.remove(l) : null;
        // Reloaded mobs are not screened; they are recorded as residents of each active shield in
        // this level, counting as inside only if within the radius and not carrying that shield's
        // tag, built from its position and dimension.
        if (event.loadedFromDisk()) {
            if (entity instanceof LivingEntity l) for (var b : ACTIVE_GENERATORS) if (!b.isRemoved() && b.getLevel() == level && b.isForcefieldActive()) {
                String suffix = b.getBlockPos().asLong() + "_" + level.dimension().location();
                boolean inside = l.position().distanceToSqr(Vec3.atCenterOf(b.getBlockPos())) <= (double) b.getRadius() * b.getRadius();
                b.recordResident(l, inside && !l.getTags().contains("ef_out_" + suffix));
            }
            return;
        }
        // Other mods may veto anything whose box touches a dome through ForcefieldSpawnCheckEvent;
        // a rejection cancels the join before any per-shield rule runs.
        if (intersectsActiveShield(level, entity.getBoundingBox())) {
            ForcefieldSpawnCheckEvent policy = new ForcefieldSpawnCheckEvent(entity);
            NeoForge.EVENT_BUS.post(policy);
            if (policy.isRejected()) { event.setCanceled(true); return; }
        }
        Vec3 pos = entity.position();

        for (var be : ForcefieldIndex.within(level, entity.getBoundingBox())) {
            if (be.isRemoved() || be.getLevel() != level || !be.isForcefieldActive()) continue;
            Vec3 center = Vec3.atCenterOf(be.getBlockPos());
            double r = be.getRadius();
            if (pos.distanceToSqr(center) <= r * r) {
                if (entity instanceof LivingEntity l) {
                    // A mob counts as born inside when the entity ticking at its creation was in
                    // the same level, inside this dome, and not itself rejected by the shield for
                    // the mob's block.
                    boolean internalBirth = context != null && context.level() == level
                        && context.position().distanceToSqr(center) <= r * r
                        && !sourceRejectedBy(be, level, context.level(), context.position(), context.entity(), l.blockPosition());
                    // Internal and deliberate births become residents of that shield and skip the
                    // allow check for it; other shields containing the mob still apply theirs.
                    if (internalBirth || (intentional != null && intentional.contains(be))) {
                        be.recordResident(l, true);
                        continue;
                    }
                    if (!ForcefieldTargetingUtil.isEntityAllowed(level, l, be, null)) {
                        event.setCanceled(true);
                        return;
                    }
                } else if (isTickBlockChangeDenied(level, entity.blockPosition())) {
                    event.setCanceled(true);
                    return;
                }
            }
        }
    }

    /**
     * Screens only projectiles, falling blocks, primed TNT and area effect clouds; any other
     * entity returns false at once.
     */
    private static boolean interceptIncoming(Entity entity) {
        boolean projectile = entity instanceof Projectile;
        boolean falling = entity instanceof FallingBlockEntity;
        boolean tnt = entity instanceof PrimedTnt;
        boolean cloud = entity instanceof AreaEffectCloud;
        if (!projectile && !falling && !tnt && !cloud) return false;
        // Entities that joined without a recorded origin are treated as originating where they are
        // now, with no owner.
        ForcefieldSources.Source source = ORIGINS.computeIfAbsent(entity, e -> new ForcefieldSources.Source(e.level(), e.position(), null));
        Vec3 start = entity.position();
        // Candidates come from the box stretched along this tick's motion, so fast movers that
        // jump over a thin boundary are still found.
        for (var shield : ForcefieldIndex.within(entity.level(), entity.getBoundingBox().expandTowards(entity.getDeltaMovement()))) {
            // Shields with projectile destruction off let projectiles through but still stop the
            // other three kinds.
            if (shield.isRemoved() || shield.getLevel() != entity.level() || !shield.isForcefieldActive() || projectile && !shield.isDestroyProjectiles()) continue;
            Vec3 c = Vec3.atCenterOf(shield.getBlockPos());
            double r = shield.getRadius();
            // Anything that started inside this dome may leave or move within it; non-projectiles
            // whose living source is allowed by the shield also pass. Allowed owners do not exempt
            // projectiles.
            if (source.level() == entity.level() && source.position().distanceToSqr(c) <= r * r
                    || !projectile && source.entity() instanceof LivingEntity s && ForcefieldTargetingUtil.isEntityAllowed(entity.level(), s, shield, null)) continue;
            boolean touches = intersectsSweptSphere(c, r, entity.getBoundingBox(), entity.getDeltaMovement());
            // Clouds are judged by their centre point within the radius instead of the swept box.
            if (cloud && entity instanceof AreaEffectCloud gas) touches = gas.position().distanceTo(c) <= r;
            if (!touches) continue;
            // Projectiles cost 2000 energy, the rest 1000; a shield holding less than the cost
            // lets the entity through and the next candidate is tried.
            long cost = projectile ? 2000L : 1000L;
            if (shield.getStoredEnergy() < cost) continue;
            shield.consumeEnergy(cost);
            Vec3 direction = start.subtract(c).normalize();
            shield.showImpact(c.add(direction.scale(r)));
            // Discarded here so the caller only needs to cancel the tick.
            entity.discard();
            return true;
        }
        return false;
    }

    public static void onEntityTeleport(EntityTeleportEvent event) {
        // Command teleports are never blocked.
        if (event instanceof EntityTeleportEvent.TeleportCommand) return;
        if (isTeleportDenied(event.getEntity(), event.getEntity().level(), event.getTarget())) {
            event.setCanceled(true);
        }
    }

    public static boolean isTeleportDenied(Entity entity, Level destinationLevel, Vec3 destination) {
        if (!(entity instanceof LivingEntity living) || living.level().isClientSide()) return false;
        Vec3 source = living.position();
        // The destination box is the current box shifted by the travel offset, so its size matches
        // the entity.
        AABB destinationBounds = living.getBoundingBox().move(destination.subtract(source));
        for (var shield : ForcefieldIndex.within(destinationLevel, destinationBounds)) {
            if (shield.isRemoved() || shield.getLevel() != destinationLevel || !shield.isForcefieldActive()) continue;
            Vec3 c = Vec3.atCenterOf(shield.getBlockPos());
            // Within the same level, residents and entities already inside the dome may move
            // anywhere; arriving from another level gets no such exemption.
            if (living.level() == destinationLevel) {
                if (shield.isResident(living)) shield.observeResident(living);
                if (shield.isResident(living) || source.distanceToSqr(c) <= (double) shield.getRadius() * shield.getRadius()) continue;
            }
            // Denied only when the destination box touches the dome and the shield does not allow
            // this living entity.
            if (intersectsSphere(c, shield.getRadius(), destinationBounds)
                    && !ForcefieldTargetingUtil.isEntityAllowed(destinationLevel, living, shield, null)) {
                return true;
            }
        }
        return false;
    }

    /** Checks a block change caused by an entity against the shields covering the target. */
    public static boolean isExternalBlockChangeDenied(Level level, Entity actor, BlockPos target) {
        // A change with no known actor is never denied by this check.
        if (actor == null) return false;
        return isSourceChangeDenied(level, actor.level(), actor.position(), actor, target);
    }

    /** True when any shield covering the target rejects a change coming from the given source. */
    public static boolean isSourceChangeDenied(Level targetLevel, Level sourceLevel, Vec3 source, Entity actor, BlockPos target) {
        // A missing source position means no check, so the change is allowed.
        if (targetLevel.isClientSide() || source == null) return false;
        for (var shield : ForcefieldIndex.at(targetLevel, target)) {
            if (sourceRejectedBy(shield, targetLevel, sourceLevel, source, actor, target)) return true;
        }
        return false;
    }

    /**
     * The core rule shared by block, effect, explosion and spawn checks: returns false at once
     * when the target block's box does not touch the dome.
     */
    private static boolean sourceRejectedBy(SuperForcefieldBlockEntity shield, Level targetLevel, Level sourceLevel, Vec3 source, Entity actor, BlockPos target) {
        if (shield.isRemoved() || !shield.isForcefieldActive()) return false;
        Vec3 c = Vec3.atCenterOf(shield.getBlockPos());
        double r2 = (double) shield.getRadius() * shield.getRadius();
        if (!intersectsSphere(c, shield.getRadius(), new AABB(target))) return false;
        if (sourceLevel == targetLevel) {
            // A same-level source inside the dome may change things, unless it is a living
            // non-resident carrying this shield's tag. Sources in another level never get this
            // pass.
            boolean allowedTransit = source.distanceToSqr(c) <= r2 && (!(actor instanceof LivingEntity l)
                || shield.isResident(l) || !l.getTags().contains("ef_out_" + shield.getBlockPos().asLong() + "_" + targetLevel.dimension().location()));
            if (allowedTransit) return false;
        }
        // Any outside source is rejected unless it is a living entity the shield allows;
        // non-living actors and a null actor are always rejected here.
        return !(actor instanceof LivingEntity livingActor && ForcefieldTargetingUtil.isEntityAllowed(targetLevel, livingActor, shield, null));
    }

    /** Checks a block change against the source currently being ticked, if any. */
    public static boolean isTickBlockChangeDenied(Level level, BlockPos pos) {
        // Denied only if some entity is currently being ticked and a shield rejects it; with no
        // ticking source the change passes.
        ForcefieldSources.Source source = ForcefieldSources.current();
        return source != null && isSourceChangeDenied(level, source.level(), source.position(), source.entity(), pos);
    }

    public static void onLivingDestroyBlock(LivingDestroyBlockEvent event) {
        Level level = event.getEntity().level();
        if (level.isClientSide()) return;
        BlockPos pos = event.getPos();
        if (isExternalBlockChangeDenied(level, event.getEntity(), pos)) event.setCanceled(true);
    }

    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof Level level && isExternalBlockChangeDenied(level, event.getPlayer(), event.getPos())) event.setCanceled(true);
    }

    public static void onEntityPlace(BlockEvent.EntityPlaceEvent event) {
        // Placements with an entity are judged by that entity; without one, by the current ticking
        // source.
        if (event.getLevel() instanceof Level level && (event.getEntity() != null
                ? isExternalBlockChangeDenied(level, event.getEntity(), event.getPos())
                : isTickBlockChangeDenied(level, event.getPos()))) {
            event.setCanceled(true);
        }
    }

    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Both the clicked block and the block on the clicked face are checked: clicking the top
        // face of a block at y 64 also checks y 65, where a placement would land.
        BlockPos target = event.getFace() == null ? event.getPos() : event.getPos().relative(event.getFace());
        if (isExternalBlockChangeDenied(event.getLevel(), event.getEntity(), event.getPos())
                || isExternalBlockChangeDenied(event.getLevel(), event.getEntity(), target)) {
            event.setCanceled(true);
        }
    }

    public static void onNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
    }

    public static void onFluidPlaceBlock(BlockEvent.FluidPlaceBlockEvent event) {
        if (event.getLevel() instanceof Level level && isTickBlockChangeDenied(level, event.getPos())) event.setCanceled(true);
    }

    public static void onCreateFluidSource(CreateFluidSourceEvent event) {
        // Blocks creation of a new fluid source block rather than cancelling the event.
        if (isTickBlockChangeDenied(event.getLevel(), event.getPos())) event.setCanConvert(false);
    }

    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        MobSpawnType spawnType = event.getSpawnType();
        // Deliberate spawns are not blocked here; the shields holding the spawn position are
        // remembered so onEntityJoinLevel can make the mob their resident.
        if (spawnType == MobSpawnType.SPAWN_EGG || spawnType == MobSpawnType.DISPENSER || spawnType == MobSpawnType.BUCKET || spawnType == MobSpawnType.COMMAND) {
            Set<SuperForcefieldBlockEntity> shields = ConcurrentHashMap.newKeySet();
            for (var be : ForcefieldIndex.within(event.getLevel().getLevel(), event.getEntity().getBoundingBox())) {
                if (!be.isRemoved() && be.getLevel() == event.getLevel().getLevel() && be.isForcefieldActive()) {
                    if (event.getEntity().position().distanceToSqr(Vec3.atCenterOf(be.getBlockPos())) <= (double) be.getRadius() * be.getRadius()) {
                        shields.add(be);
                    }
                }
            }
            // Only mobs spawned inside at least one shield are stored, keeping the map small.
            if (!shields.isEmpty()) {
                INTENTIONAL_SPAWNS.put(event.getEntity(), shields);
            }
        } else if (spawnType != null && isNaturalSpawn(spawnType)) {
            ServerLevelAccessor levelAccessor = event.getLevel();
            if (levelAccessor == null) return;
            ServerLevel serverLevel = levelAccessor.getLevel();
            if (serverLevel.isClientSide()) return;
            Vec3 spawnPos = new Vec3(event.getX(), event.getY(), event.getZ());
            if (isInsideActiveShield(serverLevel, spawnPos)) {
                event.setSpawnCancelled(true);
                event.setCanceled(true);
            }
        }
    }

    /**
     * Spawn types counted as natural: natural, chunk generation, structure, reinforcement and
     * patrol; null and every other type are not.
     */
    public static boolean isNaturalSpawn(MobSpawnType type) {
        if (type == null) return false;
        return switch (type) {
            case NATURAL, CHUNK_GENERATION, STRUCTURE, REINFORCEMENT, PATROL -> true;
            default -> false;
        };
    }

    /**
     * Clamping the centre into the box gives the box point nearest to it. Box 0..1 on every axis
     * with centre (3,0.5,0.5) gives (1,0.5,0.5), distance 2, so radius 2 intersects.
     */
    public static boolean intersectsSphere(Vec3 center, double radius, AABB bounds) {
        double x = Math.clamp(center.x, bounds.minX, bounds.maxX);
        double y = Math.clamp(center.y, bounds.minY, bounds.maxY);
        double z = Math.clamp(center.z, bounds.minZ, bounds.maxZ);
        return center.distanceToSqr(new Vec3(x, y, z)) <= radius * radius;
    }

    /** Swept sphere/box test for the complete tick movement vector, not merely its endpoints. */
    public static boolean intersectsSweptSphere(Vec3 center, double radius, AABB box, Vec3 movement) {
        // Checks the start and end positions first, then times between them.
        if (intersectsSphere(center, radius, box) || intersectsSphere(center, radius, box.move(movement))) return true;
        double[] c = {center.x, center.y, center.z};
        double[] lo = {box.minX, box.minY, box.minZ};
        double[] hi = {box.maxX, box.maxY, box.maxZ};
        double[] v = {movement.x, movement.y, movement.z};
        ArrayList<Double> breaks = new ArrayList<>();
        breaks.add(0.0); breaks.add(1.0);
        // Collects the times in (0,1) at which a box face passes the centre on an axis. Moving x
        // by 10 with box x 0..1 and centre x 5 gives breaks 0.4 and 0.5.
        for (int axis = 0; axis < 3; axis++) {
            if (v[axis] == 0.0) continue;
            for (double bound : new double[] {lo[axis], hi[axis]}) {
                double t = (c[axis] - bound) / v[axis];
                if (t > 0.0 && t < 1.0) breaks.add(t);
            }
        }
        breaks.sort(Double::compare);
        // Within each interval every axis either covers the centre or has a fixed nearest face, so
        // squared distance is a quadratic in time, minimised at -b/a.
        for (int i = 1; i < breaks.size(); i++) {
            double start = breaks.get(i - 1), end = breaks.get(i), u = (start + end) / 2.0;
            double a = 0.0, b = 0.0;
            for (int axis = 0; axis < 3; axis++) {
                double min = lo[axis] + v[axis] * u, max = hi[axis] + v[axis] * u;
                if (c[axis] >= min && c[axis] <= max) continue; // contributes zero distance
                double distance = (c[axis] < min ? lo[axis] : hi[axis]) - c[axis];
                a += v[axis] * v[axis]; b += v[axis] * distance;
            }
            // Once all contributions are zero for the whole interval the midpoint is an exact intersection.
            double time = a == 0.0 ? u : Math.clamp(-b / a, start, end);
            if (intersectsSphere(center, radius, box.move(movement.scale(time)))) return true;
        }
        return false;
    }

    /**
     * True when the box touches any active dome in the level, even if the box's centre is outside
     * it.
     */
    public static boolean intersectsActiveShield(Level level, AABB bounds) {
        for (var shield : ForcefieldIndex.within(level, bounds)) {
            if (!shield.isRemoved() && shield.getLevel() == level && shield.isForcefieldActive()
                && intersectsSphere(Vec3.atCenterOf(shield.getBlockPos()), shield.getRadius(), bounds)) return true;
        }
        return false;
    }

    public static boolean isInsideActiveShield(Level level, Vec3 pos) {
        // Candidates come from the block holding the point, but the distance test uses the exact
        // point rather than the block centre.
        for (var be : ForcefieldIndex.at(level, BlockPos.containing(pos))) {
            if (!be.isRemoved() && be.getLevel() == level && be.isForcefieldActive()) {
                Vec3 center = Vec3.atCenterOf(be.getBlockPos());
                double radius = be.getRadius();
                if (pos.distanceToSqr(center) <= radius * radius) return true;
            }
        }
        return false;
    }
}
