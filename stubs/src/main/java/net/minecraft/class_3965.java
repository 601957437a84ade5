/* Stand-in (stubs/) for Minecraft 1.20.1's BlockHitResult: the clicked block. */
package net.minecraft;

public record class_3965(class_243 pos, class_2338 blockPos) {
}
