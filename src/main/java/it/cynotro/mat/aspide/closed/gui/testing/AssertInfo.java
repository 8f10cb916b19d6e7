/*
 * Records, for one assertion checked against answer-set models, which models, predicates and
 * literals passed, failed or are missing, and turns that record into verdicts and user-facing
 * messages. The assertion's name sets a quantifier (every model, at least n, at most n) and a
 * truth polarity; setAssert and reset clear the recorded results before that. Callers record
 * results through the add and remove methods, which never let a later pass overwrite a recorded
 * failure. Candidate failures are staged in their own maps and only become real failures in
 * finalizePassingFailures. isPassedOrFailedModel, isPassedPredicate and isFailedPredicate read the
 * maps from model down to literal, and the getMotivationFor methods walk the same levels to return
 * the first explaining message. The model-keyed and predicate-keyed maps compare keys by identity,
 * so the same object instances must be used when adding and when querying.
 */
package it.cynotro.mat.aspide.closed.gui.testing;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModel;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.apache.commons.collections.map.IdentityMap;

/**
 * One instance holds the state for a single assertion; generateAssertInfos builds one per
 * assertion, in input order.
 */
public class AssertInfo {

	/**
	 * May be null, in which case updateAssert puts every quantifier field back to its default.
	 */
	Assert assertion = null;
	/**
	 * inAll marks assertions over every model; a bound of -1 means that bound is unset, so
	 * assertTrueInAtLeast with 3 gives inAtLeast 3 and leaves inAtMost at -1.
	 */
	boolean inAll = false;
	int inAtLeast = -1;
	int inAtMost = -1;
	/**
	 * Polarity of the assertion: true for the True variants, false for the False variants; isTrue
	 * and isFalse always return opposite values.
	 */
	boolean truth = false;

	/**
	 * A model can pass only while it is not failed: addFailedModel takes it out of the passed
	 * list, and addPassedModel refuses a model that is already failed.
	 */
	List<AspModel> passedModels = new ArrayList<AspModel>();
	List<AspModel> failedModels = new ArrayList<AspModel>();
	/**
	 * The commons-collections IdentityMap is raw, so values are cast back to List<Predicate> on
	 * every read; keys are models compared with ==.
	 */
	IdentityMap passedModelsPredicates = new IdentityMap();
	IdentityMap failedModelsPredicates = new IdentityMap();
	/**
	 * Keyed by predicate instance, each value is a List<Literal> of that predicate's passed or
	 * failed literals.
	 */
	IdentityMap passedPredicatesLiterals = new IdentityMap();
	IdentityMap failedPredicatesLiterals = new IdentityMap();

	/**
	 * Keyed by an integer position; addMissingModel replaces any model already stored at the same
	 * position.
	 */
	HashMap<Integer, MissingModel> missingModels = new HashMap<Integer, MissingModel>();
	// these attributes are necessary to determine the complement of a
	// predicate/literal wrt the missing model
	IdentityMap missingModelsPredicates = new IdentityMap();
	/**
	 * Values are List<MissingLiteral>, keyed by predicate instance.
	 */
	IdentityMap missingPredicatesLiterals = new IdentityMap();

	// These predicates/literals are not to consider as missed in cautious
	// asserts but still should be specified because assertFalse
	IdentityMap notMissingPredicates = new IdentityMap();
	/**
	 * Keyed by predicate instance; addMissingLiteral skips any literal already listed here for
	 * that predicate.
	 */
	IdentityMap notMissingLiterals = new IdentityMap();

	/**
	 * maps that point to entities that are failed or not accordingly to the
	 * choices made by the user in the resolutions of (passing) failing
	 */
	IdentityHashMap<AspModel, List<Predicate>> candidatesFailedPredicates = new IdentityHashMap<AspModel, List<Predicate>>();
	/**
	 * A veto list: once a predicate is in this list for a model, addCandidateFailedPredicate
	 * ignores it for that model until reset clears the map.
	 */
	IdentityHashMap<AspModel, List<Predicate>> notFailedPredicates = new IdentityHashMap<AspModel, List<Predicate>>();
	IdentityHashMap<Predicate, List<Literal>> candidatesFailedLiterals = new IdentityHashMap<Predicate, List<Literal>>();
	IdentityHashMap<Predicate, List<Literal>> notFailedLiterals = new IdentityHashMap<Predicate, List<Literal>>();

	/**
	 * Both flags are only changed through their setters and are set back to false by reset;
	 * nothing else in this class reads them.
	 */
	boolean failedAssert = false;
	boolean tmpFailedAssert = false;
	/**
	 * Read by finalizePassingFailures for assertConstraintInAtMost and set to 0 by reset; this
	 * class never increments it.
	 */
	public int counterPassedModelForAtLeastAtMost = 0;

	/**
	 * Goes through setAssert so that a new instance starts with cleared maps and with quantifiers
	 * derived from the assertion.
	 */
	public AssertInfo(Assert assertion) {
		setAssert(assertion);
	}

	public Assert getAssert() {
		return assertion;
	}

