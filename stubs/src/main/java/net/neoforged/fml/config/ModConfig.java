// Stand-in for NeoForge 21.1 (net.neoforged): only the members this mod calls.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        SERVER
    }
}
