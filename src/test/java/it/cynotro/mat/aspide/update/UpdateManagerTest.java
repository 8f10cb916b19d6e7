/*
 * Builds base/aspide/update.jar from the compiled classes of the update package and writes an
 * update script to base/update/aspide_update.txt. It then runs UpdateManager.main in a child JVM
 * under xvfb-run, with that jar first on the classpath, and polls the file system for the script's
 * effects. Finally it destroys the process tree. The first test also starts the update-site server
 * on a free port and points the updater at it through aspide.update.url and the trust store the
 * server keeps in its site folder. The second places the base in a folder named base[1], whose
 * brackets are escaped in the jar's location.
 */
package it.cynotro.mat.aspide.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * UpdateManager.main as installed (its jar in a folder of the base) runs base/update/aspide_update.txt under
 * Xvfb, fetching the files of ADD lines from the update site stand-in stubs/update-site/server.
 */
public class UpdateManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static void write(File file, String text) throws Exception {
		// Parent folders are created first, so nested paths such as cache/a.tmp can be written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
	}

	@Test
	public void runsTheUpdateScriptWithTheFilesOfTheUpdateSite() throws Exception {
		File base = tmp.newFolder("base");
		File jar = new File(base, "aspide/update.jar");
		jar.getParentFile().mkdirs();
		// The folder the UpdateManager class was loaded from; listFiles below needs it to be a
		// directory, not a jar, or it returns null.
		File classes = new File(UpdateManager.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			for (File c : new File(classes, "it/cynotro/mat/aspide/update").listFiles()) {
				// Every file of the package folder, nested classes included, goes in under the
				// same package path; putNextEntry closes the previous entry.
				out.putNextEntry(new JarEntry("it/cynotro/mat/aspide/update/" + c.getName()));
				out.write(Files.readAllBytes(c.toPath()));
			}
		}
		write(new File(tmp.getRoot(), "site-files/colors.dl"), "node(1..3).\n");
		write(new File(base, "old.txt"), "old");
		write(new File(base, "cache/a.tmp"), "a");
		// Expected effects: extra is created, notes.txt is created in it and then moved to
		// readme.txt, and colors.dl is fetched into extra. MOVE_IF_EXISTS on the absent
		// missing.txt does nothing, old.txt is removed, and cache is emptied but kept.
		write(new File(base, "update/aspide_update.txt"), "CREATE_DIR \"extra\"\nCREATE_EMPTY_FILE \"extra/notes.txt\"\n"
				+ "ADD \"colors.dl\" \"extra/colors.dl\"\nMOVE \"extra/notes.txt\" \"extra/readme.txt\"\n"
				+ "MOVE_IF_EXISTS \"missing.txt\" \"found.txt\"\nREMOVE \"old.txt\"\nREMOVE_DIR_CONTENT \"cache\"\n");

		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		File site = new File(tmp.getRoot(), "site");
		// The server's arguments are the port, the folder for its own files such as the trust
		// store, and the folder whose files it serves.
		Process server = new ProcessBuilder("stubs/update-site/server", "" + port, site.getPath(),
				new File(tmp.getRoot(), "site-files").getPath()).redirectErrorStream(true).start();
		Process updater = null;
		try {
			// readLine blocks until the server prints its first line, which must start with
			// "update site", so the updater starts only once the site is up.
			assertTrue(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().startsWith("update site"));
			// The -a option lets xvfb-run pick a free display number; the trust store and its
			// password changeit come from the server's site folder.
			updater = new ProcessBuilder("xvfb-run", "-a", System.getProperty("java.home") + "/bin/java",
					"-Djavax.net.ssl.trustStore=" + site + "/truststore.p12", "-Djavax.net.ssl.trustStorePassword=changeit",
					"-Daspide.update.url=https://localhost:" + port + "/updates/update_get_file.php",
					"-cp", jar + File.pathSeparator + System.getProperty("java.class.path"), UpdateManager.class.getName())
					.inheritIO().start();
			File added = new File(base, "extra/colors.dl");
			// Waits at most 600 × 100 ms = 60 s, and only on the fetched file; the other checks
			// follow at once with no further wait.
			for (int i = 0; i < 600 && !(added.exists() && added.length() > 0); i++)
				Thread.sleep(100);
			assertEquals("node(1..3).\n", new String(Files.readAllBytes(added.toPath())));
			assertTrue(new File(base, "extra/readme.txt").exists());
			assertFalse(new File(base, "extra/notes.txt").exists());
			assertFalse(new File(base, "found.txt").exists());
			assertFalse(new File(base, "old.txt").exists());
			assertTrue(new File(base, "cache").isDirectory());
			assertEquals(0, new File(base, "cache").list().length);
		} finally {
			if (updater != null) {
				// xvfb-run starts the X server and the JVM as its children, so those are destroyed
				// as well as xvfb-run itself.
				updater.descendants().forEach(ProcessHandle::destroy);
				updater.destroy();
			}
			server.destroy();
		}
	}

	@Test
	public void runsTheUpdateScriptOfABaseWhosePathIsEscapedInItsJarLocation() throws Exception {
		// The brackets in this folder name are what the jar's location has to escape.
		File base = tmp.newFolder("base[1]");
		File jar = new File(base, "aspide/update.jar");
		jar.getParentFile().mkdirs();
		File classes = new File(UpdateManager.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			for (File c : new File(classes, "it/cynotro/mat/aspide/update").listFiles()) {
				out.putNextEntry(new JarEntry("it/cynotro/mat/aspide/update/" + c.getName()));
				out.write(Files.readAllBytes(c.toPath()));
			}
		}
		// A one-line script that needs no update site, so no server or URL is given.
		write(new File(base, "update/aspide_update.txt"), "CREATE_DIR \"extra\"\n");
		Process updater = new ProcessBuilder("xvfb-run", "-a", System.getProperty("java.home") + "/bin/java",
				"-cp", jar + File.pathSeparator + System.getProperty("java.class.path"), UpdateManager.class.getName())
				.inheritIO().start();
		try {
			File extra = new File(base, "extra");
			// Also stops once the updater has exited, so a failed run ends at the assertion rather
			// than after the full 60 s.
			for (int i = 0; i < 600 && !extra.isDirectory() && updater.isAlive(); i++)
				Thread.sleep(100);
			assertTrue(extra.isDirectory());
		} finally {
			updater.descendants().forEach(ProcessHandle::destroy);
			updater.destroy();
		}
	}
}
