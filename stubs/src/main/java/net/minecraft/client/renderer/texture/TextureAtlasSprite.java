// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.client.renderer.texture;

/** A sprite spanning the whole atlas; no texture is loaded. */
public class TextureAtlasSprite {
    // Stand-in constructor: there is no sprite contents to pass in.
    public TextureAtlasSprite() {
    }

    public float getU0() {
        return 0.0F;
    }

    public float getU1() {
        return 1.0F;
    }

    public float getV0() {
        return 0.0F;
    }

    public float getV1() {
        return 1.0F;
    }
}
