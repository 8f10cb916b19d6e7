/*
 * Tests plugin management against files on disk. Each new PluginManager reads the plugin folders
 * when it is constructed, so a fresh instance is how a test sees the state left by the previous
 * step. The first test checks the built-in packs, builds a local SVN site with an external script,
 * downloads the site's list and one pack through DownloadStatusPanel, and then disables, enables
 * and removes that pack. The other tests write small jars holding only a plugin.xml, to check
 * pack-name validation, duplicate pack names, and how a built-in pack finds its library. All tests
 * share the plugin folder prepared once in executablePath.
 */
package it.cynotro.mat.aspide.closed.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.cynotro.mat.aspide.closed.plugin.PluginManager.PluginState;
import it.cynotro.mat.aspide.lgpl.SvnManagePlugins;
import it.cynotro.mat.aspide.lgpl.gui.DownloadStatusPanel;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.plugin.smartDeviceExport.ProjectExportAndroidPlugin;
import it.cynotro.mat.aspide.plugin.smartDeviceExport.ProjectExportRaspberryPlugin;
import it.cynotro.mat.aspide.closed.plugin.dlvservice.RemoteProjectPlugin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Plugins as the IDE manages them: the built-in packs at start, a pack installed from the plugin
 * site (a local SVN repository made by stubs/plugin-site/make), then disabled, enabled and removed,
 * each step seen by the next start (a new PluginManager).
 */
public class PluginManagerTest {

	/**
	 * One temporary folder is shared by the whole class and removed after the last test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void executablePath() throws Exception {
		// The executable path is set only if it is still null, through reflection on the private
		// static field. The plugin folder is then created so that jars can be written into it.
		if (GuiAbstractManager.getExecutablePath() == null) {
			Field path = GuiAbstractManager.class.getDeclaredField("executablePath");
			path.setAccessible(true);
			path.set(null, new File("target/application/aspide").getAbsolutePath());
		}
		new File(PluginManager.pluginFolderPath).mkdirs();
	}

	/**
	 * Linear search of the stored list by plugin name. It returns null when nothing matches, and
	 * the tests read null as "not installed".
	 */
	static PluginSupport plugin(PluginManager manager, String name) {
		for (PluginSupport support : manager.getStoredPluginList())
			if (name.equals(support.getName()))
				return support;
		return null;
	}

