// Stand-in for GeckoLib 4: only the members this mod calls.
package software.bernie.geckolib.cache.object;

import java.util.List;
import java.util.Optional;

/**
 * Holds only the bone tree. GeckoLib's record also carries the model's properties.
 */
public record BakedGeoModel(List<GeoBone> topLevelBones) {
    public Optional<GeoBone> getBone(String name) {
        for (GeoBone bone : topLevelBones) {
            Optional<GeoBone> found = find(bone, name);
            if (found.isPresent()) {
                return found;
            }
        }
        return Optional.empty();
    }

    private static Optional<GeoBone> find(GeoBone bone, String name) {
        if (bone.getName().equals(name)) {
            return Optional.of(bone);
        }
        for (GeoBone child : bone.getChildBones()) {
            Optional<GeoBone> found = find(child, name);
            if (found.isPresent()) {
                return found;
            }
        }
        return Optional.empty();
    }
}
