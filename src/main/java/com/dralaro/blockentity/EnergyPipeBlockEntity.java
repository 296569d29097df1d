/*
 * Pipe block entity that forwards all Forge Energy calls to one EnergyPipeNetwork shared by every
 * pipe connected face to face. Networks are built lazily on the server by a breadth-first flood
 * fill and are invalidated when a neighbour changes or the pipe is removed. On invalidation each
 * member keeps its share of the pooled energy in localStoredEnergy until a rebuild pools it again.
 * Each tick the pipe at the first position of the network's pipe set drives distribution, and each
 * ticking pipe syncs its LIT state with the network; saved NBT holds only this pipe's share.
 */
package com.dralaro.blockentity;

import com.dralaro.block.EnergyPipeBlock;
import com.dralaro.registry.ModBlockEntities;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * The entity is its own capability: getEnergyStorage returns this, and every method goes through
 * getNetwork.
 */
public class EnergyPipeBlockEntity extends BlockEntity implements IEnergyStorage {
    public static final int CAPACITY_PER_PIPE = EnergyPipeNetwork.BUFFER_PER_PIPE;
    public static final int MAX_TRANSFER = EnergyPipeNetwork.MAX_TRANSFER;

    /**
     * Shared by reference with all members; null between invalidation or removal and the next
     * rebuild.
     */
    private EnergyPipeNetwork network;
    /**
     * Holds energy only while no network owns it, after freezeEnergy or a load; rebuildNetwork
     * moves it into the pool and zeroes it.
     */
    private int localStoredEnergy = 0;

