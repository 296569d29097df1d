/*
 * These tests drive the chip workstation the way a player would. open() builds the block and its
 * screen, shiftIn() moves fuel and materials into it, and each test then ticks the server and the
 * screen before reading the drawn text, pressing the craft button or sending CraftChipPayload
 * straight to the server. From the asserted totals, each redstone block becomes 18,000 FE of a
 * 1,000,000 FE buffer, and the space marine chip costs 200,000 FE. closeAndEmpty runs after every
 * test so that no test sees an earlier test's menu, items or chat messages.
 */
package com.dralaro.logistics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.ModTestBase;
import com.dralaro.blockentity.ChipWorkstationBlockEntity;
import com.dralaro.client.gui.ChipWorkstationScreen;
import com.dralaro.gui.ChipWorkstationMenu;
import com.dralaro.network.CraftChipPayload;
import com.dralaro.registry.ModBlocks;
import com.dralaro.registry.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The chip workstation: redstone in, its screen's recipe list, and crafting through CraftChipPayload. */
class ChipWorkstationTest extends ModTestBase {
    /**
     * The recipe id that each CraftChipPayload in these tests carries; every test crafts this
     * chip.
     */
    static final ResourceLocation SPACE_MARINE = ResourceLocation.fromNamespaceAndPath("epoch", "space_marine_chip");
    /** The last hotbar slot in the workstation menu: after the 26 block slots, 27 main inventory slots and 8 hotbar slots. */
    static final int HOTBAR_8 = ChipWorkstationMenu.PLAYER_START + 27 + 8;

