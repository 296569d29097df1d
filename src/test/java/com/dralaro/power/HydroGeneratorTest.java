/*
 * These tests place a hydro generator facing east with water in front of it and check its rate,
 * flow and FE after one tick. Its output is pushed into charging stations next to it, up to 256 FE
 * a tick in total, and it accepts no FE from outside. generator() places the block as a player
 * would and checks that it faces east.
 */
package com.dralaro.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.block.EarlyPowerBlock;
import com.dralaro.blockentity.HydroGeneratorBlockEntity;
import com.dralaro.registry.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

class HydroGeneratorTest extends PowerTestBase {

    private static BlockPos generator(BlockPos pos) {
        // Placing while looking east must give an east-facing block, so that the water set at x +
        // 1 is in front of it.
        assertEquals(Direction.EAST, place(pos, ModBlocks.HYDRO_GENERATOR.get(), looking(Direction.EAST), Direction.UP)
                .getValue(EarlyPowerBlock.FACING));
        return pos;
    }

    @Test
    void flowingWaterInFrontMakesFePushedToTheNeighbourAndShownOnItsScreen() {
        BlockPos pos = area();
        BlockPos charger = pos.offset(-1, 0, 0);
        place(charger, ModBlocks.CHARGING_STATION.get(), looking(Direction.NORTH), Direction.UP);
        generator(pos);
        // There is a water source at level 0 in front, with flowing level-1 water beyond it.
        water(pos.offset(1, 0, 0), 0);
        water(pos.offset(2, 0, 0), 1);

        tick(1);
        HydroGeneratorBlockEntity hydro = (HydroGeneratorBlockEntity) level().getBlockEntity(pos);
        // The 52 FE made in this tick is pushed into the charger at once, so the generator keeps
        // none.
        assertEquals(52, hydro.getRate());
        assertEquals(52, energy(charger).getEnergyStored());
        assertEquals(0, energy(pos).getEnergyStored());

        List<String> text = openScreen(pos);
        assertTrue(text.containsAll(List.of("水流强度 80%", "发电 52 FE/t", "输出 52 FE/t", "储能 0 / 32.0k FE")), text.toString());
    }

    @Test
    void stillWaterMakesNothingAndFallingWaterMakesMost() {
        BlockPos still = generator(area());
        // A level-0 source alone gives a rate of 0.
        water(still.offset(1, 0, 0), 0);
        BlockPos falling = generator(still.offset(0, 0, 8));
        // Level 8 makes the water falling, which gives the highest rate here, 96, with a flow of
        // 1500.
        water(falling.offset(1, 0, 0), 8);

        tick(1);
        assertEquals(0, ((HydroGeneratorBlockEntity) level().getBlockEntity(still)).getRate());
        assertEquals(0, energy(still).getEnergyStored());
        assertEquals(96, ((HydroGeneratorBlockEntity) level().getBlockEntity(falling)).getRate());
        assertEquals(1500, ((HydroGeneratorBlockEntity) level().getBlockEntity(falling)).getFlow());
    }

    @Test
    void pushesAtMost256ATickAcrossItsNeighboursAndTakesNothingIn() {
        BlockPos pos = generator(area());
        CompoundTag saved = new CompoundTag();
        // Loading "EnergyFe" from a tag is how the test gives the generator 1000 FE, since
        // receiveEnergy takes nothing.
        saved.putInt("EnergyFe", 1000);
        level().getBlockEntity(pos).loadWithComponents(saved, level().registryAccess());
        place(pos.offset(0, 0, -1), ModBlocks.CHARGING_STATION.get(), looking(Direction.NORTH), Direction.UP);
        place(pos.offset(0, 0, 1), ModBlocks.CHARGING_STATION.get(), looking(Direction.NORTH), Direction.UP);
        // The generator accepts none of the 500 FE offered.
        assertEquals(0, energy(pos).receiveEnergy(500, false));

        tick(1);
        // The two chargers together get 256 FE, the per-tick cap, so 1000 − 256 = 744 FE remains.
        assertEquals(256, energy(pos.offset(0, 0, -1)).getEnergyStored() + energy(pos.offset(0, 0, 1)).getEnergyStored());
        assertEquals(744, energy(pos).getEnergyStored());
    }
}
