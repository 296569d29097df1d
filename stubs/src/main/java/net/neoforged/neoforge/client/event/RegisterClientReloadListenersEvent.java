// Stand-in for NeoForge 21.1 (net.neoforged): only the members this mod calls.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientReloadListenersEvent extends Event implements IModBusEvent {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void registerReloadListener(PreparableReloadListener reloadListener) {
        listeners.add(reloadListener);
    }

    // Stand-in: the listeners registered, for the loader to run on a resource reload.
    public List<PreparableReloadListener> getListeners() {
        return listeners;
    }
}
