/*
 * Wraps one PoseStack and offers a drawing API for screens, passing that pose to GuiComponent,
 * Font, RenderSystem, objects reached from Minecraft.m_91087_(), or the current Screen.
 * AbstractContainerScreen creates a fresh instance for each render call, so the only state is the
 * pose it was built with. Methods that move the pose, or the global model-view stack, bracket the
 * change with paired m_85836_ and m_85849_ calls on that stack.
 */
package com.dralaro.compat.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public final class GuiGraphics {

    private final PoseStack pose;

    public GuiGraphics(PoseStack pose) {
        this.pose = pose;
    }

    public PoseStack pose() {
        return pose;
    }

    public void flush() {
        bufferSource().m_109911_();
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return Minecraft.m_91087_().m_91269_().m_110104_();
    }

    public void renderFakeItem(ItemStack stack, int x, int y) {
        renderItem(stack, x, y);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    /**
     * Orders the ends with min and max and adds one to the right edge so that both ends are drawn:
     * hLine(14, 10, y) fills from 10 up to 15 exclusive, which covers x 10 through 14.
     */
    public void hLine(int x1, int x2, int y, int color) {
        fill(Math.min(x1, x2), y, Math.max(x1, x2) + 1, y + 1, color);
    }

    /**
     * Unlike hLine, this leaves both ends out: the fill runs from the smaller end plus one up to
     * the larger end, exclusive, so vLine(x, 20, 25) covers only rows 21 through 24.
     */
    public void vLine(int x, int y1, int y2, int color) {
        fill(x, Math.min(y1, y2) + 1, x + 1, Math.max(y1, y2), color);
    }

    /**
     * The two hLines draw the corners and the vLines skip their ends, so each pixel is filled
     * once. With x 10 and width 5, the top and bottom rows cover x 10 to 14, and the columns at 10
     * and 14 cover rows y+1 to y+height-2.
     */
    public void renderOutline(int x, int y, int width, int height, int color) {
        hLine(x, x + width - 1, y, color);
        hLine(x, x + width - 1, y + height - 1, color);
        vLine(x, y, y + height - 1, color);
        vLine(x + width - 1, y, y + height - 1, color);
    }

    public void fill(int left, int top, int right, int bottom, int color) {
        GuiComponent.m_93172_(pose, left, top, right, bottom, color);
    }

    /**
     * Offsets the pose by z on the third axis for this one fill only, between the paired m_85836_
     * and m_85849_ calls.
     */
    public void fill(int left, int top, int right, int bottom, int z, int color) {
        pose.m_85836_();
        pose.m_85837_(0, 0, z);
        fill(left, top, right, bottom, color);
        pose.m_85849_();
    }

    /**
     * Goes through Painter because m_93179_ is called on a GuiComponent instance, unlike the
     * static m_93172_ that fill uses.
     */
    public void fillGradient(int left, int top, int right, int bottom, int fromColor, int toColor) {
        Painter.gradient(pose, left, top, right, bottom, fromColor, toColor);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        return shadow ? font.m_92750_(pose, text, x, y, color) : font.m_92883_(pose, text, x, y, color);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return shadow ? font.m_92763_(pose, text, x, y, color) : font.m_92889_(pose, text, x, y, color);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return shadow ? font.m_92744_(pose, text, x, y, color) : font.m_92877_(pose, text, x, y, color);
    }

    /**
     * Subtracts half of font.m_92895_(text), rounded toward zero by integer division. A value of
     * 51 at centerX 100 starts the text at x 75.
     */
    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.m_92852_(text) / 2, y, color, true);
    }

    /**
     * Passes 0 and the texture to RenderSystem.m_157456_ before drawing. Every other blit overload
     * ends in this method, so each blit call sets its own texture.
     */
    public void blit(ResourceLocation texture, int x, int y, float textureX, float textureY, int width, int height, int textureWidth, int textureHeight) {
        RenderSystem.m_157456_(0, texture);
        GuiComponent.m_93133_(pose, x, y, textureX, textureY, width, height, textureWidth, textureHeight);
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        blit(texture, x, y, u, v, width, height, 256, 256);
    }

    public void blit(ResourceLocation texture, int x, int y, int z, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        pose.m_85836_();
        pose.m_85837_(0, 0, z);
        blit(texture, x, y, u, v, width, height, textureWidth, textureHeight);
        pose.m_85849_();
    }

    /**
     * Stretches an imageWidth by imageHeight region to paintWidth by paintHeight. The pose is
     * moved to (x, y) and scaled by the two ratios, and the region is then drawn at the origin.
     * With paint 32 and image 16 the factor is 2.0, and an image size of 0 makes the float
     * division infinite or NaN.
     */
    public void blit(ResourceLocation texture, int x, int y, int paintWidth, int paintHeight, float u, float v, int imageWidth, int imageHeight, int textureWidth, int textureHeight) {
        pose.m_85836_();
        pose.m_85837_(x, y, 0);
        pose.m_85841_((float) paintWidth / imageWidth, (float) paintHeight / imageHeight, 1);
        blit(texture, 0, 0, u, v, imageWidth, imageHeight, textureWidth, textureHeight);
        pose.m_85849_();
    }

    // Item rendering uses the global model-view stack, so apply the current pose to it for the duration.
    private void itemPose(Runnable render) {
        PoseStack modelView = RenderSystem.m_157191_();
        modelView.m_85836_();
        // The current matrix from pose.m_85850_().m_85861_() is given to m_166854_ on the
        // model-view stack. This comes after the m_85836_ above, so the finally block takes it off
        // again.
        modelView.m_166854_(pose.m_85850_().m_85861_());
        RenderSystem.m_157182_();
        try {
            render.run();
        } finally {
            modelView.m_85849_();
            RenderSystem.m_157182_();
        }
    }

    public void renderItem(ItemStack stack, int x, int y) {
        itemPose(() -> Minecraft.m_91087_().m_91291_().m_115203_(stack, x, y));
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        renderItemDecorations(font, stack, x, y, null);
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, String countOverride) {
        itemPose(() -> Minecraft.m_91087_().m_91291_().m_115174_(font, stack, x, y, countOverride));
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        tooltip().m_96602_(pose, text, mouseX, mouseY);
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        tooltip().renderTooltip(pose, stack.m_41651_(Minecraft.m_91087_().f_91074_, Minecraft.m_91087_().f_91066_.f_92125_ ? TooltipFlag.Default.ADVANCED : TooltipFlag.Default.NORMAL), stack.m_150921_(), mouseX, mouseY, font, stack);
    }

    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int mouseX, int mouseY) {
        tooltip().renderTooltip(pose, lines, mouseX, mouseY, font);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        tooltip().m_96597_(pose, lines, mouseX, mouseY);
    }

    /**
     * Each edge is multiplied by window.m_85449_() and truncated to int. The y passed is
     * m_85442_() minus the scaled bottom, and the width and height are the scaled spans. With
     * scale 2, left 10, right 30, top 5 and bottom 25, this gives x 20, width 40 and height 40.
     */
    public void enableScissor(int left, int top, int right, int bottom) {
        Window window = Minecraft.m_91087_().m_91268_();
        double scale = window.m_85449_();
        RenderSystem.m_69488_((int) (left * scale), (int) (window.m_85442_() - bottom * scale), (int) ((right - left) * scale), (int) ((bottom - top) * scale));
    }

    public void disableScissor() {
        RenderSystem.m_69471_();
    }

    /**
     * Returns the Screen held in f_91080_. Every tooltip method here calls into it directly, so
     * each of them needs that field to be non-null.
     */
    private net.minecraft.client.gui.screens.Screen tooltip() {
        return Minecraft.m_91087_().f_91080_;
    }

    private static class Painter extends GuiComponent {

        static void gradient(PoseStack pose, int left, int top, int right, int bottom, int fromColor, int toColor) {
            new Painter().m_93179_(pose, left, top, right, bottom, fromColor, toColor);
        }
    }
}
