/*
 * Registers one armour material in the epoch namespace through a deferred register, which register
 * attaches to the mod event bus; the holder resolves only after that registration runs. The
 * material maps each armour slot to defence points and sets enchantability 16, the netherite equip
 * sound, and repair with the industrial alloy item. It also sets one texture layer, toughness 3.5
 * and knockback resistance 0.1.
 */
package com.dralaro.registry;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Defines the industrial alloy armour material and its equipment model texture. */
public final class ModArmorMaterials {
    public static final DeferredRegister<ArmorMaterial> MATERIALS =
            DeferredRegister.create(Registries.ARMOR_MATERIAL, "epoch");

    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> INDUSTRIAL_ALLOY =
            MATERIALS.register("industrial_alloy", () -> new ArmorMaterial(
                    Map.of(ArmorItem.Type.HELMET, 3,
                            ArmorItem.Type.CHESTPLATE, 9,
                            ArmorItem.Type.LEGGINGS, 7,
                            ArmorItem.Type.BOOTS, 3,
                            ArmorItem.Type.BODY, 12),
                    16,
                    SoundEvents.ARMOR_EQUIP_NETHERITE,
                    () -> Ingredient.of(ModItems.INDUSTRIAL_ALLOY.get()),
                    List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath(
                            "epoch", "industrial_alloy"))),
                    3.5f,
                    0.1f));

    public static void register(IEventBus modBus) { MATERIALS.register(modBus); }
}
