/*
 * Edits the parent radio screen's RadioData in place. Each slider and toggle gets a getter or
 * initial value plus a setter lambda on parent.data, and every change calls parent.sync() so the
 * stack and server see it at once. Controls sit in two columns. Both the Done button and closing
 * return to the parent screen instead of dismissing it. Rendering paints the same hull colours as
 * RadioScreen, plus the title and a hint line, before the widgets.
 */
package dev.dorrarix.radiolink.client;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Radio settings: toggles and volume sliders, saved and synced through the
 * parent radio screen.
 */
public class SettingsScreen extends class_437 {
    private static final int PANEL_W = 260;
    private static final int PANEL_H = 216;

    /**
     * Source of the edited data and of sync(); also the screen restored on exit.
     */
    private final RadioScreen parent;

    public SettingsScreen(RadioScreen parent) {
        super(class_2561.method_43471("radiolink.gui.settings"));
        this.parent = parent;
    }

    private int left() {
        return (this.field_22789 - PANEL_W) / 2;
    }

    private int top() {
        return (this.field_22790 - PANEL_H) / 2;
    }

    @Override
    protected void method_25426() {
        int x = left(), y = top();
        // Columns start at x+6 and x+132, each 122 wide, so they end at x+128 and x+254 inside the
        // 260-wide panel.
        int col2 = x + 132, w = 122, h = 16;
        int row = y + 24;

        addSlider(x + 6, row, w, h, "radiolink.set.roger_volume",
                () -> parent.data.rogerVolume, v -> parent.data.rogerVolume = v);
        addSlider(col2, row, w, h, "radiolink.set.page_volume",
                () -> parent.data.pageVolume, v -> parent.data.pageVolume = v);

        // Toggle rows sit 26 px below the sliders, then follow every 20 px.
        addToggle(x + 6, row + 26, w, h, "radiolink.set.mute_undecodable",
                parent.data.muteUndecodable, v -> parent.data.muteUndecodable = v);
        addToggle(col2, row + 26, w, h, "radiolink.set.paging",
                parent.data.pagingEnabled, v -> parent.data.pagingEnabled = v);
        addToggle(x + 6, row + 46, w, h, "radiolink.set.missed_calls",
                parent.data.missedCallAlert, v -> parent.data.missedCallAlert = v);
        addToggle(col2, row + 46, w, h, "radiolink.set.roger_beep",
                parent.data.rogerBeep, v -> parent.data.rogerBeep = v);
        addToggle(x + 6, row + 66, w, h, "radiolink.set.tx_tone",
                parent.data.txTone, v -> parent.data.txTone = v);
        addToggle(col2, row + 66, w, h, "radiolink.set.analyzer",
                parent.data.analyzerEnabled, v -> parent.data.analyzerEnabled = v);
        addToggle(x + 6, row + 86, w, h, "radiolink.set.debug_overlay",
                parent.data.debugOverlay, v -> parent.data.debugOverlay = v);
        addToggle(col2, row + 86, w, h, "radiolink.set.signal_hud",
                parent.data.signalHud, v -> parent.data.signalHud = v);
        addToggle(x + 6, row + 106, w, h, "radiolink.set.tx_from_inventory",
                parent.data.txFromInventory, v -> parent.data.txFromInventory = v);
        addToggle(col2, row + 106, w, h, "radiolink.set.mute_nearby",
                parent.data.muteNearbyRadios, v -> parent.data.muteNearbyRadios = v);

        method_37063(
                class_4185.method_46430(class_2561.method_43471("gui.done"),
                        b -> field_22787.method_1507(parent))
                        .method_46434(x + PANEL_W / 2 - 45, y + PANEL_H - 26, 90, 18).method_46431());
    }

    private void addSlider(int x, int y, int w, int h, String key,
                           Supplier<Float> get, Consumer<Float> set) {
        method_37063(new class_357(
                x, y, w, h, sliderLabel(key, get.get()), get.get()) {
            @Override
            protected void method_25346() {
                // Relabels from the slider's live value so the percentage tracks the drag.
                method_25355(sliderLabel(key, (float) this.field_22753));
            }

            @Override
            protected void method_25344() {
                // Writes back and syncs on each value change, so one drag can send many update
                // packets.
                set.accept((float) this.field_22753);
                parent.sync();
            }
        });
    }

    private static class_2561 sliderLabel(String key, float v) {
        // The percentage is rounded: 0.375 shows as 38%.
        return class_2561.method_43471(key)
                .method_27693(": " + Math.round(v * 100) + "%");
    }

    private void addToggle(int x, int y, int w, int h, String key, boolean initial,
                           Consumer<Boolean> set) {
        method_37063(new ToggleButton(x, y, w, h,
                class_2561.method_43471(key), initial, val -> {
                    // The setter runs before sync so the packet carries the new value.
                    set.accept(val);
                    parent.sync();
                }));
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        method_25420(g);
        int x = left(), y = top();
        g.method_25294(x - 3, y - 3, x + PANEL_W + 3, y + PANEL_H + 3, RadioScreen.COL_BODY_EDGE);
        g.method_25294(x, y, x + PANEL_W, y + PANEL_H, RadioScreen.COL_BODY);
        g.method_27534(field_22793, field_22785, x + PANEL_W / 2, y + 8, 0xFFE8ECF4);
        g.method_27534(field_22793, class_2561.method_43471("radiolink.gui.toggle_hint"),
                x + PANEL_W / 2, y + PANEL_H - 40, 0xFF6F7787);
        super.method_25394(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void method_25419() {
        // Closing reopens the radio screen rather than leaving both screens.
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
