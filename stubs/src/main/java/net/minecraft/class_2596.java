/* Stand-in (stubs/) for Minecraft 1.20.1's Packet. */
package net.minecraft;

public interface class_2596 {
}
