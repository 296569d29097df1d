// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) {
        this.data = data;
    }

    /**
     * A new tag on each call, unlike the game, which keeps one cached tag per byte value.
     */
    public static ByteTag valueOf(byte data) { return new ByteTag(data); }

    @Override
    public Number getAsNumber() { return data; }

    @Override
    public byte getId() { return TAG_BYTE; }

    @Override
    public Tag copy() { return this; }

    @Override
    public void write(DataOutput output) throws IOException { output.writeByte(data); }

    @Override
    public String toString() { return data + "b"; }
}
