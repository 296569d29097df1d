// Stand-in for AE2: only the members this mod calls.
// Storage that really keeps keys and amounts, up to a total capacity.
package appeng.api.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

public class SimpleMEStorage implements MEStorage {
    private final KeyCounter stored = new KeyCounter();
    private long total;
    private long capacity = Long.MAX_VALUE;

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        long accepted = Math.max(0L, Math.min(amount, capacity - total));
        if (accepted > 0L && mode == Actionable.MODULATE) {
            stored.add(what, accepted);
            total += accepted;
        }
        return accepted;
    }

    public long get(AEKey what) {
        return stored.get(what);
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }
}
