/*
 * Shows a multiblock waterwheel generator's status from values synced through its menu: stored
 * energy against capacity, the generation rate, the output, the wheel and active counts, and
 * whether the structure is formed. renderBg draws the panel, an item icon, a recessed energy meter
 * and a coloured status square. renderLabels writes the text into horizontal bands, and render
 * adds a tooltip when the mouse is over one of those same bands. A button at the bottom opens a
 * structure preview and passes this screen so the preview can return to it.
 */
package com.dralaro.client.gui;

import com.dralaro.gui.WaterwheelGeneratorMenu;
import com.dralaro.registry.ModItems;
import com.dralaro.structure.StructurePreviewCatalog;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class WaterwheelGeneratorScreen extends AbstractContainerScreen<WaterwheelGeneratorMenu> {
	private static final int TEXT = 0x404040;

	public WaterwheelGeneratorScreen(WaterwheelGeneratorMenu menu, Inventory inv, Component title) {
		super(menu, inv, title);
		// The size must be set in the constructor, because the base class's init centres the panel
		// from imageWidth and imageHeight to compute leftPos and topPos.
		this.imageWidth = 176;
		this.imageHeight = 172;
	}

	@Override
	protected void init() {
		super.init();
		// The button sits at y 144, below the last text row at 125.
		addRenderableWidget(Button.builder(Component.translatable("preview.epoch.open"),
				b -> minecraft.setScreen(new StructurePreviewScreen(StructurePreviewCatalog.Topic.WATERWHEEL, this)))
				.bounds(leftPos + 8, topPos + 144, 160, 20).build());
	}

	@Override
	protected void renderBg(GuiGraphics g, float partial, int mx, int my) {
		DeviceUi.panel(g, leftPos, topPos, imageWidth, imageHeight, 0xFFC6C6C6, false);
		g.renderItem(ModItems.WATER_WHEEL.toStack(), leftPos + 148, topPos + 5);

		// Power: bordered recessed meter.
		int x = leftPos + 8;
		int y = topPos + 67;
		DeviceUi.panel(g, x, y, 160, 12, 0xFF8B8B8B, true);
		// Dividing by at least 1 avoids a division by zero when capacity is 0; the clamp keeps an
		// overfull reading at a full bar. For example, 500 of 2000 FE gives 0.25.
		double fraction = Math.clamp((double) menu.value(0) / Math.max(1, menu.value(1)), 0.0, 1.0);
		// The usable width is 156 px inside the 2 px border on each side of the 160 px meter, so
		// 0.25 fills 39 px.
		int fill = (int) (156 * fraction);
		if (fill > 0) {
			g.fill(x + 2, y + 2, x + 2 + fill, y + 10, 0xFF3F86C8);
			// A light top row and a dark bottom row give the bar its shading.
			g.fill(x + 2, y + 2, x + 2 + fill, y + 3, 0xFF78BEEF);
			g.fill(x + 2, y + 9, x + 2 + fill, y + 10, 0xFF22517C);
		}
		// Green means formed and red means incomplete.
		int indicator = menu.formed() ? 0xFF4C8B36 : 0xFF9B3D30;
		g.fill(leftPos + 8, topPos + 24, leftPos + 14, topPos + 30, 0xFF373737);
		g.fill(leftPos + 9, topPos + 25, leftPos + 13, topPos + 29, indicator);
	}

	@Override
	protected void renderLabels(GuiGraphics g, int mx, int my) {
		// Label coordinates are relative to the panel. A width of 134 stops the title before the
		// item icon at x 148.
		DeviceUi.text(g, font, title.getString(), 8, 7, 134, TEXT);
		DeviceUi.text(g, font, Component.translatable(menu.formed() ? "waterwheel.epoch.formed"
				: "waterwheel.epoch.incomplete").getString(), 20, 23, 148, TEXT);
		DeviceUi.text(g, font, Component.translatable("waterwheel.epoch.energy_label").getString(), 8, 40, 160, TEXT);
		DeviceUi.text(g, font, DeviceUi.energy(menu.value(0)) + " / "
				+ DeviceUi.energy(menu.value(1)) + " FE", 8, 53, 160, TEXT);
		row(g, "waterwheel.epoch.wheels_label", Integer.toString(menu.wheels()), 86);
		row(g, "waterwheel.epoch.active_label", Integer.toString(menu.active()), 99);
		row(g, "waterwheel.epoch.rate_label", DeviceUi.energy(menu.value(2)) + " FE/t", 112);
		row(g, "waterwheel.epoch.output_label", DeviceUi.energy(menu.value(3)) + " FE/t", 125);
	}

	private void row(GuiGraphics g, String key, String value, int y) {
		DeviceUi.text(g, font, Component.translatable(key).getString(), 8, y, 82, TEXT);
		// Values wider than 74 px are cut to 68 px plus an ellipsis, then right-aligned to end at
		// x 168. This keeps them clear of the 82 px label that starts at x 8.
		String drawn = font.width(value) <= 74 ? value : font.plainSubstrByWidth(value, 68) + "…";
		g.drawString(font, drawn, 168 - font.width(drawn), y, TEXT, false);
	}

	@Override
	public void render(GuiGraphics g, int mx, int my, float partial) {
		super.render(g, mx, my, partial);
		int x = mx - leftPos;
		int y = my - topPos;
		// Tooltips only appear within the 8 to 168 column. The energy band spans 40 to 79, which
		// covers its label, the numbers and the meter at 67 to 79; the other bands match the
		// status text, the two count rows together, the rate row and the output row.
		if (x < 8 || x >= 168) return;
		if (y >= 40 && y < 79)
			g.renderTooltip(font, Component.translatable("waterwheel.epoch.energy", menu.value(0),
					menu.value(1)), mx, my);
		else if (y >= 23 && y < 33)
			g.renderTooltip(font, Component.translatable(menu.formed() ? "waterwheel.epoch.formed"
					: "waterwheel.epoch.incomplete"), mx, my);
		else if (y >= 86 && y < 108)
			g.renderTooltip(font, Component.translatable("waterwheel.epoch.wheels", menu.wheels(),
					menu.active()), mx, my);
		else if (y >= 112 && y < 122)
			g.renderTooltip(font, Component.translatable("waterwheel.epoch.rate", menu.value(2)), mx, my);
		else if (y >= 125 && y < 135)
			g.renderTooltip(font, Component.translatable("waterwheel.epoch.output", menu.value(3)), mx, my);
	}
}
