// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

// A file of a resource or data pack (here: a file on disk).
public class Resource {
    private final Path file;

    Resource(Path file) {
        this.file = file;
    }

    public InputStream open() throws IOException { return Files.newInputStream(file); }
}
