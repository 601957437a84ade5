/* Stand-in (stubs/) for Minecraft 1.20.1's DrawContext: fills and text drawn into an image; drawn strings are kept. */
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class class_332 {
    private final BufferedImage image;
    private final Graphics2D g;
    /** Every string drawn, in order, without formatting codes. */
    public final List<String> texts = new ArrayList<>();

    public class_332(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    public BufferedImage image() {
        return image;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    private int run(class_327 font, String s, int x, int y, int color) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        g.setFont(font.font());
        g.setColor(new Color(color, true));
        g.drawString(s, x, y + 7);
        return x + font.method_1727(s);
    }

    /** Draws a string; section-sign codes switch the colour. */
    public int method_51433(class_327 font, @Nullable String text, int x, int y, int color, boolean shadow) {
        // The shadow flag is ignored in this stub, here and in the other text methods; the game's
        // DrawContext draws a drop shadow when it is true.
        if (text == null) return x;
        texts.add(class_327.strip(text));
        int base = color;
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                x = run(font, part.toString(), x, y, color);
                part.setLength(0);
                class_124 f = class_124.byCode(text.charAt(++i));
                if (f == class_124.field_1070) color = base;
                else if (f != null && f.color != null) color = 0xFF000000 | f.color;
            } else {
                part.append(c);
            }
        }
        return run(font, part.toString(), x, y, color);
    }

    /** Draws a text; each run takes the colour of its formatting. */
    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        texts.add(text.getString());
        int[] cursor = {x};
        text.visit((s, formats) -> cursor[0] = run(font, s, cursor[0], y, colorOf(formats, color)));
        return cursor[0];
    }

    private static int colorOf(Set<class_124> formats, int color) {
        for (class_124 f : formats) if (f.color != null) return 0xFF000000 | f.color;
        return color;
    }

    public int method_51430(class_327 font, class_5481 text, int x, int y, int color, boolean shadow) {
        return method_51433(font, text.text, x, y, color, shadow);
    }

    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        method_51439(font, text, centerX - font.width(text) / 2, y, color, true);
    }
}
