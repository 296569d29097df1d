/*
 * Runs a hand-drawn configuration panel for a forcefield block, with target-type toggles, a player
 * whitelist tab, an entity-type whitelist tab and a tab of protection rules. Every render pass
 * clears and refills the click-area lists, and the mouse handlers hit-test against the rectangles
 * recorded by the most recent frame. So a click is only acted on after at least one render has
 * placed its area. Each edit changes the local config object, then sendConfigUpdate copies the
 * three target flags into it, serializes the whole config to NBT and sends it to the server with
 * the block position. Status messages are counted down in tick, and the player list is a derived
 * view rebuilt by refreshPlayerEntries.
 */
package com.dralaro.client.gui;

import com.dralaro.blockentity.ForcefieldConfig;
import com.dralaro.network.ForcefieldConfigUpdatePacket;

import java.util.Comparator;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

public class ForcefieldConfigScreen extends Screen {
    
    /**
     * Panel size in GUI pixels; the panel is re-centred from these on every frame.
     */
    private static final int PANEL_WIDTH = 216;
    private static final int PANEL_HEIGHT = 230;
    /**
     * Each list row is 14 px tall, so the visible list area is 7 * 14 = 98 px high.
     */
    private static final int LIST_VISIBLE_ROWS = 7;

    /**
     * Vanilla skins used only to draw a face on each target button; their texture sizes are passed
     * to drawHead separately.
     */
    private static final ResourceLocation ZOMBIE_SKIN =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/zombie/zombie.png");
    private static final ResourceLocation PIG_SKIN =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/pig/pig.png");
    private static final ResourceLocation STEVE_SKIN =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png");

    private final BlockPos forcefieldPos;
    /**
     * Null when the constructor received something that is not a ForcefieldConfig; nearly every
     * action then returns early and the header shows the no-config label.
     */
    private final ForcefieldConfig config;
    /**
     * Captured from whatever screen is open at construction time, before this screen is set, so
     * onClose can return to it.
     */
    private final net.minecraft.client.gui.screens.Screen parent;

    /**
     * Local copies of the target flags; they reach the config only inside sendConfigUpdate, which
     * runs after every toggle.
     */
    private boolean targetHostile;
    private boolean targetNeutral;
    private boolean targetPlayers;
    private Tab activeTab = Tab.PLAYERS;
    /**
     * One text buffer shared by the Players and Entities tabs; switching tabs empties it so input
     * typed for one tab never reaches the other.
     */
    private String textInput = "";
    /**
     * Index of the first visible list row, kept between 0 and getMaxScroll().
     */
    private int scrollOffset;
    private long lastCursorBlink;
    private boolean cursorVisible = true;
    private String statusMsg = "";
    /**
     * Frames of lifetime are not used here; this counts ticks, set to 60 by showStatus and
     * decremented in tick.
     */
    private int statusMsgTicks;
    private boolean statusIsError;

    /**
     * Rebuilt from the config whenever the player whitelist changes; the owner row, when present,
     * is always at index 0.
     */
    private final java.util.List<WhitelistEntry> playerEntries = new java.util.ArrayList<>();
    // Click areas are stored as {x, y, width, height, id}
    private final java.util.List<int[]> targetButtonAreas = new java.util.ArrayList<>();
    /**
     * Each list is emptied by clearClickAreas at the start of render and refilled while drawing,
     * so it only ever holds the current frame's controls.
     */
    private final java.util.List<int[]> tabAreas = new java.util.ArrayList<>();
    private final java.util.List<int[]> actionButtonAreas = new java.util.ArrayList<>();
    private final java.util.List<int[]> removeButtonAreas = new java.util.ArrayList<>();
    private final java.util.List<int[]> ruleButtonAreas = new java.util.ArrayList<>();
    private final java.util.List<int[]> scrollButtonAreas = new java.util.ArrayList<>();
    /**
     * Null until the first render; contains treats a null area as a miss.
     */
    private int[] doneButtonArea;

    /**
     * Takes an untyped block entity and keeps it only if it implements ForcefieldConfig.
     */
    public ForcefieldConfigScreen(BlockPos pos, Object blockEntity) {
        super(Component.translatable("gui.epoch.forcefield_config.title"));
        this.parent = Minecraft.getInstance().screen;
        this.forcefieldPos = pos;
        // Pattern match keeps the cast and the null fallback in one expression.
        this.config = blockEntity instanceof ForcefieldConfig c ? c : null;
        this.targetHostile = this.config != null && this.config.isTargetHostile();
        this.targetNeutral = this.config != null && this.config.isTargetNeutral();
        this.targetPlayers = this.config != null && this.config.isTargetPlayers();
        // Builds the initial player rows so the first frame already has data to draw.
        refreshPlayerEntries();
    }

