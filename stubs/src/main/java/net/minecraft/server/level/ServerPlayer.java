// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

// A player on the server, without a network connection; menus it opens are mirrored to the
// client player (Minecraft.getInstance().player) directly.
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    // Set by the listener made when the player joins (its constructor assigns itself here, as in the game).
    public ServerGamePacketListenerImpl connection;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, BlockPos.ZERO, 0.0F, gameProfile);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, null);
    }

    // Builds the server menu, writes the extra data, then builds the client menu from those bytes
    // through the menu type and opens its screen.
    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        int id = containerCounter;
        AbstractContainerMenu menu = provider.createMenu(id, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess());
        if (extraDataWriter != null) extraDataWriter.accept(buf);
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer client = minecraft == null ? null : minecraft.player;
        if (client != null) {
            MenuType<?> type = menu.getType();
            client.containerMenu = type.create(id, client.getInventory(), buf);
            menu.broadcastChanges();
            MenuScreens.create(type, minecraft, id, provider.getDisplayName());
        }
        return OptionalInt.of(id);
    }

    // As in the game, an open menu sends its changes to the client every tick.
    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null) containerMenu.broadcastChanges();
    }

    // Also closes the matching menu and screen on the client.
    @Override
    public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        super.closeContainer();
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer client = minecraft == null ? null : minecraft.player;
        if (menu != null && client != null && client.containerMenu != null && client.containerMenu.containerId == menu.containerId) {
            client.containerMenu = null;
            minecraft.setScreen(null);
        }
    }
}
