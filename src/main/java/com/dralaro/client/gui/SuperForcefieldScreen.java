/*
 * Client screen for a forcefield block's container menu. It builds widgets for rule configuration,
 * a radius slider, a two-digit radius input, step buttons, a boundary preview and two toggles, and
 * draws energy statistics. Every radius change goes through commitRadius, which clamps the value,
 * previews it locally and sends it to the server. containerTick reads the menu's radius back each
 * tick to resync the slider and input, and it rewrites the toggle labels from menu state. The
 * rebuilding flag mutes slider callbacks during widget creation, and radiusDragging routes mouse
 * drags to the slider.
 */
package com.dralaro.client.gui;

import com.dralaro.blockentity.SuperForcefieldBlockEntity;
import com.dralaro.client.ForcefieldVisuals;
import com.dralaro.gui.SuperForcefieldMenu;
import com.dralaro.network.OpenForcefieldConfigPacket;
import com.dralaro.network.SetForcefieldRadiusPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.network.PacketDistributor;

public class SuperForcefieldScreen extends AbstractContainerScreen<SuperForcefieldMenu> {
    private RadiusSlider slider;
    private EditBox radiusInput;
    /**
     * While true, RadiusSlider.applyValue does nothing; it is set only for the span of rebuild.
     */
    private boolean rebuilding;
    /**
     * Last menu radius this screen has seen; containerTick compares it with menu.getRadius() to
     * notice radius changes arriving from the menu.
     */
    private int syncedRadius;
    /**
     * Set when a left click lands on the slider and cleared on left release; while set, drags go
     * straight to the slider and containerTick previews every tick.
     */
    private boolean radiusDragging;

    public SuperForcefieldScreen(SuperForcefieldMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The panel size is used by super.init to center leftPos and topPos.
        imageWidth = 300;
        imageHeight = 236;
    }

    /**
     * super.init must run first because rebuild offsets every widget by leftPos and topPos.
     */
    @Override
    protected void init() { super.init(); rebuild(); }

    /**
     * Positions are relative to the panel's top-left corner; this overload uses a fixed height of
     * 20.
     */
    private void button(String label, int x, int y, int w, Runnable action) {
        addRenderableWidget(Button.builder(Component.literal(label), b -> action.run()).bounds(leftPos + x, topPos + y, w, 20).build());
    }

    private void button(String label, int x, int y, int w, int h, Runnable action) {
        addRenderableWidget(Button.builder(Component.literal(label), b -> action.run()).bounds(leftPos + x, topPos + y, w, h).build());
    }

