// Stand-in for Jade: only the members this mod calls.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public interface BlockAccessor extends Accessor<BlockHitResult> {
    BlockState getBlockState();

    @Nullable
    BlockEntity getBlockEntity();

    BlockPos getPosition();
}
