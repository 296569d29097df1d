// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

// An explosion as the detonate event sees it: its centre, its source and the blocks it would blow.
public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;
    private final Explosion.BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow;

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, boolean fire, Explosion.BlockInteraction blockInteraction, List<BlockPos> positions) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
        this.toBlow = new ArrayList<>(positions);
    }

    public Vec3 center() {
        return new Vec3(x, y, z);
    }

    @Nullable
    public Entity getDirectSourceEntity() {
        return source;
    }

    // Who is behind the blast: the igniter of TNT, a living source itself, or a projectile's living owner.
    @Nullable
    public LivingEntity getIndirectSourceEntity() {
        if (source instanceof PrimedTnt tnt) return tnt.getOwner();
        if (source instanceof LivingEntity living) return living;
        if (source instanceof Projectile projectile && projectile.getOwner() instanceof LivingEntity owner) return owner;
        return null;
    }

    public List<BlockPos> getToBlow() {
        return toBlow;
    }

    public enum BlockInteraction {
        DESTROY
    }
}
