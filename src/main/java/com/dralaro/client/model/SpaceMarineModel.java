/*
 * Builds and animates a hierarchical armored-figure model for the Minecraft client renderer.
 * createBodyLayer defines the part tree and its boxes on a 128x128 texture, and the constructor
 * looks up those same named parts in the baked tree and keeps them in fields. Each frame,
 * setupAnim must run before renderToBuffer. It resets every part to its baked pose, then layers
 * head look, an idle breathing sway, walking, the attack swing and one of three scripted poses
 * chosen by TransformationData, with later stages overwriting or adding to earlier ones.
 * renderToBuffer then draws the whole tree from the root part.
 */
package com.dralaro.client.model;

import com.dralaro.transformation.TransformationData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

/** Animated Space Marine model. */
public class SpaceMarineModel extends Model {
    /**
     * Layer key for this model; the part tree given to the constructor must be baked from
     * createBodyLayer, because the constructor looks parts up by the names defined there.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("epoch", "space_marine"), "main");
    /**
     * The texOffs regions in createBodyLayer are measured against the 128x128 size declared there,
     * so this texture is sampled in those proportions.
     */
    public static final ResourceLocation TEXTURE_LOCATION = ResourceLocation.fromNamespaceAndPath("epoch",
            "textures/entity/transformation/space_marine.png");

    /**
     * This is the child named "root", not the tree passed to the constructor; pose resets and
     * rendering both start here, so every animated part must sit beneath it.
     */
    public final ModelPart root;
    public final ModelPart waist;
    public final ModelPart body;
    public final ModelPart head;
    public final ModelPart power_pack;
    public final ModelPart right_arm;
    public final ModelPart left_arm;
    /**
     * The shoulder pads are children of the arms, so they follow every arm rotation without being
     * animated themselves.
     */
    public final ModelPart right_shoulder;
    public final ModelPart left_shoulder;
    /**
     * The legs hang from root rather than waist, so body bends and twists never move them, while
     * root.y offsets move legs and torso together.
     */
    public final ModelPart right_leg;
    public final ModelPart left_leg;

    /**
     * Walks the tree in the same parent-child order that createBodyLayer builds; renaming or
     * re-parenting a part there requires the matching getChild chain here.
     */
    public SpaceMarineModel(ModelPart root) {
        super(RenderType::entityCutoutNoCull);
        this.root = root.getChild("root");
        waist = this.root.getChild("waist");
        body = waist.getChild("body");
        head = body.getChild("head");
        power_pack = body.getChild("power_pack");
        right_arm = body.getChild("right_arm");
        left_arm = body.getChild("left_arm");
        right_shoulder = right_arm.getChild("right_shoulder");
        left_shoulder = left_arm.getChild("left_shoulder");
        right_leg = this.root.getChild("right_leg");
        left_leg = this.root.getChild("left_leg");
    }

