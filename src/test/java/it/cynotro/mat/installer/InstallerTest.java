/*
 * Tests the installer against a subversion repository that the class builds once with the svnadmin
 * and svn commands, so both must be on the path. release writes a small distribution whose
 * aspide.jar holds only its version, so a test can tell which release is installed by reading that
 * file back. The SvnManager and LicenceManager singletons and the static fields of
 * InstallationManager are shared by all tests. One test resets the SvnManager instance by
 * reflection so that it starts from a manager that never connected.
 */
package it.cynotro.mat.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.cynotro.mat.installer.svn.SvnManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The installer against a release repository made with Debian's subversion and read by file://:
 * trunk holds release 1.47, tags/1.46 the previous one.
 */
public class InstallerTest {

	/**
	 * A class rule, so repository and install folder last for every test of the class.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static String trunk;

	/**
	 * Fails unless the command exits with status 0; inheritIO shows its output in the test log.
	 */
	static void run(String... command) throws Exception {
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	static File release(String version) throws Exception {
		File dist = tmp.newFolder("dist" + version);
		// First line the version, second line "Release" followed by the version.
		Files.write(new File(dist, "versionInfo.txt").toPath(), (version + "\nRelease " + version + "\n").getBytes());
		new File(dist, "aspide/Licences").mkdirs();
		new File(dist, "aspideAddOn/Licences").mkdirs();
		Files.write(new File(dist, "aspide/aspide.jar").toPath(), version.getBytes());
		Files.write(new File(dist, "aspide/Licences/Main.txt").toPath(), "main licence".getBytes());
		Files.write(new File(dist, "aspideAddOn/Licences/AddOn.txt").toPath(), "add-on licence".getBytes());
		return dist;
	}

	@BeforeClass
	public static void repository() throws Exception {
		File repo = new File(tmp.getRoot(), "repo");
		run("svnadmin", "create", repo.getPath());
		String url = "file://" + repo.getAbsolutePath();
		run("svn", "import", "-q", "-m", "1.47", release("1.47").getPath(), url + "/trunk");
		run("svn", "import", "-q", "-m", "1.46", release("1.46").getPath(), url + "/tags/1.46");
		trunk = url + "/trunk";
		// Installs go to a temporary folder.
		InstallationManager.EXECUTABLE_PATH = tmp.newFolder("install").getAbsolutePath();
	}

	@Test
	public void installsTheLatestReleaseOpensTheGateOnlyWhenEveryLicenceIsAcceptedAndDowngrades() throws Exception {
		SvnManager svn = SvnManager.getInstance();
		svn.setSvnAddress(trunk);
		svn.connect();
		assertTrue(svn.checkLatestReleasePreconditions(true));
		Release latest = svn.getLatestReleaseInfo();
		assertEquals("1.47", latest.getVersion());
		assertEquals(Release.ReleaseStatus.NOT_INSTALLED, latest.getStatus());
		latest.setCanUpdateClosed(true);
		svn.installUpdateRelease(latest);
		assertEquals("1.47", new String(Files.readAllBytes(Utils.getAspideExecutable().toPath())));
		assertTrue(Utils.isAddOnInstalled());

		LicenceManager licences = LicenceManager.getInstance();
		licences.initializeLicenceToAccept();
		List<File> pending = licences.getLicencesToAccept();
		// Both licences, of the main program and of the add-on, are pending after the install.
		assertEquals(2, pending.size());
		licences.acceptLicences(Arrays.asList(new File(Utils.getAspideFolder(), "Licences/Main.txt")));
		assertTrue(licences.isSomeLicenceNotAccepted());
		licences.initializeLicenceToAccept();
		// Initialising again still finds a licence pending while the add-on one is not accepted.
		assertTrue(licences.isSomeLicenceNotAccepted());
		licences.acceptLicences(Arrays.asList(new File(Utils.getAspideAddOnFolder(), "Licences/AddOn.txt")));
		assertFalse(licences.isSomeLicenceNotAccepted());
		licences.initializeLicenceToAccept();
		// Once both are accepted, a fresh initialisation finds none pending.
		assertFalse(licences.isSomeLicenceNotAccepted());

		List<Release> previous = svn.getPreviousReleases();
		assertEquals(1, previous.size());
		assertEquals("1.46", previous.get(0).getVersion());
		// Moves to the tag before installing the older release; the jar read back then shows 1.46
		// in place of 1.47.
		svn.moveToTag("1.46");
		svn.installUpdateRelease(previous.get(0));
		assertEquals("1.46", new String(Files.readAllBytes(Utils.getAspideExecutable().toPath())));
	}

	@Test
	public void listsThePreviousReleasesWithoutAnEarlierConnection() throws Exception {
		// Setting the private static instance to null makes getInstance build a new manager, so
		// previous releases are listed without calling connect.
		Field instance = SvnManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		SvnManager svn = SvnManager.getInstance();
		svn.setSvnAddress(trunk);
		assertEquals("1.46", svn.getPreviousReleases().get(0).getVersion());
	}

	@Test
	public void readsReleasesComparesVersionsAndKeepsTheAddress() throws Exception {
		// A leading "*" marks the release critical, the version is read as "1.48", and the lines
		// after the first form the description.
		Release critical = Utils.buildRelease(new java.io.ByteArrayInputStream("*1.48.0\nfix\n".getBytes()));
		assertEquals("1.48", critical.getVersion());
		assertTrue(critical.isCritical());
		assertEquals("fix\n", critical.getDescription());
		// Versions compare part by part as numbers: 1.9 is below 1.10, a missing part equals 0,
		// and an extra nonzero part makes a version larger.
		assertEquals(-1, Utils.compareVersions("1.47", "1.48"));
		assertEquals(1, Utils.compareVersions("1.47.1", "1.47"));
		assertEquals(0, Utils.compareVersions("1.47", "1.47.0"));
		assertEquals(-1, Utils.compareVersions("1.9", "1.10"));

		Utils.setLastSvnAddress(trunk);
		// Emptying the field first shows that loading restores the address that setLastSvnAddress
		// stored.
		InstallationManager.LAST_SVN_ADDRESS = "";
		Utils.loadLastSvnAddressFromFile();
		assertEquals(trunk, InstallationManager.LAST_SVN_ADDRESS);
	}
}
