// Stand-in for Jade: only the members this mod calls.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;

import snownee.jade.api.view.EnergyView;
import snownee.jade.api.view.IClientExtensionProvider;

public interface IWailaClientRegistration {
    void registerEnergyStorageClient(IClientExtensionProvider<CompoundTag, EnergyView> provider);
}