    /** Places a workstation where the player stands (on both sides, as the chunk reaches the client) and right-clicks it. */
    static ChipWorkstationScreen open(BlockPos pos) {
        // The server copy is the block that right-clicking and crafting act on.
        level().setBlock(pos, ModBlocks.CHIP_WORKSTATION.get().defaultBlockState(), Block.UPDATE_ALL);
        // The client level gets the same block, so the screen that opens on the client finds a
        // workstation at pos.
        MOD.clientLevel().setBlock(pos, ModBlocks.CHIP_WORKSTATION.get().defaultBlockState(), Block.UPDATE_ALL);
        // Standing on top of the block keeps the player within reach of it while the menu is open.
        player().setPos(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
        level().getBlockState(pos).useWithoutItem(level(), player(), new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        // The right-click must have opened this screen within the same call, or the instance check
        // fails.
        return assertInstanceOf(ChipWorkstationScreen.class, Minecraft.getInstance().screen);
    }

    /** Shift-clicks a stack from the last hotbar slot into the open workstation. */
    static void shiftIn(ItemStack stack) {
        player().getInventory().setItem(8, stack);
        // A QUICK_MOVE click on menu slot PLAYER_START + 35 moves the whole hotbar stack into
        // whichever workstation slot accepts it.
        player().containerMenu.clicked(HOTBAR_8, 0, ClickType.QUICK_MOVE, player());
    }


    /**
     * This returns the first Button among the screen's renderables, so the craft button must stay
     * the first button the screen adds.
     */
    static Button craftButton(ChipWorkstationScreen screen) {
        return (Button) screen.renderables.stream().filter(Button.class::isInstance).findFirst().orElseThrow();
    }

    /**
     * The cast fails if pos holds some other block entity.
     */
    static ChipWorkstationBlockEntity workstation(BlockPos pos) {
        return (ChipWorkstationBlockEntity) level().getBlockEntity(pos);
    }

    /**
     * The menu is closed first, and then the inventory and messages are cleared, so the next test
     * starts with an empty player.
     */
    @AfterEach
    void closeAndEmpty() {
        player().closeContainer();
        player().getInventory().clearContent();
        player().messages.clear();
    }

    @Test
    void redstonePowersACraftPressedOnTheScreen() {
        BlockPos pos = area();
        ChipWorkstationScreen screen = open(pos);
        shiftIn(new ItemStack(Items.REDSTONE_BLOCK, 12));
        shiftIn(new ItemStack(ModItems.SERVO_MOTOR.get(), 4));
        Inventory inventory = player().getInventory();
        inventory.add(new ItemStack(ModItems.BLANK_CHIP.get()));
        inventory.add(new ItemStack(ModItems.CONTROL_CIRCUIT.get(), 2));
        inventory.add(new ItemStack(ModItems.REINFORCED_PLATE.get(), 5));
        inventory.add(new ItemStack(ModItems.POWER_CORE.get()));
        tick(1);
        // The server tick burns the fuel, and the screen tick pulls the synced values in before
        // the text is read.
        screen.tick();
        // 12 redstone blocks × 18,000 FE = 216,000 FE, all burned in the first tick.
        assertEquals(12 * 18_000, workstation(pos).getEnergyStorage().getEnergyStored());

        // The screen shows the stored FE and lists the three synthesis recipes by their cost.
        List<String> text = drawnText(screen);
        // This is the same 216,000 FE shown against a capacity of 1,000,000.
        assertTrue(text.contains("216k / 1.00M FE"), text.toString());
        assertTrue(text.containsAll(List.of("200k FE", "500k FE", "800k FE")), text.toString());
        assertTrue(text.contains("4/4"), text.toString());

        // The press takes effect at once, and no tick is needed before the asserts: 216,000 −
        // 200,000 = 16,000 FE remain.
        craftButton(screen).onPress();
        assertEquals(16_000, workstation(pos).getEnergyStorage().getEnergyStored());
        assertEquals(1, count(inventory, ModItems.SPACE_MARINE_CHIP.get()));
        assertEquals(0, count(inventory, ModItems.BLANK_CHIP.get()));
        // Five plates minus the four the recipe takes leaves one.
        assertEquals(1, count(inventory, ModItems.REINFORCED_PLATE.get()));
        // The servo motors that were shifted into the block's first material slot are used up as
        // well, so materials come from the block as well as from the inventory.
        assertTrue(workstation(pos).getItemHandler().getStackInSlot(ChipWorkstationMenu.MATERIAL_START).isEmpty());
    }

    @Test
    void aRefusedCraftSaysWhyAndTakesNothing() {
        BlockPos pos = area();
        ChipWorkstationScreen screen = open(pos);
        Inventory inventory = player().getInventory();
        inventory.add(new ItemStack(ModItems.BLANK_CHIP.get()));
        inventory.add(new ItemStack(ModItems.CONTROL_CIRCUIT.get(), 2));
        inventory.add(new ItemStack(ModItems.SERVO_MOTOR.get(), 4));
        inventory.add(new ItemStack(ModItems.REINFORCED_PLATE.get(), 4));

        // Too little FE: the button says so, and a payload sent anyway is answered with the cost.
        tick(1);
        // The inventory holds every material except the power core, and the buffer is still at 0
        // FE.
        screen.tick();
        // With no FE, the button is inactive and its label changes.
        assertFalse(craftButton(screen).active);
        assertEquals("能量不足", craftButton(screen).getMessage().getString());
        // The server checks the payload on its own side, so a craft sent around the inactive
        // button is still refused, and the message carries the 200,000 FE cost.
        PacketDistributor.sendToServer(new CraftChipPayload(SPACE_MARINE));
        assertEquals("message.epoch.not_enough_energy[200000]", player().messages.getLast().getString());

        // Enough FE but no power core: the missing material is named.
        shiftIn(new ItemStack(Items.REDSTONE_BLOCK, 12));
        tick(1);
        screen.tick();
        // With enough energy, the label switches to the materials case.
        assertEquals("材料不足", craftButton(screen).getMessage().getString());
        PacketDistributor.sendToServer(new CraftChipPayload(SPACE_MARINE));
        // The refusal names the missing item and how many are needed.
        assertEquals("message.epoch.missing_materials[item.epoch.power_core, 1]", player().messages.getLast().getString());
        // Nothing is spent on a refused craft: the FE stays at 216,000 and the chip and motors
        // stay in the inventory.
        assertEquals(216_000, workstation(pos).getEnergyStorage().getEnergyStored());
        assertEquals(1, count(inventory, ModItems.BLANK_CHIP.get()));
        assertEquals(4, count(inventory, ModItems.SERVO_MOTOR.get()));
    }

    @Test
    void fuelBeyondTheBufferWaitsUntilACraftMakesRoom() {
        BlockPos pos = area();
        open(pos);
        ChipWorkstationBlockEntity workstation = workstation(pos);
        // 55 blocks fill the buffer to 990,000; the 56th would overfill it and stays.
        shiftIn(new ItemStack(Items.REDSTONE_BLOCK, 56));
        // 55 × 18,000 = 990,000; the 56th block would bring the buffer to 1,008,000, past
        // 1,000,000, so it stays in ENERGY_SLOT.
        tick(2);
        assertEquals(990_000, workstation.getEnergyStorage().getEnergyStored());
        assertEquals(1, workstation.getItemHandler().getStackInSlot(ChipWorkstationBlockEntity.ENERGY_SLOT).getCount());

        Inventory inventory = player().getInventory();
        inventory.add(new ItemStack(ModItems.BLANK_CHIP.get()));
        inventory.add(new ItemStack(ModItems.CONTROL_CIRCUIT.get(), 2));
        inventory.add(new ItemStack(ModItems.SERVO_MOTOR.get(), 4));
        inventory.add(new ItemStack(ModItems.REINFORCED_PLATE.get(), 4));
        inventory.add(new ItemStack(ModItems.POWER_CORE.get()));
        PacketDistributor.sendToServer(new CraftChipPayload(SPACE_MARINE));
        // The craft drops the buffer to 790,000 at once.
        assertEquals(790_000, workstation.getEnergyStorage().getEnergyStored());
        tick(1);
        // The next tick burns the waiting block: 790,000 + 18,000 = 808,000, and the energy slot
        // empties.
        assertEquals(808_000, workstation.getEnergyStorage().getEnergyStored());
        assertTrue(workstation.getItemHandler().getStackInSlot(ChipWorkstationBlockEntity.ENERGY_SLOT).isEmpty());
    }

    /**
     * This sums matching stacks across every container slot of the inventory, not only the main
     * and hotbar slots.
     */
    static int count(Inventory inventory, Item item) {
        int total = 0;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (inventory.getItem(i).is(item)) total += inventory.getItem(i).getCount();
        }
        return total;
    }
}
