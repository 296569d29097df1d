/*
 * Grants a one-minute defensive state. cast sets a 1200-tick barrier counter in
 * TransformationData, applies a mob effect of the same length, and plays a 30-tick skill action
 * with sounds and a ring of sparks. Each tick call treats the state as active if either the effect
 * or the data reports it, draws orbiting sparks, and throws nearby projectiles back while taking
 * ownership of them.
 */
package com.dralaro.transformation.skill;

import com.dralaro.registry.ModMobEffects;
import com.dralaro.transformation.TransformationData;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class TitanBastionSkill implements MechSkill {
    public static final String ID = "titan_bastion";
    public static final int DURATION_TICKS = 20 * 60; // 1 分钟 → 1200 tick

    @Override public String getId() { return ID; }
    @Override public String getName() { return "泰坦壁垒"; }
    @Override public String getIcon() { return "🛡"; }
    @Override public String getBrief() { return "持续1分钟: 30%减伤反弹与30%移速加成"; }
    @Override public int getEnergyCost() { return 50000; }
    @Override public int getThemeColor() { return 0xFF00E676; }

    @Override
    public int getAnimationId() {
        return 3;
    }

    @Override
    public void cast(ServerPlayer player, TransformationData data) {
        ServerLevel level = player.serverLevel();
        data.startSkillAction(getId(), getAnimationId(), "titan_bastion", 30);
        // tick accepts either the effect or data.isBarrierActive(), so removing the effect alone
        // does not end the field while the data still reports the barrier as active.
        data.setBarrierTicks(DURATION_TICKS);

        // 挂载泰坦壁垒效果, 持续 1 分钟
        player.addEffect(new MobEffectInstance(
                ModMobEffects.TITAN_BASTION, DURATION_TICKS, 0, false, false, true));

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.2f, 1.8f);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1.5f, 0.8f);

        // 斥力环状闪光
        for (int i = 0; i < 8; i++) {
            double angle = 2 * Math.PI * i / 8.0;
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    player.getX() + Math.cos(angle) * 1.0, player.getY() + 0.12,
                    player.getZ() + Math.sin(angle) * 1.0,
                    1, 0.0, 0.01, 0.0, 0.005);
        }
        player.displayClientMessage(Component.literal(
                "§3🛡 [泰坦壁垒] 偏折力场矩阵已加身！获得 30% 伤害减免、弹射物反弹与 30% 移速加成 (1分钟)，消耗 50k FE"), true);
    }

    @Override
    public void tick(ServerPlayer player, TransformationData data) {
        // 拥有壁垒效果或屏障计时未结束时生效
        boolean active = player.hasEffect(ModMobEffects.TITAN_BASTION) || (data != null && data.isBarrierActive());
        if (!active) {
            return;
        }
        ServerLevel level = player.serverLevel();
        
        // 绕着玩家旋转的电弧粒子
        if (player.tickCount % 10 == 0) {
            // This runs every 10 ticks. The angle advances 1.6 radians per burst, and the two
            // sparks sit π apart on a 0.9-block circle, so the pair appears to turn around the
            // player.
            double angle = player.tickCount * 0.16;
            for (int i = 0; i < 2; i++) {
                double theta = angle + i * Math.PI;
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                        player.getX() + Math.cos(theta) * 0.9, player.getY() + 0.1,
                        player.getZ() + Math.sin(theta) * 0.9,
                        1, 0.0, 0.0, 0.0, 0.0);
            }
        }

        // 斥力场：检测周围 2.2 格内非自己发射的弹射物并将其反弹回去
        AABB barrierBox = player.getBoundingBox().inflate(2.2);
        List<Projectile> projectiles = level.getEntitiesOfClass(
                Projectile.class, barrierBox,
                p -> p.getOwner() != player);
        for (Projectile proj : projectiles) {
            // 反弹方向
            Vec3 v = proj.getDeltaMovement();
            // Reverses the direction, scaling horizontal speed by 1.4 and vertical speed by 0.6;
            // for example, (0.5, -0.2, 0) becomes (-0.7, 0.12, 0).
            proj.setDeltaMovement(-v.x * 1.4, -v.y * 0.6, -v.z * 1.4);
            // Taking ownership means the filter above skips this projectile on later ticks, so it
            // is not reversed again while it is still inside the box.
            proj.setOwner(player);
            level.playSound(null, proj.getX(), proj.getY(), proj.getZ(),
                    SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1.2f, 1.4f);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, proj.getX(), proj.getY(), proj.getZ(), 2, 0.04, 0.04, 0.04, 0.01);
        }
    }
}
