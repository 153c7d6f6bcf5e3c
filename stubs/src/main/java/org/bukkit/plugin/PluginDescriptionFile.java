/* Stand-in for the Bukkit/Spigot API (no Spigot server is served here): called members only. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** The plugin.yml fields the host and the plugins read. */
public class PluginDescriptionFile {
	private final String name, version, main;
	private final List<String> authors = new ArrayList<>();

	public PluginDescriptionFile(String name, String version, String main) {
		this.name = name;
		this.version = version;
		this.main = main;
	}

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream in) {
		Map<String, Object> map = new Yaml().load(in);
		// A missing name, version or main becomes "null", where Bukkit rejects the file.
		name = String.valueOf(map.get("name"));
		version = String.valueOf(map.get("version"));
		main = String.valueOf(map.get("main"));
		if (map.get("authors") instanceof List) authors.addAll((List<String>) map.get("authors"));
		if (map.get("author") != null) authors.add(String.valueOf(map.get("author")));
	}

	public String getName() { return name; }
	public String getVersion() { return version; }
	public String getMain() { return main; }
	public List<String> getAuthors() { return authors; }
}
