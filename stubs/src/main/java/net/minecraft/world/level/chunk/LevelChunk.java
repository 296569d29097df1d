// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

// One 16x16 column of the level: its block states (air when unset) and block entities.
public class LevelChunk {
    private final Level level;
    private final ChunkPos chunkPos;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.chunkPos = pos;
    }

    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    // Returns the state that was there, or null when nothing changed.
    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        pos = new BlockPos(pos.getX(), pos.getY(), pos.getZ());
        BlockState old = getBlockState(pos);
        if (old == state) return null;
        // No heightmap or light updates happen here, unlike the game.
        if (state.isAir()) states.remove(pos);
        else states.put(pos, state);

        if (!level.isClientSide()) old.onRemove(level, pos, state, isMoving);
        // A block entity of a block that is gone goes with it.
        if (old.getBlock() != state.getBlock() && blockEntities.containsKey(pos)) removeBlockEntity(pos);
        // The game goes on while the block is the same, even if onRemove changed the state, and on
        // the server leaves block entity removal to onRemove.
        if (getBlockState(pos) != state) return null;
        if (!level.isClientSide()) state.onPlace(level, pos, old, isMoving);

        if (state.hasBlockEntity()) {
            BlockEntity blockEntity = blockEntities.get(pos);
            if (blockEntity != null && !blockEntity.getType().isValid(state)) {
                removeBlockEntity(pos);
                blockEntity = null;
            }
            if (blockEntity == null) {
                getBlockEntity(pos);
            } else {
                blockEntity.setBlockState(state);
            }
        }
        return old;
    }

    // Made on first ask, as the game does, when the block there has one.
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        // The game's one-argument getBlockEntity here only looks up, never creates, and drops a
        // removed entity; Level.getBlockEntity is what creates.
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity == null) {
            BlockState state = getBlockState(pos);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                blockEntity = entityBlock.newBlockEntity(new BlockPos(pos.getX(), pos.getY(), pos.getZ()), state);
                if (blockEntity != null) setBlockEntity(blockEntity);
            }
        }
        return blockEntity;
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) return;
        blockEntity.setLevel(level);
        blockEntity.clearRemoved();
        BlockEntity old = blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) old.setRemoved();
        if (old != blockEntity) blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.remove(pos);
        if (blockEntity != null) blockEntity.setRemoved();
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    public Set<BlockPos> getBlockEntitiesPos() {
        return Set.copyOf(blockEntities.keySet());
    }
}
