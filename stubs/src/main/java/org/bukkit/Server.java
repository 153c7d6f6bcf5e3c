/* Stand-in for the Bukkit/Spigot API (no Spigot server is served here): called members only. */
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	String getName();
	String getVersion();
	String getBukkitVersion();
	boolean getOnlineMode();
	int getPort();
	Collection<? extends Player> getOnlinePlayers();
	PluginManager getPluginManager();
	BukkitScheduler getScheduler();
	ConsoleCommandSender getConsoleSender();
	Player getPlayer(String name);
	Player getPlayer(UUID id);
	OfflinePlayer getOfflinePlayer(String name);
	OfflinePlayer getOfflinePlayer(UUID id);
	World getWorld(String name);
	List<World> getWorlds();
	File getUpdateFolderFile();
}
