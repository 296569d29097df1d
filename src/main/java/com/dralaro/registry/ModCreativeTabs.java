/*
 * Registers four creative mode tabs (energy, materials, transformation and equipment) through one
 * deferred register under the "epoch" namespace, and fills each with a fixed list of this mod's
 * items. Each tab's display lambda emits items in the order they appear, and that order is the
 * order players see. The tabs are chained with withTabsBefore by registry id, so the ids used here
 * must stay in step with the names passed to register. Nothing here takes effect until
 * register(bus) attaches the deferred register to an event bus.
 */
package com.dralaro.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers Epoch Technology creative mode tabs. */
public final class ModCreativeTabs {

    /**
     * Every tab registered through this gets the id epoch:<name>, so "energy" becomes
     * epoch:energy, which is the id the later withTabsBefore calls point at.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "epoch");

    /**
     * Energy has no withTabsBefore call, which makes it the head of the four-tab chain that the
     * other tabs hang off by id.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> ENERGY =
            CREATIVE_MODE_TABS.register("energy", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.epoch.energy"))
                    .icon(() -> new ItemStack(ModItems.HYDRO_GENERATOR.get()))
                    .displayItems((parameters, output) -> {
                        // The display lambda runs when the tab's contents are built, not at class
                        // load, so these item get() calls happen after item registration has
                        // finished.
                        output.accept(ModItems.HYDRO_GENERATOR.get());
                        output.accept(ModItems.WATERWHEEL_GENERATOR.get());
                        output.accept(ModItems.WATERWHEEL_SHAFT.get());
                        output.accept(ModItems.WATER_WHEEL.get());
                        output.accept(ModItems.CHARGING_STATION.get());
                        output.accept(ModItems.ENERGY_PIPE.get());
                        output.accept(ModItems.WIRELESS_ENERGY_TRANSMITTER.get());
                        output.accept(ModItems.LOGISTICS_PIPE.get());
                        output.accept(ModItems.HIGH_SPEED_LOGISTICS_PIPE.get());
                        output.accept(ModItems.PHASE_QUARRY.get());
                        output.accept(ModItems.CHIP_WORKSTATION.get());
                        // The interface item is listed only when the ae2 mod is loaded, the same
                        // condition under which ModCapabilities registers the AE2 workstation
                        // capabilities.
                        if (ModList.get().isLoaded("ae2")) {
                            output.accept(ModItems.CHIP_WORKSTATION_INTERFACE.get());
                        }
                        output.accept(ModItems.LOGISTICS_OUTPUT_PORT.get());
                        output.accept(ModItems.LOGISTICS_INPUT_PORT.get());
                        output.accept(ModItems.SUPER_FORCEFIELD_GENERATOR.get());
                        output.accept(ModItems.BLACK_HOLE_FRAME.get());
                        output.accept(ModItems.BLACK_HOLE_CONTROLLER.get());
                        output.accept(ModItems.INPUT_TERMINAL.get());
                        output.accept(ModItems.OUTPUT_TERMINAL.get());
                        output.accept(ModItems.ENERGY_CUBE_FRAME.get());
                        output.accept(ModItems.ENERGY_CUBE_CONTROLLER.get());
                        output.accept(ModItems.ENERGY_CUBE_INPUT_PORT.get());
                        output.accept(ModItems.ENERGY_CUBE_OUTPUT_PORT.get());
                    })
                    .build());

    /**
     * Placed after the tab with id epoch:energy; renaming "energy" at its register call without
     * updating this string would break the ordering link.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MATERIALS =
            CREATIVE_MODE_TABS.register("materials", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.epoch.materials"))
                    .icon(() -> new ItemStack(ModItems.INDUSTRIAL_ALLOY.get()))
                    .withTabsBefore(ResourceLocation.fromNamespaceAndPath("epoch", "energy"))
                    .displayItems((parameters, output) -> {
                        // Listed in this fixed sequence; inserting a new material means choosing
                        // its slot here, since nothing sorts these entries.
                        output.accept(ModItems.MECHANICAL_SCRAP.get());
                        output.accept(ModItems.ALLOY_BLEND.get());
                        output.accept(ModItems.INDUSTRIAL_ALLOY.get());
                        output.accept(ModItems.CONDUCTIVE_COIL.get());
                        output.accept(ModItems.CONTROL_CIRCUIT.get());
                        output.accept(ModItems.SERVO_MOTOR.get());
                        output.accept(ModItems.REINFORCED_PLATE.get());
                        output.accept(ModItems.MEDICAL_GEL.get());
                        output.accept(ModItems.THERMAL_CELL.get());
                        output.accept(ModItems.CRYO_CELL.get());
                        output.accept(ModItems.ELITE_PROCESSOR.get());
                        output.accept(ModItems.ADVANCED_PROCESSOR.get());
                        output.accept(ModItems.POWER_CORE.get());
                        output.accept(ModItems.FIELD_EMITTER.get());
                        output.accept(ModItems.PHASE_CORE.get());
                    })
                    .build());

    /**
     * Follows epoch:materials in the chain. Its icon is a chip item, so removing that item would
     * also require a new icon supplier.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TRANSFORMATION =
            CREATIVE_MODE_TABS.register("transformation", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.epoch.transformation"))
                    .icon(() -> new ItemStack(ModItems.ENDER_DRAGON_GIRL_CHIP.get()))
                    .withTabsBefore(ResourceLocation.fromNamespaceAndPath("epoch", "materials"))
                    .displayItems((parameters, output) -> {
                        // Each bracelet is followed by its chip of the same tier: the first
                        // bracelet with the space marine chip, then the T2 bracelet with the T2
                        // chip.
                        output.accept(ModItems.BLANK_CHIP.get());
                        output.accept(ModItems.TRANSFORMATION_BRACELET.get());
                        output.accept(ModItems.SPACE_MARINE_CHIP.get());
                        output.accept(ModItems.TRANSFORMATION_BRACELET_T2.get());
                        output.accept(ModItems.SPACE_MARINE_T2_CHIP.get());
                        output.accept(ModItems.ENDER_DRAGON_GIRL_CHIP.get());
                    })
                    .build());

    /**
     * Last link in the chain, placed after epoch:transformation; no tab here names it in
     * withTabsBefore.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> EQUIPMENT =
            CREATIVE_MODE_TABS.register("equipment", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.epoch.equipment"))
                    .icon(() -> new ItemStack(ModItems.INDUSTRIAL_ALLOY_CHESTPLATE.get()))
                    .withTabsBefore(ResourceLocation.fromNamespaceAndPath("epoch", "transformation"))
                    .displayItems((parameters, output) -> {
                        // The Epoch Gun listed here is the same item that ModCapabilities gives an
                        // item-side energy storage.
                        output.accept(ModItems.SPACE_BAG.get());
                        output.accept(ModItems.EPOCH_GUN.get());
                        output.accept(ModItems.INDUSTRIAL_ALLOY_HELMET.get());
                        output.accept(ModItems.INDUSTRIAL_ALLOY_CHESTPLATE.get());
                        output.accept(ModItems.INDUSTRIAL_ALLOY_LEGGINGS.get());
                        output.accept(ModItems.INDUSTRIAL_ALLOY_BOOTS.get());
                        output.accept(ModItems.INDUSTRIAL_ALLOY_SWORD.get());
                        output.accept(ModItems.INDUSTRIAL_ALLOY_PICKAXE.get());
                        output.accept(ModItems.INDUSTRIAL_ALLOY_AXE.get());
                        output.accept(ModItems.INDUSTRIAL_ALLOY_SHOVEL.get());
                        output.accept(ModItems.INDUSTRIAL_ALLOY_HOE.get());
                    })
                    .build());

    /**
     * This must be called with the mod event bus during mod construction; otherwise none of the
     * four tabs is registered and calling get() on their holders fails.
     */
    public static void register(IEventBus bus) {
        CREATIVE_MODE_TABS.register(bus);
    }

}
