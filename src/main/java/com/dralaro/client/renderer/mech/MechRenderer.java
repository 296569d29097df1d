/*
 * Implementations take over both the third-person player render and the first-person arm render
 * for one kind of mech.
 */
package com.dralaro.client.renderer.mech;

import com.dralaro.transformation.TransformationData;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.RenderArmEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

public interface MechRenderer {
    void renderPlayer(RenderPlayerEvent.Pre event, Player player, TransformationData data);
    void renderArm(RenderArmEvent event, Player player, TransformationData data);
}
