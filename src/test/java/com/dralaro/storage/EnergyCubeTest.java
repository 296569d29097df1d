/*
 * Tests the energy cube multiblock, built from the shared ring helper with an input port and an
 * output port on opposite base corners. Energy goes in through the input port's capability, is
 * held by the controller, and leaves through the output port into a machine beside it. The tests
 * also read the controller screen, the harm a charged cube does to an entity inside it, and the
 * Jade energy readout from each part. A missing frame or port unforms the cube at the next scan;
 * the ports then move nothing, but the stored energy is kept.
 */
package com.dralaro.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.block.EnergyCubeControllerBlock;
import com.dralaro.block.EnergyCubeFrameBlock;
import com.dralaro.blockentity.EnergyCubeControllerBlockEntity;
import com.dralaro.client.gui.EnergyCubeScreen;
import com.dralaro.registry.ModBlocks;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.junit.jupiter.api.Test;

import snownee.jade.api.SimpleBlockAccessor;
import snownee.jade.api.view.ClientViewGroup;
import snownee.jade.api.view.EnergyView;

class EnergyCubeTest extends Machines {

    /** A cube at c: input port and output port at opposite base corners, frames elsewhere. */
    private static void buildCube(BlockPos c) {
        // The ports overwrite two base corners after the rings have filled the base with frame.
        buildRings(c, ModBlocks.ENERGY_CUBE_FRAME.get(), ModBlocks.ENERGY_CUBE_CONTROLLER.get());
        set(c.offset(-1, -1, -1), ModBlocks.ENERGY_CUBE_INPUT_PORT.get());
        set(c.offset(1, -1, 1), ModBlocks.ENERGY_CUBE_OUTPUT_PORT.get());
    }

