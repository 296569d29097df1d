// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    // The first block on the entity's path this tick, or the nearest entity before it.
    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        Level level = projectile.level();
        Vec3 delta = projectile.getDeltaMovement();
        Vec3 start = projectile.position();
        Vec3 end = start.add(delta);
        HitResult result = level.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (result.getType() != HitResult.Type.MISS) end = result.getLocation();
        EntityHitResult entityHit = getEntityHitResult(level, projectile, start, end, projectile.getBoundingBox().expandTowards(delta).inflate(1.0), filter, 0.3F);
        return entityHit != null ? entityHit : result;
    }

    // The entity in the box, other than the shooter and accepted by the filter, whose box (grown by
    // margin) the segment start..end meets first.
    public static EntityHitResult getEntityHitResult(Level level, Entity shooter, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter, float margin) {
        double best = Double.MAX_VALUE;
        EntityHitResult found = null;
        for (Entity entity : level.getEntitiesOfClass(Entity.class, box, e -> e != shooter && filter.test(e))) {
            AABB bounds = entity.getBoundingBox().inflate(margin);
            Vec3 at = bounds.contains(start) ? start : bounds.clip(start, end).orElse(null);
            if (at == null) continue;
            double distance = start.distanceToSqr(at);
            if (distance < best) {
                best = distance;
                found = new EntityHitResult(entity, at);
            }
        }
        return found;
    }
}
