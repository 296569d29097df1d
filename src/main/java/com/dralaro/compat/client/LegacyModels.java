/*
 * Resets a model part to the pose captured by m_171308_ on its first reset. Later calls reuse that
 * stored pose, and the map holds its keys weakly.
 */
package com.dralaro.compat.client;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public final class LegacyModels {

    private static final Map<ModelPart, PartPose> REST = new WeakHashMap<>();

    public static void reset(ModelPart part) {
        part.m_171322_(REST.computeIfAbsent(part, ModelPart::m_171308_));
    }
}
