/* Stand-in (stubs/) for Minecraft 1.20.1's BlockTags (the ones the mod asks). */
package net.minecraft;

/**
 * Only five of the game's block tags exist here.
 */
public final class class_3481 {
    public static final class_6862<class_2248> field_15503 = tag("leaves");
    public static final class_6862<class_2248> field_15481 = tag("wool");
    public static final class_6862<class_2248> field_15479 = tag("wool_carpets");
    public static final class_6862<class_2248> field_15475 = tag("logs");
    public static final class_6862<class_2248> field_15471 = tag("planks");

    private static class_6862<class_2248> tag(String path) {
        return class_6862.method_40092(class_7924.field_41254, new class_2960("minecraft", path));
    }

    private class_3481() {}
}
