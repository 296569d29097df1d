/*
 * Spends stored energy to roll an ore loot table and fills a 27-slot output with the results.
 * serverTick first moves queued items into the output. It then advances progress if the queue is
 * empty, at least one cycle's energy is stored and some slot has room. On every 100th such tick,
 * advance rolls the table, turns ore blocks into pickaxe drops, queues them, spends the energy and
 * flushes. Items that do not fit wait in pending, which blocks mining until it drains. Output,
 * pending, energy and progress are saved and loaded with the block.
 */
package com.dralaro.blockentity;

import com.dralaro.block.PhaseQuarryBlock;
import com.dralaro.registry.ModBlockEntities;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

public final class PhaseQuarryBlockEntity extends BlockEntity implements MenuProvider {

    public static final int ENERGY_PER_CYCLE = 20_000;
    public static final int CYCLE_TICKS = 100;
    private static final int DEFAULT_CAPACITY = 240_000;
    /**
     * Loot table rolled once per completed cycle.
     */
    private static final ResourceKey<LootTable> ORES = ResourceKey.create(
            Registries.LOOT_TABLE,
            ResourceLocation.fromNamespaceAndPath("epoch", "phase_quarry/ores")
    );

    /**
     * Starts empty and holds up to 240000, which is twelve full cycles.
     */
    private final QuarryEnergy energy = new QuarryEnergy(DEFAULT_CAPACITY);
    /**
     * First-in, first-out queue of results that did not yet fit in the output; while it is
     * non-empty no new cycle starts.
     */
    private final Deque<ItemStack> pending = new ArrayDeque<>();
    private final SimpleContainer output = new SimpleContainer(27) {
        @Override
        public void setChanged() {
            super.setChanged();
            PhaseQuarryBlockEntity.this.setChanged();
        }

        @Override
        public boolean stillValid(Player player) {
            return Container.stillValidBlockEntity(PhaseQuarryBlockEntity.this, player);
        }
    };
    // Automation may only extract from the output
    private final IItemHandler outputCapability = new InvWrapper(output) {
        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return stack;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return false;
        }
    };
    /**
     * Mining ticks counted toward the current cycle, from 0 to 99; ticks without mining do not
     * advance it.
     */
    private int progress;

    public PhaseQuarryBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PHASE_QUARRY.get(), pos, state);
    }

    public IEnergyStorage getEnergyStorage() {
        return energy;
    }

    public IItemHandler getOutput() {
        return outputCapability;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.epoch.phase_quarry");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return ChestMenu.threeRows(id, inventory, output);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state,
            PhaseQuarryBlockEntity quarry) {
        if (!(level instanceof ServerLevel server)) {
            return;
        }

        // Flushing first lets the room check below see whatever space this tick's flush made.
        quarry.flushPending();

        // A slot counts as having room if it is empty or below its stack size. The check does not
        // ask whether the next results will fit; pending absorbs whatever does not.
        boolean mining = quarry.pending.isEmpty()
                && quarry.energy.getEnergyStored() >= ENERGY_PER_CYCLE
                && quarry.output.getItems().stream().anyMatch(s -> s.isEmpty()
                || s.getCount() < s.getMaxStackSize());

        if (mining) {
            quarry.advance(server);
        }

        // The lit state is written only when it changes, with a client update and without
        // notifying neighbours.
        if (state.getValue(PhaseQuarryBlock.LIT) != mining) {
            level.setBlock(pos, state.setValue(PhaseQuarryBlock.LIT, mining), Block.UPDATE_CLIENTS | Block.UPDATE_INVISIBLE);
        }
    }

    private void advance(ServerLevel level) {
        progress++;
        setChanged();

        // progress reaches CYCLE_TICKS on the 100th mining tick and is reset before the roll, so
        // an empty roll still restarts the count.
        if (progress < CYCLE_TICKS) {
            return;
        }
        progress = 0;

        LootTable loot = level.getServer().reloadableRegistries().getLootTable(ORES);
        LootParams params = new LootParams.Builder(level).create(LootContextParamSets.EMPTY);

        // Ore blocks from the loot table are turned into their pickaxe drops
        for (ItemStack result : loot.getRandomItems(params)) {
            // An ore item with count 3 gets three separate pickaxe drop rolls, each added to the
            // queue.
            if (result.getItem() instanceof BlockItem ore) {
                BlockState oreState = ore.getBlock().defaultBlockState();
                for (int i = 0; i < result.getCount(); i++) {
                    pending.addAll(getPickaxeDrops(level, worldPosition, oreState));
                }
            } else {
                pending.addLast(result);
            }
        }

        // A roll that produced nothing costs no energy, though its 100 ticks are spent.
        if (pending.isEmpty()) {
            return;
        }

        // This tick's mining check required at least ENERGY_PER_CYCLE stored and extraction is
        // disabled, so the direct subtraction cannot go below zero.
        energy.spendCycle();
        flushPending();
    }

    /**
     * Simulates breaking ore with a plain diamond pickaxe and no entity or block entity; an ore
     * the pickaxe cannot harvest yields an empty list.
     */
    static List<ItemStack> getPickaxeDrops(ServerLevel level, BlockPos pos, BlockState ore) {
        ItemStack pickaxe = new ItemStack(Items.DIAMOND_PICKAXE);
        if (ore.requiresCorrectToolForDrops() && !pickaxe.isCorrectToolForDrops(ore)) {
            return List.of();
        }
        return Block.getDrops(ore, level, pos, null, null, pickaxe);
    }

    /**
     * Moves queued stacks into the output in order. canAddItem stops the flush at the first stack
     * with no room. A partly added stack goes back to the front as its leftover, which keeps the
     * order, and the next pass retries it.
     */
    private void flushPending() {
        while (!pending.isEmpty()) {
            ItemStack stack = pending.getFirst();
            if (!output.canAddItem(stack)) {
                return;
            }

            ItemStack leftover = output.addItem(stack);
            pending.removeFirst();
            if (!leftover.isEmpty()) {
                pending.addFirst(leftover);
            }
            setChanged();
        }
    }

    public void dropContents(Level level) {
        Containers.dropContents(level, worldPosition, output);
        // Queued stacks are dropped after the output, and the queue is then emptied.
        for (ItemStack stack : pending) {
            Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(), stack);
        }
        pending.clear();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("Progress", progress);
        ContainerHelper.saveAllItems(tag, output.getItems(), registries);
        ListTag queued = new ListTag();
        for (ItemStack stack : pending) {
            queued.add(stack.save(registries));
        }
        tag.put("Pending", queued);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.load(tag.getInt("Energy"));
        // Clamping keeps a stored value outside 0..99 from skipping or passing the cycle boundary:
        // a saved 150 loads as 99 and completes a cycle on the next mining tick.
        progress = Mth.clamp(tag.getInt("Progress"), 0, CYCLE_TICKS - 1);
        // Every slot is emptied first, because slots absent from the tag would otherwise keep
        // their previous stacks.
        output.getItems().clear();
        ContainerHelper.loadAllItems(tag, output.getItems(), registries);
        pending.clear();
        ListTag queued = tag.getList("Pending", Tag.TAG_COMPOUND);
        for (int i = 0; i < queued.size(); i++) {
            ItemStack stack = ItemStack.parseOptional(registries, queued.getCompound(i));
            if (!stack.isEmpty()) {
                pending.addLast(stack);
            }
        }
    }

    /**
     * Energy buffer whose receive rate equals its capacity and whose extraction rate is zero, so
     * outside code can fill it but not drain it; the cycle cost is taken through spendCycle
     * instead.
     */
    private final class QuarryEnergy extends EnergyStorage {
        private QuarryEnergy(int capacity) {
            super(capacity, capacity, 0);
        }

        @Override
        public int receiveEnergy(int amount, boolean simulate) {
            // Negative amounts are treated as zero, and only a real, non-zero receive marks the
            // block for saving.
            int accepted = super.receiveEnergy(Math.max(0, amount), simulate);
            if (!simulate && accepted > 0) {
                PhaseQuarryBlockEntity.this.setChanged();
            }
            return accepted;
        }

        private void spendCycle() {
            energy -= ENERGY_PER_CYCLE;
        }

        private void load(int stored) {
            this.energy = Mth.clamp(stored, 0, capacity);
        }
    }
}
