/*
 * Builds the handheld radio panel around a RadioData copy taken from the held stack. Its buttons
 * and text fields edit that data in callbacks and call sync(), which writes it back to the stack
 * and sends the whole record to the server. Drawing paints the hull, LCD, signal meters and a
 * per-slot activity trace from ClientRadioState, then lets the widgets paint on top. Widget setup
 * sends an activity subscribe packet and closing sends the matching unsubscribe, so updates flow
 * only while the panel is open. The settings and info screens receive this instance and reach the
 * same data through it.
 */
package dev.dorrarix.radiolink.client;

import dev.dorrarix.radiolink.item.Modulation;
import dev.dorrarix.radiolink.item.RadioData;
import dev.dorrarix.radiolink.item.RadioItem;
import dev.dorrarix.radiolink.net.NetworkHandler;
import dev.dorrarix.radiolink.net.S2CActivity;
import dev.dorrarix.radiolink.net.S2CSignalInfo;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Handheld radio screen: power, modulation, channel, DMR key, text messages,
 * paging and an activity analyser.
 */
public class RadioScreen extends class_437 {
    /**
     * Package-private so SettingsScreen can edit this same object through its parent reference;
     * widget callbacks mutate it in place and sync() persists it.
     */
    final RadioData data;
    /**
     * The hand the radio was opened from; sync() rereads this hand's stack on every change and
     * tells the server which hand it was.
     */
    private final class_1268 hand;

    /** Panel size. */
    static final int PANEL_W = 248, PANEL_H = 190;

    // Shared palette.
    static final int COL_BODY = 0xFF20232A;       // dark grey hull
    static final int COL_BODY_EDGE = 0xFF3A3F4B;
    static final int COL_SCREEN = 0xFF0A1F10;     // LCD
    static final int COL_SCREEN_TXT = 0xFF57FF7A; // phosphor green
    static final int COL_AM = 0xFFFFA040;         // orange
    static final int COL_FM = 0xFF40C8FF;         // blue
    static final int COL_DMR = 0xFFFF5CE1;        // pink
    static final int COL_PLR = COL_SCREEN_TXT;    // readouts share the LCD green
    static final int COL_RPT = 0xFF7AB8FF;        // repeaters are light blue

    /** Per-slot displayed bar height for the activity trace. */
    private final float[] shown = new float[S2CActivity.SLOTS];

    private class_4185 powerBtn;
    private ToggleButton sqlBtn;
    private final class_4185[] modBtns = new class_4185[Modulation.values().length];
    private final class_4185[] chBtns = new class_4185[4];
    private class_342 keyBox;
    private class_342 textBox;
    private class_342 targetBox;
    private class_4185 sendBtn;
    private class_4185 pageBtn;

    public RadioScreen(class_1268 hand) {
        super(class_2561.method_43471("radiolink.gui.title"));
        this.hand = hand;
        class_1799 stack = class_310.method_1551().field_1724.method_5998(hand);
        // If the held item is not a RadioItem, the screen works on default RadioData, and sync()
        // then skips saving to the stack but still sends the packet.
        this.data = stack.method_7909() instanceof RadioItem ? RadioData.of(stack) : new RadioData();
    }

    /**
     * Centres the panel; with a 480-wide window this gives (480 - 248) / 2 = 116.
     */
    private int left() {
        return (this.field_22789 - PANEL_W) / 2;
    }

    private int top() {
        return (this.field_22790 - PANEL_H) / 2;
    }

