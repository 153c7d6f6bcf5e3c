/*
 * Stores the registered plate, button, armor stand and entity triggers as string sets under the
 * trigger keys of data.yml in the plugin's data folder. It loads the same way as the main config:
 * load() runs in the constructor and any failure goes to ExceptionUtil.reportException.
 */
package de.brinotro.jnr.config;

import de.brinotro.jnr.JumpAndRun;
import de.brinotro.util.config.Config;
import de.brinotro.util.config.ConfigPath;
import de.brinotro.util.exception.ExceptionUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class JumpAndRunData extends Config {

    public JumpAndRunData() {
        try {
            load();
        } catch (Exception ex) {
            ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
        }
    }

    @Override
    public File getFile() {
        File dir = JumpAndRun.getInstance().getPlugin().getDataFolder();
        if (!dir.exists())
            dir.mkdir();
        return new File(dir, "data.yml");
    }

    /**
     * A HashSet keeps entries unique and unordered, so adding a string that is already present
     * leaves the set unchanged; the annotation's description is left empty.
     */
    @ConfigPath(path = "trigger.plates", description = "")
    public Set<String> trigger_plates = new HashSet<>();

    @ConfigPath(path = "trigger.buttons", description = "")
    public Set<String> trigger_buttons = new HashSet<>();

    @ConfigPath(path = "trigger.armorStands", description = "")
    public Set<String> trigger_armorStands = new HashSet<>();

    @ConfigPath(path = "trigger.entities", description = "")
    public Set<String> trigger_entities = new HashSet<>();

}
