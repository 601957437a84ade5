/*
 * Creates the mod's item, three blocks, two block-entity types and a creative tab, and registers
 * them all when register() is called. The item and block instances are built once in static
 * fields, each from its own settings chain. The block-entity types and the tab are created only
 * inside register(), so DEBUG_TONE_BE and REPEATER_BE stay null until it has run. Every entry is
 * named in the RadioLink.MODID namespace through id().
 */
package dev.dorrarix.radiolink.registry;

import dev.dorrarix.radiolink.RadioLink;
import dev.dorrarix.radiolink.block.AntennaBlock;
import dev.dorrarix.radiolink.block.DebugToneBlock;
import dev.dorrarix.radiolink.block.DebugToneBlockEntity;
import dev.dorrarix.radiolink.block.RepeaterStationBlock;
import dev.dorrarix.radiolink.block.RepeaterStationBlockEntity;
import dev.dorrarix.radiolink.item.RadioItem;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

public final class ModRegistry {

    /**
     * The radio item is registered on its own in register(), not through registerBlock, since
     * there is no block behind it.
     */
    public static final class_1792 HANDHELD_RADIO = new RadioItem(new class_1792.class_1793().method_7889(1));

    public static final class_2248 DEBUG_TONE_BLOCK = new DebugToneBlock(class_4970.class_2251.method_9637()
            .method_31710(class_3620.field_15987).method_9632(1.5f).method_9626(class_2498.field_11533));

    public static final class_2248 REPEATER_STATION = new RepeaterStationBlock(class_4970.class_2251.method_9637()
            .method_31710(class_3620.field_16005).method_9632(2.5f).method_9626(class_2498.field_11533).method_29292());

    public static final class_2248 ANTENNA_SEGMENT = new AntennaBlock(class_4970.class_2251.method_9637()
            .method_31710(class_3620.field_16005).method_9632(1.2f).method_9626(class_2498.field_11533).method_22488());

    /**
     * Assigned only by register(); reading either field before that gives null.
     */
    public static class_2591<DebugToneBlockEntity> DEBUG_TONE_BE;
    public static class_2591<RepeaterStationBlockEntity> REPEATER_BE;

    private static class_2960 id(String path) {
        return new class_2960(RadioLink.MODID, path);
    }

    /**
     * Registers the block and a class_1747 wrapping it under the same path. The wrapper goes into
     * the same registry as HANDHELD_RADIO, so each block gets a matching item id.
     */
    private static void registerBlock(String path, class_2248 block) {
        class_2378.method_10230(class_7923.field_41175, id(path), block);
        class_2378.method_10230(class_7923.field_41178, id(path), new class_1747(block, new class_1792.class_1793()));
    }

    public static void register() {
        class_2378.method_10230(class_7923.field_41178, id("handheld_radio"), HANDHELD_RADIO);

        registerBlock("debug_tone_block", DEBUG_TONE_BLOCK);
        registerBlock("repeater_station", REPEATER_STATION);
        registerBlock("antenna_segment", ANTENNA_SEGMENT);

        // Both types are built from the block instances registered above. The tone entity's path
        // "debug_tone" differs from its block's "debug_tone_block", while the repeater reuses
        // "repeater_station" in a separate registry.
        DEBUG_TONE_BE = class_2378.method_10230(class_7923.field_41181, id("debug_tone"),
                FabricBlockEntityTypeBuilder.create(DebugToneBlockEntity::new, DEBUG_TONE_BLOCK).build());
        REPEATER_BE = class_2378.method_10230(class_7923.field_41181, id("repeater_station"),
                FabricBlockEntityTypeBuilder.create(RepeaterStationBlockEntity::new, REPEATER_STATION).build());

        // The icon is supplied lazily from HANDHELD_RADIO, and the entries lambda adds the four
        // entries in this order.
        class_1761 tab = FabricItemGroup.builder()
                .method_47321(class_2561.method_43471("itemGroup.radiolink"))
                .method_47320(() -> HANDHELD_RADIO.method_7854())
                .method_47317((ctx, out) -> {
                    out.method_45421(HANDHELD_RADIO);
                    out.method_45421(DEBUG_TONE_BLOCK);
                    out.method_45421(REPEATER_STATION);
                    out.method_45421(ANTENNA_SEGMENT);
                })
                .method_47324();
        class_2378.method_10230(class_7923.field_44687, id("main"), tab);
    }

    private ModRegistry() {}
}
