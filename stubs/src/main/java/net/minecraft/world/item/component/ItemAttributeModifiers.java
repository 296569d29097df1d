// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

// The attribute modifiers an item gives while held or worn (slots are not kept by the stand-in).
public record ItemAttributeModifiers(List<ItemAttributeModifiers.Entry> modifiers) {
    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier) {
    }
}
