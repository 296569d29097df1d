// Stand-in for AE2: only the members this mod calls.
package appeng.api.parts;

import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

public interface IPartHost {
    // A null side asks for the centre part (the cable).
    @Nullable
    IPart getPart(@Nullable Direction side);
}
