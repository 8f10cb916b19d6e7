package it.cynotro.mat.wrapper.util.parseModel;

import it.cynotro.mat.dlv.program.SimpleProgramBuilder;

/**
 * Builder whose product handler is always a ParsedModel, so parsed expressions become model
 * predicates. The cast in setQueryOutput relies on this.
 */
public class ModelProductBuilder extends SimpleProgramBuilder{
	public ModelProductBuilder() {
		super();
		this.productHandler = new ParsedModel() ;
	}
	
	public ModelProductBuilder(boolean dlv2) {
		super();
		this.productHandler = new ParsedModel(dlv2) ;
	}
	
	/**
	 * se passato true allora indica che il modello è il risultato di
	 * una query
	 * @param set se impostare il modello come il frutto di una query
	 */
	public void setQueryOutput(boolean set){
		((ParsedModel)productHandler).setQueryResult(set);
	}
}
