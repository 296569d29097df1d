/*
 * Tracks a waterwheel shaft. On the server, wheel shafts sample nearby water every 10 ticks,
 * storing power for the network and flow and spin direction for display. Flow and direction reach
 * clients through the update tag, and clientTick turns them into a rotation angle for rendering.
 */
package com.dralaro.blockentity;

import com.dralaro.block.WaterwheelShaftBlock;
import com.dralaro.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class WaterwheelShaftBlockEntity extends BlockEntity {
    WaterwheelNetwork connection;
    private int power, flow, direction = 1;
    private long nextSample;
    private float angle, previousAngle;

    public WaterwheelShaftBlockEntity(BlockPos pos, BlockState state) { super(ModBlockEntities.WATERWHEEL_SHAFT.get(), pos, state); }

    /**
     * Keeps the sample from the side with the highest power. The two faces along the shaft axis
     * are skipped, and a shaft without a wheel ends with power 0.
     */
    public void sampleWater() {
        if (level == null || level.isClientSide) return;
        int oldFlow = flow, oldDirection = direction;
        flow = 0;
        power = 0;
        if (getBlockState().getValue(WaterwheelShaftBlock.WHEEL))
            for (var side : Direction.values()) {
                if (side.getAxis() == getBlockState().getValue(WaterwheelShaftBlock.AXIS)) continue;
                var sample = HydroFlow.sample(level, worldPosition.relative(side), true);
                if (sample.power() > power) {
                    power = sample.power();
                    flow = sample.strength();
                    var velocity = sample.velocity();
                    // Sign of the torque around the shaft axis decides the spin direction
                    double torque = getBlockState().getValue(WaterwheelShaftBlock.AXIS) == Direction.Axis.X
                            ? side.getStepY() * velocity.z - side.getStepZ() * velocity.y
                            : side.getStepX() * velocity.y - side.getStepY() * velocity.x;
                    // A torque of exactly zero counts as positive spin.
                    direction = torque < 0.0 ? -1 : 1;
                }
            }
        // Clients are updated only when flow or direction changes, not on every sample.
        if (oldFlow != flow || oldDirection != direction)
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        // Both serverTick and WaterwheelNetwork.generate check this tick before sampling.
        nextSample = level.getGameTime() + 10L;
    }

    public int getPower() { return power; }
    long nextSampleTick() { return nextSample; }
    public int getFlow() { return flow; }
    public float getAngle(float partial) { return Mth.lerp(partial, previousAngle, angle); }

    public static void serverTick(Level level, BlockPos pos, BlockState state, WaterwheelShaftBlockEntity be) {
        if (level.getGameTime() >= be.nextSample) be.sampleWater();
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, WaterwheelShaftBlockEntity be) {
        be.previousAngle = be.angle;
        // Advances direction*flow/200 degrees per tick, so a flow of 1000 turns 5 degrees per
        // tick.
        be.angle += be.direction * be.flow / 1000.0F * 5.0F;
        // Both angles are shifted by the same wrap, so the interpolation in getAngle does not
        // jump.
        if (Math.abs(be.angle) >= 360.0F) {
            float wrap = be.angle > 0.0F ? 360.0F : -360.0F;
            be.angle -= wrap;
            be.previousAngle -= wrap;
        }
    }

    /**
     * Invalidates the network so the generators rediscover without this shaft.
     */
    @Override public void setRemoved() { if (connection != null) connection.invalidate(); super.setRemoved(); }
    /**
     * Carries only flow and direction, which loadAdditional reads back.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        var tag = new CompoundTag();
        tag.putInt("Flow", flow);
        tag.putInt("Direction", direction);
        return tag;
    }
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Clamps flow to 0..1500 and forces direction to -1 or 1.
        flow = Math.clamp(tag.getInt("Flow"), 0, 1500);
        direction = tag.getInt("Direction") < 0 ? -1 : 1;
    }
    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
