/* Stand-in (stubs/) for Minecraft 1.20.1's BlockEntityType: the registered type a block entity is of. */
package net.minecraft;

public final class class_2591<T extends class_2586> {
}