    @Override
    public void onClose() {
        // Returns to the parent only if it is the forcefield menu screen and the player's open
        // container is still that screen's menu; otherwise the default close runs.
        if (this.parent instanceof com.dralaro.client.gui.SuperForcefieldScreen
                && this.minecraft.player != null
                && this.minecraft.player.containerMenu
                == ((com.dralaro.client.gui.SuperForcefieldScreen) this.parent).getMenu()) {
            this.minecraft.setScreen(this.parent);
        } else {
            super.onClose();
        }
    }

    /**
     * Left empty because no vanilla widgets are used; every control is drawn and hit-tested by
     * hand.
     */
    @Override
    protected void init() {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Semi-transparent black fill dims the world behind the panel.
        graphics.fill(0, 0, this.width, this.height, 0x80000000);
        // Centres the panel, e.g. a 320 px wide screen gives x = (320 - 216) / 2 = 52.
        int x = (this.width - PANEL_WIDTH) / 2;
        int y = (this.height - PANEL_HEIGHT) / 2;
        // Must run before any drawing so rectangles from a previous tab cannot catch clicks on
        // this frame.
        clearClickAreas();
        drawDefaultBackground(graphics, x, y, PANEL_WIDTH, PANEL_HEIGHT);
        drawHeader(graphics, x, y);
        drawTargetButtons(graphics, x, y, mouseX, mouseY);
        drawTabs(graphics, x, y, mouseX, mouseY);
        if (this.activeTab == Tab.RULES) {
            drawRules(graphics, x, y, mouseX, mouseY);
        } else {
            drawWhitelistPage(graphics, x, y, mouseX, mouseY);
        }
        // Done button is 60 px wide, centred horizontally and placed 22 px above the panel bottom.
        int doneW = 60;
        int doneX = x + (PANEL_WIDTH - doneW) / 2;
        int doneY = y + PANEL_HEIGHT - 22;
        drawCustomButton(graphics, doneX, doneY, doneW, 16, Component.translatable("gui.ok").getString(), mouseX, mouseY);
        this.doneButtonArea = new int[]{doneX, doneY, doneW, 16};
        // Drawn last so tooltips sit above every other element.
        drawTargetTooltips(graphics, mouseX, mouseY);
    }

    private void drawHeader(GuiGraphics graphics, int x, int y) {
        String title = getTitle().getString();
        graphics.drawString(this.font, title, x + 10, y + 8, 0xFF404040, false);
        String owner;
        int ownerColor = 0xFF404040;
        if (this.config == null) {
            owner = Component.translatable("gui.epoch.forcefield_config.no_config").getString();
            ownerColor = 0xFFFF5555;
        } else if (this.config.getOwner() == null) {
            owner = Component.translatable("gui.epoch.forcefield_config.no_owner").getString();
            ownerColor = 0xFF888800;
        } else {
            owner = Component.translatable("gui.epoch.forcefield_config.owner_label", getOwnerDisplayName()).getString();
        }
        // The owner text may use 190 px minus the title width, never less than 40; a 100 px title
        // leaves 90 px.
        int allowed = 190 - this.font.width(title);
        owner = truncateToWidth(owner, Math.max(40, allowed));
        // Right-aligns the owner text so it ends 10 px from the panel edge.
        graphics.drawString(this.font, owner, x + PANEL_WIDTH - 10 - this.font.width(owner), y + 8, ownerColor, false);
        graphics.drawString(this.font, Component.translatable("gui.epoch.forcefield_config.allow_type").getString(), x + 10, y + 20, 0xFF404040, false);
    }

    private void drawTargetButtons(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        // Three 20 px buttons placed 24 px apart, leaving 4 px gaps.
        int buttonY = y + 30;
        drawTargetButton(graphics, x + 10, buttonY, ZOMBIE_SKIN, 64, 64, this.targetHostile, 0, mouseX, mouseY);
        // The pig skin is 64x32, unlike the 64x64 zombie and player skins, so its UV math needs
        // the smaller height.
        drawTargetButton(graphics, x + 34, buttonY, PIG_SKIN, 64, 32, this.targetNeutral, 1, mouseX, mouseY);
        drawTargetButton(graphics, x + 58, buttonY, STEVE_SKIN, 64, 64, this.targetPlayers, 2, mouseX, mouseY);
    }

