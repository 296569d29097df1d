// Stand-in for AE2: only the members this mod calls.
package appeng.api.networking;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public interface IManagedGridNode {
    IManagedGridNode setInWorldNode(boolean accessible);

    IManagedGridNode setTagName(String tagName);

    IManagedGridNode setFlags(GridFlags... flags);

    IManagedGridNode setIdlePowerUsage(double usagePerTick);

    IManagedGridNode setVisualRepresentation(ItemLike visualRepresentation);

    <T extends IGridNodeService> IManagedGridNode addService(Class<T> serviceClass, T service);

    IManagedGridNode setExposedOnSides(Set<Direction> directions);

    boolean isReady();

    void create(Level level, @Nullable BlockPos blockPos);

    void destroy();

    boolean isActive();

    @Nullable
    IGridNode getNode();

    @Nullable
    IGrid getGrid();

    void saveToNBT(CompoundTag tag);

    void loadFromNBT(CompoundTag tag);
}
