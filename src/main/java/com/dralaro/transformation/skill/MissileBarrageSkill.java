/*
 * Fires a three-shot missile volley spread over several ticks. cast opens a 22-tick skill action
 * and loads a burst counter into the shared TransformationData; each later tick call counts the
 * delay down and spawns one missile when it reaches zero. The remaining-shot count doubles as the
 * launch slot, so each shot leaves from a different point.
 */
package com.dralaro.transformation.skill;

import com.dralaro.entity.SpaceMarineMissileEntity;
import com.dralaro.transformation.TransformationData;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public class MissileBarrageSkill implements MechSkill {
    public static final String ID = "missile_barrage";

    @Override public String getId() { return ID; }
    @Override public String getName() { return "重装飞弹"; }
    @Override public String getIcon() { return "🚀"; }
    @Override public String getBrief() { return "双肩3连发高速飞弹"; }
    @Override public int getEnergyCost() { return 35000; }
    @Override public int getThemeColor() { return 0xFF00E5FF; }

    @Override
    public int getAnimationId() {
        return 2;
    }

    @Override
    public void cast(ServerPlayer player, TransformationData data) {
        data.startSkillAction(getId(), getAnimationId(), "missile_barrage", 22);
        data.setPlasmaBurst(3, 1); // 复用等离子连发计数: 共 3 发, 首发延迟 1 tick
        player.displayClientMessage(net.minecraft.network.chat.Component.literal(
                "§b🚀 [重装飞弹] 双肩发射巢锁定连发！消耗 35k FE"), true);
    }

    @Override
    public void tick(ServerPlayer player, TransformationData data) {
        // Tracing from cast's (3, 1): the first call lowers the delay to 0 and the next fires shot
        // 3 and sets (2, 4). Four calls then count down and the fifth fires shot 2, and shot 1
        // follows the same way. After that the remaining count is 0 and every call does nothing.
        if (data.getPlasmaBurstRemaining() > 0) {
            int delay = data.getPlasmaBurstDelay();
            if (delay <= 0) {
                // burstRemaining: 3, 2, 1(由高向低), 决定发射位置 (3 -> 右肩, 2 -> 左肩, 1 -> 正中)
                fireMissile(player, data.getPlasmaBurstRemaining());
                data.setPlasmaBurst(data.getPlasmaBurstRemaining() - 1, 4); // 下一发的延迟计数设为 4
            } else {
                data.setPlasmaBurstDelay(delay - 1);
            }
        }
    }

    private void fireMissile(ServerPlayer player, int shotIndex) {
        ServerLevel level = player.serverLevel();
        Vec3 eyePos = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        // Crossing the look vector with world up gives a horizontal sideways axis. Looking
        // straight up or down makes that product nearly zero, so the X axis is used instead to
        // keep the side offset defined.
        Vec3 right = look.cross(new Vec3(0, 1, 0)).normalize();
        if (right.lengthSqr() < 0.001) {
            right = new Vec3(1, 0, 0);
        }

        // 发射位置：在主视线正前方略微偏移，左右肩交替，最后一发居中
        double sideOffset = (shotIndex == 3) ? 0.45 : (shotIndex == 2 ? -0.45 : 0.0);
        // The spawn point is 0.85 blocks ahead of the eyes along the look line, 0.45 to one side
        // or the other for shots 3 and 2, and 0.15 lower.
        Vec3 spawnPos = eyePos
                .add(look.scale(0.85))
                .add(right.scale(sideOffset))
                .add(0, -0.15, 0);

        SpaceMarineMissileEntity missile = new SpaceMarineMissileEntity(level, player);
        missile.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
        // Velocity 2.6 and inaccuracy 1.2 follow the player's current pitch and yaw, not the
        // offset spawn point, so the side shots fly roughly parallel to the aim line.
        missile.shootFromRotation(player, player.getXRot(), player.getYRot(), 0f, 2.6f, 1.2f);
        level.addFreshEntity(missile);

        level.playSound(null, spawnPos.x, spawnPos.y, spawnPos.z, SoundEvents.FIREWORK_ROCKET_LAUNCH,
                SoundSource.PLAYERS, 1.4f, 0.85f + level.random.nextFloat() * 0.3f);
        level.playSound(null, spawnPos.x, spawnPos.y, spawnPos.z, SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.PLAYERS, 0.6f, 1.8f);

        // Ten rounds of three particle types: flame pushed along the look with jitter, smoke
        // drifting backward, and sparks rising.
        for (int i = 0; i < 10; i++) {
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, spawnPos.x, spawnPos.y, spawnPos.z, 1,
                    look.x * 0.2 + (level.random.nextDouble() - 0.5) * 0.1,
                    look.y * 0.2 + (level.random.nextDouble() - 0.5) * 0.1,
                    look.z * 0.2 + (level.random.nextDouble() - 0.5) * 0.1, 0.05);
            level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, spawnPos.x, spawnPos.y, spawnPos.z, 1,
                    -look.x * 0.1, 0.05, -look.z * 0.1, 0.02);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, spawnPos.x, spawnPos.y, spawnPos.z, 1,
                    0, 0.05, 0, 0.05);
        }
    }
}
