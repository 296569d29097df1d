// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

// The plain fluid is the empty one; FlowingFluid is water and lava.
public class Fluid {
    protected final StateDefinition<Fluid, FluidState> stateDefinition;
    private FluidState defaultFluidState;

    protected Fluid(Property<?>... properties) {
        StateDefinition.Builder<Fluid, FluidState> builder = new StateDefinition.Builder<>(this);
        builder.add(properties);
        this.stateDefinition = builder.create(FluidState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected final void registerDefaultState(FluidState state) {
        this.defaultFluidState = state;
    }

    public final FluidState defaultFluidState() {
        return defaultFluidState;
    }

    public boolean isSame(Fluid fluid) {
        return fluid == this;
    }

    /**
     * Gives a fixed 0 unless overridden, where in Minecraft this method is abstract.
     */
    protected int getAmount(FluidState state) {
        return 0;
    }

    protected Vec3 getFlow(BlockGetter level, BlockPos pos, FluidState state) {
        return Vec3.ZERO;
    }

    /**
     * Gives false for every tag here, where Minecraft checks the fluid's registry entry.
     */
    protected boolean is(TagKey<Fluid> tag) {
        return false;
    }
}