    private static IEnergyStorage energy(BlockPos pos) {
        // Energy is read through the UP side, and the ports, the controller and the station in
        // these tests all answer on it.
        return level().getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.UP);
    }

    @Test
    void cubeFormsTakesInThroughItsInputPortGivesOutThroughItsOutputPortAndShowsIt() {
        BlockPos c = area();
        buildCube(c);
        // The station sits just east of the output port at (1,-1,1).
        BlockPos station = c.offset(2, -1, 1);
        set(station, ModBlocks.CHARGING_STATION.get());
        tick(20);
        assertTrue(level().getBlockState(c).getValue(EnergyCubeControllerBlock.FORMED));
        // The top of the z ring and a base edge must be marked formed along with the controller.
        assertTrue(level().getBlockState(c.offset(0, 6, 3)).getValue(EnergyCubeFrameBlock.FORMED));
        assertTrue(level().getBlockState(c.offset(1, -1, 0)).getValue(EnergyCubeFrameBlock.FORMED));

        // A neighbour pushes 30M into the input port; the output port hands 20M on to the station.
        assertEquals(30_000_000, energy(c.offset(-1, -1, -1)).receiveEnergy(30_000_000, false));
        tick(1);
        // After one tick 20M has reached the station and the other 10M remains in the cube, read
        // through the controller at c.
        assertEquals(20_000_000, energy(station).getEnergyStored());
        assertEquals(10_000_000, energy(c).getEnergyStored());

        rightClick(c);
        EnergyCubeScreen screen = assertInstanceOf(EnergyCubeScreen.class, Minecraft.getInstance().screen);
        // Two ticks after opening let the screen receive its values before its text is read.
        tick(2);
        List<String> text = screenText();
        assertTrue(text.contains("已就绪"), text::toString);
        assertTrue(text.contains("储能 10.0M / 10T FE"), text::toString);
        // The rate readings of 1.50M and 1.00M are one twentieth of the 30M taken in and the 20M
        // passed on.
        assertTrue(text.contains("入 1.50M"), text::toString);
        assertTrue(text.contains("出 1.00M"), text::toString);
        screen.onClose();
    }

    @Test
    void brokenFrameOrControllerUnformsAndAnUnformedCubeTakesNothing() {
        BlockPos c = area();
        buildCube(c);
        tick(20);
        // 1,000 FE goes in while the cube is formed, so the later check can see it survive
        // unforming.
        energy(c.offset(-1, -1, -1)).receiveEnergy(1_000, false);

        // A missing frame unforms it at the next scan: nothing goes in or out, the energy stays.
        set(c.offset(-3, 4, 0), Blocks.AIR);
        tick(20);
        assertFalse(level().getBlockState(c).getValue(EnergyCubeControllerBlock.FORMED));
        // The frame on the opposite side, at (3,4,0), must also go back to unformed.
        assertFalse(level().getBlockState(c.offset(3, 4, 0)).getValue(EnergyCubeFrameBlock.FORMED));
        // Unformed, the input port accepts 0 and the output port gives 0.
        assertEquals(0, energy(c.offset(-1, -1, -1)).receiveEnergy(1_000, false));
        assertEquals(0, energy(c.offset(1, -1, 1)).extractEnergy(1_000, false));

        set(c.offset(-3, 4, 0), ModBlocks.ENERGY_CUBE_FRAME.get());
        tick(20);
        // Once the frame returns and the cube re-forms, the 1,000 FE is still there.
        assertEquals(1_000, energy(c).getEnergyStored());

        // Breaking the controller puts its frames back to unformed at once.
        set(c, Blocks.AIR);
        // No tick runs after the controller is removed, so the frames must unform within that same
        // call.
        assertFalse(level().getBlockState(c.offset(0, 6, 0)).getValue(EnergyCubeFrameBlock.FORMED));
        assertFalse(level().getBlockState(c.offset(-1, -1, 0)).getValue(EnergyCubeFrameBlock.FORMED));
    }

    @Test
    void chargedCubeHurtsWhoeverIsInsideButAnEmptyOneDoesNot() {
        BlockPos c = area();
        buildCube(c);
        tick(20);
        // The golem stands inside the rings, three blocks above the controller.
        IronGolem golem = golemAt(c.getX() + 0.5, c.getY() + 3.0, c.getZ() + 0.5);
        float health = golem.getHealth();
        tick(10);
        // An empty cube does no damage over ten ticks.
        assertEquals(health, golem.getHealth());

        energy(c.offset(-1, -1, -1)).receiveEnergy(1_000, false);
        tick(10);
        // With 1,000 FE stored, the golem loses exactly 10 health over ten ticks.
        assertEquals(health - 10.0F, golem.getHealth());
        golem.discard();
    }

    @Test
    void jadeReadsTheCubeFromItsControllerPortsAndFormedFrames() {
        BlockPos c = area();
        buildCube(c);
        tick(20);
        energy(c.offset(-1, -1, -1)).receiveEnergy(7_000_000, false);
        // The positions cover the controller, both ports, the top frame, a ring side, the base
        // centre and a base edge.
        for (BlockPos pos : List.of(c, c.offset(-1, -1, -1), c.offset(1, -1, 1), c.offset(0, 6, 0), c.offset(-3, 3, 0), c.offset(0, -1, 0), c.offset(1, -1, 0))) {
            List<ClientViewGroup<EnergyView>> groups = MOD.jade().energyViews(new SimpleBlockAccessor(level(), player(), pos));
            // Each part yields one energy group, and its first view carries the cube's amount, cap
            // and FE unit.
            assertEquals(1, groups.size(), pos::toShortString);
            EnergyView view = groups.getFirst().views.getFirst();
            assertEquals(7_000_000L, view.current);
            assertEquals(EnergyCubeControllerBlockEntity.MAX_ENERGY, view.max);
            assertEquals("FE", view.unit);
        }

        // An unformed cube shows no readout.
        set(c.offset(1, -1, 1), ModBlocks.ENERGY_CUBE_FRAME.get());
        tick(20);
        assertTrue(MOD.jade().energyViews(new SimpleBlockAccessor(level(), player(), c)).isEmpty());
    }
}
