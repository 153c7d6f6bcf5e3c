/*
 * Holds the plugin's settings as public fields, each set to a default and tagged with a
 * @ConfigPath annotation that gives its key in config.yml, a description and, for some fields,
 * extra keys under "mappings". The constructor calls load() for the file that getFile() returns
 * inside the plugin's data folder. Any exception from loading is caught and passed to
 * ExceptionUtil.reportException. The fields form groups: command registration, the action bar
 * toggle, player messages, permission nodes, and other settings such as update checks, launch
 * height, and the WorldGuard region and world filters.
 */
package de.brinotro.jnr.config;

import de.brinotro.jnr.JumpAndRun;
import de.brinotro.util.config.Config;
import de.brinotro.util.config.ConfigPath;
import de.brinotro.util.exception.ExceptionUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Every setting is a public, non-final field with no getter or setter, so other code reads and
 * assigns the values directly.
 */
public class JumpAndRunConfig extends Config {

    /**
     * Java runs the field initializers below before this constructor body, so each field already
     * holds its declared default when load() is called.
     */
    public JumpAndRunConfig() {
        try {
            load();
        } catch (Exception ex) {
            // A failed load is reported together with the plugin instance instead of being
            // rethrown here, so construction continues with whatever values the fields hold at
            // that point.
            ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
        }
    }

    /**
     * Resolves config.yml inside the plugin's data folder, checking only the folder and not
     * whether the file itself exists.
     */
    @Override
    public File getFile() {
        File dir = JumpAndRun.getInstance().getPlugin().getDataFolder();
        // The folder is created first so that a later write of config.yml has a parent directory;
        // mkdir creates only this last directory, and its boolean result is not used.
        if (!dir.exists())
            dir.mkdir();
        // Only a File handle is built here; nothing in this method creates config.yml itself.
        return new File(dir, "config.yml");

    }

    // Command

    @ConfigPath(path = "command.jumpandrun.name", description = "The name of the command that starts a jump and run")
    public String jumpAndRunCommandName = "jumpandrun";

    @ConfigPath(path = "command.jumpandrun.description", description = "The description of the command that starts a jump and run")
    public String jumpAndRunCommandDescription = "Starts a jump and run";

    /**
     * Arrays.asList returns a fixed-size list backed by an array, so calling add or remove on this
     * default throws UnsupportedOperationException; it starts with the single alias "jnr".
     */
    @ConfigPath(path = "command.jumpandrun.aliases", description = "All aliases that can be used instead of the original command name")
    public List<String> jumpAndRunCommandAlias = Arrays.asList("jnr");

    /**
     * The description is split over several string literals joined with +, which Java folds into
     * one compile-time constant, as annotation values require.
     */
    @ConfigPath(path = "command.jumpandrun.fallbackprefix", description = "The fallback prefix for the /jumpandrun command. " +
            "It can be used if another plugin has a command with the same name registered. " +
            "The command will also be accessible with /<Fallbackprefix>:<Commandname>")
    public String jumpAndRunCommandFallbackPrefix = "jnr";

    // Settings

    @ConfigPath(path = "settings.actionbar.enabled", description = "Turn the actionbar counter on or off. " +
            "After turning it off, the counter will not be shown anymore. It is recommended to turn it off if you're using other plugins that affect the actionbar.")
    public boolean actionBarEnabled = true;

    // Messages

    @ConfigPath(path = "message.notEnoughSpace", description = "If there's not enough space the player will receive a message. " +
            "Here you can specify which message the player receives. " +
            "Set to \"none\" (without \") to disable the message (the Jump'n'Run will still not work if there's not enough space).")
    public String messageNotEnoughSpace = "§cUnfortunately, we couldn't find any possible location for you to jump to.";

    @ConfigPath(path = "message.noPermission", description = "The player will receive this message when he tries to execute the JumpAndRun command without permission. " +
            "Set to \"none\" (without \") to disable the message.")
    public String messageNoPermission = "§cYou don't have permission to do this!";

