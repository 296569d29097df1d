/*
 * Registers a fresh MechDefinitions listener on every datapack reload. Whenever datapacks sync,
 * the current definition snapshot is sent to the affected players. When the server stops, the
 * definitions are emptied.
 */
package com.dralaro.transformation.config;

import com.dralaro.network.SyncMechDefinitionsPayload;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "epoch")
public final class MechConfigEvents {
    @SubscribeEvent
    public static void reload(AddReloadListenerEvent event) {
        event.addListener(new MechDefinitions());
    }

    @SubscribeEvent
    public static void sync(OnDatapackSyncEvent event) {
        SyncMechDefinitionsPayload payload = new SyncMechDefinitionsPayload(MechDefinitions.snapshot());
        // The payload is built once from the snapshot taken at sync time, and that same instance
        // is sent to each relevant player.
        event.getRelevantPlayers().forEach(player -> PacketDistributor.sendToPlayer(player, payload));
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        MechDefinitions.clear();
    }
}
