// Stand-in for NeoForge 21.1 (net.neoforged): only the members this mod calls.
package net.neoforged.neoforge.network.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    private final List<PayloadRegistrar> registrars = new ArrayList<>();

    public PayloadRegistrar registrar(String version) {
        PayloadRegistrar registrar = new PayloadRegistrar(version);
        registrars.add(registrar);
        return registrar;
    }

    // Stand-in: every payload registered through this event's registrars, by type id.
    public Map<ResourceLocation, PayloadRegistrar.Registration<?>> registered() {
        Map<ResourceLocation, PayloadRegistrar.Registration<?>> all = new LinkedHashMap<>();
        for (PayloadRegistrar registrar : registrars) all.putAll(registrar.registered);
        return all;
    }
}
