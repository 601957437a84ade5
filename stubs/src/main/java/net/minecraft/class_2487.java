/* Stand-in (stubs/) for Minecraft 1.20.1's NbtCompound; not the game's code. */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_2487 implements class_2520 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean method_10545(String key) {
        return values.containsKey(key);
    }

    public void method_10556(String key, boolean value) {
        values.put(key, value);
    }

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    public void method_10544(String key, long value) {
        values.put(key, value);
    }

    public void method_10548(String key, float value) {
        values.put(key, value);
    }

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public void method_25927(String key, UUID value) {
        values.put(key, value);
    }

    public void method_10566(String key, class_2520 value) {
        values.put(key, value);
    }

    public boolean method_10577(String key) {
        return values.get(key) instanceof Boolean b && b;
    }

    public int method_10550(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public long method_10537(String key) {
        return values.get(key) instanceof Number n ? n.longValue() : 0L;
    }

    public float method_10583(String key) {
        return values.get(key) instanceof Number n ? n.floatValue() : 0f;
    }

    public String method_10558(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public UUID method_25926(String key) {
        return (UUID) values.get(key);
    }

    /** The list under the key when its elements are of the given type (10 = compound), else an empty list. */
    public class_2499 method_10554(String key, int type) {
        // Only type 10 is checked, and only against the first element; for any other type a
        // non-empty list comes back whatever it holds, where the game gives an empty list when the
        // held type differs.
        if (values.get(key) instanceof class_2499 list && (list.isEmpty() || type != 10 || list.get(0) instanceof class_2487))
            return list;
        return new class_2499();
    }

    /** The compound under the key, or a new empty one. */
    public class_2487 method_10562(String key) {
        return values.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    public class_2487 copy() {
        class_2487 out = new class_2487();
        // Nested compounds are copied, but lists and other values are shared with the original,
        // while the game copies every element.
        values.forEach((k, v) -> out.values.put(k, v instanceof class_2487 c ? c.copy() : v));
        return out;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
