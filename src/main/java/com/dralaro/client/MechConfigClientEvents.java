/*
 * On logging out while no integrated server is running, which means a remote server, clears the
 * mech definitions held on the client. In singleplayer they are left in place.
 */
package com.dralaro.client;

import com.dralaro.transformation.config.MechDefinitions;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

@EventBusSubscriber(modid = "epoch", value = Dist.CLIENT)
public final class MechConfigClientEvents {
    @SubscribeEvent
    public static void disconnected(ClientPlayerNetworkEvent.LoggingOut event) {
        if (Minecraft.getInstance().getSingleplayerServer() == null) MechDefinitions.clear();
    }
}
