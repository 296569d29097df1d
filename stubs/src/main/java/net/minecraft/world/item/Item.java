// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    public static final ResourceLocation BASE_ATTACK_DAMAGE_ID = ResourceLocation.withDefaultNamespace("base_attack_damage");
    public static final ResourceLocation BASE_ATTACK_SPEED_ID = ResourceLocation.withDefaultNamespace("base_attack_speed");

    private final int maxStackSize;
    // The item's max damage and attribute modifiers, which every stack of it carries.
    final int maxDamage;
    final ItemAttributeModifiers attributes;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.attributes = properties.attributes;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    /**
     * Always passes in this stub. Minecraft starts using a stack that has a food component.
     */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    // NeoForge: runs before the clicked block's own interaction.
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        return InteractionResult.PASS;
    }

    /**
     * Always 0 here, where Minecraft returns the eating time of a stack with a food component.
     */
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 0;
    }

    /**
     * Always NONE here, where Minecraft gives EAT for a stack with a food component.
     */
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.NONE;
    }

    // NeoForge: whether using goes on when the held stack is replaced.
    public boolean canContinueUsing(ItemStack oldStack, ItemStack newStack) {
        return ItemStack.isSameItemSameComponents(oldStack, newStack);
    }

    // NeoForge
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return slotChanged || !ItemStack.isSameItemSameComponents(oldStack, newStack);
    }

    // Items without a tool rule are never the right tool.
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return false;
    }

    public boolean canAttackBlock(BlockState state, Level level, BlockPos pos, Player player) {
        return true;
    }

    // NeoForge: true cancels the attack.
    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
        return false;
    }

    /**
     * Always false here, while Minecraft shows the bar on a damaged stack. The width below stays
     * fixed at 13 and the colour at white, where Minecraft works both out from the damage taken.
     */
    public boolean isBarVisible(ItemStack stack) {
        return false;
    }

    public int getBarWidth(ItemStack stack) {
        return 13;
    }

    public int getBarColor(ItemStack stack) {
        return 0xFFFFFF;
    }

    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
    }

    // "item.<namespace>.<path>" from the registry id.
    public String getDescriptionId() {
        // A slash in the path stays a slash here, where Minecraft turns it into a dot. An
        // unregistered item gets a different fallback id from Minecraft's.
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public Component getName(ItemStack stack) {
        return getDescription();
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    public interface TooltipContext {
        HolderLookup.Provider registries();

        static TooltipContext of(Level level) {
            return level == null ? () -> null : level::registryAccess;
        }
    }

    // The stack size, durability and attribute modifiers are read back by the stand-in; the rest is taken and not used.
    public static class Properties {
        private int maxStackSize = 64;
        private int maxDamage;
        private ItemAttributeModifiers attributes = new ItemAttributeModifiers(List.of());

        public Item.Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Item.Properties durability(int maxDamage) {
            this.maxStackSize = 1;
            this.maxDamage = maxDamage;
            return this;
        }

        public Item.Properties rarity(Rarity rarity) {
            return this;
        }

        public Item.Properties fireResistant() {
            return this;
        }

        public Item.Properties attributes(ItemAttributeModifiers attributes) {
            this.attributes = attributes;
            return this;
        }
    }
}