	/**
	 * Only the fields named by the matching branch are assigned, and the rest keep their earlier
	 * values, which is why setAssert clears inAll and both bounds first. For example,
	 * assertBravelyTrue gives inAtLeast 1 and truth true while inAll stays false. A name matching
	 * no branch, such as assertConstraintInAtMost, leaves every field unchanged.
	 */
	public void updateAssert() {
		if (assertion != null) {
			if (assertion.getName().equals("assertTrue")
					|| assertion.getName().equals("assertCautiouslyTrue")) {
				inAll = true;
				truth = true;
			} else if (assertion.getName().equals("assertFalse")
					|| assertion.getName().equals("assertCautiouslyFalse")) {
				inAll = true;
				truth = false;
			} else if (assertion.getName().equals("assertBravelyTrue")) {
				inAtLeast = 1;
				truth = true;
			} else if (assertion.getName().equals("assertBravelyFalse")) {
				inAtLeast = 1;
				truth = false;
			} else if (assertion.getName().equals("assertTrueInAtLeast")) {
				inAtLeast = assertion.getNumberModels();
				truth = true;
			} else if (assertion.getName().equals("assertFalseInAtLeast")) {
				inAtLeast = assertion.getNumberModels();
				truth = false;
			} else if (assertion.getName().equals("assertTrueInAtMost")) {
				inAtMost = assertion.getNumberModels();
				truth = true;
			} else if (assertion.getName().equals("assertFalseInAtMost")) {
				inAtMost = assertion.getNumberModels();
				truth = false;
			} else if (assertion.getName().equals("assertTrueIn")) {
				// Exactly n models: both bounds take the same number, so assertTrueIn with 2 gives
				// inAtLeast 2 and inAtMost 2.
				inAtLeast = assertion.getNumberModels();
				inAtMost = assertion.getNumberModels();
				truth = true;
			} else if (assertion.getName().equals("assertFalseIn")) {
				inAtLeast = assertion.getNumberModels();
				inAtMost = assertion.getNumberModels();
				truth = false;
			}
		} else {
			// With no assertion, every quantifier falls back to its default, so no bound is set
			// and inAll is false.
			inAll = false;
			inAtLeast = -1;
			inAtMost = -1;
			truth = false;
		}
	}

	public IdentityHashMap<AspModel, List<Predicate>> getCandidatesFailedPredicates() {
		return candidatesFailedPredicates;
	}

	/**
	 * Stages a predicate as a possible failure for a model without changing any verdict;
	 * finalizePassingFailures later commits or discards it. Duplicates are ignored.
	 */
	public void addCandidateFailedPredicate(AspModel aspModel,
			Predicate predicate) {
		// Respects the choice recorded by addNotFailedPredicate: a vetoed predicate is never
		// staged again for that model.
		if (notFailedPredicates.containsKey(aspModel)
				&& notFailedPredicates.get(aspModel).contains(predicate))
			return;

		List<Predicate> predicates;
		if (candidatesFailedPredicates.containsKey(aspModel))
			predicates = candidatesFailedPredicates.get(aspModel);
		else {
			predicates = new ArrayList<Predicate>();
			candidatesFailedPredicates.put(aspModel, predicates);
		}

		if (!predicates.contains(predicate))
			predicates.add(predicate);
	}

	public void removeCandidateFailedPredicate(AspModel aspModel,
			Predicate predicate) {
		if (candidatesFailedPredicates.containsKey(aspModel))
			candidatesFailedPredicates.get(aspModel).remove(predicate);
	}

	/**
	 * Records the veto first and then withdraws any candidate already staged, so the predicate is
	 * no longer a candidate whether it was staged before or after this call.
	 */
	public void addNotFailedPredicate(AspModel aspModel, Predicate predicate) {
		List<Predicate> predicates;
		if (notFailedPredicates.containsKey(aspModel))
			predicates = notFailedPredicates.get(aspModel);
		else {
			predicates = new ArrayList<Predicate>();
			notFailedPredicates.put(aspModel, predicates);
		}

		if (!predicates.contains(predicate))
			predicates.add(predicate);

		removeCandidateFailedPredicate(aspModel, predicate);
	}

	public IdentityHashMap<Predicate, List<Literal>> getCandidatesFailedLiterals() {
		return candidatesFailedLiterals;
	}

	/**
	 * The literal counterpart of addCandidateFailedPredicate, keyed by predicate instead of model;
	 * vetoed and duplicate literals are skipped.
	 */
	public void addCandidateFailedLiteral(Predicate predicate, Literal literal) {
		if (notFailedLiterals.containsKey(predicate)
				&& notFailedLiterals.get(predicate).contains(literal))
			return;

		List<Literal> literals;
		if (candidatesFailedLiterals.containsKey(predicate))
			literals = candidatesFailedLiterals.get(predicate);
		else {
			literals = new ArrayList<Literal>();
			candidatesFailedLiterals.put(predicate, literals);
		}

		if (!literals.contains(literal))
			literals.add(literal);
	}

	public void removeCandidateFailedLiteral(Predicate predicate,
			Literal literal) {
		if (candidatesFailedLiterals.containsKey(predicate))
			candidatesFailedLiterals.get(predicate).remove(literal);
	}

	/**
	 * Adds the veto and removes any staged candidate for the same literal, so
	 * finalizePassingFailures will not commit it.
	 */
	public void addNotFailedLiteral(Predicate predicate, Literal literal) {
		List<Literal> literals;
		if (notFailedLiterals.containsKey(predicate))
			literals = notFailedLiterals.get(predicate);
		else {
			literals = new ArrayList<Literal>();
			notFailedLiterals.put(predicate, literals);
		}

		if (!literals.contains(literal))
			literals.add(literal);

		removeCandidateFailedLiteral(predicate, literal);
	}

	/**
	 * The bounds are cleared before updateAssert runs because updateAssert assigns only the fields
	 * of the branch it matches. reset also clears every recorded result for the new assertion.
	 */
	public void setAssert(Assert assertion) {
		this.assertion = assertion;
		inAll = false;
		inAtLeast = -1;
		inAtMost = -1;
		reset();
		updateAssert();
	}

