// Stand-in for Jade: only the members this mod calls.
// A block accessor for what a player looks at, read from the level at that position.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public record SimpleBlockAccessor(Level getLevel, Player getPlayer, BlockEntity getBlockEntity, BlockPos getPosition,
        BlockState getBlockState) implements BlockAccessor {
    public SimpleBlockAccessor(Level level, Player player, BlockPos pos) {
        this(level, player, level.getBlockEntity(pos), pos, level.getBlockState(pos));
    }
}
