/*
 * Builds an editing panel for the debug tone block at one position. The constructor copies that
 * block entity's modulation, channel, DMR key and volume into local fields, and method_25426 lays
 * out widgets whose handlers change those fields. After each change, refreshLabels restyles the
 * current selection and sync sends the whole state to the server in one packet. Rendering fills
 * the panel background first and draws the widgets over it.
 */
package dev.dorrarix.radiolink.client;

import dev.dorrarix.radiolink.block.DebugToneBlockEntity;
import dev.dorrarix.radiolink.item.Modulation;
import dev.dorrarix.radiolink.net.NetworkHandler;

import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** Debug Tone Block UI: modulation + channel + (DMR key) + volume dial. */
public class ToneBlockScreen extends class_437 {
    /**
     * Panel size in pixels. left() and top() centre it, every widget offset is measured from its
     * corner, and the Done button is placed from these sizes.
     */
    private static final int PANEL_W = 220;
    private static final int PANEL_H = 130;

    private final class_2338 pos;
    /**
     * Defaults used when no DebugToneBlockEntity is found at pos; otherwise the constructor
     * overwrites them.
     */
    private Modulation modulation = Modulation.AM;
    private int channel = 1;
    private String dmrKey = "";
    private int volume = 1;

    /**
     * One slot per modulation, indexed by ordinal, and one per channel, with channel c at index c
     * - 1. refreshLabels relabels every slot, so both arrays must be filled before it runs.
     */
    private final class_4185[] modBtns = new class_4185[Modulation.values().length];
    private final class_4185[] chBtns = new class_4185[4];
    private class_342 keyBox;

    public ToneBlockScreen(class_2338 pos) {
        super(class_2561.method_43471("radiolink.gui.tone_title"));
        this.pos = pos;
        // The world is checked for null first. If it is absent, or the block entity at pos is some
        // other kind, the screen opens with the field defaults.
        if (class_310.method_1551().field_1687 != null
                && class_310.method_1551().field_1687.method_8321(pos) instanceof DebugToneBlockEntity be) {
            this.modulation = be.modulation;
            this.channel = be.channel;
            this.dmrKey = be.dmrKey;
            this.volume = be.volume;
        }
    }

    private int left() {
        // Centres the panel horizontally, e.g. field_22789 = 400 gives (400 - 220) / 2 = 90.
        return (field_22789 - PANEL_W) / 2;
    }

    private int top() {
        return (field_22790 - PANEL_H) / 2;
    }

