/* Stand-in (stubs/) for Minecraft 1.20.1's Language: en_us entries read from assets/<ns>/lang/en_us.json. */
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_2477 {
    private static final Map<String, String> ENTRIES = new ConcurrentHashMap<>();

    /** Reads every assets/NAMESPACE/lang/en_us.json on the classpath. */
    public static void load(ClassLoader loader, Iterable<String> namespaces) {
        for (String ns : namespaces) {
            try {
                Enumeration<URL> urls = loader.getResources("assets/" + ns + "/lang/en_us.json");
                while (urls.hasMoreElements()) {
                    try (InputStream in = urls.nextElement().openStream()) {
                        JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        o.entrySet().forEach(e -> ENTRIES.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read the lang files of " + ns, e);
            }
        }
    }

    /** The translation, or the key itself when there is none (as the game shows it). */
    public static String get(String key) {
        return ENTRIES.getOrDefault(key, key);
    }

    private class_2477() {}
}
