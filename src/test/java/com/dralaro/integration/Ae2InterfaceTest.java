/*
 * Drives the workstation interface through a test AE2 grid. setup places a workstation with the
 * interface block directly above it facing down, optionally fills the energy slot with redstone
 * blocks, and ticks once so the interface has a grid node. It then powers that node's grid and
 * ticks again before returning positions and grid. The tests read the grid's published patterns
 * and push jobs either through the grid or straight to the provider. They then check the
 * workstation's stored energy, the grid's storage and the interface's LIT state, ticking wherever
 * a result is only expected after the push.
 */
package com.dralaro.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.AECapabilities;
import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.SimpleGrid;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;

import com.dralaro.ModTestBase;
import com.dralaro.block.ChipWorkstationInterfaceBlock;
import com.dralaro.blockentity.ChipWorkstationBlockEntity;
import com.dralaro.registry.ModBlocks;
import com.dralaro.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class Ae2InterfaceTest extends ModTestBase {
    /**
     * Key the crafted chip is counted under in grid storage; the first published pattern's output
     * must equal it.
     */
    private static final AEItemKey SPACE_MARINE_CHIP = AEItemKey.of(ModItems.SPACE_MARINE_CHIP.get());

    /** A workstation with the interface on top, facing down into it. */
    private record Setup(BlockPos station, BlockPos iface, SimpleGrid grid) {
        /**
         * Looked up on each call rather than kept, so it returns whatever block entity is at the
         * position at that moment.
         */
        ChipWorkstationBlockEntity workstation() {
            return (ChipWorkstationBlockEntity) level().getBlockEntity(station);
        }

        IInWorldGridNodeHost host() {
            // The null side asks the level for the host without a particular direction.
            return level().getCapability(AECapabilities.IN_WORLD_GRID_NODE_HOST, iface, null);
        }

        boolean lit() {
            // Read from the live block state, so it follows changes made after setup, such as the
            // workstation being removed.
            return level().getBlockState(iface).getValue(ChipWorkstationInterfaceBlock.LIT);
        }
    }

    /** Places both blocks, fuels the workstation with redstone blocks and powers the grid. */
    private static Setup setup(int redstoneBlocks) {
        BlockPos station = area();
        // FACING DOWN on the block directly above points the interface at the workstation below.
        BlockPos iface = station.above();
        level().setBlock(station, ModBlocks.CHIP_WORKSTATION.get().defaultBlockState(), Block.UPDATE_ALL);
        level().setBlock(iface, ModBlocks.CHIP_WORKSTATION_INTERFACE.get().defaultBlockState()
                .setValue(ChipWorkstationInterfaceBlock.FACING, Direction.DOWN), Block.UPDATE_ALL);
        ChipWorkstationBlockEntity workstation = (ChipWorkstationBlockEntity) level().getBlockEntity(station);
        // With zero the energy slot stays empty, as the withdrawal test uses a workstation with no
        // fuel.
        if (redstoneBlocks > 0) {
            workstation.getItemHandler().setStackInSlot(ChipWorkstationBlockEntity.ENERGY_SLOT,
                    new ItemStack(Items.REDSTONE_BLOCK, redstoneBlocks));
        }
        // The first tick comes before the capability lookup; the grid is reached through the UP
        // side because no node faces DOWN, as the first test asserts.
        tick(1);
        IInWorldGridNodeHost host = level().getCapability(AECapabilities.IN_WORLD_GRID_NODE_HOST, iface, null);
        // Cast to SimpleGrid, the test grid that exposes patterns, storage and a power switch.
        SimpleGrid grid = (SimpleGrid) host.getGridNode(Direction.UP).getGrid();
        // The grid is powered only after the node exists, and the second tick lets the interface
        // react before tests check LIT and the patterns.
        grid.setPowered(true);
        tick(1);
        return new Setup(station, iface, grid);
    }

    private static List<GenericStack> inputs(IPatternDetails pattern) {
        // Assumes every published pattern is a processing pattern; any other kind throws
        // ClassCastException here.
        return ((PatternDetailsHelper.ProcessingPattern) pattern).inputs();
    }

    private static KeyCounter counter(AEKey key, long amount) {
        // A single-key counter, the shape each element of the array taken by
        // ICraftingProvider.pushPattern has here.
        KeyCounter counter = new KeyCounter();
        counter.add(key, amount);
        return counter;
    }

    @Test
    void publishesTheRecipesAndCraftsAPushedPatternIntoStorage() {
        // Twelve redstone blocks leave 216,000 FE in the workstation, as the next test asserts, so
        // 18,000 FE each.
        Setup setup = setup(12);
        assertTrue(setup.lit(), "online on a powered grid next to a workstation");
        // The three recipes, cheapest first.
        List<IPatternDetails> patterns = setup.grid().getPatterns();
        assertEquals(3, patterns.size());
        IPatternDetails first = patterns.getFirst();
        assertEquals(SPACE_MARINE_CHIP,
                ((PatternDetailsHelper.ProcessingPattern) first).outputs().getFirst().what());

        // The push charges the recipe's cost at once: 200,000 FE for the space marine chip, taking
        // 216,000 down to 16,000.
        int before = setup.workstation().getEnergyStorage().getEnergyStored();
        assertTrue(setup.grid().pushPattern(first));
        assertEquals(before - 200_000, setup.workstation().getEnergyStorage().getEnergyStored());
        // The chip reaches storage only after a tick, and by then the provider is no longer busy.
        tick(1);
        assertEquals(1, setup.grid().storage.get(SPACE_MARINE_CHIP));
        assertFalse(((ICraftingProvider) setup.host()).isBusy());
        // No node faces the workstation.
        assertNull(setup.host().getGridNode(Direction.DOWN));
    }

    @Test
    void refusesJobsItCannotPayForOrWhoseInputsDiffer() {
        Setup setup = setup(12);
        ICraftingProvider provider = (ICraftingProvider) setup.host();
        List<IPatternDetails> patterns = setup.grid().getPatterns();
        // The dearest recipe needs 800,000 FE; the workstation holds 216,000.
        assertFalse(setup.grid().pushPattern(patterns.getLast()));
        // A refused job takes no energy.
        assertEquals(216_000, setup.workstation().getEnergyStorage().getEnergyStored());

        IPatternDetails pattern = patterns.getFirst();
        List<GenericStack> inputs = inputs(pattern);
        // One counter per pattern input holding exactly its amount, in the pattern's input order.
        KeyCounter[] exact = new KeyCounter[inputs.size()];
        for (int i = 0; i < exact.length; i++) exact[i] = counter(inputs.get(i).what(), inputs.get(i).amount());
        // One more of the first input, or a stranger, is refused.
        KeyCounter[] tooMany = exact.clone();
        // clone copies the array only, but just index 0 is replaced, so exact keeps its counters
        // unchanged.
        tooMany[0] = counter(inputs.getFirst().what(), inputs.getFirst().amount() + 1);
        assertFalse(provider.pushPattern(pattern, tooMany));
        // toArray into a larger array copies the counters and leaves the last entry null, filled
        // next with one unrelated redstone.
        KeyCounter[] extra = List.of(exact).toArray(new KeyCounter[exact.length + 1]);
        extra[exact.length] = counter(AEItemKey.of(Items.REDSTONE), 1);
        assertFalse(provider.pushPattern(pattern, extra));
        assertEquals(216_000, setup.workstation().getEnergyStorage().getEnergyStored());

        // The same amounts split over several counters, with an empty entry, are taken.
        GenericStack servo = inputs.stream().filter(s -> s.amount() == 4).findFirst().orElseThrow();
        KeyCounter[] split = List.of(exact).toArray(new KeyCounter[exact.length + 2]);
        // Four servo motors become one in the servo's own slot plus three in an appended counter;
        // with a zero redstone entry the totals per key still match, so the job is taken and
        // 200,000 FE charged.
        split[inputs.indexOf(servo)] = counter(servo.what(), 1);
        split[exact.length] = counter(servo.what(), 3);
        split[exact.length + 1] = counter(AEItemKey.of(Items.REDSTONE), 0);
        assertTrue(provider.pushPattern(pattern, split));
        assertEquals(16_000, setup.workstation().getEnergyStorage().getEnergyStored());
    }

    @Test
    void holdsTheResultWhileStorageIsFullAndRetriesLater() {
        // Forty blocks give 720,000 FE, room for three 200,000 FE jobs, so the second refusal
        // below comes from being busy, not from energy.
        Setup setup = setup(40);
        // With capacity 0 storage rejects the crafted chip, so the interface has to hold it.
        setup.grid().storage.setCapacity(0);
        IPatternDetails pattern = setup.grid().getPatterns().getFirst();
        assertTrue(setup.grid().pushPattern(pattern));
        tick(1);
        // Busy with the held result: a second job is refused and costs nothing.
        int held = setup.workstation().getEnergyStorage().getEnergyStored();
        assertFalse(setup.grid().pushPattern(pattern));
        assertEquals(held, setup.workstation().getEnergyStorage().getEnergyStored());

        // Room again, but the chip arrives only on a retry: absent after 5 ticks, present after
        // 10, and then a new job is accepted.
        setup.grid().storage.setCapacity(Long.MAX_VALUE);
        tick(5);
        assertEquals(0, setup.grid().storage.get(SPACE_MARINE_CHIP), "waits for the retry time");
        tick(5);
        assertEquals(1, setup.grid().storage.get(SPACE_MARINE_CHIP));
        assertTrue(setup.grid().pushPattern(pattern));
    }

    @Test
    void withdrawsItsPatternsAndGoesOfflineWithoutAWorkstation() {
        // No fuel, yet three patterns are published while the workstation stands.
        Setup setup = setup(0);
        assertEquals(3, setup.grid().getPatterns().size());
        // Replacing the workstation with air removes it.
        level().setBlock(setup.station(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        tick(1);
        assertTrue(setup.grid().getPatterns().isEmpty());
        assertFalse(setup.lit());
    }
}