    @Override
    protected void method_25426() {
        int x = left();
        int y = top();

        // Row 1: modulation toggles.
        for (Modulation m : Modulation.values()) {
            // Buttons are 44 wide and spaced 48 apart, so with three modes the last one ends at x
            // + 8 + 96 + 44 = 148, inside the 220-wide panel.
            final int i = m.ordinal();
            // Each handler captures its own mode, updates the field, restyles every button, then
            // sends the new state.
            modBtns[i] = method_37063(class_4185.method_46430(modLabel(m), b -> {
                modulation = m;
                refreshLabels();
                sync();
            }).method_46434(x + 8 + i * 48, y + 22, 44, 16).method_46431());
        }

        // Row 2: channel buttons.
        for (int c = 1; c <= 4; c++) {
            final int cc = c;
            // Same pattern as the mode row, with buttons spaced 38 apart, so channel 4 starts at x
            // + 122.
            chBtns[c - 1] = method_37063(class_4185.method_46430(chLabel(c), b -> {
                channel = cc;
                refreshLabels();
                sync();
            }).method_46434(x + 8 + (c - 1) * 38, y + 42, 34, 16).method_46431());
        }

        // DMR key (always present; hidden and not editable unless DMR is selected).
        keyBox = method_37063(new class_342(field_22793, x + 78, y + 64, 130, 14,
                class_2561.method_43471("radiolink.gui.dmrkey")));
        // Caps typed keys at 16 characters, the same limit sync uses when it writes the key.
        keyBox.method_1880(16);
        keyBox.method_1852(dmrKey);
        // Fires on every edit, so each keystroke sends a full update packet.
        keyBox.method_1863(s -> {
            dmrKey = s;
            sync();
        });

        // Volume dial (slider 1..10).
        method_37063(new class_357(x + 8, y + 84, 204, 16, volumeLabel(volume),
                (volume - 1) / 9.0) {
            @Override
            protected void method_25346() {
                // Only relabels while the slider moves; the stored volume is changed in the other
                // override below.
                method_25355(volumeLabel(sliderVolume()));
            }

            @Override
            protected void method_25344() {
                // Only this override changes volume and sends it to the server.
                volume = sliderVolume();
                sync();
            }

            private int sliderVolume() {
                // Reverses the start position (volume - 1) / 9.0 with rounding: 0.0 gives 1, 1.0
                // gives 10, and 0.5 gives 1 + round(4.5) = 6.
                return 1 + (int) Math.round(this.field_22753 * 9);
            }
        });

        method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), b -> method_25419())
                .method_46434(x + (PANEL_W - 80) / 2, y + PANEL_H - 24, 80, 16).method_46431());

        // Runs once every widget exists, so the starting selection is highlighted and the key box
        // matches the starting modulation.
        refreshLabels();
    }

    private void sync() {
        class_2540 buf = NetworkHandler.buf();
        // The field order here is the wire format for C2S_UPDATE_TONE_BLOCK. The receiver must
        // read position, modulation ordinal, channel, key and volume in this same order.
        buf.method_10807(pos);
        buf.method_10804(modulation.ordinal());
        buf.method_10804(channel);
        buf.method_10788(dmrKey, 16);
        buf.method_10804(volume);
        ClientNetworking.sendToServer(NetworkHandler.C2S_UPDATE_TONE_BLOCK, buf);
    }

    private static class_2561 volumeLabel(int vol) {
        // Volume 1..10 is shown as a percentage, e.g. 6 gives 60%.
        return class_2561.method_43471("radiolink.gui.tone_volume").method_27693(": " + (vol * 10) + "%");
    }

    private class_2561 modLabel(Modulation m) {
        class_2561 c = class_2561.method_43470(m.name());
        // The selected mode gets the two class_124 formats; the others keep plain text.
        return modulation == m ? c.method_27661().method_27695(class_124.field_1054, class_124.field_1073) : c;
    }

    private class_2561 chLabel(int c) {
        class_2561 comp = class_2561.method_43470("CH" + c);
        return channel == c ? comp.method_27661().method_27695(class_124.field_1054, class_124.field_1073) : comp;
    }

    private void refreshLabels() {
        for (Modulation m : Modulation.values()) modBtns[m.ordinal()].method_25355(modLabel(m));
        for (int c = 1; c <= 4; c++) chBtns[c - 1].method_25355(chLabel(c));
        boolean dmr = modulation == Modulation.DMR;
        keyBox.field_22764 = dmr;
        keyBox.method_1888(dmr);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        method_25420(g);
        int x = left();
        int y = top();
        // A frame 3 pixels wider on each side is filled first, so the body fill on top leaves a
        // border.
        g.method_25294(x - 3, y - 3, x + PANEL_W + 3, y + PANEL_H + 3, RadioScreen.COL_BODY_EDGE);
        g.method_25294(x, y, x + PANEL_W, y + PANEL_H, RadioScreen.COL_BODY);
        g.method_51439(field_22793, field_22785, x + 8, y + 8, 0xFFE8ECF4, false);
        if (modulation == Modulation.DMR) {
            // The label sits left of the key box and is drawn only while DMR is chosen, matching
            // the box's visibility.
            g.method_51439(field_22793, class_2561.method_43471("radiolink.gui.dmrkey"), x + 8, y + 67,
                    0xFF7D8598, false);
        }
        // Called last so the widgets draw over the panel.
        super.method_25394(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
