// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

// Plain items for the vanilla ids the mod names, registered when this class loads.
public class Items {
    public static final Item AIR = register("air");
    public static final Item REDSTONE = register("redstone");
    public static final Item REDSTONE_BLOCK = register("redstone_block");
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item.Properties().stacksTo(1));

    // Vanilla items the mod's data (the phase quarry's loot table) names.
    static {
        for (String name : new String[] {"coal", "raw_iron", "raw_copper", "raw_gold", "lapis_lazuli", "diamond", "emerald"}) {
            register(name);
        }
    }

    private static Item register(String name) {
        return register(name, new Item.Properties());
    }

    private static Item register(String name, Item.Properties properties) {
        Item item = new Item(properties);
        BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
        return item;
    }
}
