// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;

/** Knows only the player renderer; other entities have none here. */
public class EntityRenderDispatcher {
    private final PlayerRenderer playerRenderer = new PlayerRenderer(new EntityRendererProvider.Context(), false);

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return entity instanceof AbstractClientPlayer ? (EntityRenderer<? super T>) (EntityRenderer<?>) playerRenderer : null;
    }
}
