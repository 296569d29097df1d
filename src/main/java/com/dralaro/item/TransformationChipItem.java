/*
 * Defines a chip item with a fixed chip id, a Chinese display name and five attribute bonuses, all
 * set at construction. Tier, exclusivity and uid are not stored; each call looks them up in
 * MechRegistry by chip id, with defaults when no mech is registered. The tooltip shows the
 * looked-up data, four of the bonuses rounded to whole numbers, and the skill names from
 * MechSkills.
 */
package com.dralaro.item;

import com.dralaro.transformation.mech.AbstractMech;
import com.dralaro.transformation.mech.MechRegistry;
import com.dralaro.transformation.skill.MechSkill;
import com.dralaro.transformation.skill.MechSkills;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;

/**
 * 机娘词条固件项 (Mech Transformation Chip)
 * 记录机甲编号与属性加成，安装到变身手环中使用。
 */
public class TransformationChipItem extends Item {
    
    /**
     * Key for MechRegistry and MechSkills lookups; the bracelet compares it with the chip type
     * stored in TransformationData.
     */
    private final String chipId;
    private final String displayNameZh;
    private final double armorBonus;
    private final double toughnessBonus;
    private final double healthBonus;
    /**
     * Stored and readable through its getter, but, unlike the other four bonuses, not shown in the
     * tooltip.
     */
    private final double knockbackResistBonus;
    private final double attackBonus;

    public TransformationChipItem(String chipId, String displayNameZh, 
                                  double armorBonus, double toughnessBonus, 
                                  double healthBonus, double knockbackResistBonus, double attackBonus) {
        super(new Item.Properties()
                .stacksTo(1)
                .rarity(Rarity.EPIC) // 芯片均为史诗级稀有度
                .fireResistant());
        this.chipId = chipId;
        this.displayNameZh = displayNameZh;
        this.armorBonus = armorBonus;
        this.toughnessBonus = toughnessBonus;
        this.healthBonus = healthBonus;
        this.knockbackResistBonus = knockbackResistBonus;
        this.attackBonus = attackBonus;
    }

    public String getChipId() {
        return chipId;
    }

    public String getDisplayNameZh() {
        return displayNameZh;
    }

    public double getArmorBonus() {
        return armorBonus;
    }

    public double getToughnessBonus() {
        return toughnessBonus;
    }

    public double getHealthBonus() {
        return healthBonus;
    }

    public double getKnockbackResistBonus() {
        return knockbackResistBonus;
    }

    public double getAttackBonus() {
        return attackBonus;
    }

    /**
     * 关联的机甲运行引擎
     */
    public AbstractMech getMech() {
        // Looked up on every call; it returns null while no mech is registered under chipId.
        return MechRegistry.get(chipId);
    }

    /**
     * 读取机甲等阶
     */
    public int getTier() {
        var mech = getMech();
        // An unregistered chip id reports tier 1.
        return mech != null ? mech.getTier() : 1;
    }

    /**
     * 检查机甲是否是限制协议型号
     */
    public boolean isExclusive() {
        var mech = getMech();
        return mech != null ? mech.isExclusive() : false;
    }

    /**
     * 专属协议 Uid；未注册机甲时由芯片编号解析
     */
    public ResourceLocation getUid() {
        var mech = getMech();
        // ResourceLocation.tryParse returns null when chipId is not a valid resource location.
        return mech != null ? mech.getUid() : ResourceLocation.tryParse(chipId);
    }

    /**
     * 获得该机甲对应的所有技能
     */
    public List<MechSkill> getSkills() {
        return MechSkills.getSkillsForChip(chipId);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // 展示阶级
        tooltipComponents.add(Component.translatable("tooltip.epoch.chip_tier", getTier())
                .withStyle(ChatFormatting.GRAY));
        
        // 私有锁状态
        if (isExclusive()) {
            tooltipComponents.add(Component.translatable("tooltip.epoch.exclusive_protocol", getUid())
                    .withStyle(ChatFormatting.DARK_AQUA));
        }

        // 属性增益
        tooltipComponents.add(Component.translatable("tooltip.epoch.chip_attributes",
                Math.round(attackBonus), Math.round(healthBonus), Math.round(armorBonus), Math.round(toughnessBonus))
                .withStyle(ChatFormatting.AQUA));

        // 多技能展现
        String skillsList = getSkills().stream()
                .map(MechSkill::getName)
                .collect(Collectors.joining(" · "));
        
        // An empty skill list joins to an empty string, so chips without skills get no skills
        // line.
        if (!skillsList.isEmpty()) {
            tooltipComponents.add(Component.translatable("tooltip.epoch.chip_skills", skillsList)
                    .withStyle(ChatFormatting.GRAY));
        }
        
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
