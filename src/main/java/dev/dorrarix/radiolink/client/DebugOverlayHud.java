/*
 * Draws the debug overlay as centred text rows above the bottom of the screen. The first row is a
 * header with the channel key and receiver count. Receivers follow, packed three per row, each
 * with name, distance, a colour-banded saturation percentage and any repeater hops. The data comes
 * from ClientRadioState.getOverlay, so the panel vanishes once the overlay goes stale.
 */
package dev.dorrarix.radiolink.client;

import dev.dorrarix.radiolink.net.S2CDebugOverlay;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/** In-game HUD: debug overlay listing who is receiving the current channel. */
public final class DebugOverlayHud {

    public static void render(class_332 g, int screenWidth, int screenHeight) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        // Skips drawing while the HUD-hidden option is on or any screen is open.
        if (mc.field_1690.field_1842 || mc.field_1755 != null) return;

        S2CDebugOverlay data = ClientRadioState.getOverlay();
        if (data == null) return;

        class_327 font = mc.field_1772;
        List<String> lines = new ArrayList<>();
        lines.add("§e[RADIO DEBUG] §f" + data.channelKey + " §7— " + data.entries.size() + " receiving");

        // Pack entries three per line to keep the panel compact.
        StringBuilder sb = new StringBuilder();
        int inLine = 0;
        for (S2CDebugOverlay.Entry e : data.entries) {
            // A saturation of 0.55 gives "§e55%§7", so the colour resets to grey after the number.
            String q = saturationColor(e.saturation()) + Math.round(e.saturation() * 100) + "%§7";
            String part = "§f" + e.name() + " §7" + e.distance() + "b (" + q + ")"
                    + (e.hops() > 0 ? " via " + e.hops() + " rpt" : "");
            if (inLine > 0) sb.append("§8, ");
            sb.append(part);
            inLine++;
            if (inLine == 3) { lines.add(sb.toString()); sb.setLength(0); inLine = 0; }
        }
        // Flushes a partly filled row, so 4 entries give rows of 3 and 1.
        if (sb.length() > 0) lines.add(sb.toString());

        // With 3 rows, y starts at height - 92; rows are 10 px apart, so the bottom of the block
        // stays at height - 62.
        int y = screenHeight - 62 - lines.size() * 10;
        for (String line : lines) {
            int w = font.method_1727(line);
            int x = (screenWidth - w) / 2;
            // A semi-transparent dark box padded 3 px either side sits behind each row.
            g.method_25294(x - 3, y - 1, x + w + 3, y + 9, 0x88000000);
            g.method_51433(font, line, x, y, 0xFFFFFF, false);
            y += 10;
        }
    }

    private static String saturationColor(float sat) {
        // Below 0.4 is green, below 0.7 is yellow, anything higher is red.
        if (sat < 0.4f) return "§a";
        if (sat < 0.7f) return "§e";
        return "§c";
    }

    private DebugOverlayHud() {}
}
