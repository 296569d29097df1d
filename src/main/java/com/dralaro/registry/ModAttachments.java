package com.dralaro.registry;

import com.dralaro.transformation.TransformationData;

import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class ModAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "epoch");

    /**
     * Saved with the player through TransformationData's own NBT methods. It is not copied on
     * death; the Clone handler copies it by hand.
     */
    public static final Supplier<AttachmentType<TransformationData>> TRANSFORMATION_DATA =
            ATTACHMENT_TYPES.register("transformation_data",
                    () -> AttachmentType.serializable(TransformationData::new).build());

    /**
     * Call this once, on the mod event bus.
     */
    public static void register(IEventBus eventBus) {
        ATTACHMENT_TYPES.register(eventBus);
    }
}
