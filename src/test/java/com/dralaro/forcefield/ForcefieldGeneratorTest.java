/*
 * Drives the force field generator end to end in a test world. place puts the block on both the
 * server and the client level and records it in PLACED. rightClick and press then go through the
 * block state and the screen it opens. After ticks, the tests check the server block entity, its
 * energy capability and the client menu. Tests also call handleButton directly; the asserts show
 * that 0 switches the field, 10 switches auto restart and 4 raises the radius by five.
 * cleanUpAfterTest closes any menu and screen and removes every recorded block, and
 * ForcefieldRulesTest reuses these static helpers and PLACED.
 */
package com.dralaro.forcefield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.ModTestBase;
import com.dralaro.block.SuperForcefieldBlock;
import com.dralaro.blockentity.SuperForcefieldBlockEntity;
import com.dralaro.client.gui.SuperForcefieldScreen;
import com.dralaro.gui.SuperForcefieldMenu;
import com.dralaro.network.SetForcefieldRadiusPacket;
import com.dralaro.registry.ModBlocks;
import com.dralaro.registry.ModItems;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Uses the shared server and client fixtures of ModTestBase through level(), player(), MOD, area()
 * and tick().
 */
class ForcefieldGeneratorTest extends ModTestBase {
    /** Generators a test placed, taken away after it so that no field of it stays up. */
    static final List<BlockPos> PLACED = new ArrayList<>();

    /**
     * Places the generator as the game does once the item is used: the block, then setPlacedBy with
     * the placer. The client level gets the block and its update tag, as the chunk would bring it,
     * and the player stands two blocks away.
     */
    static SuperForcefieldBlockEntity place(BlockPos pos, Player placer) {
        BlockState state = ModBlocks.SUPER_FORCEFIELD_GENERATOR.get().defaultBlockState();
        level().setBlock(pos, state, Block.UPDATE_ALL);
        // Recorded right after the block is set, so cleanup removes it even if a later step
        // throws.
        PLACED.add(pos);
        // setPlacedBy is the step that ties the generator to the placer; the first test reads the
        // placer's UUID back through getOwner.
        state.getBlock().setPlacedBy(level(), pos, state, placer, new ItemStack(ModItems.SUPER_FORCEFIELD_GENERATOR.get()));
        SuperForcefieldBlockEntity be = (SuperForcefieldBlockEntity) level().getBlockEntity(pos);
        MOD.clientLevel().setBlock(pos, state, Block.UPDATE_ALL);
        // Loads the server entity's update tag into the client's block entity, so the client holds
        // what that tag carries without any network sync.
        MOD.clientLevel().getBlockEntity(pos).loadWithComponents(be.getUpdateTag(level().registryAccess()), level().registryAccess());
        // The player stands two blocks east of the block's centre, which sits at pos.x + 0.5; the
        // radius test later moves to pos.x + 20.5, where the open menu no longer counts as valid.
        player().setPos(pos.getX() + 2.5, pos.getY(), pos.getZ() + 0.5);
        return be;
    }

