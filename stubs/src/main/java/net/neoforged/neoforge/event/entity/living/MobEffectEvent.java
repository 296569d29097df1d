// Stand-in for NeoForge 21.1 (net.neoforged): only the members this mod calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public abstract class MobEffectEvent extends LivingEvent {
    private final MobEffectInstance effectInstance;

    protected MobEffectEvent(LivingEntity living, MobEffectInstance effectInstance) {
        super(living);
        this.effectInstance = effectInstance;
    }

    public MobEffectInstance getEffectInstance() {
        return effectInstance;
    }

    // Asks whether an effect may be applied; a listener answers through the result.
    public static class Applicable extends MobEffectEvent {
        private final Entity source;
        private Result result = Result.DEFAULT;

        public Applicable(LivingEntity living, MobEffectInstance effectInstance, Entity source) {
            super(living, effectInstance);
            this.source = source;
        }

        public Entity getEffectSource() {
            return source;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public Result getResult() {
            return result;
        }

        /**
         * This enum lacks the APPLY value of NeoForge, so a listener here can only block an effect
         * or leave the default.
         */
        public enum Result {
            DEFAULT,
            DO_NOT_APPLY
        }
    }
}
