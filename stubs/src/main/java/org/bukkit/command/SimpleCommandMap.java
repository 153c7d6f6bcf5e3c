/* Stand-in for the Bukkit/Spigot API (no Spigot server is served here): called members only. */
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Known labels, each with its fallback-prefixed form; a label taken first is kept. */
public class SimpleCommandMap implements CommandMap {
	private final Map<String, Command> known = new HashMap<>();

	@Override
	public boolean register(String fallbackPrefix, Command command) {
		String prefix = fallbackPrefix.toLowerCase().trim();
		boolean named = known.putIfAbsent(command.getName().toLowerCase(), command) == null;
		known.putIfAbsent(prefix + ":" + command.getName().toLowerCase(), command);
		for (String alias : command.getAliases()) {
			known.putIfAbsent(alias.toLowerCase(), command);
			known.putIfAbsent(prefix + ":" + alias.toLowerCase(), command);
		}
		return named;
	}

	/** Runs a command line without its slash; false when no command has that label. */
	public boolean dispatch(CommandSender sender, String line) {
		String[] parts = line.trim().split(" +");
		Command command = known.get(parts[0].toLowerCase());
		if (command == null) return false;
		// Exceptions from execute reach the caller here, while Bukkit wraps them in a
		// CommandException.
		command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
		return true;
	}
}
