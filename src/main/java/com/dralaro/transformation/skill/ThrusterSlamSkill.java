/*
 * Implements a leap followed by a ground slam. cast launches the player forward and up and opens a
 * 24-tick skill action in TransformationData, and tick watches for landing while that action is
 * still running. On landing it deals area damage and knockback around the player, clears the
 * action so the slam happens once per cast, and syncs the cleared state to the player and to
 * clients tracking them.
 */
package com.dralaro.transformation.skill;

import com.dralaro.network.SyncTransformationPayload;
import com.dralaro.transformation.TransformationData;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public class ThrusterSlamSkill implements MechSkill {
    public static final String ID = "thruster_slam";

    @Override public String getId() { return ID; }
    @Override public String getName() { return "动力跃击"; }
    @Override public String getIcon() { return "★"; }
    @Override public String getBrief() { return "推进下坠砸地震飞"; }
    @Override public int getEnergyCost() { return 20000; }
    @Override public int getThemeColor() { return 0xFFFFB300; }

    @Override
    public int getAnimationId() {
        return 1;
    }

    @Override
    public void cast(ServerPlayer player, TransformationData data) {
        ServerLevel level = player.serverLevel();
        data.startSkillAction(getId(), getAnimationId(), "thruster_slam", 24);

        // 立即获得一个强力水平与垂直向前的起跳速度
        Vec3 look = player.getLookAngle();
        // Horizontal speed is 1.5 times the look direction's x and z, so looking steeply down
        // gives little forward push. Vertical speed is a fixed 0.75 whatever the pitch.
        Vec3 motion = new Vec3(look.x * 1.5, 0.75, look.z * 1.5);
        player.setDeltaMovement(motion);
        // Marking the player as hurt makes the server send the new velocity to the client.
        player.hurtMarked = true;
        player.fallDistance = 0.0f; // 清除摔落距离

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.PLAYERS, 1.4f, 0.8f);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.7f, 1.6f);

        // 推进喷焰尾迹
        for (int i = 0; i < 20; i++) {
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                    player.getX() - look.x * 0.5 + (level.random.nextDouble() - 0.5) * 0.4,
                    player.getY() + 1.2 + (level.random.nextDouble() - 0.5) * 0.4,
                    player.getZ() - look.z * 0.5 + (level.random.nextDouble() - 0.5) * 0.4,
                    1, -look.x * 0.3, -0.2, -look.z * 0.3, 0.1);
        }
        player.displayClientMessage(Component.literal("§6★ [动力跃击] 推进起跳！消耗 20k FE"), true);
    }

    @Override
    public void tick(ServerPlayer player, TransformationData data) {
        // 检测是否刚刚接触地面，如果是并在动作进行中，则触发地面粉碎打击
        if (data.isSkillAction(getId()) && data.getSkillActionTicks() <= 10) {
            if (player.onGround() || player.isInWater()) {
                triggerSlamImpact(player);
                // Clearing the action right after the impact stops later ticks from slamming again
                // while the player stays on the ground.
                data.clearSkillAction();
                // 同步给周围玩家及自身
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, SyncTransformationPayload.of(player, data));
            }
        }
    }

    private void triggerSlamImpact(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // 播放冲击方块音效
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 1.5f, 0.8f);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 1.2f, 0.6f);

        // 生成向外扩散的环形粒子和烟尘
        for (int i = 0; i < 48; i++) {
            // 48 points 7.5 degrees apart on a 4.5-block ring. Clouds move outward along each
            // radius, and explosions sit at a 0.4/0.6 blend of player and ring point, 2.7 blocks
            // out.
            double angle = 2 * Math.PI * i / 48.0;
            double radius = 4.5;
            double px = player.getX() + Math.cos(angle) * radius;
            double pz = player.getZ() + Math.sin(angle) * radius;
            level.sendParticles(ParticleTypes.CLOUD, px, player.getY() + 0.2, pz, 1,
                    Math.cos(angle) * 0.4, 0.1, Math.sin(angle) * 0.4, 0.1);
            level.sendParticles(ParticleTypes.EXPLOSION, player.getX() * 0.4 + px * 0.6, player.getY() + 0.1, pz * 0.6 + player.getZ() * 0.4, 1, 0, 0, 0, 0);
        }

        // 对 6 格范围内的生物造成 25 点基础伤害（加 1.2 倍攻击力）并产生巨大击退
        AABB slamBox = player.getBoundingBox().inflate(6.0, 3.0, 6.0);
        List<LivingEntity> enemies = level.getEntitiesOfClass(LivingEntity.class, slamBox,
                e -> e != player && e.isAlive());
        double playerAttack = player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // For example, with the attack attribute at 1.0, damage is 25 + 1.0 × 1.2 = 26.2.
        float damage = (float) (25.0 + playerAttack * 1.2);
        for (LivingEntity enemy : enemies) {
            enemy.hurt(level.damageSources().playerAttack(player), damage);
            // 巨大向外击退
            Vec3 knockback = enemy.position().subtract(player.position()).normalize().scale(1.4).add(0, 0.6, 0);
            enemy.setDeltaMovement(knockback);
            enemy.hurtMarked = true;
        }
    }
}
