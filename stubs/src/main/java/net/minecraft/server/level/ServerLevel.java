// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    // The server remembers the profile of every player that joins.
    @Override
    public boolean addFreshEntity(Entity entity) {
        boolean added = super.addFreshEntity(entity);
        if (added && entity instanceof ServerPlayer player) server.getProfileCache().add(player.getGameProfile());
        return added;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Player player : super.players()) {
            if (player instanceof ServerPlayer serverPlayer) players.add(serverPlayer);
        }
        return players;
    }

    // Particles are not drawn; the count is of the players they would be sent to.
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        return players().size();
    }

    // The client's copy of the block entity, where it has one, takes in the update packet as the
    // chunk's watching players would.
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        ClientLevel client = Minecraft.getInstance().level;
        BlockEntity blockEntity = getBlockEntity(pos);
        if (client != null && blockEntity != null && blockEntity.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
            BlockEntity shown = client.getBlockEntity(pos);
            if (shown != null) shown.onDataPacket(null, packet, client.registryAccess());
        }
    }
}
