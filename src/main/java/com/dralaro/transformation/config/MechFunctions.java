/*
 * Keeps a static map from function ids to MechFunction handlers and runs them through a
 * transformation's lifecycle. start finds the mech definition for the player's chip type, stores
 * copies of each function's parameters as a JSON array string in the transformation's custom data,
 * and calls each handler's onTransform. tick, damage and stop rebuild the list from that stored
 * string, not from the current definition, so a player keeps the functions they transformed with
 * until stop runs the undo hooks in reverse and removes the string. start and stop both keep the
 * player's health fraction across max-health changes.
 */
package com.dralaro.transformation.config;

import com.dralaro.transformation.TransformationData;
import com.dralaro.transformation.mech.MechRegistry;
import com.dralaro.transformation.skill.EnderDragonSkill;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/** Runtime registry and execution for mech functions. */
public final class MechFunctions {
    /**
     * Filled by the static block below and by register; get returns null for an id that was never
     * registered.
     */
    private static final Map<ResourceLocation, MechFunction> REGISTRY = new HashMap<>();
    /**
     * Custom-data key holding the equipped parameter objects as one JSON array string; it exists
     * only between start and stop.
     */
    private static final String EQUIPPED = "configured_functions";

    static {
        // Scales incoming damage by (1 - ratio), with ratio held to [0, 1] by validate: ratio 0.25
        // turns 8 damage into 6, and ratio 1 turns it into 0.
        register(ResourceLocation.parse("epoch:damage_reduction"), new MechFunction() {
            public void validate(JsonObject p) { number(p, "ratio", 0, 1); }
            public void onDamage(ServerPlayer pl, TransformationData d, JsonObject p, LivingDamageEvent.Pre e) {
                e.setNewDamage(e.getNewDamage() * (1 - p.get("ratio").getAsFloat()));
            }
        });
        register(ResourceLocation.parse("epoch:attribute"), new MechFunction() {
            // Rejects an unregistered attribute, an amount outside ±10000, and an operation name
            // that is not an enum constant, since valueOf throws for those.
            public void validate(JsonObject p) {
                ResourceLocation a = ResourceLocation.parse(p.get("attribute").getAsString());
                if (!BuiltInRegistries.ATTRIBUTE.containsKey(a)) throw new JsonParseException("Unknown attribute: " + a);
                number(p, "amount", -10000, 10000);
                operation(p);
            }
            public void onTransform(ServerPlayer pl, TransformationData d, JsonObject p) {
                AttributeInstance a=pl.getAttribute(BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.parse(p.get("attribute").getAsString())).orElseThrow());
                ResourceLocation id=modifier(p);
                // The modifier id comes from the attribute alone, so an existing modifier is left
                // as is; this makes the call repeatable, which lets tick reuse it to put the
                // modifier back if it was removed.
                if(a!=null && a.getModifier(id)==null)a.addTransientModifier(new AttributeModifier(id,p.get("amount").getAsDouble(),operation(p)));
            }
            public void tick(ServerPlayer pl, TransformationData d, JsonObject p) { onTransform(pl,d,p); }
            public void onUntransform(ServerPlayer pl, TransformationData d, JsonObject p) {
                AttributeInstance a=pl.getAttribute(BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.parse(p.get("attribute").getAsString())).orElseThrow());
                if(a!=null)a.removeModifier(modifier(p));
                // Removing a max-health modifier can leave health above the new maximum, so health
                // is clamped to it.
                pl.setHealth(Math.min(pl.getHealth(), pl.getMaxHealth()));
            }
        });
        register(ResourceLocation.parse("epoch:flight"), new MechFunction() {
            // Flight speed must lie in [0.01, 1], and energy_per_tick must be a whole number in
            // [0, 1000000] because tick reads it with getAsInt.
            public void validate(JsonObject p) {
                number(p, "speed", 0.01, 1);
                double e=number(p, "energy_per_tick", 0, 1000000);
                if(e != Math.rint(e)) throw new JsonParseException("energy_per_tick must be an integer");
            }
            // Saves the player's own flight state under function_ keys so onUntransform can put it
            // back.
            public void onTransform(ServerPlayer pl, TransformationData d, JsonObject p) {
                d.setCustomBoolean("function_original_mayfly",pl.getAbilities().mayfly);
                d.setCustomBoolean("function_original_flying",pl.getAbilities().flying);
                d.getCustomData().putFloat("function_original_fly_speed",pl.getAbilities().getFlyingSpeed());
            }

            public void tick(ServerPlayer pl, TransformationData d, JsonObject p) {
                // Creative and spectator players keep their own flight, and nothing is granted
                // while the transform skill action is still counting down.
                if (pl.isCreative()||pl.isSpectator()||(d.getSkillActionTicks()>0&&"transform".equals(d.getSkillActionName()))) return;
                // changed records whether anything differs from the configured state, so abilities
                // are only resent to the client when needed.
                boolean changed = !pl.getAbilities().mayfly || pl.getAbilities().getFlyingSpeed()!=p.get("speed").getAsFloat();
                pl.getAbilities().mayfly=true;
                pl.getAbilities().setFlyingSpeed(p.get("speed").getAsFloat());
                // Each tick spent flying is paid through EnderDragonSkill.consume; when it fails,
                // flight stops and 60 ticks of slow falling soften the drop.
                if (pl.getAbilities().flying && !EnderDragonSkill.consume(pl,d,p.get("energy_per_tick").getAsInt())) {
                    pl.getAbilities().flying=false;
                    pl.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING,60,0));
                    changed=true;
                }
                if(changed) pl.onUpdateAbilities();
            }
            public void onUntransform(ServerPlayer pl, TransformationData d, JsonObject p) {
                if(pl.isCreative()||pl.isSpectator())return;
                // Read before the restore below, which may turn flying off.
                boolean fallingBeforeRestore=!pl.onGround()&&pl.getAbilities().flying;
                pl.getAbilities().mayfly=d.getCustomBoolean("function_original_mayfly",false);
                pl.getAbilities().flying=pl.getAbilities().mayfly&&d.getCustomBoolean("function_original_flying",false);
                pl.getAbilities().setFlyingSpeed(d.getCustomData().getFloat("function_original_fly_speed"));
                pl.onUpdateAbilities();
                if (fallingBeforeRestore&&!pl.getAbilities().flying&&pl.isAlive()) {
                    pl.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING,60,0));
                }
            }
        });
    }

    public static void register(ResourceLocation id, MechFunction f) { REGISTRY.put(id,f); }
    public static MechFunction get(ResourceLocation id) { return REGISTRY.get(id); }
    /**
     * Reads the key as a double and throws for NaN, infinity, or a value outside the inclusive
     * range; a speed of 0.005, for example, fails the 0.01 minimum.
     */
    private static double number(JsonObject p,String k,double min,double max) { double n=p.get(k).getAsDouble(); if(!Double.isFinite(n)||n<min||n>max)throw new JsonParseException("Invalid "+k); return n; }
    /**
     * Defaults to ADD_VALUE; uppercasing with Locale.ROOT lets a name such as add_multiplied_base
     * match its enum constant whatever the default locale is.
     */
    private static AttributeModifier.Operation operation(JsonObject p) { return AttributeModifier.Operation.valueOf(p.has("operation")?p.get("operation").getAsString().toUpperCase(Locale.ROOT):"ADD_VALUE"); }
    /**
     * minecraft:max_health gives epoch:configured_minecraft_max_health, so two attribute functions
     * on one attribute share an id and the second is skipped by onTransform's check.
     */
    private static ResourceLocation modifier(JsonObject p) { ResourceLocation a=ResourceLocation.parse(p.get("attribute").getAsString()); return ResourceLocation.fromNamespaceAndPath("epoch","configured_"+a.getNamespace()+"_"+a.getPath()); }

    /**
     * Each stored object is a function's full parameter set and must carry its own "id" field;
     * with no stored string, the result is an empty list.
     */
    private static List<MechDefinition.Function> equipped(TransformationData d) {
        String s=d.getCustomData().getString(EQUIPPED);
        if(s.isEmpty())return List.of();
        List<MechDefinition.Function> list=new ArrayList<>();
        for(JsonElement e:JsonParser.parseString(s).getAsJsonArray()){JsonObject o=e.getAsJsonObject();list.add(new MechDefinition.Function(ResourceLocation.parse(o.get("id").getAsString()),o));}
        return list;
    }

    public static void start(ServerPlayer pl, TransformationData d) {
        // MechRegistry.get falls back to the Space Marine for an unknown chip; with no definition
        // nothing is stored, so tick, damage and stop later find an empty list.
        MechDefinition def=MechDefinitions.get(MechRegistry.get(d.getChipType()).getId());
        if(def==null)return;
        JsonArray a=new JsonArray(); for(var f:def.functions())a.add(f.parameters().deepCopy());
        d.getCustomData().putString(EQUIPPED,a.toString());
        // The fraction is taken before the modifiers apply: at 10 of 20 health, a max raised to 40
        // gives health 20.
        float percent=pl.getHealth()/pl.getMaxHealth();
        for(var f:def.functions())get(f.id()).onTransform(pl,d,f.parameters());
        pl.setHealth(Math.min(pl.getMaxHealth(),percent*pl.getMaxHealth()));
    }
    public static void tick(ServerPlayer pl, TransformationData d) { for(var f:equipped(d)) get(f.id()).tick(pl,d,f.parameters()); }
    public static void stop(ServerPlayer pl, TransformationData d) {
        float percent=pl.getHealth()/pl.getMaxHealth();
        // Undo runs in reverse order of application, the last function applied being the first
        // undone.
        var list=new ArrayList<>(equipped(d));Collections.reverse(list);
        for(var f:list)get(f.id()).onUntransform(pl,d,f.parameters());
        d.getCustomData().remove(EQUIPPED);
        pl.setHealth(Math.min(pl.getMaxHealth(),percent*pl.getMaxHealth()));
    }
    public static void damage(ServerPlayer pl, TransformationData d, LivingDamageEvent.Pre e) { for(var f:equipped(d)) get(f.id()).onDamage(pl,d,f.parameters(),e); }
}
