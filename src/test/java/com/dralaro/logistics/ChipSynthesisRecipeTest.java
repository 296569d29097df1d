/*
 * Checks the chip synthesis recipes both as loaded into the level and as parsed by hand. The first
 * test reads the shipped recipes from the level's recipe manager and checks one recipe's values.
 * It then encodes and decodes every recipe with its serializer's stream codec, comparing field by
 * field. The second test feeds JSON through the serializer's map codec to check defaults, merging
 * of repeated items and rejection of bad numbers.
 */
package com.dralaro.logistics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.dralaro.ModTestBase;
import com.dralaro.craft.ChipSynthesisRecipe;
import com.dralaro.craft.ChipSynthesisRecipe.SynthesisIngredient;
import com.dralaro.craft.ChipSynthesisRecipeSerializer;
import com.dralaro.craft.RecipeCategory;
import com.dralaro.registry.ModItems;
import com.dralaro.registry.ModRecipes;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;

import org.junit.jupiter.api.Test;

/** The synthesis recipes load from the data pack through the codec and cross the network codec. */
class ChipSynthesisRecipeTest extends ModTestBase {

    @Test
    void shippedRecipesLoadAndCrossTheNetwork() {
        List<RecipeHolder<ChipSynthesisRecipe>> recipes = level().getRecipeManager()
                .getAllRecipesFor(ModRecipes.CHIP_SYNTHESIS_TYPE.get());
        // Sorted by path, so the check does not depend on the manager's order.
        assertEquals(List.of("ender_dragon_girl_chip", "space_marine_chip", "space_marine_t2_chip"),
                recipes.stream().map(holder -> holder.id().getPath()).sorted().toList());
        ChipSynthesisRecipe marine = recipes.stream().filter(holder -> holder.id().getPath().equals("space_marine_chip"))
                .findFirst().orElseThrow().value();
        assertEquals(ModItems.SPACE_MARINE_CHIP.get(), marine.output().getItem());
        // energyCost holds the 200,000 FE that the AE2 interface charges for this recipe.
        assertEquals(200_000, marine.energyCost());
        // The third ingredient is four servo motors.
        assertEquals(new SynthesisIngredient(ModItems.SERVO_MOTOR.get(), 4), marine.ingredients().get(2));

        // The game sends each recipe to clients with its serializer's stream codec.
        for (RecipeHolder<ChipSynthesisRecipe> holder : recipes) {
            ChipSynthesisRecipe sent = holder.value();
            @SuppressWarnings("unchecked")
            RecipeSerializer<ChipSynthesisRecipe> serializer = (RecipeSerializer<ChipSynthesisRecipe>) sent.getSerializer();
            // RegistryFriendlyByteBuf carries the registry access that stream codecs need to write
            // registry entries.
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess());
            serializer.streamCodec().encode(buf, sent);
            ChipSynthesisRecipe received = serializer.streamCodec().decode(buf);
            // Outputs are compared by item and count, since ItemStack does not define value
            // equality.
            assertEquals(sent.category(), received.category());
            assertEquals(sent.output().getItem(), received.output().getItem());
            assertEquals(sent.output().getCount(), received.output().getCount());
            assertEquals(sent.energyCost(), received.energyCost());
            assertEquals(sent.order(), received.order());
            assertEquals(sent.ingredients(), received.ingredients());
        }
    }

    static DataResult<ChipSynthesisRecipe> parse(String json) {
        // codec() turns the map codec into a codec over a whole JSON object.
        return ChipSynthesisRecipeSerializer.CODEC.codec().parse(JsonOps.INSTANCE, JsonParser.parseString(json));
    }

    @Test
    void codecFillsDefaultsMergesItemsAndRefusesBadNumbers() {
        ChipSynthesisRecipe recipe = parse("""
                {"category": "unknown", "output": {"id": "epoch:space_marine_chip"}, "energy": 5,
                 "ingredients": [{"item": "epoch:servo_motor", "count": 2}, {"item": "epoch:blank_chip"},
                                 {"item": "epoch:servo_motor", "count": 3}]}""").getOrThrow();
        // An unknown category falls back to CHIPS, a missing order to 0, and a missing count to 1.
        assertEquals(RecipeCategory.CHIPS, recipe.category());
        assertEquals(0, recipe.order());
        // Servo counts 2 and 3 merge into one entry of 5, kept at the servo's first position ahead
        // of the blank chip.
        assertEquals(List.of(new SynthesisIngredient(ModItems.SERVO_MOTOR.get(), 5), new SynthesisIngredient(ModItems.BLANK_CHIP.get(), 1)),
                recipe.ingredients());

        // Negative energy fails parsing, while energy 5 above was accepted.
        assertFalse(parse("""
                {"category": "chips", "output": {"id": "epoch:space_marine_chip"}, "energy": -1,
                 "ingredients": [{"item": "epoch:blank_chip"}]}""").isSuccess());
        // A count of 0 fails parsing.
        assertFalse(parse("""
                {"category": "chips", "output": {"id": "epoch:space_marine_chip"}, "energy": 1,
                 "ingredients": [{"item": "epoch:blank_chip", "count": 0}]}""").isSuccess());
    }
}
