package example;

import dev.dorrarix.radiolink.item.RadioData;
import dev.dorrarix.radiolink.net.NetworkHandler;

import java.nio.file.Path;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1268;
import net.minecraft.class_2540;
import net.minecraft.class_3222;

import standin.Host;

/**
 * Plays the host for RadioLink: boots the mod from fabric.mod.json in the stand-in host (server, voice
 * chat, a client logged in as alice), joins bob, gives both a radio, and has alice send a text message and
 * a page from the radio screen. Prints what each player received and saves the open radio screen as PNG.
 */
public final class Example {
    public static void main(String[] args) {
        Path run = Path.of(args.length > 0 ? args[0] : "target/example-run");
        Host host = Host.start(run, "alice", 0, 64, 0);
        class_3222 alice = host.clientPlayer();
        class_3222 bob = host.join("bob", 40, 64, 0);
        host.select(alice, host.give(alice, "radiolink:handheld_radio"));
        host.select(bob, host.give(bob, "radiolink:handheld_radio"));

        // alice right-clicks her radio and switches it on in the screen that opens
        host.use(alice, class_1268.field_5808);
        host.click("OFF");
        // bob's client switches his radio on: the update it sends for his main hand
        RadioData bobRadio = new RadioData();
        bobRadio.on = true;
        class_2540 buf = PacketByteBufs.create();
        buf.writeBoolean(true);
        bobRadio.write(buf);
        host.sendFrom(bob, NetworkHandler.C2S_UPDATE_RADIO, buf);
        host.tick(20);

        // a text message typed in the radio screen and sent with Enter, then a page to everyone
        host.click("Message");
        host.type("hello bob");
        host.key(257);
        host.tick(1);
        host.click("Page");
        host.tick(20);

        Path png = Host.savePng(host.render(), run.resolve("radio-screen.png"));
        System.out.println("alice received:");
        Host.messages(alice).forEach(m -> System.out.println("  " + m));
        System.out.println("bob received:");
        Host.messages(bob).forEach(m -> System.out.println("  " + m));
        System.out.println("radio screen saved as " + png.toAbsolutePath());
        host.stop();
        System.exit(0);
    }

    private Example() {}
}
