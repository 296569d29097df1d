// Stand-in for NeoForge 21.1 (net.neoforged): only the members this mod calls.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    // Stand-in: the configs the mod registered, for a loader to print and tests to read.
    public final Map<ModConfig.Type, IConfigSpec> configs = new LinkedHashMap<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec configSpec) {
        configs.put(type, configSpec);
        configSpec.acceptConfig();
    }
}
