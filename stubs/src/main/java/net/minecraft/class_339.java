/* Stand-in (stubs/) for Minecraft 1.20.1's ClickableWidget. */
package net.minecraft;

public abstract class class_339 {
    private final int x;
    private final int y;
    protected int field_22758;
    protected int field_22759;
    private class_2561 message;
    public boolean field_22764 = true;
    public boolean field_22763 = true;
    private boolean focused;
    private boolean hovered;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int getWidth() {
        return field_22758;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 method_25369() {
        return message;
    }

    public boolean method_25367() {
        return hovered;
    }

    public boolean method_25370() {
        return focused;
    }

    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    protected boolean clicked(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        hovered = clicked(mouseX, mouseY);
        method_48579(g, mouseX, mouseY, delta);
    }

    protected abstract void method_48579(class_332 g, int mouseX, int mouseY, float delta);

    /** Draws the plain widget frame with its message centred. */
    protected void drawFrame(class_332 g, int background) {
        int x1 = x + field_22758, y1 = y + field_22759;
        g.method_25294(x, y, x1, y1, field_22763 ? 0xFFA0A0A0 : 0xFF505050);
        g.method_25294(x + 1, y + 1, x1 - 1, y1 - 1, background);
        class_327 font = class_310.method_1551().field_1772;
        g.method_51439(font, message, x + (field_22758 - font.width(message)) / 2, y + (field_22759 - 8) / 2, 0xFFFFFFFF, true);
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        // This stub plays no sound on a click, unlike the game's widget, which plays the button
        // click sound before it calls the click handler.
        if (!field_22763 || !field_22764 || button != 0 || !clicked(mouseX, mouseY)) return false;
        method_25348(mouseX, mouseY);
        return true;
    }

    public void method_25348(double mouseX, double mouseY) {
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean method_25400(char chr, int modifiers) {
        return false;
    }

    protected abstract void method_47399(class_6382 builder);

    protected void method_37021(class_6382 builder) {
        builder.method_37034(class_6381.field_33788, message);
    }
}
