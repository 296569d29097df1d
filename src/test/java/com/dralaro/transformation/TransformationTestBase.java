/*
 * Sets the shared server player up for one transformation test and puts it back afterwards.
 * startInAFreshArea records where the player stood, resets it and moves it to the centre of the
 * block given by area(). leaveThePlayerAsFound runs reset() again, then MechDefinitions.clear(),
 * then discards every mob that target() spawned and returns the player to the recorded spot. The
 * static helpers equip a bracelet, use it as a right-click does, and read the transformation data
 * on the server and client players.
 */
package com.dralaro.transformation;

import com.dralaro.ModTestBase;
import com.dralaro.item.TransformationBraceletItem;
import com.dralaro.registry.ModAttachments;
import com.dralaro.transformation.config.MechDefinitions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Puts the shared player back to an untransformed, empty-handed state in a fresh area around each test. */
abstract class TransformationTestBase extends ModTestBase {
    /** A plain hostile mob to aim skills at. */
    static final class Target extends Monster {
        /**
         * One entity type, built with a 0.6 by 1.8 hitbox, is shared by every Target a test
         * spawns.
         */
        static final EntityType<Target> TYPE = EntityType.Builder.<Target>of(Target::new, MobCategory.MONSTER).sized(0.6F, 1.8F).build("target");

        Target(EntityType<? extends Target> type, Level level) {
            super(type, level);
        }
    }

    /**
     * The block the player is centred on for the current test, taken from area() before each test.
     */
    protected BlockPos origin;
    /**
     * Kept so the player can be returned after the test to where it stood before it.
     */
    private Vec3 startedAt;
    /**
     * The mobs spawned through target() during this test, which are discarded once the test ends.
     */
    private final List<Target> targets = new ArrayList<>();

    @BeforeEach
    void startInAFreshArea() {
        // This is read before reset() and the move, so the spot restored afterwards is the
        // player's own starting position.
        startedAt = player().position();
        reset();
        origin = area();
        // The 0.5 offsets on x and z centre the player in the block, so origin (10, 64, -3) gives
        // (10.5, 64, -2.5). Yaw and pitch of 0 give the same facing in every test.
        player().moveTo(origin.getX() + 0.5, origin.getY(), origin.getZ() + 0.5, 0.0F, 0.0F);
    }

    @AfterEach
    void leaveThePlayerAsFound() {
        reset();
        MechDefinitions.clear();
        targets.forEach(Target::discard);
        player().moveTo(startedAt.x, startedAt.y, startedAt.z, 0.0F, 0.0F);
    }

    private static void reset() {
        ServerPlayer player = player();
        // The bracelet's own toggle switches the transformation off while the data still reads as
        // transformed, so its off path runs before the data is replaced further down.
        if (player.getData(ModAttachments.TRANSFORMATION_DATA).isTransformed()) TransformationBraceletItem.toggleTransformation(player, false);
        player.closeContainer();
        // Any screen left open on the client is closed as well as the server-side container.
        Minecraft.getInstance().setScreen(null);
        player.getInventory().clearContent();
        player.getInventory().selected = 0;
        player.setShiftKeyDown(false);
        player.getAbilities().instabuild = false;
        player.getAbilities().mayfly = false;
        player.getAbilities().flying = false;
        player.getAbilities().setFlyingSpeed(0.05F);
        // The effect list is copied first because removeEffect changes the collection being
        // iterated.
        for (MobEffectInstance effect : List.copyOf(player.getActiveEffects())) player.removeEffect(effect.getEffect());
        player.setData(ModAttachments.TRANSFORMATION_DATA, new TransformationData());
        // The client player also gets fresh data, so client-side checks start untransformed too.
        clientPlayer().setData(ModAttachments.TRANSFORMATION_DATA, new TransformationData());
        player.setHealth(player.getMaxHealth());
        // Clearing the damage-immunity ticks means the first hit in the next test is not ignored.
        player.invulnerableTime = 0;
        player.setDeltaMovement(0, 0, 0);
        player.setOnGround(true);
        player.messages.clear();
    }

    /** A bracelet of this item holding a chip and some energy, put in the main hand. */
    static ItemStack holdBracelet(Item bracelet, Item chip, int energy) {
        ItemStack stack = new ItemStack(bracelet);
        // With a null chip the bracelet stays empty, but its energy is still set.
        if (chip != null) TransformationBraceletItem.setInstalledChip(stack, new ItemStack(chip), level().registryAccess());
        TransformationBraceletItem.setEnergy(stack, energy);
        player().setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** Right-click with the held bracelet, as the server player does. */
    static void use() {
        use(player());
    }

    static void use(ServerPlayer player) {
        // Item.use is called directly, skipping the game's usual interaction handling, and its
        // result is discarded.
        player.getMainHandItem().getItem().use(level(), player, InteractionHand.MAIN_HAND);
    }

    static TransformationData data() {
        return player().getData(ModAttachments.TRANSFORMATION_DATA);
    }

    static TransformationData clientData() {
        return clientPlayer().getData(ModAttachments.TRANSFORMATION_DATA);
    }

    /** A target mob standing in the level at this spot, too heavy for hits to push it. */
    Target target(double x, double y, double z) {
        Target target = new Target(Target.TYPE, level());
        target.moveTo(x, y, z, 0.0F, 0.0F);
        // A base of 200 health, together with knockback resistance of 1.0, keeps the target alive
        // and in place through repeated hits.
        target.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH).setBaseValue(200.0);
        target.setHealth(200.0F);
        target.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.KNOCKBACK_RESISTANCE).setBaseValue(1.0);
        level().addFreshEntity(target);
        targets.add(target);
        return target;
    }
}
