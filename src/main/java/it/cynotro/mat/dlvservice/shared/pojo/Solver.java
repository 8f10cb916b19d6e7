package it.cynotro.mat.dlvservice.shared.pojo;

import it.cynotro.mat.dlvservice.serverManager.ServerManagerInternal;
import it.cynotro.mat.fentaLin.pojoSupport.RestPojoObject;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * A solver by its name and the path of its executable on the server. server.properties gives the
 * path of each solver under its name and the name of the default one under "default_dlv".
 */
public class Solver implements RestPojoObject {

	public enum SolverType {
		DLV, DLV2
	}

	String name;
	String path = "";

	/**
	 * The default solver; its name and path are set on the server.
	 */
	public Solver() {
	}

	public Solver(String name) {
		this(name, "");
	}

	public Solver(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Sets the path of the solver from server.properties (and its name, when it has none, to the
	 * default one). Throws when no executable stands under that name.
	 */
	public static void setSolverPathByName(Solver solver) throws FileNotFoundException {
		if (solver.name == null)
			solver.name = ServerManagerInternal.getInstance().getServerProperties().getProperty("default_dlv");
		String path = ServerManagerInternal.getInstance().getServerProperties().getProperty(solver.name);
		if (path == null || !new File(path).canExecute())
			throw new FileNotFoundException("No solver '" + solver.name + "' on the server");
		solver.path = path;
	}
}
