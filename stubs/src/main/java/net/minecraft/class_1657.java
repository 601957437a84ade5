/* Stand-in (stubs/) for Minecraft 1.20.1's PlayerEntity: position, inventory and the messages it receives. */
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public abstract class class_1657 {
    /** A chat line, or an action-bar line when overlay is set. */
    public record Message(class_2561 text, boolean overlay) {
    }

    private final GameProfile profile;
    protected class_1937 world;
    private volatile class_243 pos = new class_243(0, 0, 0);
    private final class_1661 inventory = new class_1661();
    private final List<Message> messages = new CopyOnWriteArrayList<>();

    protected class_1657(class_1937 world, GameProfile profile) {
        this.world = world;
        this.profile = profile;
    }

    public UUID method_5667() {
        return profile.getId();
    }

    public GameProfile method_7334() {
        return profile;
    }

    public class_1937 method_37908() {
        return world;
    }

    @Nullable
    public MinecraftServer method_5682() {
        return world.method_8503();
    }

    public void setPos(double x, double y, double z) {
        this.pos = new class_243(x, y, z);
    }

    public class_243 method_19538() {
        return pos;
    }

    /**
     * Always 1.62 above the feet, while the game's eye height changes with pose, such as
     * crouching.
     */
    public class_243 method_33571() {
        return new class_243(pos.field_1352, pos.field_1351 + 1.62, pos.field_1350);
    }

    public double method_23317() {
        return pos.field_1352;
    }

    public double method_23318() {
        return pos.field_1351;
    }

    public double method_23321() {
        return pos.field_1350;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1799 method_6047() {
        return inventory.getMainHandStack();
    }

    public class_1799 method_6079() {
        return inventory.field_7544.get(0);
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? method_6047() : method_6079();
    }

    public void method_7353(class_2561 message, boolean overlay) {
        // Records the message in messages() instead of sending it to a client.
        messages.add(new Message(message, overlay));
    }

    public void method_43496(class_2561 message) {
        method_7353(message, false);
    }

    public List<Message> messages() {
        return messages;
    }
}
