/*
 * Sends each running game's score to its player's action bar once per second by building chat
 * packets through reflection against the server internals. startScheduler must run first: it fills
 * packageName, which getNMSClass and getCBClass use, and probes PacketPlayOutChat's constructors
 * to choose between a byte message type and the ChatMessageType.GAME_INFO constant kept in
 * gameInfo. The repeating task calls update for every game, which builds a ChatMessage, wraps it
 * in a packet of the chosen form and passes it to sendPacket, which reaches the player's
 * connection through getHandle and playerConnection.
 */
package de.brinotro.jnr.util;

import de.brinotro.jnr.JumpAndRun;
import de.brinotro.jnr.game.Game;
import de.brinotro.util.exception.ExceptionUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * This class allows the plugin to display the score
 * on the action bar of a player.
 */
public class ActionBarHelper {

	/**
	 * Version segment that follows org.bukkit.craftbukkit in the server's package; null until
	 * loadPackageName runs.
	 */
	public static String packageName;
	
	/**
	 * Stays null when the byte constructor is found or the probe fails, and update reads null as
	 * "use the byte form".
	 */
	private static Object gameInfo = null;

	public static void startScheduler() {
		loadPackageName();
		
		// Any failure while probing, including getNMSClass returning null, is swallowed, so
		// gameInfo stays null and update uses the byte constructor.
		try {
			Class<?> packetPlayOutChatClass = getNMSClass("PacketPlayOutChat");
			boolean legacy = false;
			for (Constructor<?> constructor : packetPlayOutChatClass.getConstructors()) {
				// legacy servers take the message type as a byte
				if (constructor.getParameterCount() == 2) {
					// Only a two-argument constructor whose second parameter is byte sets legacy;
					// every other constructor leaves it false.
					if (constructor.getParameterTypes()[1] == byte.class) {
						legacy = true;
					}
				}
			}
			if (!legacy) {
				Class<?> chatMessageTypeClass = getNMSClass("ChatMessageType");
				Field f = chatMessageTypeClass.getField("GAME_INFO");
				gameInfo = f.get(null);
			}
		} catch (Throwable e) {
		}
		
		// A delay and period of 20 ticks each run the update about once per second on the main
		// thread.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(JumpAndRun.getInstance().getPlugin(), () -> {
			for (Game game : JumpAndRun.getInstance().getGameManager().getGames()) {
				update(game);
			}
		}, 20, 20);
	}
	
	public static void update(Game game) {
		try {
			// The flag is read on every call, so changing it in the config takes effect on the
			// next run without restarting the task.
			if (!JumpAndRun.getInstance().getConfig().actionBarEnabled) return;
			Player player = game.getPlayer();
			
			int currentScore = game.getScore();
			
			Class<?> packetPlayOutChatClass = getNMSClass("PacketPlayOutChat");
			Class<?> iChatBaseComponentClass = getNMSClass("IChatBaseComponent");
			Class<?> chatMessageClass = getNMSClass("ChatMessage");
			Object chatMessage = chatMessageClass.getConstructor(String.class, Object[].class).newInstance("§3Score: §e" + currentScore, new Object[0]);
			Object packet = null;
			if (gameInfo == null) {
				try {
					// Message type 2 selects the action bar on the byte form; if this fails, the
					// error is swallowed and packet stays null.
					packet = packetPlayOutChatClass.getConstructor(iChatBaseComponentClass, byte.class).newInstance(chatMessage, (byte) 2);
				} catch (Exception ex) {}
			} else {
				// The constructor is looked up by the runtime class of the stored enum constant.
				packet = packetPlayOutChatClass.getConstructor(iChatBaseComponentClass, gameInfo.getClass()).newInstance(chatMessage, gameInfo);
			}

			sendPacket(player, packet);
		} catch (Exception ex) {
			// Any reflection failure is reported here, and the repeating task keeps running.
			ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
		}
	}

	private static void sendPacket(Player player, Object packet) throws Exception {
		Object entityPlayer = player.getClass().getMethod("getHandle").invoke(player);
		Field playerConnectionField = entityPlayer.getClass().getDeclaredField("playerConnection");
		Object playerConnection = playerConnectionField.get(entityPlayer);
		// The lookup uses the Packet type as its parameter type, so any packet class can be
		// passed.
		playerConnection.getClass().getMethod("sendPacket", getNMSClass("Packet")).invoke(playerConnection, packet);
	}

	/**
	 * Reports the error and returns null when the class is missing, so callers receive null rather
	 * than an exception.
	 */
	public static Class<?> getNMSClass(String nmsClassString) {
		try {
			return Class.forName("net.minecraft.server." + packageName + "." + nmsClassString);
		} catch (ClassNotFoundException e) {
			ExceptionUtil.reportException(e, JumpAndRun.getInstance().getPlugin());
		}
		return null;
	}

	public static Class<?> getCBClass(String cbClassString) {
		try {
			return Class.forName("org.bukkit.craftbukkit." + packageName + "." + cbClassString);
		} catch (ClassNotFoundException e) {
			ExceptionUtil.reportException(e, JumpAndRun.getInstance().getPlugin());
		}
		return null;
	}
	
	public static void loadPackageName() {
		// Only the first call computes the name; later calls keep the cached value.
		if (packageName == null) {
			String name = Bukkit.getServer().getClass().getPackage().getName();
			// Removes the "org.bukkit.craftbukkit." prefix, leaving the version segment.
			packageName = name.substring("org.bukkit.craftbukkit.".length());
		}
	}
	
}
