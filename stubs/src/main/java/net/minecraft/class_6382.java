/* Stand-in (stubs/) for Minecraft 1.20.1's NarrationMessageBuilder: nothing is narrated here. */
package net.minecraft;

public class class_6382 {
    public void method_37034(class_6381 part, class_2561 text) {
    }
}
