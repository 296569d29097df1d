/*
 * Connects the chip workstation interface block to an AE2 network as a grid node that offers chip
 * synthesis recipes as processing patterns. On each server tick call, tickServer matches the
 * node's exposed sides to the attached side and rebuilds the patterns when the recipe manager
 * changes or the workstation appears or goes away. It also creates the node if it is not ready and
 * updates the online state. When the network pushes a pattern, pushPattern checks energy and exact
 * inputs, draws the energy and holds the recipe output in pendingResult. That pending stack blocks
 * further pushes until returnResult has inserted all of it into network storage, retrying every 10
 * ticks. The node is destroyed on removal or chunk unload and is saved with the block entity's
 * NBT.
 */
package com.dralaro.compat.ae2;

import appeng.api.AECapabilities;
import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.implementations.parts.ICablePart;
import appeng.api.networking.GridFlags;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;
import appeng.api.parts.IPartHost;
import appeng.api.parts.PartHelper;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;
import appeng.api.util.AECableType;

import com.dralaro.blockentity.ChipWorkstationBlockEntity;
import com.dralaro.blockentity.ChipWorkstationInterfaceBlockEntity;
import com.dralaro.craft.ChipSynthesisRecipe;
import com.dralaro.registry.ModBlockEntities;
import com.dralaro.registry.ModItems;
import com.dralaro.registry.ModRecipes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

import org.jetbrains.annotations.Nullable;

