/*
 * Takes a snapshot of the server name, Bukkit versions, operating system and port at construction.
 * It serialises itself to JSON with Gson and then to Base64, so the result fits in an HTTP header.
 */
package de.brinotro.util.exception;

import com.google.gson.Gson;

import java.lang.management.ManagementFactory;
import java.util.Base64;

import org.bukkit.Bukkit;

public class ServerInfo {

    public String serverName;
    public String bukkitVersion;
    public String apiVersion;
    public String osName;
    public String osVersion;
    public int port;

    public ServerInfo() {
        this.serverName = Bukkit.getName();
        this.bukkitVersion = Bukkit.getVersion();
        this.apiVersion = Bukkit.getBukkitVersion();
        this.osName = ManagementFactory.getOperatingSystemMXBean().getName();
        this.osVersion = ManagementFactory.getOperatingSystemMXBean().getVersion();
        this.port = Bukkit.getServer().getPort();
    }

    /**
     * Gson writes each public field under its own name, e.g. {"serverName":...,"port":N}, and
     * Base64 keeps quotes and braces out of the header value.
     */
    public String encode() {
        String json = new Gson().toJson(this,ServerInfo.class);
        return Base64.getEncoder().encodeToString(json.getBytes());
    }
}
