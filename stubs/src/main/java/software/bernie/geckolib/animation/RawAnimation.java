// Stand-in for GeckoLib 4: only the members this mod calls.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

// The clips to play in order, each once or looping.
public final class RawAnimation {
    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {}

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String animationName) {
        stages.add(new Stage(animationName, false));
        return this;
    }

    public RawAnimation thenLoop(String animationName) {
        stages.add(new Stage(animationName, true));
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RawAnimation raw && raw.stages.equals(stages);
    }

    @Override
    public int hashCode() {
        return stages.hashCode();
    }

    public record Stage(String animationName, boolean loop) {}
}
