package it.cynotro.mat.aspide.plugin.smartDeviceExport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A project exported for Raspberry (the template of target/application/aspide/exportTemplate with the
 * project's files under aspideProject/) runs through its own invocator, which unpacks it into
 * ~/.aspide/Raspberry and calls the solver stand-in that the template carries as lib/dlRaspberry.
 */
public class RaspberryExportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theExportedProjectRunsThroughTheRaspberryInvocator() throws Exception {
		File exported = tmp.newFile("DLVRaspberryColors.jar");
		try (JarFile template = new JarFile("target/application/aspide/exportTemplate/DLVRaspberryProject.jar");
				JarOutputStream out = new JarOutputStream(new FileOutputStream(exported))) {
			for (Enumeration<JarEntry> e = template.entries(); e.hasMoreElements();) {
				JarEntry entry = e.nextElement();
				out.putNextEntry(entry);
				template.getInputStream(entry).transferTo(out);
			}
			out.putNextEntry(new JarEntry("aspideProject/src/colors.dl"));
			out.write("node(1..3). edge(1,2). edge(2,3).\ncol(X,r) v col(X,g) :- node(X).\n:- edge(X,Y), col(X,C), col(Y,C).\n".getBytes());
		}
		File home = tmp.newFolder("home");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
				"-cp", exported + File.pathSeparator + System.getProperty("java.class.path"),
				"it.cynotro.mat.aspide.plugin.smartDeviceExport.raspberryInvocators.DLVInvocatorRaspberry")
				.redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes());
		assertEquals(output, 0, p.waitFor());
		assertTrue(output, output.contains("col(1, r).\ncol(2, g).\ncol(3, r)."));
		assertTrue(output, output.contains("col(1, g).\ncol(2, r).\ncol(3, g)."));
		assertTrue(new File(home, ".aspide/Raspberry/aspideProject/src/colors.dl").exists());
		assertTrue(Files.isExecutable(new File(home, ".aspide/Raspberry/lib/dlRaspberry").toPath()));
	}
}
