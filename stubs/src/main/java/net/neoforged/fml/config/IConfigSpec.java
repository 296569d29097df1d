// Stand-in for NeoForge 21.1 (net.neoforged): only the members this mod calls.
package net.neoforged.fml.config;

public interface IConfigSpec {
    // Stand-in: called when a container registers the spec; there is no file, so the defaults load.
    void acceptConfig();
}
