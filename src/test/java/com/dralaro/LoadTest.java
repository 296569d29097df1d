package com.dralaro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralaro.network.ModNetworking;
import com.dralaro.registry.ModArmorMaterials;
import com.dralaro.registry.ModAttachments;
import com.dralaro.registry.ModBlockEntities;
import com.dralaro.registry.ModBlocks;
import com.dralaro.registry.ModCreativeTabs;
import com.dralaro.registry.ModEntities;
import com.dralaro.registry.ModItems;
import com.dralaro.registry.ModMenus;
import com.dralaro.registry.ModMobEffects;
import com.dralaro.registry.ModRecipes;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class LoadTest extends ModTestBase {

    @Test
    void everyDeclaredEntryIsRegistered() throws Exception {
        int entries = 0;
        for (Class<?> owner : List.of(ModBlocks.class, ModItems.class, ModBlockEntities.class, ModMenus.class,
                ModEntities.class, ModAttachments.class, ModMobEffects.class, ModRecipes.class,
                ModArmorMaterials.class, ModCreativeTabs.class)) {
            for (Field field : owner.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || !Supplier.class.isAssignableFrom(field.getType())) continue;
                field.setAccessible(true);
                assertNotNull(((Supplier<?>) field.get(null)).get(), owner.getSimpleName() + "." + field.getName());
                entries++;
            }
        }
        assertTrue(entries > 100, "entries: " + entries);

        // Every payload the mod sends is registered, each in its direction.
        assertEquals(13, MOD.payloads().registered().size());
        assertTrue(PayloadRegistrar.TO_SERVER.keySet().stream().anyMatch(id -> id.getPath().contains("craft_chip")));

        // Capabilities answer for a placed machine and for a bracelet.
        BlockPos pos = area();
        level().setBlock(pos, ModBlocks.ENERGY_CUBE_CONTROLLER.get().defaultBlockState(), 3);
        assertNotNull(level().getCapability(Capabilities.EnergyStorage.BLOCK, pos, null));
        assertNotNull(new ItemStack(ModItems.TRANSFORMATION_BRACELET.get()).getCapability(Capabilities.EnergyStorage.ITEM));

        // Client registrations: a screen for every menu, renderers and key mappings.
        assertEquals(10, MOD.screens().registered().size());
        assertFalse(MOD.renderers().registered().isEmpty());
        assertFalse(MOD.keys().registered().isEmpty());
    }

    @Test
    void creativeTabsListTheModsItems() {
        List<Item> energy = ModCreativeTabs.ENERGY.get().getDisplayItems().stream().map(ItemStack::getItem).toList();
        assertTrue(energy.contains(ModItems.HYDRO_GENERATOR.get()));
        // The interface is listed because the example loads AE2.
        assertTrue(energy.contains(ModItems.CHIP_WORKSTATION_INTERFACE.get()));
        List<Item> materials = ModCreativeTabs.MATERIALS.get().getDisplayItems().stream().map(ItemStack::getItem).toList();
        assertFalse(materials.isEmpty());

        // Without AE2 the tab leaves the interface out.
        ModList.get().loadedMods.remove("ae2");
        try {
            CreativeModeTab tab = ModCreativeTabs.ENERGY.get();
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(level().registryAccess()));
            List<Item> withoutAe2 = tab.getDisplayItems().stream().map(ItemStack::getItem).toList();
            assertFalse(withoutAe2.contains(ModItems.CHIP_WORKSTATION_INTERFACE.get()));
            assertEquals(energy.size() - 1, withoutAe2.size());
        } finally {
            ModList.get().loadedMods.add("ae2");
        }
    }
}
