/*
 * Runs the mod's loading steps outside a running game, in the order the loader would. It marks the
 * mod, its base dependencies and the chosen integrations as loaded, builds the mod bus and
 * container, and constructs the mod. It then scans the compiled classes, subscribes the annotated
 * ones and posts the registration events. After that it starts a server with the mod's data and
 * one player. On the client side it also builds a client level and player and reloads resources.
 * Last, it builds the JEI and Jade plugins it found. load() keeps one client result in a static
 * field, and main prints what was registered.
 */
package example;

import com.dralaro.ElectricFacilities;
import com.mojang.authlib.GameProfile;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.RecordingRegistration;
import mezz.jei.api.runtime.SimpleJeiRuntime;

import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.RecordingWailaRegistration;
import snownee.jade.api.WailaPlugin;

import software.bernie.geckolib.cache.GeckoLibCache;

/**
 * Does NeoForge's loader's part for the mod on the stand-in host, and no more: the buses, the mod
 * container, the mod itself, its {@code @EventBusSubscriber} classes, the registration events, its
 * data, a server level and a client level with a player on each side.
 */
public final class EpochExample {
    /** Registries in the order the game fills them. */
    static final List<ResourceKey<? extends Registry<?>>> REGISTRIES = List.of(
            Registries.ARMOR_MATERIAL, Registries.BLOCK, Registries.ITEM, Registries.MOB_EFFECT,
            Registries.ENTITY_TYPE, Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.RECIPE_TYPE,
            Registries.RECIPE_SERIALIZER, Registries.CREATIVE_MODE_TAB, NeoForgeRegistries.Keys.ATTACHMENT_TYPES);

    /** What a run or a test starts from. */
    public record Loaded(IEventBus modBus, ModContainer container, RegisterPayloadHandlersEvent payloads,
            RegisterMenuScreensEvent screens, EntityRenderersEvent.RegisterRenderers renderers,
            RegisterKeyMappingsEvent keys, MinecraftServer server, ServerLevel serverLevel, ServerPlayer serverPlayer,
            ClientLevel clientLevel, LocalPlayer clientPlayer, RecordingRegistration jei, RecordingWailaRegistration jade) {}

    /**
     * Written only inside the synchronized load(). load(Dist, List) never reads or sets it, so
     * each direct call builds a new result and sets the global state again: the dist, the mod
     * list, the current server, and Minecraft's level and player.
     */
    private static Loaded loaded;

    private EpochExample() {}

    /** Loads the mod once, as a client with every optional integration present. */
    public static synchronized Loaded load() {
        // The first call fixes the side and the integrations for every later caller. A caller that
        // wants a server-side load, or fewer optional mods, has to call load(Dist, List) directly.
        if (loaded == null) loaded = load(Dist.CLIENT, List.of("ae2", "jei", "jade"));
        return loaded;
    }

