/* Stand-in for the Bukkit/Spigot API (no Spigot server is served here): called members only. */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
	private final String name;

	protected Command(String name) {
		this.name = name;
	}

	public String getName() { return name; }
	public String getDescription() { return ""; }
	public List<String> getAliases() { return new ArrayList<>(); }
	public String getPermission() { return null; }

	public abstract boolean execute(CommandSender sender, String label, String[] args);
}