    static IEnergyStorage energy(BlockPos pos) {
        // Asked through the north face; the tests only use it to put energy in and to see what the
        // store accepts or refuses.
        return level().getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.NORTH);
    }

    /** A right-click on the block, as the game hands it to the block state. */
    static void rightClick(BlockPos pos, Player player) {
        // Calls the state's no-item use with a hit on the top face at the block centre; for the
        // owner this opens the menu and the client screen, and for anyone else no menu opens.
        level().getBlockState(pos).useWithoutItem(level(), player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Clicks the middle of the screen's button with this label. */
    static void press(Screen screen, String label) {
        // The widget list is copied, so a click that rebuilds the screen's widgets cannot disturb
        // the loop.
        for (Renderable widget : List.copyOf(screen.renderables)) {
            if (widget instanceof Button button && button.getMessage().getString().equals(label)) {
                // Offsetting by 2 lands just inside the button's top-left corner, and mouse button
                // 0 is the left button; only the first button with a matching label is clicked.
                screen.mouseClicked(button.getX() + 2, button.getY() + 2, 0);
                return;
            }
        }
        throw new AssertionError("No button " + label + " on " + screen);
    }

    static List<String> labels(Screen screen) {
        // Labels in render order; the first test uses them to see the buttons relabel after a
        // tick.
        return screen.renderables.stream().filter(w -> w instanceof Button).map(w -> ((Button) w).getMessage().getString()).toList();
    }


    static SuperForcefieldMenu clientMenu() {
        // The cast fails if the client player has some other menu open; this menu holds the values
        // the server side sends each tick.
        return (SuperForcefieldMenu) MOD.clientPlayer().containerMenu;
    }

    static boolean told(Player player, String text) {
        // Matches a substring across every message the player has received, so a shared prefix
        // finds any warning that starts with it.
        return player.messages.stream().map(Component::getString).anyMatch(m -> m.contains(text));
    }

    @AfterEach
    void cleanUp() {
        cleanUpAfterTest();
    }

    static void cleanUpAfterTest() {
        // Closes any open menu before the blocks are removed, then drops the client screen.
        if (player().containerMenu != null) player().closeContainer();
        Minecraft.getInstance().setScreen(null);
        for (BlockPos pos : PLACED) {
            // Both levels are cleared because place sets the block on each.
            level().setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            MOD.clientLevel().setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        // The list is static and is also filled by ForcefieldRulesTest, so it must be emptied
        // before the next test.
        PLACED.clear();
    }

    @Test
    void placedChargedAndSwitchedFromItsScreen() {
        BlockPos pos = area();
        SuperForcefieldBlockEntity be = place(pos, player());
        assertEquals(player().getUUID(), be.getOwner());
        // Full acceptance of 20,000,000 shows the store holds at least that much.
        assertEquals(20_000_000, energy(pos).receiveEnergy(20_000_000, false));

        rightClick(pos, player());
        SuperForcefieldScreen screen = (SuperForcefieldScreen) Minecraft.getInstance().screen;
        assertTrue(drawnText(screen).contains("手动关闭"));
        press(screen, "开启护盾");
        press(screen, "自动重启：关");
        // Takes the radius from its starting 10 to the 11 asserted below.
        press(screen, "+1");
        assertTrue(be.isEnabled());
        assertTrue(be.isAutoRestart());
        assertEquals(11, be.getRadius());

        // One server tick pays the upkeep and sends the menu data; screen.tick then lets the
        // screen pick up the new client values before its labels are read.
        tick(1);
        screen.tick();
        // The single tick's idle cost at radius 11 is the only drain, so the store drops by
        // exactly calculateIdleCost(11).
        assertEquals(20_000_000L - SuperForcefieldBlockEntity.calculateIdleCost(11), be.getStoredEnergy());
        assertTrue(level().getBlockState(pos).getValue(SuperForcefieldBlock.ACTIVE));
        assertTrue(labels(screen).containsAll(List.of("关闭护盾", "自动重启：开")), labels(screen).toString());
        assertTrue(drawnText(screen).contains("运行中"));
        assertEquals(11, clientMenu().getRadius());
    }

    @Test
    void upkeepWarnsShutsDownOnLowPowerAndRestarts() {
        BlockPos pos = area();
        SuperForcefieldBlockEntity be = place(pos, player());
        // Both are off by default: 10 turns auto restart on and 0 turns the field on.
        be.handleButton(10);
        be.handleButton(0);
        // At radius 10 the upkeep is 10,000 a tick, so 25,000 goes to 15,000 and then to 5,000,
        // and the third tick finds too little and shuts the field down.
        energy(pos).receiveEnergy(25_000, false);
        // Clears older messages, so only warnings from these ticks are counted.
        player().messages.clear();

        tick(1);
        assertEquals(15_000L, be.getStoredEnergy());
        // 15,000 already lies below both warning levels, so the first tick sends both warnings at
        // once.
        assertTrue(told(player(), "护盾电量低于 20%") && told(player(), "护盾电量低于 10%"));
        tick(2);
        assertFalse(be.isEnabled());
        assertTrue(be.hasPowerFailure());
        assertFalse(level().getBlockState(pos).getValue(SuperForcefieldBlock.ACTIVE));
        // The shutdown draws nothing, leaving the 5,000 that could not pay for a tick.
        assertEquals(5_000L, be.getStoredEnergy());
        assertTrue(told(player(), "护盾因供电不足停机"));

        // The restart waits for a tenth of the store.
        energy(pos).receiveEnergy(4_990_000, false);
        // 4,995,000 stored is still short of the restart level.
        tick(1);
        assertFalse(be.isEnabled());
        energy(pos).receiveEnergy(10_000, false);
        player().messages.clear();
        // At 5,005,000 the field restarts and pays that same tick's 10,000, ending at the
        // 4,995,000 asserted below.
        tick(1);
        assertTrue(be.isEnabled());
        assertFalse(be.hasPowerFailure());
        assertEquals(4_995_000L, be.getStoredEnergy());
        assertTrue(told(player(), "护盾供电恢复，已自动重启"));
        // Each warning comes once a drop.
        assertFalse(told(player(), "护盾电量低于"));

        // Without auto restart the field stays down.
        be.handleButton(10);
        // At 10,000 a tick, 4,995,000 is used up within these 500 ticks, so the field fails again,
        // now with auto restart off.
        tick(500);
        assertTrue(be.hasPowerFailure());
        // Even a full charge does not switch it back on while auto restart is off.
        energy(pos).receiveEnergy(20_000_000, false);
        tick(1);
        assertFalse(be.isEnabled());
    }

    @Test
    void largeValuesCrossTheSixteenBitDataSlots() {
        BlockPos pos = area();
        SuperForcefieldBlockEntity be = place(pos, player());
        // The store takes no more than it holds and gives nothing back.
        energy(pos).receiveEnergy(Integer.MAX_VALUE, false);
        assertEquals(0, energy(pos).receiveEnergy(1, false));
        assertEquals(0, energy(pos).extractEnergy(1000, false));
        assertEquals(SuperForcefieldBlockEntity.MAX_ENERGY, be.getStoredEnergy());

        rightClick(pos, player());
        // Handled against the menu that the right-click just opened; 64 is the largest radius the
        // default setting accepts.
        PacketDistributor.sendToServer(new SetForcefieldRadiusPacket(pos, 64));
        be.handleButton(0);
        // The menu sends at the start of each tick, so the second one shows the first tick's upkeep.
        tick(2);
        // At radius 64 one tick's upkeep is 409,600; like the full store, that is past the 65,535
        // a 16-bit slot holds, so these asserts check that the values reach the client whole.
        assertEquals(SuperForcefieldBlockEntity.MAX_ENERGY - 409_600L, clientMenu().getStoredEnergy());
        assertEquals(409_600L, clientMenu().getCurrentConsumption());
        assertEquals(64, clientMenu().getRadius());
        // Run state 1 is what the client menu reports for the running field.
        assertEquals(1, clientMenu().getRunState());
    }

    @Test
    void onlyTheOwnerOpensSwitchesAndResizesIt() {
        BlockPos pos = area();
        SuperForcefieldBlockEntity be = place(pos, player());
        // A second player with a fresh UUID, standing where the owner stands, so that only
        // ownership differs.
        ServerPlayer alex = new ServerPlayer(MOD.server(), level(), new GameProfile(UUID.randomUUID(), "Alex"));
        alex.setPos(player().position());
        rightClick(pos, alex);
        assertNull(alex.containerMenu);

        rightClick(pos, player());
        SuperForcefieldScreen screen = (SuperForcefieldScreen) Minecraft.getInstance().screen;
        // Ownership changes while the owner's screen is still open, so the presses below test a
        // check made by the server at each button press, not only when the menu opens.
        be.setOwner(alex.getUUID());
        press(screen, "开启护盾");
        press(screen, "+1");
        assertFalse(be.isEnabled());
        assertEquals(10, be.getRadius());
    }

    @Test
    void radiusPayloadIsRefusedOutsideItsRules() {
        BlockPos pos = area();
        SuperForcefieldBlockEntity be = place(pos, player());
        // With no menu open.
        PacketDistributor.sendToServer(new SetForcefieldRadiusPacket(pos, 20));
        assertEquals(10, be.getRadius());

        rightClick(pos, player());
        // Out of range values are dropped, not clamped.
        PacketDistributor.sendToServer(new SetForcefieldRadiusPacket(pos, 4));
        PacketDistributor.sendToServer(new SetForcefieldRadiusPacket(pos, 65));
        assertEquals(10, be.getRadius());
        // Another generator cannot be set through this one's menu.
        BlockPos other = pos.offset(3, 0, 0);
        // place also moves the player beside the second generator; the payload names that block
        // while the open menu belongs to the first.
        SuperForcefieldBlockEntity second = place(other, player());
        PacketDistributor.sendToServer(new SetForcefieldRadiusPacket(other, 20));
        assertEquals(10, second.getRadius());
        // Out of reach the menu is no longer valid.
        player().setPos(pos.getX() + 20.5, pos.getY(), pos.getZ());
        PacketDistributor.sendToServer(new SetForcefieldRadiusPacket(pos, 20));
        assertEquals(10, be.getRadius());
    }

    @Test
    void savedStateComesBack() {
        BlockPos pos = area();
        SuperForcefieldBlockEntity be = place(pos, player());
        // Turns auto restart on, turns the field on, and raises the radius from 10 to 15.
        be.handleButton(10);
        be.handleButton(0);
        be.handleButton(4);
        // After one tick the store is low enough that the warnings have already been sent before
        // saving.
        energy(pos).receiveEnergy(100_000, false);
        tick(1);

        BlockPos copyPos = pos.offset(-3, 0, 0);
        // The same block state at a new spot gives a fresh block entity to load the saved tag
        // into.
        level().setBlock(copyPos, be.getBlockState(), Block.UPDATE_ALL);
        PLACED.add(copyPos);
        SuperForcefieldBlockEntity copy = (SuperForcefieldBlockEntity) level().getBlockEntity(copyPos);
        // saveWithoutMetadata writes the entity's own data without its id or position, so the copy
        // keeps its own position.
        copy.loadWithComponents(be.saveWithoutMetadata(level().registryAccess()), level().registryAccess());
        assertEquals(be.getStoredEnergy(), copy.getStoredEnergy());
        assertEquals(15, copy.getRadius());
        assertTrue(copy.isEnabled() && copy.isAutoRestart());
        assertEquals(player().getUUID(), copy.getOwner());
        // The owner's name is read back from the saved data along with the UUID.
        assertEquals("Steve", copy.getOwnerName());
        // The warnings already given are not given again after loading.
        player().messages.clear();
        tick(1);
        assertFalse(told(player(), "护盾电量低于"));
    }
}
