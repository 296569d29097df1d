/*
 * Makes one end of a waterwheel line. On the server it finds and caches a WaterwheelNetwork that
 * joins it to an opposing generator, and it reports network totals when one is formed or its own
 * local buffer when not. Energy can be extracted but never received. Each server tick runs network
 * generation first, then pushes energy to neighbouring receivers. Output for the current tick is
 * tracked in outputTick/output, which are reset by whichever of serverTick or extractEnergy runs
 * first in a new tick. The menu reads every figure through the ContainerData, which packs longs
 * into int slots.
 */
package com.dralaro.blockentity;

import com.dralaro.gui.WaterwheelGeneratorMenu;
import com.dralaro.registry.ModBlockEntities;
import com.dralaro.util.ContainerDataCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

public final class WaterwheelGeneratorBlockEntity extends BlockEntity implements MenuProvider {
    WaterwheelNetwork connection;
    long localEnergy;
    long localCapacity = 16000L;
    long retryTick;
    private long output, outputTick = Long.MIN_VALUE;
    private int faceCursor;

    public WaterwheelGeneratorBlockEntity(BlockPos pos, BlockState state) { super(ModBlockEntities.WATERWHEEL_GENERATOR.get(), pos, state); }

    /**
     * Returns the cached network while it is valid. Otherwise it rediscovers at most once every 20
     * ticks: a failed attempt at tick 100 blocks retries until tick 120.
     */
    public WaterwheelNetwork network() {
        if (level == null || level.isClientSide || isRemoved()) return null;
        if (connection != null && connection.valid) return connection;
        connection = null;
        if (level.getGameTime() < retryTick) return null;
        retryTick = level.getGameTime() + 20L;
        return connection = WaterwheelNetwork.discover(this);
    }

    /**
     * Also zeroes this generator's own retryTick when it has no connection, so the next network()
     * call rediscovers at once.
     */
    public void invalidateStructure() {
        if (connection != null) connection.invalidate();
        retryTick = 0L;
    }

    public long getStoredEnergy() { var n = network(); return n == null ? localEnergy : n.stored(); }
    /**
     * Never reports less than the stored energy. For example, 20000 stored against a local
     * capacity of 16000 reports 20000.
     */
    public long getCapacity() { var n = network(); return Math.max(getStoredEnergy(), n == null ? localCapacity : n.capacity()); }
    public long getRate() { var n = network(); return n == null ? 0L : n.rate; }
    public int getWheelCount() { var n = network(); return n == null ? 0 : n.wheels; }
    public int getActiveWheels() { var n = network(); return n == null ? 0 : n.active; }
    public boolean isFormed() { return network() != null; }

    /**
     * Extract-only storage. Inside a network, the network's limits and buffers decide the result;
     * the local path is capped at 256 per tick.
     */
    private final IEnergyStorage energy = new IEnergyStorage() {
        @Override public int receiveEnergy(int amount, boolean simulate) { return 0; }
        @Override public int extractEnergy(int requested, boolean simulate) {
            if (requested <= 0 || level == null || level.isClientSide) return 0;
            long now = level.getGameTime();
            // The first call in a new tick resets the tick's output counter.
            if (outputTick != now) { outputTick = now; output = 0L; }
            var n = network();
            // Without a formed network, output is capped per tick from the local buffer
            int amount = n != null ? n.extract(WaterwheelGeneratorBlockEntity.this, requested, simulate, now)
                    : (int) Math.min(Math.min(requested, localEnergy), Math.max(0L, 256L - output));
            // Only the local path debits localEnergy here, because n.extract debits the buffers
            // itself. Local example: 200 already sent this tick, 1000 requested, 500 stored gives
            // min(1000, 500, 56) = 56.
            if (!simulate && n == null && amount > 0) { localEnergy -= amount; setChanged(); }
            // Counts both paths, which feeds the output shown in slots 12-15.
            if (!simulate) output += amount;
            return amount;
        }
        @Override public int getEnergyStored() { return (int) Math.min(Integer.MAX_VALUE, getStoredEnergy()); }
        @Override public int getMaxEnergyStored() { return (int) Math.min(Integer.MAX_VALUE, getCapacity()); }
        @Override public boolean canExtract() { return true; }
        @Override public boolean canReceive() { return false; }
    };
    public IEnergyStorage getEnergyStorage() { return energy; }

