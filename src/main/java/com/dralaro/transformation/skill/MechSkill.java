/*
 * Contract for every transformation skill: fixed display metadata plus the cast flow of canCast, a
 * per-context cost that defaults to the flat cost, then cast, with optional tick and untransform
 * hooks.
 */
package com.dralaro.transformation.skill;

import com.dralaro.transformation.TransformationData;

import net.minecraft.server.level.ServerPlayer;

public interface MechSkill {

    String getId();

    String getName();

    String getIcon();

    String getBrief();

    int getEnergyCost();

    int getThemeColor();

    int getAnimationId();

    default boolean canCast(ServerPlayer player, TransformationData data) {
        return true;
    }

    default int getEnergyCost(ServerPlayer player, TransformationData data) {
        return getEnergyCost();
    }

    void cast(ServerPlayer player, TransformationData data);

    default void tick(ServerPlayer player, TransformationData data) {}

    default void onUntransform(ServerPlayer player, TransformationData data) {}
}
