/* Stand-in for the Bukkit/Spigot API (no Spigot server is served here): called members only. */
package org.bukkit.event;

/** Handlers receive the events of exactly their parameter's class, as each Bukkit event has its own handler list. */
public abstract class Event {
}
