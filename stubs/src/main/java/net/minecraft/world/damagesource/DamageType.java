// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.damagesource;

// The stand-in keeps the message id and exhaustion only.
public record DamageType(String msgId, float exhaustion) {
}
