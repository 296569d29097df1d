/*
 * Exposes a transformation bracelet stack's energy through the NeoForge energy interface. Each
 * call reads and writes through TransformationBraceletItem's static accessors on the stack, with
 * nothing cached here.
 */
package com.dralaro.item;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class BraceletEnergyStorage implements IEnergyStorage {
    private final ItemStack stack;

    public BraceletEnergyStorage(ItemStack stack) {
        this.stack = stack;
    }

    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        int current = TransformationBraceletItem.getEnergy(stack);
        int max = TransformationBraceletItem.getMaxEnergyCapacity(stack);
        // Accepts no more than the free space: with 900 of 1000 stored and 500 offered, 100 is
        // accepted.
        int accepted = Math.min(maxReceive, max - current);
        // A simulated call reports the amount without writing to the stack.
        if (!simulate && accepted > 0) TransformationBraceletItem.setEnergy(stack, current + accepted);
        return accepted;
    }

    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        int current = TransformationBraceletItem.getEnergy(stack);
        // Extraction is capped at what is stored.
        int extracted = Math.min(maxExtract, current);
        if (!simulate && extracted > 0) TransformationBraceletItem.setEnergy(stack, current - extracted);
        return extracted;
    }

    @Override
    public int getEnergyStored() {
        return TransformationBraceletItem.getEnergy(stack);
    }

    @Override
    public int getMaxEnergyStored() {
        return TransformationBraceletItem.getMaxEnergyCapacity(stack);
    }

    @Override
    public boolean canExtract() {
        return true;
    }

    @Override
    public boolean canReceive() {
        return true;
    }
}
