package com.dralaro;

import example.EpochExample;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Starts every test from the mod as the example loads it: a server level, a client level and a
 * player on each side. Each test builds in its own area of the shared level.
 */
public abstract class ModTestBase {
    private static final AtomicInteger AREAS = new AtomicInteger();

    protected static final EpochExample.Loaded MOD = EpochExample.load();

    protected static ServerLevel level() {
        return MOD.serverLevel();
    }

    protected static ServerPlayer player() {
        return MOD.serverPlayer();
    }

    protected static LocalPlayer clientPlayer() {
        return MOD.clientPlayer();
    }

    /** A fresh corner of the level, 256 blocks from any other test's. */
    protected static BlockPos area() {
        return new BlockPos(AREAS.incrementAndGet() * 256, 64, 0);
    }

    /** The text a screen draws in one frame, the mouse away from every tooltip. */
    protected static List<String> drawnText(Screen screen) {
        GuiGraphics graphics = new GuiGraphics(Minecraft.getInstance(), new MultiBufferSource.BufferSource());
        screen.render(graphics, 0, 0, 0.0F);
        return graphics.drawnText;
    }

    /** Runs the server level's tick, which ticks block entities and entities. */
    protected static void tick(int times) {
        for (int i = 0; i < times; i++) level().tick();
    }
}
