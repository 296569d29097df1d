// Stand-in for NeoForge 21.1 (net.neoforged): only the members this mod calls.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    // Mutable here so a loader can pick the side.
    public static Dist dist = Dist.CLIENT;
}
