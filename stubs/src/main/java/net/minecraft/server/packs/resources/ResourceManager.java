// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation location);

    default Resource getResourceOrThrow(ResourceLocation location) throws FileNotFoundException {
        return getResource(location).orElseThrow(() -> new FileNotFoundException(location.toString()));
    }

    // Every file under <namespace>/<path>/ whose location passes the filter.
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);

    // Stand-in: reads the files under root/assets/<namespace>/ and root/data/<namespace>/.
    static ResourceManager fromDirectory(Path root) {
        // Unlike the game, whose resource manager reads only assets for client resources or only
        // data for server data, this stub searches both trees, assets first, so a location found
        // in both resolves to the assets file in getResource and listResources alike.
        Path[] packRoots = {root.resolve("assets"), root.resolve("data")};
        return new ResourceManager() {
            @Override
            public Optional<Resource> getResource(ResourceLocation location) {
                for (Path packRoot : packRoots) {
                    Path file = packRoot.resolve(location.getNamespace()).resolve(location.getPath());
                    if (Files.isRegularFile(file)) return Optional.of(new Resource(file));
                }
                return Optional.empty();
            }

            @Override
            public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
                Map<ResourceLocation, Resource> found = new TreeMap<>();
                for (Path packRoot : packRoots) {
                    if (!Files.isDirectory(packRoot)) continue;
                    try (Stream<Path> namespaces = Files.list(packRoot)) {
                        for (Path namespace : (Iterable<Path>) namespaces::iterator) {
                            Path dir = namespace.resolve(path);
                            if (!Files.isDirectory(dir)) continue;
                            try (Stream<Path> files = Files.walk(dir)) {
                                for (Path file : (Iterable<Path>) files::iterator) {
                                    if (!Files.isRegularFile(file)) continue;
                                    String relative = namespace.relativize(file).toString().replace('\\', '/');
                                    ResourceLocation id = ResourceLocation.tryParse(namespace.getFileName() + ":" + relative);
                                    if (id != null && filter.test(id)) found.putIfAbsent(id, new Resource(file));
                                }
                            }
                        }
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
                return found;
            }
        };
    }
}
