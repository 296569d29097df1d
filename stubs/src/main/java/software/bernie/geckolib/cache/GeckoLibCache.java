// Stand-in for GeckoLib 4: only the members this mod calls.
package software.bernie.geckolib.cache;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.loading.object.BakedAnimations;

// Holds the models (bone names and parents only) and animation files (clip names only) loaded
// from the client's resources.
public final class GeckoLibCache {
    private static final Map<ResourceLocation, BakedGeoModel> MODELS = new HashMap<>();
    private static final Map<ResourceLocation, BakedAnimations> ANIMATIONS = new HashMap<>();

    private GeckoLibCache() {}

    public static Map<ResourceLocation, BakedGeoModel> getBakedModels() {
        return MODELS;
    }

    public static Map<ResourceLocation, BakedAnimations> getBakedAnimations() {
        return ANIMATIONS;
    }

    // Stand-in: GeckoLib reloads every geo/*.json and animations/*.json when the client's resources load.
    public static void reload(ResourceManager manager) {
        // Both maps are cleared and refilled at once on the calling thread. GeckoLib does this
        // inside an asynchronous resource reload that takes executors.
        MODELS.clear();
        ANIMATIONS.clear();
        manager.listResources("geo", id -> id.getPath().endsWith(".json")).forEach((id, resource) -> {
            JsonObject geometry = read(resource).getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
            Map<String, JsonObject> bones = new LinkedHashMap<>();
            if (geometry.has("bones")) {
                for (JsonElement bone : geometry.getAsJsonArray("bones")) {
                    bones.put(bone.getAsJsonObject().get("name").getAsString(), bone.getAsJsonObject());
                }
            }
            Map<String, GeoBone> baked = new HashMap<>();
            List<GeoBone> topLevel = new ArrayList<>();
            for (String name : bones.keySet()) {
                bake(name, bones, baked, topLevel);
            }
            MODELS.put(id, new BakedGeoModel(topLevel));
        });
        manager.listResources("animations", id -> id.getPath().endsWith(".json")).forEach((id, resource) -> {
            JsonObject animations = read(resource).getAsJsonObject("animations");
            Map<String, Animation> clips = new HashMap<>();
            if (animations != null) {
                for (String name : animations.keySet()) {
                    clips.put(name, new Animation(name));
                }
            }
            ANIMATIONS.put(id, new BakedAnimations(clips));
        });
    }

    // A bone is made after its parent, so it hangs under it.
    private static GeoBone bake(String name, Map<String, JsonObject> bones, Map<String, GeoBone> baked, List<GeoBone> topLevel) {
        GeoBone bone = baked.get(name);
        if (bone != null) {
            return bone;
        }
        JsonObject json = bones.get(name);
        GeoBone parent = json.has("parent") ? bake(json.get("parent").getAsString(), bones, baked, topLevel) : null;
        bone = new GeoBone(parent, name);
        if (parent == null) {
            topLevel.add(bone);
        }
        baked.put(name, bone);
        return bone;
    }

    private static JsonObject read(Resource resource) {
        try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
