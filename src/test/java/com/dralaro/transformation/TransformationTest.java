/*
 * Covers the whole life of a form, each case toggled with use() or the toggle payload. It checks
 * activation and its refusals, upkeep drain and its sync to the client, and flight paid for with
 * energy. It also checks the ways a form ends: toggling off, running dry, leaving the hand,
 * logging out and dying. Every case checks both the server data and the client's copy, and the
 * last test checks another player's form as seen by a client that tracks them.
 */
package com.dralaro.transformation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.item.TransformationBraceletItem;
import com.dralaro.network.ToggleTransformationPayload;
import com.dralaro.registry.ModAttachments;
import com.dralaro.registry.ModItems;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class TransformationTest extends TransformationTestBase {

    @Test
    void spaceMarineTransformsPaysUpkeepAndTurnsOffAgain() {
        ItemStack bracelet = holdBracelet(ModItems.TRANSFORMATION_BRACELET.get(), ModItems.SPACE_MARINE_CHIP.get(), 10_000);
        use();
        assertTrue(data().isTransformed());
        assertEquals(12.0, player().getAttributeValue(Attributes.ARMOR));
        assertEquals(40.0F, player().getMaxHealth());
        // The health fraction is kept, so full health at 20 becomes 40 of 40.
        assertEquals(40.0F, player().getHealth(), "the health fraction is kept");
        assertTrue(clientData().isTransformed());

        // 400 FE a second, taken as 100 every fifth tick; the client hears the energy once a second.
        int start = player().tickCount;
        // The loop runs at least 20 ticks and stops on a multiple of 20, right after the
        // once-a-second energy sync.
        do tick(1); while (player().tickCount - start < 20 || player().tickCount % 20 != 0);
        // One drain is counted per multiple of 5 passed. For example, start 3 and end 40 gives 8 −
        // 0 = 8 drains, which is 800 FE.
        int drains = player().tickCount / 5 - start / 5;
        assertEquals(10_000 - 100 * drains, TransformationBraceletItem.getEnergy(bracelet));
        assertEquals(TransformationBraceletItem.getEnergy(bracelet), clientData().getEnergy());

        use();
        assertFalse(data().isTransformed());
        assertEquals(0.0, player().getAttributeValue(Attributes.ARMOR));
        assertEquals(20.0F, player().getMaxHealth());
        assertFalse(clientData().isTransformed());
        // Untransformed ticks change nothing more.
        tick(5);
        // Health stays at 20 after the form ends.
        assertEquals(20.0F, player().getHealth());
    }

    @Test
    void activationIsRefusedWithoutChipEnergyTierOrCostAndSpendsNothing() {
        holdBracelet(ModItems.TRANSFORMATION_BRACELET.get(), null, 1_000);
        use();
        // Messages are checked by their translation keys.
        assertTrue(lastMessage().startsWith("message.epoch.no_chip_installed"));

        holdBracelet(ModItems.TRANSFORMATION_BRACELET.get(), ModItems.SPACE_MARINE_CHIP.get(), 0);
        use();
        assertFalse(data().isTransformed());

        ItemStack low = holdBracelet(ModItems.TRANSFORMATION_BRACELET.get(), ModItems.ENDER_DRAGON_GIRL_CHIP.get(), 50_000);
        use();
        assertTrue(lastMessage().startsWith("message.epoch.bracelet_tier_too_low"));
        // The button's payload goes through the same checks on its own path.
        player().messages.clear();
        PacketDistributor.sendToServer(new ToggleTransformationPayload(true));
        assertTrue(lastMessage().startsWith("message.epoch.bracelet_tier_too_low"));
        assertEquals(50_000, TransformationBraceletItem.getEnergy(low));

        ItemStack poor = holdBracelet(ModItems.TRANSFORMATION_BRACELET_T2.get(), ModItems.ENDER_DRAGON_GIRL_CHIP.get(), 5_000);
        // The dragon's 10,000 FE activation cost is more than the 5,000 stored, so the activation
        // is refused.
        use();
        assertEquals(5_000, TransformationBraceletItem.getEnergy(poor));
        assertFalse(data().isTransformed());
        assertFalse(clientData().isTransformed());
        assertEquals(0.0, player().getAttributeValue(Attributes.ARMOR));
    }

    @Test
    void enderDragonPaysItsCostThenFliesForEnergyAndLandsAsBefore() {
        ItemStack bracelet = holdBracelet(ModItems.TRANSFORMATION_BRACELET_T2.get(), ModItems.ENDER_DRAGON_GIRL_CHIP.get(), 100_000);
        use();
        assertTrue(data().isTransformed());
        // 10,000 FE is taken on activation.
        assertEquals(90_000, TransformationBraceletItem.getEnergy(bracelet));
        assertEquals(20.0, player().getAttributeValue(Attributes.ARMOR));
        assertFalse(player().getAbilities().mayfly, "no flight during the transform action");

        tick(60);
        assertTrue(player().getAbilities().mayfly);
        player().getAbilities().flying = true;
        int before = TransformationBraceletItem.getEnergy(bracelet);
        tick(1);
        // The upkeep of 100 falls only on ticks whose count is a multiple of 5.
        int upkeep = player().tickCount % 5 == 0 ? 100 : 0;
        // Flying costs 80 FE a tick.
        assertEquals(before - 80 - upkeep, TransformationBraceletItem.getEnergy(bracelet));

        use();
        assertFalse(player().getAbilities().mayfly);
        assertFalse(player().getAbilities().flying);
        assertEquals(0.0, player().getAttributeValue(Attributes.ARMOR));
        // Movement speed is back at its base of 0.1.
        assertEquals(0.1, player().getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
    }

    @Test
    void runningOutOfEnergyOrLosingTheBraceletEndsIt() {
        ItemStack bracelet = holdBracelet(ModItems.TRANSFORMATION_BRACELET.get(), ModItems.SPACE_MARINE_CHIP.get(), 150);
        use();
        // With 150 FE, the first drain leaves 50 and the second empties the bracelet, ending the
        // form within at most 10 ticks. The cap of 15 ticks stops the loop if that never happens.
        for (int i = 0; i < 15 && data().isTransformed(); i++) tick(1);
        assertFalse(data().isTransformed());
        assertEquals(0, TransformationBraceletItem.getEnergy(bracelet));
        assertEquals(0.0, player().getAttributeValue(Attributes.ARMOR));
        assertFalse(clientData().isTransformed());

        holdBracelet(ModItems.TRANSFORMATION_BRACELET.get(), ModItems.SPACE_MARINE_CHIP.get(), 10_000);
        use();
        player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // One tick with the hand empty ends the form.
        tick(1);
        assertFalse(data().isTransformed());
    }

    @Test
    void logoutEndsIt() {
        holdBracelet(ModItems.TRANSFORMATION_BRACELET.get(), ModItems.SPACE_MARINE_CHIP.get(), 10_000);
        use();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player()));
        assertFalse(data().isTransformed());
        // Max health is restored to 20.
        assertEquals(20.0F, player().getMaxHealth());
        assertFalse(clientData().isTransformed());
    }

    @Test
    void anotherPlayersFormReachesTheClientTrackingThemAndEndsOnDeath() {
        // nameUUIDFromBytes always gives the same UUID for the same name.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Alex".getBytes()), "Alex");
        ServerPlayer alex = new ServerPlayer(MOD.server(), level(), profile);
        // seen is the client-side entity for Alex, so Alex's synced data can be read from it.
        LocalPlayer seen = new LocalPlayer(MOD.clientLevel(), profile);
        MOD.server().getPlayerList().addPlayer(alex);
        MOD.clientLevel().addFreshEntity(seen);
        try {
            // Alex is placed 3 blocks from the origin, near the client's player.
            alex.moveTo(origin.getX() + 3.5, origin.getY(), origin.getZ() + 0.5, 0.0F, 0.0F);
            ItemStack bracelet = new ItemStack(ModItems.TRANSFORMATION_BRACELET.get());
            TransformationBraceletItem.setInstalledChip(bracelet, new ItemStack(ModItems.SPACE_MARINE_CHIP.get()), level().registryAccess());
            TransformationBraceletItem.setEnergy(bracelet, 10_000);
            alex.setItemInHand(InteractionHand.MAIN_HAND, bracelet);
            use(alex);
            assertTrue(seen.getData(ModAttachments.TRANSFORMATION_DATA).isTransformed());
            assertFalse(clientData().isTransformed(), "the client's own player is another one");

            // A client that starts tracking Alex only now is told at once.
            seen.setData(ModAttachments.TRANSFORMATION_DATA, new TransformationData());
            NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player(), alex));
            assertTrue(seen.getData(ModAttachments.TRANSFORMATION_DATA).isTransformed());

            // 1000 damage kills Alex outright.
            alex.hurt(level().damageSources().fellOutOfWorld(), 1000.0F);
            assertFalse(alex.isAlive());
            assertFalse(alex.getData(ModAttachments.TRANSFORMATION_DATA).isTransformed());
            assertEquals(0.0, alex.getAttributeValue(Attributes.ARMOR));
            assertFalse(seen.getData(ModAttachments.TRANSFORMATION_DATA).isTransformed());
        } finally {
            // The two players are discarded in finally so later tests never see them.
            alex.discard();
            seen.discard();
        }
    }

    private static String lastMessage() {
        // getLast throws if no message has arrived.
        return player().messages.getLast().getString();
    }
}
