/*
 * Forwards a system message to the player through Player.sendSystemMessage, so callers need only
 * this one call.
 */
package com.dralaro.compat;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public final class Messages {

    public static void system(Player player, Component message) {
        player.sendSystemMessage(message);
    }
}
