/*
 * Forcefield generator block with an ACTIVE flag and a SuperForcefieldBlockEntity that ticks on
 * both sides through separate client and server tick methods. When a player places it, setPlacedBy
 * records that player as owner on the block entity. Right-clicks open the menu on the server only
 * if the block entity's canConfigure accepts the player, and the position is written into the
 * menu's extra data. It renders through the entity-block path instead of a baked model.
 */
package com.dralaro.block;

import com.dralaro.blockentity.SuperForcefieldBlockEntity;
import com.dralaro.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * ACTIVE is set by the block entity while the field is up and defaults to false. The placer
 * becomes the owner, and only players who may configure the field open its menu.
 */
public class SuperForcefieldBlock extends BaseEntityBlock {

    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");
    public static final MapCodec<SuperForcefieldBlock> CODEC = simpleCodec(SuperForcefieldBlock::new);

    public SuperForcefieldBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(ACTIVE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SuperForcefieldBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // With ENTITYBLOCK_ANIMATED the block draws no baked model, so any visuals must come from
        // block-entity rendering.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Unlike the other blocks here, a ticker is returned on both sides: the level side picks
        // clientTick or serverTick, and createTickerHelper still returns null for a different
        // entity type.
        return createTickerHelper(type, ModBlockEntities.SUPER_FORCEFIELD_GENERATOR.get(),
                level.isClientSide ? SuperForcefieldBlockEntity::clientTick : SuperForcefieldBlockEntity::serverTick);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Placement by anything other than a player, such as a null placer, sets no owner.
        if (placer instanceof Player player && level.getBlockEntity(pos) instanceof SuperForcefieldBlockEntity forcefield) {
            forcefield.setOwner(player);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // All four checks must pass: server side, a ServerPlayer, the expected block entity, and
        // canConfigure. Otherwise nothing opens, but the click still counts as handled.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof SuperForcefieldBlockEntity forcefield
                && forcefield.canConfigure(player)) {
            serverPlayer.openMenu(forcefield, buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
