/*
 * Help screen that wraps several translated sections into one list of lines, separated by blank
 * lines. It sizes a centred panel to fit, capped by the window height, and shows a window of that
 * list that the mouse wheel scrolls one line per event. method_25426 recomputes lines, panelH,
 * visibleLines and scroll and adds the Done button; rendering and scrolling only read those
 * fields. Closing returns to the parent screen, and the screen does not pause the game.
 */
package dev.dorrarix.radiolink.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;

/** Instruction manual screen — a scrollable, word-wrapped help text. */
public class InfoScreen extends class_437 {

    private static final int PANEL_W = 280;
    private static final int TEXT_W = 254;
    private static final int TOP_PAD = 30;
    private static final int BOTTOM_PAD = 30;
    private static final int LINE_H = 10;

    private final class_437 parent;
    private List<class_5481> lines = List.of();
    private int panelH = 120;
    private int visibleLines = 0;
    private int scroll = 0;

    public InfoScreen(class_437 parent) {
        super(class_2561.method_43471("radiolink.info.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        List<class_5481> l = new ArrayList<>();
        // Wrapping at TEXT_W keeps text, drawn from x + 10, clear of the scroll track at x +
        // PANEL_W - 7.
        l.addAll(field_22793.method_1728(class_2561.method_43471("radiolink.info.player"), TEXT_W));
        l.add(class_5481.field_26385); // blank padding line
        l.addAll(field_22793.method_1728(class_2561.method_43471("radiolink.info.repeater"), TEXT_W));
        l.add(class_5481.field_26385);
        l.addAll(field_22793.method_1728(class_2561.method_43471("radiolink.info.bars"), TEXT_W));
        l.add(class_5481.field_26385);
        l.addAll(field_22793.method_1728(class_2561.method_43471("radiolink.info.speaker"), TEXT_W));
        l.add(class_5481.field_26385);
        l.addAll(field_22793.method_1728(class_2561.method_43471("radiolink.info.paging"), TEXT_W));
        l.add(class_5481.field_26385);
        l.addAll(field_22793.method_1728(class_2561.method_43471("radiolink.info.reached"), TEXT_W));
        l.add(class_5481.field_26385);
        l.addAll(field_22793.method_1728(class_2561.method_43471("radiolink.info.text"), TEXT_W));
        l.add(class_5481.field_26385);
        l.addAll(field_22793.method_1728(class_2561.method_43471("radiolink.info.dmr"), TEXT_W));
        lines = l;

        // For example, 40 lines want 30 + 400 + 30 = 460 px; with a 300 px window maxH is 280, so
        // panelH is 280 and visibleLines is (280 - 60) / 10 = 22.
        int wanted = TOP_PAD + lines.size() * LINE_H + BOTTOM_PAD;
        // The 90 px floor keeps at least 3 lines visible on very short windows.
        int maxH = Math.max(90, field_22790 - 20);
        panelH = Math.min(wanted, maxH);
        visibleLines = Math.max(1, (panelH - TOP_PAD - BOTTOM_PAD) / LINE_H);
        // Init runs again on resize, so scroll is re-clamped to stay valid when more or fewer
        // lines fit.
        scroll = class_3532.method_15340(scroll, 0, Math.max(0, lines.size() - visibleLines));

        int x = (field_22789 - PANEL_W) / 2;
        int y = (field_22790 - panelH) / 2;
        // Centres a 90 x 18 Done button 24 px above the panel bottom, inside the bottom padding.
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), b -> method_25419())
                .method_46434(x + PANEL_W / 2 - 45, y + panelH - 24, 90, 18).method_46431());
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double delta) {
        int max = Math.max(0, lines.size() - visibleLines);
        if (max > 0) {
            // Wheel-up (positive delta) lowers scroll; signum moves exactly one line per event
            // whatever the delta size. The event is only consumed when the list overflows.
            scroll = class_3532.method_15340(scroll - (int) Math.signum(delta), 0, max);
            return true;
        }
        return super.method_25401(mouseX, mouseY, delta);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        method_25420(g);
        int x = (field_22789 - PANEL_W) / 2;
        int y = (field_22790 - panelH) / 2;
        g.method_25294(x - 3, y - 3, x + PANEL_W + 3, y + panelH + 3, RadioScreen.COL_BODY_EDGE);
        g.method_25294(x, y, x + PANEL_W, y + panelH, RadioScreen.COL_BODY);
        // A green divider runs under the title.
        g.method_25294(x, y + 22, x + PANEL_W, y + 23, 0xFF57FF7A);
        g.method_27534(field_22793, field_22785, x + PANEL_W / 2, y + 8, 0xFFE8ECF4);

        int ly = y + TOP_PAD;
        // end is capped so short lists are never read past their last line.
        int end = Math.min(lines.size(), scroll + visibleLines);
        for (int i = scroll; i < end; i++) {
            g.method_51430(field_22793, lines.get(i), x + 10, ly, 0xFFC7CEDE, false);
            ly += LINE_H;
        }
        // Scroll thumb, shown only when the list overflows.
        if (lines.size() > visibleLines) {
            int trackTop = y + TOP_PAD;
            int trackH = visibleLines * LINE_H;
            // The thumb is proportional with an 8 px minimum. With trackH 220, 22 visible and 40
            // lines, the thumb is 121 px; at scroll 9 of 18 it sits 99 * 9 / 18 = 49 px down. The
            // divisor is non-zero because this runs only when lines overflow.
            int thumbH = Math.max(8, trackH * visibleLines / lines.size());
            int thumbY = trackTop + (trackH - thumbH) * scroll / (lines.size() - visibleLines);
            g.method_25294(x + PANEL_W - 7, trackTop, x + PANEL_W - 5, trackTop + trackH, 0xFF3A3F4B);
            g.method_25294(x + PANEL_W - 7, thumbY, x + PANEL_W - 5, thumbY + thumbH, 0xFF57FF7A);
        }
        // super draws the Done button on top of the panel.
        super.method_25394(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
