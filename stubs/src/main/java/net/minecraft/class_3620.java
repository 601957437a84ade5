/* Stand-in (stubs/) for Minecraft 1.20.1's MapColor. */
package net.minecraft;

public final class class_3620 {
    public static final class_3620 field_15987 = new class_3620();
    public static final class_3620 field_16005 = new class_3620();

    private class_3620() {
    }
}
