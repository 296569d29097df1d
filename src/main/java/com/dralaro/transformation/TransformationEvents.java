/*
 * Game event handlers that drive the transformation system for each player. On every server tick,
 * a transformed player's data is ticked and bracelet energy is drained every 5 ticks. The player
 * is synced once a second, and the mech passive, the configured functions and the skills run in
 * that order. An untransformed player instead has the mech's attributes removed. Attack and damage
 * events go to the active mech, and login, respawn and tracking resend the data. Logout, dimension
 * change and death all end the transformation through cleanTransformationState.
 */
package com.dralaro.transformation;

import com.dralaro.item.TransformationBraceletItem;
import com.dralaro.network.SyncTransformationPayload;
import com.dralaro.registry.ModAttachments;
import com.dralaro.registry.ModMobEffects;
import com.dralaro.transformation.config.MechFunctions;
import com.dralaro.transformation.mech.AbstractMech;
import com.dralaro.transformation.mech.MechRegistry;
import com.dralaro.transformation.skill.EnderDragonSkill;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 变身系统的游戏事件处理器
 * 处理每tick更新、攻击事件、伤害事件，以及跨维度/死亡等状态清理问题。
 */
@EventBusSubscriber(modid = "epoch")
public class TransformationEvents {

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        
        // The return after the client branch keeps the energy, sync and skill steps below from
        // ever running on the client copy of the data.
        if (player.level().isClientSide) {
            // 客户端：只执行数据 tick，不做能量结算
            TransformationData data = player.getData(ModAttachments.TRANSFORMATION_DATA);
            if (data.isTransformed()) {
                data.tick();
            }
            return;
        }

