/*
 * Container menu for the black hole controller that holds no item slots of its own besides the
 * player's inventory. Machine state reaches the client through 18 synched data slots, read back by
 * getters. Stored energy, density points and the generation and output rates are long values split
 * across several int slots and rebuilt by ContainerDataCodec. Indices 8 and 9 are on/off flags.
 * The client constructor starts with empty data that the server fills in through addDataSlots.
 */
package com.dralaro.gui;

import com.dralaro.blockentity.BlackHoleControllerBlockEntity;
import com.dralaro.registry.ModBlocks;
import com.dralaro.registry.ModMenus;
import com.dralaro.util.ContainerDataCodec;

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

public class BlackHoleControllerMenu extends AbstractContainerMenu {
    private final BlackHoleControllerBlockEntity blockEntity;
    private final ContainerData data;
    private final ContainerLevelAccess levelAccess;

    public BlackHoleControllerMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        // Client path: reads the block position written by the server and casts whatever block
        // entity is there; the data starts empty and is filled by synchronisation.
        this(containerId, playerInventory, (BlackHoleControllerBlockEntity)playerInventory.player.level().getBlockEntity(extraData.readBlockPos()), new SimpleContainerData(18));
    }

    public BlackHoleControllerMenu(int containerId, Inventory playerInventory, BlackHoleControllerBlockEntity blockEntity, ContainerData data) {
        super(ModMenus.BLACK_HOLE_CONTROLLER_MENU.get(), containerId);
        this.blockEntity = blockEntity;
        this.data = data;
        // With no block entity the access falls back to the origin, so stillValid then tests
        // distance to that position.
        this.levelAccess = ContainerLevelAccess.create(playerInventory.player.level(), blockEntity != null ? blockEntity.getBlockPos() : BlockPos.ZERO);
        // Fails fast unless data has at least 18 slots; the index layout below depends on it.
        checkContainerDataCount(data, 18);
        addDataSlots(data);
        addPlayerInventory(playerInventory);
    }

    private void addPlayerInventory(Inventory playerInventory) {
        // Player inventory indices 9 to 35 are the three main rows, laid out in a 9-wide grid from
        // y 84 in 18-pixel steps.
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++) this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        // Indices 0 to 8 are the hotbar, drawn below the main rows at y 142.
        for (int col = 0; col < 9; col++) this.addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
    }

    /**
     * Wraps the ContainerData in the codec's slot interface so a long can be rebuilt from
     * consecutive int slots starting at baseIndex.
     */
    private static long readLong(ContainerData data, int baseIndex) {
        return ContainerDataCodec.read(new ContainerDataCodec.LongSlots() {
            @Override public int get(int index) { return data.get(index); }
            @Override public void set(int index, int value) { data.set(index, value); }
        }, baseIndex);
    }

    /**
     * Base indices 0, 4, 10 and 14 leave room between them for the flags at 8 and 9, and all of
     * them fit within the 18 checked slots.
     */
    public long getDensityPoints() { return readLong(data, 0); }
    public long getStoredEnergy() { return readLong(data, 4); }
    public long getActualGenerationRate() { return readLong(data, 10); }
    public long getOutputRate() { return readLong(data, 14); }
    public boolean isFormed() { return data.get(8) == 1; }
    public boolean isBlackHoleActive() { return data.get(9) == 1; }
    /**
     * Integer division floors to whole threshold multiples: a density of 2.5 times
     * FORMATION_THRESHOLD gives 2 * BASE_GENERATION_PER_10K, and anything below one threshold or
     * an unformed structure gives 0.
     */
    public long getGenerationRate() { return isFormed() && getDensityPoints() >= BlackHoleControllerBlockEntity.FORMATION_THRESHOLD ? (getDensityPoints() / BlackHoleControllerBlockEntity.FORMATION_THRESHOLD) * BlackHoleControllerBlockEntity.BASE_GENERATION_PER_10K : 0; }
    public BlackHoleControllerBlockEntity getBlockEntity() { return this.blockEntity; }

    /**
     * Shift-clicking moves nothing, as there are no machine slots to move items into.
     */
    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
    @Override public boolean stillValid(Player player) { return stillValid(this.levelAccess, player, ModBlocks.BLACK_HOLE_CONTROLLER.get()); }
}
