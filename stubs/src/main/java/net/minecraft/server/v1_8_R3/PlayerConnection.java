/* Stand-in for the Minecraft 1.8.8 server internals that the plugin reaches by reflection. */
package net.minecraft.server.v1_8_R3;

import org.bukkit.entity.Player;

/** Shows what reaches the player's client: chat packets, as lines of the console. */
public class PlayerConnection {
	private final Player player;

	public PlayerConnection(Player player) {
		this.player = player;
	}

	/**
	 * Packets other than chat are dropped here; the server sends every packet.
	 */
	public void sendPacket(Packet packet) {
		if (packet instanceof PacketPlayOutChat) {
			PacketPlayOutChat chat = (PacketPlayOutChat) packet;
			if (chat.position == 2) System.out.println("[" + player.getName() + "|actionbar] " + chat.message.getText().replaceAll("§.", ""));
			else player.sendMessage(chat.message.getText());
		}
	}
}