	/**
	 * Version checking is turned off. The latch is released by the finish handler, so the call
	 * blocks until the download ends and fails if that takes more than 60 seconds.
	 */
	static void download(DownloadStatusPanel panel) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		panel.setCheckVersion(false);
		panel.addDownloadFinishedHandler(done::countDown);
		panel.startDownload();
		assertTrue(done.await(60, TimeUnit.SECONDS));
	}

	@Test
	public void loadsTheBuiltInsInstallsAPackFromTheSiteAndDisablesEnablesAndRemovesIt() throws Exception {
		PluginManager start = new PluginManager();
		// Each of the four built-in plugins must report the BUILT_IN state.
		for (String builtIn : new String[] { "DLV-EE", "DLV-EE Solver", "DLV-ME Android", "DLV-ME Raspberry" })
			assertEquals(PluginState.BUILT_IN, plugin(start, builtIn).getState());
		assertTrue(start.getProjectPlugins().stream().anyMatch(p -> p instanceof RemoteProjectPlugin));
		assertTrue(start.getProjectPlugins().stream().anyMatch(p -> p instanceof ProjectExportAndroidPlugin));

		File site = new File(tmp.getRoot(), "site");
		// The site script must exit with 0; inheritIO sends its output to the test's console.
		assertEquals(0, new ProcessBuilder("stubs/plugin-site/make", site.getPath()).inheritIO().start().waitFor());
		// The SVN manager is pointed at the local checkout folder, the file URL of the new site
		// and the list name before any download starts.
		SvnManagePlugins.getInstance().setPaths(PluginManager.pluginSvnFolderPath, "file://" + site.getAbsolutePath(), PluginManager.pluginListName);
		DownloadStatusPanel list = new DownloadStatusPanel(true);
		// The returned stream receives the plugin list text once the download runs, which lets the
		// test check that the pack's SVN path is listed.
		ByteArrayOutputStream listText = list.addRemoteSvnFileReader("file://" + site.getAbsolutePath());
		download(list);
		assertTrue(listText.toString().contains("<svn_uri>plugins/RaspberryExportPack.jar</svn_uri>"));
		File jar = new File(PluginManager.pluginFolderPath, "RaspberryExportPack.jar");
		DownloadStatusPanel install = new DownloadStatusPanel();
		install.addDownloadFile(jar.getName(), "plugins/RaspberryExportPack.jar", jar.getPath(), true);
		download(install);

		PluginManager manager = new PluginManager();
		PluginSupport installed = plugin(manager, "Raspberry Export");
		assertEquals(PluginState.ACTIVE, installed.getState());
		assertEquals("Plugin site stand-in", installed.getAuthor());
		assertTrue(installed.getPluginInstances().get(0) instanceof ProjectExportRaspberryPlugin);
		// Each state change is checked on a new manager, so disabling and enabling must be stored
		// on disk and not only kept in memory.
		manager.disablePlugin(installed);
		manager = new PluginManager();
		assertEquals(PluginState.DISABLED, plugin(manager, "Raspberry Export").getState());
		manager.enablePlugin(plugin(manager, "Raspberry Export"));
		manager = new PluginManager();
		installed = plugin(manager, "Raspberry Export");
		assertEquals(PluginState.ACTIVE, installed.getState());
		// Removal hides the plugin at once in the same manager, keeps it gone after a restart and
		// deletes its jar.
		manager.removePlugin(installed);
		assertNull(plugin(manager, "Raspberry Export"));
		manager = new PluginManager();
		assertNull(plugin(manager, "Raspberry Export"));
		assertFalse(jar.exists());
	}

	/**
	 * Writes a jar into the plugin folder whose only entry, plugin.xml, declares one pack with one
	 * project plugin backed by ProjectExportAndroidPlugin. The try-with-resources closes the jar
	 * before it is returned, so the file is complete when a manager loads it.
	 */
	static File pack(String file, String packName, String pluginName) throws Exception {
		File jar = new File(PluginManager.pluginFolderPath, file);
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry("plugin.xml"));
			out.write(("<pluginpack name=\"" + packName + "\" author=\"a\" version=\"1.0\" sdk_version=\"1.4\"><plugin name=\""
					+ pluginName + "\" type=\"project\" class=\"" + ProjectExportAndroidPlugin.class.getName()
					+ "\" /></pluginpack>").getBytes());
		}
		return jar;
	}

	@Test
	public void aPackWithABadNameOrTheNameOfAnInstalledPackLoadsInError() throws Exception {
		File good = pack("Good.jar", "Good Pack", "Good Plugin");
		File twin = pack("Twin.jar", "Good Pack", "Twin Plugin");
		// Good and Twin declare the same pack name, and Bad's pack name begins with a digit.
		File bad = pack("Bad.jar", "2Bad", "Bad Plugin");
		try {
			PluginManager manager = new PluginManager();
			// Exactly one of the two same-named packs is active, and the other is reported with an
			// "already exists" error.
			assertEquals(1, manager.getStoredPluginList().stream().filter(p -> p.getState() == PluginState.ACTIVE
					&& (p.getName().equals("Good Plugin") || p.getName().equals("Twin Plugin"))).count());
			assertTrue(manager.getLoadPluginPackError().stream().anyMatch(e -> e.endsWith("Good Pack already exists.")));
			// The plugin of the badly named pack still appears in the list, but in the ERROR
			// state, with the pack-name error recorded.
			assertEquals(PluginState.ERROR, plugin(manager, "Bad Plugin").getState());
			assertTrue(manager.getLoadPluginPackError().stream().anyMatch(e -> e.contains("expected a valid pack name")));
		} finally {
			// The jars are deleted in finally, so later managers in other tests do not load them.
			good.delete();
			twin.delete();
			bad.delete();
		}
	}

	@Test
	public void aBuiltInPackFindsItsLibraryInTheBuiltInLibFolder() throws Exception {
		File lib = new File(PluginManager.libsBuiltinFolderPath, "Helper.jar");
		File addOn = new File(PluginManager.pluginBuiltinFolderPath, "AddOn.jar");
		// The built-in library folder is created if it is missing.
		lib.getParentFile().mkdirs();
		try {
			// Helper.jar is an empty jar. The pack only refers to it through its lib jarname, and
			// loading succeeds only if it is looked up in the built-in library folder.
			new JarOutputStream(new FileOutputStream(lib)).close();
			try (JarOutputStream out = new JarOutputStream(new FileOutputStream(addOn))) {
				out.putNextEntry(new JarEntry("plugin.xml"));
				out.write(("<pluginpack name=\"AddOn Pack\" author=\"a\" version=\"1.0\" sdk_version=\"1.4\"><plugin name=\"AddOn Plugin\" type=\"project\" class=\""
						+ ProjectExportAndroidPlugin.class.getName() + "\"><lib jarname=\"Helper.jar\" /></plugin></pluginpack>").getBytes());
			}
			// A pack placed in the built-in plugin folder must load with the BUILT_IN state rather
			// than ERROR.
			assertEquals(PluginState.BUILT_IN, plugin(new PluginManager(), "AddOn Plugin").getState());
		} finally {
			lib.delete();
			addOn.delete();
		}
	}
}
