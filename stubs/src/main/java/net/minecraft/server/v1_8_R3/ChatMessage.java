/* Stand-in for the Minecraft 1.8.8 server internals that the plugin reaches by reflection. */
package net.minecraft.server.v1_8_R3;

public class ChatMessage implements IChatBaseComponent {
	private final String text;

	/**
	 * The args are dropped here; the server's ChatMessage keeps them with the key.
	 */
	public ChatMessage(String key, Object... args) {
		this.text = key;
	}

	@Override
	public String getText() { return text; }
}