    /**
     * Sends a menu button click with this id to the server; this screen uses id 0 for the shield
     * toggle and 10 for auto restart.
     */
    private void sendButton(int id) { minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id); }

    /**
     * Recreates every widget from current menu state; clearWidgets first, so repeated calls never
     * stack duplicate widgets.
     */
    private void rebuild() {
        rebuilding = true;
        // Recorded before the widgets are built so the next containerTick does not resync the
        // radius again needlessly.
        syncedRadius = menu.getRadius();
        clearWidgets();
        button("规则配置", 10, 23, 144, () -> PacketDistributor.sendToServer(new OpenForcefieldConfigPacket(menu.getBlockEntity().getBlockPos())));
        slider = addRenderableWidget(new RadiusSlider(leftPos + 10, topPos + 51, 144, 20));
        radiusInput = new EditBox(font, leftPos + 10, topPos + 77, 50, 20, Component.literal("半径"));
        radiusInput.setMaxLength(2);
        // The filter rejects non-digits but allows an empty string, which the apply button then
        // handles.
        radiusInput.setFilter(t -> t.matches("[0-9]{0,2}"));
        radiusInput.setValue(Integer.toString(menu.getRadius()));
        addRenderableWidget(radiusInput);
        // Steps start from the menu's radius, not from the typed text; commitRadius clamps the
        // result, so -1 at the minimum stays at the minimum.
        button("−1", 64, 77, 26, () -> commitRadius(menu.getRadius() - 1));
        button("+1", 92, 77, 26, () -> commitRadius(menu.getRadius() + 1));
        button("应用", 120, 77, 34, () -> {
            // An empty input throws here, and the handler restores the menu's radius into the box.
            try { commitRadius(Integer.parseInt(radiusInput.getValue())); }
            catch (NumberFormatException ignored) { radiusInput.setValue(Integer.toString(menu.getRadius())); }
        });
        button("预览边界", 10, 109, 144, 16, () -> ForcefieldVisuals.preview(menu.getBlockEntity().getBlockPos(), menu.getRadius()));
        // This label only reflects state at build time; containerTick rewrites it each tick.
        button(menu.isEnabled() ? "关闭护盾" : "开启护盾", 10, 127, 144, 16, () -> sendButton(0));
        button(menu.isAutoRestart() ? "自动重启：开" : "自动重启：关", 168, 127, 122, 16, () -> sendButton(10));
        rebuilding = false;
    }

    /**
     * Clamps to [MIN_RADIUS, maxRadius] (with a maximum of 32, an input of 99 becomes 32),
     * previews it, sends it to the server and writes it back into the input. radiusInput is null
     * only before the first rebuild.
     */
    public void commitRadius(int radius) {
        radius = Math.clamp(radius, SuperForcefieldBlockEntity.MIN_RADIUS, menu.getMaxRadius());
        ForcefieldVisuals.preview(menu.getBlockEntity().getBlockPos(), radius);
        PacketDistributor.sendToServer(new SetForcefieldRadiusPacket(menu.getBlockEntity().getBlockPos(), radius));
        if (radiusInput != null) radiusInput.setValue(Integer.toString(radius));
    }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        // A left click on the slider is handled here instead of by super, so that the drag flag
        // and focus are set together.
        if (button == 0 && slider != null && slider.isMouseOver(x, y)) {
            radiusDragging = true;
            setFocused(slider);
            return slider.mouseClicked(x, y, button);
        }
        return super.mouseClicked(x, y, button);
    }

    @Override
    public boolean mouseDragged(double x, double y, int button, double dx, double dy) {
        // radiusDragging is only set when slider is non-null, so drags reach the slider even after
        // the cursor leaves it.
        if (radiusDragging && button == 0) return slider.mouseDragged(x, y, button, dx, dy);
        return super.mouseDragged(x, y, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double x, double y, int button) {
        // Ending the drag forwards the release to the slider, whose onRelease commits the final
        // radius.
        if (radiusDragging && button == 0) {
            radiusDragging = false;
            return slider.mouseReleased(x, y, button);
        }
        return super.mouseReleased(x, y, button);
    }

    /**
     * Maps its value in [0,1] linearly onto [MIN_RADIUS, maxRadius]; Math.max(1D, …) keeps the
     * divisor at least 1 when both ends are equal. With a range of 4 to 20, radius 12 gives 0.5.
     */
    private final class RadiusSlider extends AbstractSliderButton {
        RadiusSlider(int x, int y, int w, int h) {
            super(x, y, w, h, Component.empty(), (menu.getRadius() - SuperForcefieldBlockEntity.MIN_RADIUS) / Math.max(1D, menu.getMaxRadius() - SuperForcefieldBlockEntity.MIN_RADIUS));
            updateMessage();
        }

        /**
         * Assigns the value field directly, so applyValue is not triggered and nothing is
         * previewed or sent; only the label is refreshed.
         */
        void sync(int radius) { value = (radius - SuperForcefieldBlockEntity.MIN_RADIUS) / Math.max(1D, menu.getMaxRadius() - SuperForcefieldBlockEntity.MIN_RADIUS); updateMessage(); }
        /**
         * Rounds to the nearest block: with a range of 4 to 20, a value of 0.53 gives 4 + 8.48 =
         * 12.48, which rounds to 12.
         */
        private int radius() { return (int) Math.round(SuperForcefieldBlockEntity.MIN_RADIUS + value * (menu.getMaxRadius() - SuperForcefieldBlockEntity.MIN_RADIUS)); }

        @Override
        protected void updateMessage() { setMessage(Component.literal("半径：" + radius() + " 格")); }

        @Override
        protected void applyValue() {
            // Runs as the slider moves and updates the preview and input live; the server is only
            // told on release or on a handled key.
            if (!rebuilding) {
                ForcefieldVisuals.preview(menu.getBlockEntity().getBlockPos(), radius());
                radiusInput.setValue(Integer.toString(radius()));
            }
        }

        @Override
        public void onRelease(double x, double y) {
            super.onRelease(x, y);
            commitRadius(radius());
        }

        @Override
        public boolean keyPressed(int key, int scan, int modifiers) {
            boolean handled = super.keyPressed(key, scan, modifiers);
            // Each handled key press, such as an arrow step, sends its own radius packet.
            if (handled) commitRadius(radius());
            return handled;
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        if (radiusDragging) ForcefieldVisuals.preview(menu.getBlockEntity().getBlockPos(), slider.radius());
        // Radius changes that arrive from the menu move the slider, but the input is only
        // overwritten when it is not focused, so typing is not clobbered.
        if (menu.getRadius() != syncedRadius) {
            syncedRadius = menu.getRadius();
            if (slider != null) {
                slider.sync(syncedRadius);
                if (!radiusInput.isFocused()) radiusInput.setValue(Integer.toString(syncedRadius));
            }
        }
        // The toggles are found by their current text, so these strings must match exactly the
        // labels set in rebuild.
        for (Renderable widget : renderables) {
            if (widget instanceof Button b) {
                String label = b.getMessage().getString();
                if (label.equals("开启护盾") || label.equals("关闭护盾")) {
                    b.setMessage(Component.literal(menu.isEnabled() ? "关闭护盾" : "开启护盾"));
                }
                if (label.startsWith("自动重启")) b.setMessage(Component.literal(menu.isAutoRestart() ? "自动重启：开" : "自动重启：关"));
            }
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // A flat gray panel with a white top line, plus an 18×18 dark frame around each 16×16
        // slot.
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        graphics.fill(leftPos + 2, topPos + 2, leftPos + imageWidth - 2, topPos + 3, 0xFFFFFFFF);
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x; int y = topPos + slot.y;
            graphics.fill(x - 1, y - 1, x + 17, y + 17, 0xFF777777);
            graphics.fill(x, y, x + 16, y + 16, 0xFF8B8B8B);
        }
    }

    private void text(GuiGraphics graphics, String value, int x, int y, int color) {
        graphics.drawString(font, value, x, y, color, false);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        text(graphics, "超级力场", 10, 8, 0x404040);
        String[] states = {"手动关闭", "运行中", "供电不足", "等待自动重启"};
        // The run state indexes the array after being clamped to 0..3; only state 1 gets the teal
        // color.
        text(graphics, states[Math.clamp(menu.getRunState(), 0, 3)], 145, 8, menu.getRunState() == 1 ? 0x157C72 : 0x884444);

        long energy = menu.getStoredEnergy();
        long input = menu.getInputRate();
        long output = menu.getOutputRate();
        // A positive value means stored energy is draining.
        long net = output - input;
        DeviceUi.text(graphics, font, "储能 " + DeviceUi.energy(energy) + " FE", 168, 51, 122, 0x404040);
        // The bar width is proportional to the fill, so half of MAX_ENERGY gives 61 of 122 px; the
        // coordinates are relative to the panel.
        int filled = (int) (122D * energy / SuperForcefieldBlockEntity.MAX_ENERGY);
        graphics.fill(168, 62, 290, 66, 0xFF777777);
        graphics.fill(168, 62, 168 + filled, 66, 0xFF29A8BC);
        DeviceUi.text(graphics, font, "输入 " + DeviceUi.energy(input) + " FE/t", 168, 71, 122, 0x404040);
        DeviceUi.text(graphics, font, "消耗 " + DeviceUi.energy(output) + " FE/t", 168, 83, 122, 0x404040);
        DeviceUi.text(graphics, font, "净消耗 " + (net < 0 ? "−" : "") + DeviceUi.energy(Math.abs(net)) + " FE/t", 168, 95, 122, 0x404040);
        // Seconds = energy / net FE per tick / 20 ticks, truncated: 1,000,000 FE at a net of 500
        // FE/t gives 100 s. This only runs when net > 0.
        DeviceUi.text(graphics, font, net > 0 ? "预计续航 " + (energy / net / 20L) + " 秒" : "无净流出 / 供电充足", 168, 109, 122, 0x246B97);
        int preview = menu.getRadius();
        if (radiusInput != null) {
            // The idle cost previews the typed radius, clamped, and falls back to the menu's
            // radius when the box does not hold a number.
            try { preview = Math.clamp(Integer.parseInt(radiusInput.getValue()), SuperForcefieldBlockEntity.MIN_RADIUS, menu.getMaxRadius()); } catch (NumberFormatException ignored) {}
        }
        DeviceUi.text(graphics, font, "维持 " + DeviceUi.energy(SuperForcefieldBlockEntity.calculateIdleCost(preview)) + " FE/t", 10, 99, 144, 0x246B97);

        text(graphics, playerInventoryTitle.getString(), 68, 144, 0x404040);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }
}
