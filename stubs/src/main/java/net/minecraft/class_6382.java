/* Stand-in (stubs/) for Minecraft 1.20.1's NarrationMessageBuilder: collects the narrated parts. */
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_6382 {
    public final Map<class_6381, class_2561> parts = new EnumMap<>(class_6381.class);

    public void method_37034(class_6381 part, class_2561 text) {
        parts.put(part, text);
    }
}