    @Override
    protected void method_25426() {
        int x = left();
        int y = top();

        // Header: on/off key + settings gear.
        powerBtn = method_37063(
                class_4185.method_46430(powerLabel(), b -> {
                    data.on = !data.on;
                    b.method_25355(powerLabel());
                    sync();
                }).method_46434(x + PANEL_W - 78, y + 8, 44, 16).method_46431());
        method_37063(
                class_4185.method_46430(class_2561.method_43470("\u2699"),
                        b -> field_22787.method_1507(new SettingsScreen(this)))
                        .method_46434(x + PANEL_W - 28, y + 8, 20, 16).method_46431());

        // One button per modulation the radio can decode (AM/FM/DMR).
        for (Modulation m : Modulation.values()) {
            // The ordinal is both the array index and the horizontal position. Each key is 40 wide
            // on a 44 step, so the third key spans x+98 to x+138, clear of the squelch toggle at
            // x+146.
            int i = m.ordinal();
            modBtns[i] = method_37063(
                    class_4185.method_46430(modLabel(m), b -> {
                        data.modulation = m;
                        refreshLabels();
                        sync();
                    }).method_46434(x + 10 + i * 44, y + 58, 40, 16).method_46431());
        }
        // Squelch toggle in the function row.
        sqlBtn = method_37063(
                new ToggleButton(x + 146, y + 58, 56, 16,
                        class_2561.method_43470("SQL"), data.squelch, v -> {
                            data.squelch = v;
                            sync();
                        }));
        method_37063(
                class_4185.method_46430(class_2561.method_43470("i"),
                        b -> field_22787.method_1507(new InfoScreen(this)))
                        .method_46434(x + PANEL_W - 16, y + 24, 12, 12).method_46431());

        for (int c = 1; c <= 4; c++) {
            // Copied into an effectively final local so each lambda captures its own channel
            // number rather than the loop variable.
            int cc = c;
            chBtns[c - 1] = method_37063(
                    class_4185.method_46430(chLabel(c), b -> {
                        data.channel = cc;
                        refreshLabels();
                        sync();
                    }).method_46434(x + 10 + (c - 1) * 40, y + 78, 36, 16).method_46431());
        }

        // DMR trunk key — only usable while DMR is selected.
        keyBox = method_37063(new class_342(field_22793, x + 68, y + 100, 110, 14,
                class_2561.method_43471("radiolink.gui.dmrkey")));
        // The length limit and current key are set before the responder is attached, so filling
        // the box does not trigger a sync.
        keyBox.method_1880(16);
        keyBox.method_1852(data.dmrKey);
        // Fires on every edit, so each keystroke saves the stack and sends a full update packet.
        keyBox.method_1863(s -> {
            data.dmrKey = s;
            sync();
        });

        // Text message.
        textBox = method_37063(new class_342(field_22793, x + 10, y + PANEL_H - 44, 158, 16,
                class_2561.method_43471("radiolink.gui.text")));
        // Matches the 256-character limit sendText uses when writing the string to the packet.
        textBox.method_1880(256);
        sendBtn = method_37063(
                class_4185.method_46430(class_2561.method_43471("radiolink.gui.send"), b -> sendText())
                        .method_46434(x + 172, y + PANEL_H - 44, 66, 16).method_46431());

        // Paging: sends the target name from the box to the server.
        pageBtn = method_37063(
                class_4185.method_46430(class_2561.method_43471("radiolink.gui.page"), b -> {
                    // Sends whatever pageTarget currently holds, with no power check, capped at 16
                    // characters like the target box.
                    class_2540 buf = NetworkHandler.buf();
                    buf.method_10788(data.pageTarget, 16);
                    ClientNetworking.sendToServer(NetworkHandler.C2S_PAGE, buf);
                }).method_46434(x + 10, y + PANEL_H - 24, 100, 16).method_46431());
        targetBox = method_37063(
                new class_342(field_22793, x + 116, y + PANEL_H - 24, 122, 16,
                        class_2561.method_43471("radiolink.gui.page_target")));
        targetBox.method_1880(16);
        targetBox.method_1852(data.pageTarget);
        targetBox.method_1863(v -> {
            data.pageTarget = v;
            sync();
        });

        // Must run after every button and keyBox exist, because it relabels all of them and hides
        // the key box unless DMR is selected.
        refreshLabels();
        // Subscribe to channel activity updates while the screen is open.
        class_2540 subBuf = NetworkHandler.buf();
        // true subscribes; method_25419 sends false to undo it.
        subBuf.writeBoolean(true);
        ClientNetworking.sendToServer(NetworkHandler.C2S_ACTIVITY_SUB, subBuf);
    }

    private void sendText() {
        // Whitespace is stripped first, so an all-space message counts as empty; while the radio
        // is off nothing is sent and the box keeps its text.
        String t = textBox.method_1882().strip();
        if (!t.isEmpty() && data.on) {
            class_2540 buf = NetworkHandler.buf();
            buf.method_10788(t, 256);
            ClientNetworking.sendToServer(NetworkHandler.C2S_SEND_TEXT, buf);
            // Cleared only after the packet has been sent.
            textBox.method_1852("");
        }
    }

    void sync() {
        // The stack is reread on each call rather than cached, since the hand's contents may have
        // changed while the screen was open; data is saved only if it is still a radio.
        class_1799 stack = field_22787.field_1724.method_5998(hand);
        if (stack.method_7909() instanceof RadioItem) {
            data.save(stack);
        }
        class_2540 buf = NetworkHandler.buf();
        // A leading flag that is true when the screen was opened from class_1268.field_5808,
        // followed by the full radio record.
        buf.writeBoolean(hand == class_1268.field_5808);
        data.write(buf);
        ClientNetworking.sendToServer(NetworkHandler.C2S_UPDATE_RADIO, buf);
    }

