/* Stand-in for the Minecraft 1.8.8 server internals that the plugin reaches by reflection. */
package net.minecraft.server.v1_8_R3;

/** A chat packet; position 2 is the action bar. */
public class PacketPlayOutChat implements Packet {
	final IChatBaseComponent message;
	final byte position;

	public PacketPlayOutChat(IChatBaseComponent message, byte position) {
		this.message = message;
		this.position = position;
	}
}