    @ConfigPath(path = "message.unknownPlayer", description = "This message will be sent after using the jnr commad to view the statistics of a non-existing player.", mappings = "messageUnknownPlayer")
    public String messageUnknownPlayer = "§cUnknown player \"%player%\"";

    @ConfigPath(path = "message.notAPlayer", description = "This message will most likely be sent to the console after executing the JumpAndRun command. " +
            "The console itself is not able to play so it cannot start a JumpAndRun. " +
            "Set to \"none\" (without \") to disable the message.")
    public String messageConsole = "§cYou must be a player to do that!";

    @ConfigPath(path = "message.setupStart", description = "This is the message instructing the player to add or remove a trigger. It will only be shown after entering the setup mode.")
    public String messageSetupStart = "Now stand on the pressure plate or right-click on the desired button, NPC or mob of your choice.";

    @ConfigPath(path = "message.setupTriggerAdded", description = "This message is shown after adding a new trigger.\n" +
            "The placeholder \"%trigger%\" will be replaced with \"BUTTON\", \"PLATE\" or something else depending on what type of trigger you've added.")
    public String messageSetupTriggerAdded = "Trigger: \"%trigger%\" successfully added";

    @ConfigPath(path = "message.setupTriggerRemoved", description = "This message is shown after removing an already registered trigger.\n" +
            "The placeholder \"%trigger%\" will be replaced with \"BUTTON\", \"PLATE\" or something else depending on what type of trigger you want to remove.")
    public String messageSetupTriggerRemoved = "Trigger: \"%trigger%\" successfully removed";

    @ConfigPath(path = "message.setupTriggerNotSet", description = "This message will be shown if you want to remove a trigger that is not registered as trigger.\n" +
            "The placeholder \"%trigger%\" will be replaced with \"BUTTON\", \"PLATE\" or something else depending on the type of trigger you want to remove.")
    public String messageSetupTriggerNotSet = "\"%trigger%\" not registered as trigger.";

    @ConfigPath(path = "message.setupTriggerAlreadySet", description = "This message will be shown if you want to register a trigger that is already registered.\n" +
            "The placeholder \"%trigger%\" will be replaced with \"BUTTON\", \"PLATE\" or something else depending on the type of trigger you want to add.")
    public String messageSetupTriggerAlreadySet = "\"%trigger%\" already registered as trigger.";

    @ConfigPath(path = "message.cancelled", description = "This message will be shown if you changed the world while playing jump and run")
    public String messageCancelled = "The game was cancelled";

    @ConfigPath(path = "message.topplayers", description = "This message will be sent up to ten times on viewing the top players.")
    public String messageTopPlayersFormat = "%rank%. %player% (%blocks% Jumps in %time(mm:ss)%)";

    /**
     * Each list entry is one line of the stats output; these defaults put '&' before the colour
     * letters, while the single-line messages above embed '§' directly.
     */
    @ConfigPath(path = "message.stats", description = "This message will be sent to anyone who attempts to view a player's statistics")
    public List<String> messageStats = Arrays.asList("&7--- &3JnR stats for &f%player% &7---",
            "&3Last game:",
            "   &3Time: &7%last_game_time(dd.MM.yyyy HH:mm)%",
            "   &3Duration: &7%last_game_duration(mm:ss)%",
            "   &3Blocks: &7%last_game_blocks%",
            "&8--",
            "&3Highscore:",
            "   &3Time: &7%highscore_time(dd.MM.yyyy HH:mm)%",
            "   &3Duration: &7%highscore_duration(mm:ss)%",
            "   &3Blocks: &7%highscore_blocks%");

    @ConfigPath(path = "message.worldguard.regionNotInWhitelist", description = "This message will be sent to a player, who attempts to start a Jump and Run in a non-whitelisted region.")
    public String messageWorldGuardRegionNotInWhitelist = "Could not start the game cause you're not in a whitelisted WorldGuard region.";

