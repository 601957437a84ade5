/*
 * Block entity that holds a tone block's modulation, channel, key and volume. Its server tick
 * passes those settings to RadioManager every tick, together with an active flag. Settings change
 * only through applySettings, which clamps them and pushes them to clients. Save and load use the
 * same tag keys that the update packet and initial chunk data reuse. When the entity is removed on
 * the server, it drops itself from RadioManager.
 */
package dev.dorrarix.radiolink.block;

import dev.dorrarix.radiolink.item.Modulation;
import dev.dorrarix.radiolink.radio.RadioManager;
import dev.dorrarix.radiolink.registry.ModRegistry;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3532;

import org.jetbrains.annotations.Nullable;

/** Stores a Tone Block's settings; the actual transmission is run by {@link RadioManager}. */
public class DebugToneBlockEntity extends class_2586 {

    public Modulation modulation = Modulation.AM;
    public int channel = 1;
    public String dmrKey = "";
    /** Signal volume, 1-10. */
    public int volume = 1;

    public DebugToneBlockEntity(class_2338 pos, class_2680 state) {
        super(ModRegistry.DEBUG_TONE_BE, pos, state);
    }

    /**
     * active is the negation of level.method_49803(pos), and RadioManager is told on every tick,
     * not only when the state changes.
     */
    public static void serverTick(class_1937 level, class_2338 pos, class_2680 state, DebugToneBlockEntity be) {
        boolean active = !level.method_49803(pos);
        RadioManager.get().updateToneBlock(be, active);
    }

    public void applySettings(Modulation modulation, int channel, String dmrKey, int volume) {
        this.modulation = modulation;
        // Clamps channel to 1-4 (7 becomes 4, 0 becomes 1). A null key becomes empty, and the key
        // is trimmed and cut to 16 characters; volume is clamped to 1-10.
        this.channel = class_3532.method_15340(channel, 1, 4);
        this.dmrKey = dmrKey == null ? "" : dmrKey.strip();
        if (this.dmrKey.length() > 16) this.dmrKey = this.dmrKey.substring(0, 16);
        this.volume = class_3532.method_15340(volume, 1, 10);
        // Marks the entity dirty so the change is saved, then notifies the level with the same old
        // and new state so the update packet carries the new settings; this is skipped while the
        // entity has no level.
        method_5431();
        if (field_11863 != null) field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
    }

    @Override
    public void method_11012() {
        super.method_11012();
        // Only the server-side instance deregisters from RadioManager.
        if (field_11863 != null && !field_11863.field_9236) {
            RadioManager.get().removeToneBlock(this);
        }
    }

    @Override
    protected void method_11007(class_2487 tag) {
        super.method_11007(tag);
        // Modulation is stored by ordinal, so reordering the Modulation constants changes what
        // existing saved blocks load as.
        tag.method_10569("mod", modulation.ordinal());
        tag.method_10569("ch", channel);
        tag.method_10582("key", dmrKey);
        tag.method_10569("vol", volume);
    }

    @Override
    public void method_11014(class_2487 tag) {
        super.method_11014(tag);
        modulation = Modulation.fromNbt(tag.method_10550("mod"));
        // A missing channel or volume defaults to 1, and stored values are clamped to the same
        // ranges applySettings uses.
        channel = class_3532.method_15340(tag.method_10545("ch") ? tag.method_10550("ch") : 1, 1, 4);
        dmrKey = tag.method_10558("key");
        volume = class_3532.method_15340(tag.method_10545("vol") ? tag.method_10550("vol") : 1, 1, 10);
    }

    @Override
    public class_2487 method_16887() { return method_38244(); }

    @Nullable
    public class_2622 getUpdatePacket() { return class_2622.method_38585(this); }

    @Nullable
    @Override
    public class_2596 method_38235() { return getUpdatePacket(); }
}
