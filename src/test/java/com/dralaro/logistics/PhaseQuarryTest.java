/*
 * These tests power a phase quarry and tick it through a cycle. They check that it yields one ore
 * stack into slot 0, that the client's ChestMenu shows the same stack, and that breaking the block
 * drops it. FE goes in through the block's energy capability and items come out through its item
 * capability. In the first test, 40,000 FE in leaves 20,000 after 100 ticks, so one cycle takes
 * 100 ticks and costs 20,000 FE. The second test shows that no yield happens below a cycle's worth
 * of FE, and that the quarry neither gives FE back nor takes items in.
 */
package com.dralaro.logistics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.ModTestBase;
import com.dralaro.block.PhaseQuarryBlock;
import com.dralaro.blockentity.PhaseQuarryBlockEntity;
import com.dralaro.registry.ModBlocks;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

/** The phase quarry spends FE to roll its ore loot table into its 27 slots. */
class PhaseQuarryTest extends ModTestBase {

    /**
     * These are item paths only; the mined item's namespace is not checked.
     */
    static final Set<String> ORES = Set.of("coal", "raw_iron", "raw_copper", "raw_gold", "redstone", "lapis_lazuli",
            "diamond", "emerald");

    static PhaseQuarryBlockEntity quarry(BlockPos pos) {
        level().setBlock(pos, ModBlocks.PHASE_QUARRY.get().defaultBlockState(), Block.UPDATE_ALL);
        return (PhaseQuarryBlockEntity) level().getBlockEntity(pos);
    }

    static int count(IItemHandler handler) {
        int total = 0;
        for (int i = 0; i < handler.getSlots(); i++) total += handler.getStackInSlot(i).getCount();
        return total;
    }

    @Test
    void quarryMinesOresIntoItsChestAndDropsThemWhenBroken() {
        BlockPos pos = area();
        quarry(pos);
        // A generator pushes FE in through the capability.
        IEnergyStorage energy = level().getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.UP);
        assertEquals(40_000, energy.receiveEnergy(40_000, false));
        tick(99);
        // LIT is already set while the quarry works, 99 ticks in and before anything is mined.
        assertTrue(level().getBlockState(pos).getValue(PhaseQuarryBlock.LIT));
        IItemHandler output = level().getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.DOWN);
        assertEquals(0, count(output));
        tick(1);
        // The 100th tick finishes the cycle: 40,000 − 20,000 = 20,000 FE left.
        assertEquals(20_000, energy.getEnergyStored());
        // The copy keeps the expected item and count fixed while the quarry's own stack is shown
        // and dropped later on.
        ItemStack mined = output.getStackInSlot(0).copy();
        assertTrue(ORES.contains(BuiltInRegistries.ITEM.getKey(mined.getItem()).getPath()), mined.toString());

        // Right-click opens the 27 slots as a chest; the client's copy shows what was mined.
        player().setPos(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
        // The player stands on the block so the opened chest menu stays within reach.
        level().getBlockState(pos).useWithoutItem(level(), player(), new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        // The client player's menu is the copy synced from the server, so matching slot 0 shows
        // that the sync carried the mined stack.
        ChestMenu client = assertInstanceOf(ChestMenu.class, clientPlayer().containerMenu);
        assertEquals(mined.getItem(), client.getSlot(0).getItem().getItem());
        assertEquals(mined.getCount(), client.getSlot(0).getItem().getCount());
        player().closeContainer();

        // Replacing the block with air triggers its drops.
        level().setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        // The box around pos is grown by one block so that drops which scatter slightly are still
        // counted.
        List<ItemEntity> drops = level().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1));
        assertEquals(mined.getCount(), drops.stream().mapToInt(e -> e.getItem().getCount()).sum());
        // Drops are discarded so that later tests do not find them.
        drops.forEach(ItemEntity::discard);
    }

    @Test
    void quarryWaitsForAFullCycleOfEnergyAndOnlyGivesItemsOut() {
        BlockPos pos = area();
        PhaseQuarryBlockEntity quarry = quarry(pos);
        IEnergyStorage energy = quarry.getEnergyStorage();
        // One FE short of a cycle; after a full CYCLE_TICKS, the quarry has neither lit up nor
        // mined anything.
        energy.receiveEnergy(PhaseQuarryBlockEntity.ENERGY_PER_CYCLE - 1, false);
        tick(PhaseQuarryBlockEntity.CYCLE_TICKS);
        assertFalse(level().getBlockState(pos).getValue(PhaseQuarryBlock.LIT));
        assertEquals(0, count(quarry.getOutput()));
        // Its FE cannot be drawn off, and pipes cannot push items into its output.
        assertEquals(0, energy.extractEnergy(1000, false));
        Item coal = BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("coal"));
        // insertItem returns the part it refused; all 5 coal coming back means the output takes
        // nothing in.
        assertEquals(5, quarry.getOutput().insertItem(0, new ItemStack(coal, 5), false).getCount());
        assertEquals(0, count(quarry.getOutput()));
    }
}
