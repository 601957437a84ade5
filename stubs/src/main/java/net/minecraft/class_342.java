/* Stand-in (stubs/) for Minecraft 1.20.1's TextFieldWidget: typing appends at the end, backspace deletes. */
package net.minecraft;

import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

public class class_342 extends class_339 {
    private final class_327 font;
    private String text = "";
    private int maxLength = 32;
    private boolean editable = true;
    @Nullable private Consumer<String> changedListener;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) method_1852(text);
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (changedListener != null) changedListener.accept(this.text);
    }

    public String method_1882() {
        return text;
    }

    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    public void method_1888(boolean editable) {
        this.editable = editable;
    }

    private boolean isActive() {
        return field_22764 && method_25370() && editable;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!isActive() || chr == '\u00a7' || chr < ' ' || chr == 127) return false;
        if (text.length() < maxLength) method_1852(text + chr);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!isActive()) return false;
        // Only backspace is handled in this stub; the game's text field also handles delete, the
        // arrow keys, home, end and the select, copy and paste shortcuts.
        if (keyCode == 259 && !text.isEmpty()) method_1852(text.substring(0, text.length() - 1));
        return keyCode == 259;
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427();
        g.method_25294(x, y, x + field_22758, y + field_22759, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.method_25294(x + 1, y + 1, x + field_22758 - 1, y + field_22759 - 1, 0xFF000000);
        g.method_51433(font, font.method_27523(text, field_22758 - 8), x + 4, y + (field_22759 - 8) / 2,
                editable ? 0xFFE0E0E0 : 0xFF707070, true);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        builder.method_37034(class_6381.field_33788, method_25369());
    }
}
