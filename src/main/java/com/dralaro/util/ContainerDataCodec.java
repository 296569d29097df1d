package com.dralaro.util;

/**
 * Packs a 64-bit value into four 16-bit {@code ContainerData} slots so it
 * survives Minecraft's 16-bit container synchronization pipeline one short
 * at a time.
 */
public final class ContainerDataCodec {
    public static final int SLOTS_PER_LONG = 4;
    public static final int BITS_PER_SLOT = Short.SIZE;
    public static final long SLOT_MASK = 0xFFFFL;

    private ContainerDataCodec() {
        // Utility class.
    }

    /**
     * Extracts one 16-bit segment from a packed long.
     */
    public static int getSegment(long packed, int slot) {
        // The unsigned shift keeps slot 3 from sign-extending, and the mask keeps each segment in
        // 0..65535. For example, slot 1 of 0x0000_0000_1234_5678 gives 0x1234.
        return (int) ((packed >>> (BITS_PER_SLOT * slot)) & SLOT_MASK);
    }

    /**
     * Replaces one 16-bit segment inside a packed long.
     */
    public static long setSegment(long packed, int slot, int value) {
        long mask = SLOT_MASK << (BITS_PER_SLOT * slot);
        // The value is masked because a synced short can come back sign-extended, as -1 for
        // 0xFFFF. Without the mask its high bits would overwrite the neighbouring slots.
        return (packed & ~mask) | ((value & SLOT_MASK) << (BITS_PER_SLOT * slot));
    }

    /**
     * Writes a packed long across four consecutive shorts, little-endian:
     * slot {@code base} is the least-significant 16 bits, slot
     * {@code base + 3} the most-significant.
     */
    public static void write(LongSlots container, int baseSlot, long packed) {
        // Slots baseSlot to baseSlot + 3 must all exist and be reserved for this value.
        for (int i = 0; i < SLOTS_PER_LONG; i++) {
            container.set(baseSlot + i, getSegment(packed, i));
        }
    }

    /**
     * Reads a packed long back from four consecutive shorts written by
     * {@link #write}.
     */
    public static long read(LongSlots container, int baseSlot) {
        long packed = 0L;
        for (int i = 0; i < SLOTS_PER_LONG; i++) {
            packed = setSegment(packed, i, container.get(baseSlot + i));
        }
        return packed;
    }

    /**
     * Minimal indexed-short view of a container.
     */
    public interface LongSlots {
        int get(int index);

        void set(int index, int value);
    }
}
