// Stand-in for NeoForge 21.1 (net.neoforged): only the members this mod calls.
package net.neoforged.neoforge.common.damagesource;

import net.minecraft.world.damagesource.DamageSource;

// The damage of one hit as listeners change it.
public class DamageContainer {
    private float newDamage;

    public DamageContainer(DamageSource source, float originalDamage) {
        this.newDamage = originalDamage;
    }

    public float getNewDamage() {
        return newDamage;
    }

    public void setNewDamage(float damage) {
        this.newDamage = damage;
    }
}
