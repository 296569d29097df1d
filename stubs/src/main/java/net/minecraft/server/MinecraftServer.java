// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.server;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

// A server in memory with one level, the overworld. tick() and loadData(...) stand in for the
// game loop and the data pack reload.
public class MinecraftServer {
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final RecipeManager recipeManager = new RecipeManager(registryAccess);
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache = new GameProfileCache();
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final ServerLevel overworld;

    public MinecraftServer() {
        this.overworld = new ServerLevel(this);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Iterable<ServerLevel> getAllLevels() {
        // Only the overworld exists in this stub; the game also has the Nether and the End.
        return List.of(overworld);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public ServerScoreboard getScoreboard() {
        return scoreboard;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    // Stand-in: reads the data pack under resourcesRoot/data the plainest way (recipes through
    // their serializer's codec, damage types, loot tables), then runs the reload listeners that
    // AddReloadListenerEvent collects.
    public void loadData(Path resourcesRoot) {
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        Registry<DamageType> damageTypes = registryAccess.registryOrThrow(Registries.DAMAGE_TYPE);
        readJson(resourcesRoot, "recipe", (id, json) -> {
            ResourceLocation type = ResourceLocation.parse(json.getAsJsonObject().get("type").getAsString());
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
            // Recipes of types no registered serializer reads (the game's own) are left out.
            if (serializer == null) return;
            // A recipe that fails to parse throws and stops the whole load, where the game logs
            // the error and skips that recipe.
            Recipe<?> recipe = serializer.codec().codec().parse(JsonOps.INSTANCE, json).getOrThrow();
            recipes.add(new RecipeHolder<>(id, recipe));
        });
        readJson(resourcesRoot, "damage_type", (id, json) -> {
            // Damage types load once, as in the game, where they do not reload.
            if (damageTypes.containsKey(id)) return;
            JsonObject object = json.getAsJsonObject();
            // Only message_id and exhaustion are read, and a missing exhaustion gives 0, while the
            // game's codec requires exhaustion and also reads scaling and effects.
            float exhaustion = object.has("exhaustion") ? object.get("exhaustion").getAsFloat() : 0.0F;
            damageTypes.register(id, new DamageType(object.get("message_id").getAsString(), exhaustion));
        });
        readJson(resourcesRoot, "loot_table", (id, json) ->
                reloadableRegistries.putLootTable(ResourceKey.create(Registries.LOOT_TABLE, id), LootTable.fromJson(json.getAsJsonObject())));
        recipeManager.replaceRecipes(recipes);

        ResourceManager manager = ResourceManager.fromDirectory(resourcesRoot);
        AddReloadListenerEvent event = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent());
        // Listeners reload one after another on the calling thread, where the game prepares and
        // applies them in stages across worker threads.
        for (PreparableReloadListener listener : event.getListeners()) {
            listener.reloadNow(manager);
        }
    }

    // Hands every data/<namespace>/<directory>/**/*.json to the reader with its id.
    private static void readJson(Path resourcesRoot, String directory, BiConsumer<ResourceLocation, JsonElement> reader) {
        Path data = resourcesRoot.resolve("data");
        if (!Files.isDirectory(data)) return;
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path namespace : namespaces.sorted().toList()) {
                Path root = namespace.resolve(directory);
                if (!Files.isDirectory(root)) continue;
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                        String path = root.relativize(file).toString().replace('\\', '/');
                        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace.getFileName().toString(), path.substring(0, path.length() - 5));
                        try (Reader in = Files.newBufferedReader(file)) {
                            reader.accept(id, JsonParser.parseReader(in));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
