/* Stand-in (stubs/) for Minecraft 1.20.1's NbtElement; saved with Java serialization. */
package net.minecraft;

import java.io.Serializable;

public interface class_2520 extends Serializable {
}
