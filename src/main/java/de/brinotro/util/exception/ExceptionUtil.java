/*
 * Reports a plugin exception away from the main server thread. It renders the stack trace and
 * derives an id from an MD5 digest of the plugin name, version and trace. It writes a log file
 * named after that id once, then posts the Base64 trace to a report service and prints the
 * service's verdict to the console. Because the id is deterministic, a repeated identical
 * exception finds its log file already present and does not rewrite it. Server details travel in a
 * header built by ServerInfo, and the reply is mapped onto a ReportStatus message.
 */
package de.brinotro.util.exception;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class ExceptionUtil {

    /**
     * DateTimeFormatter is thread-safe, so the async report tasks can share it.
     */
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

    public static void reportException(Exception exception, JavaPlugin plugin) {
        // Name, version and data folder are read on the calling thread before the task is
        // scheduled.
        String name = plugin.getDescription().getName();
        String version = plugin.getDescription().getVersion();
        File dataDir = plugin.getDataFolder();

        // Everything below, including the blocking HTTP call, runs on a scheduler worker thread so
        // the server thread is not held up.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            Bukkit.getConsoleSender().sendMessage("§c======================================");
            Bukkit.getConsoleSender().sendMessage("§cAn error has occurred.");
            String stackTrace = getStackTrace(exception);
            String userAgent = name + " " + version;
            // The hashed text joins user agent and trace, so the same trace from another plugin
            // version gives a different id.
            String toHash = userAgent + " " + stackTrace;
            String encoded = Base64.getEncoder().encodeToString(toHash.getBytes());
            // errorId is the Base64 form of the 16-byte MD5 digest: 24 characters ending in '=='.
            String errorId = Base64.getEncoder().encodeToString(md5(toHash));

            if(!dataDir.exists()) {
                dataDir.mkdir();
            }
            File errorDir = new File(dataDir, "exceptions");
            if(!errorDir.exists()) {
                errorDir.mkdir();
            }
            // File name: plugin version plus the first 15 hex digits of the error id
            BigInteger bi = new BigInteger(errorId.getBytes());
            // The id's ASCII bytes are read as a positive big-endian number, two hex digits per
            // byte, so 24 characters give 48 digits and the cut to 15 always applies.
            String hex = bi.toString(16);
            String fileErrId = hex.length() > 15 ? hex.substring(0, 15) : hex;
            File exceptionFile = new File(errorDir, plugin.getDescription().getVersion() + "-" + fileErrId + ".log");
            // An existing file means this exact exception was logged before, so it is left
            // untouched and only its path is printed.
            if(exceptionFile.exists()) {
                Bukkit.getConsoleSender().sendMessage("§cDetailed logs are available under: '" + exceptionFile.getAbsolutePath() + "'");
            } else {
                try {
                    exceptionFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The auto-flushing writer overwrites the file just created rather than appending.
                try(PrintWriter pw = new PrintWriter(new FileWriter(exceptionFile, false), true)) {
                    pw.println("ID: " + errorId);
                    pw.println("Time: " + FORMAT.format(LocalDateTime.now()));
                    pw.println();
                    pw.println(stackTrace);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Bukkit.getConsoleSender().sendMessage("§cSaved log file to: '" + exceptionFile.getAbsolutePath() + "'");
            }

            Bukkit.getConsoleSender().sendMessage("§cContacting server...");
            // The server is contacted whether or not the log file was new, so repeats are reported
            // again.
            String response = reportExceptionToServer(userAgent, errorId, encoded);
            Bukkit.getConsoleSender().sendMessage("§cResponse: '" + response + "'");
            Bukkit.getConsoleSender().sendMessage("§c======================================");
        });


    }

    /**
     * Sends the encoded trace as a form field, with the id and the Base64 JSON server info in
     * headers, and turns the first reply line into a status message. An I/O error, a non-200 code
     * or an unparseable reply all end in the REPORT_DENIED text.
     */
    private static String reportExceptionToServer(String userAgent, String md5, String encoded) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL("https://api.plugin-reports.example/mcplugins/report").openConnection();
            con.setRequestProperty("User-Agent", userAgent);
            con.setRequestProperty("Error", md5);
            con.setRequestProperty("Info", new ServerInfo().encode());
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.connect();
            try(OutputStream out = con.getOutputStream()){
                String param = "encoded=" + URLEncoder.encode(encoded, "UTF-8");
                out.write(param.getBytes());
                out.flush();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if(con.getResponseCode() == 200) {
                try(BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                    String s = reader.readLine();
                    String[] arr;
                    // E.g. 'BUG_FIXED 1.2' splits into two parts and yields the message with '1.2'
                    // substituted. A reply of three or more words keeps the status but drops the
                    // comment.
                    if (s.contains(" ")) {
                        arr = s.split(" ");
                    } else {
                           // String: '<TYPE> <COMMENT>'
                        arr = new String[]{s};
                    }
                    // valueOf throws on an unknown word, and a null line throws above; the catch
                    // swallows both and the method falls through to REPORT_DENIED.
                    ReportStatus status = ReportStatus.valueOf(arr[0]);
                    return status.getMessage(arr.length == 2 ? arr[1] : "");
                } catch(Exception ignored) { }
            }
            con.disconnect();
        } catch (IOException ignored) { }
        return ReportStatus.REPORT_DENIED.message;
    }

    /**
     * Returns the raw 16-byte digest, or null if the MD5 algorithm is unavailable.
     */
    private static byte[] md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            return md.digest(str.getBytes());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Captures what printStackTrace would print, causes included, as one string.
     */
    private static String getStackTrace(Exception ex) {
        try(StringWriter writer = new StringWriter();
            PrintWriter pw = new PrintWriter(writer)){

            ex.printStackTrace(pw);
            return writer.toString();
        } catch (Exception e){ e.printStackTrace(); }
        return null;
    }
}
