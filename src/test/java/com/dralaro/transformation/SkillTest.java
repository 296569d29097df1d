/*
 * Exercises every skill of the space marine and ender dragon forms through the inputs a player
 * uses. Key presses are posted as client tick events, and SelectSkillPayload and CastSkillPayload
 * are sent to the server. The tests then advance ticks and check energy spent, spawned entities,
 * target health, effects and the skill action state. spaceMarine and enderDragon build and
 * transform a player with a given charge. cast sends a selection followed by a cast. around counts
 * entities of a type near the player.
 */
package com.dralaro.transformation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.client.ModKeyMappings;
import com.dralaro.client.gui.SkillSelectorScreen;
import com.dralaro.entity.EnderBeamEntity;
import com.dralaro.entity.EnderTailShardEntity;
import com.dralaro.entity.SpaceMarineMissileEntity;
import com.dralaro.item.TransformationBraceletItem;
import com.dralaro.network.CastSkillPayload;
import com.dralaro.network.SelectSkillPayload;
import com.dralaro.registry.ModEntities;
import com.dralaro.registry.ModItems;
import com.dralaro.registry.ModMobEffects;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class SkillTest extends TransformationTestBase {

    private ItemStack spaceMarine(int energy) {
        ItemStack bracelet = holdBracelet(ModItems.TRANSFORMATION_BRACELET.get(), ModItems.SPACE_MARINE_CHIP.get(), energy);
        use();
        return bracelet;
    }

    /** An Ender Dragon past its transform action, with flight granted. */
    private ItemStack enderDragon(int energy) {
        ItemStack bracelet = holdBracelet(ModItems.TRANSFORMATION_BRACELET_T2.get(), ModItems.ENDER_DRAGON_GIRL_CHIP.get(), energy);
        use();
        // TransformationTest shows flight granted after 60 ticks of the dragon's transform action,
        // so 61 ticks puts the player past it.
        tick(61);
        return bracelet;
    }

    /**
     * The selection is sent before the cast, the same order the wheel and the R key produce.
     */
    private static void cast(int index) {
        PacketDistributor.sendToServer(new SelectSkillPayload(index));
        PacketDistributor.sendToServer(new CastSkillPayload(index));
    }

    private static <T extends net.minecraft.world.entity.Entity> int around(Class<T> type) {
        // A zero-size box at the player, inflated by 40, covers an 80-block cube centred on them.
        return level().getEntitiesOfClass(type, new AABB(player().position(), player().position()).inflate(40)).size();
    }

    @Test
    void wheelPicksMissileBarrageAndRFiresItsThreeMissilesIntoATarget() {
        ItemStack bracelet = spaceMarine(200_000);
        // The target stands 4 blocks ahead along +z.
        Target target = target(origin.getX() + 0.5, origin.getY(), origin.getZ() + 4.5);

        ModKeyMappings.KEY_SKILL_WHEEL.setDown(true);
        // The key is held down only for this one posted client tick, which is when the handler
        // sees the press and opens the wheel.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        ModKeyMappings.KEY_SKILL_WHEEL.setDown(false);
        SkillSelectorScreen wheel = assertInstanceOf(SkillSelectorScreen.class, Minecraft.getInstance().screen);
        List<Integer> fills = new ArrayList<>();
        // The fill override records each colour drawn in place of painting it, so the order of the
        // fills can be checked.
        GuiGraphics graphics = new GuiGraphics(Minecraft.getInstance(), new MultiBufferSource.BufferSource()) {
            @Override
            public void fill(int minX, int minY, int maxX, int maxY, int color) {
                fills.add(color);
            }
        };
        wheel.render(graphics, wheel.width / 2, wheel.height / 2, 0.0F);
        assertTrue(graphics.drawnText.containsAll(List.of("动力跃击", "重装飞弹", "泰坦壁垒")), graphics.drawnText.toString());
        // The backdrop is drawn once, under the wheel, not again over it.
        assertEquals(0, fills.lastIndexOf(0x99100B1A), fills::toString);
        // Key 2 picks index 1, which is the missile barrage. The wheel then closes.
        wheel.keyPressed(GLFW.GLFW_KEY_2, 0, 0);
        assertNull(Minecraft.getInstance().screen);
        assertEquals(1, data().getSelectedSkill());

        ModKeyMappings.KEY_CAST_SKILL.setDown(true);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        ModKeyMappings.KEY_CAST_SKILL.setDown(false);
        // The missile barrage costs 35,000 FE, taken when it is cast.
        assertEquals(200_000 - 35_000, TransformationBraceletItem.getEnergy(bracelet));
        assertEquals("missile_barrage", clientData().getSkillActionName());

        // The first missile is out within two ticks.
        tick(2);
        assertEquals(1, around(SpaceMarineMissileEntity.class), "the first missile is out");
        tick(13);
        // The plasma burst counter counts down to 0 once all three missiles have fired.
        assertEquals(0, data().getPlasmaBurstRemaining());
        // Hits land on ticks 3, 8 and 13; the second falls within the target's hurt cooldown.
        assertEquals(200.0F - 2 * SpaceMarineMissileEntity.DAMAGE, target.getHealth(), 1e-4);
        assertEquals(0, around(SpaceMarineMissileEntity.class), "every missile burst on the target");
    }

    @Test
    void castsAreRefusedUntransformedOutOfRangeOrShortOfEnergy() {
        // 30,000 FE is below the 35,000 needed for the missile barrage.
        ItemStack bracelet = holdBracelet(ModItems.TRANSFORMATION_BRACELET.get(), ModItems.SPACE_MARINE_CHIP.get(), 30_000);
        // This cast is sent before any transform, and the server ignores it.
        PacketDistributor.sendToServer(new CastSkillPayload(0));
        // An R press made untransformed is dropped, not cast on the first tick after transforming.
        ModKeyMappings.KEY_CAST_SKILL.setDown(true);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        ModKeyMappings.KEY_CAST_SKILL.setDown(false);
        assertEquals(30_000, TransformationBraceletItem.getEnergy(bracelet));

        use();
        // This is the first client tick after transforming, when a queued R press would have
        // fired.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        // Index 3 is past the space marine's three skills.
        PacketDistributor.sendToServer(new CastSkillPayload(3));
        cast(1);
        assertEquals(30_000, TransformationBraceletItem.getEnergy(bracelet));
        assertEquals(0, data().getSkillActionTicks());
        // The refusal message names the missing cost.
        assertTrue(player().messages.getLast().getString().contains("35,000"));

        // The Ender Dragon casts nothing while its transform action runs.
        use();
        // The T2 dragon's activation takes 10,000 of its 100,000, which is why 90,000 is expected
        // below.
        ItemStack dragon = holdBracelet(ModItems.TRANSFORMATION_BRACELET_T2.get(), ModItems.ENDER_DRAGON_GIRL_CHIP.get(), 100_000);
        use();
        PacketDistributor.sendToServer(new CastSkillPayload(0));
        // An energy level that is still 90,000 shows the cast during the transform action cost
        // nothing.
        assertEquals(90_000, TransformationBraceletItem.getEnergy(dragon));
        assertEquals("transform", data().getSkillActionName());
    }

    @Test
    void thrusterSlamLeapsThenHitsEverythingAroundOnLanding() {
        ItemStack bracelet = spaceMarine(100_000);
        // The near target is 3 blocks to the side and the far one 12 blocks.
        Target near = target(origin.getX() + 3.5, origin.getY(), origin.getZ() + 0.5);
        Target far = target(origin.getX() + 12.5, origin.getY(), origin.getZ() + 0.5);
        cast(0);
        // The slam costs 20,000 FE, leaving 100,000 − 20,000 = 80,000.
        assertEquals(80_000, TransformationBraceletItem.getEnergy(bracelet));
        Vec3 leap = player().getDeltaMovement();
        // The leap is 0.75 upward and 1.5 forward along +z.
        assertEquals(0.75, leap.y, 1e-9);
        assertEquals(1.5, leap.z, 1e-9);

        // The stand-in has no gravity: the player comes down where they started.
        player().setDeltaMovement(Vec3.ZERO);
        tick(14);
        // 25 + 1.2 x attack (1 + 8).
        assertEquals(200.0F - 35.8F, near.getHealth(), 1e-3);
        // Knocked away along +x, the direction from the player to the target.
        assertTrue(near.getDeltaMovement().x > 1.0, "knocked away");
        // The far target is untouched, so the landing radius is under 12 blocks.
        assertEquals(200.0F, far.getHealth());
        assertEquals(0, data().getSkillActionTicks(), "one slam only");
    }

    @Test
    void titanBastionCutsDamageAndTurnsProjectilesBack() {
        spaceMarine(100_000);
        cast(2);
        assertTrue(player().hasEffect(ModMobEffects.TITAN_BASTION));
        // The bastion raises base speed 0.1 by 30%, to 0.13.
        assertEquals(0.1 * 1.3, player().getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        player().hurt(level().damageSources().fellOutOfWorld(), 10.0F);
        // 30% from the bastion, then the suit's own 30%.
        assertEquals(40.0F - 4.9F, player().getHealth(), 1e-4);

        Target shooter = target(origin.getX() + 10.5, origin.getY(), origin.getZ() + 0.5);
        // The missile belongs to the shooter 10 blocks off. It starts 2 blocks from the player and
        // flies toward them along −x.
        SpaceMarineMissileEntity incoming = new SpaceMarineMissileEntity(level(), shooter);
        incoming.setPos(player().getX() + 2.0, player().getY() + 1.0, player().getZ());
        incoming.setDeltaMovement(-0.5, 0.0, 0.0);
        level().addFreshEntity(incoming);
        tick(1);
        // The reflection makes the player the owner and turns the missile's motion to +x.
        assertSame(player(), incoming.getOwner());
        assertTrue(incoming.getDeltaMovement().x > 0, "sent back");
        // The missile is discarded so it cannot hit anything later in the test.
        incoming.discard();

        // Out of the suit, the effect alone still takes 30%.
        use();
        player().setHealth(20.0F);
        // Clearing invulnerableTime lets the next hit land even though the player was hurt moments
        // ago.
        player().invulnerableTime = 0;
        player().hurt(level().damageSources().fellOutOfWorld(), 10.0F);
        // Out of the suit, 10 damage reduced by 30% is 7, so health goes from 20 to 13.
        assertEquals(13.0F, player().getHealth(), 1e-4);
    }

    @Test
    void enderBeamChargesThenPulsesIntoWhatItFacesAndASecondCastStopsIt() {
        ItemStack bracelet = enderDragon(500_000);
        // The target stands 8 blocks ahead.
        Target target = target(origin.getX() + 0.5, origin.getY(), origin.getZ() + 8.5);
        cast(0);
        assertEquals("cast", data().getSkillActionName());
        int before = TransformationBraceletItem.getEnergy(bracelet);
        int start = player().tickCount;
        tick(12);
        assertEquals(200.0F, target.getHealth(), "still charging");
        // The first pulse lands on the thirteenth tick.
        tick(1);
        // 20 + 1.2 x attack (1 + 9) for the first target.
        assertEquals(200.0F - 32.0F, target.getHealth(), 1e-4);
        // One drain is counted for each multiple of 5 passed. For example, start 7 and now 20
        // gives 4 − 1 = 3 drains, which is 300 FE.
        int upkeep = 100 * (player().tickCount / 5 - start / 5);
        // The beam costs 12,000 FE on top of the upkeep.
        assertEquals(before - 12_000 - upkeep, TransformationBraceletItem.getEnergy(bracelet));
        assertEquals(1, around(EnderBeamEntity.class));
        // Seen from beside it, far from the world's origin, the beam is drawn.
        EnderBeamEntity beam = level().getEntitiesOfClass(EnderBeamEntity.class, new AABB(origin).inflate(40)).getFirst();
        @SuppressWarnings("unchecked")
        EntityRenderer<EnderBeamEntity> renderer = ((EntityRendererProvider<EnderBeamEntity>) MOD.renderers().registered()
                .get(ModEntities.ENDER_BEAM.get())).create(new EntityRendererProvider.Context());
        // The camera is placed 2 blocks to the side of the beam.
        assertTrue(renderer.shouldRender(beam, new Frustum(null, null), beam.getX() + 2, beam.getY(), beam.getZ()));

        cast(0);
        // The second cast stops the action at once.
        assertEquals(0, data().getSkillActionTicks());
        tick(1);
        // The beam entity is gone one tick after the second cast.
        assertEquals(0, around(EnderBeamEntity.class));
    }

    @Test
    void voidBlinkNeedsASafeLandingAndPaysByDistance() {
        ItemStack bracelet = enderDragon(500_000);
        int before = TransformationBraceletItem.getEnergy(bracelet);
        // Standing over nothing and not flying, there is nowhere to land.
        cast(1);
        assertEquals(before, TransformationBraceletItem.getEnergy(bracelet));
        assertEquals(origin.getZ() + 0.5, player().getZ(), 1e-9);

        player().getAbilities().flying = true;
        cast(1);
        // The blink moves the player 12 blocks along +z.
        assertEquals(origin.getZ() + 12.5, player().getZ(), 1e-9);
        // These 12 blocks cost 36,000 FE.
        assertEquals(before - 36_000, TransformationBraceletItem.getEnergy(bracelet));
    }

    @Test
    void enderResonanceHealsForEnergyUntilHurt() {
        ItemStack bracelet = enderDragon(500_000);
        cast(2);
        assertFalse(data().getCustomBoolean("dragon_healing", false), "refused at full health");
        // Lowering the health below the maximum makes the heal acceptable.
        player().setHealth(20.0F);
        cast(2);
        assertTrue(data().getCustomBoolean("dragon_healing", false));
        int before = TransformationBraceletItem.getEnergy(bracelet);
        int start = player().tickCount;
        tick(20);
        // Over 20 ticks the heal restores 2 health.
        assertEquals(22.0F, player().getHealth(), 1e-4);
        int upkeep = 100 * (player().tickCount / 5 - start / 5);
        assertEquals(before - 12_000 - upkeep, TransformationBraceletItem.getEnergy(bracelet));

        player().hurt(level().damageSources().fellOutOfWorld(), 1.0F);
        assertFalse(data().getCustomBoolean("dragon_healing", false));
        assertTrue(clientData().getCustomData().contains("dragon_healing"));
        // The client holds the key with false, since passing true as the default would otherwise
        // show up.
        assertFalse(clientData().getCustomBoolean("dragon_healing", true));
    }

    @Test
    void tailSweepFiresThreeFansOfShardsThatHitAhead() {
        ItemStack bracelet = enderDragon(500_000);
        // The target stands 2.5 blocks ahead.
        Target target = target(origin.getX() + 0.5, origin.getY(), origin.getZ() + 3.0);
        int before = TransformationBraceletItem.getEnergy(bracelet);
        cast(3);
        // The tail sweep costs 35,000 FE.
        assertEquals(before - 35_000, TransformationBraceletItem.getEnergy(bracelet));
        tick(9);
        assertTrue(around(EnderTailShardEntity.class) >= 6, "the first fan of seven is out");
        tick(30);
        // 10 + 0.5 x attack (1 + 9), once within the hurt cooldown.
        assertTrue(target.getHealth() <= 200.0F - 15.0F + 1e-4, "health " + target.getHealth());
        tick(40);
        // After 40 more ticks, all shards are gone.
        assertEquals(0, around(EnderTailShardEntity.class));
    }
}