	public boolean isInAll() {
		return inAll;
	}

	public int getInAtLeast() {
		return inAtLeast;
	}

	public int getInAtMost() {
		return inAtMost;
	}

	public boolean isTrue() {
		return truth;
	}

	public boolean isFalse() {
		return !truth;
	}

	/**
	 * Generates a list of AssertInfo from a list of Assert
	 * 
	 * @param assertions
	 * @return
	 */
	public static List<AssertInfo> generateAssertInfos(List<Assert> assertions) {
		// A new AssertInfo per assertion, so no recorded state is shared between them.
		List<AssertInfo> assertInfos = new ArrayList<AssertInfo>();
		for (Assert assertion : assertions)
			assertInfos.add(new AssertInfo(assertion));
		return assertInfos;
	}

	public List<AspModel> getPassedModels() {
		return passedModels;
	}

	public List<AspModel> getFailedModels() {
		return failedModels;
	}

	// not missing predicates
	/**
	 * Returns the list of predicates explicitly specified in the model.
	 * 
	 * @param aspModel
	 * @return
	 */
	public List<Predicate> getNotMissingPredicates(AspModel aspModel) {
		// Returns the stored list when one exists, so callers can change it; otherwise it returns
		// a new empty list that is not stored.
		if (notMissingPredicates.containsKey(aspModel))
			return (List<Predicate>) notMissingPredicates.get(aspModel);
		return new ArrayList<Predicate>();
	}

	/**
	 * Removes any missing predicate with the same name first, so a name is not recorded as both
	 * missing and explicitly given for the model.
	 */
	public void addNotMissingPredicate(AspModel aspModel, Predicate predicate) {
		removeMissingPredicate(aspModel, predicate);
		List<Predicate> predicates;
		if (notMissingPredicates.containsKey(aspModel))
			predicates = (List<Predicate>) notMissingPredicates.get(aspModel);
		else {
			predicates = new ArrayList<Predicate>();
			notMissingPredicates.put(aspModel, predicates);
		}
		if (!predicates.contains(predicate))
			predicates.add(predicate);
	}

	public List<Literal> getNotMissingLiterals(Predicate predicate) {
		if (notMissingLiterals.containsKey(predicate))
			return (List<Literal>) notMissingLiterals.get(predicate);
		return new ArrayList<Literal>();
	}

	public void addNotMissingLiteral(Predicate predicate, Literal literal) {
		// Takes the literal out of the missing list first, for the same reason as
		// addNotMissingPredicate.
		removeMissingLiteral(predicate, literal);
		List<Literal> literals;
		if (notMissingLiterals.containsKey(predicate))
			literals = (List<Literal>) notMissingLiterals.get(predicate);
		else {
			literals = new ArrayList<Literal>();
			notMissingLiterals.put(predicate, literals);
		}
		if (!literals.contains(literal))
			literals.add(literal);
	}

	/**
	 * Never returns null: a model with no entry gets a new empty LinkedList, which is not stored,
	 * so adding to it records nothing.
	 */
	public List<Predicate> getPassedPredicates(AspModel model) {
		List<Predicate> preds = (List<Predicate>) passedModelsPredicates
				.get(model);
		if (preds == null)
			preds = new LinkedList<Predicate>();
		return preds;
	}

	public List<Predicate> getFailedPredicates(AspModel model) {
		List<Predicate> preds = (List<Predicate>) failedModelsPredicates
				.get(model);
		if (preds == null)
			preds = new LinkedList<Predicate>();
		return preds;
	}

	/**
	 * Name lists let the checks below match predicates by name instead of by instance.
	 */
	public List<String> getPassedPredicatesNames(AspModel model) {
		List<String> preds = new ArrayList<String>();
		for (Predicate pred : getPassedPredicates(model)) {
			preds.add(pred.name());
		}
		return preds;
	}

	public List<String> getFailedPredicatesNames(AspModel model) {
		List<String> preds = new ArrayList<String>();
		for (Predicate pred : getFailedPredicates(model)) {
			preds.add(pred.name());
		}
		return preds;
	}

	/**
	 * Goes through getMissingPredicates, so a model with no missing predicates gives an empty
	 * list.
	 */
	public List<String> getMissingPredicatesNames(AspModel model) {
		List<String> preds = new ArrayList<String>();
		for (MissingPredicate pred : getMissingPredicates(model))
			preds.add(pred.name());
		return preds;
	}

	public List<Literal> getPassedLiterals(Predicate predicate) {
		List<Literal> lits = (List<Literal>) passedPredicatesLiterals
				.get(predicate);
		if (lits == null)
			lits = new LinkedList<Literal>();
		return lits;
	}

	public List<Literal> getFailedLiterals(Predicate predicate) {
		List<Literal> lits = (List<Literal>) failedPredicatesLiterals
				.get(predicate);
		if (lits == null)
			lits = new LinkedList<Literal>();
		return lits;
	}

	public IdentityMap getMissingPredicatesLiterals() {
		return missingPredicatesLiterals;
	}

	/**
	 * Does nothing if the model is already failed or already passed, so a model is never listed
	 * twice and a failure is not overwritten.
	 */
	public void addPassedModel(AspModel model) {
		if (!getFailedModels().contains(model)
				&& !getPassedModels().contains(model)) {
			passedModels.add(model);
		}
	}

	public IdentityMap getFailedPredicatesLiterals() {
		return failedPredicatesLiterals;
	}

	public void addFailedModel(AspModel model) {
		// Failure overrides a previous pass, and a model already in the failed list is not added
		// again.
		if (!getFailedModels().contains(model)) {
			removePassedModel(model);
			failedModels.add(model);
		}
	}

