/*
 * Registers the energy cube provider with Jade for the cube controller, both port entities, the
 * frame block class and the black hole controller on the server side, and registers the same
 * provider for client display. The frame is registered by block class because the provider
 * identifies frames from the block state rather than from a block entity.
 */
package com.dralaro.compat.jade;

import com.dralaro.block.EnergyCubeFrameBlock;
import com.dralaro.blockentity.BlackHoleControllerBlockEntity;
import com.dralaro.blockentity.EnergyCubeControllerBlockEntity;
import com.dralaro.blockentity.EnergyCubeInputPortBlockEntity;
import com.dralaro.blockentity.EnergyCubeOutputPortBlockEntity;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

@WailaPlugin
public class ElectricFacilitiesJadePlugin implements IWailaPlugin {
    @Override
    public void register(IWailaCommonRegistration registration) {
        registration.registerEnergyStorage(
                EnergyCubeJadeProvider.INSTANCE, EnergyCubeControllerBlockEntity.class);
        registration.registerEnergyStorage(
                EnergyCubeJadeProvider.INSTANCE, EnergyCubeInputPortBlockEntity.class);
        registration.registerEnergyStorage(
                EnergyCubeJadeProvider.INSTANCE, EnergyCubeOutputPortBlockEntity.class);
        registration.registerEnergyStorage(EnergyCubeJadeProvider.INSTANCE, EnergyCubeFrameBlock.class);
        registration.registerEnergyStorage(
                EnergyCubeJadeProvider.INSTANCE, BlackHoleControllerBlockEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerEnergyStorageClient(EnergyCubeJadeProvider.INSTANCE);
    }
}
