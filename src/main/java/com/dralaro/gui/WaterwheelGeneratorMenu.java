/*
 * Displays a waterwheel generator's numbers from 21 synced ints, with no slots at all, not even
 * the player inventory. The lowest slots hold long values read through value(index), which
 * assembles each one segment by segment with ContainerDataCodec. Slots 16 to 19 carry two ints as
 * 16-bit halves, and slot 20 carries the formed flag.
 */
package com.dralaro.gui;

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
import net.minecraft.world.item.ItemStack;

public final class WaterwheelGeneratorMenu extends AbstractContainerMenu {
    private final ContainerData data;
    private final ContainerLevelAccess access;

    public WaterwheelGeneratorMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, buf.readBlockPos(), new SimpleContainerData(21));
    }

    public WaterwheelGeneratorMenu(int id, Inventory inv, BlockPos pos, ContainerData data) {
        super(ModMenus.WATERWHEEL_GENERATOR_MENU.get(), id);
        this.data = data;
        this.access = ContainerLevelAccess.create(inv.player.level(), pos);
        // Fails if the data has fewer than twenty-one entries.
        checkContainerDataCount(data, 21);
        addDataSlots(data);
    }

    // Each long value occupies four consecutive data slots
    public long value(int index) {
        long result = 0;
        // Segment i comes from slot index * SLOTS_PER_LONG + i.
        for (int i = 0; i < ContainerDataCodec.SLOTS_PER_LONG; i++) result = ContainerDataCodec.setSegment(result, i, data.get(index * ContainerDataCodec.SLOTS_PER_LONG + i));
        return result;
    }

    /**
     * The low half comes from slot 16 and the high half from slot 17; for example, 3 and 0 give 3,
     * and 0 and 1 give 65536.
     */
    public int wheels() { return (data.get(16) & 0xffff) | ((data.get(17) & 0xffff) << 16); }
    /**
     * Same split as wheels, using slots 18 and 19.
     */
    public int active() { return (data.get(18) & 0xffff) | ((data.get(19) & 0xffff) << 16); }
    /**
     * Any nonzero value counts as formed.
     */
    public boolean formed() { return data.get(20) != 0; }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The menu has no slots, so shift-clicking moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Valid while a waterwheel generator block is still at the stored position and the player
        // is within reach.
        return stillValid(access, player, ModBlocks.WATERWHEEL_GENERATOR.get());
    }
}
