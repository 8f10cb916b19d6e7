/*
 * Tests RmiClient against the commands facade exported in this JVM. Before the class runs, a
 * process-wide RMISocketFactory sends every client and server socket for port 1090 to a free port
 * instead, and the facade singleton is exported once. Each test then binds that stub as
 * "AspideCommandsFacade" in the registry returned by registry(). The registry, the exported stub
 * and the RmiClient singleton are shared, so the tests must pass in either order.
 */
package it.cynotro.mat.aspide.protege.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.AspideCommandsFacadeImpl;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.AspideCommandsFacade;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.DLVFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.ProjectStructure;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.StorageFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.WorkspaceStructure;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The RMI client reaches the IDE's commands facade on the registry at localhost:1090, bound as the
 * IDE binds it at start, and browses and changes the IDE's workspace through it. In this JVM port
 * 1090 is taken to a free port, so that an IDE or another test elsewhere is not met.
 */
public class RmiClientTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static Remote exported;

	@BeforeClass
	public static void freePortFor1090() throws Exception {
		int free;
		// Opening a server socket on port 0 makes the system pick a free port, which is read and
		// released again.
		try (ServerSocket socket = new ServerSocket(0)) {
			free = socket.getLocalPort();
		}
		// The factory can be set only once per JVM and applies to every RMI socket from then on,
		// including the registry's.
		RMISocketFactory.setSocketFactory(new RMISocketFactory() {
			public Socket createSocket(String host, int port) throws IOException {
				return new Socket(host, port == 1090 ? free : port);
			}

			public ServerSocket createServerSocket(int port) throws IOException {
				return new ServerSocket(port == 1090 ? free : port);
			}
		});
		// Exported on port 0, so the stub points at whatever port the system picks, not at 1090.
		exported = UnicastRemoteObject.exportObject(AspideCommandsFacadeImpl.getInstance(), 0);
	}

	static Registry registry() throws Exception {
		try {
			// ExportException means port 1090, that is the free port, already holds a registry,
			// for example one the other test created; a stub for that registry is returned
			// instead.
			return LocateRegistry.createRegistry(1090);
		} catch (ExportException e) {
			return LocateRegistry.getRegistry(1090);
		}
	}

	@Test
	public void withoutTheFacadeBoundNoClientIsKeptAndTheNextCallFindsIt() throws Exception {
		Field instance = RmiClient.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clears the cached client so that getInstance looks the facade up again.
		instance.set(null, null);
		Registry registry = registry();
		try {
			// The name may be unbound already if this test runs first.
			registry.unbind("AspideCommandsFacade");
		} catch (NotBoundException e) {
		}
		// With nothing bound, getInstance gives null and keeps nothing, since the call after the
		// rebind finds the facade.
		assertNull(RmiClient.getInstance());
		registry.rebind("AspideCommandsFacade", exported);
		assertNotNull(RmiClient.getInstance().getAspideFacade());
	}

	@Test
	public void browsesTheWorkspaceOfTheIdeAndActsOnIt() throws Exception {
		// The IDE workspace is set to the temporary root, holding one project Colors with one
		// file, colors.dl.
		Workspace.getWorkspace().inizializeWorkspace(tmp.getRoot().getPath());
		GuiController.getInstance().addNewProject("Colors");
		GuiController.getInstance().createNewDLVFile(Workspace.getWorkspace().getProject("Colors"), "/colors.dl");
		// as the IDE binds it where it starts (the other test may hold the registry already)
		registry().rebind("AspideCommandsFacade", exported);

		AspideCommandsFacade facade = RmiClient.getInstance().getAspideFacade();
		WorkspaceStructure workspace = facade.getWorkspaceStructure();
		// Exactly one project, the one just created.
		assertEquals(1, workspace.getProjects().length);
		ProjectStructure colors = workspace.getProjects()[0];
		assertEquals("Colors", colors.getName());
		StorageFile file = colors.getStorageFiles()[0];
		assertEquals("colors.dl", file.getName());
		// Two structures taken with no change in between compare equal; after newFile, the new
		// structure must differ.
		assertEquals(workspace, facade.getWorkspaceStructure());

		File more = new File(tmp.getRoot(), "Colors/more.dl");
		// Asks the IDE to create Colors/more.dl, which must then exist on disk.
		facade.newFile(new DLVFile(colors, more.getPath()));
		assertTrue(more.exists());
		WorkspaceStructure changed = facade.getWorkspaceStructure();
		assertNotEquals(workspace, changed);
		// The new file is looked up by its absolute path in the refreshed structure and deleted
		// through the facade.
		facade.delete(changed.getProjects()[0].getStorageFile(more.getAbsolutePath()));
		assertFalse(more.exists());
		// After the delete, the project is back to its single file.
		assertEquals(1, facade.getWorkspaceStructure().getProjects()[0].getStorageFiles().length);
	}
}