    /**
     * Order matters here. The dist and the loaded mods are set before the mod's constructor runs,
     * so checks made while it is built already see them. Subscribers are registered before any
     * event is posted, so none of them miss a registration event.
     */
    public static Loaded load(Dist dist, List<String> optionalMods) {
        FMLEnvironment.dist = dist;
        // The mod id, neoforge and minecraft are added on every call. optionalMods then adds
        // integrations such as ae2, jei or jade, which decide whether the plugin steps below run.
        ModList.get().loadedMods.addAll(List.of(ElectricFacilities.MODID, "neoforge", "minecraft"));
        ModList.get().loadedMods.addAll(optionalMods);
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(ElectricFacilities.MODID);
        // Constructing the mod lets it attach its own listeners to modBus before anything is
        // posted. The instance itself is not kept.
        new ElectricFacilities(modBus, container);
        Path root = resourcesRoot();
        // root is the build output that holds both the classes and the data/ and assets/
        // directories. The same path feeds loadData and the client resource manager below.
        List<Class<?>> classes = modClasses(root);
        registerSubscribers(classes, modBus, dist);

        // One RegisterEvent per key, in REGISTRIES order. For example, BLOCK is posted before ITEM
        // and BLOCK_ENTITY_TYPE, so listeners for those later keys can look up blocks that are
        // already registered.
        for (ResourceKey<? extends Registry<?>> key : REGISTRIES) modBus.post(new RegisterEvent(key));
        modBus.post(new RegisterCapabilitiesEvent());
        // post hands back the same event object, so its recorded registrations can be read after
        // the bus has run. Loaded exposes them for that reason.
        RegisterPayloadHandlersEvent payloads = post(modBus, new RegisterPayloadHandlersEvent());
        // These stay null for Dist.DEDICATED_SERVER, and so do the matching fields of Loaded. main
        // dereferences screens, renderers and keys, so it relies on the client result from load().
        RegisterMenuScreensEvent screens = null;
        EntityRenderersEvent.RegisterRenderers renderers = null;
        RegisterKeyMappingsEvent keys = null;
        RegisterClientReloadListenersEvent reloads = null;
        if (dist == Dist.CLIENT) {
            screens = post(modBus, new RegisterMenuScreensEvent());
            renderers = post(modBus, new EntityRenderersEvent.RegisterRenderers());
            EntityRenderersEvent.RegisterLayerDefinitions layers = post(modBus, new EntityRenderersEvent.RegisterLayerDefinitions());
            // Each registered layer definition is built with get() and added to the client's
            // entity model set in the same pass that posts the event.
            layers.registered().forEach((layer, definition) ->
                    Minecraft.getInstance().getEntityModels().register(layer, definition.get()));
            keys = post(modBus, new RegisterKeyMappingsEvent());
            modBus.post(new RegisterClientExtensionsEvent());
            // The listeners are only collected here. They run further down, once the resource
            // manager has been built from root.
            reloads = post(modBus, new RegisterClientReloadListenersEvent());
        }

        MinecraftServer server = new MinecraftServer();
        // The server is made current before loadData, so anything that looks up the current server
        // while data loads finds this one.
        ServerLifecycleHooks.setCurrentServer(server);
        server.loadData(root);
        ServerLevel serverLevel = server.overworld();
        // nameUUIDFromBytes derives a name-based UUID from the bytes of "Steve". The player
        // therefore has the same UUID on every run, and the server and client players share this
        // one profile.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Steve".getBytes()), "Steve");
        ServerPlayer serverPlayer = new ServerPlayer(server, serverLevel, profile);
        // The listener is not stored. It is built for serverPlayer before that player is added to
        // the player list.
        new ServerGamePacketListenerImpl(serverPlayer);
        server.getPlayerList().addPlayer(serverPlayer);
        ClientLevel clientLevel = null;
        LocalPlayer clientPlayer = null;
        if (dist == Dist.CLIENT) {
            clientLevel = new ClientLevel(server);
            clientPlayer = new LocalPlayer(clientLevel, profile);
            Minecraft minecraft = Minecraft.getInstance();
            minecraft.level = clientLevel;
            minecraft.player = clientPlayer;
            clientLevel.addFreshEntity(clientPlayer);
            ResourceManager assets = ResourceManager.fromDirectory(root);
            minecraft.setResourceManager(assets);
            // reloads cannot be null here, because the same client branch above assigned it. Each
            // listener reloads synchronously from the same assets the Minecraft instance now
            // holds.
            for (PreparableReloadListener listener : reloads.getListeners()) listener.reloadNow(assets);
            // GeckoLib, a mod of its own, loads its models and animations with the client's resources.
            GeckoLibCache.reload(assets);
        }
        // JEI and Jade find their plugins by annotation and call them once the client has joined.
        RecordingRegistration jei = new RecordingRegistration();
        RecordingWailaRegistration jade = new RecordingWailaRegistration();
        for (Class<?> type : classes) {
            // JEI plugins are built only on the client and only when "jei" is among optionalMods.
            // Jade plugins are built on either side when "jade" is listed. A class carrying both
            // annotations gets two separate instances. A JEI plugin is registered first and only
            // then handed a runtime.
            if (type.isAnnotationPresent(JeiPlugin.class) && dist == Dist.CLIENT && optionalMods.contains("jei")) {
                IModPlugin plugin = (IModPlugin) newInstance(type);
                jei.register(plugin);
                plugin.onRuntimeAvailable(new SimpleJeiRuntime());
            }
            if (type.isAnnotationPresent(WailaPlugin.class) && optionalMods.contains("jade")) {
                jade.register((IWailaPlugin) newInstance(type));
            }
        }
        return new Loaded(modBus, container, payloads, screens, renderers, keys, server, serverLevel, serverPlayer,
                clientLevel, clientPlayer, jei, jade);
    }

