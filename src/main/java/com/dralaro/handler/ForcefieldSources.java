/*
 * Keeps a stack of sources (level, position, entity) per thread, so code deeper in a call can read
 * the active one through current. Callers either use push with try-with-resources or pair
 * pushEntity with popEntity; once the stack is empty, the thread-local value is removed.
 */
package com.dralaro.handler;

import java.util.ArrayDeque;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class ForcefieldSources {
    public record Source(Level level, Vec3 position, Entity entity) {
    }

    public interface Scope extends AutoCloseable {
        @Override
        void close();
    }

    private static final ThreadLocal<ArrayDeque<Source>> SOURCES = ThreadLocal.withInitial(ArrayDeque::new);

    private ForcefieldSources() {
    }

    public static Source current() {
        // Null when nothing is pushed, since peek on an empty ArrayDeque returns null.
        return SOURCES.get().peek();
    }

    public static Scope push(Level level, Vec3 position, Entity entity) {
        ArrayDeque<Source> stack = SOURCES.get();
        int depth = stack.size();
        stack.push(new Source(level, position, entity));
        // Closing unwinds the stack back to the depth it had before this push
        return () -> {
            while (stack.size() > depth) {
                stack.pop();
            }
            if (stack.isEmpty()) {
                SOURCES.remove();
            }
        };
    }

    public static void pushEntity(Entity entity) {
        SOURCES.get().push(new Source(entity.level(), entity.position(), entity));
    }

    public static void popEntity(Entity entity) {
        ArrayDeque<Source> stack = SOURCES.get();
        // Pops only when the top entry holds this same entity, so a mismatched pop leaves the
        // stack as it is.
        if (!stack.isEmpty() && stack.peek().entity() == entity) {
            stack.pop();
        }
        if (stack.isEmpty()) {
            SOURCES.remove();
        }
    }
}