	public void removePassedModel(AspModel model) {
		passedModels.remove(model);
	}

	public void removeFailedModel(AspModel model) {
		failedModels.remove(model);
	}

	/**
	 * Does nothing when the predicate has already failed for this model, so a failure is not
	 * overwritten by a pass. When a pass is recorded, any missing predicate with the same name is
	 * dropped.
	 */
	public void addPassedPredicate(AspModel model, Predicate predicate) {
		if (!getFailedPredicates(model).contains(predicate)) {
			List<Predicate> passedPredicates;
			if (passedModelsPredicates.containsKey(model))
				passedPredicates = (List<Predicate>) passedModelsPredicates
						.get(model);
			else {
				passedPredicates = new ArrayList<Predicate>();
				passedModelsPredicates.put(model, passedPredicates);
			}
			if (!passedPredicates.contains(predicate))
				passedPredicates.add(predicate);
			removeMissingPredicate(model, predicate);
		}
	}

	/**
	 * Removes any recorded pass first, so failure wins. The missing entry with the same name is
	 * dropped only the first time the predicate is added.
	 */
	public void addFailedPredicate(AspModel model, Predicate predicate) {
		removePassedPredicate(model, predicate);
		List<Predicate> wrongPredicates;
		if (failedModelsPredicates.containsKey(model))
			wrongPredicates = (List<Predicate>) failedModelsPredicates
					.get(model);
		else {
			wrongPredicates = new ArrayList<Predicate>();
			failedModelsPredicates.put(model, wrongPredicates);
		}
		if (!wrongPredicates.contains(predicate)) {
			wrongPredicates.add(predicate);
			removeMissingPredicate(model, predicate);
		}
	}

	/**
	 * Like addPassedPredicate, a literal already failed for this predicate is not marked as
	 * passed.
	 */
	public void addPassedLiteral(Predicate predicate, Literal literal) {
		if (!getFailedLiterals(predicate).contains(literal)) {
			List<Literal> passedLiterals;
			if (passedPredicatesLiterals.containsKey(predicate))
				passedLiterals = (List<Literal>) passedPredicatesLiterals
						.get(predicate);
			else {
				passedLiterals = new ArrayList<Literal>();
				passedPredicatesLiterals.put(predicate, passedLiterals);
			}
			if (!passedLiterals.contains(literal))
				passedLiterals.add(literal);
		}
	}

	/**
	 * Removes the literal from the passed list before adding it to the failed list, so it is never
	 * in both.
	 */
	public void addFailedLiteral(Predicate predicate, Literal literal) {
		removePassedLiteral(predicate, literal);
		List<Literal> wrongLiterals;
		if (failedPredicatesLiterals.containsKey(predicate))
			wrongLiterals = (List<Literal>) failedPredicatesLiterals
					.get(predicate);
		else {
			wrongLiterals = new ArrayList<Literal>();
			failedPredicatesLiterals.put(predicate, wrongLiterals);
		}
		if (!wrongLiterals.contains(literal))
			wrongLiterals.add(literal);
	}

	/**
	 * The model's key is removed once its list becomes empty, so the key sets that
	 * isPassedOrFailedModel scans hold only entries that still have items.
	 */
	public void removePassedPredicate(AspModel model, Predicate predicate) {
		if (passedModelsPredicates.containsKey(model)) {
			List<Predicate> preds = (List<Predicate>) passedModelsPredicates
					.get(model);
			preds.remove(predicate);
			if (preds.isEmpty())
				passedModelsPredicates.remove(model);
		}
	}

	/**
	 * Same rule as removePassedPredicate: an emptied list removes its model key.
	 */
	public void removeFailedPredicate(AspModel model, Predicate predicate) {
		if (failedModelsPredicates.containsKey(model)) {
			List<Predicate> preds = (List<Predicate>) failedModelsPredicates
					.get(model);
			preds.remove(predicate);
			if (preds.isEmpty())
				failedModelsPredicates.remove(model);
		}
	}

	/**
	 * Removes the predicate key once no passed literals remain.
	 */
	public void removePassedLiteral(Predicate predicate, Literal literal) {
		if (passedPredicatesLiterals.containsKey(predicate)) {
			List<Literal> lits = (List<Literal>) passedPredicatesLiterals
					.get(predicate);
			lits.remove(literal);
			if (lits.isEmpty())
				passedPredicatesLiterals.remove(predicate);
		}
	}

	/**
	 * Removes the predicate key once no failed literals remain.
	 */
	public void removeFailedLiteral(Predicate predicate, Literal literal) {
		if (failedPredicatesLiterals.containsKey(predicate)) {
			List<Literal> lits = (List<Literal>) failedPredicatesLiterals
					.get(predicate);
			lits.remove(literal);
			if (lits.isEmpty())
				failedPredicatesLiterals.remove(predicate);
		}
	}

	public boolean isFailedAssert() {
		return failedAssert;
	}

	public void setFailedAssert(boolean failedAssert) {
		this.failedAssert = failedAssert;
	}

	public void setTmpFailedAssert(boolean failedAssert) {
		this.tmpFailedAssert = failedAssert;
	}

	public boolean isTmpFailedAssert() {
		return tmpFailedAssert;
	}