    /**
     * Returns the event it was given, still typed, so a caller can post it and keep a reference to
     * read its results in one expression.
     */
    private static <E extends Event> E post(IEventBus bus, E event) {
        bus.post(event);
        return event;
    }

    /** Where the mod's classes and resources (data/, assets/) were built to. */
    static Path resourcesRoot() {
        try {
            // This is the location the mod's own class was loaded from. The checked
            // URISyntaxException is rethrown unchecked, so load() fails at once.
            return Path.of(ElectricFacilities.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The mod's classes, as the loader scans them. */
    private static List<Class<?>> modClasses(Path root) {
        // Walks recursively, but only under com/dralaro. The try-with-resources closes the walk
        // stream even if a class fails to load.
        try (Stream<Path> files = Files.walk(root.resolve("com/dralaro"))) {
            List<Class<?>> classes = new ArrayList<>();
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                // Turns a file path into a binary class name. For example,
                // root/com/dralaro/block/BlackHoleFrameBlock.class becomes
                // com.dralaro.block.BlackHoleFrameBlock, and nested classes keep their $ names,
                // which forName accepts.
                String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                // initialize=false reads the class without running its static initializer. That
                // runs later, the first time the class is used.
                classes.add(Class.forName(name, false, EpochExample.class.getClassLoader()));
            }
            return classes;
        } catch (Exception e) {
            // Any failure, whether I/O or a class that cannot be found, aborts the whole load with
            // the cause attached.
            throw new IllegalStateException("Cannot scan the mod's classes", e);
        }
    }

    /** Registers each {@code @EventBusSubscriber} class of the mod for this side on its bus. */
    private static void registerSubscribers(List<Class<?>> classes, IEventBus modBus, Dist dist) {
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // The class is subscribed only if the current dist appears in its annotation's sides.
            // For example, a class declared only for Dist.CLIENT is skipped on a DEDICATED_SERVER
            // load. bus() then picks the mod bus or the game bus.
            if (subscriber != null && List.of(subscriber.value()).contains(dist)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
        }
    }

    /**
     * Requires a no-argument constructor. Any reflective failure is rethrown unchecked, naming the
     * plugin class.
     */
    private static Object newInstance(Class<?> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build plugin " + type, e);
        }
    }

    public static void main(String[] args) {
        Loaded mod = load();
        for (ResourceKey<? extends Registry<?>> key : REGISTRIES) {
            // A fresh RegisterEvent is used only to reach the registry for the key. Only ids in
            // the mod's namespace are printed, sorted.
            Registry<?> registry = new RegisterEvent(key).getRegistry();
            System.out.println(key.location() + ": " + registry.keySet().stream()
                    .filter(id -> id.getNamespace().equals(ElectricFacilities.MODID)).sorted().toList());
        }
        System.out.println("payloads: " + mod.payloads().registered().keySet());
        System.out.println("screens: " + mod.screens().registered().keySet().stream()
                .map(BuiltInRegistries.MENU::getKey).toList());
        // The renderer keys mix entity types and block entity types. instanceof picks which
        // built-in registry to look the key up in.
        System.out.println("renderers: " + mod.renderers().registered().keySet().stream()
                .map(type -> type instanceof EntityType<?> entity ? BuiltInRegistries.ENTITY_TYPE.getKey(entity)
                        : BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey((BlockEntityType<?>) type)).toList());
        System.out.println("key mappings: " + mod.keys().registered().stream().map(k -> k.getName()).toList());
        System.out.println("JEI categories: " + mod.jei().categories.size() + ", Jade energy providers: "
                + mod.jade().energyStorages.size());
        System.out.println("players: " + mod.serverPlayer().getName().getString() + " on the server level, "
                + mod.clientPlayer().getName().getString() + " on the client level");
    }
}
