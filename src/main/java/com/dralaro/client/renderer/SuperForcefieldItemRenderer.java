/*
 * Renders the forcefield generator item through a single shared instance of this renderer. Each
 * call poses the mesh model idle and draws it with the given light and overlay.
 */
package com.dralaro.client.renderer;

import com.dralaro.client.model.SuperForcefieldMeshModel;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the forcefield generator item with the block's mesh, in its idle pose.
 */
public final class SuperForcefieldItemRenderer extends BlockEntityWithoutLevelRenderer {
    private static SuperForcefieldItemRenderer instance;
    private final SuperForcefieldMeshModel model = new SuperForcefieldMeshModel();

    private SuperForcefieldItemRenderer() {
        // The super constructor needs the client's block entity render dispatcher and entity
        // models, so this can run only after the client exists.
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }

    /**
     * Built on first use, once the client is up.
     */
    public static SuperForcefieldItemRenderer getInstance() {
        if (instance == null) instance = new SuperForcefieldItemRenderer();
        return instance;
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack,
            MultiBufferSource buffers, int light, int overlay) {
        // The pose is reset on every call, so every display context draws the same idle pose. The
        // stack and context are not used.
        model.setupAnimIdle();
        model.render(poseStack, buffers, light, overlay);
    }
}
