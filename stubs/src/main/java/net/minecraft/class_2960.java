/* Stand-in (stubs/) for Minecraft 1.20.1's Identifier. */
package net.minecraft;

import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

public final class class_2960 {
    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9_.-]+");
    private static final Pattern PATH = Pattern.compile("[a-z0-9_./-]+");

    private final String namespace;
    private final String path;

    public class_2960(String namespace, String path) {
        // An empty path is refused here, though the game accepts one.
        if (!NAMESPACE.matcher(namespace).matches() || !PATH.matcher(path).matches())
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    @Nullable
    public static class_2960 method_12829(String id) {
        int colon = id.indexOf(':');
        // An id that starts with a colon gives null here, where the game reads it in the minecraft
        // namespace.
        String ns = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = colon < 0 ? id : id.substring(colon + 1);
        if (!NAMESPACE.matcher(ns).matches() || !PATH.matcher(path).matches()) return null;
        return new class_2960(ns, path);
    }

    public String getNamespace() { return namespace; }

    public String getPath() { return path; }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 i && i.namespace.equals(namespace) && i.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
