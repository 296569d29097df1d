/*
 * Keeps a static, insertion-ordered map of skill instances keyed by a namespaced id, filled by the
 * constant fields as the class initializes. Callers can look a skill up by bare or namespaced id,
 * list all skills, or get the skills of the mech found for a chip id.
 */
package com.dralaro.transformation.skill;

import com.dralaro.transformation.config.MechDefinitions;
import com.dralaro.transformation.mech.AbstractMech;
import com.dralaro.transformation.mech.MechRegistry;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MechSkills {
    /**
     * This must stay declared above the skill constants: static fields initialize in textual
     * order, so register would otherwise write into a null map.
     */
    private static final Map<String, MechSkill> REGISTRY = new LinkedHashMap<>();

    public static final MechSkill THRUSTER_SLAM = register(new ThrusterSlamSkill());
    public static final MechSkill MISSILE_BARRAGE = register(new MissileBarrageSkill());
    public static final MechSkill TITAN_BASTION = register(new TitanBastionSkill());

    // Ender Dragon 四个技能共用一个类，区别通过 Kind 区分
    public static final MechSkill ENDER_BEAM = register(new EnderDragonSkill(EnderDragonSkill.Kind.BEAM));
    public static final MechSkill VOID_BLINK = register(new EnderDragonSkill(EnderDragonSkill.Kind.BLINK));
    public static final MechSkill ENDER_RESONANCE = register(new EnderDragonSkill(EnderDragonSkill.Kind.RESONANCE));
    public static final MechSkill DRAGON_TAIL_SWEEP = register(new EnderDragonSkill(EnderDragonSkill.Kind.TAIL));

    public static MechSkill register(MechSkill skill) {
        // A skill whose canonical id is already stored replaces the earlier one, and the key keeps
        // its first insertion position.
        REGISTRY.put(canonicalId(skill.getId()), skill);
        return skill;
    }

    public static MechSkill get(String id) {
        return REGISTRY.get(canonicalId(id));
    }

    public static String canonicalId(String id) {
        // Ids without a colon get the epoch namespace, so "missile_barrage" and
        // "epoch:missile_barrage" reach the same key; a null id becomes "epoch:null" through
        // string concatenation.
        return id != null && id.contains(":") ? id : "epoch:" + id;
    }

    public static Collection<MechSkill> getAll() {
        // The view is read-only but backed by the map, so later registrations appear in it.
        return Collections.unmodifiableCollection(REGISTRY.values());
    }

    public static List<MechSkill> getSkillsForChip(String chipId) {
        AbstractMech mech = MechRegistry.get(chipId);
        return MechDefinitions.skills(mech);
    }
}
