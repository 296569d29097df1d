// Stand-in for AE2: only the members this mod calls.
package appeng.api.networking;

public final class GridHelper {
    private GridHelper() {}

    public static <T> IManagedGridNode createManagedNode(T owner, IGridNodeListener<T> listener) {
        return new SimpleManagedGridNode<>(owner, listener);
    }
}
