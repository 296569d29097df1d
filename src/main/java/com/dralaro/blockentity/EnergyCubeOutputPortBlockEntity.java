/*
 * Exposes an extract-only Forge Energy view of an Energy Cube controller found in the 3x3 layer
 * directly above this block, and its static serverTick pushes that controller's energy into
 * adjacent receivers. The controller is never cached: the inner storage and serverTick each call
 * findController again, so a cube that is broken or becomes formed is seen on the next call. When
 * no controller is found or it is not formed, reads report 0 and nothing moves. Energy always
 * leaves through the controller's own storage's extractEnergy, so that storage's limits apply on
 * both the capability path and the push path.
 */
package com.dralaro.blockentity;

import com.dralaro.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Power port bound to an Energy Cube
 * Allows extracting energy from the Energy Cube to adjacent Forge Energy capability
 */
public class EnergyCubeOutputPortBlockEntity extends BlockEntity {
    
    /**
     * Every query delegates to the controller located at call time; this object holds no energy of
     * its own.
     */
    private final IEnergyStorage energyStorage = new IEnergyStorage() {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            // Always refuses input, so neighbours cannot charge the cube through this port.
            return 0;
        }
        
        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            // Located on every call rather than stored, so extraction stops as soon as the
            // structure stops being formed.
            EnergyCubeControllerBlockEntity controller = findController();
            if (controller != null && controller.isFormed()) {
                return controller.getEnergyStorage().extractEnergy(maxExtract, simulate);
            }
            return 0;
        }
        
        @Override
        public int getEnergyStored() {
            EnergyCubeControllerBlockEntity controller = findController();
            return (controller != null && controller.isFormed()) 
                ? controller.getEnergyStorage().getEnergyStored() : 0;
        }
        
        @Override
        public int getMaxEnergyStored() {
            EnergyCubeControllerBlockEntity controller = findController();
            return (controller != null && controller.isFormed()) 
                ? controller.getEnergyStorage().getMaxEnergyStored() : 0;
        }
        
        @Override
        public boolean canExtract() {
            EnergyCubeControllerBlockEntity controller = findController();
            // Needs a formed controller and also a controller storage that itself allows
            // extraction.
            return controller != null && controller.isFormed() && controller.getEnergyStorage().canExtract();
        }
        
        @Override
        public boolean canReceive() {
            return false;
        }
    };
    
    public EnergyCubeOutputPortBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.ENERGY_CUBE_OUTPUT_PORT.get(), pos, blockState);
    }
    
    /**
     * Pushes at most once per direction per tick: simulate a receive, extract that amount from the
     * controller for real, then hand the extracted amount to the neighbour.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, EnergyCubeOutputPortBlockEntity be) {
        EnergyCubeControllerBlockEntity controller = be.findController();
        if (controller == null || !controller.isFormed()) {
            return;
        }
        
        // Checking for an empty cube first avoids six capability lookups on a tick when nothing
        // can move.
        if (controller.getStoredEnergy() <= 0) {
            return;
        }

        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = pos.relative(direction);
            // The side passed is the neighbour's face that touches the port; for direction UP the
            // block above is queried on its DOWN face.
            IEnergyStorage neighborStorage = level.getCapability(Capabilities.EnergyStorage.BLOCK, neighborPos, direction.getOpposite());

            if (neighborStorage == null || !neighborStorage.canReceive()) {
                continue;
            }

            // Re-read on each direction because earlier neighbours in this loop may already have
            // drained the cube.
            long currentEnergy = controller.getStoredEnergy();
            if (currentEnergy <= 0) {
                return;
            }

            // Clamps the long store to an int offer; with 5_000_000_000 stored the offer is
            // Integer.MAX_VALUE.
            int maxPush = (int) Math.min(Integer.MAX_VALUE, currentEnergy);
            // A simulated receive first makes sure only what the neighbour would take is pulled
            // from the controller.
            int accepted = neighborStorage.receiveEnergy(maxPush, true);
            if (accepted <= 0) {
                continue;
            }

            int extracted = controller.getEnergyStorage().extractEnergy(accepted, false);
            // Delivers the amount actually extracted, which the controller storage may have capped
            // below the simulated acceptance.
            neighborStorage.receiveEnergy(extracted, false);
        }
    }
    
    // The controller sits in the 3x3 layer directly above the port
    public EnergyCubeControllerBlockEntity findController() {
        // A block entity not yet attached to a level has no neighbours to search.
        if (level == null) return null;
        
        // Scans dx then dz, and the first controller found wins if more than one sits in the
        // layer.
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
