// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    // Stand-in: a profiler that records nothing, handed to reload listeners.
    ProfilerFiller EMPTY = new ProfilerFiller() {};
}
