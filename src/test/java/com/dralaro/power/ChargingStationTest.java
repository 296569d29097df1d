/*
 * These tests fill a charging station with FE, shift-click a gun, a bracelet and a water wheel
 * into its menu, and check one tick of charging and the text its screen then draws. The station's
 * item handler slots are read directly to see where the items went and how much energy each holds.
 * The second test checks that breaking the block drops what a slot holds.
 */
package com.dralaro.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.blockentity.ChargingStationBlockEntity;
import com.dralaro.item.EpochGunItem;
import com.dralaro.item.TransformationBraceletItem;
import com.dralaro.registry.ModBlocks;
import com.dralaro.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

class ChargingStationTest extends PowerTestBase {

    private static ItemStackHandler slots(BlockPos pos) {
        return ((ChargingStationBlockEntity) level().getBlockEntity(pos)).getItemHandler();
    }

    @Test
    void feInChargesTheGunAndBraceletShiftClickedIntoItsSlotsAndTheScreenShowsIt() {
        BlockPos pos = area();
        // The player looks north and clicks the top face.
        place(pos, ModBlocks.CHARGING_STATION.get(), looking(Direction.NORTH), Direction.UP);
        // The whole 1,000,000 FE must be accepted.
        assertEquals(1_000_000, energy(pos).receiveEnergy(1_000_000, false));

        Inventory inventory = player().getInventory();
        ItemStack gun = new ItemStack(ModItems.EPOCH_GUN.get());
        ItemStack bracelet = new ItemStack(ModItems.TRANSFORMATION_BRACELET.get());
        // Inventory slots 9 to 11 are the first row of the main inventory.
        inventory.setItem(9, gun);
        inventory.setItem(10, bracelet);
        inventory.setItem(11, new ItemStack(ModItems.WATER_WHEEL.get()));
        openScreen(pos);
        AbstractContainerMenu menu = player().containerMenu;
        // Menu slots 9 to 11 are the inventory's 9 to 11, after the station's nine.
        for (int slot = 9; slot <= 11; slot++) menu.clicked(slot, 0, ClickType.QUICK_MOVE, player());
        assertTrue(slots(pos).getStackInSlot(0).is(ModItems.EPOCH_GUN.get()));
        assertTrue(slots(pos).getStackInSlot(1).is(ModItems.TRANSFORMATION_BRACELET.get()));
        // The water wheel is refused and stays in the player's inventory.
        assertTrue(slots(pos).getStackInSlot(2).isEmpty(), "a water wheel holds no energy");

        tick(1);
        // Each gets half, and what the full gun leaves over goes on to the bracelet.
        assertEquals(EpochGunItem.CAPACITY, EpochGunItem.getEnergy(slots(pos).getStackInSlot(0)));
        assertEquals(1_000_000 - EpochGunItem.CAPACITY, TransformationBraceletItem.getEnergy(slots(pos).getStackInSlot(1)));
        assertEquals(0, energy(pos).getEnergyStored());

        // Reopening the screen after the tick captures the values it shows now.
        List<String> text = openScreen(pos);
        assertTrue(text.containsAll(List.of("充电 1.00M FE/t", "待充物品 2", "储能 0 / 20.0M FE")), text.toString());
        // The water wheel is removed from wherever it sits among the 36 main and hotbar slots,
        // because PowerTestBase's cleanup only closes the menu.
        for (int slot = 0; slot < 36; slot++) if (inventory.getItem(slot).is(ModItems.WATER_WHEEL.get())) inventory.setItem(slot, ItemStack.EMPTY);
    }

    @Test
    void breakingTheStationDropsWhatItHolds() {
        BlockPos pos = area();
        place(pos, ModBlocks.CHARGING_STATION.get(), looking(Direction.NORTH), Direction.UP);
        // Slot 4 is one of the slots that is not charging.
        slots(pos).setStackInSlot(4, new ItemStack(ModItems.EPOCH_GUN.get()));

        level().setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        // dropsAt looks only inside the block's own box.
        assertTrue(dropsAt(pos).stream().anyMatch(stack -> stack.is(ModItems.EPOCH_GUN.get())));
    }
}
