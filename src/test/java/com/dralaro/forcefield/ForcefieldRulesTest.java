/*
 * Checks the generator's rules for who may pass and how those rules get set. They are set through
 * the rules screen, through config payloads the server accepts only from the owner within reach,
 * and bounded by the server's maximum radius setting. Five bare entity types are registered under
 * the forcefield_rules namespace, so the tests can build plain monsters, animals, pets, villagers
 * and golems and ask isEntityAllowed about each. Generators come from
 * ForcefieldGeneratorTest.place and are removed by its cleanup, so any block placed here is added
 * to that class's PLACED list.
 */
package com.dralaro.forcefield;

import static com.dralaro.forcefield.ForcefieldGeneratorTest.place;
import static com.dralaro.forcefield.ForcefieldGeneratorTest.press;
import static com.dralaro.forcefield.ForcefieldGeneratorTest.rightClick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.ModTestBase;
import com.dralaro.blockentity.SuperForcefieldBlockEntity;
import com.dralaro.client.gui.ForcefieldConfigScreen;
import com.dralaro.client.gui.SuperForcefieldScreen;
import com.dralaro.gui.SuperForcefieldMenu;
import com.dralaro.network.ForcefieldConfigPacket;
import com.dralaro.network.ForcefieldConfigUpdatePacket;
import com.dralaro.network.OpenForcefieldConfigPacket;
import com.dralaro.network.SetForcefieldRadiusPacket;
import com.dralaro.registry.ForcefieldSettings;
import com.dralaro.registry.ModBlocks;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ForcefieldRulesTest extends ModTestBase {
    private static final EntityType<Monster> HOSTILE = type("hostile", MobCategory.MONSTER);
    private static final EntityType<AgeableMob> ANIMAL = type("animal", MobCategory.MISC);
    private static final EntityType<TamableAnimal> PET = type("pet", MobCategory.MISC);
    private static final EntityType<Villager> VILLAGER = type("villager", MobCategory.MISC);
    private static final EntityType<IronGolem> GOLEM = type("golem", MobCategory.MISC);

    /**
     * Built with createNothing, so each type only serves to construct the test's own entities; its
     * registered id is what the entity-type whitelist matches.
     */
    private static <T extends LivingEntity> EntityType<T> type(String name, MobCategory category) {
        EntityType<T> type = EntityType.Builder.<T>createNothing(category).build(name);
        // Registered under the test namespace, so whitelist entries such as
        // forcefield_rules:hostile name these types.
        BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.fromNamespaceAndPath("forcefield_rules", name), type);
        return type;
    }

    /** Renders a frame, which lays out the click areas, then clicks at this point of the panel. */
    private static void click(ForcefieldConfigScreen screen, int x, int y) {
        // Only the layout matters here; the drawing goes into a throwaway buffer source.
        screen.render(new GuiGraphics(Minecraft.getInstance(), new MultiBufferSource.BufferSource()), 0, 0, 0.0F);
        // The panel is 216 by 230 and centred, so x and y are offsets from its top-left corner.
        screen.mouseClicked((screen.width - 216) / 2 + x, (screen.height - 230) / 2 + y, 0);
    }

    private static void type(ForcefieldConfigScreen screen, String text) {
        // Each character is sent as typed text, and Enter then submits the field.
        for (char c : text.toCharArray()) screen.charTyped(c, 0);
        screen.keyPressed(GLFW.GLFW_KEY_ENTER, 0, 0);
    }

    private static ServerPlayer stranger(String name) {
        // A fresh random UUID with the given name, standing on the main player's spot, so only
        // identity differs.
        ServerPlayer other = new ServerPlayer(MOD.server(), level(), new GameProfile(UUID.randomUUID(), name));
        other.setPos(player().position());
        return other;
    }

    @AfterEach
    void cleanUp() {
        // Reuses the generator test's cleanup, which closes any menu and screen and removes every
        // block recorded in the shared PLACED list.
        ForcefieldGeneratorTest.cleanUpAfterTest();
    }

    @Test
    void rulesScreenRoundTripChangesTheServersConfig() {
        BlockPos pos = area();
        SuperForcefieldBlockEntity be = place(pos, player());
        rightClick(pos, player());
        SuperForcefieldScreen parent = (SuperForcefieldScreen) Minecraft.getInstance().screen;
        press(parent, "规则配置");
        ForcefieldConfigScreen screen = assertInstanceOf(ForcefieldConfigScreen.class, Minecraft.getInstance().screen);

        // After this click hostile targeting is on, as the assert below shows, and the names typed
        // next land in the player whitelist.
        click(screen, 12, 32);
        type(screen, "Alex");
        type(screen, "Bob");
        assertTrue(be.isTargetHostile());
        assertEquals(List.of("Alex", "Bob"), be.getPlayerWhitelist());
        // Row 0 is the owner; row 1 is Alex.
        click(screen, 194, 103 + 14 + 3);
        assertEquals(List.of("Bob"), be.getPlayerWhitelist());

        // After this click the typed id goes into the entity-type whitelist.
        click(screen, 123, 55);
        type(screen, "forcefield_rules:hostile");
        assertTrue(be.isEntityTypeInWhitelist("forcefield_rules:hostile"));

        // The click at 166,55 comes first; then rows spaced 16 apart from 78 are clicked, and rows
        // 3 and 4 turn protect-all-tamed on and protect-named off.
        click(screen, 166, 55);
        click(screen, 12, 78 + 3 * 16);
        click(screen, 12, 78 + 4 * 16);
        assertTrue(be.isProtectAllTamed());
        assertFalse(be.isProtectNamed());
        // Changing the rules leaves the owner as it was.
        assertEquals(player().getUUID(), be.getOwner());

        // Done goes back to the generator's screen while its menu is open.
        click(screen, 80, 210);
        // Compared by identity: the same parent screen object is shown again, not a new one.
        assertTrue(Minecraft.getInstance().screen == parent);
    }

    @Test
    void configPayloadsAreRefusedToOthersAndFromAfar() {
        BlockPos pos = area();
        SuperForcefieldBlockEntity be = place(pos, player());
        CompoundTag hostile = new CompoundTag();
        // AllowHostile set to true is a change that would show in isTargetHostile, so that value
        // staying false marks each refusal below.
        hostile.putBoolean("AllowHostile", true);

        // Twenty blocks east of the block, against the two blocks place leaves the player at.
        player().setPos(pos.getX() + 20.5, pos.getY(), pos.getZ());
        // Counts the packets already sent, so only those sent after the open request are searched.
        int sent = PacketDistributor.sent().size();
        PacketDistributor.sendToServer(new OpenForcefieldConfigPacket(pos));
        assertFalse(PacketDistributor.sent().subList(sent, PacketDistributor.sent().size()).stream()
                .anyMatch(p -> p instanceof ForcefieldConfigPacket));
        assertNull(Minecraft.getInstance().screen);
        PacketDistributor.sendToServer(new ForcefieldConfigUpdatePacket(pos, hostile));
        assertFalse(be.isTargetHostile());

        // Back within two blocks, but the generator now belongs to a random UUID, so the player is
        // no longer its owner.
        player().setPos(pos.getX() + 2.5, pos.getY(), pos.getZ());
        be.setOwner(UUID.randomUUID());
        PacketDistributor.sendToServer(new ForcefieldConfigUpdatePacket(pos, hostile));
        assertFalse(be.isTargetHostile());

        // Placed by no player, the generator has no owner and anyone may set it.
        BlockPos unownedPos = pos.offset(3, 0, 0);
        BlockState state = ModBlocks.SUPER_FORCEFIELD_GENERATOR.get().defaultBlockState();
        level().setBlock(unownedPos, state, Block.UPDATE_ALL);
        ForcefieldGeneratorTest.PLACED.add(unownedPos);
        // A null placer and an empty stack leave the owner unset.
        state.getBlock().setPlacedBy(level(), unownedPos, state, null, ItemStack.EMPTY);
        SuperForcefieldBlockEntity unowned = (SuperForcefieldBlockEntity) level().getBlockEntity(unownedPos);
        PacketDistributor.sendToServer(new ForcefieldConfigUpdatePacket(unownedPos, hostile));
        assertTrue(unowned.isTargetHostile());
        assertNull(unowned.getOwner());
    }

    @Test
    void serversMaxRadiusBoundsTheRadius() {
        BlockPos pos = area();
        SuperForcefieldBlockEntity be = place(pos, player());
        // MAX_RADIUS is global, so the finally block resets it to 64, the value the other tests
        // rely on, even when an assert fails.
        ForcefieldSettings.MAX_RADIUS.set(20);
        try {
            rightClick(pos, player());
            // 21 is over the new limit and is dropped, leaving the starting 10.
            PacketDistributor.sendToServer(new SetForcefieldRadiusPacket(pos, 21));
            assertEquals(10, be.getRadius());
            PacketDistributor.sendToServer(new SetForcefieldRadiusPacket(pos, 20));
            assertEquals(20, be.getRadius());
            // Button 4 would add five but stops at the limit.
            be.handleButton(4);
            assertEquals(20, be.getRadius());
            // The client menu receives the limit as well.
            assertEquals(20, ((SuperForcefieldMenu) MOD.clientPlayer().containerMenu).getMaxRadius());

            // A radius saved under a larger maximum is cut down when loaded.
            CompoundTag saved = new CompoundTag();
            saved.putInt("Radius", 40);
            be.loadWithComponents(saved, level().registryAccess());
            assertEquals(20, be.getRadius());
        } finally {
            ForcefieldSettings.MAX_RADIUS.set(64);
        }
    }

    @Test
    void playersPassByOwnerWhitelistOrTheirToggle() {
        BlockPos pos = area();
        SuperForcefieldBlockEntity be = place(pos, player());
        ServerPlayer alex = stranger("Alex");
        ServerPlayer carl = stranger("Carl");
        // With the default toggles, a player who is neither owner nor whitelisted still passes.
        assertTrue(be.isEntityAllowed(carl, null, null));

        be.setTargetPlayers(false);
        // Entered in capitals, yet Alex passes below, so names match regardless of case.
        be.addPlayerToWhitelist("ALEX");
        // The owner passes without being on the whitelist.
        assertTrue(be.isEntityAllowed(player(), null, null));
        assertTrue(be.isEntityAllowed(alex, null, null));
        assertFalse(be.isEntityAllowed(carl, null, null));
    }

    @Test
    void mobsPassByWhitelistProtectionOrTheirToggle() {
        BlockPos pos = area();
        SuperForcefieldBlockEntity be = place(pos, player());
        // Anonymous subclasses, because Monster and AgeableMob are abstract.
        Monster hostile = new Monster(HOSTILE, level()) {};
        AgeableMob animal = new AgeableMob(ANIMAL, level()) {};
        // By default the hostile mob is stopped and the neutral one passes.
        assertFalse(be.isEntityAllowed(hostile, null, null));
        assertTrue(be.isEntityAllowed(animal, null, null));

        be.setTargetNeutral(false);
        assertFalse(be.isEntityAllowed(animal, null, null));
        // Added here in mixed case and removed below in lower case, so type ids match regardless
        // of case.
        be.addEntityTypeToWhitelist("Forcefield_Rules:Animal");
        assertTrue(be.isEntityAllowed(animal, null, null));

        // Protection rules let a mob pass whatever its toggle says.
        hostile.setCustomName(Component.literal("Bert"));
        assertTrue(be.isEntityAllowed(hostile, null, null));
        be.setProtectNamed(false);
        assertFalse(be.isEntityAllowed(hostile, null, null));
        // The baby passes with neutral targeting off and its type off the whitelist, so baby
        // protection alone lets it in.
        AgeableMob baby = new AgeableMob(ANIMAL, level()) {};
        baby.setBaby(true);
        be.removeEntityTypeFromWhitelist("forcefield_rules:animal");
        assertTrue(be.isEntityAllowed(baby, null, null));
        // Villagers and iron golems pass under the default protections; turning villager
        // protection off stops the villager.
        assertTrue(be.isEntityAllowed(new Villager(VILLAGER, level()), null, null));
        assertTrue(be.isEntityAllowed(new IronGolem(GOLEM, level()), null, null));
        be.setProtectVillagers(false);
        assertFalse(be.isEntityAllowed(new Villager(VILLAGER, level()), null, null));

        TamableAnimal pet = new TamableAnimal(PET, level()) {};
        pet.setTame(true, false);
        // A pet of the generator's owner passes even with neutral targeting off.
        pet.setOwnerUUID(player().getUUID());
        assertTrue(be.isEntityAllowed(pet, null, null));
        // A pet of a whitelisted player the server has seen.
        GameProfile dana = new GameProfile(UUID.randomUUID(), "Dana");
        // Dana is put in the server's profile cache; the pet is then refused until Dana is
        // whitelisted.
        MOD.server().getProfileCache().add(dana);
        pet.setOwnerUUID(dana.getId());
        assertFalse(be.isEntityAllowed(pet, null, null));
        be.addPlayerToWhitelist("Dana");
        assertTrue(be.isEntityAllowed(pet, null, null));
        // With whitelisted-pet protection off, Dana's pet is stopped until protect-all-tamed lets
        // every tamed pet through.
        be.setProtectWhitelistedTamed(false);
        assertFalse(be.isEntityAllowed(pet, null, null));
        be.setProtectAllTamed(true);
        assertTrue(be.isEntityAllowed(pet, null, null));
    }

    @Test
    void savedConfigComesBack() {
        BlockPos pos = area();
        SuperForcefieldBlockEntity be = place(pos, player());
        // Four settings are changed from their defaults, of different kinds: a toggle, both
        // whitelists and a protection rule.
        be.setTargetNeutral(false);
        be.addPlayerToWhitelist("Alex");
        be.addEntityTypeToWhitelist("forcefield_rules:pet");
        be.setProtectBabies(false);

        // The copy stands three blocks east and is recorded, so cleanup removes it too.
        BlockPos copyPos = pos.offset(3, 0, 0);
        level().setBlock(copyPos, be.getBlockState(), Block.UPDATE_ALL);
        ForcefieldGeneratorTest.PLACED.add(copyPos);
        SuperForcefieldBlockEntity copy = (SuperForcefieldBlockEntity) level().getBlockEntity(copyPos);
        copy.loadWithComponents(be.saveWithoutMetadata(level().registryAccess()), level().registryAccess());
        assertFalse(copy.isTargetNeutral());
        assertEquals(List.of("Alex"), copy.getPlayerWhitelist());
        assertEquals(List.of("forcefield_rules:pet"), copy.getEntityTypeWhitelist());
        assertFalse(copy.isProtectBabies());
        // A toggle that was never changed keeps its default after loading.
        assertTrue(copy.isProtectVillagers());
    }
}
