// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

// One family (water or lava) is a source fluid plus its flowing twin, made together.
public class FlowingFluid extends Fluid {
    public static final BooleanProperty FALLING = BlockStateProperties.FALLING;
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_FLOWING;

    private final String name;
    private final FlowingFluid source;
    private final FlowingFluid flowing;

    public FlowingFluid(String name) {
        this(name, null);
    }

    private FlowingFluid(String name, FlowingFluid source) {
        super(source == null ? new Property<?>[] {FALLING} : new Property<?>[] {FALLING, LEVEL});
        this.name = name;
        this.source = source == null ? this : source;
        this.flowing = source == null ? new FlowingFluid(name, this) : this;
        registerDefaultState(defaultFluidState().setValue(FALLING, false));
        if (source != null) registerDefaultState(defaultFluidState().setValue(LEVEL, 8));
    }

    public FluidState getSource(boolean falling) {
        return source.defaultFluidState().setValue(FALLING, falling);
    }

    public FluidState getFlowing(int amount, boolean falling) {
        return flowing.defaultFluidState().setValue(LEVEL, amount).setValue(FALLING, falling);
    }

    @Override
    public boolean isSame(Fluid fluid) {
        return fluid instanceof FlowingFluid other && other.source == source;
    }

    @Override
    protected int getAmount(FluidState state) {
        return this == source ? 8 : state.getValue(LEVEL);
    }

    // The water and lava tags hold the family of that name.
    @Override
    protected boolean is(TagKey<Fluid> tag) {
        return tag.location().equals(ResourceLocation.withDefaultNamespace(name));
    }

    // Flow runs from this cell's height toward lower neighbours of the same fluid, and down when falling.
    @Override
    protected Vec3 getFlow(BlockGetter level, BlockPos pos, FluidState state) {
        // Simplified: the game also weighs empty neighbours that don't block motion, using the
        // fluid below them, and falling fluid only turns down, by -6 after normalizing, beside a
        // solid face.
        double x = 0.0D;
        double z = 0.0D;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            FluidState other = level.getFluidState(pos.relative(direction));
            if (isSame(other.getType())) {
                double drop = state.getOwnHeight() - other.getOwnHeight();
                x += direction.getStepX() * drop;
                z += direction.getStepZ() * drop;
            }
        }
        Vec3 flow = new Vec3(x, state.getValue(FALLING) ? -1.0D : 0.0D, z);
        return flow.lengthSqr() == 0.0D ? Vec3.ZERO : flow.normalize();
    }
}
