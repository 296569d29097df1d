/*
 * Holds one player's transformation state, read through a player attachment and saved as NBT.
 * Beside fixed fields for chip, selected skill, animation, cooldowns, mirrored energy, barrier and
 * plasma burst, it keeps the running skill action in customData under skill_action_* keys.
 * startSkillAction, the action getters, clearSkillAction and tick all work on that tag. tick must
 * be called once per game tick to count down the action, cooldowns, animation and barrier.
 * serializeNBT and deserializeNBT save and load the state, and copyFrom clones it into another
 * instance.
 */
package com.dralaro.transformation;

import com.dralaro.transformation.skill.MechSkills;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.common.util.INBTSerializable;

public class TransformationData implements INBTSerializable<CompoundTag> {
    private boolean transformed = false;
    private String chipType = "";
    private int selectedSkill = 0;

    private int activeAnimation = 0;
    private String activeAnimationName = "";
    private int animationTicks = 0;
    private int maxAnimationTicks = 0;

    /**
     * Cooldown ticks for skill slots 0 to 2; any other index reads as 0 (ready), and writes to it
     * are dropped.
     */
    private final int[] cooldowns = new int[3];

    private int energy = 0;
    /**
     * This default cap is used until setEnergy supplies the bracelet's capacity.
     */
    private int maxEnergy = 1_000_000;

    private CompoundTag customData = new CompoundTag();

    public boolean isTransformed() {
        return transformed;
    }

    public void setTransformed(boolean transformed) {
        this.transformed = transformed;
        // Leaving the transformed state resets the animation, the barrier and the remaining burst
        // shots. It also replaces customData, which drops any running skill action and custom
        // flags. Chip, selected skill, cooldowns, energy, burst delay and maxAnimationTicks are
        // kept.
        if (!transformed) {
            activeAnimation = 0;
            activeAnimationName = "";
            animationTicks = 0;
            barrierTicks = 0;
            plasmaBurstRemaining = 0;
            customData = new CompoundTag();
        }
    }

    public String getChipType() {
        return chipType;
    }

    public void setChipType(String chipType) {
        this.chipType = chipType != null ? chipType : "";
    }

    public int getSelectedSkill() {
        return selectedSkill;
    }

    public void setSelectedSkill(int selectedSkill) {
        int count = MechSkills.getSkillsForChip(chipType).size();
        // Clamps the value to the current chip's skill range: with 3 skills, 5 becomes 2 and -1
        // becomes 0, and a chip with no skills gives max(0, -1) = 0. Set the chip first, since the
        // count is read from it.
        this.selectedSkill = Math.max(0, Math.min(Math.max(0, count - 1), selectedSkill));
    }

    public int getActiveAnimation() {
        return activeAnimation;
    }

    public String getActiveAnimationName() {
        return activeAnimationName;
    }

    public void setActiveAnimationName(String activeAnimationName) {
        this.activeAnimationName = activeAnimationName != null ? activeAnimationName : "";
    }

    public int getAnimationTicks() {
        return animationTicks;
    }

    public int getMaxAnimationTicks() {
        return maxAnimationTicks;
    }

    public void triggerAnimation(int animId, int durationTicks) {
        triggerAnimation(animId, "", durationTicks);
    }

    public void triggerAnimation(int animId, String animName, int durationTicks) {
        // animation_sequence rises by one on every trigger, so two triggers with the same id and
        // name still differ.
        setCustomInt("animation_sequence", getCustomInt("animation_sequence", 0) + 1);
        this.activeAnimation = animId;
        this.activeAnimationName = animName != null ? animName : "";
        this.animationTicks = durationTicks;
        this.maxAnimationTicks = durationTicks;
    }

    public void clearAnimation() {
        this.activeAnimation = 0;
        this.activeAnimationName = "";
        this.animationTicks = 0;
        this.maxAnimationTicks = 0;
    }


    /**
     * Stores the canonical skill id, and ticks below 0 are saved as 0 for both remaining and
     * duration. The action name is also used as the animation name.
     */
    public void startSkillAction(String skillId, int animationId, String action, int ticks) {
        getCustomData().putString("skill_action_id", MechSkills.canonicalId(skillId));
        getCustomData().putString("skill_action_name", action);
        setCustomInt("skill_action_ticks", Math.max(0, ticks));
        setCustomInt("skill_action_duration", Math.max(0, ticks));
        triggerAnimation(animationId, action, ticks);
    }

