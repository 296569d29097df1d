/*
 * Replaces the first-person main-hand rendering with a dragon arm while the local player is
 * transformed by an EnderDragonGirlMech chip and is either casting a skill or has dragon_healing
 * set. Cancelling the event stops the normal hand from drawing that frame.
 */
package com.dralaro.client;

import com.dralaro.client.renderer.mech.EnderDragonArmRenderer;
import com.dralaro.registry.ModAttachments;
import com.dralaro.transformation.TransformationData;
import com.dralaro.transformation.mech.EnderDragonGirlMech;
import com.dralaro.transformation.mech.MechRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHandEvent;

@EventBusSubscriber(modid = "epoch", value = Dist.CLIENT)
public final class EnderDragonHands {

    /**
     * Created lazily on the first frame that needs it and reused afterward.
     */
    private static EnderDragonArmRenderer renderer;

    @SubscribeEvent
    public static void render(RenderHandEvent event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;
        // The off-hand event passes through untouched.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (player.isInvisible()) return;

        TransformationData data = player.getData(ModAttachments.TRANSFORMATION_DATA);
        if (!data.isTransformed()) return;

        if (!(MechRegistry.get(data.getChipType()) instanceof EnderDragonGirlMech)) return;

        boolean shouldRender = "cast".equals(data.getSkillActionName())
                || data.getCustomBoolean("dragon_healing", false);
        // Outside casting and healing, the normal hand renders as usual.
        if (!shouldRender) return;

        if (renderer == null) renderer = new EnderDragonArmRenderer();
        renderer.renderHand(event.getPoseStack(), event.getMultiBufferSource(),
                event.getPackedLight(), event.getPartialTick(), data, player.getMainArm(), player.tickCount, player);
        // Cancelling stops the vanilla main hand from being drawn under the dragon arm.
        event.setCanceled(true);
    }
}