    @ConfigPath(path = "message.worldguard.regionInBlackList", description = "This message will be sent to a player, who attempts to start a Jump and Run in a blacklisted region.")
    public String messageWorldGuardregionInBlackList = "Could not start the game cause you're in a blacklsited WorldGuard region.";

    @ConfigPath(path = "message.world.notInWhitelist", description = "This message will be sent to a player, who attempts to start a Jump and Run in a non whitelisted world.")
    public String messageWorldNotInWhitelist = "Could not start the game cause you're not in a whitelisted world.";

    @ConfigPath(path = "message.world.inBlackList", description = "This message will be sent to a player, who attempts to start a Jump and Run in a blacklisted world.")
    public String messageWorldInBlackList = "Could not start the game cause you're in a blacklsited world.";


    @ConfigPath(path = "message.flyingnotallowed", description = "This message will be sent to players trying to cheat using creative-fly (Flycommands work as well).")
    public String messageFlyingNotAllowed = "Flying is not allowed while the JnR game! Stopping game..";

    /**
     * The mappings entry differs from the path only in letter case.
     */
    @ConfigPath(path = "message.teleportNotAllowed", description = "This message will be sent to players trying to cheat using teleport to the block.", mappings = "message.teleportnotallowed")
    public String messageTeleportNotAllowed = "Teleportation is not allowed while the JnR game! Stopping game..";

    @ConfigPath(path = "message.effectNotAllowed", description = "This message will be sent to players whose game is stopped because of a speed or jump effect. " +
            "Set to \"none\" (without \") to disable the message.")
    public String messageEffectNotAllowed = "Speed and jump effects are not allowed while the JnR game! Stopping game..";

    // Permissions

    @ConfigPath(path = "permission.use.command", description = "The required permission to start a jump and run by command. " +
            "Set to \"default\" (without \") to disable the permission.", mappings = {"command.jumpandrun.permission", "permission.command.use"})
    public String permissionCommandUse = "jumpandrun.use.command";

    /**
     * Its mappings list is identical to the one on permissionCommandUse, so both fields name the
     * same two extra keys.
     */
    @ConfigPath(path = "permission.use.trigger", description = "The required permission to start a jump and run by trigger. " +
            "Set to \"default\" (without \") to disable the permission.", mappings = {"command.jumpandrun.permission", "permission.command.use"})
    public String permissionTriggerUse = "jumpandrun.use.trigger";

    @ConfigPath(path = "permission.command.debugMode", description = "The permission for the debugmode, with this permission, you will get every debug output belong to your JnR game.")
    public String permissionCommandDebugMode = "jumpandrun.debug";

    /**
     * The path ends in the segment "global", and the mappings entry is the same path without that
     * last segment.
     */
    @ConfigPath(path = "permission.command.setup.global", description = "The global permission for the setup mode, with this permission, you can use every setup command. " +
            "Set to \"default\" (without \") to disable the permission.", mappings = "permission.command.setup")
    public String permissionCommandSetup = "jumpandrun.setup";

    @ConfigPath(path = "permission.command.setup.addtrigger", description = "The required permission to use the subCommand \"addTrigger\". " +
            "Set to \"default\" (without \") to disable the permission.")
    public String permissionCommandSetupAddTrigger = "jumpandrun.setup.addtrigger";

    @ConfigPath(path = "permission.command.setup.removetrigger", description = "\"The required permission to use the subCommand \"removeTrigger\". " +
            "Set to \"default\" (without \") to disable the permission.")
    public String permissionCommandSetupRemoveTrigger = "jumpandrun.setup.removetrigger";

    @ConfigPath(path = "permission.command.setup.listtriggers", description = "\"The required permission to use the subCommand \"listTriggers\". " +
            "Set to \"default\" (without \") to disable the permission.")
    public String permissionCommandSetupListTriggers = "jumpandrun.setup.listtriggers";


    @ConfigPath(path = "permission.command.stats", description = "Use the stats command to see your stats.")
    public String permissionCommandStats = "jumpandrun.stats";

    // Other

