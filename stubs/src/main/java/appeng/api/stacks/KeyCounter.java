// Stand-in for AE2: only the members this mod calls.
package appeng.api.stacks;

import java.util.LinkedHashMap;
import java.util.Map;

public final class KeyCounter {
    private final Map<AEKey, Long> amounts = new LinkedHashMap<>();

    public void add(AEKey key, long amount) {
        amounts.merge(key, amount, Long::sum);
    }

    public void addAll(KeyCounter other) {
        other.amounts.forEach(this::add);
    }

    public void removeZeros() {
        amounts.values().removeIf(amount -> amount == 0L);
    }

    public int size() {
        return amounts.size();
    }

    public long get(AEKey key) {
        return amounts.getOrDefault(key, 0L);
    }
}
