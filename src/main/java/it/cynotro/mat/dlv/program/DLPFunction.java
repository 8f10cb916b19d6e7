package it.cynotro.mat.dlv.program;

import it.cynotro.mat.wrapper.exception.BadDLPFunctionCompositionException;
import it.cynotro.mat.wrapper.exception.BadInputAtomInDLPFunctionException;
import it.cynotro.mat.wrapper.exception.NotMutuallyIndependentDLPFunctionsException;
import it.cynotro.mat.wrapper.util.dependencygraph.DependencyGraph;
import it.cynotro.mat.wrapper.util.dependencygraph.StronglyConnectedComponentGraph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A program whose atoms are split into input, output and hidden signatures. The add methods keep
 * every atom in exactly one of the three sets.
 */
public class DLPFunction {

	IndexedProgram program;

	Set<Atom> inputSignature;

	Set<Atom> outputSignature;

	Set<Atom> hiddenSignature;

	boolean isPredicateInput = false;

	public boolean isPredicateInput() {
		return isPredicateInput;
	}

	public DLPFunction(Program program) {
		setProgram(program);
	}

	/**
	 * Gets the program.
	 * 
	 * @return the program
	 */
	public IndexedProgram getProgram() {
		return program;
	}

	/**
	 * Sets the program. All the atoms of the program are initially put in the
	 * output signature.
	 * 
	 * @param program
	 *            the new program
	 */
	public void setProgram(Program program) {
		// An IndexedProgram is kept as is and shared with the caller. Any other Program is wrapped
		// in a new IndexedProgram.
		if (program instanceof IndexedProgram) {
			this.program = (IndexedProgram) program;
		} else {
			this.program = new IndexedProgram(program);
		}
		// Replacing the program discards all earlier input and hidden assignments.
		inputSignature = new HashSet<>();
		outputSignature = new HashSet<>();
		hiddenSignature = new HashSet<>();
		// In predicate mode the signatures hold name-only NormalAtoms. Every add method normalizes
		// the same way, so set lookups match.
		if (isPredicateInput) {
			for (String predicateSymbol : this.program.getPredicateSymbols()) {
				addOutput(new NormalAtom(predicateSymbol));
			}
		} else {
			for (Atom atom : this.program.getAtoms()) {
				addOutput(atom);
			}
		}
	}

	/**
	 * Gets the input signature.
	 * 
	 * @return the inputSignature
	 */
	public Set<Atom> getInputSignature() {
		return inputSignature;
	}

	/**
	 * Adds an input atom, the atom is also removed from outputSignature and
	 * hiddenSignature
	 * 
	 * @param inputAtom
	 */
	public void addInput(Atom inputAtom) throws BadInputAtomInDLPFunctionException {
		Atom atom = inputAtom;
		if (isPredicateInput) {
			atom = new NormalAtom(atom.getName());
		}
		// An atom that is already input is a no-op, and the rule checks are not repeated.
		if (!inputSignature.contains(atom)) {
			List<Rule> inHeadRules = null;
			if (isPredicateInput) {
				inHeadRules = program.getRulesWithPredicateInHead(atom);
			} else {
				inHeadRules = program.getRulesWithAtomInHead(atom);
			}
			// An atom with no defining rules, a null list, is always accepted.
			if (inHeadRules != null) {
				for (Rule rule : inHeadRules) {
					// A rule whose head is only this atom would define an input, so it is
					// rejected.
					if (rule.getHead().size() == 1) {
						throw new BadInputAtomInDLPFunctionException(atom);
					}
					// A disjunctive head is allowed only if another head atom is neither this atom
					// nor already input. Example: with b already input, adding a fails for a rule
					// with head a | b.
					boolean accept = false;
					for (Atom hAtom : rule.getHead()) {
						Atom headAtom = hAtom;
						if (isPredicateInput) {
							headAtom = new NormalAtom(headAtom.getName());
						}
						if (!headAtom.equals(atom) && !inputSignature.contains(headAtom)) {
							accept = true;
						}
					}
					if (!accept) {
						throw new BadInputAtomInDLPFunctionException(atom);
					}
				}
			}
			// Signatures change only after every defining rule passes, so a thrown exception
			// leaves them untouched.
			outputSignature.remove(atom);
			hiddenSignature.remove(atom);
			if (!inputSignature.contains(atom)) {
				inputSignature.add(atom);
			}
		}
	}