    private void drawTargetButton(GuiGraphics graphics, int x, int y, ResourceLocation skin, int textureWidth, int textureHeight, boolean active, int id, int mouseX, int mouseY) {
        drawCustomButton(graphics, x, y, 20, 20, "", mouseX, mouseY);
        drawHead(graphics, skin, x + 4, y + 3, 12, textureWidth, textureHeight);
        // Bar under the face is green when that target type is enabled and red when disabled.
        graphics.fill(x + 2, y + 16, x + 18, y + 18, active ? 0xFF55FF55 : 0xFFFF5555);
        // The id (0 hostile, 1 neutral, 2 players) is what mouseClicked and drawTargetTooltips
        // switch on.
        this.targetButtonAreas.add(new int[]{x, y, 20, 20, id});
    }

    private void drawTabs(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        graphics.drawString(this.font, Component.translatable("gui.epoch.forcefield_config.management").getString(), x + 10, y + 57, 0xFF404040, false);
        // Three 40 px tabs with 3 px gaps start at x+78, 121 and 164; the last ends at x+204,
        // inside the 216 px panel.
        int tabX = x + 78;
        int tabY = y + 53;
        for (Tab tab : Tab.values()) {
            int width = 40;
            drawCustomButton(graphics, tabX, tabY, width, 15, Component.translatable(tab.translationKey).getString(), mouseX, mouseY);
            if (this.activeTab == tab) {
                graphics.fill(tabX + 2, tabY + 12, tabX + width - 2, tabY + 14, 0xFF55AAFF);
            }
            // Stores the ordinal, which mouseClicked maps back through Tab.values(), so the enum
            // order defines both layout and lookup.
            this.tabAreas.add(new int[]{tabX, tabY, width, 15, tab.ordinal()});
            tabX += width + 3;
        }
    }

    private void drawWhitelistPage(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        int inputX = x + 10;
        int inputY = y + 73;
        // Input is 116 px; the add button sits at +120 and the 46 px second button at +144, ending
        // at x+190.
        int inputW = 116;
        drawInput(graphics, inputX, inputY, inputW);
        int addX = inputX + inputW + 4;
        drawCustomButton(graphics, addX, inputY, 20, 14, "+", mouseX, mouseY);
        // Action id 0 always means add from the text input.
        this.actionButtonAreas.add(new int[]{addX, inputY, 20, 14, 0});
        int secondX = addX + 24;
        String secondLabel = activeTab == Tab.PLAYERS ? Component.translatable("gui.epoch.forcefield_config.button.clear").getString()
                : Component.translatable("gui.epoch.forcefield_config.button.nearby").getString();
        // Players tab clears the whitelist; entities tab adds the nearest non-player entity type
        drawCustomButton(graphics, secondX, inputY, 46, 14, secondLabel, mouseX, mouseY);
        // The second button's id depends on the tab: 1 clears the player list, 2 adds the nearest
        // mob type.
        this.actionButtonAreas.add(new int[]{secondX, inputY, 46, 14, activeTab == Tab.PLAYERS ? 1 : 2});
        // The status line only appears while a message is active; green for success, red for
        // errors.
        if (!this.statusMsg.isEmpty()) graphics.drawString(this.font, this.statusMsg, x + 10, y + 90, this.statusIsError ? 0xFFFF5555 : 0xFF228822, false);
        int listY = y + 103;
        // Background starts 2 px above the first row and is exactly tall enough for the visible
        // rows.
        drawIndentedPanel(graphics, x + 10, listY - 2, 196, LIST_VISIBLE_ROWS * 14);
        if (activeTab == Tab.PLAYERS) drawPlayerEntries(graphics, x, listY, mouseX, mouseY);
        else drawEntityEntries(graphics, x, listY, mouseX, mouseY);
        drawScrollButtons(graphics, x, listY, mouseX, mouseY);
    }

