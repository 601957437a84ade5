/* Stand-in (stubs/) for Minecraft 1.20.1's Blocks: the few vanilla blocks the stand-in world offers. */
package net.minecraft;

public final class class_2246 {
    public static final class_2248 AIR = block("air", class_4970.class_2251.method_9637().method_22488());
    public static final class_2248 STONE = block("stone", class_4970.class_2251.method_9637());
    public static final class_2248 GLASS = block("glass", class_4970.class_2251.method_9637().method_22488());
    public static final class_2248 GLASS_PANE = block("glass_pane", class_4970.class_2251.method_9637().method_22488());
    public static final class_2248 WHITE_STAINED_GLASS = block("white_stained_glass", class_4970.class_2251.method_9637().method_22488());
    public static final class_2248 WATER = block("water", class_4970.class_2251.method_9637().water());
    public static final class_2248 OAK_LEAVES = block("oak_leaves", class_4970.class_2251.method_9637().method_22488());
    public static final class_2248 OAK_PLANKS = block("oak_planks", class_4970.class_2251.method_9637());
    public static final class_2248 OAK_LOG = block("oak_log", class_4970.class_2251.method_9637());
    public static final class_2248 WHITE_WOOL = block("white_wool", class_4970.class_2251.method_9637());
    public static final class_2248 WHITE_CARPET = block("white_carpet", class_4970.class_2251.method_9637().method_22488());
    public static final class_2248 IRON_BLOCK = block("iron_block", class_4970.class_2251.method_9637());
    public static final class_2248 IRON_BARS = block("iron_bars", class_4970.class_2251.method_9637().method_22488());
    public static final class_2248 GOLD_BLOCK = block("gold_block", class_4970.class_2251.method_9637());
    public static final class_2248 COPPER_BLOCK = block("copper_block", class_4970.class_2251.method_9637());
    public static final class_2248 OBSIDIAN = block("obsidian", class_4970.class_2251.method_9637());
    public static final class_2248 TORCH = block("torch", class_4970.class_2251.method_9637().method_22488());

    private static class_2248 block(String path, class_4970.class_2251 settings) {
        class_2248 block = class_2378.method_10230(class_7923.field_41175, new class_2960("minecraft", path), new class_2248(settings));
        // Every block here except air, water included, gets a block item, while the game registers
        // no water item.
        if (!path.equals("air")) class_2378.method_10230(class_7923.field_41178, new class_2960("minecraft", path), new class_1747(block, new class_1792.class_1793()));
        return block;
    }

    private class_2246() {}
}
