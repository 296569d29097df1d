/*
 * Checks that the loaded mod's registries, capabilities, client registrations, language file,
 * creative tabs and mixin config agree with each other. One test resolves every static Supplier
 * field of the registry holder classes by reflection, then places machines in a fresh area and
 * probes their capabilities. Two tests read resources from the location the mod's classes load
 * from and compare them with registered entries and with the built mixin classes. The creative tab
 * test removes AE2 from the loaded mods and restores it in a finally block, so later tests still
 * see AE2 loaded.
 */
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

import appeng.api.AECapabilities;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class LoadTest extends ModTestBase {

    @Test
    void everyDeclaredEntryIsRegistered() throws Exception {
        // Counting the resolved entries keeps a reflection pass that finds nothing from passing by
        // default.
        int entries = 0;
        for (Class<?> owner : List.of(ModBlocks.class, ModItems.class, ModBlockEntities.class, ModMenus.class,
                ModEntities.class, ModAttachments.class, ModMobEffects.class, ModRecipes.class,
                ModArmorMaterials.class, ModCreativeTabs.class)) {
            for (Field field : owner.getDeclaredFields()) {
                // Only static fields whose declared type is a Supplier count, so the
                // DeferredRegister fields are skipped while DeferredHolder and Supplier fields are
                // checked.
                if (!Modifier.isStatic(field.getModifiers()) || !Supplier.class.isAssignableFrom(field.getType())) continue;
                // Needed for fields that are not public; get(null) then reads the static value.
                field.setAccessible(true);
                // The message names the owner and field, for example ModEntities.ENDER_BEAM, so a
                // failure points at the entry.
                assertNotNull(((Supplier<?>) field.get(null)).get(), owner.getSimpleName() + "." + field.getName());
                entries++;
            }
        }
        // A lower bound rather than an exact count, so adding entries does not break the test.
        assertTrue(entries > 100, "entries: " + entries);

        // Every payload the mod sends is registered, each in its direction.
        assertEquals(13, MOD.payloads().registered().size());
        // A direction check on one known payload: a craft_chip id must be among those registered
        // for sending to the server.
        assertTrue(PayloadRegistrar.TO_SERVER.keySet().stream().anyMatch(id -> id.getPath().contains("craft_chip")));

        // Every capability the mod registers answers for its placed machine, and for the bracelets and the gun.
        BlockPos pos = area();
        // Each machine is placed two blocks further along x than the last, so no two share a
        // position within this test's area.
        for (Block machine : List.of(ModBlocks.BLACK_HOLE_CONTROLLER.get(), ModBlocks.OUTPUT_TERMINAL.get(),
                ModBlocks.ENERGY_CUBE_CONTROLLER.get(), ModBlocks.ENERGY_CUBE_INPUT_PORT.get(), ModBlocks.ENERGY_CUBE_OUTPUT_PORT.get(),
                ModBlocks.WIRELESS_ENERGY_TRANSMITTER.get(), ModBlocks.SUPER_FORCEFIELD_GENERATOR.get(), ModBlocks.CHIP_WORKSTATION.get(),
                ModBlocks.ENERGY_PIPE.get(), ModBlocks.HYDRO_GENERATOR.get(), ModBlocks.WATERWHEEL_GENERATOR.get(),
                ModBlocks.CHARGING_STATION.get(), ModBlocks.PHASE_QUARRY.get())) {
            pos = pos.offset(2, 0, 0);
            level().setBlock(pos, machine.defaultBlockState(), Block.UPDATE_ALL);
            // A null side asks for the capability without naming a face.
            assertNotNull(level().getCapability(Capabilities.EnergyStorage.BLOCK, pos, null), machine.toString());
        }
        for (Block machine : List.of(ModBlocks.INPUT_TERMINAL.get(), ModBlocks.CHIP_WORKSTATION.get(),
                ModBlocks.CHARGING_STATION.get(), ModBlocks.PHASE_QUARRY.get())) {
            pos = pos.offset(2, 0, 0);
            level().setBlock(pos, machine.defaultBlockState(), Block.UPDATE_ALL);
            // The chip workstation, charging station and phase quarry are in both lists, so each
            // must expose both energy and item handling.
            assertNotNull(level().getCapability(Capabilities.ItemHandler.BLOCK, pos, null), machine.toString());
        }
        pos = pos.offset(2, 0, 0);
        // The interface is probed through AE2's grid node capability rather than energy or items.
        level().setBlock(pos, ModBlocks.CHIP_WORKSTATION_INTERFACE.get().defaultBlockState(), Block.UPDATE_ALL);
        assertNotNull(level().getCapability(AECapabilities.IN_WORLD_GRID_NODE_HOST, pos, null));
        // Fresh stacks holding no energy must still expose item energy storage.
        for (Item item : List.of(ModItems.TRANSFORMATION_BRACELET.get(), ModItems.TRANSFORMATION_BRACELET_T2.get(), ModItems.EPOCH_GUN.get())) {
            assertNotNull(new ItemStack(item).getCapability(Capabilities.EnergyStorage.ITEM), item.toString());
        }

        // Client registrations: a screen for every menu, renderers and key mappings.
        assertEquals(10, MOD.screens().registered().size());
        assertFalse(MOD.renderers().registered().isEmpty());
        assertFalse(MOD.keys().registered().isEmpty());
    }

    @Test
    void everyRegisteredEntryHasItsNameInTheLanguageFile() throws Exception {
        // The code source location of the main mod class, so resources are read from beside the
        // built classes.
        Path root = Path.of(ElectricFacilities.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        JsonObject lang = JsonParser.parseString(Files.readString(root.resolve("assets/epoch/lang/en_us.json"))).getAsJsonObject();
        List<String> keys = new ArrayList<>();
        Map<String, Registry<?>> registries = Map.of("item", BuiltInRegistries.ITEM, "block", BuiltInRegistries.BLOCK,
                "entity", BuiltInRegistries.ENTITY_TYPE, "effect", BuiltInRegistries.MOB_EFFECT, "itemGroup", BuiltInRegistries.CREATIVE_MODE_TAB);
        // Only ids in the epoch namespace are checked; vanilla and other mods' entries are
        // skipped.
        registries.forEach((kind, registry) -> registry.keySet().stream().filter(id -> id.getNamespace().equals("epoch")).forEach(id -> {
            // A block item is named by its block, a creative tab by its title.
            Object entry = registry.get(id);
            // Items use their own description id, so a block item is keyed by its block; tabs use
            // their title's string; other kinds fall back to kind.epoch.path, e.g. an entity with
            // path ender_beam gives entity.epoch.ender_beam.
            keys.add(entry instanceof Item item ? item.getDescriptionId()
                    : entry instanceof CreativeModeTab tab ? tab.getDisplayName().getString() : kind + ".epoch." + id.getPath());
        }));
        // Each key mapping adds both its name and its category, so both must be translated.
        MOD.keys().registered().forEach(key -> keys.addAll(List.of(key.getName(), key.getCategory())));
        // Guards against a scan that finds almost nothing, which would make the next assertion
        // pass trivially.
        assertTrue(keys.size() > 90, keys::toString);
        // Comparing with an empty list makes a failure print every missing key at once.
        assertEquals(List.of(), keys.stream().filter(key -> !lang.has(key)).toList());
    }

    @Test
    void creativeTabsListTheModsItems() {
        // The display items are those of the tab's last build.
        List<Item> energy = ModCreativeTabs.ENERGY.get().getDisplayItems().stream().map(ItemStack::getItem).toList();
        assertTrue(energy.contains(ModItems.HYDRO_GENERATOR.get()));
        // The interface is listed because the example loads AE2.
        assertTrue(energy.contains(ModItems.CHIP_WORKSTATION_INTERFACE.get()));
        List<Item> materials = ModCreativeTabs.MATERIALS.get().getDisplayItems().stream().map(ItemStack::getItem).toList();
        assertFalse(materials.isEmpty());

        // Without AE2 the tab leaves the interface out.
        ModList.get().loadedMods.remove("ae2");
        // The AE2 entry is already removed here, so the finally block must put it back even if an
        // assertion fails.
        try {
            CreativeModeTab tab = ModCreativeTabs.ENERGY.get();
            // Rebuilding is what makes the tab see AE2 as absent; its display items are replaced
            // by the new build.
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(level().registryAccess()));
            List<Item> withoutAe2 = tab.getDisplayItems().stream().map(ItemStack::getItem).toList();
            assertFalse(withoutAe2.contains(ModItems.CHIP_WORKSTATION_INTERFACE.get()));
            // Exactly one item may go: if the energy tab listed 20 items with AE2, it must list 19
            // without it.
            assertEquals(energy.size() - 1, withoutAe2.size());
        } finally {
            // Restored in finally so a failed assertion still leaves AE2 loaded for the other
            // tests.
            ModList.get().loadedMods.add("ae2");
        }
    }

    @Test
    void theMixinConfigNamedByTheModsTomlListsEachMixin() throws Exception {
        Path root = Path.of(ElectricFacilities.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // The manifest must name the same config file that is parsed below.
        assertTrue(Files.readString(root.resolve("META-INF/neoforge.mods.toml")).contains("config = \"epoch.mixins.json\""));
        JsonObject config = JsonParser.parseString(Files.readString(root.resolve("epoch.mixins.json"))).getAsJsonObject();
        List<String> listed = new ArrayList<>();
        // The common and client arrays are merged, so a mixin counts as listed whichever side it
        // is in.
        for (String side : List.of("mixins", "client")) {
            config.getAsJsonArray(side).forEach(name -> listed.add(name.getAsString()));
        }
        List<String> built;
        try (Stream<Path> files = Files.list(root.resolve("com/dralaro/mixin"))) {
            // Nested and anonymous classes, whose file names hold $, are not separate mixins and
            // are left out.
            built = files.map(f -> f.getFileName().toString()).filter(f -> f.endsWith(".class") && !f.contains("$"))
                    .map(f -> f.replace(".class", "")).toList();
        }
        // Sorting both lists makes the comparison ignore order while still reporting both unlisted
        // and missing mixin classes.
        assertEquals(built.stream().sorted().toList(), listed.stream().sorted().toList());
    }
}
