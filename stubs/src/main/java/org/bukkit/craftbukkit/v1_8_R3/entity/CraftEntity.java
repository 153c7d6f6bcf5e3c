/* Stand-in for the CraftBukkit 1.8.8 server (no Spigot server is served here): the host behind the Bukkit API. */
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.UUID;

import net.minecraft.server.v1_8_R3.Entity;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * Unlike CraftBukkit, where only CraftLivingEntity implements LivingEntity, every entity in this
 * stub is a LivingEntity.
 */
public class CraftEntity implements LivingEntity {
	private final UUID id;
	private final EntityType type;
	protected Location location;
	public Player killer;
	private final Entity handle = new Entity(this);

	public CraftEntity(UUID id, EntityType type, Location location) {
		this.id = id;
		this.type = type;
		this.location = location;
	}

	@Override
	public UUID getUniqueId() { return id; }

	@Override
	public EntityType getType() { return type; }

	@Override
	public Location getLocation() { return location.clone(); }

	@Override
	public Player getKiller() { return killer; }

	public Entity getHandle() { return handle; }
}
