/*
 * A two-state button that keeps its own boolean, flips it on each press and passes the new value
 * to the supplied callback. Fill, border, LED and text colours come from the state and hover, and
 * the label is trimmed to fit. Narration appends the on or off state to the default text.
 */
package dev.dorrarix.radiolink.client;

import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_5244;
import net.minecraft.class_6381;
import net.minecraft.class_6382;

/**
 * Toggle button whose fill, edge and LED show its state.
 */
public class ToggleButton extends class_4264 {
    private static final int BG_ON = 0xFF1F6B3A;
    private static final int BG_ON_HOVER = 0xFF2A8C4C;
    private static final int BG_OFF = 0xFF2A2E37;
    private static final int BG_OFF_HOVER = 0xFF363B46;
    private static final int EDGE_ON = 0xFF57FF7A;
    private static final int EDGE_OFF = 0xFF4A5060;
    private static final int LED_ON = 0xFFB6FFC8;
    private static final int LED_OFF = 0xFF565C69;
    private static final int TEXT_ON = 0xFFE4FFE9;
    private static final int TEXT_OFF = 0xFF9AA2B1;

    private final class_2561 label;
    private final Consumer<Boolean> onChange;
    /**
     * Only method_25306 changes this, so callers learn of changes through onChange.
     */
    private boolean value;

    public ToggleButton(int x, int y, int width, int height, class_2561 label,
                        boolean value, Consumer<Boolean> onChange) {
        super(x, y, width, height, label);
        this.label = label;
        this.value = value;
        this.onChange = onChange;
    }

    public boolean getValue() {
        return this.value;
    }

    @Override
    public void method_25306() {
        this.value = !this.value;
        // The callback receives the already-flipped value.
        this.onChange.accept(this.value);
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float partialTick) {
        boolean hover = this.method_25367();
        // Hover only brightens the fill; the edge colour follows the state alone.
        int bg = this.value ? (hover ? BG_ON_HOVER : BG_ON) : (hover ? BG_OFF_HOVER : BG_OFF);
        int edge = this.value ? EDGE_ON : EDGE_OFF;
        int x0 = this.method_46426(), y0 = this.method_46427();
        int x1 = x0 + this.field_22758, y1 = y0 + this.field_22759;

        g.method_25294(x0, y0, x1, y1, bg);
        // Four 1 px strips drawn over the fill form the border.
        g.method_25294(x0, y0, x1, y0 + 1, edge);
        g.method_25294(x0, y1 - 1, x1, y1, edge);
        g.method_25294(x0, y0, x0 + 1, y1, edge);
        g.method_25294(x1 - 1, y0, x1, y1, edge);

        // Status LED.
        int cy = y0 + this.field_22759 / 2;
        // A 4x4 LED, centred vertically near the left edge.
        g.method_25294(x0 + 4, cy - 2, x0 + 8, cy + 2, this.value ? LED_ON : LED_OFF);

        class_327 font = class_310.method_1551().field_1772;
        // Truncate the label so it fits the button.
        int textX = x0 + 12;
        // Leaves 12 px on the left for the LED and 4 px on the right, so a 56 px button allows 40
        // px of text.
        int room = this.field_22758 - 16;
        String text = this.label.getString();
        if (font.method_1727(text) > room) {
            // Trimmed by pixel width, not by character count.
            text = font.method_27523(text, room);
        }
        g.method_51433(font, text, textX, cy - 4, this.value ? TEXT_ON : TEXT_OFF, false);
    }

    @Override
    protected void method_47399(class_6382 output) {
        // Default narration goes first, then one of two state phrases chosen by value.
        this.method_37021(output);
        output.method_37034(class_6381.field_33791,
                value ? class_5244.field_24332 : class_5244.field_24333);
    }
}
