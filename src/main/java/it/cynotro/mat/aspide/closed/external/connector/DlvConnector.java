/*
 * Base for solver connectors whose answers are wrapper Models; it adds a way to drop chosen
 * predicates from a model before the model is published through the inherited addGeneratedModel.
 */
package it.cynotro.mat.aspide.closed.external.connector;

import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModel;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.Predicate;

import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.List;

public abstract class DlvConnector extends AspConnector<Model> {

	public DlvConnector(String solverPath) {
		super(solverPath);
	}

	public DlvConnector(String solverPath, boolean refuseIfCannotExecute) throws FileNotFoundException {
		super(solverPath, refuseIfCannotExecute);
	}

	/**
	 * This method clean the list of predicates which are in the model
	 *
	 * @param aspModel
	 * @param cleanPredicates
	 * @param cleanPartOfName
	 */
	public void addGeneratedModel(AspModel<Model> aspModel, List<String> cleanPredicates, List<Boolean> cleanPartOfName) {
		Model filteredModel = new Model();

		Model oldModel = aspModel.getLightModel();

		// The best flag and per-level costs are copied only for a best model; otherwise the
		// filtered model keeps a new Model's defaults.
		if (oldModel.isBest()) {
			filteredModel.setBest(oldModel.isBest());
			for (int level : oldModel.getLevels()) {
				filteredModel.setCost(level, oldModel.getCost(level));
			}
		}

		oldModel.beforeFirst();
		while (oldModel.hasMorePredicates()) {
			Predicate pred = oldModel.nextPredicate();
			boolean excluded = false;
			int counter = 0;
			// cleanPartOfName is read at the same index as cleanPredicates, so it needs at least
			// as many entries; true means substring match and false means exact match. With [aux,
			// p] and [true, false], aux_1 and p are dropped but pq is kept.
			for (Iterator<String> it = cleanPredicates.iterator(); it.hasNext()
					&& !excluded; counter++) {
				String cleanPred = it.next();
				if (cleanPartOfName.get(counter)) {
					if (pred.name().contains(cleanPred))
						excluded = true;
				} else {
					if (pred.name().equals(cleanPred))
						excluded = true;
				}
			}
			if (!excluded)
				filteredModel.addPredicate(pred);
		}
		// The filtered model replaces the original inside the same AspModel before it is
		// published.
		aspModel.setModel(filteredModel);
		addGeneratedModel(aspModel);
	}
}
