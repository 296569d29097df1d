package com.dralaro.transformation.skill;

/**
 * End-Dragon 技能的纯数值常量与公式。
 */
public final class EnderDragonCombatMath {
    // ============ Ender Beam ============
    /** 总持续 88 tick（4.4s）。 */
    public static final int BEAM_DURATION_TICKS = 88;
    /** 光束发射结束的 tick。 */
    public static final int BEAM_EMIT_END_TICK = 73;
    public static final int BEAM_PULSES = 15;
    public static final double BEAM_RADIUS = 0.9;

    /**
     * 单次脉冲伤害：(20 + 1.2×ATK) × 倍率。
     * <ul>
     *   <li>{@code targetIndex == 0} ：倍率 = 1.0。</li>
     *   <li>{@code targetIndex == 1} ：倍率 = 0.65。</li>
     *   <li>其他 ：倍率 = 0.40。</li>
     * </ul>
     */
    public static float beamDamage(double attack, int targetIndex) {
        double multiplier;
        if (targetIndex == 0) {
            multiplier = 1.0;
        } else if (targetIndex == 1) {
            multiplier = 0.65;
        } else {
            multiplier = 0.40;
        }
        // Negative attack counts as 0; attack 50 gives 80 per pulse, so the third and later
        // targets take 32.
        double tickDamage = 20.0 + 1.2 * Math.max(0.0, attack);
        return (float) (tickDamage * multiplier);
    }

    // ============ Tail Sweep ============
    public static final int TAIL_SHARDS_PER_WAVE = 7;

    /** 尾扫单镖伤害：10 + 0.5×ATK。 */
    public static float tailShardDamage(double attack) {
        return (float) (10.0 + 0.5 * Math.max(0.0, attack));
    }

    // ============ Phase Dash ============
    /** 按距离（限制在 0..12 之间）计算能量成本。 */
    public static int blinkCost(double distance) {
        // Distance is clamped to 0..12 and rounded up, so costs run from 12000 to 36000; 5 blocks
        // costs 22000, and 5.0001 costs 22001.
        return 12000 + (int) Math.ceil(Math.max(0.0, Math.min(12.0, distance)) * 2000.0);
    }

    // ============ 共用方法 ============
    /** 计算 7 枚尾扫碎片的角度分布（弧度），偏转 -60..+60°。 */
    public static double tailFanAngle(int index) {
        double start = -60.0, span = 120.0;
        // Index 0 gives -60°, 3 gives 0°, and 6 gives +60°; indexes outside 0..6 fall outside the
        // fan.
        return Math.toRadians(start + span * index / (TAIL_SHARDS_PER_WAVE - 1));
    }

    private EnderDragonCombatMath() {}
}
