/*
 * Boots a host with no config lines and checks what mod initialisation leaves behind. That
 * includes the written config defaults, registered items, blocks, block entity types and item
 * group, network receivers on both sides, and the voice categories. Only registration is checked;
 * nothing is ticked past the single tick that boot runs.
 */
package dev.dorrarix.radiolink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorrarix.radiolink.item.RadioItem;
import dev.dorrarix.radiolink.net.NetworkHandler;
import dev.dorrarix.radiolink.voice.VoicePlugin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1747;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

import standin.Host;

/** The host reads fabric.mod.json and runs the three entrypoints. */
class StartupTest {

    @Test
    void startWritesConfigAndRegistersEverything() throws Exception {
        Host host = Radios.boot("startup");

        Path config = FabricLoader.getInstance().getConfigDir().resolve("radiolink.properties");
        // The boot wrote no config file, so this one comes from the mod filling in defaults.
        assertTrue(Files.readString(config).contains("fmRange=128"), "defaults written when absent");

        assertInstanceOf(RadioItem.class, class_7923.field_41178.get(new class_2960("radiolink", "handheld_radio")));
        // Each of the three blocks must be registered both as a block and as a block item
        // (class_1747).
        for (String block : List.of("debug_tone_block", "repeater_station", "antenna_segment")) {
            assertNotNull(class_7923.field_41175.get(new class_2960("radiolink", block)), block);
            assertInstanceOf(class_1747.class, class_7923.field_41178.get(new class_2960("radiolink", block)), block);
        }
        assertNotNull(class_7923.field_41181.get(new class_2960("radiolink", "debug_tone")));
        assertNotNull(class_7923.field_41181.get(new class_2960("radiolink", "repeater_station")));
        // The "main" group shows exactly four stacks.
        assertEquals(4, class_7923.field_44687.get(new class_2960("radiolink", "main")).getDisplayStacks().size());

        // All five client-to-server channels need a server receiver.
        for (class_2960 id : List.of(NetworkHandler.C2S_UPDATE_RADIO, NetworkHandler.C2S_SEND_TEXT, NetworkHandler.C2S_PAGE,
                NetworkHandler.C2S_ACTIVITY_SUB, NetworkHandler.C2S_UPDATE_TONE_BLOCK))
            assertNotNull(ServerPlayNetworking.receiver(id), id.toString());
        // All three server-to-client channels need a client receiver.
        for (class_2960 id : List.of(NetworkHandler.S2C_ACTIVITY, NetworkHandler.S2C_DEBUG_OVERLAY, NetworkHandler.S2C_SIGNAL_INFO))
            assertNotNull(ClientPlayNetworking.receiver(id), id.toString());

        // Exactly these three categories, no more, are registered with the voice server.
        assertEquals(Set.of(VoicePlugin.CATEGORY_RADIO, VoicePlugin.CATEGORY_SPEAKER, VoicePlugin.CATEGORY_SPEAKER_PAGER),
                host.voice().categories.keySet());
        host.stop();
    }
}