    // Slots 0-15: four longs split into 4 segments each; 16-19: wheel counts as 16-bit halves; 20: formed flag
    public final ContainerData data = new ContainerData() {
        @Override public int get(int index) {
            // index/4 picks the long and index%4 picks its segment, so index 6 is segment 2 of the
            // capacity.
            if (index < 16) return ContainerDataCodec.getSegment(switch (index / 4) {
                case 0 -> getStoredEnergy(); case 1 -> getCapacity(); case 2 -> getRate();
                // Shows output only if it was updated this tick or the previous one; otherwise it
                // shows 0.
                default -> outputTick >= level.getGameTime() - 1L ? output : 0L;
            }, index % 4);
            return switch (index) {
                case 16 -> getWheelCount() & 0xFFFF; case 17 -> getWheelCount() >>> 16;
                case 18 -> getActiveWheels() & 0xFFFF; case 19 -> getActiveWheels() >>> 16;
                case 20 -> isFormed() ? 1 : 0; default -> 0;
            };
        }
        // Writes are ignored because every value is computed from server state.
        @Override public void set(int index, int value) {}
        @Override public int getCount() { return 21; }
    };

    /**
     * The order matters: reset the output counter, generate into the buffers, then push to
     * neighbours.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, WaterwheelGeneratorBlockEntity be) {
        if (be.outputTick != level.getGameTime()) {
            be.outputTick = level.getGameTime();
            be.output = 0L;
        }
        var n = be.network();
        if (n != null) n.generate(level.getGameTime());
        var sides = Direction.values();
        // Start from a rotating face so neighbours share the output fairly
        for (int i = 0; i < sides.length; i++) {
            var side = sides[(i + be.faceCursor) % sides.length];
            var target = pos.relative(side);
            // Skips faces whose neighbour chunk is not loaded.
            if (!level.hasChunkAt(target)) continue;
            var receiver = level.getCapability(Capabilities.EnergyStorage.BLOCK, target, side.getOpposite());
            if (receiver == null || !receiver.canReceive()) continue;
            // A simulated extraction gives the most this generator can still send this tick.
            int offer = be.energy.extractEnergy(Integer.MAX_VALUE, true);
            // The receiver's answer is clamped into [0, offer], so a receiver that misreports
            // cannot cause an over-extraction.
            int accepted = Math.clamp(receiver.receiveEnergy(offer, true), 0, offer);
            // Only the amount the receiver actually took is extracted for real.
            if (accepted > 0) be.energy.extractEnergy(Math.clamp(receiver.receiveEnergy(accepted, false), 0, accepted), false);
        }
        // Advances one face per tick, so the starting face cycles through all six.
        be.faceCursor = (be.faceCursor + 1) % sides.length;
    }

    /**
     * Invalidates the shared network first, so the partner generator rediscovers.
     */
    @Override public void setRemoved() { invalidateStructure(); super.setRemoved(); }
    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries); tag.putLong("Energy", localEnergy); tag.putLong("Capacity", localCapacity);
    }
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        localEnergy = Math.max(0L, tag.getLong("Energy"));
        // Keeps capacity at least 16000 and never below the loaded energy.
        localCapacity = Math.max(localEnergy, Math.max(16000L, tag.getLong("Capacity")));
    }
    @Override public Component getDisplayName() { return Component.translatable("block.epoch.waterwheel_generator"); }
    @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new WaterwheelGeneratorMenu(id, inv, worldPosition, data);
    }
}
