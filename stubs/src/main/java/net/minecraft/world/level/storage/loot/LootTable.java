// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// A plain loot table: pools roll a number of times, each roll picks one weighted entry, an item
// entry gives its item with an optional count range (set_count) and an empty entry gives nothing.
public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private final List<Pool> pools;

    private LootTable(List<Pool> pools) {
        this.pools = pools;
    }

    /**
     * Simplified: conditions, bonus rolls and entry quality with luck are not applied, and stacks
     * over the item's size limit are not split as the game does.
     */
    public List<ItemStack> getRandomItems(LootParams params) {
        RandomSource random = params.getLevel().random;
        List<ItemStack> items = new ArrayList<>();
        for (Pool pool : pools) {
            int totalWeight = pool.entries.stream().mapToInt(Entry::weight).sum();
            if (totalWeight <= 0) continue;
            for (int roll = pool.rolls.roll(random); roll > 0; roll--) {
                int pick = random.nextInt(totalWeight);
                for (Entry entry : pool.entries) {
                    pick -= entry.weight;
                    if (pick < 0) {
                        if (entry.item != null) {
                            int count = entry.count.roll(random);
                            if (count > 0) items.add(new ItemStack(entry.item, count));
                        }
                        break;
                    }
                }
            }
        }
        return items;
    }

    // Stand-in: reads a loot table file of the data pack.
    public static LootTable fromJson(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        if (json.has("pools")) {
            for (JsonElement poolElement : json.getAsJsonArray("pools")) {
                JsonObject pool = poolElement.getAsJsonObject();
                List<Entry> entries = new ArrayList<>();
                if (pool.has("entries")) {
                    for (JsonElement entryElement : pool.getAsJsonArray("entries")) {
                        JsonObject entry = entryElement.getAsJsonObject();
                        // Only item and empty entries are read, others skipped; of the functions
                        // only set_count is read, its add flag ignored, and counts take only plain
                        // numbers or min/max objects.
                        String type = entry.has("type") ? ResourceLocation.parse(entry.get("type").getAsString()).toString() : "minecraft:item";
                        Item item = null;
                        if (type.equals("minecraft:item")) {
                            item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString()));
                            if (item == null) continue;
                        } else if (!type.equals("minecraft:empty")) {
                            continue;
                        }
                        int weight = entry.has("weight") ? entry.get("weight").getAsInt() : 1;
                        Range count = new Range(1, 1);
                        if (entry.has("functions")) {
                            for (JsonElement function : entry.getAsJsonArray("functions")) {
                                JsonObject object = function.getAsJsonObject();
                                if (ResourceLocation.parse(object.get("function").getAsString()).toString().equals("minecraft:set_count")) {
                                    count = Range.of(object.get("count"));
                                }
                            }
                        }
                        entries.add(new Entry(item, weight, count));
                    }
                }
                pools.add(new Pool(pool.has("rolls") ? Range.of(pool.get("rolls")) : new Range(1, 1), entries));
            }
        }
        return new LootTable(pools);
    }

    private record Pool(Range rolls, List<Entry> entries) {
    }

    private record Entry(Item item, int weight, Range count) {
    }

    // A whole number from min to max, both included: a plain number or {"min": .., "max": ..}.
    private record Range(int min, int max) {
        static Range of(JsonElement json) {
            if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                return new Range((int) Math.floor(object.get("min").getAsFloat()), (int) Math.floor(object.get("max").getAsFloat()));
            }
            int value = (int) Math.floor(json.getAsFloat());
            return new Range(value, value);
        }

        int roll(RandomSource random) {
            return max <= min ? min : min + random.nextInt(max - min + 1);
        }
    }
}
