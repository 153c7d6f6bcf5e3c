/* Stand-in host (no Spigot server is served here): the console of the stand-in server, one line a step. */
package org.bukkit.craftbukkit;

import java.util.Arrays;
import java.util.UUID;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import fr.mrmicky.infinitejump.InfiniteJump;
import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Console {
	public static final String USAGE = String.join("\n",
			"join <player> [x y z [world]]      quit <player>      op <player>      perm <player> <node>",
			"<player> /<command>                 /<command>",
			"move <player> x y z                 fly <player> on|off               changeworld <player> <world>",
			"rightclick <player> x y z           break <player> x y z              interact <player> <entity-uuid>",
			"spawn <TYPE> x y z [world]          kill <entity-uuid> [killer]       damage <player|entity-uuid> <CAUSE>",
			"setblock x y z <MATERIAL> [world]   block x y z [world]               world <name>",
			"effect <player> <SPEED|JUMP>        papi <player> <text>              region <id> <priority> x1 y1 z1 x2 y2 z2 [world]",
			"drink <player> <SPEED|JUMP>         infinitejump <player> start|end     stop");

	private final CraftServer server;

	public Console(CraftServer server) {
		this.server = server;
	}

	/** Runs one console line; false once it was "stop". */
	public boolean run(String line) {
		String[] a = line.trim().split(" +");
		try {
			return step(line.trim(), a);
		} catch (RuntimeException e) {
			System.out.println("Usage:\n" + USAGE);
			return true;
		}
	}

	private boolean step(String line, String[] a) {
		CraftPlayer p = a.length > 1 ? server.getPlayerExact(a[1]) : null;
		if (p == null && Arrays.asList("quit", "op", "perm", "move", "fly", "changeworld", "rightclick", "break", "interact", "effect", "drink", "papi", "infinitejump").contains(a[0]))
			throw new IllegalArgumentException();
		switch (a[0]) {
		case "stop":
			server.shutdown();
			return false;
		case "join":
			if (server.getPlayerExact(a[1]) != null) throw new IllegalArgumentException();
			// Only records the player here, where a real server also fires PlayerJoinEvent when a
			// player joins.
			server.join(a[1], a.length > 4 ? location(a, 2) : new Location(server.getWorld("world"), 0.5, 64, 0.5));
			System.out.println(a[1] + " joined");
			break;
		case "quit":
			call(new PlayerQuitEvent(p));
			server.quit(p);
			System.out.println(a[1] + " left");
			break;
		case "op":
			p.op = true;
			break;
		case "perm":
			p.permissions.add(a[2]);
			break;
		case "move":
			p.move(location(a, 2));
			break;
		case "fly":
			p.toggleFlight(a[2].equals("on"));
			break;
		case "changeworld":
			Location l = p.getLocation();
			p.changeWorld(new Location(world(a[2]), l.getX(), l.getY(), l.getZ()));
			break;
		case "rightclick":
			call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, location(a, 2).getBlock()));
			break;
		case "break":
			Block b = location(a, 2).getBlock();
			if (!call(new BlockBreakEvent(b, p))) b.setType(Material.AIR);
			break;
		case "interact":
			Entity e = entity(a[2]);
			call(new PlayerInteractAtEntityEvent(p, e));
			if (e.getType() != EntityType.ARMOR_STAND) call(new PlayerInteractEntityEvent(p, e));
			break;
		case "spawn":
			Location at = location(a, 2);
			CraftEntity spawned = new CraftEntity(UUID.randomUUID(), EntityType.valueOf(a[1]), at);
			((CraftWorld) at.getWorld()).entities.add(spawned);
			System.out.println("spawned " + a[1] + " " + spawned.getUniqueId());
			break;
		case "kill":
			CraftEntity dead = (CraftEntity) entity(a[1]);
			dead.killer = a.length > 2 ? server.getPlayerExact(a[2]) : null;
			call(new EntityDeathEvent(dead));
			((CraftWorld) dead.getLocation().getWorld()).entities.remove(dead);
			System.out.println("killed " + a[1]);
			break;
		case "damage":
			Entity hurt = p != null ? p : entity(a[1]);
			// A real server lowers the entity's health once the damage event goes through; here an
			// uncancelled event only prints a line.
			if (!call(new EntityDamageEvent(hurt, EntityDamageEvent.DamageCause.valueOf(a[2])))) System.out.println(a[1] + " takes " + a[2] + " damage");
			break;
		case "setblock":
			location(a, 1, 5).getBlock().setType(Material.valueOf(a[4]));
			break;
		case "block":
			System.out.println(location(a, 1).getBlock());
			break;
		case "world":
			server.createWorld(a[1]);
			System.out.println("world " + a[1]);
			break;
		case "effect":
			p.effects.add(new PotionEffect(PotionEffectType.getByName(a[2])));
			break;
		case "drink":
			ItemStack potion = new ItemStack(Material.POTION);
			potion.getEffects().add(new PotionEffect(PotionEffectType.getByName(a[2])));
			if (!call(new PlayerItemConsumeEvent(p, potion))) p.effects.addAll(potion.getEffects());
			break;
		case "papi":
			System.out.println(PlaceholderAPI.setPlaceholders(p, line.split(" +", 3)[2]));
			break;
		case "region":
			int[] corner = {Integer.parseInt(a[3]), Integer.parseInt(a[4]), Integer.parseInt(a[5])};
			int[] other = {Integer.parseInt(a[6]), Integer.parseInt(a[7]), Integer.parseInt(a[8])};
			WorldGuardPlugin.inst().getRegionManager(world(a.length > 9 ? a[9] : "world")).addRegion(new ProtectedRegion(a[1], Integer.parseInt(a[2]), corner, other));
			System.out.println("region " + a[1].toLowerCase());
			break;
		case "infinitejump":
			((InfiniteJump) Bukkit.getPluginManager().getPlugin("InfiniteJump")).setJumping(p, a[2].equals("start"));
			break;
		default:
			if (a[0].startsWith("/")) {
				if (!server.getCommandMap().dispatch(server.getConsoleSender(), line.substring(1))) System.out.println("Unknown command.");
			} else if (a.length > 1 && a[1].startsWith("/") && server.getPlayerExact(a[0]) != null) {
				CraftPlayer sender = server.getPlayerExact(a[0]);
				if (!server.getCommandMap().dispatch(sender, line.substring(line.indexOf('/') + 1))) sender.sendMessage("Unknown command.");
			} else throw new IllegalArgumentException();
		}
		return true;
	}

	/** Fires an event; true when it was cancelled (and says so). */
	private static boolean call(Event event) {
		Bukkit.getPluginManager().callEvent(event);
		boolean cancelled = event instanceof Cancellable && ((Cancellable) event).isCancelled();
		if (cancelled) System.out.println(event.getClass().getSimpleName() + " cancelled");
		return cancelled;
	}

	private CraftWorld world(String name) {
		CraftWorld w = server.getWorld(name);
		if (w == null) throw new IllegalArgumentException();
		return w;
	}

	private Location location(String[] a, int i) {
		return location(a, i, i + 3);
	}

	/** The coordinates at a[i] to a[i + 2] in the world named at a[w], if given. */
	private Location location(String[] a, int i, int w) {
		return new Location(world(a.length > w ? a[w] : "world"), Double.parseDouble(a[i]), Double.parseDouble(a[i + 1]), Double.parseDouble(a[i + 2]));
	}

	private Entity entity(String id) {
		for (org.bukkit.World w : server.getWorlds())
			for (Entity e : w.getEntities()) if (e.getUniqueId().toString().equals(id)) return e;
		throw new IllegalArgumentException();
	}
}