    private void drawInput(GuiGraphics graphics, int x, int y, int width) {
        graphics.fill(x, y, x + width, y + 14, 0xFFFFFFFF);
        graphics.hLine(x, x + width - 1, y, 0xFFA0A0A0);
        graphics.hLine(x, x + width - 1, y + 13, 0xFFA0A0A0);
        graphics.vLine(x, y, y + 13, 0xFFA0A0A0);
        graphics.vLine(x + width - 1, y, y + 13, 0xFFA0A0A0);
        String placeholder = activeTab == Tab.PLAYERS ? "gui.epoch.forcefield_config.input.player" : "gui.epoch.forcefield_config.input.entity";
        String shown = this.textInput.isEmpty() ? Component.translatable(placeholder).getString() : this.textInput;
        // 7 px covers the 3 px left text inset plus the border and a small right margin.
        shown = truncateToWidth(shown, width - 7);
        graphics.drawString(this.font, shown, x + 3, y + 3, this.textInput.isEmpty() ? 0xFF707070 : 0xFF000000, false);
        long now = System.currentTimeMillis();
        // Toggles on wall-clock time rather than per frame, so blink speed stays at 500 ms
        // whatever the frame rate.
        if (now - this.lastCursorBlink > 500) {
            this.cursorVisible = !this.cursorVisible;
            this.lastCursorBlink = now;
        }
        // No cursor while the placeholder is shown.
        if (this.cursorVisible && !this.textInput.isEmpty()) {
            // Clamped to the inner width because long input is shown truncated.
            int cursorX = x + 3 + Math.min(this.font.width(this.textInput), width - 7);
            graphics.fill(cursorX, y + 2, cursorX + 1, y + 12, 0xFF000000);
        }
    }

    private void drawPlayerEntries(GuiGraphics graphics, int x, int listY, int mouseX, int mouseY) {
        for (int i = 0; i < LIST_VISIBLE_ROWS; i++) {
            // Visible row i shows entry i + scrollOffset.
            int idx = i + this.scrollOffset;
            if (idx >= this.playerEntries.size()) break;
            WhitelistEntry entry = this.playerEntries.get(idx);
            // The owner row gets a translated tag appended after the name.
            String label = entry.owner ? entry.name + " (" + Component.translatable("gui.epoch.forcefield_config.owner_tag").getString() + ")" : entry.name;
            label = truncateToWidth(label, 158);
            graphics.drawString(this.font, label, x + 14, listY + i * 14 + 3, 0xFF404040, false);
            // Owner row gets no remove button, so it cannot be clicked away; removeEntry also
            // refuses it.
            if (!entry.owner) addRemoveButton(graphics, x, listY + i * 14 + 1, idx, mouseX, mouseY);
        }
    }

    private void drawEntityEntries(GuiGraphics graphics, int x, int listY, int mouseX, int mouseY) {
        if (this.config == null) return;
        // Read straight from the config every frame, so adds and removals show on the next frame
        // without a rebuild.
        java.util.List<String> entries = this.config.getEntityTypeWhitelist();
        for (int i = 0; i < LIST_VISIBLE_ROWS; i++) {
            int idx = i + this.scrollOffset;
            if (idx >= entries.size()) break;
            String id = entries.get(idx);
            // Shows the translated name followed by the raw id, or a fallback label when the id is
            // not registered.
            String label = getEntityDisplayName(id) + "  " + id;
            // Entity entries show both display name and registry id
            graphics.drawString(this.font, truncateToWidth(label, 158), x + 14, listY + i * 14 + 3, 0xFF404040, false);
            addRemoveButton(graphics, x, listY + i * 14 + 1, idx, mouseX, mouseY);
        }
    }

    private void addRemoveButton(GuiGraphics graphics, int x, int y, int idx, int mouseX, int mouseY) {
        // Remove buttons share the column at x+192 with the scroll arrows.
        int rx = x + PANEL_WIDTH - 24;
        drawCustomButton(graphics, rx, y, 12, 12, "\u00d7", mouseX, mouseY);
        // Stores the absolute list index, already including scrollOffset, so removeEntry needs no
        // further offset.
        this.removeButtonAreas.add(new int[]{rx, y, 12, 12, idx});
    }

    private void drawRules(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        int startY = y + 76;
        // Eight rule rows, 16 px apart, from y+76: the last starts at y+188 and ends before the
        // Done button at y+208.
        for (int i = 0; i < 8; i++) {
            int rowY = startY + i * 16;
            boolean enabled = getRuleValue(i);
            drawCustomButton(graphics, x + 11, rowY, 13, 13, enabled ? "\u2713" : "", mouseX, mouseY);
            String label = Component.translatable(ruleTranslationKey(i)).getString();
            graphics.drawString(this.font, truncateToWidth(label, 176), x + 29, rowY + 3, 0xFF404040, false);
            // Click area spans the full row (x+10, 196 px wide), so clicking the label also
            // toggles the rule.
            this.ruleButtonAreas.add(new int[]{x + 10, rowY, 196, 14, i});
        }
    }

