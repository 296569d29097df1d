/*
 * Caches one emissive RenderType per texture location. The type is built once through m_173215_,
 * and the same instance is returned on later calls.
 */
package com.dralaro.compat.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Extends RenderType only so that m_173215_ and the inherited shard constants can be named without
 * qualification. The private constructor on an abstract class means the class is never
 * instantiated.
 */
public abstract class LegacyRenderTypes extends RenderType {

    /**
     * The map is static and only ever added to, so it keeps one entry for each distinct texture
     * ever passed to emissive.
     */
    private static final Map<ResourceLocation, RenderType> EMISSIVE = new HashMap<>();

    private LegacyRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int buffer, boolean crumbling, boolean translucent, Runnable stateSetup, Runnable stateClear) {
        super(name, format, mode, buffer, crumbling, translucent, stateSetup, stateClear);
    }

    public static RenderType emissive(ResourceLocation texture) {
        // The composite state binds the key's texture location through a TextureStateShard, with
        // both of its flags set to false.
        return EMISSIVE.computeIfAbsent(texture, name -> m_173215_(
                "epoch_emissive",
                DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.QUADS,
                256,
                true,
                true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(f_173073_)
                        .m_173290_(new RenderStateShard.TextureStateShard(name, false, false))
                        .m_110685_(f_110139_)
                        .m_110661_(f_110110_)
                        .m_110671_(f_110153_)
                        .m_110677_(f_110154_)
                        .m_110691_(false)
        ));
    }
}
