/*
 * Checks the tier-two Space Marine chip's tooltip, the industrial alloy chestplate and sword
 * values, and the black hole controller's Jade energy readout. The expected tooltip lines are
 * translation keys followed by their arguments in brackets. The black hole test builds two crossed
 * square frames over a 3 by 3 floor holding both terminals, confirms there is no readout before
 * any tick, then ticks and sets a known stored energy before reading it back.
 */
package com.dralaro.equipment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.ModTestBase;
import com.dralaro.blockentity.BlackHoleControllerBlockEntity;
import com.dralaro.item.IndustrialAlloyTier;
import com.dralaro.registry.ModBlocks;
import com.dralaro.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

import snownee.jade.api.SimpleBlockAccessor;
import snownee.jade.api.view.ClientViewGroup;
import snownee.jade.api.view.EnergyView;

/** Chips' tooltips, the industrial alloy armour and tools, and the black hole's Jade readout. */
class ChipsAlloyAndJadeTest extends ModTestBase {

    /**
     * Builds the hover text for a fresh stack with the normal, non-advanced flag and turns each
     * line into plain text.
     */
    private static List<String> tooltip(Item item) {
        List<Component> lines = new ArrayList<>();
        item.appendHoverText(new ItemStack(item), Item.TooltipContext.of(level()), lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    /**
     * Exact list equality also fails if a line is added, dropped or reordered.
     */
    @Test
    void chipTooltipsListTierAttributesAndSkills() {
        // The tier is the mech's; the attributes are attack, health, armour and toughness.
        assertEquals(List.of("tooltip.epoch.chip_tier[2]", "tooltip.epoch.chip_attributes[11, 30, 16, 8]",
                "tooltip.epoch.chip_skills[动力跃击 · 重装飞弹 · 泰坦壁垒]"), tooltip(ModItems.SPACE_MARINE_T2_CHIP.get()));
    }

    @Test
    void alloyArmourAndToolsCarryTheirMaterialTierAndAttributes() {
        ArmorItem chestplate = ModItems.INDUSTRIAL_ALLOY_CHESTPLATE.get();
        ArmorMaterial material = chestplate.getMaterial().value();
        // Defense is looked up per armour piece type; the chestplate's is 9.
        assertEquals(9, material.defense().get(ArmorItem.Type.CHESTPLATE));
        assertEquals(3.5F, material.toughness());
        // A chestplate's durability is 16 times the material's multiplier, here 16 × 74 = 1184.
        assertEquals(16 * 74, new ItemStack(chestplate).getMaxDamage());
        assertTrue(material.repairIngredient().get().test(new ItemStack(ModItems.INDUSTRIAL_ALLOY.get())));

        SwordItem sword = ModItems.INDUSTRIAL_ALLOY_SWORD.get();
        assertEquals(IndustrialAlloyTier.INSTANCE, sword.getTier());
        ItemStack stack = new ItemStack(sword);
        // The sword's durability comes straight from the tier's uses.
        assertEquals(2200, stack.getMaxDamage());
        assertTrue(sword.getTier().getRepairIngredient().test(new ItemStack(ModItems.INDUSTRIAL_ALLOY.get())));
        // The sword's 3 on top of the tier's 4.5.
        assertEquals(7.5, stack.getAttributeModifiers().modifiers().stream()
                .filter(entry -> entry.attribute().equals(Attributes.ATTACK_DAMAGE))
                .mapToDouble(entry -> entry.modifier().amount()).sum(), 1.0E-6);
    }

    @Test
    void jadeReadsTheFormedBlackHolesEnergy() {
        // Raised one block so the floor can sit directly under the controller.
        BlockPos c = area().above();
        Block frame = ModBlocks.BLACK_HOLE_FRAME.get();
        // For offsets -3 to 3 and heights 0 to 6, only the border of a 7 by 7 square is placed:
        // the sides at ±3 plus the bottom and top rows. The same square is drawn in the x-y and
        // z-y planes, crossing at the controller's column, and the bottom centre frame is later
        // replaced by the controller.
        for (int i = -3; i <= 3; i++) {
            for (int dy = 0; dy <= 6; dy++) {
                if (Math.abs(i) == 3 || dy == 0 || dy == 6) {
                    level().setBlock(c.offset(i, dy, 0), frame.defaultBlockState(), Block.UPDATE_ALL);
                    level().setBlock(c.offset(0, dy, i), frame.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
        // A 3 by 3 floor one block below the controller; two of its blocks are then swapped for
        // the input and output terminals.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) level().setBlock(c.offset(dx, -1, dz), frame.defaultBlockState(), Block.UPDATE_ALL);
        }
        level().setBlock(c.offset(-1, -1, 0), ModBlocks.INPUT_TERMINAL.get().defaultBlockState(), Block.UPDATE_ALL);
        level().setBlock(c.offset(1, -1, 0), ModBlocks.OUTPUT_TERMINAL.get().defaultBlockState(), Block.UPDATE_ALL);
        // Placed last so it replaces the frame block the loops left at this position.
        level().setBlock(c, ModBlocks.BLACK_HOLE_CONTROLLER.get().defaultBlockState(), Block.UPDATE_ALL);
        BlackHoleControllerBlockEntity controller = (BlackHoleControllerBlockEntity) level().getBlockEntity(c);
        // Before any tick the structure is not formed, so no energy view is given.
        assertTrue(MOD.jade().energyViews(new SimpleBlockAccessor(level(), player(), c)).isEmpty(), "unformed: no readout");

        // Twenty ticks give the controller time to check and form the structure.
        tick(20);
        // Set after forming so the readout can be compared with a known amount.
        controller.setStoredEnergy(1_234_567);
        List<ClientViewGroup<EnergyView>> groups = MOD.jade().energyViews(new SimpleBlockAccessor(level(), player(), c));
        // Only the first view of the first group is read.
        EnergyView view = groups.getFirst().views.getFirst();
        assertEquals(1_234_567L, view.current);
        assertEquals(BlackHoleControllerBlockEntity.MAX_STORED_ENERGY, view.max);
        assertEquals("FE", view.unit);
    }
}
