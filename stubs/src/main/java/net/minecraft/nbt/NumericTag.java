// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    public int getAsInt() { return getAsNumber().intValue(); }

    public long getAsLong() { return getAsNumber().longValue(); }

    public float getAsFloat() { return getAsNumber().floatValue(); }

    public double getAsDouble() { return getAsNumber().doubleValue(); }

    public byte getAsByte() { return getAsNumber().byteValue(); }

    /**
     * No type suffix (b, L, f, d) here, unlike Minecraft, where it matches toString.
     */
    @Override
    public String getAsString() { return getAsNumber().toString(); }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && getAsNumber().equals(((NumericTag) o).getAsNumber());
    }

    @Override
    public int hashCode() { return getAsNumber().hashCode(); }

    @Override
    public String toString() { return getAsString(); }
}
