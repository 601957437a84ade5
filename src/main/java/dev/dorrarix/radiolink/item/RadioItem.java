/*
 * Defines the handheld radio item. Using it opens the radio settings screen on the client. Its
 * tooltip summarises the RadioData stored on the stack as power state, modulation plus channel,
 * and an encrypted note when DMR has a key.
 */
package dev.dorrarix.radiolink.item;

import dev.dorrarix.radiolink.client.ClientHooks;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/** The handheld radio. Right-click opens its config screen on the client. */
public class RadioItem extends class_1792 {
    public RadioItem(class_1792.class_1793 props) {
        super(props);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // The screen opens only when field_9236 is set, and the same flag is passed into the
        // returned result.
        if (level.field_9236) {
            ClientHooks.openRadioScreen(hand);
        }
        return class_1271.method_29237(stack, level.field_9236);
    }

    // Never shows the enchantment glint.
    @Override
    public boolean method_7886(class_1799 stack) {
        return false;
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 level, List<class_2561> tooltip, class_1836 flag) {
        // Decodes the stack each time the tooltip is built, so a stack without data shows the
        // defaults: off and FM1.
        RadioData d = RadioData.of(stack);
        tooltip.add(class_2561.method_43471(d.on ? "radiolink.tooltip.on" : "radiolink.tooltip.off")
                .method_27692(d.on ? class_124.field_1060 : class_124.field_1063));
        tooltip.add(class_2561.method_43470(d.channelKey()).method_27692(class_124.field_1075));
        // The encrypted line appears only for DMR with a non-empty key.
        if (d.modulation == Modulation.DMR && !d.dmrKey.isEmpty()) {
            tooltip.add(class_2561.method_43471("radiolink.tooltip.encrypted").method_27692(class_124.field_1065));
        }
    }
}