    private class_2561 powerLabel() {
        return data.on
                ? class_2561.method_43471("radiolink.gui.on").method_27692(class_124.field_1060)
                : class_2561.method_43471("radiolink.gui.off").method_27692(class_124.field_1061);
    }

    private class_2561 modLabel(Modulation m) {
        class_2561 c = class_2561.method_43470(m.name());
        // The selected entry gets a styled copy; the others keep the plain text. chLabel follows
        // the same pattern.
        return data.modulation == m
                ? c.method_27661().method_27695(class_124.field_1054, class_124.field_1073) : c;
    }

    private class_2561 chLabel(int c) {
        class_2561 comp = class_2561.method_43470("CH" + c);
        return data.channel == c
                ? comp.method_27661().method_27695(class_124.field_1054, class_124.field_1073) : comp;
    }

    private void refreshLabels() {
        powerBtn.method_25355(powerLabel());
        for (Modulation m : Modulation.values()) {
            modBtns[m.ordinal()].method_25355(modLabel(m));
        }
        for (int c = 1; c <= 4; c++) {
            chBtns[c - 1].method_25355(chLabel(c));
        }
        boolean dmr = data.modulation == Modulation.DMR;
        // Visibility and editability both follow the modulation, so the key box cannot be typed
        // into while hidden.
        keyBox.field_22764 = dmr;
        keyBox.method_1888(dmr);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        method_25420(g);
        int x = left();
        int y = top();

        // Hull: dark body with an edge frame.
        g.method_25294(x - 3, y - 3, x + PANEL_W + 3, y + PANEL_H + 3, COL_BODY_EDGE);
        g.method_25294(x, y, x + PANEL_W, y + PANEL_H, COL_BODY);

        // LCD readout: power LED and channel line.
        g.method_25294(x + 8, y + 6, x + 160, y + 26, COL_SCREEN);
        // The LED is green when powered and grey otherwise; the channel line gets a trailing "--"
        // when off.
        int led = data.on ? 0xFF35E05A : 0xFF444444;
        g.method_25294(x + 12, y + 11, x + 20, y + 19, led);
        g.method_51433(field_22793, data.channelKey() + (data.on ? "" : "  --"),
                x + 28, y + 12, COL_SCREEN_TXT, false);

        // Screen title under the LCD.
        g.method_51439(field_22793, field_22785, x + 8, y + 32, 0xFFA9B1C3, false);

        // Caption over the modulation keys.
        g.method_51439(field_22793, class_2561.method_43471("radiolink.gui.modulation"),
                x + 10, y + 48, 0xFF7D8598, false);

        // Activity trace, unless the analyser is turned off in Settings.
        if (data.analyzerEnabled) {
            drawAnalyzer(g, x + 10, y + 120, 228, 26);
        } else {
            g.method_51439(field_22793, class_2561.method_43471("radiolink.gui.analyzer_off"),
                    x + 12, y + 130, 0xFF555C6B, false);
        }

        // Field-level captions that have no widget of their own.
        if (data.modulation == Modulation.DMR) {
            // Caption for keyBox, drawn under the same condition that makes the box visible.
            g.method_51439(field_22793, class_2561.method_43471("radiolink.gui.dmrkey"),
                    x + 10, y + 103, 0xFF7D8598, false);
        }

        // Signal meters: player coverage with reachable count, then repeater coverage.
        S2CSignalInfo sig = ClientRadioState.getSignal();
        // A null signal draws crossed-out meters (coverage -1) and a reach count of 0.
        int sx = x + 172, sy = y + 26;
        SignalHud.drawBars(g, field_22793, sx, sy,
                sig == null ? -1 : sig.playerCoverage(), COL_PLR);
        g.method_51433(field_22793, "PLR", sx, sy + 15, 0xFF7D8598, false);
        SignalHud.drawReached(g, field_22793, sx + 17, sy + 4,
                sig == null ? 0 : sig.reachablePlayers());
        SignalHud.drawBars(g, field_22793, sx + 30, sy,
                sig == null ? -1 : sig.repeaterCoverage(), COL_RPT);
        g.method_51433(field_22793, "RPT", sx + 30, sy + 15, 0xFF7D8598, false);

        // Called after the hull and LCD so the widgets paint over them.
        super.method_25394(g, mouseX, mouseY, partialTick);
        // Drawn after the widgets so the hint shows inside the empty target box; it vanishes once
        // the box has text or focus, and the null check guards against the box not yet being
        // created.
        if (targetBox != null && targetBox.method_1882().isEmpty() && !targetBox.method_25370()) {
            g.method_51439(field_22793, class_2561.method_43471("radiolink.gui.page_target_hint"),
                    x + 121, y + PANEL_H - 19, 0xFF5B6273, false);
        }
    }

