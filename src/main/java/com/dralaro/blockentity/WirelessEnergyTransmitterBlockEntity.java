/*
 * Buffers up to 1,000,000 energy units and each server tick moves them from the machine behind the
 * block's facing side to nearby block entities and to players' installed bracelets. serverTick
 * first pulls energy into the buffer, then rescans nearby block entities every 30 ticks, then
 * spends a per-tick budget on the cached receivers before any bracelets. It records what was sent
 * and switches the ACTIVE block state to match. The inner IEnergyStorage gives other blocks direct
 * access to the same storedEnergy field, and only storedEnergy is written to NBT.
 */
package com.dralaro.blockentity;

import com.dralaro.block.WirelessEnergyTransmitterBlock;
import com.dralaro.item.TransformationBraceletItem;
import com.dralaro.registry.ModAttachments;
import com.dralaro.registry.ModBlockEntities;
import com.dralaro.transformation.TransformationData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class WirelessEnergyTransmitterBlockEntity extends BlockEntity {

    /**
     * Caps both the per-tick pull from the attached machine and the per-tick outgoing budget; with
     * 800,000 stored, at most 500,000 leaves in one tick.
     */
    public static final long MAX_TRANSFER_RATE = 500_000;
    public static final long BUFFER_CAPACITY = 1_000_000;
    public static final int RANGE = 20;

    /**
     * Kept as a long and clamped wherever it meets the int-based energy API.
     */
    private long storedEnergy = 0;
    private long lastTransferRate = 0;
    /**
     * Not saved, so it starts at 0 after loading; the first tick decrements it to -1 and triggers
     * an immediate scan.
     */
    private int scanCooldown = 0;
    /**
     * Holds positions only; capabilities are looked up again each tick, so a block removed since
     * the last scan returns null and is skipped.
     */
    private final List<BlockPos> cachedReceivers = new ArrayList<>();

    /**
     * Exposes the same buffer that serverTick uses, so energy pushed in or pulled out by other
     * blocks changes storedEnergy directly.
     */
    private final IEnergyStorage energyStorage = new IEnergyStorage() {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            long space = BUFFER_CAPACITY - storedEnergy;
            // Accepts only what fits: with 999,900 stored and 500 offered, space is 100, so 100 is
            // accepted.
            long accepted = Math.min(space, maxReceive);
            if (!simulate && accepted > 0) {
                storedEnergy += accepted;
                setChanged();
            }
            // The cast cannot overflow because accepted is never more than maxReceive, which is an
            // int.
            return (int) accepted;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            long extracted = Math.min(storedEnergy, maxExtract);
            if (!simulate && extracted > 0) {
                storedEnergy -= extracted;
                setChanged();
            }
            return (int) extracted;
        }

        @Override
        public int getEnergyStored() {
            // Clamped for the int API; with the current 1,000,000 capacity the clamp never
            // applies.
            return (int) Math.min(Integer.MAX_VALUE, storedEnergy);
        }

        @Override
        public int getMaxEnergyStored() {
            return (int) Math.min(Integer.MAX_VALUE, BUFFER_CAPACITY);
        }

        @Override
        public boolean canExtract() {
            return storedEnergy > 0;
        }

        @Override
        public boolean canReceive() {
            return storedEnergy < BUFFER_CAPACITY;
        }
    };

    public WirelessEnergyTransmitterBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.WIRELESS_ENERGY_TRANSMITTER.get(), pos, blockState);
    }

    /**
     * Server tick: charge from attached machine, distribute to nearby block entities and player bracelets.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, WirelessEnergyTransmitterBlockEntity blockEntity) {
        Direction facing = state.getValue(WirelessEnergyTransmitterBlock.FACING);
        // The energy source is the neighbour on the opposite side of FACING, queried from the
        // facing side.
        BlockPos attachedPos = pos.relative(facing.getOpposite());

        // Charging input: pull energy from attached machine
        IEnergyStorage source = level.getCapability(Capabilities.EnergyStorage.BLOCK, attachedPos, facing);
        if (source != null && source.canExtract()) {
            long space = BUFFER_CAPACITY - blockEntity.storedEnergy;
            // Requests no more than free space; with 700,000 stored, space is 300,000, so only
            // 300,000 is requested even though the rate allows 500,000.
            int extractRequest = (int) Math.min(MAX_TRANSFER_RATE, space);
            if (extractRequest > 0) {
                int extracted = source.extractEnergy(extractRequest, false);
                if (extracted > 0) {
                    blockEntity.storedEnergy += extracted;
                    blockEntity.setChanged();
                }
            }
        }

        // Periodic scan: discover block entities nearby
        blockEntity.scanCooldown--;
        if (blockEntity.scanCooldown <= 0) {
            // Rescanning loaded chunks is costlier than a tick's transfer, so the cache is
            // refreshed only every 30 ticks.
            blockEntity.scanCooldown = 30; // Re-scan every ~1.5 seconds
            blockEntity.updateReceiverCache(level, pos, attachedPos);
        }

        // The budget is the most that can leave this tick across all block receivers and bracelets
        // combined.
        long energyBudget = Math.min(blockEntity.storedEnergy, MAX_TRANSFER_RATE);
        long totalSent = 0;

        // Distribute to cached block entity receivers
        if (energyBudget > 0 && !blockEntity.cachedReceivers.isEmpty()) {
            for (BlockPos targetPos : blockEntity.cachedReceivers) {
                if (energyBudget <= 0) break;
                // Every side of a target is tried, so one target can accept several times in a
                // tick until it refuses or the budget runs out.
                for (Direction side : Direction.values()) {
                    IEnergyStorage receiver = level.getCapability(Capabilities.EnergyStorage.BLOCK, targetPos, side);
                    if (receiver != null && receiver.canReceive()) {
                        // The budget never exceeds MAX_TRANSFER_RATE, so this clamp only guards
                        // the int cast.
                        int toSend = (int) Math.min(energyBudget, Integer.MAX_VALUE);
                        int accepted = receiver.receiveEnergy(toSend, false);
                        if (accepted > 0) {
                            blockEntity.storedEnergy -= accepted;
                            energyBudget -= accepted;
                            totalSent += accepted;
                            blockEntity.setChanged();
                            if (energyBudget <= 0) break;
                        }
                    }
                }
            }
        }

        // Distribute to nearby player bracelets
        if (energyBudget > 0) {
            // The inflated box is a cube reaching 20 blocks out, unlike the spherical distance
            // check used for block receivers.
            AABB playerBox = new AABB(pos).inflate(RANGE);
            List<Player> players = level.getEntitiesOfClass(Player.class, playerBox);
            for (Player player : players) {
                if (energyBudget <= 0) break;
                ItemStack bracelet = TransformationBraceletItem.findInstalledBracelet(player);
                if (bracelet.isEmpty()) continue;

                int maxCap = TransformationBraceletItem.getMaxEnergyCapacity(bracelet);
                int currentEnergy = TransformationBraceletItem.getEnergy(bracelet);
                if (currentEnergy >= maxCap) continue;

                int needed = maxCap - currentEnergy;
                // Limits each player to 50,000 per tick; with 30,000 missing and a 500,000 budget,
                // 30,000 is sent.
                int toSend = (int) Math.min(energyBudget, Math.min(needed, 50_000));
                int accepted = TransformationBraceletItem.receiveEnergy(bracelet, toSend);
                if (accepted > 0) {
                    blockEntity.storedEnergy -= accepted;
                    energyBudget -= accepted;
                    totalSent += accepted;
                    blockEntity.setChanged();

                    // Sync to TransformationData if player is transformed
                    TransformationData data = player.getData(ModAttachments.TRANSFORMATION_DATA);
                    if (data != null && data.isTransformed()) {
                        data.setEnergy(TransformationBraceletItem.getEnergy(bracelet), maxCap);
                    }
                }
            }
        }

        // Readable through getLastTransferRate; it reflects only the most recent tick.
        blockEntity.lastTransferRate = totalSent;

        // Toggle ACTIVE block state
        boolean shouldActive = totalSent > 0;
        // Only changes the block when ACTIVE differs, avoiding a block update every tick. UPDATE_ALL
        // notifies neighbours and sends the change to clients.
        if (state.getValue(WirelessEnergyTransmitterBlock.ACTIVE) != shouldActive) {
            level.setBlock(pos, state.setValue(WirelessEnergyTransmitterBlock.ACTIVE, shouldActive), Block.UPDATE_ALL);
        }
    }

    /**
     * Scans loaded chunks near the transmitter for block entities within range.
     * Caches their positions so we don't re-scan every tick.
     */
    private void updateReceiverCache(Level level, BlockPos pos, BlockPos attachedPos) {
        cachedReceivers.clear();
        // The shift divides by 16 rounding down, including for negatives: x = -5 gives (-25) >> 4
        // = -2.
        int minChunkX = (pos.getX() - RANGE) >> 4;
        int maxChunkX = (pos.getX() + RANGE) >> 4;
        int minChunkZ = (pos.getZ() - RANGE) >> 4;
        int maxChunkZ = (pos.getZ() + RANGE) >> 4;
        // Squared range of 400, so receivers are kept within a sphere of radius 20 around the
        // transmitter.
        double maxDistSq = RANGE * RANGE;

        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                // Skipping unloaded chunks keeps the scan from loading or generating them.
                if (!level.hasChunk(cx, cz)) continue;
                LevelChunk chunk = level.getChunk(cx, cz);
                for (BlockPos bePos : chunk.getBlockEntitiesPos()) {
                    // Leaving out the source stops energy pulled from the attached machine from
                    // being sent straight back to it.
                    if (bePos.equals(pos) || bePos.equals(attachedPos)) continue;
                    if (pos.distSqr(bePos) > maxDistSq) continue;
                    // Every block entity in range is cached; whether it can hold energy is only
                    // checked during distribution.
                    cachedReceivers.add(bePos);
                }
            }
        }
    }

    public long getStoredEnergy() { return storedEnergy; }
    public long getLastTransferRate() { return lastTransferRate; }
    /**
     * Returns the same instance on every call.
     */
    public IEnergyStorage getEnergyStorage() { return energyStorage; }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Only the buffer is saved; the rate, cooldown and cache rebuild themselves after loading.
        tag.putLong("StoredEnergy", storedEnergy);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        storedEnergy = tag.getLong("StoredEnergy");
    }
}
