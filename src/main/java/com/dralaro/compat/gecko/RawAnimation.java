/*
 * Fluent wrapper over a GeckoLib AnimationBuilder: thenLoop and thenPlay append to it in call
 * order, and AnimationState.setAndContinue hands that same builder to the controller.
 */
package com.dralaro.compat.gecko;

import software.bernie.geckolib3.core.builder.AnimationBuilder;

public final class RawAnimation {

    final AnimationBuilder builder = new AnimationBuilder();

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenLoop(String name) {
        builder.loop(name);
        return this;
    }

    public RawAnimation thenPlay(String name) {
        builder.playOnce(name);
        return this;
    }
}
