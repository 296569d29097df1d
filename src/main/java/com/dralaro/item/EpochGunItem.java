/*
 * A main-hand energy weapon: holding use starts an aim that lasts until release, and fire, called
 * on the server with the shooter, spends stored energy on one hitscan shot. fire checks the
 * shooter and the charge, deducts energy, sets a cooldown and traces a ray with random spread,
 * first against blocks and then against living targets short of the block hit. It damages the
 * target found and sends the muzzle-to-impact segment to nearby players. Energy sits in the
 * stack's custom data under one integer key, handled by getEnergy and setEnergy and exposed by the
 * nested Storage.
 */
package com.dralaro.item;

import com.dralaro.network.EpochGunShotPayload;
import com.dralaro.registry.ModDamageTypes;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.network.PacketDistributor;

public final class EpochGunItem extends Item {
    /**
     * Holds 80 shots at ENERGY_PER_SHOT.
     */
    public static final int CAPACITY = 48_000;
    public static final int ENERGY_PER_SHOT = 600;
    /**
     * Cooldown ticks between shots.
     */
    public static final int FIRE_INTERVAL = 5;

    private static final int RANGE = 64;
    private static final float DAMAGE = 6.0F;
    private static final String ENERGY_KEY = "Energy";

    public EpochGunItem() {
        super(new Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant());
    }

