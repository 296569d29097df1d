/*
 * Plays a timed, rotatable 3D preview of a structure being assembled from the parts list that
 * StructurePreviewCatalog gives for the topic. A playhead counted in client ticks advances in
 * tick(), and the durations array splits it into stages. render interpolates between
 * previousPlayhead and playhead with partialTick for smooth motion. Parts in each stage drop into
 * place staggered by their order within that stage, water illustrations fill once stage index 3
 * begins, and for topics other than WATERWHEEL blocks switch to their "formed" state later. Keys,
 * a clickable timeline, mouse drag and scroll control stage, seeking, rotation and zoom, and
 * closing returns to the parent screen.
 */
package com.dralaro.client.gui;

import com.dralaro.block.WaterwheelShaftBlock;
import com.dralaro.client.renderer.WaterwheelShaftRenderer;
import com.dralaro.structure.StructurePreviewCatalog;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;

import org.lwjgl.glfw.GLFW;

public final class StructurePreviewScreen extends Screen {
    private final StructurePreviewCatalog.Topic topic;
    private final Screen parent;
    private final List<StructurePreviewCatalog.Part> scene;
    /**
     * Ticks per stage: WATERWHEEL has 5 stages totalling 520 ticks, and every other topic has 4
     * stages totalling 510 ticks.
     */
    private final int[] durations;
    private int playhead;
    /**
     * This holds the playhead from before the last tick and is the lerp start in render. seekTo
     * sets it equal to playhead so a jump is not animated.
     */
    private int previousPlayhead;
    private float yaw = -35.0F;
    private float pitch = 25.0F;
    private float zoom = 1.0F;
    private boolean playing = true;
    private Button play;

    public StructurePreviewScreen(StructurePreviewCatalog.Topic topic, Screen parent) {
        super(Component.translatable(topic.titleKey()));
        this.topic = topic;
        this.parent = parent;
        this.scene = StructurePreviewCatalog.scene(topic);
        this.durations = topic == StructurePreviewCatalog.Topic.WATERWHEEL
            ? new int[] {70, 95, 110, 120, 125}
            : new int[] {100, 140, 140, 130};
    }

    public StructurePreviewCatalog.Topic topic() {
        return topic;
    }

