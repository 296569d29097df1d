// Stand-in for Jade: only the members this mod calls.
package snownee.jade.api;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public interface Accessor<T extends HitResult> {
    Level getLevel();
}
