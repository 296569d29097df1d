// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** The client: no window or renderer, but a player, a level, the open screen and options. */
public class Minecraft {
    /**
     * Fixed here, while the game sets it from the operating system it runs on.
     */
    public static final boolean ON_OSX = false;
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final GameRenderer gameRenderer = new GameRenderer();
    private final Window window = new Window(854, 480);
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final SoundManager soundManager = new SoundManager();
    private ResourceManager resourceManager;

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Closes the old screen, then sizes and builds the new one. */
    public void setScreen(Screen newScreen) {
        if (screen != null) screen.removed();
        screen = newScreen;
        if (newScreen != null) newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public Window getWindow() {
        return window;
    }

    public Overlay getOverlay() {
        // Always null here; the game returns its current overlay, such as the loading one, when
        // one is shown.
        return null;
    }

    public boolean isPaused() {
        // Read from the open screen on each call; the game keeps a per-tick flag that also
        // requires an integrated server not opened to LAN.
        return screen != null && screen.isPauseScreen();
    }

    /** The camera follows the player. */
    public Entity getCameraEntity() {
        // Always the player here; the game keeps a separate camera entity that can be another
        // entity, as when spectating.
        return player;
    }

    /** The server running in this process, when it is an integrated one. */
    public IntegratedServer getSingleplayerServer() {
        return ServerLifecycleHooks.getCurrentServer() instanceof IntegratedServer server ? server : null;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** Every sprite spans the whole atlas. */
    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation atlas) {
        return location -> new TextureAtlasSprite();
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    // Stand-in: the client resources (assets) the loader reads.
    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }
}
