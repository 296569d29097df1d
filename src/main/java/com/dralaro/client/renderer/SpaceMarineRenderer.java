/*
 * Sends both the full player render and the first-person arm render through one check: the
 * player's transformation attachment must exist and be in the transformed state. The chip type
 * then selects a mech renderer from the registry, and the event passes to it unchanged. When any
 * check fails, the handler returns without touching the event, so normal rendering goes ahead.
 */
package com.dralaro.client.renderer;

import com.dralaro.client.renderer.mech.MechRenderer;
import com.dralaro.client.renderer.mech.MechRendererRegistry;
import com.dralaro.registry.ModAttachments;
import com.dralaro.transformation.TransformationData;

import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderArmEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

/**
 * Event dispatcher that routes first-person and third-person rendering of transformed
 * players through the {@link MechRendererRegistry} for type-specific mech renderers.
 */
@EventBusSubscriber(modid = "epoch", value = Dist.CLIENT)
public class SpaceMarineRenderer {

    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        TransformationData data = player.getData(ModAttachments.TRANSFORMATION_DATA);
        // A missing attachment or an untransformed player ends the handler here.
        if (data != null && data.isTransformed()) {
            MechRenderer renderer = MechRendererRegistry.get(data.getChipType());
            // If no renderer is registered for this chip type, the event is left as it is.
            if (renderer != null) {
                renderer.renderPlayer(event, player, data);
            }
        }
    }

    @SubscribeEvent
    public static void onRenderArm(RenderArmEvent event) {
        Player player = event.getPlayer();
        TransformationData data = player.getData(ModAttachments.TRANSFORMATION_DATA);
        if (data != null && data.isTransformed()) {
            MechRenderer renderer = MechRendererRegistry.get(data.getChipType());
            if (renderer != null) {
                // The same lookup as the full-body handler, applied to the arm drawn in first
                // person.
                renderer.renderArm(event, player, data);
            }
        }
    }
}