    /**
     * Units are model pixels with y pointing down: root sits at y 24, and waist and legs sit at y
     * -12 relative to it. The hips therefore end up 12 units above root's origin, and the leg
     * boxes, spanning y 0 to 12, reach exactly back to it. Every CubeDeformation is zero, so boxes
     * render at their listed sizes.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition partDefinition = mesh.getRoot();

        PartDefinition model = partDefinition.addOrReplaceChild("root", CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));
        // Each texOffs gives the corner of that box's unwrapped region on the sheet; boxes given
        // overlapping regions would share texture pixels.
        PartDefinition waist = model.addOrReplaceChild("waist", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.5F, -0.5F, -2.5F, 9.0F, 3.0F, 5.0F, new CubeDeformation(0.0F))
                .texOffs(29, 0).addBox(-5.0F, -1.0F, -3.0F, 10.0F, 2.0F, 6.0F, new CubeDeformation(0.0F))
                .texOffs(62, 0).addBox(-1.5F, -0.8F, 2.8F, 3.0F, 1.6F, 0.8F, new CubeDeformation(0.0F))
                .texOffs(71, 0).addBox(-2.0F, 0.5F, 1.8F, 4.0F, 3.0F, 1.4F, new CubeDeformation(0.0F))
                .texOffs(82, 0).addBox(4.8F, -1.0F, -1.5F, 1.0F, 2.5F, 3.0F, new CubeDeformation(0.0F))
                .texOffs(91, 0).addBox(-5.8F, -1.0F, -1.5F, 1.0F, 2.5F, 3.0F, new CubeDeformation(0.0F))
                .texOffs(100, 0).addBox(2.0F, 1.5F, 2.9F, 1.5F, 2.0F, 0.6F, new CubeDeformation(0.0F))
                .texOffs(107, 0).addBox(2.2F, 3.5F, 3.1F, 1.1F, 3.5F, 0.2F, new CubeDeformation(0.0F)),
                PartPose.offset(0.0F, -12.0F, 0.0F));
        PartDefinition body = waist.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 9).addBox(-4.5F, -11.5F, -2.5F, 9.0F, 11.0F, 5.0F, new CubeDeformation(0.0F))
                .texOffs(29, 9).addBox(-5.0F, -5.5F, 0.0F, 10.0F, 4.0F, 3.5F, new CubeDeformation(0.0F))
                .texOffs(58, 9).addBox(-5.5F, -11.5F, -1.0F, 11.0F, 6.0F, 5.2F, new CubeDeformation(0.0F))
                .texOffs(91, 9).addBox(-3.8F, -10.2F, 3.9F, 7.6F, 3.7F, 0.8F, new CubeDeformation(0.0F))
                .texOffs(0, 26).addBox(-4.0F, -13.5F, 1.5F, 8.0F, 3.0F, 2.3F, new CubeDeformation(0.0F))
                .texOffs(21, 26).addBox(-5.0F, -13.2F, -1.0F, 1.5F, 2.4F, 3.0F, new CubeDeformation(0.0F))
                .texOffs(32, 26).addBox(3.5F, -13.2F, -1.0F, 1.5F, 2.4F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        // The head pivot is 12 units above the waist joint, at the top of the torso, so head yaw
        // and pitch turn about the neck rather than the hip.
        body.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(48, 41).addBox(-4.0F, -7.5F, -3.5F, 8.0F, 7.5F, 7.0F, new CubeDeformation(0.0F))
                .texOffs(79, 41).addBox(-1.0F, -9.5F, -3.0F, 2.0F, 2.0F, 6.8F, new CubeDeformation(0.0F))
                .texOffs(98, 41).addBox(-4.2F, -7.0F, -1.0F, 8.4F, 2.2F, 5.0F, new CubeDeformation(0.0F))
                .texOffs(0, 57).addBox(-3.4F, -4.6F, 3.2F, 2.6F, 1.4F, 0.9F, new CubeDeformation(0.0F))
                .texOffs(9, 57).addBox(0.8F, -4.6F, 3.2F, 2.6F, 1.4F, 0.9F, new CubeDeformation(0.0F))
                .texOffs(18, 57).addBox(-2.0F, -3.2F, 3.2F, 4.0F, 3.0F, 1.5F, new CubeDeformation(0.0F))
                .texOffs(31, 57).addBox(-3.6F, -2.2F, 1.0F, 1.8F, 1.7F, 2.6F, new CubeDeformation(0.0F))
                .texOffs(42, 57).addBox(1.8F, -2.2F, 1.0F, 1.8F, 1.7F, 2.6F, new CubeDeformation(0.0F))
                .texOffs(53, 57).addBox(3.8F, -5.5F, -1.5F, 0.8F, 3.5F, 3.0F, new CubeDeformation(0.0F))
                .texOffs(62, 57).addBox(4.0F, -10.5F, 0.0F, 0.4F, 5.0F, 0.8F, new CubeDeformation(0.0F))
                .texOffs(67, 57).addBox(-4.6F, -5.5F, -1.0F, 0.8F, 3.0F, 2.5F, new CubeDeformation(0.0F)),
                PartPose.offset(0.0F, -12.0F, 0.0F));
        // The power pack has no animation of its own and moves only with body.
        body.addOrReplaceChild("power_pack", CubeListBuilder.create()
                .texOffs(43, 26).addBox(-4.5F, -6.5F, -3.5F, 9.0F, 10.5F, 4.0F, new CubeDeformation(0.0F))
                .texOffs(70, 26).addBox(-2.5F, -3.0F, -4.5F, 5.0F, 5.0F, 1.5F, new CubeDeformation(0.0F))
                .texOffs(85, 26).addBox(-2.0F, -2.5F, -5.1F, 4.0F, 4.0F, 0.8F, new CubeDeformation(0.0F))
                .texOffs(96, 26).addBox(-4.0F, -8.0F, -3.0F, 8.0F, 2.5F, 3.0F, new CubeDeformation(0.0F))
                .texOffs(118, 26).addBox(4.0F, -7.5F, -2.5F, 2.5F, 5.0F, 2.5F, new CubeDeformation(0.0F))
                .texOffs(0, 41).addBox(4.2F, -10.5F, -2.8F, 2.0F, 3.5F, 2.6F, new CubeDeformation(0.0F))
                .texOffs(11, 41).addBox(-6.5F, -7.5F, -2.5F, 2.5F, 5.0F, 2.5F, new CubeDeformation(0.0F))
                .texOffs(20, 41).addBox(-6.2F, -10.5F, -2.8F, 2.0F, 3.5F, 2.6F, new CubeDeformation(0.0F))
                .texOffs(31, 41).addBox(-3.0F, 3.5F, -2.5F, 6.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.offset(0.0F, -6.0F, -3.0F));
        // The arm pivots sit 6.8 units to either side of and 10 above the waist joint, so xRot
        // swings each arm from the shoulder; left_arm mirrors this offset in x.
        PartDefinition right_arm = body.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(74, 57).addBox(-1.5F, 0.0F, -1.8F, 3.0F, 6.0F, 3.6F, new CubeDeformation(0.0F))
                .texOffs(29, 74).addBox(-1.5F, 3.0F, -2.8F, 3.2F, 2.0F, 5.6F, new CubeDeformation(0.0F))
                .texOffs(48, 74).addBox(-1.5F, 5.5F, -2.0F, 3.2F, 6.0F, 4.2F, new CubeDeformation(0.0F))
                .texOffs(63, 74).addBox(-1.2F, 11.5F, -1.8F, 2.6F, 2.5F, 3.8F, new CubeDeformation(0.0F))
                .texOffs(78, 74).addBox(0.7F, 7.0F, 1.0F, 1.6F, 4.5F, 2.8F, new CubeDeformation(0.0F))
                .texOffs(89, 74).addBox(1.1F, 7.5F, 3.6F, 0.8F, 3.5F, 2.4F, new CubeDeformation(0.0F))
                .texOffs(96, 74).addBox(1.1F, 10.0F, 3.6F, 0.8F, 3.0F, 2.4F, new CubeDeformation(0.0F))
                .texOffs(103, 74).addBox(1.5F, 6.8F, 2.5F, 0.7F, 1.2F, 2.3F, new CubeDeformation(0.0F)),
                PartPose.offset(6.8F, -10.0F, 0.0F));
        right_arm.addOrReplaceChild("right_shoulder", CubeListBuilder.create()
                .texOffs(89, 57).addBox(-1.3F, -4.0F, -3.8F, 5.0F, 7.5F, 7.6F, new CubeDeformation(0.0F))
                .texOffs(0, 74).addBox(-1.5F, -4.5F, -4.2F, 5.6F, 8.5F, 8.4F, new CubeDeformation(0.0F)),
                PartPose.ZERO);
        PartDefinition left_arm = body.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(110, 74).addBox(-1.5F, 0.0F, -1.8F, 3.0F, 6.0F, 3.6F, new CubeDeformation(0.0F))
                .texOffs(56, 91).addBox(-1.7F, 3.0F, -2.8F, 3.2F, 2.0F, 5.6F, new CubeDeformation(0.0F))
                .texOffs(75, 91).addBox(-1.7F, 5.5F, -2.0F, 3.2F, 6.0F, 4.2F, new CubeDeformation(0.0F))
                .texOffs(90, 91).addBox(-1.4F, 11.5F, -1.8F, 2.6F, 2.5F, 3.8F, new CubeDeformation(0.0F))
                .texOffs(105, 91).addBox(-2.7F, 6.5F, -1.5F, 1.4F, 5.0F, 4.0F, new CubeDeformation(0.0F))
                .texOffs(116, 91).addBox(-3.0F, 8.0F, -0.5F, 0.7F, 2.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.offset(-6.8F, -10.0F, 0.0F));
        left_arm.addOrReplaceChild("left_shoulder", CubeListBuilder.create()
                .texOffs(0, 91).addBox(-3.7F, -4.0F, -3.8F, 5.0F, 7.5F, 7.6F, new CubeDeformation(0.0F))
                .texOffs(27, 91).addBox(-4.1F, -4.5F, -4.2F, 5.6F, 8.5F, 8.4F, new CubeDeformation(0.0F)),
                PartPose.ZERO);
        model.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 108).addBox(-1.6F, 0.0F, -2.2F, 3.7F, 6.0F, 4.4F, new CubeDeformation(0.0F))
                .texOffs(17, 108).addBox(-1.7F, 3.5F, 1.8F, 3.9F, 3.0F, 1.4F, new CubeDeformation(0.0F))
                .texOffs(28, 108).addBox(-0.4F, 4.2F, 3.0F, 1.2F, 1.6F, 0.6F, new CubeDeformation(0.0F))
                .texOffs(33, 108).addBox(-1.9F, 6.0F, -2.5F, 4.3F, 4.5F, 5.0F, new CubeDeformation(0.0F))
                .texOffs(52, 108).addBox(-1.8F, 10.0F, -2.8F, 4.0F, 2.0F, 6.6F, new CubeDeformation(0.0F)),
                PartPose.offset(2.5F, -12.0F, 0.0F));
        model.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(75, 108).addBox(-2.1F, 0.0F, -2.2F, 3.7F, 6.0F, 4.4F, new CubeDeformation(0.0F))
                .texOffs(92, 108).addBox(-2.2F, 3.5F, 1.8F, 3.9F, 3.0F, 1.4F, new CubeDeformation(0.0F))
                .texOffs(103, 108).addBox(-0.8F, 4.2F, 3.0F, 1.2F, 1.6F, 0.6F, new CubeDeformation(0.0F))
                .texOffs(108, 108).addBox(-2.4F, 6.0F, -2.5F, 4.3F, 4.5F, 5.0F, new CubeDeformation(0.0F))
                .texOffs(0, 119).addBox(-2.2F, 10.0F, -2.8F, 4.0F, 2.0F, 6.6F, new CubeDeformation(0.0F)),
                PartPose.offset(-2.5F, -12.0F, 0.0F));
        // Declares 128x128 as the UV space that every texOffs above is measured in.
        return LayerDefinition.create(mesh, 128, 128);
    }

    /**
     * Look angles arrive in degrees and are converted to radians. When data is null, only look,
     * breathing, walking and attack apply.
     */
    public void setupAnim(Player player, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch, TransformationData data) {
        // Resets first because several steps below use += on positions and rotations; without
        // restoring the baked pose each frame, those offsets would pile up across frames.
        root.getAllParts().forEach(ModelPart::resetPose);
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        head.xRot = -headPitch * Mth.DEG_TO_RAD;

        // The idle sway repeats about every 78.5 ticks (2π/0.08); body shifts up to ±0.4 units
        // vertically and tilts ±0.02 rad.
        float breathe = Mth.sin(ageInTicks * 0.08F);
        body.y = breathe * 0.4F;
        body.xRot = breathe * 0.02F;
        right_arm.xRot = 0.1F + breathe * 0.02F;
        left_arm.xRot = 0.1F + breathe * 0.02F;
        // Opposite z rotations splay the two arms slightly outward.
        right_arm.zRot = -0.1F;
        left_arm.zRot = 0.1F;

        // Below 0.02 the walk layer is skipped, so a nearly still player keeps the idle pose;
        // movement is capped at 1 so a larger limbSwingAmount cannot exaggerate the swing.
        if (limbSwingAmount > 0.02F) {
            float movement = Math.min(1.0F, limbSwingAmount);
            float phase = limbSwing * 0.6662F;
            body.xRot -= 0.22F * movement;
            head.xRot += 0.12F * movement;
            // The legs use opposite cos signs, and each arm swings against its same-side leg: at
            // phase 0 with full movement, right_leg.xRot is 1.1 and right_arm.xRot is 0.1 - 0.85 =
            // -0.75.
            right_leg.xRot = Mth.cos(phase) * 1.1F * movement;
            left_leg.xRot = -Mth.cos(phase) * 1.1F * movement;
            right_arm.xRot = 0.1F - Mth.cos(phase) * 0.85F * movement;
            left_arm.xRot = 0.1F + Mth.cos(phase) * 0.85F * movement;
            body.yRot += Mth.sin(phase) * 0.1F * movement;
            // abs(sin) shifts the whole figure down twice per 2π of phase, by up to 1.2 units at
            // full movement, peaking when cos is 0 and the legs pass vertical.
            root.y += Math.abs(Mth.sin(phase)) * 1.2F * movement;
        }

        // arc = sin(sqrt(swing)·π) rises from 0 to 1 at swing 0.25 (sqrt 0.5) and falls back to 0
        // at swing 1, so the strike peaks a quarter of the way in; right_arm.xRot is assigned,
        // replacing that arm's walk swing.
        if (player.attackAnim > 0.0F) {
            float swing = player.attackAnim;
            float arc = Mth.sin(Mth.sqrt(swing) * (float) Math.PI);
            body.yRot += arc * 0.35F;
            right_arm.xRot = 1.54F - arc * 0.3F;
            right_arm.z += arc * 5.0F;
        }

        // progress is 0 when animationTicks equals the maximum and 1 when ticks reach 0; for
        // example, a maximum of 40 with 30 ticks left gives 0.25. Math.max keeps the divisor at
        // least 1 when the maximum is 0.
        if (data != null && data.getActiveAnimation() > 0) {
            int anim = data.getActiveAnimation();
            int duration = Math.max(1, data.getMaxAnimationTicks());
            float progress = 1.0F - (float) data.getAnimationTicks() / duration;
            // Animation 1 runs in three phases. The first quarter ramps in a crouch, lowering root
            // by up to 3.5 units and adding tilt to body and arms. From 0.25 to 0.7, body and limb
            // angles are assigned rather than added, raising the arms toward -2.18 rad (progress
            // 0.475 gives rise 0.5 and arms at -1.09). The rest holds a fixed pose with arms
            // shifted 3 units and root lowered 2.
            if (anim == 1) {
                if (progress < 0.25F) {
                    float crouch = progress / 0.25F;
                    root.y += 3.5F * crouch;
                    body.xRot += 0.35F * crouch;
                    right_arm.xRot -= 0.7F * crouch;
                    left_arm.xRot -= 0.7F * crouch;
                } else if (progress < 0.7F) {
                    float rise = (progress - 0.25F) / 0.45F;
                    body.xRot = 0.25F;
                    right_arm.xRot = -2.18F * rise;
                    left_arm.xRot = -2.18F * rise;
                    right_leg.xRot = -0.4F * rise;
                    left_leg.xRot = -0.4F * rise;
                } else {
                    body.xRot = -0.75F;
                    right_arm.xRot = 1.48F;
                    left_arm.xRot = 1.48F;
                    right_arm.y += 3.0F;
                    left_arm.y += 3.0F;
                    root.y += 2.0F;
                }
            } else if (anim == 2) {
                // Animation 2 holds a fixed arm pose for its whole duration. The recoil term
                // sin(progress·6π) completes three cycles over progress 0 to 1, and only the
                // positive halves are applied, giving three kicks of up to 0.22 rad with z pulled
                // back by up to 0.88 units.
                body.yRot -= 0.25F;
                head.yRot += 0.25F;
                right_arm.xRot = 1.57F;
                right_arm.yRot = 0.15F;
                left_arm.xRot = 1.3F;
                left_arm.yRot = -0.52F;
                left_arm.zRot = -0.35F;
                float recoil = Mth.sin(progress * (float) Math.PI * 6.0F) * 0.22F;
                if (recoil > 0.0F) {
                    right_arm.xRot += recoil;
                    right_arm.z -= recoil * 4.0F;
                }
            } else if (anim == 3) {
                // Animation 3 is a static pose: everything is assigned except root.y, which adds 2
                // units on top of any walk bob; animation values other than 1 to 3 leave the
                // earlier layers unchanged.
                root.y += 2.0F;
                body.xRot = -0.15F;
                head.xRot = -0.2F;
                right_arm.xRot = 1.31F;
                right_arm.yRot = -0.78F;
                right_arm.zRot = 0.52F;
                left_arm.xRot = 1.31F;
                left_arm.yRot = 0.78F;
                left_arm.zRot = -0.52F;
                right_leg.xRot = 0.38F;
                left_leg.xRot = -0.38F;
            }
        }
    }

    /**
     * Draws the tree from root in whatever pose setupAnim last left it, passing light, overlay and
     * color through unchanged.
     */
    public void renderToBuffer(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight,
            int packedOverlay, int color) {
        root.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
    }
}
