/*
 * Tests the wireless energy transmitter using lone black hole controllers as preset energy sources
 * and a transmitter whose FACING decides which side is its back. The transmitter pulls from the
 * block behind it into its own buffer, then hands energy to nearby machines and to a bracelet the
 * player holds. Its ACTIVE state shows whether it fed anyone. Player position decides whether the
 * bracelet is in reach, so each test moves the player first.
 */
package com.dralaro.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.block.WirelessEnergyTransmitterBlock;
import com.dralaro.blockentity.BlackHoleControllerBlockEntity;
import com.dralaro.item.TransformationBraceletItem;
import com.dralaro.registry.ModBlocks;
import com.dralaro.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.junit.jupiter.api.Test;

class WirelessTransmitterTest extends Machines {

    /** A lone black hole controller is a plain store that gives energy to whoever pulls and pushes none. */
    private static BlackHoleControllerBlockEntity source(BlockPos pos, long energy) {
        set(pos, ModBlocks.BLACK_HOLE_CONTROLLER.get());
        // setStoredEnergy fills the controller directly, with no matter going in.
        BlackHoleControllerBlockEntity source = (BlackHoleControllerBlockEntity) level().getBlockEntity(pos);
        source.setStoredEnergy(energy);
        return source;
    }

    private static IEnergyStorage energy(BlockPos pos) {
        return level().getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.UP);
    }

    private static void placeTransmitter(BlockPos pos, Direction facing) {
        // FACING is set on the default state directly, rather than the block being placed as a
        // player would place it.
        level().setBlock(pos, ModBlocks.WIRELESS_ENERGY_TRANSMITTER.get().defaultBlockState()
                .setValue(WirelessEnergyTransmitterBlock.FACING, facing), Block.UPDATE_ALL);
    }

    @Test
    void transmitterPullsFromBehindAndFeedsNearbyMachinesThenBracelets() {
        BlockPos c = area();
        BlackHoleControllerBlockEntity source = source(c, 1_000_000);
        // Facing UP, the transmitter's back is the source at c below it.
        BlockPos transmitter = c.above();
        placeTransmitter(transmitter, Direction.UP);
        BlockPos workstation = c.offset(6, 0, 0);
        set(workstation, ModBlocks.CHIP_WORKSTATION.get());
        // 900k goes in, so the workstation has room for only 100k more before it reads 1M.
        energy(workstation).receiveEnergy(900_000, false);
        player().getInventory().clearContent();
        ItemStack bracelet = new ItemStack(ModItems.TRANSFORMATION_BRACELET.get());
        player().setItemInHand(InteractionHand.MAIN_HAND, bracelet);
        // The player holding the bracelet stands 10.5 blocks east, 4.5 past the workstation.
        player().moveTo(c.getX() + 10.5, c.getY(), c.getZ() + 0.5, 0.0F, 0.0F);

        tick(1);
        // 500k pulled; the workstation's last 100k first, then 50k to the player's bracelet.
        assertEquals(500_000L, source.getStoredEnergy());
        assertEquals(1_000_000, energy(workstation).getEnergyStored());
        // The bracelet in the main hand receives 50k.
        assertEquals(50_000, TransformationBraceletItem.getEnergy(player().getMainHandItem()));
        assertTrue(level().getBlockState(transmitter).getValue(WirelessEnergyTransmitterBlock.ACTIVE));
        // Clearing the inventory keeps the charged bracelet out of later tests.
        player().getInventory().clearContent();
    }

    @Test
    void drawsOnlyFromBehindUpToItsBufferAndGoesDarkWithNobodyToFeed() {
        BlockPos c = area();
        // The player is moved 100 blocks away, out of the transmitter's reach.
        player().moveTo(c.getX() + 100.5, c.getY(), c.getZ() + 0.5, 0.0F, 0.0F);
        BlackHoleControllerBlockEntity behind = source(c.relative(Direction.WEST), 3_000_000);
        BlackHoleControllerBlockEntity beside = source(c.relative(Direction.NORTH), 3_000_000);
        // Facing EAST puts the back on the west side, where behind stands; beside is to the north.
        placeTransmitter(c, Direction.EAST);

        tick(3);
        // The transmitter's store stops at 1M, so behind gives up exactly 1M over three ticks,
        // while beside, off the back, gives nothing.
        assertEquals(1_000_000, energy(c).getEnergyStored());
        assertEquals(2_000_000L, behind.getStoredEnergy());
        assertEquals(3_000_000L, beside.getStoredEnergy());
        // With no player in reach and no machine nearby, ACTIVE stays false.
        assertFalse(level().getBlockState(c).getValue(WirelessEnergyTransmitterBlock.ACTIVE));
    }
}
