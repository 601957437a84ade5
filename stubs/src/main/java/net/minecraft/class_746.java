/* Stand-in (stubs/) for Minecraft 1.20.1's ClientPlayerEntity: the client's own copy of its player. */
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_1657 {
    public class_746(class_638 world, GameProfile profile) {
        super(world, profile);
    }
}
