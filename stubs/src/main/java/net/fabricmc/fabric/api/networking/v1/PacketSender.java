/* Stand-in (stubs/) for Fabric API's PacketSender: the mod only receives it; replies are not sent here. */
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
