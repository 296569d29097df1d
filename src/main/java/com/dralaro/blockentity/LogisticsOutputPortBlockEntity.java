/*
 * Moves items out of the container this port faces into the containers of logistics input ports
 * that can be reached through connected pipes. serverTick runs every server tick. It first
 * searches for input ports reachable over high-speed pipes alone and serves them with a large
 * per-tick budget. Every tenth tick it also searches the whole network and serves the remaining
 * ports with a budget of four items. transfer moves the items, simulating each extraction and
 * insertion before doing it for real, and findConnectedInputPorts walks the network breadth-first
 * over pipes and, in the full search, other output ports.
 */
package com.dralaro.blockentity;

import com.dralaro.block.LogisticsInputPortBlock;
import com.dralaro.block.LogisticsOutputPortBlock;
import com.dralaro.block.LogisticsPipeBlock;
import com.dralaro.registry.ModBlockEntities;
import com.dralaro.registry.ModBlocks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class LogisticsOutputPortBlockEntity extends BlockEntity {

    /**
     * Counts server ticks, and serverTick uses it only modulo 10, so a normal pass runs on ticks
     * 10, 20, 30 and so on; nothing saves it, so the phase restarts at zero when the entity is
     * recreated.
     */
    private int tickCount = 0;
    /**
     * Item budget of one high-speed pass; each offer is capped at 64, so spending it fully takes
     * 1024 full offers, and the 2048-attempt limit in transfer can end the pass sooner.
     */
    public static final int HIGH_SPEED_ITEMS_PER_TICK = 65536;

    public LogisticsOutputPortBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LOGISTICS_OUTPUT_PORT.get(), pos, state);
    }

    public Direction getAttachedDirection() {
        return getBlockState().getValue(BlockStateProperties.FACING);
    }

    public BlockPos getContainerPos() {
        return worldPosition.relative(getAttachedDirection());
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, LogisticsOutputPortBlockEntity be) {
        be.tickCount++;

        Direction facing = be.getAttachedDirection();

        // The high-speed search runs on every tick because its result decides whether this tick
        // does any work at all.
        List<LogisticsInputPortBlockEntity> fast = findConnectedInputPorts(level, pos, facing, true);
        boolean normalCycle = be.tickCount % 10 == 0;

        // With no high-speed ports, nine ticks out of ten end here without touching the source
        // container.
        if (fast.isEmpty() && !normalCycle) {
            return;
        }

        BlockPos sourcePos = be.getContainerPos();
        IItemHandler source = level.getCapability(Capabilities.ItemHandler.BLOCK, sourcePos, facing.getOpposite());
        if (source == null) {
            return;
        }

        if (!fast.isEmpty()) {
            transfer(level, sourcePos, source, fast, HIGH_SPEED_ITEMS_PER_TICK, true);
        }

        if (normalCycle) {
            List<LogisticsInputPortBlockEntity> normal = findConnectedInputPorts(level, pos, facing);
            // Ports reached by the high-speed search were already served this tick, so they are
            // dropped from the normal pass and not fed twice.
            normal.removeAll(fast);
            // Normal ports share four items every tenth tick, which is at most 0.4 items per tick
            // for the whole group.
            transfer(level, sourcePos, source, normal, 4, false);
        }
    }

    /**
     * Pulls from source slot by slot and hands each offer to the first port in ports whose
     * container takes any of it, so earlier ports in the list get priority. It stops once budget
     * items are delivered, the slots run out or 2048 offers have been tried across all slots. When
     * fast is set, input terminals at a destination are asked to consume stored matter, and their
     * controllers get one client update at the end.
     */
    private static void transfer(Level level, BlockPos sourcePos, IItemHandler source, List<LogisticsInputPortBlockEntity> ports, int budget, boolean fast) {
        if (ports.isEmpty()) {
            return;
        }

        int total = 0;
        int attempts = 0;
        Set<BlackHoleControllerBlockEntity> changedControllers = new HashSet<>();
        // attempts counts offers across all slots, and once it reaches 2048 neither loop starts
        // another offer, whatever remains of the budget.
        for (int slot = 0; slot < source.getSlots() && total < budget && attempts < 2048; slot++) {
            while (total < budget && attempts++ < 2048) {
                // Simulated extraction of up to 64 items, or fewer near the end of the budget:
                // with budget 4 and 3 already delivered it asks for 1. An empty result ends this
                // slot.
                ItemStack offered = source.extractItem(slot, Math.min(64, budget - total), true);
                if (offered.isEmpty()) {
                    break;
                }

                boolean moved = false;
                for (LogisticsInputPortBlockEntity input : ports) {
                    BlockPos destination = input.getContainerPos();
                    // A port whose container is this port's own source is skipped, so items never
                    // go back to where they came from.
                    if (destination.equals(sourcePos)) {
                        continue;
                    }

                    IItemHandler target = level.getCapability(Capabilities.ItemHandler.BLOCK, destination, input.getAttachedDirection().getOpposite());
                    if (target == null) {
                        continue;
                    }

                    // Only the high-speed pass looks for an input terminal at the destination; in
                    // the normal pass terminal stays null.
                    InputTerminalBlockEntity terminal = fast && level.getBlockEntity(destination) instanceof InputTerminalBlockEntity t ? t : null;
                    // A terminal first makes room for this offer only. The rest of its matter waits
                    // for its own tick.
                    if (terminal != null && terminal.consumeStoredMatter(offered.getCount(), false) > 0) {
                        changedControllers.add(terminal.findController());
                    }

                    // The accepted count comes from a simulated insert: offering 64 and getting 40
                    // back means 24 are accepted, and only those 24 are then really extracted.
                    int accepted = offered.getCount() - ItemHandlerHelper.insertItem(target, offered, true).getCount();
                    if (accepted <= 0) {
                        continue;
                    }

                    ItemStack extracted = source.extractItem(slot, accepted, false);
                    if (extracted.isEmpty()) {
                        continue;
                    }

                    // The real insert can still take fewer than the simulation promised. Whatever
                    // it refuses goes back into the source, and anything the source cannot take is
                    // dropped as an item entity at the centre of the source block.
                    ItemStack leftover = ItemHandlerHelper.insertItem(target, extracted, false);
                    int delivered = extracted.getCount() - leftover.getCount();
                    if (!leftover.isEmpty()) {
                        ItemStack unreturned = ItemHandlerHelper.insertItem(source, leftover, false);
                        if (!unreturned.isEmpty()) {
                            Containers.dropItemStack(level, sourcePos.getX() + 0.5, sourcePos.getY() + 0.5, sourcePos.getZ() + 0.5, unreturned);
                        }
                    }

                    if (delivered <= 0) {
                        continue;
                    }

                    total += delivered;
                    moved = true;
                    // After a delivery the terminal is asked again, this time for the delivered
                    // count.
                    if (terminal != null && terminal.consumeStoredMatter(delivered, false) > 0) {
                        changedControllers.add(terminal.findController());
                    }
                    // Each offer goes to one port only, and the next offer from the same slot
                    // starts again at the first port.
                    break;
                }

                // No port took anything from this offer, so the slot is left and the next one is
                // tried.
                if (!moved) {
                    break;
                }
            }
        }

        for (BlackHoleControllerBlockEntity controller : changedControllers) {
            level.sendBlockUpdated(controller.getBlockPos(), controller.getBlockState(), controller.getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Public form that searches the full network: all pipe types, crossing other output ports.
     */
    public static List<LogisticsInputPortBlockEntity> findConnectedInputPorts(Level level, BlockPos startPos, Direction attachedFacing) {
        return findConnectedInputPorts(level, startPos, attachedFacing, false);
    }

    /**
     * In highSpeedOnly mode only high-speed pipes are followed, output ports are not crossed, and
     * input ports directly beside startPos are not collected. Input ports reached through
     * high-speed pipes are still collected.
     */
    private static List<LogisticsInputPortBlockEntity> findConnectedInputPorts(Level level, BlockPos startPos, Direction attachedFacing, boolean highSpeedOnly) {
        List<LogisticsInputPortBlockEntity> foundPorts = new ArrayList<>();
        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> queue = new ArrayDeque<>();

        // The start is marked visited so the walk never re-enters this port.
        visited.add(startPos);

        for (Direction dir : Direction.values()) {
            if (dir == attachedFacing) continue;

            BlockPos neighbor = startPos.relative(dir);
            if (!level.hasChunkAt(neighbor)) {
                continue;
            }
            BlockState neighborState = level.getBlockState(neighbor);

            // A neighbouring pipe is entered only if its own connection flag on the side facing
            // startPos is set.
            if (neighborState.getBlock() instanceof LogisticsPipeBlock
                    && (!highSpeedOnly || neighborState.is(ModBlocks.HIGH_SPEED_LOGISTICS_PIPE.get()))
                    && neighborState.getValue(LogisticsPipeBlock.getPropertyForDirection(dir.getOpposite()))) {
                visited.add(neighbor);
                queue.add(neighbor);
            } else if (!highSpeedOnly && neighborState.getBlock() instanceof LogisticsInputPortBlock) {
                Direction inputFacing = neighborState.getValue(BlockStateProperties.FACING);
                // An input port whose facing points back at startPos has startPos as its
                // container, so it is not collected.
                if (dir.getOpposite() != inputFacing) {
                    BlockEntity be = level.getBlockEntity(neighbor);
                    if (be instanceof LogisticsInputPortBlockEntity inputPort) {
                        foundPorts.add(inputPort);
                    }
                }
            }
        }

        // The cap is checked only before each poll, and one node can add up to six neighbours, so
        // visited can end a few entries above 256.
        int maxVisited = 256;

        while (!queue.isEmpty() && visited.size() < maxVisited) {
            BlockPos current = queue.poll();
            BlockState currentState = level.getBlockState(current);

            for (Direction dir : Direction.values()) {
                // A pipe is left only through sides whose connection flag is set, while an output
                // port in the queue is left through all six sides.
                if (currentState.getBlock() instanceof LogisticsPipeBlock
                        && !currentState.getValue(LogisticsPipeBlock.getPropertyForDirection(dir))) {
                    continue;
                }
                BlockPos nextPos = current.relative(dir);
                if (!level.hasChunkAt(nextPos) || visited.contains(nextPos)) {
                    continue;
                }
                BlockState nextState = level.getBlockState(nextPos);
                Block nextBlock = nextState.getBlock();

                if (nextBlock instanceof LogisticsPipeBlock
                        && (!highSpeedOnly || nextState.is(ModBlocks.HIGH_SPEED_LOGISTICS_PIPE.get()))) {
                    visited.add(nextPos);
                    queue.add(nextPos);
                } else if (!highSpeedOnly && nextBlock instanceof LogisticsOutputPortBlock) {
                    Direction outFacing = nextState.getValue(BlockStateProperties.FACING);
                    // An output port whose facing points back at the current node is attached to
                    // it and is not crossed.
                    if (dir.getOpposite() != outFacing) {
                        visited.add(nextPos);
                        queue.add(nextPos);
                    }
                } else if (nextBlock instanceof LogisticsInputPortBlock) {
                    // Input ports are marked visited but never queued, so the walk stops at them
                    // and this branch collects each one at most once.
                    visited.add(nextPos);
                    Direction inputFacing = nextState.getValue(BlockStateProperties.FACING);
                    if (dir.getOpposite() != inputFacing) {
                        BlockEntity be = level.getBlockEntity(nextPos);
                        if (be instanceof LogisticsInputPortBlockEntity inputPort) {
                            foundPorts.add(inputPort);
                        }
                    }
                }
            }
        }

        return foundPorts;
    }
}
