/* Stand-in (stubs/) for Minecraft 1.20.1's Registry: an id to value map that can be looked up both ways. */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class class_2378<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new LinkedHashMap<>();

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate registration of " + id);
        registry.byId.put(id, entry);
        registry.ids.put(entry, id);
        return entry;
    }

    @Nullable
    public T get(class_2960 id) {
        return byId.get(id);
    }

    @Nullable
    public class_2960 getId(T entry) {
        return ids.get(entry);
    }
}
