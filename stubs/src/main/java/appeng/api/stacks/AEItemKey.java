// Stand-in for AE2: only the members this mod calls.
package appeng.api.stacks;

import java.util.Objects;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

// An item and its custom data (the one component this stand-in tells apart).
public final class AEItemKey extends AEKey {
    private final Item item;
    @Nullable
    private final CompoundTag customData;

    private AEItemKey(Item item, @Nullable CompoundTag customData) {
        this.item = item;
        this.customData = customData;
    }

    public static AEItemKey of(ItemLike item) {
        return new AEItemKey(item.asItem(), null);
    }

    @Nullable
    public static AEItemKey of(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        CompoundTag tag = data == null ? null : data.copyTag();
        return new AEItemKey(stack.getItem(), tag == null || tag.isEmpty() ? null : tag);
    }

    // Stand-in: the key back from an item and saved custom data.
    public static AEItemKey of(Item item, @Nullable CompoundTag customData) {
        return new AEItemKey(item, customData);
    }

    public Item getItem() {
        return item;
    }

    @Nullable
    public CompoundTag getCustomData() {
        return customData;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AEItemKey key && key.item == item && Objects.equals(key.customData, customData);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(item) * 31 + Objects.hashCode(customData);
    }
}
