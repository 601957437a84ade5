/* Stand-in (stubs/) for Minecraft 1.20.1's Screen: widgets, focus, clicks, keys, typed characters and the wheel. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;
    private final List<class_339> children = new ArrayList<>();
    @Nullable private class_339 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    public List<class_339> children() {
        return children;
    }

    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        for (class_339 w : children) w.method_25394(g, mouseX, mouseY, delta);
    }

    public void method_25420(class_332 g) {
        g.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    private void setFocused(@Nullable class_339 widget) {
        if (focused != null) focused.method_25365(false);
        if (widget != null) widget.method_25365(true);
        focused = widget;
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 w : List.copyOf(children)) {
            if (w.method_25402(mouseX, mouseY, button)) {
                // Focus moves to the clicked widget only while this screen is still the open one;
                // the game's screen focuses it either way.
                if (field_22787.field_1755 == this) setFocused(w);
                return true;
            }
        }
        return false;
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && method_25422()) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // This always gives false in this stub; the game's screen passes the wheel to the child
        // under the mouse.
        return false;
    }

    public boolean method_25422() {
        return true;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public void method_25432() {
    }

    public boolean method_25421() {
        return true;
    }
}
