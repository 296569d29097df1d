// Stand-in for AE2: only the members this mod calls.
package appeng.api.networking.crafting;

import java.util.List;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IGridNodeService;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.SimpleGrid;
import appeng.api.stacks.KeyCounter;

public interface ICraftingProvider extends IGridNodeService {
    List<IPatternDetails> getAvailablePatterns();

    boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] inputHolder);

    boolean isBusy();

    static void requestUpdate(IManagedGridNode managedNode) {
        // Rereads every node's patterns; AE2 refreshes only this node's provider.
        if (managedNode.getGrid() instanceof SimpleGrid grid) {
            grid.refreshPatterns();
        }
    }
}
