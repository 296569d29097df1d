// Stand-in for NeoForge 21.1 (net.neoforged): only the members this mod calls.
package net.neoforged.neoforge.client.extensions.common;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    private final Map<Item, IClientItemExtensions> registered = new LinkedHashMap<>();

    public void registerItem(IClientItemExtensions extensions, Item... items) {
        for (Item item : items) {
            // Registering an item twice overwrites it here, while NeoForge throws on duplicates.
            registered.put(item, extensions);
            ClientExtensionsManager.ITEMS.put(item, extensions);
        }
    }
}