	/**
	 * Matches by name, not instance, against the passed, failed and not-missing predicates of the
	 * model, and each loop stops at the first hit. If a passed predicate named p exists, adding a
	 * missing p does nothing.
	 */
	public void addMissingPredicate(AspModel aspModel,
			MissingPredicate predicate) {
		boolean found = false;
		for (Iterator<Predicate> iterator = getPassedPredicates(aspModel)
				.iterator(); iterator.hasNext() && !found;) {
			Predicate pred = iterator.next();
			if (pred.name().equals(predicate.name()))
				found = true;
		}
		for (Iterator<Predicate> iterator = getFailedPredicates(aspModel)
				.iterator(); iterator.hasNext() && !found;) {
			Predicate pred = iterator.next();
			if (pred.name().equals(predicate.name()))
				found = true;
		}
		for (Iterator<Predicate> iterator = getNotMissingPredicates(aspModel)
				.iterator(); iterator.hasNext() && !found;) {
			Predicate pred = iterator.next();
			if (pred.name().equals(predicate.name()))
				found = true;
		}
		if (!found) {
			List<MissingPredicate> missingPreds = (List<MissingPredicate>) missingModelsPredicates
					.get(aspModel);
			if (missingPreds == null) {
				missingPreds = new ArrayList<AssertInfo.MissingPredicate>();
				missingModelsPredicates.put(aspModel, missingPreds);
			}
			// Keeps names unique in the model's missing list, so each name appears at most once.
			if (!containsMissingPredicate(aspModel, predicate.name())) {
				missingPreds.add(predicate);
				predicate = null;
			}
		}
	}

	/**
	 * Stops after the first name match, which is enough because addMissingPredicate stores each
	 * name only once. The model's list stays in the map even after it is emptied.
	 */
	public void removeMissingPredicate(AspModel aspModel, Predicate predicate) {
		if (missingModelsPredicates.containsKey(aspModel)) {
			List<MissingPredicate> missingPreds = (List<MissingPredicate>) missingModelsPredicates
					.get(aspModel);
			boolean found = false;
			for (Iterator<MissingPredicate> iterator = missingPreds.iterator(); iterator
					.hasNext() && !found;) {
				MissingPredicate pred = iterator.next();
				if (pred.name().equals(predicate.name())) {
					iterator.remove();
					found = true;
				}
			}
		}
	}

	/**
	 * List.remove finds the element through equals, so the literal is removed when it compares
	 * equal to a stored missing literal.
	 */
	public void removeMissingLiteral(Predicate predicate, Literal literal) {
		if (missingPredicatesLiterals.containsKey(predicate)) {
			List<MissingLiteral> missingLits = (List<MissingLiteral>) missingPredicatesLiterals
					.get(predicate);
			missingLits.remove(literal);
		}
	}

	public boolean containsMissingPredicate(AspModel aspModel,
			String predicateName) {
		if (getMissingPredicate(aspModel, predicateName) != null) {
			return true;
		}
		return false;
	}

	/**
	 * A linear scan by name; returns null when the model has no list or no entry with that name.
	 */
	public MissingPredicate getMissingPredicate(AspModel aspModel,
			String predicateName) {
		if (missingModelsPredicates.containsKey(aspModel)) {
			List<MissingPredicate> missingPreds = (List<MissingPredicate>) missingModelsPredicates
					.get(aspModel);
			for (Iterator<MissingPredicate> iterator = missingPreds.iterator(); iterator
					.hasNext();) {
				MissingPredicate pred = iterator.next();
				if (pred.name().equals(predicateName))
					return pred;
			}
		}
		return null;
	}

	/**
	 * The stored list when present, otherwise a new empty list that is not stored.
	 */
	public List<MissingPredicate> getMissingPredicates(AspModel aspModel) {
		if (missingModelsPredicates.containsKey(aspModel))
			return (List<MissingPredicate>) missingModelsPredicates.get(aspModel);
		return new ArrayList<AssertInfo.MissingPredicate>();
	}

	public IdentityMap getMissingModelsPredicates() {
		return missingModelsPredicates;
	}

	/**
	 * Keyed by position id, so a second model at the same position replaces the first.
	 */
	public void addMissingModel(int positionId, MissingModel missingModel) {
		missingModels.put(positionId, missingModel);
	}

	public HashMap<Integer, MissingModel> getMissingModels() {
		return missingModels;
	}

	/**
	 * Skipped when the literal is already in the not-missing list for the predicate; the equals
	 * check keeps the missing list free of duplicates.
	 */
	public void addMissingLiteral(Predicate predicate, MissingLiteral literal) {
		if (!getNotMissingLiterals(predicate).contains(literal)) {
			List<MissingLiteral> missingLits = (List<MissingLiteral>) missingPredicatesLiterals
					.get(predicate);
			if (missingLits == null) {
				missingLits = new ArrayList<AssertInfo.MissingLiteral>();
				missingPredicatesLiterals.put(predicate, missingLits);
			}
			if (!missingLits.contains(literal))
				missingLits.add(literal);
		}
	}

	public List<MissingLiteral> getMissingLiterals(Predicate predicate) {
		if (missingPredicatesLiterals.containsKey(predicate))
			return (List<MissingLiteral>) missingPredicatesLiterals
					.get(predicate);
		return new ArrayList<AssertInfo.MissingLiteral>();
	}

