package dev.dorrarix.radiolink.net;

import dev.dorrarix.radiolink.item.RadioData;
import dev.dorrarix.radiolink.item.RadioItem;
import dev.dorrarix.radiolink.radio.RadioManager;
import dev.dorrarix.radiolink.server.PagingService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: write the edited radio data back to the item in the given hand.
 * Server-authoritative: the DMR key is re-stripped and length-clamped here
 * regardless of what the client sent.
 */
public class C2SUpdateRadio {
    private final InteractionHand hand;
    private final RadioData data;

    public C2SUpdateRadio(InteractionHand hand, RadioData data) {
        this.hand = hand;
        this.data = data;
    }

    public static void encode(C2SUpdateRadio msg, FriendlyByteBuf buf) {
        // The hand travels as one boolean: true is the main hand, false decodes as the off hand.
        buf.writeBoolean(msg.hand == InteractionHand.MAIN_HAND);
        msg.data.write(buf);
    }

    public static C2SUpdateRadio decode(FriendlyByteBuf buf) {
        InteractionHand hand = buf.readBoolean() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        return new C2SUpdateRadio(hand, RadioData.read(buf));
    }

    public static void handle(C2SUpdateRadio msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ItemStack stack = player.m_21120_(msg.hand);
            // The packet is dropped if the item in that hand is no longer a radio.
            if (!(stack.m_41720_() instanceof RadioItem)) return;

            // The old data is read before saving so the off→on transition can be detected.
            RadioData old = RadioData.of(stack);
            // Server-authoritative key sanitation.
            msg.data.dmrKey = msg.data.dmrKey.strip();
            // The key is stripped before the cap, so surrounding whitespace never uses up the 16
            // characters. For example, a 20-character key keeps its first 16.
            if (msg.data.dmrKey.length() > 16) msg.data.dmrKey = msg.data.dmrKey.substring(0, 16);

            msg.data.save(stack);

            // Powering on → deliver pending pages.
            if (!old.on && msg.data.on) {
                // Pages are delivered only on an off→on change. Editing a radio that is already on
                // does not deliver them again.
                PagingService.onPowerOn(player, msg.data);
            }
            // Radio settings may have changed.
            RadioManager.get().rescan();
        });
        ctx.get().setPacketHandled(true);
    }
}
