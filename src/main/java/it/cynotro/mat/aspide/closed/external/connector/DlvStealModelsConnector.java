/*
 * Adapts a DLVInvocation owned by other code into a connector: executeSystem only subscribes a
 * model handler and a finish handler to it, so models, errors and the final state reach this
 * connector when that invocation runs. Results can be passed through cleanModels, whose entries
 * pair index by index with the cleanModelsPartOfName flags.
 */
package it.cynotro.mat.aspide.closed.external.connector;

import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModel;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModelConcrete;
import it.cynotro.mat.wrapper.DLVError;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.DlvFinishedHandler;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.ModelHandler;
import it.cynotro.mat.wrapper.ModelResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Connector used to set a DlvInvocation own by a particular tool in order to exploit functionalities
 * supported by that tool on the results
 */
public class DlvStealModelsConnector extends DlvConnector {
	
	DLVInvocation invocation = null;
	/**
	 * Kept the same length as cleanModelsPartOfName; entry i of one matches entry i of the other.
	 */
	List<String> cleanModels = new ArrayList<String>();
	List<Boolean> cleanModelsPartOfName = new ArrayList<Boolean>();

	public DlvStealModelsConnector() {
		super(null);
	}
	
	public DlvStealModelsConnector(DLVInvocation invocation) {
		super(null);
		this.invocation = invocation;
	}

	/**
	 * Every entry is paired with false. The given list is kept by reference, so a later
	 * addCleanModels also appends to the caller's list.
	 */
	public void setCleanModels(List<String> cleanModels) {
		this.cleanModels = cleanModels;
		cleanModelsPartOfName.clear();
		for(String s : cleanModels)
			cleanModelsPartOfName.add(false);
	}
	
	public void addCleanModels(String cleanModel, boolean partOfName) {
		this.cleanModels.add(cleanModel);
		this.cleanModelsPartOfName.add(partOfName);
	}

	@Override
	public void executeSystem() throws DLVInvocationException {
		// The no-argument constructor leaves invocation null, so executeSystem then subscribes
		// nothing and this connector's state is never updated.
		if(invocation != null) {
			
			// Create output handler
			ModelHandler modelHandler = new ModelHandler() {
				@Override
				public void handleResult(DLVInvocation obsd, ModelResult res) {
					AspModel<Model> aspModel = new AspModelConcrete<Model>((Model) res);
					// With no clean models each model is stored as is; otherwise it goes to
					// addGeneratedModel together with both parallel lists.
					if(cleanModels.isEmpty())
						addGeneratedModel(aspModel);
					else
						addGeneratedModel(aspModel, cleanModels, cleanModelsPartOfName);
				}
			};
			
			// Create exit handler
			DlvFinishedHandler dlvFinishedHandler = new DlvFinishedHandler() {

				@Override
				public void dlvFinished(DLVInvocation observed, List<DLVError> list) {

					if (getConnectorState() != null) {
						// Scan potential generated errors
						if (list != null) {
							// Every error is recorded here, including no-stable-model errors,
							// since this connector has no ignore flag.
							for (DLVError dlvErr : list)
								getConnectorState().addError(dlvErr.getText());
						}
	
						// Set result state as empty if models list is empty
						if(getGeneratedModels() == null)
							getConnectorState().setEmptyResult(true);
						else if(getGeneratedModels().isEmpty())
							getConnectorState().setEmptyResult(true);
						
						// Accounts also for  problems with p priority
						if (observed.getState() == DLVInvocation.DLVInvocationState.FINISHED) {
							getConnectorState().setState(ConnectorState.FINISHED);
						} else if (observed.getState() == DLVInvocation.DLVInvocationState.KILLED) {
							if (observed.getParseExceptionOnOutput() != null) {
								addExceptionsOfTheSystem(observed.getParseExceptionOnOutput());
							}
							getConnectorState().setState(ConnectorState.KILLED);
						}
					}
				}
			};
	
			invocation.subscribe(modelHandler);
			invocation.subscribe(dlvFinishedHandler);
			
		}
	}

	/**
	 * Left empty, so stopping the run is up to the invocation's owner.
	 */
	@Override
	public void killSystem() {
		
	}

}
