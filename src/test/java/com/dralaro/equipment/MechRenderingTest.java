/*
 * Checks the mod's client drawing during a transformation by posting render events and reading
 * back the recorded GuiGraphics text, the vertex counts on the buffer source, and cancellation
 * flags. transform puts a charged bracelet holding a chip in the last hotbar slot and sends the
 * transform toggle. untransform runs both before and after each test, toggling back and clearing
 * that slot, so every test starts untransformed. The test also builds a SpaceMarineModel directly
 * to check arm positions during a skill animation.
 */
package com.dralaro.equipment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.ModTestBase;
import com.dralaro.client.model.SpaceMarineModel;
import com.dralaro.item.TransformationBraceletItem;
import com.dralaro.network.CastSkillPayload;
import com.dralaro.network.SelectSkillPayload;
import com.dralaro.network.ToggleTransformationPayload;
import com.dralaro.registry.ModAttachments;
import com.dralaro.registry.ModItems;
import com.dralaro.transformation.TransformationData;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderArmEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The HUD and the mech's body and arms, drawn from the render events the game posts. */
class MechRenderingTest extends ModTestBase {

    /** Puts a charged bracelet holding the chip in the hotbar and presses its transform button. */
    private static void transform(Item bracelet, Item chip) {
        ItemStack stack = new ItemStack(bracelet);
        // The HUD test expects this charge to show as "500.0k FE" and "50%".
        TransformationBraceletItem.setEnergy(stack, 500_000);
        TransformationBraceletItem.setInstalledChip(stack, new ItemStack(chip), level().registryAccess());
        // Slot 8 is the last hotbar slot, the one untransform clears.
        player().getInventory().setItem(8, stack);
        PacketDistributor.sendToServer(new ToggleTransformationPayload(true));
    }

    @BeforeEach
    @AfterEach
    void untransform() {
        // The toggle-off payload is only sent while transformed, so a test that never transformed
        // leaves the state untouched.
        if (player().getData(ModAttachments.TRANSFORMATION_DATA).isTransformed()) {
            PacketDistributor.sendToServer(new ToggleTransformationPayload(false));
        }
        player().getInventory().setItem(8, ItemStack.EMPTY);
    }

    private static GuiGraphics hud() {
        // A fresh GuiGraphics on each call means drawnText holds only what this one HUD pass drew.
        GuiGraphics graphics = new GuiGraphics(Minecraft.getInstance(), new MultiBufferSource.BufferSource());
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        return graphics;
    }

    @Test
    void hudShowsTheSelectedSkillAndEnergyWhileTransformed() {
        // Untransformed, the HUD handler draws no text at all.
        assertTrue(hud().drawnText.isEmpty());
        transform(ModItems.TRANSFORMATION_BRACELET.get(), ModItems.SPACE_MARINE_CHIP.get());
        GuiGraphics graphics = hud();
        // Shows the selected skill with its R key, the stored energy and the charge percentage, in
        // that order.
        assertEquals(List.of("R 动力跃击", "500.0k FE", "50%"), graphics.drawnText);
        assertTrue(graphics.bufferSource().vertexCount > 0, "the panel and the skill's icon");

        // Selecting skill index 1 changes only the first line, the skill label.
        PacketDistributor.sendToServer(new SelectSkillPayload(1));
        assertEquals("R 重装飞弹", hud().drawnText.getFirst());
        // With the GUI hidden the HUD draws nothing; the finally block resets hideGui so later
        // tests see the HUD.
        Minecraft.getInstance().options.hideGui = true;
        try {
            assertTrue(hud().drawnText.isEmpty());
        } finally {
            Minecraft.getInstance().options.hideGui = false;
        }
    }

    @Test
    void theMechsBodyAndArmReplaceThePlayersWhileTransformed() {
        // Before transforming, the vanilla body and arm renders go ahead uncancelled.
        assertFalse(renderBody().isCanceled());
        assertFalse(renderArm(new MultiBufferSource.BufferSource()).isCanceled());

        transform(ModItems.TRANSFORMATION_BRACELET.get(), ModItems.SPACE_MARINE_CHIP.get());
        assertTrue(renderBody().isCanceled());
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        // Cancelled, because the mech's armoured arm is drawn into these buffers in place of the
        // player's.
        assertTrue(renderArm(buffers).isCanceled());
        // The armoured right arm's eight cubes, its shoulder hidden in first person.
        assertEquals(8 * 24, buffers.vertexCount);

        // Past 0.7 of the slam, the arms sit 3 below their pivots at -10, still at the shoulders.
        SpaceMarineModel model = new SpaceMarineModel(SpaceMarineModel.createBodyLayer().bakeRoot());
        TransformationData slam = new TransformationData();
        slam.syncAnimation(1, "", 2, 20);
        // The limb, age and head arguments are zero, so only the slam animation moves the arms.
        model.setupAnim(clientPlayer(), 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, slam);
        // Pivot at -10 plus the slam's 3-unit drop gives -7.
        assertEquals(-7.0F, model.right_arm.y, 1e-4);
        assertEquals(-7.0F, model.left_arm.y, 1e-4);
    }

    @Test
    void theDragonsCastingHandAndBeamLabelShowOnlyWhileCasting() {
        transform(ModItems.TRANSFORMATION_BRACELET_T2.get(), ModItems.ENDER_DRAGON_GIRL_CHIP.get());
        tick(61);
        assertFalse(renderHand().isCanceled());
        assertEquals("R 末影光线", hud().drawnText.getFirst());

        // Casting skill 0 starts the beam, which both cancels the hand render and switches the
        // label.
        PacketDistributor.sendToServer(new CastSkillPayload(0));
        assertTrue(renderHand().isCanceled());
        assertEquals("R 光线引导", hud().drawnText.getFirst());
    }

    private static RenderPlayerEvent.Pre renderBody() {
        // The renderer is passed as null; only the cancellation flag is read.
        return NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(clientPlayer(), null, 0.5F, new PoseStack(),
                new MultiBufferSource.BufferSource(), LightTexture.FULL_BRIGHT));
    }

    private static RenderArmEvent renderArm(MultiBufferSource.BufferSource buffers) {
        return NeoForge.EVENT_BUS.post(new RenderArmEvent(new PoseStack(), buffers, LightTexture.FULL_BRIGHT, clientPlayer(), HumanoidArm.RIGHT));
    }

    private static RenderHandEvent renderHand() {
        // The hand is rendered with an empty stack, so cancellation depends on the transformation
        // state, not on a held item.
        return NeoForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.MAIN_HAND, new PoseStack(),
                new MultiBufferSource.BufferSource(), LightTexture.FULL_BRIGHT, 0.5F, 0.0F, 0.0F, 0.0F, ItemStack.EMPTY));
    }
}