    /** Per-channel activity trace: one slot per modulation/channel pair. */
    private void drawAnalyzer(class_332 g, int ax, int ay, int aw, int ah) {
        // The LCD backdrop extends 12 px below the trace to hold the channel numbers.
        g.method_25294(ax - 2, ay - 2, ax + aw + 2, ay + ah + 12, COL_SCREEN);
        float[] target = ClientRadioState.getActivity();
        // Integer slot width; any remainder of aw / SLOTS is left blank at the right.
        int slot = aw / S2CActivity.SLOTS;
        // Slots are grouped four per modulation in ordinal order, so ordinal 1 on channel 3 is
        // slot 1*4 + 2 = 6; byIndex(i / 4) and i % 4 + 1 below invert this.
        int myIdx = data.modulation.ordinal() * 4 + (data.channel - 1);
        for (int i = 0; i < S2CActivity.SLOTS; i++) {
            // Snap up instantly; decay smoothly.
            shown[i] = target[i] > shown[i] ? target[i] : Math.max(0, shown[i] - 0.03f);
            Modulation m = Modulation.byIndex(i / 4);
            int col = switch (m) {
                case AM -> COL_AM;
                case FM -> COL_FM;
                case DMR -> COL_DMR;
            };
            int cx = ax + i * slot + slot / 2;
            // Height scales into ah - 2 px; at ah = 26, a value of 0.5 gives 12 px.
            int h = Math.round(shown[i] * (ah - 2));
            int baseY = ay + ah;
            if (h > 0) {
                switch (m) {
                    // AM: solid bar with a dimmer, wider shoulder.
                    case AM -> {
                        g.method_25294(cx - 4, baseY - h, cx + 4, baseY, col);
                        // The shoulder starts 3 px below the bar top, so it only appears once the
                        // bar is taller than 3.
                        if (h > 3) g.method_25294(cx - 6, baseY - h + 3, cx + 6, baseY, halve(col));
                    }
                    // FM: thin bar.
                    case FM -> g.method_25294(cx - 3, baseY - h, cx + 3, baseY, col);
                    // DMR: a stack of blocks.
                    case DMR -> {
                        // Blocks are 3 px tall on a 4 px pitch: a 12 px bar draws three blocks at
                        // offsets 0, 4 and 8.
                        for (int b = 0; b < h; b += 4) {
                            g.method_25294(cx - 4, baseY - b - 3, cx + 4, baseY - b, col);
                        }
                    }
                }
            }
            // Every slot gets a dim baseline tick; the selected slot's is white.
            int base = (i == myIdx) ? 0xFFFFFFFF : halve(col);
            g.method_25294(cx - 4, baseY + 1, cx + 4, baseY + 2, base);
            // Per-band channel labels under the trace: 1..4 within each band.
            String lbl = String.valueOf(i % 4 + 1);
            g.method_51433(field_22793, lbl, cx - 2, baseY + 4,
                    (i == myIdx) ? 0xFFFFFFFF : 0xFF57816B, false);
        }
    }

    /** {@code halve(0xFFFFA000)==0xFF7F5000} — darkened trace colour. */
    private static int halve(int argb) {
        // Shifting moves each channel's low bit into the next channel's top bit. Masking with
        // 0x7F7F7F clears those bits and the shifted alpha, and then the original alpha is put
        // back.
        return (argb & 0xFF000000) | ((argb >> 1) & 0x7F7F7F);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Enter sends only when the message box has focus; otherwise the key goes to the default
        // handling.
        if (keyCode == GLFW.GLFW_KEY_ENTER && textBox.method_25370()) {
            sendText();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25419() {
        // Undoes the subscription sent during widget setup before the default close runs.
        class_2540 subBuf = NetworkHandler.buf();
        subBuf.writeBoolean(false);
        ClientNetworking.sendToServer(NetworkHandler.C2S_ACTIVITY_SUB, subBuf);
        super.method_25419();
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
