// Stand-in for GeckoLib 4: only the members this mod calls.
package software.bernie.geckolib.util;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;

import software.bernie.geckolib.cache.object.GeoBone;

public final class RenderUtil {
    private RenderUtil() {}

    public static void prepMatrixForBone(PoseStack poseStack, GeoBone bone) {
        poseStack.mulPose(new Quaternionf().rotationZYX(bone.getRotZ(), bone.getRotY(), bone.getRotX()));
    }

    // Bones here carry no pivot, so there is nothing to move to.
    public static void translateToPivotPoint(PoseStack poseStack, GeoBone bone) {
    }
}