    private void drawScrollButtons(GuiGraphics graphics, int x, int listY, int mouseX, int mouseY) {
        int count = getActiveEntryCount();
        // Arrows only appear when there are more than 7 entries to scroll.
        if (count <= LIST_VISIBLE_ROWS) return;
        int rx = x + PANEL_WIDTH - 24;
        // Up arrow sits just above the list, down arrow just below its last row.
        drawCustomButton(graphics, rx, listY - 11, 12, 9, "\u25b2", mouseX, mouseY);
        drawCustomButton(graphics, rx, listY + LIST_VISIBLE_ROWS * 14, 12, 9, "\u25bc", mouseX, mouseY);
        // The id field holds the scroll step: -1 for up, +1 for down.
        this.scrollButtonAreas.add(new int[]{rx, listY - 11, 12, 9, -1});
        this.scrollButtonAreas.add(new int[]{rx, listY + LIST_VISIBLE_ROWS * 14, 12, 9, 1});
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Pixel coordinates are truncated to match the integer rectangles.
        int mx = (int) mouseX;
        int my = (int) mouseY;
        // Checks run in a fixed order and the first hit returns, so overlapping areas resolve to
        // the earlier group.
        if (contains(this.doneButtonArea, mx, my)) { onClose(); return true; }
        // Any target toggle is sent to the server at once.
        for (int[] area : this.targetButtonAreas) if (contains(area, mx, my)) {
            if (area[4] == 0) this.targetHostile = !this.targetHostile;
            if (area[4] == 1) this.targetNeutral = !this.targetNeutral;
            if (area[4] == 2) this.targetPlayers = !this.targetPlayers;
            sendConfigUpdate();
            return true;
        }
        // Switching tabs resets scroll, input and status so nothing from the previous tab carries
        // over.
        for (int[] area : this.tabAreas) if (contains(area, mx, my)) {
            this.activeTab = Tab.values()[area[4]];
            this.scrollOffset = 0;
            this.textInput = "";
            this.statusMsg = "";
            return true;
        }
        for (int[] area : this.actionButtonAreas) if (contains(area, mx, my)) {
            if (area[4] == 0) addFromInput();
            if (area[4] == 1) clearPlayerWhitelist();
            if (area[4] == 2) addNearestEntityType();
            return true;
        }
        // Remove areas only exist for rows drawn on the last frame, so the index belongs to the
        // current tab.
        for (int[] area : this.removeButtonAreas) if (contains(area, mx, my)) { removeEntry(area[4]); return true; }
        for (int[] area : this.ruleButtonAreas) if (contains(area, mx, my)) { toggleRule(area[4]); sendConfigUpdate(); return true; }
        // Clamps the step, e.g. 10 entries give max 3; pressing down at offset 3 stays at 3.
        for (int[] area : this.scrollButtonAreas) if (contains(area, mx, my)) { this.scrollOffset = Math.max(0, Math.min(getMaxScroll(), this.scrollOffset + area[4])); return true; }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel-down (negative scrollY) moves one row toward the end; the Rules tab has no list,
        // so it falls through.
        if (this.activeTab != Tab.RULES && getActiveEntryCount() > LIST_VISIBLE_ROWS) {
            this.scrollOffset = Math.max(0, Math.min(getMaxScroll(), this.scrollOffset + (scrollY < 0 ? 1 : -1)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // On the Rules tab keys go straight to the default handling, so Escape still closes the
        // screen.
        if (this.activeTab == Tab.RULES) return super.keyPressed(keyCode, scanCode, modifiers);
        // Backspace drops the last character and is consumed even when the input is already empty.
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) { if (!this.textInput.isEmpty()) this.textInput = this.textInput.substring(0, this.textInput.length() - 1); return true; }
        // Both Enter keys act like the add button.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) { addFromInput(); return true; }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Player names accept letters, digits and underscores up to 16 characters.
        if (this.activeTab == Tab.PLAYERS && (Character.isLetterOrDigit(codePoint) || codePoint == '_') && this.textInput.length() < 16) { this.textInput += codePoint; return true; }
        // Entity tab accepts registry-style ids such as minecraft:zombie
        if (this.activeTab == Tab.ENTITIES && isEntityIdCharacter(codePoint) && this.textInput.length() < 64) { this.textInput += Character.toLowerCase(codePoint); return true; }
        return super.charTyped(codePoint, modifiers);
    }

    private void addFromInput() {
        if (this.config == null) return;
        if (this.activeTab == Tab.PLAYERS) addPlayer();
        // Tabs other than these two have no input, so this is a no-op on the Rules tab.
        if (this.activeTab == Tab.ENTITIES) addEntityType(this.textInput.trim());
    }

    private void addPlayer() {
        String name = this.textInput.trim();
        // Also enforces a minimum of 3 characters, which charTyped does not check.
        if (!name.matches("[a-zA-Z0-9_]{3,16}")) { showStatus("gui.epoch.forcefield_config.msg.invalid_name", true); return; }
        if (this.config.isPlayerInWhitelist(name)) { showStatus("gui.epoch.forcefield_config.msg.already_exists", true); return; }
        this.config.addPlayerToWhitelist(name);
        this.textInput = "";
        // Rebuilds the rows before sending so the new name shows in the list right away.
        refreshPlayerEntries();
        sendConfigUpdate();
        showStatus("gui.epoch.forcefield_config.msg.success", false);
    }

    private void addEntityType(String raw) {
        // An id without a namespace parses into the minecraft namespace, so "zombie" becomes
        // minecraft:zombie.
        ResourceLocation id = ResourceLocation.tryParse(raw);
        if (id == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(id)) { showStatus("gui.epoch.forcefield_config.msg.invalid_entity", true); return; }
        // Stores the normalised form, so "zombie" and "minecraft:zombie" count as the same entry
        // in the duplicate check.
        String value = id.toString();
        if (this.config.isEntityTypeInWhitelist(value)) { showStatus("gui.epoch.forcefield_config.msg.already_exists", true); return; }
        this.config.addEntityTypeToWhitelist(value);
        this.textInput = "";
        sendConfigUpdate();
        showStatus("gui.epoch.forcefield_config.msg.success", false);
    }

    private void addNearestEntityType() {
        if (this.config == null || this.minecraft == null || this.minecraft.level == null) return;
        // Searches the block's box grown by 5 on every side (an 11x11x11 cube) for living entities
        // that are not players.
        LivingEntity nearest = this.minecraft.level.getEntitiesOfClass(
                        LivingEntity.class,
                        new AABB(this.forcefieldPos).inflate(5.0D),
                        e -> !(e instanceof Player))
                .stream()
                .min(Comparator.comparingDouble(e -> e.distanceToSqr(this.forcefieldPos.getCenter())))
                .orElse(null);
        if (nearest == null) {
            showStatus("gui.epoch.forcefield_config.msg.no_nearby_entity", true);
            return;
        }
        // Routes through addEntityType so duplicate checks, status messages and the server update
        // match manual entry.
        addEntityType(net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(nearest.getType()).toString());
    }

    private void removeEntry(int idx) {
        if (this.config == null) return;
        if (this.activeTab == Tab.PLAYERS) {
            // Ignores stale indices and the owner row.
            if (idx >= this.playerEntries.size() || this.playerEntries.get(idx).owner) return;
            this.config.removePlayerFromWhitelist(this.playerEntries.get(idx).name);
            refreshPlayerEntries();
        } else if (this.activeTab == Tab.ENTITIES) {
            if (idx >= this.config.getEntityTypeWhitelist().size()) return;
            this.config.removeEntityTypeFromWhitelist(this.config.getEntityTypeWhitelist().get(idx));
        }
        // Pulls the offset back when the list shrinks, e.g. 8 entries at offset 1 minus one entry
        // gives max 0, so offset 0.
        this.scrollOffset = Math.min(this.scrollOffset, getMaxScroll());
        sendConfigUpdate();
    }

    private void clearPlayerWhitelist() {
        if (this.config == null) return;
        // Clears through the list returned by the config; the owner row is rebuilt by
        // refreshPlayerEntries from the owner field.
        this.config.getPlayerWhitelist().clear();
        refreshPlayerEntries();
        // After clearing only the owner row can remain, so scrolling restarts at the top.
        this.scrollOffset = 0;
        sendConfigUpdate();
        showStatus("gui.epoch.forcefield_config.msg.success", false);
    }

    private void refreshPlayerEntries() {
        this.playerEntries.clear();
        if (this.config == null) return;
        UUID owner = this.config.getOwner();
        // The owner is listed first and marked so it cannot be removed.
        if (owner != null) this.playerEntries.add(new WhitelistEntry(getOwnerDisplayName(), true));
        for (String name : this.config.getPlayerWhitelist())
            if (!name.equalsIgnoreCase(getOwnerDisplayName())) this.playerEntries.add(new WhitelistEntry(name, false));
    }

    private String getOwnerDisplayName() {
        if (this.config == null || this.config.getOwner() == null) return Component.translatable("gui.epoch.forcefield_config.unknown").getString();
        // Without a stored name, the first 8 characters of the owner UUID string are shown
        // instead.
        return this.config.getOwnerName() == null || this.config.getOwnerName().isBlank()
                ? this.config.getOwner().toString().substring(0, 8)
                : this.config.getOwnerName();
    }

    private String getEntityDisplayName(String raw) {
        ResourceLocation id = ResourceLocation.tryParse(raw);
        // Falls back to a translated label for ids that fail to parse or are not in the entity
        // registry.
        return id != null && BuiltInRegistries.ENTITY_TYPE.containsKey(id) ? BuiltInRegistries.ENTITY_TYPE.get(id).getDescription().getString() : Component.translatable("gui.epoch.forcefield_config.entity_unavailable").getString();
    }

    /**
     * Rule indices 0 to 7 must map to the same settings here, in toggleRule and in
     * ruleTranslationKey.
     */
    private boolean getRuleValue(int i) {
        if (this.config == null) return false;
        return switch (i) {
            case 0 -> this.config.isProtectOwnerTamed();
            case 1 -> this.config.isProtectWhitelistedTamed();
            case 2 -> this.config.isProtectOwnerTeam();
            case 3 -> this.config.isProtectAllTamed();
            case 4 -> this.config.isProtectNamed();
            case 5 -> this.config.isProtectBabies();
            case 6 -> this.config.isProtectVillagers();
            case 7 -> this.config.isProtectIronGolems();
            default -> false;
        };
    }

    private void toggleRule(int i) {
        if (this.config == null) return;
        // Reads the current value through getRuleValue so the toggle always flips what is
        // displayed.
        boolean value = !getRuleValue(i);
        switch (i) {
            case 0 -> this.config.setProtectOwnerTamed(value);
            case 1 -> this.config.setProtectWhitelistedTamed(value);
            case 2 -> this.config.setProtectOwnerTeam(value);
            case 3 -> this.config.setProtectAllTamed(value);
            case 4 -> this.config.setProtectNamed(value);
            case 5 -> this.config.setProtectBabies(value);
            case 6 -> this.config.setProtectVillagers(value);
            case 7 -> this.config.setProtectIronGolems(value);
        }
    }

    private String ruleTranslationKey(int i) {
        // Builds keys like gui.epoch.forcefield_config.rule.babies from the shared index.
        return "gui.epoch.forcefield_config.rule." + switch (i) {
            case 0 -> "owner_tamed";
            case 1 -> "whitelisted_tamed";
            case 2 -> "owner_team";
            case 3 -> "all_tamed";
            case 4 -> "named";
            case 5 -> "babies";
            case 6 -> "villagers";
            case 7 -> "iron_golems";
            default -> "unknown";
        };
    }

    /**
     * Sends the whole serialized config, not just the changed field, so the server receives every
     * current setting together.
     */
    private void sendConfigUpdate() {
        if (this.config == null) return;
        // Target flags are applied here because the toggle handlers only change the local fields.
        this.config.setTargetHostile(this.targetHostile);
        this.config.setTargetNeutral(this.targetNeutral);
        this.config.setTargetPlayers(this.targetPlayers);
        CompoundTag tag = new CompoundTag();
        this.config.saveConfigToNBT(tag);
        PacketDistributor.sendToServer(new ForcefieldConfigUpdatePacket(this.forcefieldPos, tag));
    }

    private void showStatus(String key, boolean error) {
        this.statusMsg = Component.translatable(key).getString();
        this.statusIsError = error;
        // 60 ticks is about 3 seconds at the normal 20 ticks per second.
        this.statusMsgTicks = 60;
    }

    @Override
    public void tick() {
        super.tick();
        // The decrement only happens while the counter is positive, and the message clears on the
        // tick it reaches zero.
        if (this.statusMsgTicks > 0 && --this.statusMsgTicks == 0) this.statusMsg = "";
    }

    /**
     * Declaration order sets the tab order on screen and the ordinal stored in tabAreas.
     */
    private enum Tab { PLAYERS("gui.epoch.forcefield_config.tab.players"), ENTITIES("gui.epoch.forcefield_config.tab.entities"), RULES("gui.epoch.forcefield_config.tab.rules");
        private final String translationKey;
        Tab(String translationKey) { this.translationKey = translationKey; }
    }

    private void clearClickAreas() { this.targetButtonAreas.clear(); this.tabAreas.clear(); this.actionButtonAreas.clear(); this.removeButtonAreas.clear(); this.ruleButtonAreas.clear(); this.scrollButtonAreas.clear(); }
    /**
     * Player count includes the owner row; the Rules tab reports the entity list size, but
     * scrolling is disabled there.
     */
    private int getActiveEntryCount() { return this.config == null ? 0 : (this.activeTab == Tab.PLAYERS ? this.playerEntries.size() : this.config.getEntityTypeWhitelist().size()); }
    /**
     * With 10 entries, max scroll is 10 - 7 = 3; lists of 7 or fewer give 0.
     */
    private int getMaxScroll() { return Math.max(0, getActiveEntryCount() - LIST_VISIBLE_ROWS); }
    /**
     * Half-open test: a 20 px button at x=10 covers 10 to 29.
     */
    private boolean contains(int[] area, int x, int y) { return area != null && x >= area[0] && x < area[0] + area[2] && y >= area[1] && y < area[1] + area[3]; }
    /**
     * Accepts the characters used in namespaced ids, including ':' and '/'.
     */
    private boolean isEntityIdCharacter(char c) { return Character.isLetterOrDigit(c) || c == '_' || c == ':' || c == '/' || c == '.' || c == '-'; }
    /**
     * Shows only the first hovered target's tooltip; the default case covers id 2.
     */
    private void drawTargetTooltips(GuiGraphics graphics, int mouseX, int mouseY) { for (int[] area : this.targetButtonAreas) if (contains(area, mouseX, mouseY)) { String key = switch (area[4]) { case 0 -> "gui.epoch.forcefield_config.target.hostile"; case 1 -> "gui.epoch.forcefield_config.target.neutral"; default -> "gui.epoch.forcefield_config.target.players"; }; graphics.renderTooltip(this.font, Component.translatable(key), mouseX, mouseY); return; } }
    /**
     * Dark top and left edges with light bottom and right edges give a sunken look.
     */
    private void drawIndentedPanel(GuiGraphics graphics, int x, int y, int width, int height) { graphics.fill(x, y, x + width, y + height, 0xFFE0E0E0); graphics.hLine(x, x + width - 1, y, 0xFF555555); graphics.vLine(x, y, y + height - 1, 0xFF555555); graphics.hLine(x, x + width - 1, y + height - 1, 0xFFFFFFFF); graphics.vLine(x + width - 1, y, y + height - 1, 0xFFFFFFFF); }
    /**
     * Draws the 8x8 face at UV (8,8) scaled to size; player and zombie skins also get the overlay
     * layer at UV (40,8).
     */
    private void drawHead(GuiGraphics g, ResourceLocation tex, int x, int y, int size, int texW, int texH) { g.blit(tex, x, y, size, size, 8.0F, 8.0F, 8, 8, texW, texH); if (tex.getPath().contains("steve") || tex.getPath().contains("zombie")) g.blit(tex, x, y, size, size, 40.0F, 8.0F, 8, 8, texW, texH); }
    private void drawDefaultBackground(GuiGraphics g, int x, int y, int w, int h) { g.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF000000); g.fill(x, y, x + w, y + h, 0xFFC6C6C6); g.hLine(x, x + w - 1, y, 0xFFFFFFFF); g.vLine(x, y, y + h - 1, 0xFFFFFFFF); g.hLine(x, x + w - 1, y + h - 1, 0xFF555555); g.vLine(x + w - 1, y, y + h - 1, 0xFF555555); }
    /**
     * Hover uses the same half-open rectangle as contains; labels are centred assuming 8 px text
     * height.
     */
    private void drawCustomButton(GuiGraphics g, int x, int y, int w, int h, String label, int mouseX, int mouseY) { boolean hover = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h; g.fill(x, y, x + w, y + h, hover ? 0xFFA0A0A0 : 0xFFD0D0D0); g.hLine(x, x + w - 1, y, 0xFFFFFFFF); g.vLine(x, y, y + h - 1, 0xFFFFFFFF); g.hLine(x, x + w - 1, y + h - 1, 0xFF555555); g.vLine(x + w - 1, y, y + h - 1, 0xFF555555); if (!label.isEmpty()) g.drawString(this.font, label, x + (w - this.font.width(label)) / 2, y + (h - 8) / 2, 0xFF404040, false); }
    /**
     * Removes characters from the end until text plus ".." fits; the result is never empty-checked
     * beyond stopping at an empty string.
     */
    private String truncateToWidth(String text, int width) { if (this.font.width(text) <= width) return text; String ellipsis = ".."; String out = text; while (!out.isEmpty() && this.font.width(out + ellipsis) > width) out = out.substring(0, out.length() - 1); return out + ellipsis; }
    /**
     * Returning false keeps the game running while the screen is open.
     */
    public boolean isPauseScreen() { return false; }
    /**
     * The owner flag marks the protected first row.
     */
    private record WhitelistEntry(String name, boolean owner) { }
}