    @ConfigPath(path = "settings.autoUpdate.checkForUpdates", description = "When set to true, the server will check for updates every day. " +
            "If a new update is available it will notify you in the console or " +
            "if enabled download the update.")
    public boolean shouldCheckForUpdates = true;

    /**
     * This defaults to false while shouldCheckForUpdates defaults to true; its description says it
     * has an effect only when that flag is enabled.
     */
    @ConfigPath(path = "settings.autoUpdate.autoDownload", description = "This option only works if checkForUpdates is enabled. " +
            "If a new update is found the server will automatically download it. " +
            "After the download, the server needs a restart (you need to do it manually) for it to take full effect.")
    public boolean shouldDownload = false;

    @ConfigPath(path = "settings.improvedOnGround.enabled", description = "This setting specifies if a new method should be used to determine whether the player is on ground. " +
            "The improved version is more accurate but it'll do more calculations. " +
            "Please disable it if it affects your TPS.")
    public boolean improvedOnGroundCheck = true;

    /**
     * The height used by this toggle is launchOnAirHeight, declared further down under the same
     * settings.launchOnAir key prefix.
     */
    @ConfigPath(path = "settings.launchOnAir.toggle", description = "Launches the player into the sky")
    public boolean shouldLaunchonAir = true;

    @ConfigPath(path = "settings.triggers.makeVillagerIndestructible", description = "Deny any damage to villagers registered as trigger.")
    public boolean makeVillagerIndestructible = true;

    @ConfigPath(path = "settings.debugCommandForDevelopers", description = "Allows DevAlpha and DevBeta to use the \"/jnr debug\" without permission.")
    public boolean debugCommandForDevelopers = false;

    @ConfigPath(path = "settings.launchOnAir.height", description = "Define the height in blocks")
    public int launchOnAirHeight = 12;

    @ConfigPath(path = "settings.placeholders.holographic_displays", description = "Define the placeholder name for Holographic Displays")
    public String placeHolder_HoloGraphicDisplays = "";

    @ConfigPath(path = "settings.placeholders.placerHolderAPI", description = "Define the placeholder name for PlacerholderAPI")
    public String placeHolder_PlacerHolderAPI = "";

    /**
     * The description lists none, whitelist and blacklist as the modes, but the value is a plain
     * String and nothing in this class checks it against those three.
     */
    @ConfigPath(path = "settings.worldguard.mode",
            description = "none => disabled" +
                    "\nwhitelist => Allow JnR only for whitelisted regions" +
                    "\nblacklist => Forbid JnR only for blacklisted regions")
    public String worldguardMode = "none";

    /**
     * Arrays.asList("") gives a fixed-size list with one element rather than an empty list; the
     * blacklist below has the same default.
     */
    @ConfigPath(path = "settings.worldguard.whitelist",
            description = "This path contains all whitelisted regions in which Jump and Runs are allowed.")
    public List<String> worldguardRegionWhitelist = Arrays.asList("");

    @ConfigPath(path = "settings.worldguard.blacklist",
            description = "This path contains all blacklisted regions in which Jump and Runs are forbidden.")
    public List<String> worldguardRegionBlacklist = Arrays.asList("");

    /**
     * This is a separate field from worldguardMode, with its own whitelist and blacklist, and it
     * applies to worlds rather than WorldGuard regions.
     */
    @ConfigPath(path = "settings.world.mode",
            description = "none => disabled" +
                    "\nwhitelist => Allow JnR only for whitelisted worlds" +
                    "\nblacklist => Forbid JnR only for worlds regions")
    public String worldMode = "none";

    /**
     * Like the region lists, each world list defaults to a single element and not to an empty
     * list.
     */
    @ConfigPath(path = "settings.world.whitelist",
            description = "This path contains all whitelisted worlds in which Jump and Runs are allowed.")
    public List<String> worldWhitelist = Arrays.asList("");

    @ConfigPath(path = "settings.world.blacklist",
            description = "This path contains all blacklisted worlds in which Jump and Runs are forbidden.")
    public List<String> worldBlacklist = Arrays.asList("");


}
