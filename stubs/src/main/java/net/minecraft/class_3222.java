/* Stand-in (stubs/) for Minecraft 1.20.1's ServerPlayerEntity. */
package net.minecraft;

import com.mojang.authlib.GameProfile;

/**
 * Here each player gets its connection at construction, while the game assigns it at login.
 */
public class class_3222 extends class_1657 {
    public final class_3244 field_13987 = new class_3244(this);

    public class_3222(class_3218 world, GameProfile profile) {
        super(world, profile);
    }

    public class_3218 method_51469() {
        return (class_3218) world;
    }

    public void setWorld(class_3218 world) {
        this.world = world;
    }
}
