/*
 * Loads mech configuration JSON from the "mechs" folder of datapacks. It is held as a map of
 * parsed definitions plus the raw JSON snapshot, which is what gets sent to clients. On the
 * server, apply decodes everything first and forces out of transformation any player whose active
 * mech's configuration changed, then swaps in the new state. On the client, acceptSnapshot
 * installs the received JSON the same way. Tier-two space marines read the configuration of the
 * base space marine.
 */
package com.dralaro.transformation.config;

import com.dralaro.ElectricFacilities;
import com.dralaro.item.TransformationBraceletItem;
import com.dralaro.registry.ModAttachments;
import com.dralaro.transformation.TransformationData;
import com.dralaro.transformation.mech.AbstractMech;
import com.dralaro.transformation.mech.MechRegistry;
import com.dralaro.transformation.mech.SpaceMarineMech;
import com.dralaro.transformation.skill.MechSkill;
import com.dralaro.transformation.skill.MechSkills;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class MechDefinitions extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new Gson();
    /**
     * Both fields are only ever replaced as a whole, never mutated in place. A reader therefore
     * sees either the old state or the new one.
     */
    private static volatile Map<ResourceLocation, MechDefinition> definitions = Map.of();
    private static volatile JsonObject snapshot = new JsonObject();

    public MechDefinitions() {
        super(GSON, "mechs");
    }

    public static MechDefinition get(ResourceLocation id) {
        return definitions.get(definitionId(id));
    }

    private static ResourceLocation definitionId(ResourceLocation id) {
        return SpaceMarineMech.T2_ID.equals(id) ? SpaceMarineMech.ID : id;
    }

    public static List<MechSkill> skills(AbstractMech mech) {
        MechDefinition definition = get(mech.getId());
        // The mech's own skills are used when there is no definition for it, or when the
        // definition leaves "skills" unset.
        return definition == null || definition.skills() == null
                ? mech.getSkills()
                : definition.skills().stream().map(MechSkills::get).toList();
    }

    public static String snapshot() {
        return GSON.toJson(snapshot);
    }

    public static void clear() {
        definitions = Map.of();
        snapshot = new JsonObject();
    }

    public static Map<ResourceLocation, MechDefinition> decode(JsonObject entries) {
        // The limit counts characters of the serialized JSON, so a snapshot longer than 200000
        // characters is rejected.
        if (GSON.toJson(entries).length() > 200000) throw new JsonParseException("Mech configuration snapshot exceeds network limit");
        Map<ResourceLocation, MechDefinition> result = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : entries.entrySet()) {
            ResourceLocation id = ResourceLocation.parse(entry.getKey());
            if (!MechRegistry.contains(id)) throw new JsonParseException("Unknown mech: " + id);
            // Entries keyed by the tier-two id are refused, because get redirects that id and
            // would never read them.
            if (!id.equals(definitionId(id))) throw new JsonParseException(id + " uses the configuration for " + definitionId(id));
            result.put(id, MechDefinition.parse(entry.getValue().getAsJsonObject()));
        }
        return Map.copyOf(result);
    }

    public static void acceptSnapshot(String json) {
        JsonObject entries = JsonParser.parseString(json).getAsJsonObject();
        // Decoding happens before either field is assigned, so a bad snapshot throws and leaves
        // the previous definitions in place.
        Map<ResourceLocation, MechDefinition> decoded = decode(entries);
        definitions = decoded;
        snapshot = entries.deepCopy();
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> entries, ResourceManager resources, ProfilerFiller profiler) {
        JsonObject next = new JsonObject();
        entries.forEach((id, json) -> next.add(id.toString(), json));
        Map<ResourceLocation, MechDefinition> decoded = decode(next);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                TransformationData data = player.getData(ModAttachments.TRANSFORMATION_DATA);
                ResourceLocation id = definitionId(MechRegistry.get(data.getChipType()).getId());
                // Raw JSON entries are compared before the swap, and Objects.equals covers an
                // entry that was added or removed. A changed, new or deleted configuration for the
                // worn mech forces the player out, and this runs while the old definitions are
                // still active.
                if (data.isTransformed() && !Objects.equals(snapshot.get(id.toString()), next.get(id.toString()))) {
                    TransformationBraceletItem.toggleTransformation(player, false);
                }
            }
        }
        definitions = decoded;
        snapshot = next.deepCopy();
        // The count covers mech entries that were actually loaded, not the number of mechs in the
        // registry.
        ElectricFacilities.LOGGER.info("Loaded {} mech configuration overrides", decoded.size());
    }
}