public final class Ae2ChipWorkstationInterface
        extends ChipWorkstationInterfaceBlockEntity implements IInWorldGridNodeHost, IActionHost, ICraftingProvider {
    /**
     * The callback marks the block entity changed when AE2 reports a node change. The node needs a
     * channel, draws 1.0 idle power and registers this object as a crafting provider, so the
     * network's crafting service reads getAvailablePatterns and calls pushPattern.
     */
    private final IManagedGridNode node = GridHelper
            .createManagedNode(this, (host, gridNode) -> host.setChanged())
            .setInWorldNode(true)
            .setTagName("GridNode")
            .setFlags(GridFlags.REQUIRE_CHANNEL)
            .setIdlePowerUsage(1.0D)
            .setVisualRepresentation(ModItems.CHIP_WORKSTATION_INTERFACE.get())
            .addService(ICraftingProvider.class, this);
    private final IActionSource source = IActionSource.ofMachine(this);
    /**
     * Recipe manager the current patterns were built from, or null when there is no workstation.
     * It is compared by identity, so any new manager instance triggers a rebuild.
     */
    private RecipeManager publishedFrom;
    private List<IPatternDetails> patterns = List.of();
    /**
     * Maps each published pattern's definition key back to its recipe, so pushPattern can recover
     * the recipe from the pattern it is given.
     */
    private Map<AEItemKey, ChipSynthesisRecipe> recipes = Map.of();
    /**
     * Starts null, so the first tick that finds an attached side sets the exposed sides.
     */
    private Direction mountedSide;
    /**
     * Game time from which returnResult may run again.
     */
    private long retryOutputAt;

    private Ae2ChipWorkstationInterface(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public static ChipWorkstationInterfaceBlockEntity createAe2Interface(BlockPos pos, BlockState state) {
        return new Ae2ChipWorkstationInterface(pos, state);
    }

    /**
     * Registers the in-world grid node host capability for the interface entity type, which is how
     * AE2 cables find this node; the cast expects every entity of that type to be this class.
     */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(
                AECapabilities.IN_WORLD_GRID_NODE_HOST,
                ModBlockEntities.CHIP_WORKSTATION_INTERFACE.get(),
                (interfaceEntity, context) -> (Ae2ChipWorkstationInterface) interfaceEntity);
    }

    @Override
    protected void tickServer(ServerLevel level) {
        Direction side = attachedSide();
        // The node is exposed on every side except the one facing the workstation, and sides are
        // only re-set when the attached side changes.
        if (side != mountedSide) {
            mountedSide = side;
            node.setExposedOnSides(EnumSet.complementOf(EnumSet.of(side)));
        }

        ChipWorkstationBlockEntity station = workstation();
        // With no workstation the manager is null, so losing the workstation publishes an empty
        // pattern list and regaining it republishes the full list.
        RecipeManager manager = station == null ? null : level.getRecipeManager();
        if (manager != publishedFrom) {
            updatePatterns(level, manager);
        }
        // The node is created on the first tick where it is not ready, including after a destroy
        // on chunk unload.
        if (!node.isReady()) {
            node.create(level, worldPosition);
        }
        setOnline(level, node.isActive() && station != null);

        // Output is only returned while the node is active and the retry time has been reached.
        if (node.isActive() && !pendingResult.isEmpty() && level.getGameTime() >= retryOutputAt) {
            returnResult(level);
        }
    }

    /**
     * Recipes are sorted by energy cost, then id, so the pattern order is stable. putIfAbsent
     * keeps the first recipe for each definition. For example, two recipes with the same inputs
     * and output costing 100 and 50 encode identically, and only the 50 one is published.
     */
    private void updatePatterns(ServerLevel level, @Nullable RecipeManager manager) {
        LinkedHashMap<AEItemKey, ChipSynthesisRecipe> definitions = new LinkedHashMap<>();
        ArrayList<IPatternDetails> details = new ArrayList<>();
        if (manager != null) {
            List<RecipeHolder<ChipSynthesisRecipe>> loadedRecipes = manager
                    .getAllRecipesFor(ModRecipes.CHIP_SYNTHESIS_TYPE.get())
                    .stream()
                    .sorted(Comparator.comparingInt((RecipeHolder<ChipSynthesisRecipe> recipe) -> recipe.value().energyCost())
                            .thenComparing(RecipeHolder::id))
                    .toList();
            for (RecipeHolder<ChipSynthesisRecipe> holder : loadedRecipes) {
                ChipSynthesisRecipe recipe = holder.value();
                List<GenericStack> inputs = recipe.ingredients().stream()
                        .map(ingredient -> new GenericStack(AEItemKey.of(ingredient.item()), ingredient.count()))
                        .toList();
                GenericStack output = new GenericStack(AEItemKey.of(recipe.output()), recipe.output().getCount());
                // Encoding and then decoding yields pattern details whose definition key can be
                // looked up later; a null decode is skipped.
                ItemStack encoded = PatternDetailsHelper.encodeProcessingPattern(inputs, List.of(output));
                IPatternDetails pattern = PatternDetailsHelper.decodePattern(encoded, level);
                if (pattern != null && definitions.putIfAbsent(pattern.getDefinition(), recipe) == null) {
                    details.add(pattern);
                }
            }
        }
        publishedFrom = manager;
        recipes = Map.copyOf(definitions);
        patterns = List.copyOf(details);
        // Tells the crafting service to re-read getAvailablePatterns.
        ICraftingProvider.requestUpdate(node);
    }

    @Override
    public List<IPatternDetails> getAvailablePatterns() {
        return patterns;
    }

    @Override
    public boolean isBusy() {
        // Only one job is held at a time; the interface stays busy until the whole output has been
        // returned.
        return !pendingResult.isEmpty();
    }

    @Override
    public boolean pushPattern(IPatternDetails pattern, KeyCounter[] inputs) {
        // A push is refused if the patterns were built from a different recipe manager than the
        // level's current one, since the recipes map could then be stale.
        if (!node.isActive() || isBusy() || level == null || publishedFrom != level.getRecipeManager()) {
            return false;
        }
        ChipSynthesisRecipe recipe = recipes.get(pattern.getDefinition());
        ChipWorkstationBlockEntity station = workstation();
        if (recipe == null || station == null || station.getEnergyStorage().getEnergyStored() < recipe.energyCost()
                || !hasExactInputs(recipe, inputs)) {
            return false;
        }
        // Energy is drawn before the output is stored. The pushed inputs are not kept anywhere;
        // only the output is held.
        station.extractEnergy(recipe.energyCost());
        pendingResult = recipe.output().copy();
        // Setting the retry time to now lets the next tick return the output at once.
        retryOutputAt = level.getGameTime();
        setChanged();
        return true;
    }

    /**
     * Merges all counters and drops zero entries, then requires both the same number of distinct
     * keys and the exact count for each. For example, for 2 copper + 1 gold, the inputs [copper 1]
     * and [copper 1, gold 1] merge to copper 2, gold 1 and pass. Adding 1 redstone gives 3 keys
     * instead of 2 and fails.
     */
    private static boolean hasExactInputs(ChipSynthesisRecipe recipe, KeyCounter[] inputs) {
        KeyCounter offered = new KeyCounter();
        for (KeyCounter counter : inputs) {
            offered.addAll(counter);
        }
        offered.removeZeros();
        if (offered.size() != recipe.ingredients().size()) {
            return false;
        }
        for (ChipSynthesisRecipe.SynthesisIngredient ingredient : recipe.ingredients()) {
            if (offered.get(AEItemKey.of(ingredient.item())) != ingredient.count()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Inserts as much as network storage accepts and keeps the rest pending. The int cast holds
     * because accepted never exceeds the stack count that was offered.
     */
    private void returnResult(ServerLevel level) {
        MEStorage inventory = node.getGrid().getStorageService().getInventory();
        long accepted = inventory.insert(
                AEItemKey.of(pendingResult), pendingResult.getCount(), Actionable.MODULATE, source);
        if (accepted > 0L) {
            pendingResult.shrink((int) accepted);
            if (pendingResult.isEmpty()) {
                pendingResult = ItemStack.EMPTY;
            }
            setChanged();
        }
        // Whatever the network could not take is retried a little later.
        if (!pendingResult.isEmpty()) {
            retryOutputAt = level.getGameTime() + 10L;
        }
    }

    @Override
    public @Nullable IGridNode getGridNode(Direction side) {
        // There is no node on the side facing the workstation, which matches the exposed sides set
        // in tickServer.
        return side == attachedSide() ? null : node.getNode();
    }

    @Override
    public AECableType getCableConnectionType(Direction side) {
        // Copies the cable type of an adjacent cable part (the centre part, looked up with a null
        // side), so the connection matches that cable. Otherwise it falls back to the default.
        if (level != null && side != attachedSide()) {
            IPartHost host = PartHelper.getPartHost(level, worldPosition.relative(side));
            if (host != null && host.getPart(null) instanceof ICablePart cable) {
                return cable.getCableConnectionType();
            }
        }
        return IInWorldGridNodeHost.super.getCableConnectionType(side);
    }

    @Override
    public IGridNode getActionableNode() {
        return node.getNode();
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Destroying the node removes it from the grid when the block is removed.
        node.destroy();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        // Destroying on unload is undone by tickServer, which recreates the node once the chunk
        // ticks again.
        node.destroy();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Node state is written under the "GridNode" tag set on the managed node.
        node.saveToNBT(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        node.loadFromNBT(tag);
    }
}
