package com.dralaro.registry;

import com.dralaro.compat.ae2.Ae2ChipWorkstationInterface;
import com.dralaro.item.BraceletEnergyStorage;
import com.dralaro.item.EpochGunItem;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/** Registers the block entity and item capabilities. */
public class ModCapabilities {

    /**
     * Each block entity registration below ties one capability to one block entity type. Every
     * lambda ignores `side`, so all six faces and the null side get the same storage or handler
     * object.
     */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // AE2 registrations are made only when that mod is loaded. The creative tab applies the
        // same check before listing the interface item, so the two must stay in step.
        if (ModList.get().isLoaded("ae2")) {
            Ae2ChipWorkstationInterface.registerCapabilities(event);
        }

        // BlackHoleControllerBlockEntity — energy storage exposed on every side.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.BLACK_HOLE_CONTROLLER.get(),
                (be, side) -> be.getEnergyStorage()
        );

        // OutputTerminalBlockEntity — energy storage exposed on every side.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.OUTPUT_TERMINAL.get(),
                (be, side) -> be.getEnergyStorage()
        );

        // InputTerminalBlockEntity — exposes its inventory for hopper/pipe automation.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.INPUT_TERMINAL.get(),
                (be, side) -> be.getInventory()
        );

        // EnergyCubeControllerBlockEntity — energy storage exposed on every side.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.ENERGY_CUBE_CONTROLLER.get(),
                (be, side) -> be.getEnergyStorage()
        );

        // EnergyCubeInputPortBlockEntity — energy storage exposed on every side.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.ENERGY_CUBE_INPUT_PORT.get(),
                (be, side) -> be.getEnergyStorage()
        );

        // EnergyCubeOutputPortBlockEntity — energy storage exposed on every side.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.ENERGY_CUBE_OUTPUT_PORT.get(),
                (be, side) -> be.getEnergyStorage()
        );

        // WirelessEnergyTransmitterBlockEntity — energy storage exposed on every side.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.WIRELESS_ENERGY_TRANSMITTER.get(),
                (be, side) -> be.getEnergyStorage()
        );

        // SuperForcefieldBlockEntity — energy storage exposed on every side.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.SUPER_FORCEFIELD_GENERATOR.get(),
                (be, side) -> be.getEnergyStorage()
        );

        // ChipWorkstationBlockEntity — energy storage and item handler exposed on every side.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.CHIP_WORKSTATION.get(),
                (be, side) -> be.getEnergyStorage()
        );
        // A block entity type can carry several capabilities. Each one needs its own registration,
        // so the workstation is registered once for energy and once for items.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.CHIP_WORKSTATION.get(),
                (be, side) -> be.getItemHandler()
        );

        // EnergyPipeBlockEntity — energy storage exposed on every face.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.ENERGY_PIPE.get(),
                (be, side) -> be.getEnergyStorage()
        );

        // HydroGeneratorBlockEntity — energy storage exposed on every side.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.HYDRO_GENERATOR.get(),
                (be, side) -> be.getEnergyStorage()
        );

        // WaterwheelGeneratorBlockEntity — energy storage exposed on every side.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.WATERWHEEL_GENERATOR.get(),
                (be, side) -> be.getEnergyStorage()
        );

        // ChargingStationBlockEntity — energy storage and item handler exposed on every side.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.CHARGING_STATION.get(),
                (be, side) -> be.getEnergyStorage()
        );
        // Automation that pulls or inserts through this handler works on every face, because the
        // side is ignored here as well.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.CHARGING_STATION.get(),
                (be, side) -> be.getItemHandler()
        );

        // PhaseQuarryBlockEntity — energy storage and item output exposed on every side,
        // so hoppers or item pipes can empty the quarry's output.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.PHASE_QUARRY.get(),
                (be, side) -> be.getEnergyStorage()
        );
        // Only the quarry's output handler is exposed, not a full inventory. Pipes and hoppers can
        // therefore reach only what the quarry has produced.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.PHASE_QUARRY.get(),
                (be, side) -> be.getOutput()
        );

        // Item-side IEnergyStorage for Epoch Gun stacks.
        event.registerItem(
                Capabilities.EnergyStorage.ITEM,
                (stack, context) -> new EpochGunItem.Storage(stack),
                ModItems.EPOCH_GUN.get()
        );

        // Item-side IEnergyStorage for all Transformation Bracelet tiers.
        // Both T1 and T2 share BraceletEnergyStorage.
        event.registerItem(
                Capabilities.EnergyStorage.ITEM,
                (stack, context) -> new BraceletEnergyStorage(stack),
                ModItems.TRANSFORMATION_BRACELET.get(),
                ModItems.TRANSFORMATION_BRACELET_T2.get()
        );

    }

}
