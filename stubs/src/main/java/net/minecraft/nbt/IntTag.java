// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    /**
     * Always new here; Minecraft reuses cached tags from -128 to 1024.
     */
    public static IntTag valueOf(int data) { return new IntTag(data); }

    @Override
    public Number getAsNumber() { return data; }

    @Override
    public byte getId() { return TAG_INT; }

    @Override
    public Tag copy() { return this; }

    @Override
    public void write(DataOutput output) throws IOException { output.writeInt(data); }

    @Override
    public String toString() { return data + ""; }
}
