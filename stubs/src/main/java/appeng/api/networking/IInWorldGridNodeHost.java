// Stand-in for AE2: only the members this mod calls.
package appeng.api.networking;

import appeng.api.util.AECableType;

import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

public interface IInWorldGridNodeHost {
    @Nullable
    IGridNode getGridNode(Direction dir);

    default AECableType getCableConnectionType(Direction dir) {
        return AECableType.GLASS;
    }
}
