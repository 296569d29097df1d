/*
 * Computes the vanilla player pose with a privately baked PlayerModel and copies it onto a
 * GeckoLib skeleton by bone name. apply resets the parts and fills the model's attack, riding,
 * crouch and arm-pose state from the player. It then runs prepareMobModel and setupAnim. Each
 * part's Euler angles become a quaternion mirrored for the skeleton's facing. Head and arms are
 * written relative to the body and legs as they are, while forearm, hand and knee bones are
 * zeroed. Bones absent from the target are skipped.
 */
package com.dralaro.client.renderer.mech;

import com.dralaro.transformation.TransformationData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import software.bernie.geckolib.model.GeoModel;

/**
 * Shared vanilla pose calculation for GeckoLib models.
 *
 * <p>HumanoidModel owns the vanilla animation rules, including item poses.
 * We reuse that result here, then mirror the axes as needed for each
 * skeleton's facing.</p>
 */
public final class VanillaHumanoidPose {
    /**
     * Baked on the first apply call, which needs Minecraft's entity models to be loaded.
     */
    private PlayerModel<Player> model;

    /**
     * Uses the data's chip type as the visuals key.
     */
    public static boolean skillOwnsPose(TransformationData data) {
        return MechVisuals.ownsPose(data.getChipType(), data);
    }

    public static String armBone(HumanoidArm arm, boolean facesPositiveZ) {
        // Read as (arm == RIGHT) == facesPositiveZ. For example, LEFT on a skeleton facing
        // negative Z gives "right_arm".
        boolean authoredRight = arm == HumanoidArm.RIGHT == facesPositiveZ;
        return (authoredRight ? "right" : "left") + "_arm";
    }

    public void apply(GeoModel<?> target, Player player, float partialTick, boolean facesPositiveZ) {
        if (model == null) {
            model = new PlayerModel<>(Minecraft.getInstance().getEntityModels().bakeLayer(ModelLayers.PLAYER), false);
        }
        // Clears the previous call's rotations, since one model is reused for every player and
        // frame.
        for (ModelPart part : new ModelPart[]{
                model.head, model.body, model.rightArm, model.leftArm, model.rightLeg, model.leftLeg
        }) {
            part.resetPose();
        }
        model.attackTime = player.getAttackAnim(partialTick);
        // Counts as riding only when the vehicle asks the rider to sit.
        model.riding = player.isPassenger() && player.getVehicle() != null
                && player.getVehicle().shouldRiderSit();
        model.young = false;
        model.crouching = player.isCrouching();

        HumanoidModel.ArmPose mainPose = armPose(player, InteractionHand.MAIN_HAND);
        HumanoidModel.ArmPose offPose = armPose(player, InteractionHand.OFF_HAND);
        // With a two-handed main pose, the off hand gets only EMPTY or ITEM, depending on whether
        // it holds something.
        if (mainPose.isTwoHanded()) {
            offPose = player.getOffhandItem().isEmpty()
                    ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
        }
        // Main and off poses go to the right and left arms by main arm; a left-handed player's
        // main pose lands on leftArmPose.
        model.rightArmPose = player.getMainArm() == HumanoidArm.RIGHT ? mainPose : offPose;
        model.leftArmPose = player.getMainArm() == HumanoidArm.RIGHT ? offPose : mainPose;

        // Riding zeroes limb swing and speed so the legs do not walk. Speed is also capped at 1.
        float limbSwing = model.riding ? 0.0F : player.walkAnimation.position(partialTick);
        float limbSpeed = model.riding ? 0.0F : Math.min(1.0F, player.walkAnimation.speed(partialTick));
        model.prepareMobModel(player, limbSwing, limbSpeed, partialTick);
        // Net head yaw is clamped to ±60 degrees, the same as in the model's own head code.
        model.setupAnim(player, limbSwing, limbSpeed, player.tickCount + partialTick,
                Mth.clamp(Mth.wrapDegrees(Mth.rotLerp(partialTick, player.yHeadRotO, player.yHeadRot)
                        - Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot)), -60.0F, 60.0F),
                Mth.lerp(partialTick, player.xRotO, player.getXRot()));

        Quaternionf body = rotation(model.body, facesPositiveZ);
        set(target, "body", body);
        set(target, "head", new Quaternionf(body).invert()
                .mul(rotation(model.head, facesPositiveZ)));
        for (HumanoidArm arm : HumanoidArm.values()) {
            String armName = armBone(arm, facesPositiveZ);
            ModelPart part = arm == HumanoidArm.RIGHT ? model.rightArm : model.leftArm;
            set(target, armName, new Quaternionf(body).invert()
                    .mul(rotation(part, facesPositiveZ)));
            // Drops the 4-character "_arm" suffix, leaving "right" or "left".
            String prefix = armName.substring(0, armName.length() - 4);
            set(target, prefix + "_forearm", new Quaternionf());
            set(target, prefix + "_hand", new Quaternionf());
            set(target, prefix + "_leg", rotation(arm == HumanoidArm.RIGHT
                    ? model.rightLeg : model.leftLeg, facesPositiveZ));
            set(target, prefix + "_knee", new Quaternionf());
        }
    }

    private static HumanoidModel.ArmPose armPose(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty()) {
            return HumanoidModel.ArmPose.EMPTY;
        }
        // While this hand is using an item with ticks left, the item's use animation picks the
        // pose.
        if (player.getUsedItemHand() == hand && player.getUseItemRemainingTicks() > 0) {
            return switch (stack.getUseAnimation()) {
                case BLOCK -> HumanoidModel.ArmPose.BLOCK;
                case BOW -> HumanoidModel.ArmPose.BOW_AND_ARROW;
                case SPEAR -> HumanoidModel.ArmPose.THROW_SPEAR;
                case CROSSBOW -> HumanoidModel.ArmPose.CROSSBOW_CHARGE;
                case SPYGLASS -> HumanoidModel.ArmPose.SPYGLASS;
                case TOOT_HORN -> HumanoidModel.ArmPose.TOOT_HORN;
                case BRUSH -> HumanoidModel.ArmPose.BRUSH;
                default -> HumanoidModel.ArmPose.ITEM;
            };
        }
        // A charged crossbow is held aimed unless the player is swinging.
        if (!player.swinging && stack.getItem() instanceof CrossbowItem
                && CrossbowItem.isCharged(stack)) {
            return HumanoidModel.ArmPose.CROSSBOW_HOLD;
        }
        // Item extensions may supply a pose; null falls back to ITEM.
        HumanoidModel.ArmPose custom = IClientItemExtensions.of(stack)
                .getArmPose(player, hand, stack);
        return custom != null ? custom : HumanoidModel.ArmPose.ITEM;
    }

    private static Quaternionf rotation(ModelPart part, boolean positiveZ) {
        // Yaw is always negated. Facing positive Z gives (-z, -y, x); otherwise it gives (z, -y,
        // -x).
        return new Quaternionf().rotationZYX(positiveZ ? -part.zRot : part.zRot,
                -part.yRot, positiveZ ? part.xRot : -part.xRot);
    }

    private static void set(GeoModel<?> target, String name, Quaternionf rotation) {
        // Converted back to ZYX Euler angles, which updateRotation applies as x, y and z.
        Vector3f euler = rotation.getEulerAnglesZYX(new Vector3f());
        target.getBone(name).ifPresent(bone -> bone.updateRotation(euler.x, euler.y, euler.z));
    }
}
