package dev.dorrarix.radiolink.client;

import dev.dorrarix.radiolink.item.RadioData;
import dev.dorrarix.radiolink.item.RadioItem;
import dev.dorrarix.radiolink.net.S2CSignalInfo;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;

/** In-world HUD for the player's powered radio — no need to open the GUI to see coverage. */
public final class SignalHud {
    public static void render(class_332 g, int screenWidth, int screenHeight) {
        class_310 mc = class_310.method_1551();
        // The early return also covers the time the radio screen is open, and that screen draws
        // the same meters itself.
        if (mc.field_1724 == null || mc.field_1690.field_1842 || mc.field_1755 != null) return;
        RadioData radio = findOnRadio();
        // Only the first powered radio found decides. If its signalHud is off, nothing is drawn,
        // even when another powered radio has the HUD on.
        if (radio == null || !radio.signalHud) return;

        S2CSignalInfo sig = ClientRadioState.getSignal();
        class_327 font = mc.field_1772;
        // Box in the top-right corner.
        int x = screenWidth - 72, y = 6;
        // The translucent backing box spans from 4 px left of the meters to 2 px short of the
        // right edge.
        g.method_25294(x - 4, y - 3, screenWidth - 2, y + 26, 0x66000000);
        drawBars(g, font, x, y, sig == null ? -1 : sig.playerCoverage(), RadioScreen.COL_PLR);
        g.method_51433(font, "PLR", x, y + 15, 0xFFC7CEDE, false);
        // Reachable-player count between the meters.
        drawReached(g, font, x + 17, y + 4, sig == null ? 0 : sig.reachablePlayers());
        drawBars(g, font, x + 30, y, sig == null ? -1 : sig.repeaterCoverage(), RadioScreen.COL_RPT);
        g.method_51433(font, "RPT", x + 30, y + 15, 0xFFC7CEDE, false);
        // Current channel above the repeater meter.
        g.method_51433(font, radio.channelKey(), x + 30, y - 1, RadioScreen.COL_PLR, false);
    }

    /** First powered radio in the offhand, then in the main inventory. */
    @Nullable
    private static RadioData findOnRadio() {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return null;
        for (class_1799 s : player.method_31548().field_7544) {
            if (s.method_7909() instanceof RadioItem) {
                RadioData d = RadioData.of(s);
                if (d.on) return d;
            }
        }
        for (class_1799 s : player.method_31548().field_7547) {
            if (s.method_7909() instanceof RadioItem) {
                RadioData d = RadioData.of(s);
                if (d.on) return d;
            }
        }
        return null;
    }

    /**
     * Four bars filled by coverage; a negative coverage means no signal info
     * and is marked with a cross.
     */
    public static void drawBars(class_332 g, class_327 font, int bx, int by, float cov, int color) {
        // Any non-negative coverage lights at least one bar. For example, 0 and 0.3 give 1, 0.5
        // gives 2, and 1.0 gives 4. Values above 1 light all four.
        int active = cov < 0 ? 0 : Math.max(1, Math.round(cov * 4));
        for (int b = 0; b < 4; b++) {
            // Bars are 3, 6, 9 and 12 px tall and 3 px wide with a 1 px gap, all sharing a bottom
            // edge at by + 12.
            int h = 3 + b * 3;
            int x0 = bx + b * 4;
            int c = (cov >= 0 && b < active) ? color : 0xFF3A3F4B;
            g.method_25294(x0, by + 12 - h, x0 + 3, by + 12, c);
        }
        if (cov < 0) {
            g.method_51433(font, "\u2715", bx + 4, by + 2, 0xFFFF4040, false);
        }
    }

    /**
     * Reachable-player count, highlighted when anyone is in reach.
     */
    public static void drawReached(class_332 g, class_327 font, int x, int y, int reached) {
        String s = Integer.toString(reached);
        // Counts of zero or below are drawn in grey.
        g.method_51433(font, s, x, y, reached > 0 ? RadioScreen.COL_PLR : 0xFF5B6273, false);
    }

    private SignalHud() {
    }
}
