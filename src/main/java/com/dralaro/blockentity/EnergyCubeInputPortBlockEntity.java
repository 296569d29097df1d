/*
 * Exposes a base port's energy interface that only accepts energy, forwarding each insert to a
 * controller found in the 3×3 layer directly above. Every call repeats the lookup, and every
 * method returns 0 or false when that controller is missing or unformed. Extraction is always
 * refused, so energy can only leave through other blocks.
 */
package com.dralaro.blockentity;

import com.dralaro.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * 能量输入端口 BlockEntity
 * 仅允许向核心提供能量，代理 receiveEnergy 到上方的控制核心
 */
public class EnergyCubeInputPortBlockEntity extends BlockEntity {

    private final IEnergyStorage energyStorage = new IEnergyStorage() {

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            EnergyCubeControllerBlockEntity controller = findController();
            if (controller != null && controller.isFormed()) {
                // The simulate flag is passed on unchanged, so a simulated insert never changes
                // the controller.
                return controller.getEnergyStorage().receiveEnergy(maxReceive, simulate);
            }
            return 0;
        }

        // Extraction is refused even when the controller is formed.
        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            // 禁止从输入端口提取能量
            return 0;
        }

        @Override
        public int getEnergyStored() {
            EnergyCubeControllerBlockEntity controller = findController();
            // Reports the controller's values, already capped to int range there.
            return (controller != null && controller.isFormed()) ? controller.getEnergyStorage().getEnergyStored() : 0;
        }

        @Override
        public int getMaxEnergyStored() {
            EnergyCubeControllerBlockEntity controller = findController();
            return (controller != null && controller.isFormed()) ? controller.getEnergyStorage().getMaxEnergyStored() : 0;
        }

        @Override
        public boolean canExtract() {
            return false;
        }

        @Override
        public boolean canReceive() {
            EnergyCubeControllerBlockEntity controller = findController();
            // Also false once the controller is full.
            return controller != null && controller.isFormed() && controller.getEnergyStorage().canReceive();
        }
    };

    public EnergyCubeInputPortBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.ENERGY_CUBE_INPUT_PORT.get(), pos, blockState);
    }

    /**
     * 底座端口位于核心下方一层，因此在端口上方一层的 3x3 范围内查找控制核心。
     */
    public EnergyCubeControllerBlockEntity findController() {
        // Returns null before the level is set.
        if (level == null) return null;

        // The first match in dx then dz order wins, so (-1, -1) is checked first.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos checkPos = worldPosition.offset(dx, 1, dz);
                if (level.getBlockEntity(checkPos) instanceof EnergyCubeControllerBlockEntity controller) {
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
