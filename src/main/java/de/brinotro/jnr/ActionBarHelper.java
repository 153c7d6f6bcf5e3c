/*
 * Shows each game's current score in its player's action bar by building and sending server chat
 * packets through reflection. startScheduler works out the version-specific server package and the
 * packet format, keeping the action-bar message type in gameInfo when the newer format is found.
 * It then calls update for every game once per second. update builds a fresh message and packet on
 * each call and passes it to sendPacket, which reaches the player's connection through its server
 * handle. update relies on startScheduler having set packageName first.
 */
package de.brinotro.jnr;

import de.brinotro.jnr.game.Game;
import de.brinotro.util.exception.ExceptionUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ActionBarHelper {

    /**
     * Version segment of the server package, inserted between "net.minecraft.server." and the
     * class name by getNMSClass.
     */
    private static String packageName;
    /**
     * Stays null for the legacy byte-position format or when detection threw, so update falls back
     * to the byte constructor.
     */
    private static Object gameInfo = null;

    public static void startScheduler() {
        loadPackageName();
        try {
            Class<?> c = getNMSClass("PacketPlayOutChat");

            boolean legacy = false;

            // Legacy is chosen if any public constructor has exactly two parameters with byte as
            // the second.
            for (Constructor<?> constructor : c.getConstructors()) {
                Class<?>[] parameters = constructor.getParameterTypes();
                if (constructor.getParameterCount() == 2 && parameters[1] == byte.class) {
                    legacy = true;
                    break; //A byte message position means the legacy packet format
                }
            }

            if (!legacy) {
                Class<?> chatMessageTypeClass = getNMSClass("ChatMessageType");
                Field f = chatMessageTypeClass.getField("GAME_INFO"); //Message type used for the action bar
                gameInfo = f.get(null);
            }
        } catch (Throwable ignore) {
        }
        // Delay and period of 20 ticks give a first refresh after about one second and then one
        // per second.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(JumpAndRun.getInstance().getPlugin(), () -> {
            for (Game game : JumpAndRun.getInstance().getGameManager().getGames()) {
                update(game);
            }
        }, 20L, 20L);
    }

    public static void update(Game g) {
        try {
            // The setting is read on every call, so a changed config takes effect without
            // rescheduling.
            if (!JumpAndRun.getInstance().getConfig().actionBarEnabled) return;
            Player p = g.getPlayer();
            int score = g.getScore();

            Class<?> packetClass = getNMSClass("PacketPlayOutChat");
            Class<?> iChatBaseComponentClass = getNMSClass("IChatBaseComponent");
            Class<?> chatMessageClass = getNMSClass("ChatMessage");
            Object chatMessage = chatMessageClass.getConstructor(String.class, Object[].class)
                    .newInstance("§3Score: §e" + score, new Object[0]);
            Object packet = null;
            if (gameInfo == null) {
                try {
                    // Position 2 selects the action-bar slot in the legacy packet format.
                    packet = packetClass.getConstructor(iChatBaseComponentClass, byte.class)
                            .newInstance(chatMessage, (byte) 2);
                } catch (Exception ignored) {
                }
            } else {
                // The constructor is looked up by the enum's runtime class so it matches the newer
                // signature.
                packet = packetClass.getConstructor(iChatBaseComponentClass, gameInfo.getClass())
                        .newInstance(chatMessage, gameInfo);
            }

            sendPacket(p, packet);
        } catch (Exception ex) {
            ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
        }
    }

    private static void sendPacket(Player p, Object packet) throws Exception {
        // getHandle yields the server-side player object, whose playerConnection field is then
        // read directly.
        Object entityPlayer = p.getClass().getMethod("getHandle").invoke(p);
        Field playerConnectionField = entityPlayer.getClass().getDeclaredField("playerConnection");
        Object playerConnection = playerConnectionField.get(entityPlayer);
        // The Packet type is passed as the parameter type so the lookup matches the declared
        // sendPacket signature.
        playerConnection.getClass().getMethod("sendPacket", getNMSClass("Packet")).invoke(playerConnection, packet);
    }

    private static Class<?> getNMSClass(String name) {
        try {
            return Class.forName("net.minecraft.server." + packageName + "." + name);
        } catch (ClassNotFoundException e) {
            ExceptionUtil.reportException(e, JumpAndRun.getInstance().getPlugin());
            // Callers receive null after the failure is reported.
            return null;
        }
    }

    private static void loadPackageName() {
        if (packageName == null) {
            // For example, "org.bukkit.craftbukkit.v1_8_R3" becomes "v1_8_R3".
            packageName = Bukkit.getServer().getClass().getPackage().getName().substring("org.bukkit.craftbukkit."
                    .length());
        }
    }
}
