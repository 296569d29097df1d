// Stand-in for AE2: only the members this mod calls.
// A grid with a power switch, one storage and the patterns its nodes' crafting providers publish.
package appeng.api.networking;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.SimpleMEStorage;

public class SimpleGrid implements IGrid {
    public final SimpleMEStorage storage = new SimpleMEStorage();
    private final List<IGridNode> nodes = new ArrayList<>();
    private final Map<IPatternDetails, ICraftingProvider> patterns = new LinkedHashMap<>();
    private boolean powered;

    @Override
    public IStorageService getStorageService() {
        return () -> storage;
    }

    public boolean isPowered() {
        return powered;
    }

    public void setPowered(boolean powered) {
        this.powered = powered;
    }

    void join(IGridNode node) {
        nodes.add(node);
        refreshPatterns();
    }

    void leave(IGridNode node) {
        nodes.remove(node);
        refreshPatterns();
    }

    // Re-reads every crafting provider's patterns, as the crafting service does when asked.
    public void refreshPatterns() {
        patterns.clear();
        for (IGridNode node : nodes) {
            ICraftingProvider provider = node.getService(ICraftingProvider.class);
            if (provider != null) {
                for (IPatternDetails pattern : provider.getAvailablePatterns()) {
                    patterns.putIfAbsent(pattern, provider);
                }
            }
        }
    }

    public List<IPatternDetails> getPatterns() {
        return List.copyOf(patterns.keySet());
    }

    // Hands a job to the provider that published the pattern, one counter per input; true if taken.
    public boolean pushPattern(IPatternDetails pattern) {
        ICraftingProvider provider = patterns.get(pattern);
        if (provider == null || provider.isBusy() || !(pattern instanceof PatternDetailsHelper.ProcessingPattern processing)) {
            return false;
        }
        KeyCounter[] inputs = new KeyCounter[processing.inputs().size()];
        for (int i = 0; i < inputs.length; i++) {
            GenericStack input = processing.inputs().get(i);
            inputs[i] = new KeyCounter();
            inputs[i].add(input.what(), input.amount());
        }
        return provider.pushPattern(pattern, inputs);
    }
}
