// Stand-in for Jade: only the members this mod calls.
package snownee.jade.api.view;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

// Stored and maximum energy with the unit they are shown in.
public class EnergyView {
    public final long current;
    public final long max;
    public final String unit;

    public EnergyView(long current, long max, String unit) {
        this.current = current;
        this.max = max;
        this.unit = unit;
    }

    public static CompoundTag of(long current, long max) {
        CompoundTag tag = new CompoundTag();
        tag.putLong("Cur", current);
        tag.putLong("Max", max);
        return tag;
    }

    // Null for a tag without a positive maximum.
    @Nullable
    public static EnergyView read(CompoundTag tag, String unit) {
        long max = tag.getLong("Max");
        return max <= 0 ? null : new EnergyView(tag.getLong("Cur"), max, unit);
    }
}
