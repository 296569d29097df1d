/*
 * Declares the mod's three key bindings: skill wheel, cast skill and structure preview. Each
 * client tick, while the player is transformed, the nested handler opens the skill selector screen
 * when the wheel key is held and sends a cast request for the selected skill for every queued cast
 * press. register must be called with the key-mapping registration event for the bindings to
 * appear in the controls menu.
 */
package com.dralaro.client;

import com.dralaro.client.gui.SkillSelectorScreen;
import com.dralaro.network.CastSkillPayload;
import com.dralaro.registry.ModAttachments;
import com.dralaro.transformation.TransformationData;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * 键位映射
 */
public class ModKeyMappings {
    public static final String KEY_CATEGORY = "key.categories.epoch";

    // 技能轮盘键（默认 Tab）
    public static final KeyMapping KEY_SKILL_WHEEL = new KeyMapping(
            "key.epoch.skill_wheel",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_TAB,
            KEY_CATEGORY
    );

    // 技能施放键（默认 R）
    public static final KeyMapping KEY_CAST_SKILL = new KeyMapping(
            "key.epoch.cast_skill",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_R,
            KEY_CATEGORY
    );

    /**
     * The structure preview field is declared below this method. It is already initialised when
     * the method runs, because static fields are set when the class loads.
     */
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(KEY_STRUCTURE_PREVIEW);
        event.register(KEY_SKILL_WHEEL);
        event.register(KEY_CAST_SKILL);
    }

    /**
     * The GUI conflict context makes this key active only inside screens, so its default of W does
     * not clash with the in-game movement key.
     */
    public static final KeyMapping KEY_STRUCTURE_PREVIEW = new KeyMapping(
            "key.epoch.structure_preview",
            KeyConflictContext.GUI,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_W,
            KEY_CATEGORY
    );

    @EventBusSubscriber(modid = "epoch", value = Dist.CLIENT)
    public static class KeyHandler {
        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            Minecraft mc = Minecraft.getInstance();
            Player player = mc.player;
            if (player == null) return;

            TransformationData data = player.getData(ModAttachments.TRANSFORMATION_DATA);
            // A missing attachment counts as not transformed.
            if (data == null || !data.isTransformed()) {
                // 未变身时不处理技能键，排队的按键也一并丢弃
                while (KEY_CAST_SKILL.consumeClick()) {
                }
                return;
            }

            // 按住 Tab 打开技能轮盘
            if (KEY_SKILL_WHEEL.isDown() && mc.screen == null) {
                mc.setScreen(new SkillSelectorScreen());
            }

            // 单击 R 释放当前选中技能
            while (KEY_CAST_SKILL.consumeClick()) {
                PacketDistributor.sendToServer(new CastSkillPayload(data.getSelectedSkill()));
            }
        }
    }
}