    public int playhead() {
        return playhead;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int duration() {
        int total = 0;
        for (int value : durations) {
            total += value;
        }
        return total;
    }

    /**
     * Sums the durations of the stages before step, capping at the array length, so
     * start(durations.length) equals duration(). For example, for WATERWHEEL, start(2) = 70 + 95 =
     * 165.
     */
    private int start(int step) {
        int start = 0;
        for (int index = 0; index < Math.min(step, durations.length); index++) {
            start += durations[index];
        }
        return start;
    }

    /**
     * Returns the first stage whose following boundary lies beyond tick, and the last stage once
     * tick reaches its start. For example, for WATERWHEEL, tick 165 fails against start(2) = 165
     * and passes start(3) = 275, so it returns stage 2.
     */
    private int stageAt(float tick) {
        for (int index = 0; index < durations.length - 1; index++) {
            if (tick < start(index + 1)) {
                return index;
            }
        }
        return durations.length - 1;
    }

    public int stage() {
        return stageAt(playhead);
    }

    public void seekTo(int tick) {
        // A playhead equal to duration() marks the end, which tick() and togglePlay both test for.
        playhead = Mth.clamp(tick, 0, duration());
        previousPlayhead = playhead;
    }

    public void setStage(int step) {
        // Seeks to the last tick of the clamped step, one before the next stage starts. For
        // WATERWHEEL, step 1 gives start(2) - 1 = 164, and the last step gives duration() - 1.
        seekTo(start(Mth.clamp(step, 0, durations.length - 1) + 1) - 1);
    }

    public void restart() {
        seekTo(0);
        playing = true;
    }

    private void togglePlay() {
        // At the end, resuming would stop again at once in tick(), so the preview restarts
        // instead.
        if (playhead >= duration()) {
            restart();
        } else {
            playing = !playing;
        }
    }

    @Override
    protected void init() {
        // Three buttons with 4 px gaps, each at most 78 wide. For example, with width 400, (400 -
        // 56) / 3 = 114 is capped to 78, and left = (400 - 242) / 2 = 79.
        int width = Math.min(78, (this.width - 56) / 3);
        int left = (this.width - (width * 3 + 8)) / 2;
        int y = height - 25;
        addRenderableWidget(Button.builder(
            Component.translatable("preview.epoch.replay"), button -> restart()
        ).bounds(left, y, width, 20).build());
        play = addRenderableWidget(Button.builder(
            Component.translatable("preview.epoch.pause"), button -> togglePlay()
        ).bounds(left + width + 4, y, width, 20).build());
        addRenderableWidget(Button.builder(
            Component.translatable("gui.back"), button -> onClose()
        ).bounds(left + (width + 4) * 2, y, width, 20).build());
    }

    @Override
    public void tick() {
        // The old value is saved before advancing so render can interpolate across this tick.
        previousPlayhead = playhead;
        if (playing && playhead < duration()) {
            playhead++;
            if (playhead == duration()) {
                // Playback stops exactly at the end so the play button becomes a restart.
                playing = false;
            }
        }
        // play stays null until init has run.
        if (play != null) {
            play.setMessage(Component.translatable(
                playing ? "preview.epoch.pause" : "preview.epoch.play"
            ));
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_RIGHT) {
            // Left and Right move one stage and pause. setStage clamps, so pressing past the first
            // or last stage keeps the same stage.
            setStage(stage() + (key == GLFW.GLFW_KEY_LEFT ? -1 : 1));
            playing = false;
            return true;
        }
        if (key == GLFW.GLFW_KEY_SPACE) {
            togglePlay();
            return true;
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Same track row as drawn in render; the click target spans 4 px above it to 5 px below.
        int track = height - 33;
        if (button == 0 && mouseX >= 24 && mouseX <= width - 24 && mouseY >= track - 4 && mouseY <= track + 5) {
            // Maps x along the 24..width-24 track to a tick. For example, with width 448, a click
            // at x = 224 gives 200 / 400, which is half of duration().
            seekTo((int) ((mouseX - 24) / (width - 48) * duration()));
            playing = false;
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private boolean overScene(double mouseX, double mouseY) {
        // The scene area for drag and scroll, close to the scissor box set in renderScene.
        return mouseX > 12 && mouseX < width - 12 && mouseY > 42 && mouseY < height - 76;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (button == 0 && overScene(mouseX, mouseY)) {
            yaw += (float) deltaX * 0.6F;
            // Pitch is clamped to ±70 so the view cannot flip over; yaw is unbounded.
            pitch = Mth.clamp(pitch + (float) deltaY * 0.4F, -70.0F, 70.0F);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (overScene(mouseX, mouseY)) {
            // Each scroll notch changes zoom by 0.1, kept between 0.45 and 2.0.
            zoom = Mth.clamp(zoom + (float) scrollY * 0.1F, 0.45F, 2.0F);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        float tick = Mth.lerp(partialTick, previousPlayhead, playhead);
        graphics.fillGradient(0, 0, width, height, 0xFF353535, 0xFF171717);
        renderScene(graphics, tick);
        graphics.drawString(font, title, 20, 16, 0xffffff, true);

        Component status = Component.literal((stage() + 1) + " / " + durations.length);
        graphics.drawString(font, status, width - 20 - font.width(status), 16, 0xaaaaaa, true);

        List<FormattedCharSequence> lines = font.split(
            Component.translatable(topic.stepKey(stage()) + (height < 300 ? ".short" : "")),
            Math.min(520, width - 40)
        );
        // Starts the text high enough that the block of lines, each lineHeight + 3 tall, ends 47
        // px above the bottom.
        int y = height - 47 - lines.size() * (font.lineHeight + 3);
        for (FormattedCharSequence line : lines) {
            graphics.drawString(font, line, (width - font.width(line)) / 2, y, 0xffffff, true);
            y += font.lineHeight + 3;
        }

        int track = height - 33;
        graphics.fill(24, track, width - 24, track + 2, 0xff555555);
        // The bright fill covers the fraction tick / duration() of the track.
        graphics.fill(24, track, 24 + (int) ((width - 48) * tick / duration()), track + 2, 0xffdddddd);
        // Starting at 1 puts a marker at each boundary between stages but none at tick 0.
        for (int index = 1; index < durations.length; index++) {
            int x = 24 + (width - 48) * start(index) / duration();
            graphics.fill(x, track - 1, x + 1, track + 3, 0xff999999);
        }
        // Drawn last so the buttons sit above the scene and text.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    private float arrival(int step, int order, float tick) {
        // Ticks between successive parts of the same stage: 18, 12, 16 or 8 by stage for
        // WATERWHEEL, otherwise 7 in stage 0 and 3 after it.
        int delay = topic == StructurePreviewCatalog.Topic.WATERWHEEL
            ? (step == 0 ? 18 : step == 1 ? 12 : step == 2 ? 16 : 8)
            : step == 0 ? 7 : 3;
        // Each part takes 14 ticks to arrive, starting order * delay ticks after its stage starts.
        // For example, for WATERWHEEL stage 1, order 2 starts at 70 + 24 = 94 and lands at 108;
        // halfway through, the eased value is 0.875.
        float progress = (tick - start(step) - order * delay) / 14.0F;
        progress = Mth.clamp(progress, 0.0F, 1.0F);
        // Cubic ease-out so parts slow down as they settle into place.
        return 1.0F - (1.0F - progress) * (1.0F - progress) * (1.0F - progress);
    }

    private void renderScene(GuiGraphics graphics, float tick) {
        PoseStack pose = graphics.pose();
        // Pixels per block, the smaller of the width fit (12 blocks) and the height fit (7.5 or 11
        // blocks), times zoom. For example, with width 480, height 360 and WATERWHEEL, min(36, 32)
        // = 32.
        float scale = Math.min((width - 48) / 12.0F, (height - 120) / (topic == StructurePreviewCatalog.Topic.WATERWHEEL ? 7.5F : 11.0F)) * zoom;
        // Pending GUI drawing is flushed before the depth clear below so it is not affected.
        graphics.flush();
        graphics.enableScissor(12, 39, width - 12, height - 77);
        // 256 is the OpenGL depth-buffer bit, so only depth is cleared and the scene is not hidden
        // behind GUI depth values.
        RenderSystem.clear(256, Minecraft.ON_OSX);
        pose.pushPose();
        // Centres the scene between y 39 and height - 76, and pushes it forward in z.
        pose.translate(width / 2.0, (height - 76 + 39) / 2.0, 300.0);
        // Y is negated because GUI y grows downward while block y grows upward.
        pose.scale(scale, -scale, scale);
        pose.mulPose(Axis.XP.rotationDegrees(pitch));
        pose.mulPose(Axis.YP.rotationDegrees(yaw));
        pose.translate(-0.5, topic == StructurePreviewCatalog.Topic.WATERWHEEL ? -0.15 : -2.4, -0.5);
        Lighting.setupFor3DItems();
        RenderSystem.enableDepthTest();

        // Smooth-stone floor at y = -2: 11 by 5 blocks for WATERWHEEL, otherwise 9 by 9.
        int radius = topic == StructurePreviewCatalog.Topic.WATERWHEEL ? 5 : 4;
        int depth = topic == StructurePreviewCatalog.Topic.WATERWHEEL ? 2 : 4;
        for (int x = -radius; x <= radius; x++) {
            for (int z = -depth; z <= depth; z++) {
                block(graphics, new BlockPos(x, -2, z), Blocks.SMOOTH_STONE.defaultBlockState(), 0.0F);
            }
        }
        if (topic == StructurePreviewCatalog.Topic.WATERWHEEL) {
            block(graphics, new BlockPos(-3, -1, 0), Blocks.SMOOTH_STONE.defaultBlockState(), 0.0F);
            block(graphics, new BlockPos(3, -1, 0), Blocks.SMOOTH_STONE.defaultBlockState(), 0.0F);
        }

        // Counts parts per stage in scene-list order, giving each part its stagger order; every
        // part.stage() must be below durations.length.
        int[] counts = new int[durations.length];
        int shaft = 0;
        for (StructurePreviewCatalog.Part part : scene) {
            int order = counts[part.stage()]++;
            float appearance = arrival(part.stage(), order, tick);
            // Illustration parts are never drawn as blocks. Only those at y = 1 get water,
            // starting (x + 2) * 8 ticks after stage index 3 begins and filling over 40 ticks, so
            // x = 0 starts 16 ticks in.
            if (part.illustration()) {
                if (part.pos().getY() == 1 && tick > start(3)) {
                    float fill = Mth.clamp((tick - start(3) - (part.pos().getX() + 2) * 8) / 40.0F, 0.0F, 1.0F);
                    if (fill > 0.0F) {
                        water(graphics, part.pos(), fill, tick);
                    }
                }
                continue;
            }
            if (appearance <= 0.0F) {
                continue;
            }
            BlockState state = part.state();
            boolean wheel = state.getBlock() instanceof WaterwheelShaftBlock;
            // Wheel blades use stage 2 timing and their own counter, so they are staggered among
            // visible shafts no matter which stage the shaft block itself is in.
            float bladeArrival = wheel ? arrival(2, shaft++, tick) : 0.0F;
            // For topics other than WATERWHEEL, blocks switch to the formed state 35 ticks into
            // stage index 3.
            if (topic != StructurePreviewCatalog.Topic.WATERWHEEL && tick > start(3) + 35) {
                state = formed(state);
            }
            if (wheel) {
                // The block model shows a wheel only once the separately drawn blades have begun
                // to arrive.
                state = state.setValue(WaterwheelShaftBlock.WHEEL, bladeArrival > 0.0F);
            }
            // The lift starts at 1.4 blocks and reaches 0 when appearance hits 1.
            block(graphics, part.pos(), state, (1.0F - appearance) * 1.4F);
            if (wheel && bladeArrival > 0.0F) {
                pose.pushPose();
                // Blades drop from 1.2 blocks above the shaft as bladeArrival rises.
                pose.translate(part.pos().getX(), part.pos().getY() + (1.0F - bladeArrival) * 1.2, part.pos().getZ());
                // Spin grows by 7.5 per tick after stage index 3 starts, plus up to 75 more while
                // the blades settle.
                float spin = Math.max(0.0F, tick - start(3)) * 7.5F + (1.0F - bladeArrival) * 75.0F;
                WaterwheelShaftRenderer.renderWheel(
                    part.state().getValue(WaterwheelShaftBlock.AXIS),
                    spin,
                    pose,
                    graphics.bufferSource(),
                    LightTexture.FULL_BRIGHT,
                    OverlayTexture.NO_OVERLAY,
                    minecraft.level
                );
                pose.popPose();
            }
        }

        // Buffered geometry is flushed while the scissor is still on, so it is clipped to the
        // scene area.
        graphics.bufferSource().endBatch();
        pose.popPose();
        graphics.disableScissor();
        // Restores GUI lighting and depth state for the widgets drawn afterwards.
        Lighting.setupForFlatItems();
        RenderSystem.disableDepthTest();
    }

    /**
     * Sets the first boolean property named "formed" to true; states without such a property are
     * returned unchanged.
     */
    private BlockState formed(BlockState state) {
        for (Property<?> property : state.getProperties()) {
            if (property instanceof BooleanProperty flag && flag.getName().equals("formed")) {
                return state.setValue(flag, true);
            }
        }
        return state;
    }

    private void block(GuiGraphics graphics, BlockPos pos, BlockState state, float lift) {
        graphics.pose().pushPose();
        graphics.pose().translate(pos.getX(), pos.getY() + lift, pos.getZ());
        minecraft.getBlockRenderer().renderSingleBlock(
            state,
            graphics.pose(),
            graphics.bufferSource(),
            LightTexture.FULL_BRIGHT,
            OverlayTexture.NO_OVERLAY
        );
        graphics.pose().popPose();
    }

    /**
     * Draws a translucent water column hanging down from the top of pos, with four side faces, a
     * top face and moving streaks.
     */
    private void water(GuiGraphics graphics, BlockPos pos, float fill, float tick) {
        PoseStack pose = graphics.pose();
        pose.pushPose();
        pose.translate(pos.getX(), pos.getY(), pos.getZ());
        TextureAtlasSprite sprite = minecraft.getTextureAtlas(TextureAtlas.LOCATION_BLOCKS)
            .apply(ResourceLocation.withDefaultNamespace("block/water_flow"));
        VertexConsumer vertices = graphics.bufferSource().getBuffer(RenderType.translucent());
        // The top stays at y = 1 and the bottom moves down as fill grows: fill 0 gives 1.0, and
        // fill 1 gives -1.85, a 2.85-block column.
        float surface = 1.0F - 2.85F * fill;
        int color = 0xA03F76E4;
        quad(pose, vertices, sprite, 0.04F, surface, 0.94F, 0.96F, surface, 0.94F, 0.96F, 1.0F, 0.94F, 0.04F, 1.0F, 0.94F, 0, 0, 1, color);
        quad(pose, vertices, sprite, 0.96F, surface, 0.06F, 0.04F, surface, 0.06F, 0.04F, 1.0F, 0.06F, 0.96F, 1.0F, 0.06F, 0, 0, -1, color);
        quad(pose, vertices, sprite, 0.96F, surface, 0.94F, 0.96F, surface, 0.06F, 0.96F, 1.0F, 0.06F, 0.96F, 1.0F, 0.94F, 1, 0, 0, color);
        quad(pose, vertices, sprite, 0.04F, surface, 0.06F, 0.04F, surface, 0.94F, 0.04F, 1.0F, 0.94F, 0.04F, 1.0F, 0.06F, -1, 0, 0, color);
        quad(pose, vertices, sprite, 0.04F, 1.0F, 0.94F, 0.96F, 1.0F, 0.94F, 0.96F, 1.0F, 0.06F, 0.04F, 1.0F, 0.06F, 0, 1, 0, color);
        // Small falling streaks on the front face, skipped once they drop below the water column.
        for (int index = 0; index < 4; index++) {
            // Each streak moves down 0.065 per tick and wraps every 2.85 blocks; the four streaks
            // are offset by 0.71.
            float y = 1.0F - (tick * 0.065F + index * 0.71F) % 2.85F;
            if (y >= surface) {
                // Streaks start at x = 0.2 and are spaced 0.19 apart, each 0.045 wide and 0.14
                // tall.
                float x = 0.2F + index * 0.19F;
                quad(pose, vertices, sprite, x, y, 0.945F, x + 0.045F, y, 0.945F, x + 0.045F, y + 0.14F, 0.945F, x, y + 0.14F, 0.945F, 0, 0, 1, 0xB0BFDFFF);
            }
        }
        pose.popPose();
    }

    /**
     * Emits four corners a, b, c, d, mapped to the sprite's UV corners in that order, with one
     * shared normal and colour.
     */
    private static void quad(PoseStack pose, VertexConsumer vertices, TextureAtlasSprite sprite,
        float ax, float ay, float az, float bx, float by, float bz,
        float cx, float cy, float cz, float dx, float dy, float dz,
        float nx, float ny, float nz, int color) {
        vertex(pose, vertices, ax, ay, az, sprite.getU0(), sprite.getV1(), nx, ny, nz, color);
        vertex(pose, vertices, bx, by, bz, sprite.getU1(), sprite.getV1(), nx, ny, nz, color);
        vertex(pose, vertices, cx, cy, cz, sprite.getU1(), sprite.getV0(), nx, ny, nz, color);
        vertex(pose, vertices, dx, dy, dz, sprite.getU0(), sprite.getV0(), nx, ny, nz, color);
    }

    private static void vertex(PoseStack pose, VertexConsumer vertices, float x, float y, float z,
        float u, float v, float nx, float ny, float nz, int color) {
        // Every vertex is drawn fully lit and without the overlay tint.
        vertices.addVertex(pose.last().pose(), x, y, z)
            .setColor(color)
            .setUv(u, v)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(LightTexture.FULL_BRIGHT)
            .setNormal(pose.last(), nx, ny, nz);
    }
}
