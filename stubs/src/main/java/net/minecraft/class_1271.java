/* Stand-in (stubs/) for Minecraft 1.20.1's TypedActionResult. */
package net.minecraft;

/**
 * Keeps the value but no result kind.
 */
public class class_1271<T> {
    public final T value;

    public class_1271(T value) {
        this.value = value;
    }

    public static <T> class_1271<T> method_29237(T value, boolean swingHand) {
        return new class_1271<>(value);
    }

    public static <T> class_1271<T> method_22430(T value) {
        return new class_1271<>(value);
    }
}
