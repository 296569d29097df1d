// Stand-in for AE2: only the members this mod calls.
package appeng.api.crafting;

import java.util.ArrayList;
import java.util.List;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

// Processing patterns are encoded as a pattern item whose custom data lists the item stacks in and out.
public final class PatternDetailsHelper {
    private static final Item PROCESSING_PATTERN = new Item(new Item.Properties());

    private PatternDetailsHelper() {}

    public static ItemStack encodeProcessingPattern(List<GenericStack> sparseInputs, List<GenericStack> sparseOutputs) {
        ItemStack stack = new ItemStack(PROCESSING_PATTERN);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.put("in", write(sparseInputs));
            tag.put("out", write(sparseOutputs));
        });
        return stack;
    }

    @Nullable
    public static IPatternDetails decodePattern(ItemStack stack, Level level) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // Only stacks made by encodeProcessingPattern decode in this stub. AE2 also decodes
        // crafting, smithing and stonecutting patterns.
        if (stack.getItem() != PROCESSING_PATTERN || data == null) {
            return null;
        }
        CompoundTag tag = data.copyTag();
        return new ProcessingPattern(AEItemKey.of(stack), read(tag.getList("in", Tag.TAG_COMPOUND)),
                read(tag.getList("out", Tag.TAG_COMPOUND)));
    }

    private static ListTag write(List<GenericStack> stacks) {
        ListTag list = new ListTag();
        for (GenericStack stack : stacks) {
            // Every stack must be an item key here, unlike AE2, whose processing patterns also
            // accept fluids.
            AEItemKey key = (AEItemKey) stack.what();
            CompoundTag entry = new CompoundTag();
            entry.putString("id", BuiltInRegistries.ITEM.getKey(key.getItem()).toString());
            entry.putLong("amount", stack.amount());
            if (key.getCustomData() != null) {
                entry.put("data", key.getCustomData().copy());
            }
            list.add(entry);
        }
        return list;
    }

    private static List<GenericStack> read(ListTag list) {
        List<GenericStack> stacks = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.getString("id")));
            CompoundTag customData = entry.contains("data") ? entry.getCompound("data") : null;
            stacks.add(new GenericStack(AEItemKey.of(item, customData), entry.getLong("amount")));
        }
        return stacks;
    }

    // Stand-in: a decoded processing pattern.
    public record ProcessingPattern(AEItemKey definition, List<GenericStack> inputs, List<GenericStack> outputs) implements IPatternDetails {
        @Override
        public AEItemKey getDefinition() {
            return definition;
        }
    }
}
