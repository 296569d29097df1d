/*
 * Each tick, the station charges energy-capable items in its nine slots from its internal buffer,
 * spending at most 2,000,000 per tick. That budget is split evenly among the items that can still
 * accept energy, and any share left unused passes on to later items. The starting slot rotates
 * every tick, and state is synced every 20 ticks.
 */
package com.dralaro.blockentity;

import com.dralaro.registry.ModBlockEntities;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

public final class ChargingStationBlockEntity extends EarlyPowerBlockEntity {

    public static final int CAPACITY = 20_000_000; // 2千万
    public static final int MAX_CHARGE = 2_000_000; // 2百万

    // 轮询起始槽位，每 tick 轮换一次
    private int cursor;

    public ChargingStationBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CHARGING_STATION.get(), pos, state, CAPACITY, false);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ChargingStationBlockEntity be) {
        be.rate = 0;
        be.output = 0;
        ArrayList<IEnergyStorage> targets = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            IEnergyStorage storage = be.getItemHandler().getStackInSlot((be.cursor + i) % 9)
                    .getCapability(Capabilities.EnergyStorage.ITEM);
            // A simulated receive filters out items that are full or refuse energy, so they do not
            // take a share.
            if (storage != null && storage.canReceive() && storage.receiveEnergy(MAX_CHARGE, true) > 0) {
                targets.add(storage);
            }
        }
        be.output = targets.size();
        // 在可充电物品间均分本 tick 的充电额度，未用完的部分留给后面的物品
        int budget = Math.min(MAX_CHARGE, be.energy);
        for (int i = 0; i < targets.size() && budget > 0; i++) {
            // Each share is the remaining budget divided by the remaining targets, rounded up: 10
            // across 3 gives 4, then 3, then 3.
            int share = (budget + targets.size() - i - 1) / (targets.size() - i);
            int accepted = Math.max(0, Math.min(share, targets.get(i).receiveEnergy(share, false)));
            budget -= accepted;
            be.energy -= accepted;
            be.rate += accepted;
        }
        // Rotating the start slot changes which item gets the rounded-up first share.
        be.cursor = (be.cursor + 1) % 9;
        if (be.rate > 0) {
            be.setChanged();
        }
        if (level.getGameTime() % 20L == 0L) {
            be.sync();
        }
    }
}
