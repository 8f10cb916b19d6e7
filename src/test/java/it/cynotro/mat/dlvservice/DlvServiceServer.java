/*
 * Starts the solver web application once per test JVM and hands every caller the same service URL.
 * The first call copies src/main/webapp to a temporary folder, appends a workspace line to the
 * copy's server properties and starts Jetty; later calls return the cached URL.
 */
package it.cynotro.mat.dlvservice;

import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the REST solver service once for all tests: a copy of src/main/webapp,
 * with a workspace of its own, in Jetty on a free port.
 */
public class DlvServiceServer {

	private static String url;

	/**
	 * Synchronized so that concurrent first calls start only one server.
	 */
	public static synchronized String url() throws Exception {
		if (url == null) {
			Path webapp = Files.createTempDirectory("dlvservice");
			Path source = Paths.get("src/main/webapp");
			try (Stream<Path> paths = Files.walk(source)) {
				for (Path path : (Iterable<Path>) paths::iterator)
					if (!Files.isDirectory(path))
						Files.copy(path, Files.createDirectories(webapp.resolve(source.relativize(path)).getParent())
								.resolve(path.getFileName()));
			}
			try (FileWriter properties = new FileWriter(webapp.resolve("WEB-INF/config/server.properties").toFile(), true)) {
				properties.write("\nworkspace=" + webapp.resolve("workspace") + "\n");
			}
			// Port 0 lets the system pick a free port, read back from the connector once the
			// server has started.
			Server server = new Server(0);
			WebAppContext context = new WebAppContext(webapp.toString(), "/");
			context.setParentLoaderPriority(true);
			server.setHandler(context);
			server.start();
			url = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/DLVService/Service";
		}
		return url;
	}
}