    public EnergyPipeBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.ENERGY_PIPE.get(), pos, blockState);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, EnergyPipeBlockEntity pipe) {
        // Whichever pipe rebuilds first assigns the new network to the whole connected group, so
        // the others find it valid and skip their own rebuild.
        if (pipe.network == null || !pipe.network.isValid()) pipe.rebuildNetwork(level);
        // Only one pipe per network drives the distribution
        if (pipe.isMaster()) pipe.network.tick(level);
        EnergyPipeNetwork current = pipe.network;
        BlockState currentState = pipe.getBlockState();
        if (current == null || pipe.isRemoved()) return;
        // Stays lit while the pool holds energy or for a few ticks after a transfer, so a pipe
        // that just emptied still shows activity.
        boolean lit = current.hasEnergyOrRecentTransfer(level.getGameTime());
        if (currentState.getValue(EnergyPipeBlock.LIT) != lit) {
            // UPDATE_CLIENTS sends the change to clients. UPDATE_KNOWN_SHAPE skips neighbour shape updates, so
            // toggling LIT does not retrigger onNeighborChanged.
            level.setBlock(pos, currentState.setValue(EnergyPipeBlock.LIT, lit), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        }
    }

    /**
     * All members share one set, so they agree on its first iterated position and only that pipe
     * calls network.tick.
     */
    public boolean isMaster() {
        return network != null && !network.getPipes().isEmpty()
                && worldPosition.equals(network.getPipes().iterator().next());
    }

    /**
     * Flood-fills from this pipe over loaded pipe entities, invalidates every network they
     * belonged to, then pools the pipes into one new network.
     */
    public void rebuildNetwork(Level level) {
        if (level.isClientSide) return;
        List<EnergyPipeBlockEntity> connected = new ArrayList<>();
        Set<EnergyPipeNetwork> oldNetworks = new HashSet<>();
        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> queue = new ArrayDeque<>();
        queue.add(worldPosition);
        visited.add(worldPosition);

        while (!queue.isEmpty()) {
            BlockPos current = queue.poll();
            // Unloaded positions are skipped, so a network only spans loaded chunks.
            if (!level.hasChunkAt(current)) continue;
            BlockEntity be = level.getBlockEntity(current);
            if (!(be instanceof EnergyPipeBlockEntity currentPipe)) continue;
            connected.add(currentPipe);
            if (currentPipe.network != null) oldNetworks.add(currentPipe.network);
            for (Direction dir : Direction.values()) {
                BlockPos next = current.relative(dir);
                if (visited.contains(next) || !level.hasChunkAt(next)) continue;
                BlockEntity nextBe = level.getBlockEntity(next);
                if (nextBe instanceof EnergyPipeBlockEntity) {
                    // Marked visited on enqueue, not on poll, so a pipe reachable from several
                    // sides is queued once.
                    visited.add(next);
                    queue.add(next);
                }
            }
        }

        // Must run before the loop below: invalidation freezes each member's share into
        // localStoredEnergy, which addPipe then pools, so no energy is lost in the rebuild.
        oldNetworks.forEach(EnergyPipeNetwork::invalidate);
        EnergyPipeNetwork newNet = new EnergyPipeNetwork();
        for (EnergyPipeBlockEntity pipe : connected) {
            // addPipe caps the running total at the new network's capacity.
            newNet.addPipe(pipe, pipe.localStoredEnergy);
            pipe.localStoredEnergy = 0;
            pipe.network = newNet;
            pipe.setChanged();
        }
    }

    /**
     * Calls from a network that no longer owns this pipe are ignored, and the stored value is
     * clamped to 0..CAPACITY_PER_PIPE.
     */
    void freezeEnergy(EnergyPipeNetwork source, int energy) {
        if (network != source) return;
        localStoredEnergy = Math.max(0, Math.min(CAPACITY_PER_PIPE, energy));
        network = null;
        setChanged();
    }

    public EnergyPipeNetwork getNetwork() {
        if (network == null || !network.isValid()) {
            // With no level or on the client a one-pipe network is built locally so queries still
            // answer; on the server the full group is rebuilt.
            if (level == null || level.isClientSide) {
                network = new EnergyPipeNetwork();
                network.addPipe(worldPosition, localStoredEnergy);
            } else {
                rebuildNetwork(level);
            }
        }
        return network;
    }

    public void invalidateNetwork() {
        if (network != null) {
            // Invalidating the shared network freezes the shares of every member, not only this
            // pipe.
            network.invalidate();
            network = null;
        }
    }

    public void destroyNetwork() {
        if (network != null) {
            // removePipe drops this position before invalidating, so the remaining members split
            // the clamped pool and this pipe keeps nothing.
            network.removePipe(worldPosition);
        }
        network = null;
        localStoredEnergy = 0;
    }

    public void onNeighborChanged() { invalidateNetwork(); }

    @Override
    public void setRemoved() {
        // Invalidated before super.setRemoved so neighbours get their frozen shares and rebuild
        // without this pipe.
        invalidateNetwork();
        super.setRemoved();
    }

    @Override public int receiveEnergy(int maxReceive, boolean simulate) {
        int accepted = getNetwork().receiveEnergy(maxReceive, simulate);
        // Marks the entity dirty only on a real, non-zero transfer.
        if (!simulate && accepted > 0) setChanged();
        return accepted;
    }

    @Override public int extractEnergy(int maxExtract, boolean simulate) {
        int extracted = getNetwork().extractEnergy(maxExtract, simulate);
        if (!simulate && extracted > 0) setChanged();
        return extracted;
    }

    /**
     * The pool is a long, so totals above Integer.MAX_VALUE are clamped for the int-based API.
     */
    @Override public int getEnergyStored() { return (int) Math.min(Integer.MAX_VALUE, getNetwork().getStoredEnergy()); }
    @Override public int getMaxEnergyStored() { return (int) Math.min(Integer.MAX_VALUE, getNetwork().getCapacity()); }
    @Override public boolean canExtract() { return getNetwork().getStoredEnergy() > 0; }
    @Override public boolean canReceive() { return getNetwork().getStoredEnergy() < getNetwork().getCapacity(); }
    public IEnergyStorage getEnergyStorage() { return this; }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // With a valid network the saved value is this position's share of the pool; otherwise it
        // is the frozen local amount.
        int share = network != null && network.isValid() ? network.getEnergyShare(worldPosition) : localStoredEnergy;
        tag.putInt("Energy", share);
    }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Clamped on load so a saved value outside one pipe's buffer is never pooled.
        localStoredEnergy = Math.max(0, Math.min(CAPACITY_PER_PIPE, tag.getInt("Energy")));
    }
}