    public String getActiveSkillId() {
        // While the dragon_healing flag is set, ender_resonance is reported as active even with no
        // action ticks left. Otherwise the stored id counts only while ticks remain.
        if (getCustomBoolean("dragon_healing", false)) return "epoch:ender_resonance";
        return getSkillActionTicks() > 0 ? getCustomData().getString("skill_action_id") : "";
    }

    public String getSkillActionName() {
        return getCustomData().getString("skill_action_name");
    }

    public int getSkillActionTicks() {
        return getCustomInt("skill_action_ticks", 0);
    }

    public int getSkillActionDuration() {
        return getCustomInt("skill_action_duration", 0);
    }

    public boolean isSkillAction(String id) {
        // This still needs action ticks above 0, so the dragon_healing override alone never makes
        // it true.
        return getSkillActionTicks() > 0 && getActiveSkillId().equals(MechSkills.canonicalId(id));
    }

    public void clearSkillAction() {
        getCustomData().remove("skill_action_id");
        getCustomData().remove("skill_action_name");
        getCustomData().remove("skill_action_ticks");
        getCustomData().remove("skill_action_duration");
        clearAnimation();
    }

    public void syncAnimation(int animId, String name, int remaining, int duration) {
        this.activeAnimation = animId;
        this.activeAnimationName = name == null ? "" : name;
        this.animationTicks = Math.max(0, remaining);
        // The maximum never falls below the remaining ticks: remaining 30 with duration 20 stores
        // 30 for both.
        this.maxAnimationTicks = Math.max(this.animationTicks, duration);
    }

    public int getCooldown(int skillIndex) {
        if (skillIndex >= 0 && skillIndex < cooldowns.length) {
            return cooldowns[skillIndex];
        }
        return 0;
    }

    public void setCooldown(int skillIndex, int ticks) {
        if (skillIndex >= 0 && skillIndex < cooldowns.length) {
            cooldowns[skillIndex] = ticks;
        }
    }

    public boolean isSkillReady(int skillIndex) {
        return getCooldown(skillIndex) <= 0;
    }

    private int barrierTicks = 0;

    public int getBarrierTicks() {
        return barrierTicks;
    }

    public void setBarrierTicks(int barrierTicks) {
        this.barrierTicks = barrierTicks;
    }

    public boolean isBarrierActive() {
        return barrierTicks > 0;
    }

    private int plasmaBurstRemaining = 0;
    private int plasmaBurstDelay = 0;

    public int getPlasmaBurstRemaining() {
        return plasmaBurstRemaining;
    }

    public void setPlasmaBurst(int shots, int delay) {
        this.plasmaBurstRemaining = shots;
        this.plasmaBurstDelay = delay;
    }

    public int getPlasmaBurstDelay() {
        return plasmaBurstDelay;
    }

    public void setPlasmaBurstDelay(int plasmaBurstDelay) {
        this.plasmaBurstDelay = plasmaBurstDelay;
    }

    public int getEnergy() {
        return energy;
    }

    public int getMaxEnergy() {
        return maxEnergy;
    }

    public void setEnergy(int energy, int maxEnergy) {
        this.energy = energy;
        this.maxEnergy = maxEnergy;
    }

    public CompoundTag getCustomData() {
        // The tag is recreated lazily if it is null, before any read or write through the helpers.
        if (customData == null) customData = new CompoundTag();
        return customData;
    }

    public void setCustomData(CompoundTag customData) {
        this.customData = customData != null ? customData : new CompoundTag();
    }

    public int getCustomInt(String key, int def) {
        // A missing key yields def instead of NBT's default of 0 or false.
        return getCustomData().contains(key) ? getCustomData().getInt(key) : def;
    }

    public void setCustomInt(String key, int val) {
        getCustomData().putInt(key, val);
    }

    public boolean getCustomBoolean(String key, boolean def) {
        return getCustomData().contains(key) ? getCustomData().getBoolean(key) : def;
    }

    public void setCustomBoolean(String key, boolean val) {
        getCustomData().putBoolean(key, val);
    }

    // ==================== Tick ====================

    public void tick() {
        int actionTicks = getSkillActionTicks();
        if (actionTicks > 0) {
            setCustomInt("skill_action_ticks", actionTicks - 1);
            // When the counter reaches 0, the id, name and duration keys are removed, but
            // skill_action_ticks stays at 0. The animation counter below runs separately and may
            // still be above 0.
            if (actionTicks == 1) {
                getCustomData().remove("skill_action_id");
                getCustomData().remove("skill_action_name");
                getCustomData().remove("skill_action_duration");
            }
        }
        for (int i = 0; i < cooldowns.length; i++) {
            if (cooldowns[i] > 0) cooldowns[i]--;
        }

        if (animationTicks > 0) {
            animationTicks--;
            // When the animation reaches 0, its id, name and maximum are cleared together.
            if (animationTicks <= 0) {
                activeAnimation = 0;
                activeAnimationName = "";
                maxAnimationTicks = 0;
            }
        }

        if (barrierTicks > 0) barrierTicks--;
    }