	/**
	 * Returns the inconsistency motivation for the model in a textual form.
	 * Returns <code>null</code> if a supporting violation for the model was not
	 * identified. If the assertion is of weak constraint type, a model that is
	 * not a best model is reported as a violation.
	 * 
	 * @param model
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public String getMotivationForModel(AspModel<Model> model) {
		// Checks in a fixed order and returns the first message found. A missing model comes
		// first, then a non-best model under a weak-constraint assertion, then a model that failed
		// as a whole, then each predicate of the model, then its missing predicates. If nothing
		// applies it returns null.
		if (model instanceof MissingModel)
			return "Expected model";
		if (getAssert().isWeakConstraintType() && !model.getModel().isBest())
			return "The current model is not a best model";

		if (getFailedModels().contains(model))
			return "Unexpected model";

		// otherwise check for each predicate
		model.getModel().beforeFirst();
		while (model.getModel().hasMorePredicates()) {
			Predicate predicate = model.getModel().nextPredicate();
			String mess = getMotivationForPredicate(model, predicate);
			if (mess != null)
				return mess;
		}

		// Missing predicates are not among the model's own predicates, so they are checked in a
		// separate loop.
		for (MissingPredicate misPred : getMissingPredicates(model)) {
			String mess = getMotivationForPredicate(model, misPred);
			if (mess != null)
				return mess;
		}
		return null;
	}

	public boolean containsMissingPredicates() {
		return !missingModelsPredicates.isEmpty();
	}

	/**
	 * Returns the inconsistency motivation for the predicate in a textual form.
	 * Returns <code>null</code> if a supporting violation for the predicate was
	 * not identified.
	 * 
	 * @param model
	 * @param predicate
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public String getMotivationForPredicate(AspModel<Model> model, Predicate predicate) {
		// A missing predicate explains a failure only once it is marked failed. A predicate whose
		// name failed at predicate level gives a message based on polarity. Any other predicate is
		// explained through its literals.
		if (predicate instanceof MissingPredicate) {
			if (((MissingPredicate) predicate).isFailed())
				return "Expected predicate '" + predicate.name() + "' or some literals of the predicate.";
		} else if (getFailedPredicatesNames(model).contains(predicate.name())) {
			// For a true assertion, the message depends on whether a predicate with this name is
			// found in the model: if it is found, it was unexpected; if not, it was expected.
			if (isTrue()) {
				// the predicate occurs in the model
				if (model.getModel().getPredicate(predicate.name(), -1) != null)
					return "Unexpected predicate '" + predicate.name()+ "' or some literals of the predicate.";
				else
					return "Expected predicate '" + predicate.name()+ "' or some literals of the predicate.";
			} else if (isFalse())
				return "Unexpected predicate '" + predicate.name()
						+ "' or some literals of the predicate.";
		} else {
			// otherwise check for each literal of the predicate
			predicate.beforeFirst();
			while (predicate.hasMoreLiterals()) {
				Literal lit = predicate.nextLiteral();
				String mess = getMotivationForLiteral(model, predicate, lit);
				if (mess != null)
					return mess;
			}

			for (MissingLiteral misLit : getMissingLiterals(predicate)) {
				String mess = getMotivationForLiteral(model, predicate, misLit);
				if (mess != null)
					return mess;
			}
		}
		return null;
	}

	/**
	 * Returns the inconsistency motivation for the literal in a textual form.
	 * Returns <code>null</code> if a supporting violation for the literal was
	 * not identified.
	 * 
	 * @param model
	 * @param predicate
	 * @param literal
	 * @return
	 */
	public String getMotivationForLiteral(AspModel<Model> model, Predicate predicate,
			Literal literal) {
		// if a violation for that literal was already identified then report it
		boolean found = false;
		// Returns on the first failed literal that equals the given one. Because isTrue and
		// isFalse are opposites, exactly one of the two messages is returned.
		for (Literal failedLit : getFailedLiterals(predicate)) {
			found = literal.equals(failedLit);
			if (found) {
				if (isTrue())
					return "Expected literal '" + literal.toString() + "'.";
				else if (isFalse())
					return "Unexpected literal '" + literal.toString() + "'.";
			}
		}

		// Only missing literals marked failed produce a message; passed or undecided ones do not.
		for (MissingLiteral lit : getMissingLiterals(predicate)) {
			if (lit.isFailed && lit.equals(literal))
				return "Expected literal '" + lit.toString() + "'.";
		}
		return null;
	}

