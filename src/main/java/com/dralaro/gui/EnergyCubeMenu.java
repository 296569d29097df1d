/*
 * Shows an energy cube controller's status on a screen with no item slots of its own. Thirteen
 * synced ints carry stored energy, a formed flag, and input and output rates; the player inventory
 * is added only so it appears with the screen. The buffer constructor looks up the block entity at
 * the position read from the open packet and gives the main constructor a fresh 13-entry store.
 * The getters rebuild 64-bit values from four 16-bit slots each.
 */
package com.dralaro.gui;

import com.dralaro.blockentity.EnergyCubeControllerBlockEntity;
import com.dralaro.registry.ModBlocks;
import com.dralaro.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class EnergyCubeMenu extends AbstractContainerMenu {
    private final EnergyCubeControllerBlockEntity blockEntity;
    private final ContainerData data;
    private final ContainerLevelAccess levelAccess;

    public EnergyCubeMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        // If there is no block entity at the position, null is passed on, and the main constructor
        // allows for it.
        this(containerId, playerInventory, (EnergyCubeControllerBlockEntity) playerInventory.player.level().getBlockEntity(extraData.readBlockPos()), new SimpleContainerData(13));
    }

    public EnergyCubeMenu(int containerId, Inventory playerInventory, EnergyCubeControllerBlockEntity blockEntity, ContainerData data) {
        super(ModMenus.ENERGY_CUBE_MENU.get(), containerId);
        this.blockEntity = blockEntity;
        this.data = data;
        // A null block entity falls back to BlockPos.ZERO so the level access can still be
        // created.
        this.levelAccess = ContainerLevelAccess.create(playerInventory.player.level(), blockEntity != null ? blockEntity.getBlockPos() : BlockPos.ZERO);
        // Fails if the data has fewer than thirteen entries.
        checkContainerDataCount(data, 13);
        addDataSlots(data);

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indices 9 to 35 sit at y 84 to 120; the hotbar follows at y 142.
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
    }

    // Long values are split into four 16-bit data slots
    public long getStoredEnergy() {
        // Masking with 0xFFFFL widens each half to long before shifting, so shifts of 32 and 48 do
        // not wrap as they would on an int; for example, slots 1, 0, 1, 0 give 1 + 2^32 =
        // 4294967297.
        return (data.get(0) & 0xFFFFL)
                | ((data.get(1) & 0xFFFFL) << 16)
                | ((data.get(2) & 0xFFFFL) << 32)
                | ((data.get(3) & 0xFFFFL) << 48);
    }

    public boolean isFormed() {
        // Only an exact 1 counts as formed.
        return data.get(4) == 1;
    }

    /**
     * Uses the same four-slot layout starting at base. Input uses slots 5 to 8 and output slots 9
     * to 12, which with slots 0 to 4 fill all thirteen.
     */
    private long rate(int base) {
        return (data.get(base) & 0xFFFFL)
                | ((data.get(base + 1) & 0xFFFFL) << 16)
                | ((data.get(base + 2) & 0xFFFFL) << 32)
                | ((data.get(base + 3) & 0xFFFFL) << 48);
    }

    public long getInputRate() {
        return rate(5);
    }

    public long getOutputRate() {
        return rate(9);
    }

    public EnergyCubeControllerBlockEntity getBlockEntity() {
        return blockEntity;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The menu has no slots of its own, so shift-clicking moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Valid while a controller block is still at the stored position and the player is within
        // reach.
        return stillValid(levelAccess, player, ModBlocks.ENERGY_CUBE_CONTROLLER.get());
    }
}
