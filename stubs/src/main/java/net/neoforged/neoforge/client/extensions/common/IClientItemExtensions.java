// Stand-in for NeoForge 21.1 (net.neoforged): only the members this mod calls.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    // The extensions registered for the stack's item, or ones that change nothing.
    static IClientItemExtensions of(ItemStack stack) {
        return ClientExtensionsManager.ITEMS.getOrDefault(stack.getItem(), DEFAULT);
    }

    // Null keeps the vanilla pose.
    default HumanoidModel.ArmPose getArmPose(LivingEntity entityLiving, InteractionHand hand, ItemStack itemStack) {
        return null;
    }

    // Null keeps the vanilla item renderer.
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }
}