	/**
	 * Returns true if the specified model has been evaluated for passing or
	 * failing the assertion. Choose the kind of evaluation by the boolean
	 * parameter, true for failing false for passing.
	 * 
	 * @param aspModel
	 * @param checkFailure
	 * @return
	 */
	public boolean isPassedOrFailedModel(AspModel aspModel, boolean checkFailure) {
		// is model passed or failed?
		boolean passed = false;
		// Runs a cascade that stops at the first level that decides. A missing model is always
		// failed; then come a failed model, failed predicates, and missing predicates (a failed
		// one outranks passed ones). After that come a passed model and passed predicates, and
		// finally the literal maps.
		boolean failed = false;
		if (aspModel instanceof MissingModel)
			failed = true;
		else if (getFailedModels().contains(aspModel))
			failed = true;
		else {
			List<Predicate> failedPreds = getFailedPredicates(aspModel);
			if (!failedPreds.isEmpty())
				failed = true;
			else {
				List<MissingPredicate> missingPreds = getMissingPredicates(aspModel);
				// The loop stops at the first failed missing predicate. For example, with one
				// passed and one failed missing predicate, failed is true and passed stays false.
				if (!missingPreds.isEmpty()) {
					boolean foundFailed = false;
					boolean foundPassed = false;
					for (Iterator<MissingPredicate> iterator = missingPreds.iterator(); iterator
							.hasNext() && !foundFailed;) {
						MissingPredicate missingPredicate = iterator.next();
						if (missingPredicate.isFailed())
							foundFailed = true;
						else if (missingPredicate.isPassed())
							foundPassed = true;
					}
					if (foundFailed)
						failed = true;
					else if (foundPassed)
						passed = true;
				} else {
					if (getPassedModels().contains(aspModel))
						passed = true;
					else {
						if (!getPassedPredicates(aspModel).isEmpty())
							passed = true;
						else {
							// else check for each literal of the predicate!
							for (Predicate pred : (Set<Predicate>) passedPredicatesLiterals
									.keySet())
								if (pred.getModel() == aspModel.getModel()) {
									// Only predicates whose model is the same object as this
									// model's are checked. Within one scan, different predicates
									// can set both passed and failed, and the checkFailure
									// argument then decides which one is reported.
									if (isPassedPredicate(aspModel, pred)) {
										passed = true;
									} else if (isFailedPredicate(aspModel, pred)) {
										failed = true;
									}
								}
							// The failed-literal map is scanned only when the passed-literal map
							// decided nothing; the missing-literal map below follows the same
							// rule.
							if (!passed && !failed) {
								for (Predicate pred : (Set<Predicate>) failedPredicatesLiterals
										.keySet())
									if (pred.getModel() == aspModel.getModel()) {
										if (isPassedPredicate(aspModel, pred)) {
											passed = true;
										} else if (isFailedPredicate(aspModel, pred)) {
											failed = true;
										}
									}
							}
							if (!passed && !failed) {
								for (Predicate pred : (Set<Predicate>) missingPredicatesLiterals
										.keySet())
									if (pred.getModel() == aspModel.getModel()) {
										if (isPassedPredicate(aspModel, pred)) {
											passed = true;
										} else if (isFailedPredicate(aspModel, pred)) {
											failed = true;
										}
									}
							}
						}
					}

				}
			}
		}

		// The same evaluation answers both questions, so a model can be reported as neither passed
		// nor failed.
		if (checkFailure && failed)
			return true;
		else if (!checkFailure && passed)
			return true;

		return false;
	}

