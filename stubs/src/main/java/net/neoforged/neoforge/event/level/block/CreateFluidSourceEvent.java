// Stand-in for NeoForge 21.1 (net.neoforged): only the members this mod calls.
package net.neoforged.neoforge.event.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;

// Asks whether a fluid may form a new source block here.
public class CreateFluidSourceEvent extends Event {
    private final Level level;
    private final BlockPos pos;
    private boolean canConvert;

    public CreateFluidSourceEvent(Level level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.canConvert = true;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public boolean canConvert() {
        return canConvert;
    }

    public void setCanConvert(boolean convert) {
        this.canConvert = convert;
    }
}
