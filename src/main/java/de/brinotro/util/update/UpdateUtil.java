package de.brinotro.util.update;

import de.brinotro.util.exception.ExceptionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class UpdateUtil {

	/**
	 * Checks if there is a new version online
	 * @param plugin your {@link JavaPlugin} object
	 * @return the version of the newer version if it exists; <b>null</b> if there is none
	 */
	public static String checkForNewVersion(JavaPlugin plugin) {
		try {
			String agent = plugin.getDescription().getName() + " " + plugin.getDescription().getVersion();
			// Both methods call the same endpoint. The Action header chooses between a version
			// check and a download.
			HttpURLConnection con = (HttpURLConnection) (new URL("https://api.plugin-updates.example/mcplugins/update")).openConnection();
			con.setRequestProperty("User-Agent", agent);
			con.addRequestProperty("Action", "CHECK");

			con.connect();

			// Any status other than 200 ends in null, meaning no newer version.
			if(con.getResponseCode()  == 200) {
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
					// Only the first line of the body is taken as the version. An empty body gives
					// null.
					return reader.readLine();
				} catch (Exception e) {
					ExceptionUtil.reportException(e, plugin);
				}
			}

			con.disconnect();
		} catch (Exception ex) {
			ExceptionUtil.reportException(ex, plugin);
		}
		return null;
	}
	
	/**
	 * Attempts to download the new version in the plugin update folder where it will be installed after the server restart
	 * @param plugin your {@link JavaPlugin} object
	 * @param target the {@link File} that points to the file of this plugin
	 * @return true if it could download the update; false if not
	 */
	public static boolean updateVersion(JavaPlugin plugin, File target) {
		try {
			// Files placed in this folder are installed by the server on its next restart.
			File updateFolder = Bukkit.getUpdateFolderFile();
			if(!updateFolder.exists()) {
				updateFolder.mkdir();
			}

			File update = new File(updateFolder, target.getName());
			// If an update file is already waiting, nothing is downloaded and the method returns
			// false.
			if(!update.exists()) {
				String agent = plugin.getDescription().getName() + " " + plugin.getDescription().getVersion();
				HttpURLConnection con = (HttpURLConnection) (new URL("https://api.plugin-updates.example/mcplugins/update")).openConnection();
				con.setRequestProperty("User-Agent", agent);
				con.addRequestProperty("Action", "UPDATE");

				con.connect();

				if(con.getResponseCode()  == 200) {
					update.createNewFile();
					try (InputStream in = con.getInputStream();
							FileOutputStream out = new FileOutputStream(update)) {

						int read = 0;
						long total = 0;
						byte[] bytes = new byte[1024];

						// read returns -1 at end of stream. Partial reads are added to total,
						// which is checked against the announced length.
						while((read = in.read(bytes, 0, bytes.length)) != -1) {
							out.write(bytes, 0, read);
							total += read;
						}

						out.flush();
						// a transfer that ends before the announced length is a broken one
						if(con.getContentLengthLong() != -1 && total != con.getContentLengthLong()) {
							throw new IOException("Update download incomplete: " + total + " of " + con.getContentLengthLong() + " bytes");
						}
						return true;
					} catch (IOException ex) {
						// a broken download is not left behind, or the next start would take it as the update
						update.delete();
						// Rethrown so the outer catch reports it and the method returns false.
						throw ex;
					}
				}

				con.disconnect();
			}

		} catch (Exception ex) {
			ExceptionUtil.reportException(ex, plugin);
		}
		return false;
	}
}
