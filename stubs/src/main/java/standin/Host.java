/*
 * Stand-in host (stubs/): plays Minecraft, Fabric Loader, Fabric API and Simple Voice Chat for the mod.
 * It loads the mods from their fabric.mod.json once per JVM, as the game does, starts a server on a save
 * folder with a client logged in as one player, and offers the host's own acts: join, give, select,
 * place, break, power, tick, right-click, screens, chat, packets from other clients, speech, restart.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2477;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7471;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public final class Host {
    private static final PacketSender NO_REPLY = new PacketSender() {};
    private static VoiceServer.Events voiceEvents;

    private final Path runDir;
    private final String clientName;
    private final double[] clientPos;
    private final Map<String, UUID> ids = new HashMap<>();
    private MinecraftServer server;
    private VoiceServer voice;
    private class_3222 clientPlayer;
    private final class_310 client = class_310.method_1551();

    private Host(Path runDir, String clientName, double[] clientPos) {
        this.runDir = runDir;
        this.clientName = clientName;
        this.clientPos = clientPos;
    }

    /** Boots the mods (first time in this JVM), starts a server on runDir/world and logs the client in. */
    public static Host start(Path runDir, String clientName, double x, double y, double z) {
        loadMods(runDir);
        Host host = new Host(runDir, clientName, new double[]{x, y, z});
        host.startServer();
        return host;
    }

    private static synchronized void loadMods(Path runDir) {
        if (voiceEvents != null) return;
        System.setProperty("java.awt.headless", "true");
        FabricLoader.getInstance().setGameDir(runDir);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<JsonObject> mods = new ArrayList<>();
        List<String> namespaces = new ArrayList<>(List.of("minecraft"));
        try {
            Enumeration<URL> urls = loader.getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    JsonObject mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    mods.add(mod);
                    namespaces.add(mod.get("id").getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        class_2477.load(loader, namespaces);
        // vanilla blocks are registered before the mods, as at the game's bootstrap
        class_2246.AIR.method_9564();
        for (JsonObject mod : mods) for (Object e : entrypoints(mod, "main")) ((ModInitializer) e).onInitialize();
        for (JsonObject mod : mods) for (Object e : entrypoints(mod, "client")) ((ClientModInitializer) e).onInitializeClient();
        voiceEvents = new VoiceServer.Events();
        for (JsonObject mod : mods) {
            for (Object e : entrypoints(mod, "voicechat")) {
                VoicechatPlugin plugin = (VoicechatPlugin) e;
                plugin.initialize(new VoiceServer(null));
                plugin.registerEvents(voiceEvents);
            }
        }
    }

    private static List<Object> entrypoints(JsonObject mod, String name) {
        List<Object> out = new ArrayList<>();
        if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has(name)) return out;
        for (JsonElement e : mod.getAsJsonObject("entrypoints").getAsJsonArray(name)) {
            String cls = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
            try {
                out.add(Class.forName(cls, true, Thread.currentThread().getContextClassLoader()).getConstructor().newInstance());
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("cannot create entrypoint " + cls, ex);
            }
        }
        return out;
    }

    private void startServer() {
        server = new MinecraftServer(runDir.resolve("world"));
        server.blockSync = this::syncBlock;
        voice = new VoiceServer(server);
        server.start();
        VoicechatServerStartedEvent started = () -> voice;
        voiceEvents.fire(VoicechatServerStartedEvent.class, started);
        login();
    }

    private void login() {
        UUID id = ids.computeIfAbsent(clientName, n -> UUID.randomUUID());
        clientPlayer = new class_3222(server.method_30002(), new GameProfile(id, clientName));
        class_638 world = new class_638(MinecraftServer.OVERWORLD);
        class_746 player = new class_746(world, clientPlayer.method_7334());
        client.field_1687 = world;
        client.field_1724 = player;
        clientPlayer.field_13987.client = this::deliverToClient;
        ClientPlayNetworking.connection = (channel, bytes) -> deliverToServer(clientPlayer, channel, bytes);
        addPlayer(clientPlayer, clientPos[0], clientPos[1], clientPos[2]);
    }

    private void addPlayer(class_3222 player, double x, double y, double z) {
        player.setPos(x, y, z);
        server.method_3760().add(player);
        ServerPlayConnectionEvents.JOIN.listeners().forEach(l -> l.onPlayReady(player.field_13987, NO_REPLY, server));
    }

    /** Joins another player (whose client is not played here) at a position of the overworld. */
    public class_3222 join(String name, double x, double y, double z) {
        UUID id = ids.computeIfAbsent(name, n -> UUID.randomUUID());
        class_3222 player = new class_3222(server.method_30002(), new GameProfile(id, name));
        addPlayer(player, x, y, z);
        return player;
    }

    /** Moves a player, into another world when one is given. */
    public void move(class_3222 player, double x, double y, double z, @Nullable class_3218 world) {
        if (world != null) player.setWorld(world);
        player.setPos(x, y, z);
        if (player == clientPlayer) client.field_1724.setPos(x, y, z);
    }

    private void deliverToServer(class_3222 player, class_2960 channel, byte[] bytes) {
        ServerPlayNetworking.PlayChannelHandler handler = ServerPlayNetworking.receiver(channel);
        if (handler != null) handler.receive(server, player, player.field_13987, PacketByteBufs.wrap(bytes), NO_REPLY);
    }

    private void deliverToClient(class_2960 channel, byte[] bytes) {
        ClientPlayNetworking.PlayChannelHandler handler = ClientPlayNetworking.receiver(channel);
        if (handler != null) handler.receive(client, null, PacketByteBufs.wrap(bytes), NO_REPLY);
    }

    private void syncBlock(class_3218 world, class_2338 pos) {
        class_638 clientWorld = client.field_1687;
        if (clientWorld == null || world.method_27983() != clientWorld.method_27983()) return;
        class_2586 be = world.method_8321(pos);
        class_2596 packet = be == null ? null : be.method_38235();
        clientWorld.applyUpdate(pos, world.method_8320(pos), packet instanceof class_2622 p ? p : null);
    }

    // ---- what a test or the example reads

    public MinecraftServer server() {
        return server;
    }

    public VoiceServer voice() {
        return voice;
    }

    public class_310 client() {
        return client;
    }

    /** The server-side player the client is logged in as. */
    public class_3222 clientPlayer() {
        return clientPlayer;
    }

    public class_3218 overworld() {
        return server.method_30002();
    }

    /** The chat and action-bar lines a player received, as plain text. */
    public static List<String> messages(class_1657 player) {
        return player.messages().stream().map(m -> m.text().getString()).toList();
    }

    /** The formatting of the last message a player received that contains the text. */
    public static Set<class_124> formatsOf(class_1657 player, String containing) {
        for (int i = player.messages().size() - 1; i >= 0; i--) {
            class_1657.Message m = player.messages().get(i);
            if (m.text().getString().contains(containing)) return m.text().formats();
        }
        return Set.of();
    }

    /** Packets the server sent to a player on one channel, oldest first. */
    public static List<class_2540> packets(class_3222 player, class_2960 channel) {
        return player.field_13987.sent.stream().filter(s -> s.channel().equals(channel))
                .map(s -> PacketByteBufs.wrap(s.bytes())).toList();
    }

    /** The audio frames a player received. */
    public List<VoiceServer.Frame> received(class_3222 player) {
        return voice.received(player.method_5667());
    }

    public List<String> tooltip(class_1799 stack) {
        List<class_2561> lines = new ArrayList<>();
        stack.method_7909().method_7851(stack, client.field_1687, lines, class_1836.BASIC);
        return lines.stream().map(class_2561::getString).toList();
    }

    // ---- the host's acts

    /** Runs n server ticks, each followed by the client's queued tasks. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            client.runTasks();
        }
    }

    /** Gives an item by id; the client's own copy too when it is the client's player. Returns the slot. */
    public int give(class_3222 player, String itemId) {
        class_1799 stack = new class_1799(class_7923.field_41178.get(class_2960.method_12829(itemId)));
        int slot = player.method_31548().insertStack(stack);
        if (player == clientPlayer) client.field_1724.method_31548().setStack(slot, stack.copy());
        return slot;
    }

    /** Puts an item by id in the off hand. */
    public void giveOffHand(class_3222 player, String itemId) {
        class_1799 stack = new class_1799(class_7923.field_41178.get(class_2960.method_12829(itemId)));
        player.method_31548().field_7544.set(0, stack);
        if (player == clientPlayer) client.field_1724.method_31548().field_7544.set(0, stack.copy());
    }

    public void select(class_3222 player, int slot) {
        player.method_31548().field_7545 = slot;
        if (player == clientPlayer) client.field_1724.method_31548().field_7545 = slot;
    }

    public void place(class_2338 pos, String blockId) {
        place(overworld(), pos, blockId);
    }

    public void place(class_3218 world, class_2338 pos, String blockId) {
        world.setBlockState(pos, class_7923.field_41175.get(class_2960.method_12829(blockId)).method_9564());
    }

    public void breakBlock(class_2338 pos) {
        overworld().setBlockState(pos, class_2246.AIR.method_9564());
    }

    public void power(class_2338 pos, boolean on) {
        overworld().setPowered(pos, on);
    }

    /** Right-click with the item in a hand: the server's result; the client side runs too for the client's player. */
    public class_1271<class_1799> use(class_3222 player, class_1268 hand) {
        if (player == clientPlayer) client.field_1724.method_5998(hand).method_7909().method_7836(client.field_1687, client.field_1724, hand);
        return player.method_5998(hand).method_7909().method_7836(player.method_37908(), player, hand);
    }

    /** Right-click on a block with the main hand. */
    public void useBlock(class_3222 player, class_2338 pos) {
        class_3965 hit = new class_3965(class_243.method_24953(pos), pos);
        if (player == clientPlayer) {
            class_2680 s = client.field_1687.method_8320(pos);
            s.method_26204().method_9534(s, client.field_1687, pos, client.field_1724, class_1268.field_5808, hit);
        }
        class_2680 state = player.method_37908().method_8320(pos);
        state.method_26204().method_9534(state, player.method_37908(), pos, player, class_1268.field_5808, hit);
    }

    /** A player's chat line: cancelled when a listener says no, otherwise broadcast to everyone. */
    public void chat(class_3222 player, String text) {
        class_7471 message = new class_7471(text);
        for (ServerMessageEvents.AllowChatMessage l : ServerMessageEvents.ALLOW_CHAT_MESSAGE.listeners())
            if (!l.allowChatMessage(message, player, null)) return;
        for (class_3222 p : server.method_3760().method_14571())
            p.method_43496(class_2561.method_43469("chat.type.text", player.method_7334().getName(), text));
    }

    /** What another player's client would send: a C2S packet from that player. */
    public void sendFrom(class_3222 player, class_2960 channel, class_2540 buf) {
        deliverToServer(player, channel, PacketByteBufs.bytes(buf));
    }

    /** A microphone packet from the player's voice connection. */
    public void speak(class_3222 player, short[] pcm, boolean whispering) {
        VoicechatConnection conn = voice.getConnectionOf(player.method_5667());
        byte[] data = VoiceServer.pack(pcm);
        MicrophonePacket packet = new MicrophonePacket() {
            public boolean isWhispering() { return whispering; }

            public byte[] getOpusEncodedData() { return data; }
        };
        MicrophonePacketEvent event = new MicrophonePacketEvent() {
            public VoicechatConnection getSenderConnection() { return conn; }

            public MicrophonePacket getPacket() { return packet; }
        };
        voiceEvents.fire(MicrophonePacketEvent.class, event);
    }

    // ---- screens

    @Nullable
    public class_437 screen() {
        return client.field_1755;
    }

    public void click(double x, double y) {
        screen().method_25402(x, y, 0);
    }

    /** Clicks the middle of the first visible widget whose label matches, at the given share of its width. */
    public void click(Predicate<String> label, double across) {
        for (class_339 w : screen().children()) {
            if (w.field_22764 && label.test(w.method_25369().getString())) {
                click(w.method_46426() + across * w.getWidth(), w.method_46427() + 2);
                return;
            }
        }
        throw new IllegalStateException("no widget matches on " + screen().getClass().getSimpleName());
    }

    public void click(String label) {
        click(label::equals, 0.5);
    }

    public void type(String text) {
        for (char c : text.toCharArray()) screen().method_25400(c, 0);
    }

    public void key(int keyCode) {
        screen().method_25404(keyCode, 0, 0);
    }

    public void scroll(double amount) {
        screen().method_25401(0, 0, amount);
    }

    /** Draws the open screen into an image. */
    public class_332 render() {
        class_332 g = new class_332(client.method_22683().method_4486(), client.method_22683().method_4502());
        screen().method_25394(g, -1, -1, 0f);
        return g;
    }

    /** Draws one HUD frame into an image. */
    public class_332 renderHud() {
        class_332 g = new class_332(client.method_22683().method_4486(), client.method_22683().method_4502());
        HudRenderCallback.EVENT.listeners().forEach(l -> l.onHudRender(g, 0f));
        return g;
    }

    public static Path savePng(class_332 g, Path file) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            ImageIO.write(g.image(), "png", file.toFile());
            return file;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- lifecycle

    /** Stops the server as the game does on quit: SERVER_STOPPING, then the save. */
    public void stop() {
        client.method_1507(null);
        client.runTasks();
        ClientPlayNetworking.connection = null;
        client.field_1724 = null;
        client.field_1687 = null;
        server.stop();
    }

    /** Stops, then starts a new server on the same save and logs the client in again. */
    public void restart() {
        stop();
        startServer();
    }
}
