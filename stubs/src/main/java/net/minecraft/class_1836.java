/* Stand-in (stubs/) for Minecraft 1.20.1's TooltipContext. */
package net.minecraft;

public interface class_1836 {
    class_1836 BASIC = new class_1836() {};
}
