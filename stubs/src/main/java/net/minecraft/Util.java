// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft;

import java.util.UUID;

public final class Util {
    private Util() {}

    // The mod's compat/Messages.java names the all-zero UUID by its obfuscated field name.
    public static final UUID f_137441_ = new UUID(0L, 0L);
}
