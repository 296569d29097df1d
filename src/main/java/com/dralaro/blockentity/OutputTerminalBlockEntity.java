/*
 * Exposes an energy storage through which other blocks can pull energy from a black hole
 * controller found above this block. Each method of the storage looks the controller up again
 * through findController and acts only when one is present and formed. The storage never accepts
 * energy.
 */
package com.dralaro.blockentity;

import com.dralaro.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class OutputTerminalBlockEntity extends BlockEntity {

    private final IEnergyStorage energyStorage = new IEnergyStorage() {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            return 0;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            BlackHoleControllerBlockEntity controller = findController();
            if (controller != null && controller.isFormed()) {
                // Extraction, simulated or real, is passed straight to the controller's own
                // storage, so the amount returned is whatever that storage gives.
                return controller.getEnergyStorage().extractEnergy(maxExtract, simulate);
            }
            return 0;
        }

        @Override
        public int getEnergyStored() {
            BlackHoleControllerBlockEntity controller = findController();
            return (controller != null && controller.isFormed()) ? controller.getEnergyStorage().getEnergyStored() : 0;
        }

        @Override
        public int getMaxEnergyStored() {
            BlackHoleControllerBlockEntity controller = findController();
            return (controller != null && controller.isFormed()) ? controller.getEnergyStorage().getMaxEnergyStored() : 0;
        }

        @Override
        public boolean canExtract() {
            BlackHoleControllerBlockEntity controller = findController();
            return controller != null && controller.isFormed() && controller.getEnergyStorage().canExtract();
        }

        @Override
        public boolean canReceive() {
            return false;
        }
    };

    public OutputTerminalBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.OUTPUT_TERMINAL.get(), pos, blockState);
    }

    /**
     * Searches the 3×3 area one block above, with x offsets in the outer loop and z offsets in the
     * inner one, and returns the first controller found, so the one at dx -1, dz -1 wins over any
     * others. Returns null before the entity has a level.
     */
    public BlackHoleControllerBlockEntity findController() {
        if (level == null) return null;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos checkPos = worldPosition.offset(dx, 1, dz);
                if (level.getBlockEntity(checkPos) instanceof BlackHoleControllerBlockEntity controller) {
                    return controller;
                }
            }
        }
        return null;
    }

    public IEnergyStorage getEnergyStorage() {
        return energyStorage;
    }
}
