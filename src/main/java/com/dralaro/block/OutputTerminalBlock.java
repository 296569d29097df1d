/*
 * Defines a terminal block that has a FORMED state flag and an OutputTerminalBlockEntity.
 * Right-clicking it with anything other than a block item makes the server look up a linked
 * controller through the block entity. The server then sends the player either the controller's
 * stored energy and generation rate, or a not-connected message. Right-clicking while holding a
 * block item is passed on, so the player can place that block against the terminal.
 */
package com.dralaro.block;

import com.dralaro.blockentity.OutputTerminalBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class OutputTerminalBlock extends BaseEntityBlock {
    
    /**
     * Only the default value false is set in this class; any change to true has to come from other
     * code.
     */
    public static final BooleanProperty FORMED = BooleanProperty.create("formed");
    public static final MapCodec<OutputTerminalBlock> CODEC = simpleCodec(OutputTerminalBlock::new);

    public OutputTerminalBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FORMED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FORMED);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new OutputTerminalBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders as INVISIBLE by default, so without this override the block
        // model would not be drawn.
        return RenderShape.MODEL;
    }

    /**
     * 手持方块物品时跳过方块交互（以便正常放置方块），
     * 否则交给默认流程，进入 useWithoutItem 查询状态。
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        if (stack.getItem() instanceof BlockItem) {
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    /**
     * 查看发电机连接状态：玩家对终端方块右键，会在聊天栏输出当前电量及每 Tick 产电量。
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The status is looked up and sent only on the logical server; on the client the method
        // just returns success.
        if (!level.isClientSide) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof OutputTerminalBlockEntity outputTerminal) {
                // Returns null when no controller is linked, which selects the red not-connected
                // message below.
                com.dralaro.blockentity.BlackHoleControllerBlockEntity controller = outputTerminal.findController();
                if (controller != null) {
                    // The capacity shown is MAX_STORED_ENERGY, not a value read from the
                    // controller. %,d groups digits per the default locale, e.g. 1234567 becomes
                    // 1,234,567.
                    player.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                            "§6[能量输出终端] §a已连接黑洞发生器: §e" + String.format("%,d", controller.getStoredEnergy()) + " / " + String.format("%,d", com.dralaro.blockentity.BlackHoleControllerBlockEntity.MAX_STORED_ENERGY) + " FE | 当前发电: " + String.format("%,d", controller.getGenerationRate()) + " FE/t"
                    ));
                } else {
                    player.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                            "§c[能量输出终端] 未检测到相连的黑洞发生器终端！"
                    ).withStyle(net.minecraft.ChatFormatting.RED));
                }
            }
        }
        // sidedSuccess gives SUCCESS on the client, so the hand swings, and CONSUME on the server;
        // both end the interaction.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
