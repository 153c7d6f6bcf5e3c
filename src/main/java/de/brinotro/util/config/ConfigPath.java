package de.brinotro.util.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field of a {@link Config} to a YAML key. The path is dot-separated; mappings are older
 * keys read when the path is absent; the description is written above the key as comment lines.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigPath {

	/**
	 * Dot-separated. For example, "settings.launchOnAir.toggle" nests three levels deep.
	 */
	public String path();

	public String description();

	/**
	 * Tried in order, only while the path gives no usable value.
	 */
	public String[] mappings() default {};
}
