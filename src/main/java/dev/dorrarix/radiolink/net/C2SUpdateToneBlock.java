/*
 * Sends edited debug tone block settings from client to server, which applies them there. The
 * modulation travels as its enum ordinal and is turned back into a Modulation with byIndex on the
 * server. The handler checks the sender, a 64.0 limit against the player's position and the block
 * entity's type before calling applySettings.
 */
package dev.dorrarix.radiolink.net;

import dev.dorrarix.radiolink.block.DebugToneBlockEntity;
import dev.dorrarix.radiolink.item.Modulation;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: edited debug tone block settings (applied server-side). */
public class C2SUpdateToneBlock {
    private final BlockPos pos;
    /**
     * Held as the ordinal so it can be written as a plain int; the public constructor converts it
     * from the enum.
     */
    private final int modulation;
    private final int channel;
    private final String dmrKey;
    private final int volume;

    public C2SUpdateToneBlock(BlockPos pos, Modulation modulation, int channel, String dmrKey, int volume) {
        this(pos, modulation.ordinal(), channel, dmrKey, volume);
    }

    /**
     * Used by decode, which already has the raw ordinal and must not go through the enum.
     */
    private C2SUpdateToneBlock(BlockPos pos, int modulation, int channel, String dmrKey, int volume) {
        this.pos = pos;
        this.modulation = modulation;
        this.channel = channel;
        this.dmrKey = dmrKey;
        this.volume = volume;
    }

    public static void encode(C2SUpdateToneBlock msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.m_130130_(msg.modulation);
        buf.m_130130_(msg.channel);
        // The key limit of 16 must match decode's read limit.
        buf.m_130072_(msg.dmrKey, 16);
        buf.m_130130_(msg.volume);
    }

    public static C2SUpdateToneBlock decode(FriendlyByteBuf buf) {
        // Arguments are read in the same order encode writes them: pos, modulation, channel, key,
        // volume. Reordering either side would shift every later field.
        return new C2SUpdateToneBlock(buf.m_130135_(), buf.m_130242_(), buf.m_130242_(),
                buf.m_130136_(16), buf.m_130242_());
    }

    public static void handle(C2SUpdateToneBlock msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // The edit is dropped when m_203193_ for the player's current position gives more than
            // 64.0.
            if (msg.pos.m_203193_(player.m_20182_()) > 64.0D) return;
            // Only a DebugToneBlockEntity at that position takes the settings; any other block
            // entity, or none, is ignored without a reply.
            if (player.m_284548_().m_7702_(msg.pos) instanceof DebugToneBlockEntity be) {
                be.applySettings(Modulation.byIndex(msg.modulation), msg.channel, msg.dmrKey, msg.volume);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
