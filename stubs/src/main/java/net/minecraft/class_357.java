/* Stand-in (stubs/) for Minecraft 1.20.1's SliderWidget: a click sets the value from the mouse position. */
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    @Override
    public void method_25348(double mouseX, double mouseY) {
        // In this stub only a click moves the value; the game's slider also follows dragging and
        // the arrow keys.
        double old = field_22753;
        field_22753 = class_3532.method_15350((mouseX - (method_46426() + 4)) / (field_22758 - 8), 0.0, 1.0);
        if (old != field_22753) method_25344();
        method_25346();
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
        drawFrame(g, 0xFF202020);
        int hx = method_46426() + (int) (field_22753 * (field_22758 - 8));
        g.method_25294(hx, method_46427(), hx + 8, method_46427() + field_22759, 0xFFC0C0C0);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        builder.method_37034(class_6381.field_33788, method_25369());
    }
}