	/**
	 * Assumes that failedPredicates contains only predicates actually failed.
	 * Assumes that 'predicate' is a predicate of aspModel's model
	 * 
	 * @param aspModel
	 * @param predicate
	 * @return
	 */
	public boolean isPassedPredicate(AspModel aspModel, Predicate predicate) {
		// Decides in order: a missing predicate's own flag, a passed name, a failed name, any
		// failed literal, the missing literals (a failed one outranks passed ones), and finally
		// any passed literal. Anything else is false, so false can also mean undecided.
		if (predicate instanceof MissingPredicate) {
			if (((MissingPredicate) predicate).isFailed()) {
			} else if (((MissingPredicate) predicate).isPassed())
				return true;
		} else {
			if (getPassedPredicatesNames(aspModel).contains(predicate.name()))
				return true;
			else if (getFailedPredicatesNames(aspModel).contains(
					predicate.name()))
				return false;
			else {
				List<Literal> failedLits = getFailedLiterals(predicate);
				if (!failedLits.isEmpty())
					return false;
				else {
					List<MissingLiteral> missingLits = getMissingLiterals(predicate);
					if (!missingLits.isEmpty()) {
						boolean foundFailed = false;
						boolean foundPassed = false;
						for (ListIterator<MissingLiteral> iterator = missingLits.listIterator(); iterator
								.hasNext() && !foundFailed;) {
							MissingLiteral missingLiteral = iterator.next();
							if (missingLiteral.isFailed())
								foundFailed = true;
							else if (missingLiteral.isPassed())
								foundPassed = true;
						}
						if (foundFailed)
							return false;
						if (foundPassed)
							return true;
					} else {
						List<Literal> passedLits = getPassedLiterals(predicate);
						if (!passedLits.isEmpty())
							return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Assumes that failedPredicates contains only predicates actually failed.
	 * Assumes that 'predicate' is a predicate of aspModel's model
	 * 
	 * @param aspModel
	 * @param predicate
	 * @return
	 */
	public boolean isFailedPredicate(AspModel aspModel, Predicate predicate) {
		// Mirrors isPassedPredicate with the two outcomes swapped; an undecided predicate also
		// gives false here, so a false result does not mean the predicate passed.
		if (predicate instanceof MissingPredicate) {
			if (((MissingPredicate) predicate).isFailed())
				return true;
			else if (((MissingPredicate) predicate).isPassed()) {
			}
		} else {
			if (getPassedPredicatesNames(aspModel).contains(predicate.name()))
				return false;
			else if (getFailedPredicatesNames(aspModel)
					.contains(predicate.name()))
				return true;
			else {
				List<Literal> failedLits = getFailedLiterals(predicate);
				if (!failedLits.isEmpty())
					return true;
				else {
					List<MissingLiteral> missingLits = getMissingLiterals(predicate);
					if (!missingLits.isEmpty()) {
						boolean foundFailed = false;
						boolean foundPassed = false;
						for (Iterator<MissingLiteral> iterator = missingLits.iterator(); iterator
								.hasNext() && !foundFailed;) {
							MissingLiteral missingLiteral = iterator.next();
							if (missingLiteral.isFailed())
								foundFailed = true;
							else if (missingLiteral.isFailed())
								foundPassed = true;
						}
						if (foundFailed)
							return true;
						if (foundPassed)
							return false;
					} else {
						List<Literal> passedLits = getPassedLiterals(predicate);
						if (!passedLits.isEmpty())
							return false;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Commits the staged candidates as real failures. For assertConstraintInAtMost with a number
	 * of models n, when the passed-model counter is at most n the candidates are dropped: with n =
	 * 2 and a count of 2, nothing fails.
	 */
	public void finalizePassingFailures() {
		boolean canFail = true;
		// Se hai un vincolo in AtMost, ma le stable models buone non superano
		// il valore inserito, allora non fallisce!
		if (getAssert().getName().equals("assertConstraintInAtMost")
				&& counterPassedModelForAtLeastAtMost <= getAssert()
						.getNumberModels())
			canFail = false;

		// predicates
		if (!candidatesFailedPredicates.isEmpty() && canFail) {
			for (AspModel aspModel : candidatesFailedPredicates.keySet()) {
				for (Predicate pred : candidatesFailedPredicates.get(aspModel)) {
					// A missing predicate is marked failed together with all of its missing
					// literals; an ordinary predicate goes through addFailedPredicate, which also
					// removes any recorded pass.
					if (pred instanceof MissingPredicate) {
						((MissingPredicate) pred).setFailed();
						if (getMissingPredicatesLiterals().containsKey(pred)) {
							for (MissingLiteral l : getMissingLiterals(pred))
								l.setFailed();
						}
					} else
						addFailedPredicate(aspModel, pred);
				}
			}
		}
		// Cleared whether or not the candidates were committed, so each round of staging starts
		// empty.
		candidatesFailedPredicates.clear();

		// literals
		if (!candidatesFailedLiterals.isEmpty() && canFail) {
			for (Predicate predicate : candidatesFailedLiterals.keySet()) {
				for (Literal lit : candidatesFailedLiterals.get(predicate)) {
					// A missing literal only changes its own flag; an ordinary literal goes
					// through addFailedLiteral, which removes any recorded pass.
					if (lit instanceof MissingLiteral)
						((MissingLiteral) lit).setFailed();
					else
						addFailedLiteral(predicate, lit);
				}
			}
		}
		candidatesFailedLiterals.clear();
	}

	/**
	 * Clears every result map, candidate map, veto list and both flags, and sets the counter to 0.
	 * The passed and failed model lists are left as they are.
	 */
	public void reset() {
		if (assertion != null)
			updateAssert();
		missingModels.clear();
		missingModelsPredicates.clear();
		missingPredicatesLiterals.clear();
		failedModelsPredicates.clear();
		passedModelsPredicates.clear();
		passedPredicatesLiterals.clear();
		failedPredicatesLiterals.clear();
		counterPassedModelForAtLeastAtMost = 0;
		notMissingPredicates.clear();
		notMissingLiterals.clear();
		candidatesFailedPredicates.clear();
		notFailedPredicates.clear();
		candidatesFailedLiterals.clear();
		notFailedLiterals.clear();
		setFailedAssert(false);
		setTmpFailedAssert(false);
	}

	/**
	 * Two flags encode three states: undecided (noInfo is true), passed and failed. A new instance
	 * is undecided, and either setter moves it out of that state.
	 */
	public static class MissingLiteral extends it.cynotro.mat.dlv.program.Literal {

		boolean isFailed = false;
		boolean noInfo = true; // true if none between isFailed or isPassed is
								// true

		public MissingLiteral(Atom atom) {
			super(atom);
		}

		/**
		 * True only after setFailed has been called and no later setPassed.
		 */
		public boolean isFailed() {
			if (!isFailed || noInfo)
				return false;
			return true;
		}

		public boolean isPassed() {
			if (isFailed || noInfo)
				return false;
			return true;
		}

		public void setPassed() {
			noInfo = false;
			isFailed = false;
		}

		public void setFailed() {
			noInfo = false;
			isFailed = true;
		}

		/**
		 * After super.equals holds, any Literal is accepted and compared by atom, so a missing
		 * literal can equal a plain literal with the same atom; getMotivationForLiteral and
		 * List.remove both depend on that.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (!super.equals(obj))
				return false;
			if ((getClass() != obj.getClass())
					&& !(obj instanceof it.cynotro.mat.dlv.program.Literal))
				return false;
			it.cynotro.mat.dlv.program.Literal other = (it.cynotro.mat.dlv.program.Literal) obj;
			if (getAtom() == null) {
				if (other.getAtom() != null)
					return false;
			} else if (!getAtom().equals(other.getAtom()))
				return false;
			return true;
		}
	}

	/**
	 * Predicate of a missing model
	 */
	public static class MissingPredicate extends Predicate {

		/**
		 * The same three-state scheme as MissingLiteral: undecided until setFailed or setPassed is
		 * called.
		 */
		boolean isFailed = false;
		boolean noInfo = true; // true if none between isFailed or isPassed is
								// true

		public MissingPredicate(String name, int arity) {
			super(name, arity, false);
		}

		/**
		 * Returns false while undecided, so callers must check isPassed as well to tell undecided
		 * from passed.
		 */
		public boolean isFailed() {
			if (!isFailed || noInfo)
				return false;
			return true;
		}

		public boolean isPassed() {
			if (isFailed || noInfo)
				return false;
			return true;
		}

		public void setFailed() {
			noInfo = false;
			isFailed = true;
		}

		public void setPassed() {
			noInfo = false;
			isFailed = false;
		}
	}

	/**
	 * Representation of a missing model
	 */
	@SuppressWarnings("rawtypes")
	public static class MissingModel implements AspModel {
		/**
		 * The checks in AssertInfo detect this type with instanceof and treat it as failed and
		 * expected, whatever it returns.
		 */
		@Override
		public Object getModel() {
			return "";
		}

		@Override
		public Object getLightModel() {
			return "";
		}

		/**
		 * Ignores its argument; the instance stores nothing.
		 */
		@Override
		public void setModel(Object model) {
		}
	}

}
