/*
 * Contract for a configurable mech function. validate checks the JSON parameters while a
 * definition is parsed. The other hooks receive those same parameters at transform, tick,
 * untransform and damage time, and each defaults to doing nothing.
 */
package com.dralaro.transformation.config;

import com.dralaro.transformation.TransformationData;
import com.google.gson.JsonObject;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

public interface MechFunction {
    /**
     * MechDefinition.parse calls this with the full entry, including its "id". Any exception
     * thrown aborts decoding of the whole configuration.
     */
    void validate(JsonObject parameters);

    default void onTransform(ServerPlayer player, TransformationData data, JsonObject parameters) {}

    default void tick(ServerPlayer player, TransformationData data, JsonObject parameters) {}

    default void onUntransform(ServerPlayer player, TransformationData data, JsonObject parameters) {}

    default void onDamage(ServerPlayer player, TransformationData data, JsonObject parameters, LivingDamageEvent.Pre event) {}
}
