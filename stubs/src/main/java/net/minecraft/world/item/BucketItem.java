// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.level.material.Fluid;

// Only a mixin target here; emptying and filling are not modelled.
public class BucketItem extends Item {
    public BucketItem(Fluid content, Item.Properties properties) {
        super(properties);
    }
}
