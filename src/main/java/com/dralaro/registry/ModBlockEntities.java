/*
 * Registers the mod's block entity types under the "epoch" namespace through a NeoForge
 * DeferredRegister. Each field holds a supplier that pairs a block entity factory with the one
 * block it may attach to; that block is read from the matching ModBlocks holder. The suppliers do
 * not run when the class loads. They run only after register(IEventBus) has attached
 * BLOCK_ENTITIES to the event bus and the block entity type registry is being filled, and by then
 * the block holders they read must already be bound.
 */
package com.dralaro.registry;

import com.dralaro.blockentity.BlackHoleControllerBlockEntity;
import com.dralaro.blockentity.ChargingStationBlockEntity;
import com.dralaro.blockentity.ChipWorkstationBlockEntity;
import com.dralaro.blockentity.ChipWorkstationInterfaceBlockEntity;
import com.dralaro.blockentity.EnergyCubeControllerBlockEntity;
import com.dralaro.blockentity.EnergyCubeInputPortBlockEntity;
import com.dralaro.blockentity.EnergyCubeOutputPortBlockEntity;
import com.dralaro.blockentity.EnergyPipeBlockEntity;
import com.dralaro.blockentity.HydroGeneratorBlockEntity;
import com.dralaro.blockentity.InputTerminalBlockEntity;
import com.dralaro.blockentity.LogisticsInputPortBlockEntity;
import com.dralaro.blockentity.LogisticsOutputPortBlockEntity;
import com.dralaro.blockentity.OutputTerminalBlockEntity;
import com.dralaro.blockentity.PhaseQuarryBlockEntity;
import com.dralaro.blockentity.SuperForcefieldBlockEntity;
import com.dralaro.blockentity.WaterwheelGeneratorBlockEntity;
import com.dralaro.blockentity.WaterwheelShaftBlockEntity;
import com.dralaro.blockentity.WirelessEnergyTransmitterBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {

    /**
     * Each name given to register below becomes the id "epoch:<name>". At this point the register
     * only records suppliers, so nothing in the fields below is built or usable before the
     * registry event.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "epoch");

    /**
     * ModBlocks.BLACK_HOLE_CONTROLLER.get() sits inside the lambda rather than in a field
     * initialiser, so the block is looked up only when the supplier runs; done at class load it
     * would throw because the block is not yet registered. The built type is valid only for this
     * one block. build(null) passes no data-fixer type, so saved data for this entity gets no
     * version upgrades.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BlackHoleControllerBlockEntity>>
            BLACK_HOLE_CONTROLLER = BLOCK_ENTITIES.register("black_hole_controller",
            () -> BlockEntityType.Builder.of(
                    BlackHoleControllerBlockEntity::new,
                    ModBlocks.BLACK_HOLE_CONTROLLER.get()
            ).build(null));

    /**
     * Same pattern as above, binding the input terminal entity only to the INPUT_TERMINAL block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<InputTerminalBlockEntity>>
            INPUT_TERMINAL = BLOCK_ENTITIES.register("input_terminal",
            () -> BlockEntityType.Builder.of(
                    InputTerminalBlockEntity::new,
                    ModBlocks.INPUT_TERMINAL.get()
            ).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OutputTerminalBlockEntity>>
            OUTPUT_TERMINAL = BLOCK_ENTITIES.register("output_terminal",
            () -> BlockEntityType.Builder.of(
                    OutputTerminalBlockEntity::new,
                    ModBlocks.OUTPUT_TERMINAL.get()
            ).build(null));

    /**
     * Every type here lists exactly one valid block. Placing any other block does not create this
     * entity, even a block of a related class such as the cube frame.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EnergyCubeControllerBlockEntity>>
            ENERGY_CUBE_CONTROLLER = BLOCK_ENTITIES.register("energy_cube_controller",
            () -> BlockEntityType.Builder.of(
                    EnergyCubeControllerBlockEntity::new,
                    ModBlocks.ENERGY_CUBE_CONTROLLER.get()
            ).build(null));

    /**
     * The id "energy_cube_energy_input_port" is the same string ModBlocks uses for the block, so
     * block and block entity share an id even though the field name is shorter.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EnergyCubeInputPortBlockEntity>>
            ENERGY_CUBE_INPUT_PORT = BLOCK_ENTITIES.register("energy_cube_energy_input_port",
            () -> BlockEntityType.Builder.of(
                    EnergyCubeInputPortBlockEntity::new,
                    ModBlocks.ENERGY_CUBE_INPUT_PORT.get()
            ).build(null));

    /**
     * Shares its id with the ENERGY_CUBE_OUTPUT_PORT block, in the same way as the input port
     * above.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EnergyCubeOutputPortBlockEntity>>
            ENERGY_CUBE_OUTPUT_PORT = BLOCK_ENTITIES.register("energy_cube_energy_output_port",
            () -> BlockEntityType.Builder.of(
                    EnergyCubeOutputPortBlockEntity::new,
                    ModBlocks.ENERGY_CUBE_OUTPUT_PORT.get()
            ).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WirelessEnergyTransmitterBlockEntity>>
            WIRELESS_ENERGY_TRANSMITTER = BLOCK_ENTITIES.register("wireless_energy_transmitter",
            () -> BlockEntityType.Builder.of(
                    WirelessEnergyTransmitterBlockEntity::new,
                    ModBlocks.WIRELESS_ENERGY_TRANSMITTER.get()
            ).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SuperForcefieldBlockEntity>>
            SUPER_FORCEFIELD_GENERATOR = BLOCK_ENTITIES.register("super_forcefield_generator",
            () -> BlockEntityType.Builder.of(
                    SuperForcefieldBlockEntity::new,
                    ModBlocks.SUPER_FORCEFIELD_GENERATOR.get()
            ).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LogisticsInputPortBlockEntity>>
            LOGISTICS_INPUT_PORT = BLOCK_ENTITIES.register("logistics_input_port",
            () -> BlockEntityType.Builder.of(
                    LogisticsInputPortBlockEntity::new,
                    ModBlocks.LOGISTICS_INPUT_PORT.get()
            ).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LogisticsOutputPortBlockEntity>>
            LOGISTICS_OUTPUT_PORT = BLOCK_ENTITIES.register("logistics_output_port",
            () -> BlockEntityType.Builder.of(
                    LogisticsOutputPortBlockEntity::new,
                    ModBlocks.LOGISTICS_OUTPUT_PORT.get()
            ).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ChipWorkstationBlockEntity>>
            CHIP_WORKSTATION = BLOCK_ENTITIES.register("chip_workstation",
            () -> BlockEntityType.Builder.of(
                    ChipWorkstationBlockEntity::new,
                    ModBlocks.CHIP_WORKSTATION.get()
            ).build(null));

    /**
     * This entry uses a static create method rather than a constructor. Builder.of needs a factory
     * taking (BlockPos, BlockState) and returning the entity, so create must keep that signature,
     * or this stops compiling.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ChipWorkstationInterfaceBlockEntity>>
            CHIP_WORKSTATION_INTERFACE = BLOCK_ENTITIES.register("chip_workstation_interface",
            () -> BlockEntityType.Builder.of(
                    ChipWorkstationInterfaceBlockEntity::create,
                    ModBlocks.CHIP_WORKSTATION_INTERFACE.get()
            ).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EnergyPipeBlockEntity>>
            ENERGY_PIPE = BLOCK_ENTITIES.register("energy_pipe",
            () -> BlockEntityType.Builder.of(
                    EnergyPipeBlockEntity::new,
                    ModBlocks.ENERGY_PIPE.get()
            ).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PhaseQuarryBlockEntity>>
            PHASE_QUARRY = BLOCK_ENTITIES.register("phase_quarry",
            () -> BlockEntityType.Builder.of(
                    PhaseQuarryBlockEntity::new,
                    ModBlocks.PHASE_QUARRY.get()
            ).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HydroGeneratorBlockEntity>>
            HYDRO_GENERATOR = BLOCK_ENTITIES.register("hydro_generator",
            () -> BlockEntityType.Builder.of(
                    HydroGeneratorBlockEntity::new,
                    ModBlocks.HYDRO_GENERATOR.get()
            ).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ChargingStationBlockEntity>>
            CHARGING_STATION = BLOCK_ENTITIES.register("charging_station",
            () -> BlockEntityType.Builder.of(
                    ChargingStationBlockEntity::new,
                    ModBlocks.CHARGING_STATION.get()
            ).build(null));

    /**
     * The waterwheel generator and shaft get separate types, each bound to its own block, so each
     * placed block carries its own entity.
     */
    public static final DeferredHolder<BlockEntityType<?>,
            BlockEntityType<WaterwheelGeneratorBlockEntity>>
            WATERWHEEL_GENERATOR = BLOCK_ENTITIES.register("waterwheel_generator",
            () -> BlockEntityType.Builder.of(
                    WaterwheelGeneratorBlockEntity::new,
                    ModBlocks.WATERWHEEL_GENERATOR.get()
            ).build(null));

    public static final DeferredHolder<BlockEntityType<?>,
            BlockEntityType<WaterwheelShaftBlockEntity>>
            WATERWHEEL_SHAFT = BLOCK_ENTITIES.register("waterwheel_shaft",
            () -> BlockEntityType.Builder.of(
                    WaterwheelShaftBlockEntity::new,
                    ModBlocks.WATERWHEEL_SHAFT.get()
            ).build(null));

    /**
     * Attaches the deferred register to the given bus, which must be the mod event bus, during mod
     * construction. If this is never called, no holder here is ever bound, and calling get() on
     * any of them throws.
     */
    public static void register(IEventBus bus) {
        BLOCK_ENTITIES.register(bus);
    }
}
