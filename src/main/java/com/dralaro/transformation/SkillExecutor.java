/*
 * Runs mech skills on the server for a transformed player. castSkill checks, in order, the
 * transform state, the installed bracelet, the skill index and the skill's own canCast. It then
 * charges the energy cost to the bracelet, mirrors the new energy into TransformationData, stops a
 * different active skill, casts the new one and sends the updated data to the player and everyone
 * tracking them. tickSkills advances every skill of the current chip, and stopSkills shuts them
 * all down along with the active skill.
 */
package com.dralaro.transformation;

import com.dralaro.item.TransformationBraceletItem;
import com.dralaro.network.SyncTransformationPayload;
import com.dralaro.registry.ModAttachments;
import com.dralaro.transformation.skill.MechSkill;
import com.dralaro.transformation.skill.MechSkills;

import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 技能服务端执行器
 */
public class SkillExecutor {

    /**
     * 释放指定技能
     *
     * @param player     服务端玩家
     * @param skillIndex 技能索引
     */
    public static void castSkill(ServerPlayer player, int skillIndex) {
        TransformationData data = player.getData(ModAttachments.TRANSFORMATION_DATA);

        if (data == null || !data.isTransformed()) return;
        // No skill can be cast while the transform action is still counting down.
        if (data.isSkillAction("epoch:transform")) return;

        ItemStack bracelet = TransformationBraceletItem.findInstalledBracelet(player);
        if (bracelet.isEmpty()) {
            player.displayClientMessage(Component.literal("§c未检测到变身手环！"), true);
            return;
        }

        List<MechSkill> skills = MechSkills.getSkillsForChip(data.getChipType());
        // An index outside the current chip's skill list is ignored without a message.
        if (skillIndex < 0 || skillIndex >= skills.size()) return;

        MechSkill skill = skills.get(skillIndex);

        if (!skill.canCast(player, data)) return;
        // 服务端统一消耗能量
        int cost = Math.max(0, skill.getEnergyCost(player, data));
        int currentEnergy = TransformationBraceletItem.getEnergy(bracelet);
        if (currentEnergy < cost) {
            player.displayClientMessage(Component.literal("§c[装甲能量不足] 释放【" + skill.getName()
                    + "】需要 " + String.format("%,d", cost)
                    + " FE (当前: " + String.format("%,d", currentEnergy) + " FE)"), true);
            return;
        }
        TransformationBraceletItem.extractEnergy(bracelet, cost);
        // Energy is read back from the bracelet after extraction, so data holds what the bracelet
        // reports and not a computed difference.
        int remainingEnergy = TransformationBraceletItem.getEnergy(bracelet);
        int maxCap = TransformationBraceletItem.getMaxEnergyCapacity(bracelet);
        // 立即把新能量值写回 data
        data.setEnergy(remainingEnergy, maxCap);

        // 中断常驻技能：切换技能时停止上一个技能的持续效果
        String activeId = data.getActiveSkillId();
        // Ids are compared in canonical form, so recasting the skill that is already active does
        // not interrupt it. This step must come before cast, or clearSkillAction would erase the
        // action the new skill starts.
        if (!activeId.isEmpty() && !activeId.equals(MechSkills.canonicalId(skill.getId()))) {
            MechSkill previous = MechSkills.get(activeId);
            if (previous != null) previous.onUntransform(player, data);
            data.clearSkillAction();
        }

        // 释放技能
        skill.cast(player, data);

        // 立即同步到客户端
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                player,
                SyncTransformationPayload.of(player, data)
        );
    }

    /**
     * 服务端每 tick 调用：驱动当前芯片所有技能的 tick
     */
    public static void tickSkills(ServerPlayer player, TransformationData data) {
        List<MechSkill> skills = MechSkills.getSkillsForChip(data.getChipType());
        for (MechSkill skill : skills) skill.tick(player, data);
    }

    /**
     * 停止玩家所有正在运行的技能
     */
    public static void stopSkills(ServerPlayer player, TransformationData data) {
        // The set removes duplicates, so a skill that is both equipped and active gets
        // onUntransform once. An active skill that is not on the current chip is still stopped.
        LinkedHashSet<MechSkill> equipped = new LinkedHashSet<>(MechSkills.getSkillsForChip(data.getChipType()));
        MechSkill active = MechSkills.get(data.getActiveSkillId());
        if (active != null) equipped.add(active);
        for (MechSkill skill : equipped) skill.onUntransform(player, data);
        data.clearSkillAction();
        data.setPlasmaBurst(0, 0);
    }
}
