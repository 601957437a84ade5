/* Stand-in (stubs/) for Minecraft 1.20.1's FluidState: empty, or water. */
package net.minecraft;

public final class class_3610 {
    public static final class_3610 EMPTY = new class_3610(true);
    public static final class_3610 WATER = new class_3610(false);

    private final boolean empty;

    private class_3610(boolean empty) {
        this.empty = empty;
    }

    public boolean method_15769() {
        return empty;
    }
}
