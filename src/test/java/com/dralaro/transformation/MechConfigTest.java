/*
 * Loads test data packs from the test resources through the reload listeners the mod registers. It
 * then checks that the pack's mech definitions and skill lists replace the built-in ones on both
 * server and client. reload() posts a fresh AddReloadListenerEvent and runs every listener it
 * collects synchronously. An OnDatapackSyncEvent then sends the definitions to the client, which
 * parses its own copy. The tests also cover the effects of loaded values on armor, flight, damage
 * and skill cost, the end of an active form on reload, and the rejection of a malformed pack.
 */
package com.dralaro.transformation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.item.TransformationBraceletItem;
import com.dralaro.network.CastSkillPayload;
import com.dralaro.registry.ModItems;
import com.dralaro.registry.ModMobEffects;
import com.dralaro.transformation.config.MechDefinition;
import com.dralaro.transformation.config.MechDefinitions;
import com.dralaro.transformation.mech.SpaceMarineMech;
import com.dralaro.transformation.skill.MechSkill;
import com.dralaro.transformation.skill.MechSkills;

import java.net.URISyntaxException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class MechConfigTest extends TransformationTestBase {

    /** Runs the data reload listeners the mod adds over this test pack, as a data pack reload does. */
    private static void reload(String pack) {
        try {
            Path root = Path.of(MechConfigTest.class.getResource("/transformation/" + pack).toURI());
            ResourceManager manager = ResourceManager.fromDirectory(root);
            // Posting a new event each call gathers the full listener list again, so every reload
            // runs each registered listener in the order the event returns them.
            for (PreparableReloadListener listener : NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners()) {
                listener.reloadNow(manager);
            }
        } catch (URISyntaxException e) {
            // The checked URI error is rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static List<String> skillIds(String chip) {
        // Order is kept because a cast payload's index selects a skill by its position in this
        // list.
        return MechSkills.getSkillsForChip(chip).stream().map(MechSkill::getId).toList();
    }

    @Test
    void packOverridesSpaceMarineSkillsAndFunctionsAndReachesTheClient() {
        reload("mechpack");
        assertEquals(List.of("titan_bastion", "thruster_slam"), skillIds("space_marine"));
        MechDefinition loaded = MechDefinitions.get(SpaceMarineMech.ID);
        // With no single target player, the sync goes to the whole player list, which includes the
        // client's player.
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(MOD.server().getPlayerList(), null));
        // The client parsed its own copy from the payload.
        assertNotSame(loaded, MechDefinitions.get(SpaceMarineMech.ID));
        assertEquals(loaded, MechDefinitions.get(SpaceMarineMech.ID));

        ItemStack bracelet = holdBracelet(ModItems.TRANSFORMATION_BRACELET.get(), ModItems.SPACE_MARINE_CHIP.get(), 200_000);
        use();
        // The pack adds 5 armor to the form's base of 12.
        assertEquals(12.0 + 5.0, player().getAttributeValue(Attributes.ARMOR));
        tick(1);
        assertTrue(player().getAbilities().mayfly, "the flight function");
        // Health is 40 after transforming. Following the comment below, 10 damage becomes 10 × 0.7
        // = 7, then 7 × 0.5 = 3.5.
        player().hurt(level().damageSources().fellOutOfWorld(), 10.0F);
        // The suit's 30%, then the configured half.
        assertEquals(40.0F - 3.5F, player().getHealth(), 1e-4);

        int before = TransformationBraceletItem.getEnergy(bracelet);
        PacketDistributor.sendToServer(new CastSkillPayload(0));
        assertTrue(player().hasEffect(ModMobEffects.TITAN_BASTION), "the first configured skill");
        // The cost of the first configured skill is 50,000 FE.
        assertEquals(before - 50_000, TransformationBraceletItem.getEnergy(bracelet));

        // A second use() toggles the form off, so the armor bonus and flight both go.
        use();
        assertEquals(0.0, player().getAttributeValue(Attributes.ARMOR));
        assertFalse(player().getAbilities().mayfly);
    }

    @Test
    void reloadEndsChangedFormsSharesTheBaseConfigWithT2AndRejectsBadPacks() {
        holdBracelet(ModItems.TRANSFORMATION_BRACELET.get(), ModItems.SPACE_MARINE_CHIP.get(), 100_000);
        use();
        // Reloading while transformed ends the form, because its mech's definition changed. Both
        // the server data and the client copy are checked.
        reload("mechpack");
        assertFalse(data().isTransformed(), "its mech's configuration changed");
        assertFalse(clientData().isTransformed());
        // The T2 chip's skill list follows the same pack entries as the base space marine.
        assertEquals(List.of("titan_bastion", "thruster_slam"), skillIds("space_marine_t2"));

        // A malformed pack makes the reload throw.
        assertThrows(RuntimeException.class, () -> reload("badpack"));
        // After the failed reload, the skills from the previous good pack are still in place.
        assertEquals(List.of("titan_bastion", "thruster_slam"), skillIds("space_marine"));
    }
}
