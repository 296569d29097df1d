/*
 * Parses one mech configuration JSON object into a record holding the skill list, skill
 * animations, actions, model overrides and configured functions. Any unknown key, unknown or
 * duplicate skill, out-of-range number, or unknown or duplicate function throws
 * JsonParseException, which rejects the entire object. Absent "skills" stays null, absent maps
 * become empty, and absent model fields stay null, so callers can tell "not configured" apart from
 * "configured empty".
 */
package com.dralaro.transformation.config;

import com.dralaro.transformation.skill.MechSkills;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public record MechDefinition(
        List<String> skills,
        Map<String, String> skillAnimations,
        Map<String, String> actions,
        MechDefinition.Model model,
        List<MechDefinition.Function> functions
) {
    public record Model(
            ResourceLocation geometry,
            ResourceLocation texture,
            ResourceLocation animations,
            Float scale,
            Boolean facesPositiveZ,
            Float gripPixels
    ) {}

    public record Function(ResourceLocation id, JsonObject parameters) {}

    public static MechDefinition parse(JsonObject json) {
        checkKeys(json, Set.of("skills", "skill_animations", "actions", "model", "functions"));
        // The skills field stays null when the key is absent, while an empty array gives an empty
        // list. MechDefinitions.skills falls back to the mech's built-in skills only on null.
        List<String> skills = null;
        if (json.has("skills")) {
            List<String> list = new ArrayList<>();
            for (JsonElement entry : json.getAsJsonArray("skills")) {
                // Ids are canonicalised before both the lookup and the duplicate check. Two
                // spellings with the same canonical id therefore count as a duplicate.
                String id = MechSkills.canonicalId(entry.getAsString());
                if (MechSkills.get(id) == null) throw new JsonParseException("Unknown skill: " + id);
                if (list.contains(id)) throw new JsonParseException("Duplicate skill: " + id);
                list.add(id);
            }
            skills = List.copyOf(list);
        }

        Map<String, String> skillAnimations = strings(json, "skill_animations", true);
        Map<String, String> actions = strings(json, "actions", false);

        // When there is no "model" key, an all-null Model is used, so model() is never null.
        Model model = new Model(null, null, null, null, null, null);
        if (json.has("model")) {
            JsonObject m = json.getAsJsonObject("model");
            checkKeys(m, Set.of("geometry", "texture", "animations", "scale", "faces_positive_z", "grip_pixels"));
            model = new Model(
                    resource(m, "geometry"),
                    resource(m, "texture"),
                    resource(m, "animations"),
                    inRange(m, "scale", 0.01F, 10.0F),
                    m.has("faces_positive_z") ? m.get("faces_positive_z").getAsBoolean() : null,
                    inRange(m, "grip_pixels", 0.0F, 128.0F)
            );
        }

        List<Function> functions = new ArrayList<>();
        Set<String> keys = new HashSet<>();
        if (json.has("functions")) {
            for (JsonElement entry : json.getAsJsonArray("functions")) {
                // The whole entry is deep-copied, including its "id" field. validate therefore
                // sees the id, and the stored parameters do not share structure with the source
                // JSON tree.
                JsonObject params = entry.getAsJsonObject().deepCopy();
                ResourceLocation id = ResourceLocation.parse(params.get("id").getAsString());
                MechFunction implementation = MechFunctions.get(id);
                if (implementation == null) throw new JsonParseException("Unknown function: " + id);
                implementation.validate(params);
                // Each function id may appear only once, except epoch:attribute, whose key also
                // includes the attribute parameter. For example, attribute "a" gives the key
                // "epoch:attribute:a", so several attribute functions may coexist if their
                // attributes differ.
                String key = id + (id.equals(ResourceLocation.parse("epoch:attribute")) ? ":" + params.get("attribute").getAsString() : "");
                if (!keys.add(key)) throw new JsonParseException("Duplicate function: " + key);
                functions.add(new Function(id, params));
            }
        }
        return new MechDefinition(skills, skillAnimations, actions, model, List.copyOf(functions));
    }

    private static Map<String, String> strings(JsonObject json, String key, boolean skill) {
        if (!json.has(key)) return Map.of();
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject(key).entrySet()) {
            String id = skill ? MechSkills.canonicalId(entry.getKey()) : entry.getKey();
            if (skill && MechSkills.get(id) == null) throw new JsonParseException("Unknown animation skill: " + id);
            // Values must be JSON strings or primitives. When two keys canonicalise to the same
            // skill id, the later one overwrites the earlier, and Map.copyOf does not keep the
            // insertion order.
            result.put(id, entry.getValue().getAsString());
        }
        return Map.copyOf(result);
    }

    private static ResourceLocation resource(JsonObject json, String key) {
        return json.has(key) ? ResourceLocation.parse(json.get(key).getAsString()) : null;
    }

    private static Float inRange(JsonObject json, String key, float min, float max) {
        if (!json.has(key)) return null;
        float value = json.get(key).getAsFloat();
        // Both bounds are inclusive, and NaN and infinity are rejected. A scale of 0.01 is
        // accepted while 0.0 throws.
        if (!Float.isFinite(value) || value < min || value > max) throw new JsonParseException("Invalid " + key);
        return value;
    }

    private static void checkKeys(JsonObject json, Set<String> allowed) {
        for (String key : json.keySet()) {
            if (!allowed.contains(key)) throw new JsonParseException("Unknown field: " + key);
        }
    }
}
