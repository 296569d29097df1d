/*
 * These tests lay a line of energy pipes and check that the pipes share one pooled FE store, hand
 * it on to a charging station next to them, light up while moving power, and split the pool when a
 * pipe is broken. They also check that a machine placed later is connected at once.
 */
package com.dralaro.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.block.EnergyPipeBlock;
import com.dralaro.blockentity.EnergyPipeBlockEntity;
import com.dralaro.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class EnergyPipeTest extends PowerTestBase {

    /** Three pipes laid east from start. */
    private static void pipes(BlockPos start) {
        // The pipes occupy start, start + 1 and start + 2, all placed while the player looks east.
        for (int i = 0; i < 3; i++) place(start.offset(i, 0, 0), ModBlocks.ENERGY_PIPE.get(), looking(Direction.EAST), Direction.UP);
    }

    private static boolean lit(BlockPos pos) {
        return level().getBlockState(pos).getValue(EnergyPipeBlock.LIT);
    }

    @Test
    void connectedPipesPoolEnergyAndHandItOnLitWhileMovingPower() {
        BlockPos start = area();
        BlockPos end = start.offset(2, 0, 0);
        BlockPos charger = start.offset(3, 0, 0);
        place(charger, ModBlocks.CHARGING_STATION.get(), looking(Direction.NORTH), Direction.UP);
        pipes(start);
        // The last pipe has connected eastward to the charger at start + 3.
        assertTrue(level().getBlockState(end).getValue(EnergyPipeBlock.EAST));

        // FE put into the first pipe is at once visible from the last one, because the pipes read
        // one pool whose maximum is three pipes' capacity.
        assertEquals(100_000, energy(start).receiveEnergy(100_000, false));
        assertEquals(100_000, energy(end).getEnergyStored());
        assertEquals(3 * EnergyPipeBlockEntity.CAPACITY_PER_PIPE, energy(end).getMaxEnergyStored());

        // One tick moves the whole 100,000 FE into the charger and empties the pool.
        tick(1);
        assertEquals(100_000, energy(charger).getEnergyStored());
        assertEquals(0, energy(end).getEnergyStored());
        assertTrue(lit(start) && lit(end));

        // Seven ticks without any transfer are enough for both ends to go dark.
        tick(7);
        assertFalse(lit(start) || lit(end));
    }

    @Test
    void breakingAPipeSplitsThePoolBetweenWhatIsLeft() {
        BlockPos start = area();
        BlockPos end = start.offset(2, 0, 0);
        pipes(start);
        energy(start).receiveEnergy(90_000, false);

        // Removing the middle pipe leaves two single-pipe pools.
        level().setBlock(start.offset(1, 0, 0), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        assertFalse(level().getBlockState(start).getValue(EnergyPipeBlock.EAST));
        // The 90,000 FE is split evenly, 45,000 to each remaining pipe.
        assertEquals(45_000, energy(start).getEnergyStored());
        assertEquals(45_000, energy(end).getEnergyStored());
        energy(start).receiveEnergy(1_000, false);
        // FE added to the start pipe no longer reaches the end pipe, so the pools are now apart.
        assertEquals(45_000, energy(end).getEnergyStored());
    }

    @Test
    void aMachinePlacedBesideIsConnectedAndFedAtOnce() {
        BlockPos start = area();
        // Smooth stone on the north side is a neighbour that holds no energy.
        level().setBlock(start.offset(0, 0, -1), Blocks.SMOOTH_STONE.defaultBlockState(), Block.UPDATE_ALL);
        pipes(start);
        energy(start).receiveEnergy(50_000, false);
        tick(1);

        BlockPos charger = start.offset(0, 0, 1);
        place(charger, ModBlocks.CHARGING_STATION.get(), looking(Direction.NORTH), Direction.UP);
        // The pipe connects south to the new charger but not north to the stone.
        assertTrue(level().getBlockState(start).getValue(EnergyPipeBlock.SOUTH));
        assertFalse(level().getBlockState(start).getValue(EnergyPipeBlock.NORTH));
        tick(1);
        // The next tick moves the whole 50,000 FE pooled earlier into the charger.
        assertEquals(50_000, energy(charger).getEnergyStored());
    }
}
