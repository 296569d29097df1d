// Stand-in for Jade: only the members this mod calls.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;

import snownee.jade.api.view.IServerExtensionProvider;

public interface IWailaCommonRegistration {
    void registerEnergyStorage(IServerExtensionProvider<CompoundTag> provider, Class<?> clazz);
}