    // ==================== 序列化 ====================

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        // Plasma burst counters are not written here, and deserializeNBT leaves them unchanged.
        // customData is copied, so later changes to this instance do not alter the returned tag.
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("Transformed", transformed);
        tag.putString("ChipType", chipType);
        tag.putInt("SelectedSkill", selectedSkill);
        tag.putInt("ActiveAnimation", activeAnimation);
        tag.putString("ActiveAnimationName", activeAnimationName);
        tag.putInt("AnimationTicks", animationTicks);
        tag.putInt("MaxAnimationTicks", maxAnimationTicks);
        tag.putIntArray("Cooldowns", cooldowns);
        tag.putInt("Energy", energy);
        tag.putInt("MaxEnergy", maxEnergy);
        tag.putInt("BarrierTicks", barrierTicks);
        tag.put("CustomData", customData.copy());
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        transformed = tag.getBoolean("Transformed");
        chipType = tag.getString("ChipType");
        selectedSkill = tag.getInt("SelectedSkill");
        activeAnimation = tag.getInt("ActiveAnimation");
        activeAnimationName = tag.getString("ActiveAnimationName");
        animationTicks = tag.getInt("AnimationTicks");
        maxAnimationTicks = tag.getInt("MaxAnimationTicks");
        // A shorter array fills only the leading slots. Slots it lacks, or all slots when the key
        // is absent, keep their current values.
        if (tag.contains("Cooldowns")) {
            int[] arr = tag.getIntArray("Cooldowns");
            System.arraycopy(arr, 0, cooldowns, 0, Math.min(arr.length, cooldowns.length));
        }
        energy = tag.getInt("Energy");
        // Without MaxEnergy, the current cap (1,000,000 by default) is kept, while a missing
        // Energy reads as 0.
        if (tag.contains("MaxEnergy")) maxEnergy = tag.getInt("MaxEnergy");
        barrierTicks = tag.getInt("BarrierTicks");
        if (tag.contains("CustomData")) {
            customData = tag.getCompound("CustomData").copy();
        } else customData = new CompoundTag();
        // 旧存档没有技能动作字段时，根据芯片和动画推断
        if (!customData.contains("skill_action_id") && animationTicks > 0) {
            String id = chipType.equals("ender_dragon_girl") || chipType.equals("epoch:ender_dragon_girl") ? switch (activeAnimationName) {
                case "cast" -> "epoch:ender_beam"; case "teleport" -> "epoch:void_blink"; case "heal" -> "epoch:ender_resonance";
                case "tail_sweep" -> "epoch:dragon_tail_sweep"; case "transform" -> "epoch:transform"; default -> "";
            } : chipType.equals("space_marine") || chipType.equals("epoch:space_marine") ? switch (activeAnimation) {
                case 1 -> "epoch:thruster_slam"; case 2 -> "epoch:missile_barrage"; case 3 -> "epoch:titan_bastion"; default -> "";
            } : "";
            if (!id.isEmpty()) { customData.putString("skill_action_id", id); customData.putString("skill_action_name", activeAnimationName); customData.putInt("skill_action_ticks", animationTicks); customData.putInt("skill_action_duration", Math.max(animationTicks, maxAnimationTicks)); }
        }
    }

    /**
     * Copies every field, including the plasma burst counters. Cooldowns are copied into this
     * instance's own array, and customData is deep-copied, so the two instances share no mutable
     * state.
     */
    public void copyFrom(TransformationData other) {
        transformed = other.transformed;
        chipType = other.chipType;
        selectedSkill = other.selectedSkill;
        activeAnimation = other.activeAnimation;
        activeAnimationName = other.activeAnimationName;
        animationTicks = other.animationTicks;
        maxAnimationTicks = other.maxAnimationTicks;
        System.arraycopy(other.cooldowns, 0, cooldowns, 0, cooldowns.length);
        energy = other.energy;
        maxEnergy = other.maxEnergy;
        barrierTicks = other.barrierTicks;
        plasmaBurstRemaining = other.plasmaBurstRemaining;
        plasmaBurstDelay = other.plasmaBurstDelay;
        customData = other.customData.copy();
    }
}