	/**
	 * Gets the output signature.
	 * 
	 * @return the outputSignature
	 */
	public Set<Atom> getOutputSignature() {
		return outputSignature;
	}

	/**
	 * Adds an output atom, the atom is also removed from inputSignature and
	 * hiddenSignature
	 * 
	 * @param outputAtom
	 */
	public void addOutput(Atom outputAtom) {
		Atom atom = outputAtom;
		if (isPredicateInput) {
			atom = new NormalAtom(atom.getName());
		}
		// Unlike addInput, no rule checks are done. Removing the atom from the other sets keeps
		// the three disjoint.
		inputSignature.remove(atom);
		hiddenSignature.remove(atom);
		if (!outputSignature.contains(atom)) {
			outputSignature.add(atom);
		}
	}

	/**
	 * @return the hidden signature
	 */
	public Set<Atom> getHiddenSignature() {
		return hiddenSignature;
	}

	/**
	 * Adds a hidden atom, the atom is also removed from inputSignature and
	 * outputSignature
	 * 
	 * @param hiddenAtom
	 */
	public void addHidden(Atom hiddenAtom) {
		Atom atom = hiddenAtom;
		if (isPredicateInput) {
			atom = new NormalAtom(atom.getName());
		}
		inputSignature.remove(atom);
		outputSignature.remove(atom);
		if (!hiddenSignature.contains(atom)) {
			hiddenSignature.add(atom);
		}
	}

	/**
	 * Gets the set of atoms of this DLP-function
	 * 
	 * @return the atoms
	 */
	public Set<Atom> getAtoms() {
		// Returns a new union on each call, so changing it leaves the signatures untouched.
		Set<Atom> allAtoms = new HashSet<>();
		allAtoms.addAll(inputSignature);
		allAtoms.addAll(outputSignature);
		allAtoms.addAll(hiddenSignature);
		return allAtoms;
	}

	/**
	 * A hidden atom of either function must not appear in any signature of the other.
	 */
	public static boolean respectHiddenInterface(DLPFunction f1, DLPFunction f2) {
		// Hidden atoms of each function must not occur in the other one
		for (Atom hiddenAtomF1 : f1.getHiddenSignature()) {
			if (f2.getAtoms().contains(hiddenAtomF1)) {
				return false;
			}
		}
		for (Atom hiddenAtomF2 : f2.getHiddenSignature()) {
			if (f1.getAtoms().contains(hiddenAtomF2)) {
				return false;
			}
		}
		return true;
	}

