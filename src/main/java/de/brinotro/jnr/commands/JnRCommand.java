/*
 * Handles the plugin's chat command, which lets players join the game, view stats, view a top list
 * and run trigger setup and debug commands. Command name, aliases, description, permissions and
 * message texts are read from the plugin config on each call. The console may only toggle debug
 * logging. Every other console call gets the console message. For players, execute dispatches on
 * the lowercased first argument, and unknown arguments fall through to a help text that depends on
 * the sender's setup permissions. Stats templates are filled by plain text replacement and then by
 * regex-found %...% tokens that carry a date pattern.
 */
package de.brinotro.jnr.commands;

import de.brinotro.jnr.JumpAndRun;
import de.brinotro.jnr.listener.TriggerListener;
import de.brinotro.jnr.util.Debugger;
import de.brinotro.jnr.util.stats.PlayerStats;
import de.brinotro.jnr.util.stats.StatsManager;
import de.brinotro.util.exception.ExceptionUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class JnRCommand extends Command {

    /**
     * Matches one token from a percent sign to the next one with no percent inside, e.g.
     * "%last_game_time(HH:mm)%" in "Last: %last_game_time(HH:mm)%".
     */
    private final Pattern PATTERN = Pattern.compile("%[^%]*%");

    public JnRCommand() {
        // The command name is fixed when the object is built, so a later change to the configured
        // name does not rename this command.
        super(JumpAndRun.getInstance().getConfig().jumpAndRunCommandName);
    }

    @Override
    public String getDescription() {
        // These getters return config values on every call instead of storing them, so they
        // reflect the config object current at call time.
        return JumpAndRun.getInstance().getConfig().jumpAndRunCommandDescription;
    }

    @Override
    public List<String> getAliases() {
        return JumpAndRun.getInstance().getConfig().jumpAndRunCommandAlias;
    }

    @Override
    public String getPermission() {
        return JumpAndRun.getInstance().getConfig().permissionCommandUse;
    }

    @Override
    public boolean execute(final CommandSender sender, String label, String[] args) {
        try {
            // Only "debug" is handled for the console. Any other console input falls through to
            // the non-player branch below and gets messageConsole.
            if (sender instanceof ConsoleCommandSender) {
                if (args.length > 0 && args[0].equalsIgnoreCase("debug")) {
                    if (Debugger.isConsoleLoggingEnabled()) {
                        Debugger.setLogConsole(false);
                        sender.sendMessage("JnR debugging deactivated");
                        return true;
                    } else {
                        Debugger.setLogConsole(true);
                        sender.sendMessage("JnR debugging activated");
                        return true;
                    }
                }
            }

            if (sender instanceof Player) {

                Player p = (Player) sender;

                // With no arguments the player is handed to the game manager, gated by the
                // command's own permission.
                if (args.length == 0) {
                    if (checkPermission(sender, getPermission())) {
                        JumpAndRun.getInstance().getGameManager().add(p);
                        return true;
                    } else {
                        sendMessage(sender, JumpAndRun.getInstance().getConfig().messageNoPermission);
                        return true;
                    }
                } else if (args.length >= 1) {

                    // The lowercased argument is matched, so "addTrigger" and "ADDTRIGGER" reach
                    // the same case.
                    switch (args[0].toLowerCase()) {

                        case "stats": {
                            // This check only runs with exactly two arguments. Any other count
                            // shows the sender's own stats.
                            if (args.length == 2 && Bukkit.getPlayer(args[1]) == null && Bukkit.getOfflinePlayer(args[1]) == null) {
                                sendMessage(sender, JumpAndRun.getInstance().getConfig().messageUnknownPlayer);
                                return false;
                            }

                            StringBuilder sb = new StringBuilder();
                            PlayerStats stats = (args.length == 2 ? StatsManager.getPlayerStats(args[1]) : StatsManager.getPlayerStats(p));

                            // The name is looked up again from the stored UUID, so it shows the
                            // current name, not the argument typed. It falls back to "N/A" when no
                            // player object or no name is returned.
                            String name = (Bukkit.getPlayer(stats.getUUID()) != null ? Bukkit.getPlayer(stats.getUUID()).getName() : (Bukkit.getOfflinePlayer(stats.getUUID()) != null && Bukkit.getOfflinePlayer(stats.getUUID()).getName() != null ? Bukkit.getOfflinePlayer(stats.getUUID()).getName() : "N/A"));

                            // Each configured line becomes one chat line. A newline is added
                            // before every line except the first, so an empty list sends an empty
                            // message.
                            for (String s : JumpAndRun.getInstance().getConfig().messageStats) {

                                if (!sb.toString().equals("")) {
                                    sb.append("\n");
                                }

                                // Fixed placeholders are replaced first. The regex pass after this
                                // then only sees the date and duration tokens, plus any other
                                // %...% tokens, which stay unchanged.
                                s = s.replace("%player%", name);
                                s = s.replace("%last_game_blocks%", stats.getLastGameBlocks() + "");
                                s = s.replace("%highscore_blocks%", stats.getHighscoreBlocks() + "");

                                // The matcher scans a snapshot of s. Replacing by the matched text
                                // still works, because String.replace searches the new s for the
                                // exact token.
                                Matcher m = PATTERN.matcher(s);

                                while (m.find()) {

                                    String match = m.group();

                                    if (match.startsWith("%last_game_time")) {
                                        // The pattern is the text between the parentheses, e.g.
                                        // "%last_game_time(dd.MM.yyyy)%" gives "dd.MM.yyyy". The
                                        // time is formatted in the server's default time zone,
                                        // unlike durations.
                                        SimpleDateFormat sdf = new SimpleDateFormat(match.replace("%last_game_time(", "").replace(")%", ""));
                                        s = s.replace(match, sdf.format(stats.getLastGameTime()));
                                    } else if (match.startsWith("%last_game_duration")) {
                                        // Durations are formatted with SimpleDateFormat, as if
                                        // they were points in time. The formatter is set to UTC,
                                        // so an hour field shows no time zone offset.
                                        SimpleDateFormat sdf = new SimpleDateFormat(match.replace("%last_game_duration(", "").replace(")%", ""));
                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        s = s.replace(match, sdf.format(stats.getLastGameDuration()));
                                    } else if (match.startsWith("%highscore_time")) {
                                        SimpleDateFormat sdf = new SimpleDateFormat(match.replace("%highscore_time(", "").replace(")%", ""));
                                        s = s.replace(match, sdf.format(stats.getHighscoreTime()));
                                    } else if (match.startsWith("%highscore_duration")) {
                                        SimpleDateFormat sdf = new SimpleDateFormat(match.replace("%highscore_duration(", "").replace(")%", ""));
                                        // As with the last game duration, a value of 95000 is read
                                        // as milliseconds, so pattern "mm:ss" in UTC gives
                                        // "01:35".
                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        s = s.replace(match, sdf.format(stats.getHighscoreDuration()));
                                    }
                                }

                                // Colour codes written with '&' are translated after all
                                // substitutions, so codes inside the template and its filled-in
                                // values both become colours.
                                sb.append(ChatColor.translateAlternateColorCodes('&', s));
                            }

                            sendMessage(sender, sb.toString());
                            return true;
                        }

                        case "top": {
                            StringBuilder sb_top = new StringBuilder();

                            // One format line is used for every ranked row. Only its %rank%,
                            // %player%, %blocks% and %time(...)% tokens vary.
                            String message = JumpAndRun.getInstance().getConfig().messageTopPlayersFormat;

                            // Rank counter, starting at 1 and raised once per formatted row in the
                            // order getTopTen returns.
                            int top = 1;

                            for (PlayerStats stats_top : StatsManager.getTopTen()) {

                                if (!sb_top.toString().equals("")) {
                                    sb_top.append("\n");
                                }

                                // The matcher runs on the raw template, not on print, so token
                                // positions and texts come from the unfilled format.
                                Matcher m = PATTERN.matcher(message);

                                String print = message;

                                // A format with no %...% token is appended unchanged for every
                                // entry, and the rank counter is not raised.
                                if (!m.find()) {
                                    sb_top.append(ChatColor.translateAlternateColorCodes('&', message));
                                    continue;
                                }

                                String name = (Bukkit.getPlayer(stats_top.getUUID()) != null ? Bukkit.getPlayer(stats_top.getUUID()).getName() : (Bukkit.getOfflinePlayer(stats_top.getUUID()) != null && Bukkit.getOfflinePlayer(stats_top.getUUID()).getName() != null ? Bukkit.getOfflinePlayer(stats_top.getUUID()).getName() : "N/A"));

                                // Ranks 1 to 3 start gold and later ranks white. The RESET
                                // appended after the rank number limits that colour to the rank
                                // itself. For example, row 3 shows a gold "3" and then the rest of
                                // the line uncoloured.
                                if (top <= 3) {
                                    sb_top.append(ChatColor.GOLD);
                                } else {
                                    sb_top.append(ChatColor.WHITE);
                                }

                                print = print.replace("%rank%", String.valueOf(top) + ChatColor.RESET);
                                print = print.replace("%player%", name);
                                print = print.replace("%blocks%", String.valueOf(stats_top.getHighscoreBlocks()));

                                // The first find above moved past the first token, so the matcher
                                // is reset to start the loop again from the beginning.
                                m = m.reset();

                                while (m.find()) {
                                    String s = m.group();

                                    // Here %time(pattern)% means the highscore duration, formatted
                                    // in UTC as a span, not the time of day it was set.
                                    if (s.startsWith("%time")) {
                                        SimpleDateFormat sdf = new SimpleDateFormat(s.replace("%time(", "").replace(")%", ""));
                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        print = print.replace(s, sdf.format(stats_top.getHighscoreDuration()));
                                    }
                                }

                                sb_top.append(ChatColor.translateAlternateColorCodes('&', print));

                                top++;
                            }

                            // This is sent directly rather than through sendMessage, so it is not
                            // suppressed by a "none" value. If there are no entries it sends an
                            // empty string.
                            sender.sendMessage(sb_top.toString());
                            return true;
                        }

                        case "tp": {
                            // The tp case is gated by the list-triggers permission (or the general
                            // setup one), which matches the click links that listtriggers
                            // produces.
                            if (!checkPermission(sender, JumpAndRun.getInstance().getConfig().permissionCommandSetup, JumpAndRun.getInstance().getConfig().permissionCommandSetupListTriggers)) {
                                sendMessage(sender, JumpAndRun.getInstance().getConfig().messageNoPermission);
                            } else {
                                // The form must be "tp x y z world" with a loaded world name. Any
                                // other shape does nothing and still returns true.
                                if (args.length == 5 && Bukkit.getWorld(args[4]) != null) {
                                    try {
                                        // These parses only validate. A non-number ends the
                                        // command quietly, and the values are parsed again for the
                                        // Location.
                                        Double.parseDouble(args[1]);
                                        Double.parseDouble(args[2]);
                                        Double.parseDouble(args[3]);
                                    } catch (NumberFormatException ex) {
                                        return true;
                                    }

                                    p.teleport(new Location(Bukkit.getWorld(args[4]), Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3])));
                                }
                            }

                            return true;
                        }

                        case "listtriggers": {
                            if (!checkPermission(sender, JumpAndRun.getInstance().getConfig().permissionCommandSetup, JumpAndRun.getInstance().getConfig().permissionCommandSetupListTriggers)) {
                                sendMessage(sender, JumpAndRun.getInstance().getConfig().messageNoPermission);
                            } else {

                                // The header and each trigger line are text components, so every
                                // line can carry its own click and hover action. Everything is
                                // sent as one chat message.
                                TextComponent tc = new TextComponent("§3Jump and run triggers:\n");

                                for (String s : JumpAndRun.getInstance().getData().trigger_buttons) {
                                    // Stored triggers have the form "world _ x _ y _ z". Index 0
                                    // is the world, and 1 to 3 are coordinates, shown cut to ints
                                    // for display, e.g. "12.7" shows as 12.
                                    String[] loc = s.split(" _ ");
                                    TextComponent tc2 = new TextComponent("§fBUTTON §7" + (int) Double.parseDouble(loc[1]) + " " + (int) Double.parseDouble(loc[2]) + " " + (int) Double.parseDouble(loc[3]) + " (" + loc[0] + ")");
                                    // The click command starts with the command name given in
                                    // config. The coordinates are passed unrounded so the teleport
                                    // is exact.
                                    tc2.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/" + JumpAndRun.getInstance().getConfig().jumpAndRunCommandName + " tp " + loc[1] + " " + loc[2] + " " + loc[3] + " " + loc[0]));
                                    tc2.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click for teleport").create()));
                                    tc2.addExtra("\n");
                                    tc.addExtra(tc2);
                                }

                                for (String s : JumpAndRun.getInstance().getData().trigger_plates) {
                                    String[] loc = s.split(" _ ");
                                    TextComponent tc2 = new TextComponent("§fPLATE §7" + (int) Double.parseDouble(loc[1]) + " " + (int) Double.parseDouble(loc[2]) + " " + (int) Double.parseDouble(loc[3]) + " (" + loc[0] + ")");
                                    tc2.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/" + JumpAndRun.getInstance().getConfig().jumpAndRunCommandName + " tp " + loc[1] + " " + loc[2] + " " + loc[3] + " " + loc[0]));
                                    tc2.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click for teleport").create()));
                                    tc2.addExtra("\n");
                                    tc.addExtra(tc2);
                                }

                                // Entity triggers are stored as UUID strings, so their live
                                // position is found by scanning every entity in every loaded
                                // world.
                                for (String s : JumpAndRun.getInstance().getData().trigger_entities) {
                                    boolean found = false;

                                    for (World w : Bukkit.getWorlds()) {
                                        for (Entity e : w.getEntities()) {
                                            if (e.getUniqueId().toString().equals(s)) {
                                                found = true;
                                                // The entity's location is turned into the same
                                                // "world _ x _ y _ z" form, so the same split and
                                                // display code can be used.
                                                String[] loc = locToString(e.getLocation()).split(" _ ");
                                                TextComponent tc2 = new TextComponent("§fENTITY (" + e.getType().name() + ") §7" + (int) Double.parseDouble(loc[1]) + " " + (int) Double.parseDouble(loc[2]) + " " + (int) Double.parseDouble(loc[3]) + " (" + loc[0] + ")");
                                                tc2.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/" + JumpAndRun.getInstance().getConfig().jumpAndRunCommandName + " tp " + loc[1] + " " + loc[2] + " " + loc[3] + " " + loc[0]));
                                                tc2.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click for teleport").create()));
                                                tc2.addExtra("\n");
                                                tc.addExtra(tc2);
                                            }
                                        }
                                    }

                                    // An entity not found in any loaded world is still listed,
                                    // with its UUID, and gets no teleport link.
                                    if (!found) {
                                        TextComponent tc2 = new TextComponent("§fENTITY (N/A) §7Unknown location! UUID: " + s);
                                        tc2.addExtra("\n");
                                        tc.addExtra(tc2);
                                    }
                                }

                                p.spigot().sendMessage(tc);
                            }

                            return true;
                        }

                        case "addtrigger": {
                            if (!checkPermission(sender, JumpAndRun.getInstance().getConfig().permissionCommandSetup, JumpAndRun.getInstance().getConfig().permissionCommandSetupAddTrigger)) {
                                sendMessage(sender, JumpAndRun.getInstance().getConfig().messageNoPermission);
                            } else {
                                // The player's UUID is put in a set shared with TriggerListener. A
                                // second call while already listed only sends a notice and does
                                // not add a duplicate.
                                if (!TriggerListener.addTrigger.contains(p.getUniqueId())) {
                                    TriggerListener.addTrigger.add(p.getUniqueId());
                                    sender.sendMessage(JumpAndRun.getInstance().getConfig().messageSetupStart);
                                } else {
                                    sender.sendMessage("Already in setup mode (addTrigger)");
                                }
                            }

                            return true;
                        }

                        case "removetrigger": {
                            if (!checkPermission(sender, JumpAndRun.getInstance().getConfig().permissionCommandSetup, JumpAndRun.getInstance().getConfig().permissionCommandSetupRemoveTrigger)) {
                                sendMessage(sender, JumpAndRun.getInstance().getConfig().messageNoPermission);
                            } else {
                                if (!TriggerListener.removeTrigger.contains(p.getUniqueId())) {
                                    TriggerListener.removeTrigger.add(p.getUniqueId());
                                    sender.sendMessage(JumpAndRun.getInstance().getConfig().messageSetupStart);
                                } else {
                                    sender.sendMessage("Already in setup mode (removeTrigger)");
                                }
                            }

                            return true;
                        }

                        case "debug": {
                            // Toggles this player's UUID in the Debugger's player set. Each call
                            // flips the state and reports the new one.
                            if (checkPermission(p, JumpAndRun.getInstance().getConfig().permissionCommandDebugMode)) {
                                if (Debugger.isPlayerInDebug(p.getUniqueId())) {
                                    Debugger.removePlayer(p.getUniqueId());
                                    sender.sendMessage("JnR debugging §cdeactivated");
                                    return true;
                                } else {
                                    Debugger.addPlayer(p.getUniqueId());
                                    sender.sendMessage("JnR debugging §aactivated");
                                    return true;
                                }
                            } else {
                                sendMessage(p, JumpAndRun.getInstance().getConfig().messageNoPermission);
                            }

                            return true;
                        }

                        case "version": {
                            sender.sendMessage("§7[§3JnR§7] §fRunning v" + JumpAndRun.getInstance().getPlugin().getDescription().getVersion());
                            return true;
                        }
                    }

                    // The fallback is reached for any unrecognised first argument. Players holding
                    // any setup permission get the full help, and others get a short usage line.
                    if (!checkPermission(sender, JumpAndRun.getInstance().getConfig().permissionCommandSetup, JumpAndRun.getInstance().getConfig().permissionCommandSetupRemoveTrigger, JumpAndRun.getInstance().getConfig().permissionCommandSetupAddTrigger, JumpAndRun.getInstance().getConfig().permissionCommandSetupListTriggers)) {
                        sender.sendMessage("/" + JumpAndRun.getInstance().getConfig().jumpAndRunCommandName + " (stats/top)");
                    } else {
                        printFullHelp(sender);
                    }

                    return true;
                }
                // Not reachable in practice, since a player always matches either the
                // zero-argument branch or the one-or-more branch above.
                return true;
            } else {
                sendMessage(sender, JumpAndRun.getInstance().getConfig().messageConsole);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
        }
        return true;
    }

    /**
     * A configured message set to exactly "none" suppresses output, so server owners can turn off
     * a message. A null message would throw here.
     */
    private void sendMessage(CommandSender sender, String message) {
        if (message.equals("none")) {
            return;
        }

        sender.sendMessage(message);
    }

    /**
     * Grants access if any listed node is held. A node configured as "default" grants it to
     * everyone, whatever comes after it. With no nodes given it returns false.
     */
    private boolean checkPermission(CommandSender sender, String... perms) {
        for (String s : perms) {
            if (s.equals("default")) {
                return true;
            }
            if (sender.hasPermission(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the same " _ "-separated world and coordinate form that stored trigger strings use,
     * so the callers can split both in the same way.
     */
    private String locToString(Location loc) {
        return loc.getWorld().getName() + " _ " + loc.getX() + " _ " + loc.getY() + " _ " + loc.getZ();
    }

    /**
     * The help text is built from the configured command name and lists the stats, top and trigger
     * setup subcommands, but not tp, debug or version.
     */
    private void printFullHelp(CommandSender sender) {
        sender.sendMessage("/" + JumpAndRun.getInstance().getConfig().jumpAndRunCommandName + " §3Help page\n"
                + "§faddTrigger    - §7Register a new trigger\n"
                + "§fremoveTrigger - §7Unregister an existing trigger\n"
                + "§flistTriggers  - §7List all registered triggers\n"
                + "§fstats         - §7Show stats of you or other players\n"
                + "§ftop           - §7Show top 10 players\n");
    }
}
