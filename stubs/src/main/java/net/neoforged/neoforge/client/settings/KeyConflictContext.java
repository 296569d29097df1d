// Stand-in for NeoForge 21.1 (net.neoforged): only the members this mod calls.
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    // Active only while a screen is open.
    GUI {
        @Override
        public boolean isActive() {
            return Minecraft.getInstance().screen != null;
        }
    }
}
