/* Stand-in (stubs/) for Minecraft 1.20.1's NarrationPart. */
package net.minecraft;

public enum class_6381 {
    field_33788, field_33791
}
