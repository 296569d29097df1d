/*
 * Carries a forcefield projector's settings and status to its screen through 24 synced ints and
 * sends the screen's button presses back to the block entity. The buffer constructor looks up the
 * block entity at the position read from the open packet and gives the main constructor a fresh
 * 24-entry store. The main constructor registers the data and adds only the player's inventory.
 * Button clicks go to handleButton after the validity and permission checks, and the block entity
 * decides what each id does.
 */
package com.dralaro.gui;

import com.dralaro.blockentity.SuperForcefieldBlockEntity;
import com.dralaro.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SuperForcefieldMenu extends AbstractContainerMenu {
    private final SuperForcefieldBlockEntity blockEntity;
    /**
     * Slot map: 0 to 3 energy, 4 radius, 5 to 7 enabled, repel and destroy flags, 8 and 12 the
     * consumption halves, 9 to 11 allow flags, 13 auto restart, 14 run state, 15 to 18 input rate,
     * 19 to 22 output rate, 23 max radius.
     */
    private final ContainerData data;

    public SuperForcefieldMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        this(containerId, playerInventory, (SuperForcefieldBlockEntity) playerInventory.player.level().getBlockEntity(extraData.readBlockPos()), new SimpleContainerData(24));
    }

    public SuperForcefieldMenu(int containerId, Inventory playerInventory, SuperForcefieldBlockEntity blockEntity, ContainerData data) {
        super(ModMenus.SUPER_FORCEFIELD_MENU.get(), containerId);
        this.blockEntity = blockEntity;
        this.data = data;
        // Fails if the data has fewer than twenty-four entries.
        checkContainerDataCount(data, 24);
        addDataSlots(data);

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indices 9 to 35 sit at x 68, y 154 to 190; the hotbar follows at
                // y 212.
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 68 + col * 18, 154 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 68 + col * 18, 212));
        }
    }

    @Override
    public boolean clickMenuButton(Player player, int buttonId) {
        // stillValid runs first, so a null block entity returns false before canConfigure is
        // called on it.
        if (!stillValid(player) || !blockEntity.canConfigure(player)) {
            return false;
        }
        blockEntity.handleButton(buttonId);
        return true;
    }

    // Long values are split into four 16-bit data slots
    public long getStoredEnergy() {
        // For example, slots 0xFFFF, 0, 0, 0 give 65535, and slot 2 = 1 adds 2^32.
        return (data.get(0) & 0xFFFFL)
                | ((data.get(1) & 0xFFFFL) << 16L)
                | ((data.get(2) & 0xFFFFL) << 32L)
                | ((data.get(3) & 0xFFFFL) << 48L);
    }

    public int getRadius() {
        return data.get(4);
    }

    public boolean isEnabled() {
        return data.get(5) == 1;
    }

    public boolean isRepelMobs() {
        return data.get(6) == 1;
    }

    public boolean isDestroyProjectiles() {
        return data.get(7) == 1;
    }

    public long getCurrentConsumption() {
        // The low half comes from slot 8 and the high half from slot 12; for example, slot 8 = 0
        // and slot 12 = 2 give 131072.
        return (data.get(8) & 0xFFFFL) | ((data.get(12) & 0xFFFFL) << 16);
    }

    public boolean isAllowHostile() {
        return data.get(9) == 1;
    }

    public boolean isAllowNeutral() {
        return data.get(10) == 1;
    }

    public boolean isAllowPlayers() {
        return data.get(11) == 1;
    }

    public boolean isAutoRestart() {
        return data.get(13) == 1;
    }

    public int getRunState() {
        return data.get(14);
    }

    public int getMaxRadius() {
        // A synced value of zero or below falls back to MAX_RADIUS.
        return data.get(23) > 0 ? data.get(23) : SuperForcefieldBlockEntity.MAX_RADIUS;
    }

    public long getInputRate() {
        return rate(15);
    }

    public long getOutputRate() {
        return rate(19);
    }

    /**
     * Loop form of the four-slot decode; i = 0 supplies the lowest 16 bits.
     */
    private long rate(int base) {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value |= (data.get(base + i) & 0xFFFFL) << (i * 16);
        }
        return value;
    }

    public SuperForcefieldBlockEntity getBlockEntity() {
        return blockEntity;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The menu has no slots of its own, so shift-clicking moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Needs a live block entity in the player's level and a squared distance to the block
        // center of at most 64, that is, within 8 blocks. The block type is not checked.
        return blockEntity != null && !blockEntity.isRemoved() && player.level() == blockEntity.getLevel()
                && player.distanceToSqr(blockEntity.getBlockPos().getCenter()) <= 64;
    }
}
