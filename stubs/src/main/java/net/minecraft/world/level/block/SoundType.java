// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.level.block;

// Sounds do no work in the stand-in; a sound type only keeps its volume and pitch.
public class SoundType {
    public static final SoundType METAL = new SoundType(1.0F, 1.5F);
    public static final SoundType AMETHYST = new SoundType(1.0F, 1.0F);
    public static final SoundType COPPER = new SoundType(1.0F, 1.0F);
    public static final SoundType NETHERITE_BLOCK = new SoundType(1.0F, 1.0F);

    private final float volume;
    private final float pitch;

    public SoundType(float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
    }
}
