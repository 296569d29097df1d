// Stand-in for AE2: only the members this mod calls.
package appeng.api.parts;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class PartHelper {
    private PartHelper() {}

    @Nullable
    public static IPartHost getPartHost(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof IPartHost host ? host : null;
    }
}
