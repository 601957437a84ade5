/* Stand-in (stubs/) for Minecraft 1.20.1's TagKey; block tags are read from data/NS/tags/blocks/PATH.json. */
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

public final class class_6862<T> {
    private final class_2960 id;
    private volatile Set<class_2960> members;

    private class_6862(class_2960 id) {
        this.id = id;
    }

    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        // The registry argument is dropped in this stub; the game's TagKey keeps it as part of the
        // key.
        return new class_6862<>(id);
    }

    /** The ids listed by every tag file of this id on the classpath ("#ns:tag" entries included). */
    public Set<class_2960> members() {
        if (members == null) members = read(id, new HashSet<>());
        return members;
    }

    private static Set<class_2960> read(class_2960 id, Set<class_2960> seen) {
        Set<class_2960> out = new HashSet<>();
        if (!seen.add(id)) return out;
        String file = "data/" + id.getNamespace() + "/tags/blocks/" + id.getPath() + ".json";
        try {
            Enumeration<URL> urls = Thread.currentThread().getContextClassLoader().getResources(file);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (JsonElement e : o.getAsJsonArray("values")) {
                        // Each entry must be a plain string here, unlike the game's tag loader,
                        // which also accepts objects with an id and a required flag and honours a
                        // replace flag.
                        String v = e.getAsString();
                        if (v.startsWith("#")) out.addAll(read(class_2960.method_12829(v.substring(1)), seen));
                        else out.add(class_2960.method_12829(v));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
        return out;
    }
}
