/*
 * Menu for the chip workstation: one energy slot, a 5x5 grid of material slots, and the player's
 * inventory. Machine energy reaches the client through two 16-bit data slots. The server craft
 * call checks energy and ingredients, then removes materials from the grid and, if short, from the
 * player's own inventory. It then spends energy and hands over the output. countMaterial and
 * consumeMaterial share the same search order, first grid slots 1 to 25 and then every player
 * inventory slot.
 */
package com.dralaro.gui;

import com.dralaro.blockentity.ChipWorkstationBlockEntity;
import com.dralaro.craft.ChipSynthesisRecipe;
import com.dralaro.registry.ModBlocks;
import com.dralaro.registry.ModMenus;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class ChipWorkstationMenu extends AbstractContainerMenu {

    /**
     * Menu slot indices, matching the order of addSlot calls: 0 energy, 1..25 materials, 26..61
     * player (27 main plus 9 hotbar). The END values are exclusive.
     */
    public static final int ENERGY_SLOT  = 0;
    public static final int MATERIAL_START = 1;
    public static final int MATERIAL_END   = 26;
    public static final int PLAYER_START   = 26;
    public static final int PLAYER_END     = 62;

    private final ChipWorkstationBlockEntity blockEntity;
    private final Inventory playerInventory;
    private final ContainerLevelAccess levelAccess;

    private final DataSlot energyLow;
    private final DataSlot energyHigh;

    public ChipWorkstationMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        // Client path: the block entity is resolved from the position written into extraData and
        // must be a workstation or construction throws.
        this(containerId, playerInventory, getBlockEntity(playerInventory, extraData));
    }

    public ChipWorkstationMenu(int containerId, Inventory playerInventory, ChipWorkstationBlockEntity blockEntity) {
        super(ModMenus.CHIP_WORKSTATION_MENU.get(), containerId);
        this.blockEntity = blockEntity;
        this.playerInventory = playerInventory;
        // Distance checks in stillValid use the block entity's own level and position.
        this.levelAccess = ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos());

        ItemStackHandler inventory = blockEntity.getItemHandler();

        this.addSlot(new SlotItemHandler(inventory, ENERGY_SLOT, WorkstationLayout.ENERGY_X, WorkstationLayout.ENERGY_Y));

        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 5; col++) {
                // Row-major order: row 2, column 3 maps to 1 + 10 + 3 = handler slot 14.
                int slotIndex = MATERIAL_START + row * 5 + col; // Slots 1-25
                this.addSlot(new SlotItemHandler(inventory, slotIndex, WorkstationLayout.MATERIAL_X + col * 18, WorkstationLayout.MATERIAL_Y + row * 18));
            }
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player indices 9 to 35 are the main rows; 0 to 8 are the hotbar added next.
                this.addSlot(new Slot(playerInventory, 9 + row * 9 + col, WorkstationLayout.INVENTORY_X + col * 18, WorkstationLayout.INVENTORY_Y + row * 18));
            }
        }

        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(playerInventory, col, WorkstationLayout.INVENTORY_X + col * 18, WorkstationLayout.HOTBAR_Y));
        }

        // Energy is split into two 16-bit halves because menu data slots are sent to the client as
        // shorts; with 70000 stored, the low half is 70000 & 0xFFFF = 4464 and the high half is 1.
        this.energyLow = this.addDataSlot(new DataSlot() {
            @Override public int get() { return blockEntity.getEnergyStorage().getEnergyStored() & 0xFFFF; }
            // set runs on the client when a synced value arrives and writes that half back into
            // the client-side block entity.
            @Override public void set(int value) { blockEntity.setEnergyLow(value); }
        });
        this.energyHigh = this.addDataSlot(new DataSlot() {
            @Override public int get() { return (blockEntity.getEnergyStorage().getEnergyStored() >> 16) & 0xFFFF; }
            @Override public void set(int value) { blockEntity.setEnergyHigh(value); }
        });
    }

    private static ChipWorkstationBlockEntity getBlockEntity(Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        BlockPos pos = extraData.readBlockPos();
        BlockEntity be = playerInventory.player.level().getBlockEntity(pos);
        if (be instanceof ChipWorkstationBlockEntity workstation) {
            return workstation;
        }
        // Thrown when the position no longer holds a workstation, for example if the block changed
        // before the menu opened.
        throw new IllegalStateException("BlockEntity is not a ChipWorkstationBlockEntity at " + pos);
    }

    /**
     * Rebuilds the value from both halves: (1 << 16) | 4464 = 70000. The & 0xFFFF drops any sign
     * bits from the low half.
     */
    public int getEnergy() { return (this.energyHigh.get() << 16) | (this.energyLow.get() & 0xFFFF); }
    public int getMaxEnergy() { return ChipWorkstationBlockEntity.MAX_ENERGY; }
    public ChipWorkstationBlockEntity getBlockEntity() { return this.blockEntity; }

    public void craft(ResourceLocation recipeId) {
        Level level = blockEntity.getLevel();
        // Crafting only runs on the server, and only while the player is still within reach of the
        // block.
        if (level == null || level.isClientSide) return;
        if (!this.stillValid(this.playerInventory.player)) return;

        RecipeManager recipeManager = level.getRecipeManager();
        Optional<RecipeHolder<?>> holder = recipeManager.byKey(recipeId);
        // Ignores unknown ids and recipes of any other type.
        if (holder.isEmpty() || !(holder.get().value() instanceof ChipSynthesisRecipe recipe)) return;

        Player player = this.playerInventory.player;

        int currentEnergy = blockEntity.getEnergyStorage().getEnergyStored();
        if (currentEnergy < recipe.energyCost()) {
            // true shows the message on the action bar rather than in chat.
            player.displayClientMessage(Component.translatable("message.epoch.not_enough_energy", recipe.energyCost()), true);
            return;
        }

        ItemStackHandler inventory = blockEntity.getItemHandler();
        // Every ingredient is checked before anything is taken, so a failed check leaves both
        // inventories and energy untouched.
        for (ChipSynthesisRecipe.SynthesisIngredient ingredient : recipe.ingredients()) {
            if (countMaterial(inventory, ingredient) < ingredient.count()) {
                player.displayClientMessage(Component.translatable("message.epoch.missing_materials", ingredient.item().getName(ItemStack.EMPTY).getString(), ingredient.count()), true);
                return;
            }
        }

        // Alles angelegt? Dann verbrauche zuerst die Materialien (und zieh die fehlende Menge aus dem Spielerinventar!)
        for (ChipSynthesisRecipe.SynthesisIngredient ingredient : recipe.ingredients()) {
            consumeMaterial(inventory, ingredient);
        }

        // Energy is spent after materials; setChanged marks the block entity so the change is
        // saved.
        blockEntity.extractEnergy(recipe.energyCost());
        blockEntity.setChanged();

        // Copied so the recipe's own output stack is never handed out or changed.
        ItemStack output = recipe.output().copy();
        // If the player's inventory cannot take the whole stack, it is dropped at the block's
        // centre.
        if (!player.getInventory().add(output)) Containers.dropItemStack(level, blockEntity.getBlockPos().getX() + 0.5, blockEntity.getBlockPos().getY() + 0.5, blockEntity.getBlockPos().getZ() + 0.5, output);
        level.playSound(null, blockEntity.getBlockPos(), SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.7F, 1.4F);
        level.playSound(null, blockEntity.getBlockPos(), SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.6F, 1.8F);
        // Pushes the changed slots and energy halves to the client right away rather than on the
        // next tick.
        this.broadcastChanges();
        player.displayClientMessage(Component.translatable("message.epoch.chip_crafted", recipe.output().getHoverName()), true);
    }

    // Counts matching items in the material slots and in the player's inventory
    @SuppressWarnings("null")
    public int countMaterial(ItemStackHandler inventory, ChipSynthesisRecipe.SynthesisIngredient ingredient) {
        int count = 0;
        // Starts at MATERIAL_START so the energy slot is never counted as material.
        for (int i = MATERIAL_START; i < MATERIAL_END; i++) { // Slots 1-25
            ItemStack stackInSlot = inventory.getStackInSlot(i);
            if (ingredient.matches(stackInSlot)) {
                count += stackInSlot.getCount();
            }
        }
        // Includes every slot the player inventory reports, not just the 36 shown in the menu.
        for (int i = 0; i < playerInventory.getContainerSize(); i++) {
            ItemStack stackInSlot = playerInventory.getItem(i);
            if (ingredient.matches(stackInSlot)) {
                count += stackInSlot.getCount();
            }
        }
        return count;
    }

    @SuppressWarnings("null")
    private void consumeMaterial(ItemStackHandler inventory, ChipSynthesisRecipe.SynthesisIngredient ingredient) {
        int toConsume = ingredient.count();
        // Takes from the grid first, then from the player: needing 10 with 6 in the grid removes
        // those 6 and then 4 from the player. The loops stop once nothing remains to take.
        for (int i = MATERIAL_START; i < MATERIAL_END && toConsume > 0; i++) { // Slots 1-25
            ItemStack stackInSlot = inventory.getStackInSlot(i);
            if (ingredient.matches(stackInSlot)) {
                int consume = Math.min(stackInSlot.getCount(), toConsume);
                // Shrinks the returned stacks directly instead of going through the handler's
                // extract call.
                stackInSlot.shrink(consume);
                toConsume -= consume;
            }
        }
        // Zieht sich die restlichen Items direkt aus dem Inventar des Spielers!
        for (int i = 0; i < playerInventory.getContainerSize() && toConsume > 0; i++) {
            ItemStack stackInSlot = playerInventory.getItem(i);
            if (ingredient.matches(stackInSlot)) {
                int consume = Math.min(stackInSlot.getCount(), toConsume);
                stackInSlot.shrink(consume);
                toConsume -= consume;
            }
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(this.levelAccess, player, ModBlocks.CHIP_WORKSTATION.get());
    }

    @SuppressWarnings("null")
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack stackInSlot = slot.getItem();
            result = stackInSlot.copy();

            // Machine slots (energy and materials) move into the player range, filled from the
            // end.
            if (index < PLAYER_START) {
                if (!this.moveItemStackTo(stackInSlot, PLAYER_START, PLAYER_END, true)) return ItemStack.EMPTY;
            } else {
                // From the player side, redstone and redstone blocks try the energy slot first;
                // anything else, or redstone that did not fit, goes to the material grid.
                boolean isRedstone = stackInSlot.is(Items.REDSTONE) || stackInSlot.is(Items.REDSTONE_BLOCK);
                if (!(isRedstone && this.moveItemStackTo(stackInSlot, ENERGY_SLOT, ENERGY_SLOT + 1, false)) && !this.moveItemStackTo(stackInSlot, MATERIAL_START, MATERIAL_END, false)) {
                    return ItemStack.EMPTY;
                }
            }

            // A fully moved stack leaves the slot empty; a partly moved one only marks the slot
            // changed.
            if (stackInSlot.isEmpty()) {
                slot.set(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }
        // Returns the original stack's copy so the caller can tell something was moved; EMPTY ends
        // the shift-click loop.
        return result;
    }
}
