/* Stand-in (stubs/) for Minecraft 1.20.1's OrderedText: one wrapped line of text. */
package net.minecraft;

public final class class_5481 {
    public static final class_5481 field_26385 = new class_5481("");

    public final String text;

    public class_5481(String text) {
        this.text = text;
    }
}
