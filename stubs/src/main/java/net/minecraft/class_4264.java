/* Stand-in (stubs/) for Minecraft 1.20.1's PressableWidget. */
package net.minecraft;

public abstract class class_4264 extends class_339 {
    protected class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public abstract void method_25306();

    @Override
    public void method_25348(double mouseX, double mouseY) {
        method_25306();
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
        // Draws a plain two-colour frame in place of the game's button texture.
        drawFrame(g, method_25367() ? 0xFF5A6A8A : 0xFF3C3C3C);
    }
}
