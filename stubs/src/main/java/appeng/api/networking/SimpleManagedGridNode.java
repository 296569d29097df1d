// Stand-in for AE2: only the members this mod calls.
// A managed node: once created it forms its own grid (there are no cables here) and hands the grid its services.
package appeng.api.networking;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

// Flags, idle power and looks make no difference here.
public class SimpleManagedGridNode<T> implements IManagedGridNode {
    private final T owner;
    private final IGridNodeListener<T> listener;
    private final Map<Class<?>, IGridNodeService> services = new LinkedHashMap<>();
    private Set<Direction> exposedSides = EnumSet.allOf(Direction.class);
    private String tagName;
    private Node node;

    public SimpleManagedGridNode(T owner, IGridNodeListener<T> listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public IManagedGridNode setInWorldNode(boolean accessible) {
        return this;
    }

    @Override
    public IManagedGridNode setTagName(String tagName) {
        this.tagName = tagName;
        return this;
    }

    @Override
    public IManagedGridNode setFlags(GridFlags... flags) {
        return this;
    }

    @Override
    public IManagedGridNode setIdlePowerUsage(double usagePerTick) {
        return this;
    }

    @Override
    public IManagedGridNode setVisualRepresentation(ItemLike visualRepresentation) {
        return this;
    }

    @Override
    public <S extends IGridNodeService> IManagedGridNode addService(Class<S> serviceClass, S service) {
        services.put(serviceClass, service);
        return this;
    }

    @Override
    public IManagedGridNode setExposedOnSides(Set<Direction> directions) {
        exposedSides = EnumSet.copyOf(directions);
        return this;
    }

    @Override
    public boolean isReady() {
        return node != null;
    }

    @Override
    public void create(Level level, @Nullable BlockPos blockPos) {
        if (node != null) {
            return;
        }
        node = new Node(new SimpleGrid());
        node.grid.join(node);
        listener.onSaveChanges(owner, node);
    }

    @Override
    public void destroy() {
        if (node != null) {
            node.grid.leave(node);
            node = null;
        }
    }

    // Active once created on a powered grid (the stand-in grid has channels to spare).
    @Override
    public boolean isActive() {
        return node != null && node.grid.isPowered();
    }

    @Override
    @Nullable
    public IGridNode getNode() {
        return node;
    }

    @Override
    @Nullable
    public IGrid getGrid() {
        return node == null ? null : node.grid;
    }

    // The stand-in node has no state of its own to keep; it leaves its (empty) tag under its name.
    @Override
    public void saveToNBT(CompoundTag tag) {
        if (tagName != null) {
            tag.put(tagName, new CompoundTag());
        }
    }

    @Override
    public void loadFromNBT(CompoundTag tag) {
    }

    private final class Node implements IGridNode {
        private final SimpleGrid grid;

        private Node(SimpleGrid grid) {
            this.grid = grid;
        }

        @Override
        public IGrid getGrid() {
            return grid;
        }

        @Override
        @Nullable
        public <S extends IGridNodeService> S getService(Class<S> serviceClass) {
            return serviceClass.cast(services.get(serviceClass));
        }
    }
}
