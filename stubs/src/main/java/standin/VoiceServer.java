/*
 * Stand-in (stubs/) for Simple Voice Chat's server side: its API, its events and its channels. The codec
 * packs PCM shorts into bytes (no Opus); what each player receives is kept as PCM frames.
 */
package standin;

import de.maxhenkel.voicechat.api.Position;
import de.maxhenkel.voicechat.api.ServerLevel;
import de.maxhenkel.voicechat.api.ServerPlayer;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.VolumeCategory;
import de.maxhenkel.voicechat.api.audiochannel.AudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.LocationalAudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.StaticAudioChannel;
import de.maxhenkel.voicechat.api.events.Event;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Records what each player would hear instead of sending audio: the encoder and decoder only
 * convert between PCM samples and bytes, and every channel send turns its bytes back into a Frame
 * stored under the listener's UUID, which received returns. Static channels deliver to their
 * connection's player, and locational channels deliver to players in the same level within the set
 * distance. Either kind delivers only when its filter allows it.
 */
public final class VoiceServer implements VoicechatServerApi {
    /** One frame a player received, with the category of the channel it came through. */
    public record Frame(@Nullable String category, short[] pcm) {
    }

    /** The plug-ins' event listeners, kept across servers as the voice chat mod keeps them. */
    public static final class Events implements EventRegistration {
        private final Map<Class<?>, List<Consumer<Object>>> listeners = new ConcurrentHashMap<>();

        @Override
        public <T extends Event> void registerEvent(Class<T> eventClass, Consumer<T> onEvent) {
            listeners.computeIfAbsent(eventClass, k -> new CopyOnWriteArrayList<>()).add(e -> onEvent.accept(eventClass.cast(e)));
        }

        public void fire(Class<?> eventClass, Object event) {
            listeners.getOrDefault(eventClass, List.of()).forEach(l -> l.accept(event));
        }
    }

    @Nullable private final MinecraftServer server;
    private final Map<UUID, List<Frame>> received = new ConcurrentHashMap<>();
    public final Map<String, VolumeCategory> categories = new ConcurrentHashMap<>();

    public VoiceServer(@Nullable MinecraftServer server) {
        this.server = server;
    }

    static byte[] pack(short[] pcm) {
        ByteBuffer b = ByteBuffer.allocate(pcm.length * 2);
        for (short s : pcm) b.putShort(s);
        return b.array();
    }

    static short[] unpack(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data);
        short[] out = new short[data.length / 2];
        for (int i = 0; i < out.length; i++) out[i] = b.getShort();
        return out;
    }

    public List<Frame> received(UUID player) {
        return received.computeIfAbsent(player, k -> new CopyOnWriteArrayList<>());
    }

    private void deliver(class_3222 listener, @Nullable String category, byte[] data) {
        received(listener.method_5667()).add(new Frame(category, unpack(data)));
    }

    public static ServerPlayer wrap(class_3222 player) {
        return new ServerPlayer() {
            @Override
            public UUID getUuid() {
                return player.method_5667();
            }

            @Override
            public Object getPlayer() {
                return player;
            }
        };
    }

    @Override
    public OpusEncoder createEncoder() {
        return new OpusEncoder() {
            @Override
            public byte[] encode(short[] rawAudio) {
                return pack(rawAudio);
            }

            @Override
            public void close() {
            }
        };
    }

    @Override
    public OpusDecoder createDecoder() {
        return new OpusDecoder() {
            @Override
            public short[] decode(byte[] data) {
                return unpack(data);
            }

            @Override
            public void close() {
            }
        };
    }

    @Override
    public ServerLevel fromServerLevel(Object serverLevel) {
        return () -> serverLevel;
    }

    private record Pos(double getX, double getY, double getZ) implements Position {
    }

    @Override
    public Position createPosition(double x, double y, double z) {
        return new Pos(x, y, z);
    }

    @Override
    public VolumeCategory.Builder volumeCategoryBuilder() {
        return new VolumeCategory.Builder() {
            private String id;

            @Override
            public VolumeCategory.Builder setId(String id) {
                this.id = id;
                return this;
            }

            // The name and description are ignored here, and build keeps only the id, while the
            // library's builder carries all three into the category it builds.
            @Override
            public VolumeCategory.Builder setName(String name) {
                return this;
            }

            @Override
            public VolumeCategory.Builder setDescription(String description) {
                return this;
            }

            @Override
            public VolumeCategory build() {
                String i = id;
                return () -> i;
            }
        };
    }

    @Override
    public void registerVolumeCategory(VolumeCategory category) {
        categories.put(category.getId(), category);
    }

    @Nullable
    @Override
    public VoicechatConnection getConnectionOf(UUID playerUuid) {
        class_3222 player = server == null ? null : server.method_3760().method_14602(playerUuid);
        return player == null ? null : () -> wrap(player);
    }

    private abstract static class Channel implements AudioChannel {
        @Nullable String category;
        Predicate<ServerPlayer> filter = p -> true;

        @Override
        public void flush() {
        }

        @Override
        public boolean isClosed() {
            return false;
        }

        @Override
        public void setCategory(String category) {
            this.category = category;
        }

        @Override
        public void setFilter(Predicate<ServerPlayer> filter) {
            this.filter = filter;
        }
    }

    @Override
    public StaticAudioChannel createStaticAudioChannel(UUID channelId, ServerLevel level, VoicechatConnection connection) {
        class StaticChannel extends Channel implements StaticAudioChannel {
            @Override
            public void send(byte[] data) {
                ServerPlayer p = connection.getPlayer();
                if (filter.test(p)) deliver((class_3222) p.getPlayer(), category, data);
            }
        }
        return new StaticChannel();
    }

    @Override
    public LocationalAudioChannel createLocationalAudioChannel(UUID channelId, ServerLevel level, Position initialPosition) {
        class LocationalChannel extends Channel implements LocationalAudioChannel {
            volatile Position position = initialPosition;
            volatile float distance = 48f;

            @Override
            public void updateLocation(Position position) {
                this.position = position;
            }

            @Override
            public void setDistance(float distance) {
                this.distance = distance;
            }

            @Override
            public void send(byte[] data) {
                for (class_3222 p : new ArrayList<>(server.method_3760().method_14571())) {
                    if (p.method_37908() != level.getServerLevel()) continue;
                    double dx = p.method_23317() - position.getX(), dy = p.method_23318() - position.getY(), dz = p.method_23321() - position.getZ();
                    if (Math.sqrt(dx * dx + dy * dy + dz * dz) <= distance && filter.test(wrap(p))) deliver(p, category, data);
                }
            }
        }
        return new LocationalChannel();
    }
}
