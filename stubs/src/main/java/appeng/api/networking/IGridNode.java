// Stand-in for AE2: only the members this mod calls.
package appeng.api.networking;

import org.jetbrains.annotations.Nullable;

public interface IGridNode {
    IGrid getGrid();

    @Nullable
    <T extends IGridNodeService> T getService(Class<T> serviceClass);
}
