/* Stand-in for the CraftBukkit 1.8.8 server (no Spigot server is served here): the host behind the Bukkit API. */
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

/** An online player; what reaches the client is printed as [name] lines. */
public class CraftPlayer extends CraftEntity implements Player {
	private final String name;
	public boolean op;
	public final Set<String> permissions = new HashSet<>();
	private boolean flying;
	public float fallDistance;
	public final List<PotionEffect> effects = new ArrayList<>();
	private final EntityPlayer handle = new EntityPlayer(this);

	public CraftPlayer(String name, Location location) {
		super(offlineId(name), EntityType.PLAYER, location);
		this.name = name;
	}

	/** The id an offline-mode server gives a name. */
	public static UUID offlineId(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public EntityPlayer getHandle() { return handle; }

	@Override
	public String getName() { return name; }

	@Override
	public void sendMessage(String message) {
		// Each line is printed with its colour codes removed; CraftBukkit sends the message to the
		// client instead.
		for (String line : message.split("\n")) System.out.println("[" + name + "] " + line.replaceAll("§.", ""));
	}

	@Override
	public boolean hasPermission(String permission) {
		// Here op grants every node; in Bukkit a registered permission whose default is false
		// stays false for an op.
		return op || permissions.contains(permission);
	}

	/** Moves the player unless a handler cancels the move or teleports the player. */
	public void move(Location to) {
		Location from = location;
		PlayerMoveEvent event = new PlayerMoveEvent(this, from.clone(), to);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) System.out.println("move cancelled");
		else if (location == from) location = to.clone();
	}

	@Override
	public boolean teleport(Location to) {
		PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), to.clone());
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) return false;
		boolean otherWorld = location.getWorld() != to.getWorld();
		location = to.clone();
		System.out.println("[" + name + "|teleport] " + location);
		if (otherWorld) Bukkit.getPluginManager().callEvent(new PlayerChangedWorldEvent(this));
		return true;
	}

	/** The world change of a portal: no teleport event. */
	public void changeWorld(Location to) {
		location = to.clone();
		Bukkit.getPluginManager().callEvent(new PlayerChangedWorldEvent(this));
	}

	public void toggleFlight(boolean on) {
		PlayerToggleFlightEvent event = new PlayerToggleFlightEvent(this, on);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) System.out.println("fly cancelled");
		else flying = on;
	}

	@Override
	public boolean isFlying() { return flying; }

	@Override
	public void setVelocity(Vector velocity) {
		// The event carries no vector, unlike Bukkit's PlayerVelocityEvent, whose handlers can
		// read and replace the velocity.
		PlayerVelocityEvent event = new PlayerVelocityEvent(this);
		Bukkit.getPluginManager().callEvent(event);
		if (!event.isCancelled()) System.out.println("[" + name + "|velocity] " + velocity);
	}

	@Override
	public void setFallDistance(float distance) { fallDistance = distance; }

	@Override
	public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects); }

	@Override
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		// Location, volume and pitch are ignored; CraftBukkit plays the sound at that location.
		System.out.println("[" + name + "|sound] " + sound);
	}

	@Override
	public Spigot spigot() {
		return new Spigot() {
			@Override
			public void sendMessage(BaseComponent... components) {
				StringBuilder text = new StringBuilder();
				for (BaseComponent c : components) append(text, c);
				CraftPlayer.this.sendMessage(text.toString());
			}
		};
	}

	/** The text of a component and its extras, each click command in brackets after its text. */
	private static void append(StringBuilder text, BaseComponent c) {
		if (c instanceof TextComponent) text.append(((TextComponent) c).getText());
		if (c.getClickEvent() != null) text.append(" [").append(c.getClickEvent().getValue()).append("]");
		if (c.getExtra() != null) for (BaseComponent extra : c.getExtra()) append(text, extra);
	}
}
