/* Stand-in (stubs/) for Minecraft 1.20.1's TextRenderer: measures with a plain AWT font; section-sign codes take no room. */
package net.minecraft;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class class_327 {
    private final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 8);
    private final FontMetrics metrics;

    public class_327() {
        System.setProperty("java.awt.headless", "true");
        metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
    }

    public Font font() {
        return font;
    }

    /** The text without its section-sign formatting codes. */
    public static String strip(String s) {
        return s.replaceAll("\u00a7.", "");
    }

    public int method_1727(String s) {
        return metrics.stringWidth(strip(s));
    }

    public int width(class_2561 text) {
        return method_1727(text.getString());
    }

    public String method_27523(String s, int width) {
        int end = s.length();
        while (end > 0 && method_1727(s.substring(0, end)) > width) end--;
        return s.substring(0, end);
    }

    /** Wraps the text at spaces into lines no wider than width. */
    public List<class_5481> method_1728(class_2561 text, int width) {
        List<class_5481> out = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                // A word wider than width stays whole on its own line, while the game breaks it
                // across lines.
                if (line.length() > 0 && method_1727(candidate) > width) {
                    out.add(new class_5481(line.toString()));
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            out.add(new class_5481(line.toString()));
        }
        return out;
    }
}
