package it.cynotro.mat.aspide.closed.external.connector;

import it.cynotro.mat.aspide.closed.exceptions.CannotResetConnectorException;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Generic class that represents an ASP Solver (it extends the Connector class)
 * 
 *
 * @param <TypeModel> Type of the model that the specified ASP Solver can generate
 */
public abstract class AspConnector<TypeModel> extends Connector {
	
	/**
	 * This constructor asks for the system path of the solver, it is used 
	 * to execute the engine and it refers to a file on the file system,
	 * e.g.: if the system is in windows the system path can be something like 
	 * C:\System32\dlv.exe
	 * 
	 * @param solverPath the system path of the solver
	 */
	public AspConnector(String solverPath) {
		// This constructor never checks that the path exists.
		setSystemPath(solverPath);
	}
	
	/**
	 * This constructor asks for the system path of the solver, it is used 
	 * to execute the engine and it refers to a file on the file system, 
	 * e.g.: if the system is in windows the system path can be something like 
	 * C:\System32\dlv.exe
	 * 
	 * @param solverPath
	 *            the system path of the solver
	 * @param refuseIfCannotExecute
	 *            if it is set to true the eventual errors on the constructing
	 *            will be thrown and it is necessary manage it throught an
	 *            external try/catch
	 * @throws FileNotFoundException
	 *             if it is not possible to reach the solver
	 */
	public AspConnector(String solverPath, boolean refuseIfCannotExecute) throws FileNotFoundException {
		// Quotes are removed from the stored path, and the existence check uses the stored path.
		// A null path with the flag set throws NullPointerException from File.
		setSystemPath(solverPath);
		if (refuseIfCannotExecute) {
			File f = new File(getSystemPath());
			if (!f.exists()) {
				throw new FileNotFoundException();
			}
		}
	}
	
	/**
	 * Add a new generated model
	 * 
	 * @param aspModel
	 *            the model
	 */
	public void addGeneratedModel(AspModel<TypeModel> aspModel) {
		// The list starts as null and reset sets it back to null. setGeneratedModels must supply a
		// list first, or this throws NullPointerException.
		getGeneratedModels().add(aspModel);
	}
	
	/**
	 * Getter list of AspModel
	 * 
	 * @return a list of AspModel
	 */
	public List<AspModel<TypeModel>> getGeneratedModels() {
		return generatedModels;
	}
	
	/**
	 * For internal. Setter for list of AspModel
	 * 
	 * @param generatedModels
	 *            the list
	 */
	public void setGeneratedModels(List<AspModel<TypeModel>> generatedModels) {
		this.generatedModels = generatedModels;
	}
	
	/**
	 * List of the generated AspModel
	 */
	private List<AspModel<TypeModel>> generatedModels = null;
	
	/**
	 * super.reset runs first, so a RUNNING connector throws before the models are dropped. The
	 * list is then nulled, not emptied.
	 */
	@Override
	public void reset() throws CannotResetConnectorException {
		super.reset();
		generatedModels = null;
	}
}
