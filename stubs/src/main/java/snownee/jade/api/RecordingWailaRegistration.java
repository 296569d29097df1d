// Stand-in for Jade: only the members this mod calls.
// Keeps a plugin's energy providers and runs them for an accessor, server groups then client views.
package snownee.jade.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

import snownee.jade.api.view.ClientViewGroup;
import snownee.jade.api.view.EnergyView;
import snownee.jade.api.view.IClientExtensionProvider;
import snownee.jade.api.view.IServerExtensionProvider;
import snownee.jade.api.view.ViewGroup;

public class RecordingWailaRegistration implements IWailaCommonRegistration, IWailaClientRegistration {
    public final Map<Class<?>, IServerExtensionProvider<CompoundTag>> energyStorages = new LinkedHashMap<>();
    public final List<IClientExtensionProvider<CompoundTag, EnergyView>> energyStorageClients = new ArrayList<>();

    public void register(IWailaPlugin plugin) {
        plugin.register(this);
        plugin.registerClient(this);
    }

    @Override
    public void registerEnergyStorage(IServerExtensionProvider<CompoundTag> provider, Class<?> clazz) {
        energyStorages.put(clazz, provider);
    }

    @Override
    public void registerEnergyStorageClient(IClientExtensionProvider<CompoundTag, EnergyView> provider) {
        energyStorageClients.add(provider);
    }

    // The energy views shown for the looked-at block, from the first provider registered for its block
    // entity's or block's class that gives groups; empty when none does.
    public List<ClientViewGroup<EnergyView>> energyViews(BlockAccessor accessor) {
        List<ClientViewGroup<EnergyView>> shown = new ArrayList<>();
        for (Map.Entry<Class<?>, IServerExtensionProvider<CompoundTag>> entry : energyStorages.entrySet()) {
            Class<?> target = entry.getKey();
            if (!target.isInstance(accessor.getBlockEntity()) && !target.isInstance(accessor.getBlockState().getBlock())) {
                continue;
            }
            IServerExtensionProvider<CompoundTag> provider = entry.getValue();
            List<ViewGroup<CompoundTag>> groups = provider.shouldRequestData(accessor) ? provider.getGroups(accessor) : null;
            if (groups == null) {
                continue;
            }
            for (IClientExtensionProvider<CompoundTag, EnergyView> client : energyStorageClients) {
                if (client.getUid().equals(provider.getUid())) {
                    shown.addAll(client.getClientGroups(accessor, groups));
                }
            }
            return shown;
        }
        return shown;
    }
}
