package com.dralaro.util;

/**
 * Tracks input and output rates over a 20-tick rolling window.
 *
 * <p>Per-tick transfer amounts are accumulated with {@link #input} and
 * {@link #output}, then {@link #tick()} closes the tick. The meter keeps each
 * closed tick in a ring buffer while maintaining running totals, so the
 * reported rate is the average per tick over the last 20 ticks.
 */
public final class EnergyFlowMeter {
    private static final int LENGTH = 20;

    private long incoming;
    private long outgoing;
    private long inputTotal;
    private long outputTotal;
    private final long[] inputs = new long[LENGTH];
    private final long[] outputs = new long[LENGTH];
    private int cursor;

    /**
     * Records transferred input for the current tick. Non-positive amounts
     * are ignored.
     */
    public void input(long amount) {
        if (amount > 0L) {
            incoming += amount;
        }
    }

    /**
     * Records transferred output for the current tick. Non-positive amounts
     * are ignored.
     */
    public void output(long amount) {
        if (amount > 0L) {
            outgoing += amount;
        }
    }

    /**
     * Closes the current tick and opens the next. Must be called exactly
     * once per tick, after all {@link #input}/{@link #output} calls for that
     * tick.
     */
    public void tick() {
        inputTotal += incoming - inputs[cursor];
        outputTotal += outgoing - outputs[cursor];
        inputs[cursor] = incoming;
        outputs[cursor] = outgoing;
        incoming = 0L;
        outgoing = 0L;
        // The cursor stays in 0..19, and it always points at the oldest closed tick.
        cursor = (cursor + 1) % LENGTH;
    }

    /**
     * @return Average input per tick over the last {@value #LENGTH} ticks.
     */
    public long inputRate() {
        // Integer division truncates, and unfilled slots count as zero. For example, 100 per tick
        // for only 5 ticks reports 500 / 20 = 25.
        return inputTotal / LENGTH;
    }

    /**
     * @return Average output per tick over the last {@value #LENGTH} ticks.
     */
    public long outputRate() {
        return outputTotal / LENGTH;
    }
}
