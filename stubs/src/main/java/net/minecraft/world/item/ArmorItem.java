// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.Holder;

public class ArmorItem extends Item {
    private final Holder<ArmorMaterial> material;

    /**
     * The type argument is dropped here. Minecraft's ArmorItem keeps it and builds the armor,
     * toughness and knockback resistance modifiers from the material and type. Items built by this
     * stub carry no such modifiers.
     */
    public ArmorItem(Holder<ArmorMaterial> material, ArmorItem.Type type, Item.Properties properties) {
        super(properties);
        this.material = material;
    }

    public Holder<ArmorMaterial> getMaterial() {
        return material;
    }

    public enum Type {
        HELMET(11),
        CHESTPLATE(16),
        LEGGINGS(15),
        BOOTS(13),
        BODY(16);

        private final int baseDurability;

        Type(int baseDurability) {
            this.baseDurability = baseDurability;
        }

        public int getDurability(int multiplier) {
            return baseDurability * multiplier;
        }
    }
}
