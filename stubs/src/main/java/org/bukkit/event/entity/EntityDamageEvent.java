/* Stand-in for the Bukkit/Spigot API (no Spigot server is served here): called members only. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.CancellableEvent;

public class EntityDamageEvent extends CancellableEvent {
	private final Entity entity;
	private final DamageCause cause;

	public EntityDamageEvent(Entity entity, DamageCause cause) {
		this.entity = entity;
		this.cause = cause;
	}

	public Entity getEntity() { return entity; }
	public EntityType getEntityType() { return entity.getType(); }
	public DamageCause getCause() { return cause; }

	public enum DamageCause {
		FALL, ENTITY_ATTACK, FIRE, LAVA, DROWNING, VOID, CUSTOM
	}
}
