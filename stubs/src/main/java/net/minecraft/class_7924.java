/* Stand-in (stubs/) for Minecraft 1.20.1's RegistryKeys. */
package net.minecraft;

/**
 * Only two of the game's registry keys exist here.
 */
public final class class_7924 {
    public static final class_5321<class_2378<class_2248>> field_41254 = class_5321.ofRegistry(new class_2960("minecraft", "block"));
    public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.ofRegistry(new class_2960("minecraft", "dimension"));

    private class_7924() {}
}