    /**
     * True only while this item is being used from the main hand; fire uses it to choose the
     * tighter spread and the aimed muzzle offset.
     */
    public static boolean isAiming(LivingEntity entity) {
        return entity.isUsingItem()
                && entity.getUsedItemHand() == InteractionHand.MAIN_HAND
                && entity.getUseItem().getItem() instanceof EpochGunItem;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // Off-hand use passes so the other hand's item can act.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.pass(held);
        }
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(held);
    }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        Player player = context.getPlayer();
        if (player == null || context.getHand() != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }

        player.startUsingItem(context.getHand());
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // Long enough that holding use does not run out on its own.
        return 72_000;
    }

    @Override
    public boolean canContinueUsing(ItemStack oldStack, ItemStack newStack) {
        // Energy writes change the stack's data; accepting any stack of this item keeps those
        // changes from ending the aim.
        return newStack.is(this);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // For the same reason, data changes alone don't replay the equip animation.
        return slotChanged || !newStack.is(this);
    }

    @Override
    public boolean canAttackBlock(BlockState state, Level level, BlockPos pos, Player player) {
        // The gun cannot break blocks.
        return false;
    }

    @Override
    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
        // Returning true cancels the melee hit on an entity.
        return true;
    }

    public void fire(ServerPlayer player) {
        ItemStack held = player.getMainHandItem();
        // Using some other item, rather than aiming this one, also blocks the shot.
        if (!held.is(this)
                || !player.isAlive()
                || player.isSpectator()
                || (player.isUsingItem() && !isAiming(player))
                || player.getCooldowns().isOnCooldown(this)
                || getEnergy(held) < ENERGY_PER_SHOT) {
            return;
        }

        // Energy and cooldown are spent before the trace, so a shot that hits nothing still costs
        // them.
        setEnergy(held, getEnergy(held) - ENERGY_PER_SHOT);
        player.getCooldowns().addCooldown(this, FIRE_INTERVAL);

        ServerLevel level = player.serverLevel();
        Vec3 start = player.getEyePosition();
        boolean aimed = isAiming(player);
        // Spread is in degrees and applies separately to pitch and yaw; triangle gives offsets
        // within plus or minus spread, clustered near zero.
        float spread = aimed ? 0.22F : 1.15F;
        RandomSource random = player.getRandom();

        Vec3 direction = Vec3.directionFromRotation(player.getXRot() + (float) random.triangle(0.0, spread),
                player.getYRot() + (float) random.triangle(0.0, spread));
        // The block clip runs first, so the entity search covers only the segment before the first
        // solid collider; fluids are ignored.
        BlockHitResult blockHit = level.clip(new ClipContext(start, start.add(direction.scale(RANGE)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        Vec3 end = blockHit.getLocation();

        // Searches entities whose boxes, grown by 0.06, cross the segment; other players count
        // only when the shooter may harm them.
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(level, player, start, end,
                new AABB(start, end).inflate(1.0), target -> target instanceof LivingEntity living
                        && living.isAlive()
                        && target.isPickable()
                        && !target.isSpectator()
                        && (!(target instanceof Player other) || player.canHarmPlayer(other)),
                0.06F);
        if (entityHit != null) {
            // The tracer then stops at the entity instead of the wall behind it.
            end = entityHit.getLocation();
            entityHit.getEntity().hurt(level.damageSources().source(ModDamageTypes.EPOCH_GUN, player), DAMAGE);
        }

        double side = player.getMainArm() == HumanoidArm.RIGHT ? 1.0 : -1.0;
        Vec3 forward = player.getLookAngle();
        // Forward crossed with up points to the shooter's right: facing south (0,0,1) gives
        // (-1,0,0), west. side flips it for left-handed players.
        Vec3 right = forward.cross(new Vec3(0.0, 1.0, 0.0)).normalize();
        Vec3 muzzle = start.add(forward.scale(0.65))
                .add(right.scale(side * (aimed ? 0.04 : 0.24)))
                .add(0.0, aimed ? -0.13 : -0.23, 0.0);
        // At point-blank range the impact is nearer than the muzzle, so the tracer starts at the
        // eye instead of running backwards.
        if (start.distanceToSqr(end) < start.distanceToSqr(muzzle)) {
            muzzle = start;
        }

        level.playSound(null, player, SoundEvents.FIREWORK_ROCKET_SHOOT, SoundSource.PLAYERS,
                0.82F, 0.84F + random.nextFloat() * 0.14F);
        PacketDistributor.sendToPlayersNear(level, null, start.x, start.y, start.z, 96.0,
                new EpochGunShotPayload(muzzle, end, entityHit != null || blockHit.getType() != HitResult.Type.MISS));
    }

    public static int getEnergy(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // Missing data reads as 0, and stored values are clamped to 0 through CAPACITY.
        return data == null ? 0 : Mth.clamp(data.copyTag().getInt(ENERGY_KEY), 0, CAPACITY);
    }

    private static void setEnergy(ItemStack stack, int energy) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(ENERGY_KEY, energy));
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return true;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // Scales to the 13-pixel bar: 24,000 energy gives 6.5, which rounds to 7.
        return Math.round(13.0F * getEnergy(stack) / CAPACITY);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return 0x62E7F5;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flags) {
        tooltip.add(Component.translatable("tooltip.epoch.epoch_gun.controls").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.epoch.epoch_gun.energy",
                        getEnergy(stack), CAPACITY, ENERGY_PER_SHOT)
                .withStyle(ChatFormatting.AQUA));
    }

    /**
     * Charge-only energy view: it accepts energy up to CAPACITY, treats negative offers as zero
     * and never gives any back.
     */
    public record Storage(ItemStack stack) implements IEnergyStorage {
        @Override
        public int receiveEnergy(int amount, boolean simulate) {
            int stored = getEnergy(stack);
            // For example, with 47,800 stored and 1,000 offered, 200 is accepted.
            int accepted = Math.min(Math.max(0, amount), CAPACITY - stored);
            if (!simulate && accepted > 0) {
                setEnergy(stack, stored + accepted);
            }
            return accepted;
        }

        @Override
        public int extractEnergy(int amount, boolean simulate) {
            return 0;
        }

        @Override
        public int getEnergyStored() {
            return getEnergy(stack);
        }

        @Override
        public int getMaxEnergyStored() {
            return CAPACITY;
        }

        @Override
        public boolean canExtract() {
            return false;
        }

        @Override
        public boolean canReceive() {
            return true;
        }
    }
}