	public static boolean respectDisjointOutput(DLPFunction f1, DLPFunction f2) {
		// O(π_1) ∩ O(π_2) = ∅
		for (Atom outputAtomF1 : f1.getOutputSignature()) {
			if (f2.getOutputSignature().contains(outputAtomF1)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * For each output atom of one function, every rule of the other that defines it must also be a
	 * rule of the owner. The other program may define it by no rules at all. Predicate lookup is
	 * used if either function is in predicate mode.
	 */
	public static boolean respectOutputDefinition(DLPFunction f1, DLPFunction f2) {
		// def(O(π_1), π_2) = def(O(π_1),π_1)
		for (Atom outputAtomF1 : f1.getOutputSignature()) {
			List<Rule> rulesF1 = null;
			List<Rule> rulesF2 = null;
			if (!f1.isPredicateInput() && !f2.isPredicateInput()) {
				rulesF1 = f1.getProgram().getRulesWithAtomInHead(outputAtomF1);
				rulesF2 = f2.getProgram().getRulesWithAtomInHead(outputAtomF1);
			} else {
				rulesF1 = f1.getProgram().getRulesWithPredicateInHead(outputAtomF1);
				rulesF2 = f2.getProgram().getRulesWithPredicateInHead(outputAtomF1);
			}
			if (rulesF2 != null) {
				if (rulesF1 == null) {
					return false;
				}
				for (Rule ruleF2 : rulesF2) {
					if (!rulesF1.contains(ruleF2)) {
						return false;
					}
				}
			}
		}
		// def(O(π_2), π_2) = def(O(π_2), π_1)
		for (Atom outputAtomF2 : f2.getOutputSignature()) {
			List<Rule> rulesF1 = null;
			List<Rule> rulesF2 = null;
			if (!f1.isPredicateInput() && !f2.isPredicateInput()) {
				rulesF1 = f1.getProgram().getRulesWithAtomInHead(outputAtomF2);
				rulesF2 = f2.getProgram().getRulesWithAtomInHead(outputAtomF2);
			} else {
				rulesF1 = f1.getProgram().getRulesWithPredicateInHead(outputAtomF2);
				rulesF2 = f2.getProgram().getRulesWithPredicateInHead(outputAtomF2);
			}
			if (rulesF1 != null) {
				if (rulesF2 == null) {
					return false;
				}
				for (Rule ruleF1 : rulesF1) {
					if (!rulesF2.contains(ruleF1)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	public static boolean respectInputOutputInterface(DLPFunction f1, DLPFunction f2) {
		// The checks short-circuit in order, so later ones run only if earlier ones pass.
		if (respectHiddenInterface(f1, f2) && respectDisjointOutput(f1, f2) && respectOutputDefinition(f1, f2)) {
			return true;
		}
		return false;
	}

	/**
	 * Two DLP-functions are mutually independent if no positive strongly
	 * connected component contains output atoms of both programs.
	 * 
	 * @param outputF1
	 *            OF1
	 * @param outputF2
	 *            OF2
	 * @param composedProgram
	 *            the program composed by the two DLP-functions
	 * @return true if f1 and f2 are mutually independent
	 * @throws BadDLPFunctionCompositionException
	 *             if the output atoms are not disjoint
	 */
	public static boolean areMutuallyIndependent(Set<Atom> outputF1, Set<Atom> outputF2, Program composedProgram)
			throws BadDLPFunctionCompositionException {
		// Overlapping outputs throw here instead of returning false, so callers can tell the two
		// failures apart.
		for (Atom outputAtomF1 : outputF1) {
			if (outputF2.contains(outputAtomF1)) {
				throw new BadDLPFunctionCompositionException("Output atoms not disjoint");
			}
		}
		StronglyConnectedComponentGraph grafoAux = (StronglyConnectedComponentGraph) DependencyGraph
				.createPositiveStronglyConnectedComponentGraph(composedProgram);

		// Atoms of a component that are output of neither function are ignored. The else-if is
		// enough because the outputs are disjoint by now.
		for (Set<Atom> component : grafoAux.getStronglyConnectedSets()) {
			boolean existsInF1 = false;
			boolean existsInF2 = false;
			for (Atom componentAtom : component) {
				if (outputF1.contains(componentAtom)) {
					if (existsInF2) {
						return false;
					}
					existsInF1 = true;
				} else if (outputF2.contains(componentAtom)) {
					if (existsInF1) {
						return false;
					}
					existsInF2 = true;
				}
			}

		}
		return true;
	}

	/**
	 * Verifies if two DLP-functions are composible.
	 * 
	 * @param f1
	 * @param f2
	 * @return true if f1 and f2 respect the input/output interface
	 */
	public static boolean areComposible(DLPFunction f1, DLPFunction f2) {
		return respectInputOutputInterface(f1, f2);
	}

	/**
	 * Verifies if two DLP-functions are joinable
	 * 
	 * @param f1
	 * @param f2
	 * @return true if f1 and f2 are composible and mutually independent
	 */
	public static boolean areJoinable(DLPFunction f1, DLPFunction f2) {
		Program composedProgram = new IndexedProgram(f1.getProgram());
		for (Expression expr : f2.getProgram()) {
			composedProgram.add(expr);
		}
		if (areComposible(f1, f2)) {
			try {
				return areMutuallyIndependent(f1.getOutputSignature(), f2.getOutputSignature(), composedProgram);
			} catch (BadDLPFunctionCompositionException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Join two DLP-functions. If the two DLP-functions are not composible or
	 * are not mutually independent the join cannot be obtained. The resulting
	 * DLP-function will be the composition of the two starting DLP-functions.
	 * The program of the two operands is taken as program of the resulting DLP-
	 * function. The input signature is the union of the input signature of the
	 * two DLP-functions minus the common part of the output signature of the
	 * two DLP-functions. The output signature is the union of the output
	 * signature of the two DLP-functions.
	 * 
	 * @param f1
	 * @param f2
	 * @return the joined DLP-function
	 */
	public static DLPFunction join(DLPFunction f1, DLPFunction f2)
			throws BadDLPFunctionCompositionException, NotMutuallyIndependentDLPFunctionsException {
		// compose throws on an interface violation before independence is checked on the composed
		// program.
		DLPFunction fComp = compose(f1, f2);
		if (!areMutuallyIndependent(f1.getOutputSignature(), f2.getOutputSignature(), fComp.getProgram())) {
			throw new NotMutuallyIndependentDLPFunctionsException();
		}
		return fComp;
	}

	/**
	 * Composes two DLP-function. If the two DLP-functions are not composible,
	 * the composition cannot be obtained. The resulting DLP-function will be
	 * the composition of the two starting DLP-functions. The program of the two
	 * operands is taken as program of the resulting DLP-function. The input
	 * signature is the union of the input signature of the two DLP-functions
	 * minus the common part of the output signature of the two DLP-functions.
	 * The output signature is the union of the output signature of the two
	 * DLP-functions.
	 * 
	 * @param f1
	 * @param f2
	 * @return the composed DLP-function
	 */
	public static DLPFunction compose(DLPFunction f1, DLPFunction f2) throws BadDLPFunctionCompositionException {
		if (!respectHiddenInterface(f1, f2)) {
			throw new BadDLPFunctionCompositionException();
		}
		if (!respectDisjointOutput(f1, f2)) {
			throw new BadDLPFunctionCompositionException();
		}
		if (!respectOutputDefinition(f1, f2)) {
			throw new BadDLPFunctionCompositionException();
		}
		Program pComp = new Program();
		for (Expression exp : f1.getProgram()) {
			pComp.add(exp);
		}
		for (Expression exp : f2.getProgram()) {
			pComp.add(exp);
		}
		// The new function starts with every atom of the combined program as output, and the steps
		// below adjust that.
		DLPFunction fComp = new DLPFunction(pComp);

		// Input of f1 not output of f2
		for (Atom atomF1 : f1.getInputSignature()) {
			if (!f2.getOutputSignature().contains(atomF1)) {
				try {
					fComp.addInput(atomF1);
				} catch (BadInputAtomInDLPFunctionException e) {
					throw new BadDLPFunctionCompositionException(e.getMessage());
				}
			}
		}

		// Input of f2 not output of f1
		for (Atom atomF2 : f2.getInputSignature()) {
			if (!f1.getOutputSignature().contains(atomF2)) {
				try {
					fComp.addInput(atomF2);
				} catch (BadInputAtomInDLPFunctionException e) {
					throw new BadDLPFunctionCompositionException(e.getMessage());
				}
			}
		}

		// Outputs are applied after inputs and hidden atoms last, so a later step wins if an atom
		// appears in more than one set.
		for (Atom atomF1 : f1.getOutputSignature()) {
			fComp.addOutput(atomF1);
		}

		for (Atom atomF2 : f2.getOutputSignature()) {
			fComp.addOutput(atomF2);
		}

		for (Atom atomF1 : f1.getHiddenSignature()) {
			fComp.addHidden(atomF1);
		}

		for (Atom atomF2 : f2.getHiddenSignature()) {
			fComp.addHidden(atomF2);
		}
		return fComp;
	}

	public static void makeDLPFunctionsComposible(DLPFunction f1, DLPFunction f2, boolean joinable)
			throws BadDLPFunctionCompositionException, NotMutuallyIndependentDLPFunctionsException {
		makeDLPFunctionsComposible(f1, f2, joinable, false, false);
	}

	/**
	 * This method tries to assign the undefined output atoms of the two
	 * programs as input or hidden atoms. The undefined true output atoms could
	 * prevent the join/composition of the two DLP-functions. In particular for
	 * the composition, if an output atom of the program of the first DLP
	 * function is a more specific definition of an input of the program of the
	 * second DLP function than such output atom cannot be legally put in the
	 * hidden signature of the first program, we try to reassign the less
	 * specific defined atom as input. For the join, if two atoms defined in the
	 * same component of the program obtained by the union of the programs of
	 * the two DLP-functions, one of the two atoms must be put in the input
	 * signature of the other DLP-function accordingly. It is possible that the
	 * assignemnts done violate the considered operation and in that case we
	 * throw an exception.
	 * 
	 * 
	 * @param f1
	 * @param f2
	 * @param joinable
	 *            true if the join operation is considered. False of the
	 *            composition operation is considered.
	 * @param fixedInputForF1
	 *            True if the input signature of f1 must be kept as it is
	 * @param fixedInputForF2
	 *            True if the input signature of f2 must be kept as it is
	 * @throws BadDLPFunctionCompositionException
	 * @throws NotMutuallyIndependentDLPFunctionsException
	 */
	public static void makeDLPFunctionsComposible(DLPFunction f1, DLPFunction f2, boolean joinable,
			boolean fixedInputForF1, boolean fixedInputForF2)
			throws BadDLPFunctionCompositionException, NotMutuallyIndependentDLPFunctionsException {

		// Non-fixed inputs and all hidden atoms go back to output before reassignment. The copy is
		// needed because addOutput changes the set being iterated.
		if (!fixedInputForF1) {
			for (Atom atom : new ArrayList<>(f1.getInputSignature())) {
				f1.addOutput(atom);
			}
		}

		for (Atom atom : new ArrayList<>(f1.getHiddenSignature())) {
			f1.addOutput(atom);
		}
		if (!fixedInputForF2) {
			for (Atom atom : new ArrayList<>(f2.getInputSignature())) {
				f2.addOutput(atom);
			}
		}
		for (Atom atom : new ArrayList<>(f2.getHiddenSignature())) {
			f2.addOutput(atom);
		}
		// An output the other function neither outputs nor reads as input becomes hidden.
		List<Atom> outputF1 = new ArrayList<>(f1.getOutputSignature());
		for (Atom atom : outputF1) {
			if (!f2.getOutputSignature().contains(atom) && !f2.getInputSignature().contains(atom)) {
				f1.addHidden(atom);
			}
		}

		List<Atom> outputF2 = new ArrayList<>(f2.getOutputSignature());
		for (Atom atom : outputF2) {
			if (!f1.getOutputSignature().contains(atom) && !f1.getInputSignature().contains(atom)) {
				f2.addHidden(atom);
			}
		}
		// If both inputs are fixed, nothing can be moved, so the pair is only verified at the end.
		if (!fixedInputForF1 || !fixedInputForF2) {
			List<Atom> notCheckedAtoms = new ArrayList<>();
			outputF1 = new ArrayList<>(f1.getOutputSignature());
			for (Atom atom : outputF1) {
				List<Rule> rulesF1 = null;
				List<Rule> rulesF2 = null;
				if (!f1.isPredicateInput() && !f2.isPredicateInput()) {
					rulesF1 = f1.getProgram().getRulesWithAtomInHead(atom);
					rulesF2 = f2.getProgram().getRulesWithAtomInHead(atom);
				} else {
					rulesF1 = f1.getProgram().getRulesWithPredicateInHead(atom);
					rulesF2 = f2.getProgram().getRulesWithPredicateInHead(atom);
				}
				boolean equalRules = true;
				// Some rule of f2 for this atom is missing from f1, so f1 gives up defining it and
				// takes it as input. Repeated addInput calls for the same atom do nothing once it
				// is input.
				if (rulesF2 != null) {
					if (rulesF1 != null) {
						for (Rule ruleF2 : rulesF2) {
							if (!rulesF1.contains(ruleF2)) {
								if (fixedInputForF1) {
									throw new BadDLPFunctionCompositionException();
								}
								try {
									f1.addInput(atom);
									equalRules = false;
								} catch (BadInputAtomInDLPFunctionException e) {
									throw new BadDLPFunctionCompositionException(e.getMessage());
								}
							}
						}
					} else {
						if (fixedInputForF1) {
							throw new BadDLPFunctionCompositionException();
						}
						try {
							f1.addInput(atom);
							equalRules = false;
						} catch (BadInputAtomInDLPFunctionException e) {
							throw new BadDLPFunctionCompositionException(e.getMessage());
						}
					}
				}
				if (rulesF1 != null) {
					if (rulesF2 != null) {
						for (Rule ruleF1 : rulesF1) {
							if (!rulesF2.contains(ruleF1)) {
								if (fixedInputForF2) {
									throw new BadDLPFunctionCompositionException();
								}
								try {
									f2.addInput(atom);
									equalRules = false;
								} catch (BadInputAtomInDLPFunctionException e) {
									throw new BadDLPFunctionCompositionException(e.getMessage());
								}
							}
						}
					} else {
						if (fixedInputForF2) {
							throw new BadDLPFunctionCompositionException();
						}
						try {
							f2.addInput(atom);
							equalRules = false;
						} catch (BadInputAtomInDLPFunctionException e) {
							throw new BadDLPFunctionCompositionException(e.getMessage());
						}
					}
				}
				// Neither program defines the atom, so each non-fixed side takes it as input.
				// Rejections here are only printed, and the atom keeps its current place.
				if (rulesF1 == null && rulesF2 == null) {
					// Both Rules are null
					try {
						if (!fixedInputForF1) {
							f1.addInput(atom);
						}
						if (!fixedInputForF2) {
							f2.addInput(atom);
						}
					} catch (BadInputAtomInDLPFunctionException e) {
						e.printStackTrace();
					}
					equalRules = false;
				}
				// equalRules stays true only when both programs define the atom and each rule list
				// contains the other. Such atoms are still output of both and are settled
				// afterwards.
				if (equalRules) {
					notCheckedAtoms.add(atom);
				}
			}
			if (joinable) {
				// Remaining atoms should be joinable if such exists
				// For example, if a pair of atoms is defined in the same
				// component, in order to satisfy the join constraint one such
				// atom must be input for the program in other DLPFunction
				// Obtain the composed program

				Program compProgram = new Program();

				// Independence is checked only on outputs that are already settled; shared atoms
				// are placed afterwards by assignNotCheckedOutputAtomsForJoin.
				Set<Atom> confirmedAtomsF1 = new HashSet<>(f1.getOutputSignature());
				confirmedAtomsF1.removeAll(notCheckedAtoms);

				Set<Atom> confirmedAtomsF2 = new HashSet<>(f2.getOutputSignature());
				confirmedAtomsF2.removeAll(notCheckedAtoms);

				for (Expression expr : f1.getProgram()) {
					compProgram.add(expr);
				}

				for (Expression expr : f2.getProgram()) {
					compProgram.add(expr);
				}
				if (!areMutuallyIndependent(confirmedAtomsF1, confirmedAtomsF2, compProgram)) {
					throw new NotMutuallyIndependentDLPFunctionsException();
				}
				// Attempt to assign the remaining atoms as inputs
				assignNotCheckedOutputAtomsForJoin(f1, f2, notCheckedAtoms, fixedInputForF1, fixedInputForF2);
			} else {
				// Remaining atoms are composible
				for (Atom atom : notCheckedAtoms) {
					// With one side fixed, a shared atom becomes input of the other side, unless
					// the fixed side already reads it. Otherwise f1 is tried first and f2 is the
					// fallback.
					if (fixedInputForF1 && !fixedInputForF2) {
						if (!f1.getInputSignature().contains(atom)) {
							try {
								f2.addInput(atom);
							} catch (BadInputAtomInDLPFunctionException e) {
								throw new BadDLPFunctionCompositionException(e.getMessage());
							}
						}
					} else if (!fixedInputForF1 && fixedInputForF2) {
						if (!f2.getInputSignature().contains(atom)) {
							try {
								f1.addInput(atom);
							} catch (BadInputAtomInDLPFunctionException e) {
								throw new BadDLPFunctionCompositionException(e.getMessage());
							}
						}
					} else {
						try {
							f1.addInput(atom);
						} catch (BadInputAtomInDLPFunctionException e) {
							try {
								f2.addInput(atom);
							} catch (BadInputAtomInDLPFunctionException e1) {
								throw new BadDLPFunctionCompositionException(e1.getMessage());
							}
						}
					}
				}
			}
		} else {
			// Both inputs are fixed, so a failure is reported rather than repaired.
			if (joinable) {
				if (!areJoinable(f1, f2)) {
					throw new BadDLPFunctionCompositionException("The DLP-functions are not joinable");
				}
			} else {
				if (!areComposible(f1, f2)) {
					throw new BadDLPFunctionCompositionException("The DLP-functions are not composible");
				}
			}
		}
	}

	/**
	 * Reassigns atoms that both functions define with the same rules, working one positive
	 * strongly connected component of the union program at a time. Within a component, every
	 * shared atom must end up as input of the same function, so the other function keeps all of
	 * them as output. Example: a component {p, q} with both shared and f1 not fixed gives p and q
	 * as inputs of f1, and f2 defines both.
	 */
	private static void assignNotCheckedOutputAtomsForJoin(DLPFunction f1, DLPFunction f2, List<Atom> atoms,
			boolean inputConstraintF1, boolean inputConstraintF2)
			throws BadDLPFunctionCompositionException, NotMutuallyIndependentDLPFunctionsException {
		Program completeProgram = new IndexedProgram(f1.getProgram());
		for (Expression expr : f2.getProgram()) {
			completeProgram.add(expr);
		}
		StronglyConnectedComponentGraph grafoAux = (StronglyConnectedComponentGraph) DependencyGraph
				.createPositiveStronglyConnectedComponentGraph(completeProgram);
		List<Set<Atom>> components = grafoAux.getStronglyConnectedSets();
		boolean outputInF1;
		boolean assignedOutput;
		for (Set<Atom> component : components) {
			if (component.size() > 1) {
				if (atoms.containsAll(component)) {
					outputInF1 = false;
					assignedOutput = false;
					for (Atom componentAtom : component) {
						// The first atom picks the owner: outputInF1 true means f2 takes the atom
						// as input and f1 keeps it as output. With no fixed side, f1 is tried as
						// the input side first.
						if (!assignedOutput) {
							if (inputConstraintF1 && !inputConstraintF2) {
								if (!f1.getInputSignature().contains(componentAtom)) {
									try {
										f2.addInput(componentAtom);
										outputInF1 = true;
										assignedOutput = true;
									} catch (BadInputAtomInDLPFunctionException e) {
										throw new BadDLPFunctionCompositionException(e.getMessage());
									}
								} else {
									outputInF1 = false;
									assignedOutput = true;
								}
							} else if (!inputConstraintF1 && inputConstraintF2) {
								if (!f2.getInputSignature().contains(componentAtom)) {
									try {
										f1.addInput(componentAtom);
										outputInF1 = false;
										assignedOutput = true;
									} catch (BadInputAtomInDLPFunctionException e) {
										throw new BadDLPFunctionCompositionException(e.getMessage());
									}
								} else {
									outputInF1 = true;
									assignedOutput = true;
								}
							} else {
								try {
									f1.addInput(componentAtom);
									outputInF1 = false;
									assignedOutput = true;
								} catch (BadInputAtomInDLPFunctionException e) {
									try {
										f2.addInput(componentAtom);
										outputInF1 = true;
										assignedOutput = true;
									} catch (BadInputAtomInDLPFunctionException e1) {
										throw new BadDLPFunctionCompositionException(e1.getMessage());
									}
								}
							}
						} else {
							// Later atoms of the component must follow the first one's owner. A
							// fixed or rejecting non-owner means the component would hold outputs
							// of both functions.
							if (outputInF1) {
								if (inputConstraintF2) {
									throw new NotMutuallyIndependentDLPFunctionsException(
											"The DLP Functions are not joinable.");
								}
								try {
									f2.addInput(componentAtom);
								} catch (BadInputAtomInDLPFunctionException e1) {
									throw new NotMutuallyIndependentDLPFunctionsException(
											"The DLP Functions are not joinable.");
								}
							} else {
								if (inputConstraintF1) {
									throw new NotMutuallyIndependentDLPFunctionsException(
											"The DLP Functions are not joinable.");
								}
								try {
									f1.addInput(componentAtom);
								} catch (BadInputAtomInDLPFunctionException e1) {
									throw new NotMutuallyIndependentDLPFunctionsException(
											"The DLP Functions are not joinable.");
								}
							}
						}
					}
				} else {
					boolean containsAtLeast = false;
					for (Atom componentAtom : component) {
						if (atoms.contains(componentAtom)) {
							containsAtLeast = true;
						}
					}
					if (containsAtLeast) {
						// At least one output atom of the component is
						// repeated in the other program: the other remaining
						// atoms of the component must be inputs of the other
						// DLP Function
						// First check if some atoms is outside out both the
						// outputs
						boolean foundOutput = false;
						boolean isOutputInF1 = false;
						Iterator<Atom> iterator = component.iterator();
						// Looks for a component atom that is not shared but is output of f1 or f2.
						// The first one found decides which function owns the whole component.
						while (iterator.hasNext() && !foundOutput) {
							Atom compAtom = iterator.next();
							if (!atoms.contains(compAtom)) {
								if (f1.getOutputSignature().contains(compAtom)) {
									isOutputInF1 = true;
									foundOutput = true;
								} else if (f2.getOutputSignature().contains(compAtom)) {
									isOutputInF1 = false;
									foundOutput = true;
								}
							}
						}
						// The owner of the found atom keeps the shared atoms as output, and the
						// other function takes them as input. If that function's input signature
						// is fixed or it rejects the atom, the join is impossible.
						if (foundOutput) {
							// The atoms outside the outputs are certainly
							// output in other program and those
							// inside the outputs must be input
							for (Atom compAtom : component) {
								if (atoms.contains(compAtom)) {
									if (isOutputInF1) {
										if (inputConstraintF2) {
											throw new NotMutuallyIndependentDLPFunctionsException(
													"The DLP Functions are not joinable.");
										}
										try {
											f2.addInput(compAtom);
										} catch (BadInputAtomInDLPFunctionException e) {
											throw new NotMutuallyIndependentDLPFunctionsException(
													"The DLP Functions are not joinable.");
										}
									} else {
										if (inputConstraintF1) {
											throw new NotMutuallyIndependentDLPFunctionsException(
													"The DLP Functions are not joinable.");
										}
										try {
											f1.addInput(compAtom);
										} catch (BadInputAtomInDLPFunctionException e) {
											throw new NotMutuallyIndependentDLPFunctionsException(
													"The DLP Functions are not joinable.");
										}
									}
								}
							}
						} else {
							// No unshared output fixes the owner, so the first shared atom decides
							// it, as in the fully shared case. Only the shared atoms are
							// reassigned.
							outputInF1 = false;
							assignedOutput = false;
							for (Atom componentAtom : component) {
								if (atoms.contains(componentAtom)) {
									if (!assignedOutput) {
										if (inputConstraintF1 && !inputConstraintF2) {
											if (!f1.getInputSignature().contains(componentAtom)) {
												try {
													f2.addInput(componentAtom);
													outputInF1 = true;
													assignedOutput = true;
												} catch (BadInputAtomInDLPFunctionException e) {
													throw new BadDLPFunctionCompositionException(e.getMessage());
												}
											} else {
												outputInF1 = false;
												assignedOutput = true;
											}
										} else if (!inputConstraintF1 && inputConstraintF2) {
											if (!f2.getInputSignature().contains(componentAtom)) {
												try {
													f1.addInput(componentAtom);
													outputInF1 = false;
													assignedOutput = true;
												} catch (BadInputAtomInDLPFunctionException e) {
													throw new BadDLPFunctionCompositionException(e.getMessage());
												}
											} else {
												outputInF1 = true;
												assignedOutput = true;
											}
										} else {
											try {
												f1.addInput(componentAtom);
												outputInF1 = false;
												assignedOutput = true;
											} catch (BadInputAtomInDLPFunctionException e) {
												try {
													f2.addInput(componentAtom);
													outputInF1 = true;
													assignedOutput = true;
												} catch (BadInputAtomInDLPFunctionException e1) {
													throw new BadDLPFunctionCompositionException(e1.getMessage());
												}
											}
										}
									} else {
										if (outputInF1) {
											if (inputConstraintF2) {
												throw new NotMutuallyIndependentDLPFunctionsException(
														"The DLP Functions are not joinable.");
											}
											try {
												f2.addInput(componentAtom);
											} catch (BadInputAtomInDLPFunctionException e1) {
												throw new NotMutuallyIndependentDLPFunctionsException(
														"The DLP Functions are not joinable.");
											}
										} else {
											if (inputConstraintF1) {
												throw new NotMutuallyIndependentDLPFunctionsException(
														"The DLP Functions are not joinable.");
											}
											try {
												f1.addInput(componentAtom);
											} catch (BadInputAtomInDLPFunctionException e1) {
												throw new NotMutuallyIndependentDLPFunctionsException(
														"The DLP Functions are not joinable.");
											}
										}
									}
								}
							}
						}
					}
				}
			} else {
				// A one-atom component cannot mix outputs of the two functions, so the atom is
				// assigned exactly as in the composition branch.
				Atom compAtom = component.toArray(new Atom[0])[0];
				if (atoms.contains(compAtom)) {
					if (inputConstraintF1 && !inputConstraintF2) {
						if (!f1.getInputSignature().contains(compAtom)) {
							try {
								f2.addInput(compAtom);
							} catch (BadInputAtomInDLPFunctionException e) {
								throw new BadDLPFunctionCompositionException(e.getMessage());
							}
						}
					} else if (!inputConstraintF1 && inputConstraintF2) {
						if (!f2.getInputSignature().contains(compAtom)) {
							try {
								f1.addInput(compAtom);
							} catch (BadInputAtomInDLPFunctionException e) {
								throw new BadDLPFunctionCompositionException(e.getMessage());
							}
						}
					} else {
						try {
							f1.addInput(compAtom);
						} catch (BadInputAtomInDLPFunctionException e) {
							try {
								f2.addInput(compAtom);
							} catch (BadInputAtomInDLPFunctionException e1) {
								throw new BadDLPFunctionCompositionException(e1.getMessage());
							}
						}
					}
				}
			}
		}
	}

}
