/*
 * Parses a model from a file on the first getModel call and caches it in an AspModelConcrete
 * wrapper, while subclasses supply the parsing through parseFile. When nothing is cached,
 * getLightModel parses the file but does not store the result, so each light call reparses until a
 * model is cached. setModel replaces or clears the cache. equals and hashCode compare both the
 * cached wrapper and the file, and toString delegates to the wrapper once one exists.
 */
package it.cynotro.mat.aspide.closed.external.visual.building.aspSupport;

import java.io.File;

public abstract class AspModelProxy<TypeModel> implements AspModel<TypeModel> {

	File modelFile;
	AspModelConcrete<TypeModel> aspModel = null;

	public AspModelProxy(File modelFile) {
		super();
		this.modelFile = modelFile;
	}

	@Override
	public TypeModel getModel() {
		// A parse failure prints the stack trace and returns null, leaving the cache empty so the
		// next call tries again.
		if (aspModel == null) {
			try {
				TypeModel parsedModel = parseFile();
				aspModel = new AspModelConcrete<TypeModel>(parsedModel);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return aspModel.getModel();
	}

	@Override
	public TypeModel getLightModel() {
		AspModel<TypeModel> lightModel;
		if (aspModel == null) {
			try {				
				TypeModel parsedModel = parseFile();
				lightModel = new AspModelConcrete<TypeModel>(parsedModel);				
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			lightModel = aspModel;
		}		
		return lightModel.getModel();
	}
	
	@Override
	public void setModel(TypeModel model) {
		// A null model clears the cache, so the next getModel call parses the file again.
		if (model != null)
			aspModel = new AspModelConcrete<TypeModel>(model);
		else
			aspModel = null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((aspModel == null) ? 0 : aspModel.hashCode());
		result = prime * result + ((modelFile == null) ? 0 : modelFile.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AspModelProxy other = (AspModelProxy) obj;
		if (aspModel == null) {
			if (other.aspModel != null)
				return false;
		} else if (!aspModel.equals(other.aspModel))
			return false;
		if (modelFile == null) {
			if (other.modelFile != null)
				return false;
		} else if (!modelFile.equals(other.modelFile))
			return false;
		return true;
	}

	@Override
	public String toString() {
		if (aspModel != null)
			return aspModel.toString();
		else
			return super.toString();
	}

	protected abstract TypeModel parseFile() throws Exception;

}
