// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    /**
     * Reach here is 8 blocks from the player's feet to the block centre; the game checks from the
     * eyes using the player's block interaction range plus 4.
     */
    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).getBlock() == block
                && player.distanceToSqr(pos.getCenter()) <= 64.0, true);
    }

    protected static void checkContainerDataCount(ContainerData data, int count) {
        if (data.getCount() < count) {
            throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + count);
        }
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        return dataSlot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) addDataSlot(DataSlot.forContainer(data, i));
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    // Sends the data slots (as shorts, the way the game's packet does) and the slot stacks to the
    // client player's open menu with the same id.
    public void broadcastChanges() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.player == null) return;
        AbstractContainerMenu remote = minecraft.player.containerMenu;
        if (remote == null || remote == this || remote.containerId != containerId) return;
        for (int i = 0; i < dataSlots.size() && i < remote.dataSlots.size(); i++) {
            remote.setData(i, (short) dataSlots.get(i).get());
        }
        // Every slot is copied on each call here; the game sends only what changed since the last
        // broadcast.
        for (int i = 0; i < slots.size() && i < remote.slots.size(); i++) {
            remote.setItem(i, 0, slots.get(i).getItem().copy());
        }
    }

    public void setData(int id, int value) {
        dataSlots.get(id).set(value);
    }

    public void setItem(int slotId, int stateId, ItemStack stack) {
        getSlot(slotId).set(stack);
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        return true;
    }

    protected void resetQuickCraft() {
    }

    // Pickup, shift-click, hotbar swap and double-click gather; other click kinds do nothing here.
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // A click outside the window does nothing here; the game drops the carried stack.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        switch (clickType) {
            case PICKUP -> pickup(slot, button, player);
            case QUICK_MOVE -> {
                // Runs once here; the game repeats the move while the same item stays in the slot.
                if (slot.mayPickup(player)) quickMoveStack(player, slotId);
            }
            case SWAP -> swap(slot, button, player);
            case PICKUP_ALL -> gather(slot, player);
            default -> { }
        }
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty() && slot.mayPlace(carried)) {
                int amount = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried));
                slot.setByPlayer(carried.split(amount));
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                ItemStack taken = slot.remove(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
                setCarried(taken);
                slot.onTake(player, taken);
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    int amount = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried) - inSlot.getCount());
                    if (amount > 0) {
                        inSlot.grow(amount);
                        carried.shrink(amount);
                        slot.setChanged();
                    }
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    slot.setByPlayer(carried);
                    setCarried(inSlot);
                    slot.onTake(player, inSlot);
                }
            }
        }
    }

    private void swap(Slot slot, int button, Player player) {
        Inventory inventory = player.getInventory();
        ItemStack other = inventory.getItem(button);
        ItemStack inSlot = slot.getItem();
        if (other.isEmpty() && inSlot.isEmpty()) return;
        if (other.isEmpty()) {
            if (!slot.mayPickup(player)) return;
            inventory.setItem(button, inSlot);
            slot.setByPlayer(ItemStack.EMPTY);
            slot.onTake(player, inSlot);
        } else if (inSlot.isEmpty()) {
            if (!slot.mayPlace(other)) return;
            // Places the whole stack here; the game puts in at most the slot's maximum.
            slot.setByPlayer(other);
            inventory.setItem(button, ItemStack.EMPTY);
        } else if (slot.mayPickup(player) && slot.mayPlace(other)) {
            slot.setByPlayer(other);
            inventory.setItem(button, inSlot);
            slot.onTake(player, inSlot);
        }
    }

    private void gather(Slot clicked, Player player) {
        if (carried.isEmpty()) return;
        // One forward pass here; the game scans twice, taking full stacks last, and runs backwards
        // for button 1.
        for (Slot slot : slots) {
            if (carried.getCount() >= carried.getMaxStackSize()) break;
            if (slot == clicked || !slot.hasItem() || !slot.mayPickup(player)) continue;
            if (!ItemStack.isSameItemSameComponents(slot.getItem(), carried) || !canTakeItemForPickAll(carried, slot)) continue;
            ItemStack taken = slot.remove(carried.getMaxStackSize() - carried.getCount());
            carried.grow(taken.getCount());
            slot.onTake(player, taken);
        }
    }

    public void removed(Player player) {
        if (!carried.isEmpty()) {
            ItemStack rest = carried;
            carried = ItemStack.EMPTY;
            // Tried for any player here; the game does this only for a living, connected server
            // player and drops the stack otherwise.
            if (!player.getInventory().add(rest) && !rest.isEmpty()) {
                Containers.dropItemStack(player.level(), player.getX(), player.getY(), player.getZ(), rest);
            }
        }
    }

    // Merges into equal stacks first, then fills empty slots; true when anything moved.
    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int n = 0; n < endIndex - startIndex && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverseDirection ? endIndex - 1 - n : startIndex + n);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int room = slot.getMaxStackSize(target) - target.getCount();
                    if (room > 0) {
                        int amount = Math.min(room, stack.getCount());
                        target.grow(amount);
                        stack.shrink(amount);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        // Fills empty slots until the stack is gone here; the game fills one and stops.
        for (int n = 0; n < endIndex - startIndex && !stack.isEmpty(); n++) {
            Slot slot = slots.get(reverseDirection ? endIndex - 1 - n : startIndex + n);
            if (!slot.getItem().isEmpty() || !slot.mayPlace(stack)) continue;
            int amount = Math.min(stack.getCount(), slot.getMaxStackSize(stack));
            slot.setByPlayer(stack.split(amount));
            moved = true;
        }
        return moved;
    }
}
