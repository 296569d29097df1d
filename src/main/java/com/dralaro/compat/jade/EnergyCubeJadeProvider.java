/*
 * Supplies Jade's energy tooltip for the energy cube and black hole structures. On the server,
 * getGroups resolves the looked-at block to a formed controller and packs its stored and maximum
 * energy, with an "FE" unit tag, into one view group. Ports ask the controller they find, and
 * frames search the nearby box for one. On the client, getClientGroups reads each group back into
 * energy views using that unit. Unformed structures, missing controllers and unrelated blocks
 * yield null.
 */
package com.dralaro.compat.jade;

import com.dralaro.block.EnergyCubeFrameBlock;
import com.dralaro.blockentity.BlackHoleControllerBlockEntity;
import com.dralaro.blockentity.EnergyCubeControllerBlockEntity;
import com.dralaro.blockentity.EnergyCubeInputPortBlockEntity;
import com.dralaro.blockentity.EnergyCubeOutputPortBlockEntity;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import snownee.jade.api.Accessor;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.view.ClientViewGroup;
import snownee.jade.api.view.EnergyView;
import snownee.jade.api.view.IClientExtensionProvider;
import snownee.jade.api.view.IServerExtensionProvider;
import snownee.jade.api.view.ViewGroup;

public enum EnergyCubeJadeProvider implements IServerExtensionProvider<CompoundTag>, IClientExtensionProvider<CompoundTag, EnergyView> {
    INSTANCE;
    public static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("epoch", "energy_storage");
    @Override
    public ResourceLocation getUid() { return UID; }
    @Override
    public int getDefaultPriority() { return 10000; }
    /**
     * Data is requested from the server every time, since stored energy is only known there.
     */
    @Override
    public boolean shouldRequestData(Accessor<?> accessor) { return true; }
    @Override
    @Nullable
    public List<ViewGroup<CompoundTag>> getGroups(Accessor<?> accessor) {
        if (accessor instanceof BlockAccessor blockAccessor) {
            Level level = blockAccessor.getLevel();
            BlockPos pos = blockAccessor.getPosition();
            BlockState state = blockAccessor.getBlockState();
            BlockEntity be = blockAccessor.getBlockEntity();

            if (be instanceof EnergyCubeControllerBlockEntity controller) {
                // An unformed controller returns null, so nothing is added for it.
                if (controller.isFormed()) return createEnergyGroup(controller.getStoredEnergy(), EnergyCubeControllerBlockEntity.MAX_ENERGY);
                return null;
            }
            if (be instanceof EnergyCubeInputPortBlockEntity inputPort) {
                // Ports show the energy of the controller they find, but only once that controller
                // is formed.
                EnergyCubeControllerBlockEntity controller = inputPort.findController();
                if (controller != null && controller.isFormed()) return createEnergyGroup(controller.getStoredEnergy(), EnergyCubeControllerBlockEntity.MAX_ENERGY);
                return null;
            }
            if (be instanceof EnergyCubeOutputPortBlockEntity outputPort) {
                EnergyCubeControllerBlockEntity controller = outputPort.findController();
                if (controller != null && controller.isFormed()) return createEnergyGroup(controller.getStoredEnergy(), EnergyCubeControllerBlockEntity.MAX_ENERGY);
                return null;
            }
            // Frames search a 7×8×7 box: 3 blocks out on each horizontal axis and from 6 below up
            // to one above their own level (the base layer sits under the controller), 392
            // positions in all. The first formed controller found is shown.
            if (state.getBlock() instanceof EnergyCubeFrameBlock && state.hasProperty(EnergyCubeFrameBlock.FORMED) && state.getValue(EnergyCubeFrameBlock.FORMED)) {
                // Search the surrounding area for the formed cube's controller.
                for (int dx = -3; dx <= 3; dx++)
                    for (int dy = -6; dy <= 1; dy++)
                        for (int dz = -3; dz <= 3; dz++) {
                            // The scan runs dx outermost, then dy, then dz, so if two formed
                            // controllers are in range, the one with the smallest x offset, then
                            // y, then z, is shown.
                            BlockPos checkPos = pos.offset(dx, dy, dz);
                            if (level.getBlockEntity(checkPos) instanceof EnergyCubeControllerBlockEntity controller && controller.isFormed())
                                return createEnergyGroup(controller.getStoredEnergy(), EnergyCubeControllerBlockEntity.MAX_ENERGY);
                        }
                return null;
            }
            if (be instanceof BlackHoleControllerBlockEntity bhController) {
                // The black hole controller uses its own maximum, not the cube's.
                if (bhController.isFormed()) return createEnergyGroup(bhController.getStoredEnergy(), BlackHoleControllerBlockEntity.MAX_STORED_ENERGY);
                return null;
            }
        }
        return null;
    }
    /**
     * The unit goes into the group's extra data so the client can read it back when building the
     * view.
     */
    private List<ViewGroup<CompoundTag>> createEnergyGroup(long cur, long max) {
        ViewGroup<CompoundTag> group = new ViewGroup<>(List.of(EnergyView.of(cur, max)));
        group.getExtraData().putString("Unit", "FE");
        return List.of(group);
    }
    @Override
    public List<ClientViewGroup<EnergyView>> getClientGroups(Accessor<?> accessor, List<ViewGroup<CompoundTag>> groups) {
        return groups.stream().map(g -> {
            // A missing "Unit" key reads as an empty string, and views that EnergyView.read
            // returns as null are dropped.
            String unit = g.getExtraData().getString("Unit");
            return new ClientViewGroup<>(g.views.stream().map(v -> EnergyView.read(v, unit)).filter(Objects::nonNull).toList());
        }).toList();
    }
}