        if (player instanceof ServerPlayer serverPlayer) {
            TransformationData data = player.getData(ModAttachments.TRANSFORMATION_DATA);
            if (data == null) return;

            if (data.isTransformed()) {
                // 1. 更新变身数据
                data.tick();
                
                // 2. 能量结算
                AbstractMech mech = MechRegistry.get(data.getChipType());
                ItemStack bracelet = TransformationBraceletItem.findInstalledBracelet(serverPlayer);
                int currentEnergy = TransformationBraceletItem.getEnergy(bracelet);
                
                // The forced exit is checked before this tick's drain. A bracelet emptied by the
                // previous drain therefore ends the transformation on the following tick, and so
                // does one that was removed.
                if (bracelet.isEmpty() || currentEnergy <= 0) {
                    // 能量不足，强制退出变身
                    TransformationBraceletItem.toggleTransformation(serverPlayer, false);
                    // The mech's display name is wrapped in red brackets, and the true flag shows
                    // the message in the action bar instead of chat.
                    serverPlayer.displayClientMessage(Component.literal("§c[").append(mech.getDisplayName()).append(Component.literal("] 装甲能量耗尽，动力系统关闭，解除变身！")), true);
                    return;
                }

                // 每隔5 tick扣除一次，每次扣除每秒消耗量的四分之一
                int amountConsumedPerSecond = mech.getEnergyConsumptionPerSecond();
                int ticks = 5;
                // Four drains happen per second, so a mech using 20 per second loses 5 on each
                // drain. A mech using 3 per second gets 3 / 4 = 0, which is raised to 1, so it
                // really loses 4 per second. Zero or negative consumption still drains 1.
                int drainAmount = Math.max(1, amountConsumedPerSecond / 4);
                
                if (serverPlayer.tickCount % ticks == 0) {
                    TransformationBraceletItem.extractEnergy(bracelet, drainAmount);
                    int finalEnergy = TransformationBraceletItem.getEnergy(bracelet);
                    // The energy copy held in the data is refreshed only on drain ticks, so
                    // between drains it may lag the bracelet.
                    data.setEnergy(finalEnergy, TransformationBraceletItem.getMaxEnergyCapacity(bracelet));
                }

                // 每秒同步1次
                if (serverPlayer.tickCount % 20 == 0) {
                    // This periodic sync goes only to the player themself. Other players receive
                    // data through tracking and state-change broadcasts.
                    PacketDistributor.sendToPlayer(serverPlayer, SyncTransformationPayload.of(serverPlayer, data));
                }
                
                // 3. 执行机甲独有的被动逻辑
                mech.onPlayerTick(serverPlayer, data);

                // Configured functions run after the mech's own passive logic and before skills,
                // so each of them sees the energy already drained on this tick.
                MechFunctions.tick(serverPlayer, data);

                SkillExecutor.tickSkills(serverPlayer, data);
            } else {
                // 未变身时移除残留的机甲属性
                AbstractMech mech = MechRegistry.get(data.getChipType());
                // This runs on every server tick while untransformed, using the mech of the last
                // chip type. removeAttributes therefore has to tolerate repeated calls when the
                // attributes are already gone.
                mech.removeAttributes(serverPlayer);
            }
        }
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        Player player = event.getEntity();
        TransformationData data = player.getData(ModAttachments.TRANSFORMATION_DATA);
        if (data != null && data.isTransformed()) {
            AbstractMech mech = MechRegistry.get(data.getChipType());
            // The mech receives the event itself, so it can change or cancel the attack.
            mech.onAttackEntity(player, data, event);
        }
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Pre event) {
        if (event.getEntity() instanceof Player player) {
            TransformationData data = player.getData(ModAttachments.TRANSFORMATION_DATA);
            if (data != null && data.isTransformed()) {
                AbstractMech mech = MechRegistry.get(data.getChipType());
                mech.onDamageReceived(player, data, event);
                
                // 受到伤害时打断末影龙治疗并同步给周围玩家
                if (player instanceof ServerPlayer serverPlayer) {
                    MechFunctions.damage(serverPlayer, data, event);

                    // The check uses the damage left after the mech and the configured functions
                    // have had their say. A hit they reduce to 0 does not interrupt dragon
                    // healing.
                    if (event.getNewDamage() > 0 && data.getCustomBoolean("dragon_healing", false)) {
                        EnderDragonSkill.stopHealing(player, data);
                        PacketDistributor.sendToPlayersTrackingEntityAndSelf(serverPlayer, SyncTransformationPayload.of(player, data));
                    }
                }
            } else if (player.hasEffect(ModMobEffects.TITAN_BASTION)) {
                // Only untransformed players with this effect get the 30% cut, for example 10
                // damage becomes 7. A null player in playSound means the player themself also
                // hears the block sound.
                event.setNewDamage(event.getNewDamage() * 0.7f);
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1.0f, 1.1f);
            }
        }
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getTarget() instanceof ServerPlayer targetPlayer) {
            TransformationData data = targetPlayer.getData(ModAttachments.TRANSFORMATION_DATA);
            // A newly tracking player is sent the target's data only while the target is
            // transformed.
            if (data != null && data.isTransformed() && event.getEntity() instanceof ServerPlayer trackingPlayer) {
                PacketDistributor.sendToPlayer(trackingPlayer, SyncTransformationPayload.of(targetPlayer, data));
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            TransformationData data = serverPlayer.getData(ModAttachments.TRANSFORMATION_DATA);
            if (data != null) {
                if (data.isTransformed()) {
                    AbstractMech mech = MechRegistry.get(data.getChipType());
                    // The attributes are reapplied when the saved data still says transformed. The
                    // full data is then sent back to the player whether or not they are
                    // transformed.
                    mech.applyAttributes(serverPlayer);
                }
                PacketDistributor.sendToPlayer(serverPlayer, SyncTransformationPayload.of(serverPlayer, data));
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            TransformationData data = serverPlayer.getData(ModAttachments.TRANSFORMATION_DATA);
            if (data != null) {
                if (data.isTransformed()) {
                    AbstractMech mech = MechRegistry.get(data.getChipType());
                    mech.applyAttributes(serverPlayer);
                }
                // Unlike login, the respawn sync also reaches nearby players who track the
                // respawned player.
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(serverPlayer, SyncTransformationPayload.of(serverPlayer, data));
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerCloned(PlayerEvent.Clone event) {
        if (event.getEntity() instanceof ServerPlayer newPlayer) {
            TransformationData oldData = event.getOriginal().getData(ModAttachments.TRANSFORMATION_DATA);
            TransformationData newData = newPlayer.getData(ModAttachments.TRANSFORMATION_DATA);
            if (oldData != null && newData != null) {
                // The whole transformation data is copied to the new player entity. After a death,
                // onDeath has already cleared the transformed flag on the original, so the copy
                // arrives untransformed.
                newData.copyFrom(oldData);
            }
        }
    }

    /**
     * 统一退出变身状态清理机制
     */
    private static void cleanTransformationState(Player player) {
        // Nothing happens when the player is not transformed. Skills and configured functions are
        // stopped before mech.onUntransform, and the flag is cleared only after it, so all of them
        // still see transformed data. The broadcast comes last so that clients receive the cleared
        // state.
        TransformationData data = player.getData(ModAttachments.TRANSFORMATION_DATA);
        if (data.isTransformed()) {
            AbstractMech mech = MechRegistry.get(data.getChipType());
            if (player instanceof ServerPlayer serverPlayer) {
                SkillExecutor.stopSkills(serverPlayer, data);
                MechFunctions.stop(serverPlayer, data);
            }
            mech.onUntransform(player, data);
            data.setTransformed(false);
            
            if (player instanceof ServerPlayer serverPlayer) {
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(serverPlayer, SyncTransformationPayload.of(serverPlayer, data));
            }
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        cleanTransformationState(event.getEntity());
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Changing dimension always ends the transformation; it is not carried over.
        cleanTransformationState(event.getEntity());
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Only server players are cleaned here. The client copy is updated by the sync inside
            // cleanTransformationState.
            cleanTransformationState(player);
        }
    }
}
