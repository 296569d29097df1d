// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.level.block.piston;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

// A plain resolver: a straight line of at most 12 blocks is pushed; blocks that let things
// through (fluids, plants) are broken; no sticky or slime logic. Retracting pulls the one block
// in front of the head.
public class PistonStructureResolver {
    private static final int MAX_PUSH_DEPTH = 12;
    private final Level level;
    private final BlockPos pistonPos;
    private final Direction pistonDirection;
    private final boolean extending;
    private final List<BlockPos> toPush = new ArrayList<>();
    private final List<BlockPos> toDestroy = new ArrayList<>();

    public PistonStructureResolver(Level level, BlockPos pistonPos, Direction pistonDirection, boolean extending) {
        this.level = level;
        this.pistonPos = pistonPos;
        this.pistonDirection = pistonDirection;
        this.extending = extending;
    }

    public boolean resolve() {
        toPush.clear();
        toDestroy.clear();
        if (!extending) {
            BlockPos pulled = pistonPos.relative(pistonDirection).relative(pistonDirection);
            BlockState state = level.getBlockState(pulled);
            if (!state.isAir() && state.blocksMotion()) toPush.add(pulled);
            return true;
        }
        BlockPos pos = pistonPos.relative(pistonDirection);
        while (true) {
            if (level.isOutsideBuildHeight(pos)) return false;
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) return true;
            if (!state.blocksMotion()) {
                toDestroy.add(pos);
                return true;
            }
            if (toPush.size() >= MAX_PUSH_DEPTH) return false;
            toPush.add(pos);
            pos = pos.relative(pistonDirection);
        }
    }

    public List<BlockPos> getToPush() {
        return toPush;
    }

    public List<BlockPos> getToDestroy() {
        return toDestroy;
    }
}
