package de.brinotro.util.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A YAML file bound to the public fields annotated with {@link ConfigPath}; each field's
 * initializer is its default.
 */
public abstract class Config {

	/**
	 * The file that load reads and save rewrites. save creates its parent folders first.
	 */
	public abstract File getFile();

	/**
	 * Sets each annotated field from its path, else from the first of its mappings the file holds,
	 * else keeps the default; then writes the file back so every key is present.
	 */
	public void load() throws IOException, IllegalAccessException {
		Object root = null;
		if (getFile().exists()) {
			try (Reader in = new InputStreamReader(new FileInputStream(getFile()), StandardCharsets.UTF_8)) {
				// An empty file loads as null, which leaves every field at its default.
				root = new Yaml().load(in);
			}
		}
		// getFields gives public fields only, inherited ones included, so an annotated non-public
		// field is never bound.
		for (Field field : getClass().getFields()) {
			ConfigPath path = field.getAnnotation(ConfigPath.class);
			if (path == null) continue;
			Object value = convert(get(root, path.path()), field.getType());
			// Mappings are tried in order, and only while no usable value has been found. A value
			// of the wrong kind counts as absent.
			for (int i = 0; value == null && i < path.mappings().length; i++) {
				value = convert(get(root, path.mappings()[i]), field.getType());
			}
			if (value != null) field.set(this, value);
		}
		// Saving after each load writes defaults for missing keys and moves mapped values to their
		// path. Old mapping keys are not written back.
		save();
	}

	private static Object get(Object section, String path) {
		for (String key : path.split("\\.")) {
			// A null root, or a scalar met before the last key, ends the walk with null.
			if (!(section instanceof Map)) return null;
			section = ((Map<?, ?>) section).get(key);
		}
		return section;
	}

	/**
	 * Gives the value as the field's type, or null when it is of another kind (a section where a
	 * text is wanted, a text where a list is wanted).
	 */
	private static Object convert(Object value, Class<?> type) {
		if (value == null || value instanceof Map) return null;
		if (List.class.isAssignableFrom(type) || Set.class.isAssignableFrom(type)) {
			if (!(value instanceof Collection)) return null;
			Collection<String> values = Set.class.isAssignableFrom(type) ? new LinkedHashSet<>() : new ArrayList<>();
			// Elements become text, so a YAML list [1, 2] fills the field with "1" and "2".
			for (Object o : (Collection<?>) value) values.add(String.valueOf(o));
			return values;
		}
		if (value instanceof Collection) return null;
		if (type == String.class) return String.valueOf(value);
		// A fractional number is truncated, e.g. 2.7 gives 2.
		if (type == int.class) return value instanceof Number ? ((Number) value).intValue() : null;
		// A quoted "true" is a String here, so the field keeps its default.
		if (type == boolean.class) return value instanceof Boolean ? value : null;
		return type.isInstance(value) ? value : null;
	}

	/**
	 * Writes every annotated field nested by its path, with its description as comment lines above
	 * the key.
	 */
	public void save() {
		Map<String, Object> tree = new LinkedHashMap<>();
		try {
			for (Field field : getClass().getFields()) {
				ConfigPath path = field.getAnnotation(ConfigPath.class);
				if (path == null) continue;
				Map<String, Object> section = tree;
				String[] keys = path.path().split("\\.");
				for (int i = 0; i < keys.length - 1; i++) {
					// Fields that share a prefix share one section, in the order the first such
					// field opens it. No path may also be the prefix of another path, because the
					// value found here must be a map.
					section = cast(section.computeIfAbsent(keys[i], k -> new LinkedHashMap<String, Object>()));
				}
				section.put(keys[keys.length - 1], field);
			}
			StringBuilder out = new StringBuilder();
			write(out, tree, "");
			getFile().getParentFile().mkdirs();
			try (Writer w = Files.newBufferedWriter(getFile().toPath(), StandardCharsets.UTF_8)) {
				w.write(out.toString());
			}
		} catch (IOException | IllegalAccessException ex) {
			// Rethrown unchecked, so callers need not declare it; load still throws its own
			// IOException.
			throw new IllegalStateException("Could not save " + getFile(), ex);
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> cast(Object section) {
		return (Map<String, Object>) section;
	}

	private void write(StringBuilder out, Map<String, Object> section, String indent) throws IllegalAccessException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		// Long strings stay on one line, so every dumped line gets the indent prefix.
		options.setSplitLines(false);
		Yaml yaml = new Yaml(options);
		for (Map.Entry<String, Object> entry : section.entrySet()) {
			if (entry.getValue() instanceof Map) {
				out.append(indent).append(entry.getKey()).append(":\n");
				write(out, cast(entry.getValue()), indent + "  ");
				continue;
			}
			Field field = (Field) entry.getValue();
			String description = field.getAnnotation(ConfigPath.class).description();
			if (!description.isEmpty()) {
				// Each description line becomes its own comment at the key's indent.
				for (String line : description.split("\n")) out.append(indent).append("# ").append(line).append("\n");
			}
			Object value = field.get(this);
			// Dumped as a list, so the file holds a plain sequence; convert turns it back into a
			// Set.
			if (value instanceof Set) value = new ArrayList<>((Set<?>) value);
			// Each key is dumped as a one-entry map and its lines re-indented. SnakeYAML does the
			// quoting and list items; the tree does the nesting.
			for (String line : yaml.dump(Collections.singletonMap(entry.getKey(), value)).split("\n")) {
				out.append(indent).append(line).append("\n");
			}
		}
	}
}
