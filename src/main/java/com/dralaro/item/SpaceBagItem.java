package com.dralaro.item;

import com.dralaro.gui.SpaceBagMenu;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A bag whose four pages of items are stored on the stack itself. Use opens SpaceBagMenu.
 */
public final class SpaceBagItem extends Item {

    public SpaceBagItem() {
        super(new Item.Properties().stacksTo(1));
    }

    /**
     * A bag can hold anything except another bag.
     */
    public static boolean accepts(ItemStack stack) {
        return !(stack.getItem() instanceof SpaceBagItem);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            // The inventory slot holding the bag: the selected hotbar slot, or 40 for the off
            // hand. The menu locks that slot, and its client constructor reads it back.
            int bagSlot = hand == InteractionHand.MAIN_HAND ? player.getInventory().selected : Inventory.SLOT_OFFHAND;
            serverPlayer.openMenu(new SimpleMenuProvider(
                    (id, inv, p) -> new SpaceBagMenu(id, inv, stack, bagSlot),
                    stack.getHoverName()
            ), buf -> buf.writeVarInt(bagSlot));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
