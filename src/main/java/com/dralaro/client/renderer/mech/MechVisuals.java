/*
 * Resolves mech visuals from data-driven mech definitions and falls back to the caller's defaults.
 * The model accessors accept a definition's resource only when GeckoLib has it baked, or when the
 * texture exists in the resource manager. Clip lookups map an action name or the active skill to
 * an animation name. They return the empty string unless that clip exists in the mech's resolved
 * animation file, which is how callers tell that no clip applies.
 */
package com.dralaro.client.renderer.mech;

import com.dralaro.transformation.TransformationData;
import com.dralaro.transformation.config.MechDefinition;
import com.dralaro.transformation.config.MechDefinitions;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.loading.object.BakedAnimations;

public final class MechVisuals {
    /**
     * Built-in skill-to-clip tables, used only when the definition has no mapping for the active
     * skill.
     */
    private static final Map<String,String> MARINE=Map.of("epoch:thruster_slam","animation.space_marine.thruster_slam","epoch:missile_barrage","animation.space_marine.missile_barrage","epoch:titan_bastion","animation.space_marine.titan_bastion");
    private static final Map<String,String> DRAGON=Map.of("epoch:ender_beam","animation.ender_dragon_girl.cast","epoch:void_blink","animation.ender_dragon_girl.teleport","epoch:ender_resonance","animation.ender_dragon_girl.heal","epoch:dragon_tail_sweep","animation.ender_dragon_girl.tail_sweep");

    /**
     * Bare ids go into the epoch namespace; ids containing a colon are parsed, which throws if
     * they are invalid.
     */
    public static ResourceLocation id(String id){return id.contains(":")?ResourceLocation.parse(id):ResourceLocation.fromNamespaceAndPath("epoch",id);}
    /**
     * A missing definition gives a model with all fields null, so every accessor below returns its
     * fallback.
     */
    public static MechDefinition.Model model(String id){MechDefinition d=MechDefinitions.get(id(id));return d==null?new MechDefinition.Model(null,null,null,null,null,null):d.model();}
    public static ResourceLocation geometry(String id, ResourceLocation fallback){ResourceLocation r=model(id).geometry();return r!=null&&GeckoLibCache.getBakedModels().containsKey(r)?r:fallback;}
    public static ResourceLocation texture(String id, ResourceLocation fallback){ResourceLocation r=model(id).texture();return r!=null&&!Minecraft.getInstance().getResourceManager().getResource(r).isEmpty()?r:fallback;}
    public static ResourceLocation animations(String id, ResourceLocation fallback){ResourceLocation r=model(id).animations();return r!=null&&GeckoLibCache.getBakedAnimations().containsKey(r)?r:fallback;}
    public static float scale(String id, float fallback){Float v=model(id).scale();return v==null?fallback:v;}
    public static boolean positiveZ(String id, boolean fallback){Boolean v=model(id).facesPositiveZ();return v==null?fallback:v;}
    public static float grip(String id, float fallback){Float v=model(id).gripPixels();return v==null?fallback:v;}

    /**
     * The clip comes from the definition's actions map or the fallback, and is then checked
     * against the mech's baked animations.
     */
    public static String action(String mechId, String name, String fallback){MechDefinition d=MechDefinitions.get(id(mechId));String a=d==null?fallback:d.actions().getOrDefault(name,fallback);return available(mechId,a)?a:"";}
    public static String skill(String mechId,TransformationData data){String a=binding(mechId,data);return available(mechId,a)?a:"";}
    /**
     * The default file is derived from the mech id, so "ender_dragon_girl" gives
     * epoch:animations/ender_dragon_girl.animation.json. An empty clip, an unbaked file or an
     * unknown clip name gives false.
     */
    public static boolean available(String mech,String clip){if(clip.isEmpty())return false;ResourceLocation r=animations(mech,ResourceLocation.fromNamespaceAndPath(id(mech).getNamespace(),"animations/"+id(mech).getPath()+".animation.json"));BakedAnimations b=GeckoLibCache.getBakedAnimations().get(r);return b!=null&&b.getAnimation(clip)!=null;}

    /**
     * Lookup order: the definition's skillAnimations first, then the epoch:transform action, then
     * the built-in table for the space marine or dragon. Any other mech or unmapped skill gives
     * "".
     */
    private static String binding(String mechId,TransformationData data){String s=data.getActiveSkillId();MechDefinition d=MechDefinitions.get(id(mechId));if(d!=null&&d.skillAnimations().containsKey(s))return d.skillAnimations().get(s);if(s.equals("epoch:transform"))return action(mechId,"transform",id(mechId).equals(id("ender_dragon_girl"))?"animation.ender_dragon_girl.transform":"");return (id(mechId).equals(id("space_marine"))?MARINE:id(mechId).equals(id("ender_dragon_girl"))?DRAGON:Map.<String,String>of()).getOrDefault(s,"");}
    /**
     * A skill clip counts as owning the pose only when it resolves to an available animation.
     */
    public static boolean ownsPose(String mechId,TransformationData data){return !skill(mechId,data).isEmpty();}
}
