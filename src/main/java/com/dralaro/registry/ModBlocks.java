/*
 * Declares the mod's blocks under the "epoch" namespace and gives each its properties. These
 * properties set hardness and blast resistance, sound, whether drops need the right tool, and
 * light level, which is sometimes computed from the block's state. noOcclusion is set on the
 * blocks that should not hide their neighbours' faces. Holders are bound only after
 * register(IEventBus) attaches BLOCKS to the event bus. ModBlockEntities reads several of these
 * holders inside its suppliers, so those block holders must be bound before the block entity types
 * are built.
 */
package com.dralaro.registry;

import com.dralaro.block.BlackHoleControllerBlock;
import com.dralaro.block.BlackHoleFrameBlock;
import com.dralaro.block.ChargingStationBlock;
import com.dralaro.block.ChipWorkstationBlock;
import com.dralaro.block.ChipWorkstationInterfaceBlock;
import com.dralaro.block.EnergyCubeControllerBlock;
import com.dralaro.block.EnergyCubeFrameBlock;
import com.dralaro.block.EnergyCubeInputPortBlock;
import com.dralaro.block.EnergyCubeOutputPortBlock;
import com.dralaro.block.EnergyPipeBlock;
import com.dralaro.block.HydroGeneratorBlock;
import com.dralaro.block.InputTerminalBlock;
import com.dralaro.block.LogisticsInputPortBlock;
import com.dralaro.block.LogisticsOutputPortBlock;
import com.dralaro.block.LogisticsPipeBlock;
import com.dralaro.block.OutputTerminalBlock;
import com.dralaro.block.PhaseQuarryBlock;
import com.dralaro.block.SuperForcefieldBlock;
import com.dralaro.block.TestHardnessBlock;
import com.dralaro.block.WaterwheelGeneratorBlock;
import com.dralaro.block.WaterwheelShaftBlock;
import com.dralaro.block.WirelessEnergyTransmitterBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {

    /**
     * createBlocks returns a register whose register calls hand back DeferredBlock holders. These
     * holders resolve to the built block once the block registry has been filled.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("epoch");

    // ── Black Hole Engine ───────────────────────────────────────────
    public static final DeferredBlock<Block> BLACK_HOLE_FRAME = BLOCKS.register(
            "black_hole_frame",
            () -> new BlackHoleFrameBlock(BlockBehaviour.Properties.of()
                    .strength(50.0f, 1200.0f)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .requiresCorrectToolForDrops())
    );

    /**
     * Uses the same values as the frame, 50 hardness and 1200 blast resistance, which are vanilla
     * obsidian's numbers. requiresCorrectToolForDrops means the block drops nothing unless mined
     * with a tool counted as correct for it, and that tool is not chosen in this file.
     */
    public static final DeferredBlock<Block> BLACK_HOLE_CONTROLLER = BLOCKS.register(
            "black_hole_controller",
            () -> new BlackHoleControllerBlock(BlockBehaviour.Properties.of()
                    .strength(50.0f, 1200.0f)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .requiresCorrectToolForDrops())
    );

    /**
     * The terminals cut hardness to 20, so they break faster than frame or controller. Blast
     * resistance stays at 1200, so explosions still leave them standing.
     */
    public static final DeferredBlock<Block> INPUT_TERMINAL = BLOCKS.register(
            "input_terminal",
            () -> new InputTerminalBlock(BlockBehaviour.Properties.of()
                    .strength(20.0f, 1200.0f)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .requiresCorrectToolForDrops())
    );

    /**
     * Same properties as the input terminal.
     */
    public static final DeferredBlock<Block> OUTPUT_TERMINAL = BLOCKS.register(
            "output_terminal",
            () -> new OutputTerminalBlock(BlockBehaviour.Properties.of()
                    .strength(20.0f, 1200.0f)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .requiresCorrectToolForDrops())
    );

    /**
     * Hardness 10000 makes mining extremely slow, 200 times the frame's 50. It has no
     * requiresCorrectToolForDrops, so its drops are not gated on the tool used, unlike the other
     * structural blocks.
     */
    public static final DeferredBlock<Block> TEST_10K_BLOCK = BLOCKS.register(
            "test_10k_block",
            () -> new TestHardnessBlock(BlockBehaviour.Properties.of()
                    .strength(10000.0f, 10000.0f)
                    .sound(SoundType.AMETHYST))
    );

    // ── Energy Cube ─────────────────────────────────────────────────
    public static final DeferredBlock<Block> ENERGY_CUBE_FRAME = BLOCKS.register(
            "energy_cube_frame",
            () -> new EnergyCubeFrameBlock(BlockBehaviour.Properties.of()
                    .strength(40.0f, 1200.0f)
                    .sound(SoundType.COPPER)
                    .requiresCorrectToolForDrops()
                    .lightLevel(state -> state.getValue(EnergyCubeFrameBlock.FORMED) ? 12 : 0))
    );

    /**
     * The light function runs for each block state. A formed controller gives 15 and an unformed
     * one gives 0; the frame above gives 12 when formed. getValue throws if FORMED is absent from
     * the block's state definition, so EnergyCubeControllerBlock must declare that property.
     */
    public static final DeferredBlock<Block> ENERGY_CUBE_CONTROLLER = BLOCKS.register(
            "energy_cube_controller",
            () -> new EnergyCubeControllerBlock(BlockBehaviour.Properties.of()
                    .strength(40.0f, 1200.0f)
                    .sound(SoundType.COPPER)
                    .requiresCorrectToolForDrops()
                    .lightLevel(state -> state.getValue(EnergyCubeControllerBlock.FORMED) ? 15 : 0))
    );

    /**
     * Uses the same id string as the matching entry in ModBlockEntities. Hardness is 20 against
     * the frame's 40, and blast resistance stays at 1200.
     */
    public static final DeferredBlock<Block> ENERGY_CUBE_INPUT_PORT = BLOCKS.register(
            "energy_cube_energy_input_port",
            () -> new EnergyCubeInputPortBlock(BlockBehaviour.Properties.of()
                    .strength(20.0f, 1200.0f)
                    .sound(SoundType.COPPER)
                    .requiresCorrectToolForDrops())
    );

    /**
     * Same properties as the input port.
     */
    public static final DeferredBlock<Block> ENERGY_CUBE_OUTPUT_PORT = BLOCKS.register(
            "energy_cube_energy_output_port",
            () -> new EnergyCubeOutputPortBlock(BlockBehaviour.Properties.of()
                    .strength(20.0f, 1200.0f)
                    .sound(SoundType.COPPER)
                    .requiresCorrectToolForDrops())
    );

    // ── Wireless Energy Transmitter ─────────────────────────────────
    public static final DeferredBlock<Block> WIRELESS_ENERGY_TRANSMITTER = BLOCKS.register(
            "wireless_energy_transmitter",
            () -> new WirelessEnergyTransmitterBlock(BlockBehaviour.Properties.of()
                    .strength(5.0f, 600.0f)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .lightLevel(state -> state.getValue(WirelessEnergyTransmitterBlock.ACTIVE) ? 10 : 0)
                    .noOcclusion())
    );

    // ── Super Forcefield Generator ──────────────────────────────────
    public static final DeferredBlock<Block> SUPER_FORCEFIELD_GENERATOR = BLOCKS.register(
            "super_forcefield_generator",
            () -> new SuperForcefieldBlock(BlockBehaviour.Properties.of()
                    .strength(30.0f, 1200.0f)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .lightLevel(state -> state.getValue(SuperForcefieldBlock.ACTIVE) ? 15 : 0)
                    .noOcclusion()
                    .requiresCorrectToolForDrops())
    );

    // ── Logistics System ────────────────────────────────────────────
    public static final DeferredBlock<Block> LOGISTICS_PIPE = BLOCKS.register(
            "logistics_pipe",
            () -> new LogisticsPipeBlock(BlockBehaviour.Properties.of()
                    .strength(2.0f, 6.0f)
                    .sound(SoundType.COPPER)
                    .noOcclusion())
    );

    /**
     * Uses the same block class as the plain logistics pipe, so the two differ only in these
     * properties. It has 5/30 strength instead of 2/6 and a netherite sound. Its light is a
     * constant 4 that ignores block state. noOcclusion stops it culling neighbouring faces as a
     * full cube would.
     */
    public static final DeferredBlock<Block> HIGH_SPEED_LOGISTICS_PIPE = BLOCKS.register(
            "high_speed_logistics_pipe",
            () -> new LogisticsPipeBlock(BlockBehaviour.Properties.of()
                    .strength(5.0f, 30.0f)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .lightLevel(state -> 4)
                    .noOcclusion())
    );

    /**
     * It has no tool requirement, so this port drops whatever its loot gives, even when broken by
     * hand. Strength 3/6 keeps it nearly as weak as a pipe.
     */
    public static final DeferredBlock<Block> LOGISTICS_INPUT_PORT = BLOCKS.register(
            "logistics_input_port",
            () -> new LogisticsInputPortBlock(BlockBehaviour.Properties.of()
                    .strength(3.0f, 6.0f)
                    .sound(SoundType.COPPER)
                    .noOcclusion())
    );

    /**
     * Same properties as the input port.
     */
    public static final DeferredBlock<Block> LOGISTICS_OUTPUT_PORT = BLOCKS.register(
            "logistics_output_port",
            () -> new LogisticsOutputPortBlock(BlockBehaviour.Properties.of()
                    .strength(3.0f, 6.0f)
                    .sound(SoundType.COPPER)
                    .noOcclusion())
    );
    // ── Energy Pipe ─────────────────────────────────────────────────
    public static final DeferredBlock<Block> ENERGY_PIPE = BLOCKS.register(
            "energy_pipe",
            () -> new EnergyPipeBlock(BlockBehaviour.Properties.of()
                    .strength(2.5f, 12.0f)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .lightLevel(state -> state.getValue(EnergyPipeBlock.LIT) ? 6 : 0)
                    .noOcclusion())
    );

    // ── Phase Quarry ────────────────────────────────────────────────
    public static final DeferredBlock<Block> PHASE_QUARRY = BLOCKS.register(
            "phase_quarry",
            () -> new PhaseQuarryBlock(BlockBehaviour.Properties.of()
                    .strength(5.0f, 12.0f)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .lightLevel(state -> state.getValue(PhaseQuarryBlock.LIT) ? 8 : 0)
                    .noOcclusion()
                    .requiresCorrectToolForDrops())
    );

    // ── Chip Workstation ────────────────────────────────────────────
    public static final DeferredBlock<Block> CHIP_WORKSTATION = BLOCKS.register(
            "chip_workstation",
            () -> new ChipWorkstationBlock(BlockBehaviour.Properties.of()
                    .strength(5.0f, 1200.0f)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .noOcclusion()
                    .requiresCorrectToolForDrops())
    );

    /**
     * Reads vanilla's shared BlockStateProperties.LIT rather than a property declared in the
     * block's own class. ChipWorkstationInterfaceBlock must add LIT to its state definition, or
     * getValue throws. A lit block gives light 4.
     */
    public static final DeferredBlock<Block> CHIP_WORKSTATION_INTERFACE = BLOCKS.register(
            "chip_workstation_interface",
            () -> new ChipWorkstationInterfaceBlock(BlockBehaviour.Properties.of()
                    .strength(3.5f, 12.0f)
                    .sound(SoundType.METAL)
                    .lightLevel(state -> state.getValue(BlockStateProperties.LIT) ? 4 : 0)
                    .noOcclusion()
                    .requiresCorrectToolForDrops())
    );

    // ── Hydro Generator ─────────────────────────────────────────────
    public static final DeferredBlock<Block> HYDRO_GENERATOR = BLOCKS.register(
            "hydro_generator",
            () -> new HydroGeneratorBlock(BlockBehaviour.Properties.of()
                    .strength(3.5f, 12.0f)
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .requiresCorrectToolForDrops())
    );

    // ── Charging Station ────────────────────────────────────────────
    public static final DeferredBlock<Block> CHARGING_STATION = BLOCKS.register(
            "charging_station",
            () -> new ChargingStationBlock(BlockBehaviour.Properties.of()
                    .strength(3.5f, 12.0f)
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .requiresCorrectToolForDrops())
    );
    // ── Waterwheel System ───────────────────────────────────────────

    public static final DeferredBlock<Block> WATERWHEEL_GENERATOR = BLOCKS.register(
            "waterwheel_generator",
            () -> new WaterwheelGeneratorBlock(BlockBehaviour.Properties.of()
                    .strength(4.0f, 20.0f)
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .requiresCorrectToolForDrops())
    );

    /**
     * The shaft is weaker than the generator, 2.5/12 against 4/20, but has the same metal sound
     * and tool requirement.
     */
    public static final DeferredBlock<Block> WATERWHEEL_SHAFT = BLOCKS.register(
            "waterwheel_shaft",
            () -> new WaterwheelShaftBlock(BlockBehaviour.Properties.of()
                    .strength(2.5f, 12.0f)
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .requiresCorrectToolForDrops())
    );

    /**
     * Must be given the mod event bus during mod construction. Without it, these holders never
     * bind, and the suppliers in ModBlockEntities that call get() on them fail when they run.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
    }
}
