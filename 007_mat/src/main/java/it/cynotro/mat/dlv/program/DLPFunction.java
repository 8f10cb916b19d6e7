package it.cynotro.mat.dlv.program;

import it.cynotro.mat.wrapper.exception.BadDLPFunctionCompositionException;
import it.cynotro.mat.wrapper.exception.BadInputAtomInDLPFunctionException;
import it.cynotro.mat.wrapper.exception.NotMutuallyIndependentDLPFunctionsException;
import it.cynotro.mat.wrapper.util.dependencygraph.DependencyGraph;
import it.cynotro.mat.wrapper.util.dependencygraph.StronglyConnectedComponentGraph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class represents a DLP-Function.
 * 
 * A DLP-Function is composed of two parts: the program, containing the code and the interface. The interface of a DLP-Function is given by the union of the Hidden signature, the Input signature and the Output signature.
 * A DLP-Function is described as follows:
 * 
 * <ul>
 * <li>P is the program composing the DLP-Function;
 * <li>IN is the set of Input Atoms;
 * <li>OUT is the set of Output Atoms;
 * <li>HIDDEN is the set of Hidden Atoms, i.e. the atoms that are employed in the evaluation of the Function but that are not accessible from outside.
 * </ul>
 * 
 * Every atom belongs to at most one of the three signatures.
 */

public class DLPFunction {
	
	// The underlying program.
	private IndexedProgram program;
	
	// The Input Signature of the DLP-function.
	private Set<Atom> inputSignature;
	
	// The Output Signature of the DLP-function.
	private Set<Atom> outputSignature;
	
	// The Hidden Signature of the DLP-function.
	private Set<Atom> hiddenSignature;
	
	private boolean ready = false;
	

	public boolean isPredicateInput(){
		return false;
	}
	

	
	/***
	 * Creates a DLP-function having as underlying program the program given as parameter.
	 * Every atom of the program is put in the Output signature; the Input and Hidden signatures are empty.
	 * @param program
	 */
	public DLPFunction(Program program) {
		setProgram(program);
	}
	
	/**
	 * @return The IndexedProgram of the DLPFunction
	 */
	public IndexedProgram getProgram() {
		return program;
	}

	/**
	 * @param program The program to be set as the underlying program of the DLP-function
	 */
	public void setProgram(Program program) {
		// An IndexedProgram is kept as the same object, so later changes to it show here; any
		// other Program is wrapped.
		if(program instanceof IndexedProgram){
			this.program = (IndexedProgram) program;
		}
		else
			this.program = new IndexedProgram(program);
		// Calling this again discards earlier input and hidden choices, and every atom of the new
		// program starts as output.
		this.inputSignature = new HashSet<Atom>();
		this.outputSignature = new HashSet<Atom>();
		this.hiddenSignature = new HashSet<Atom>();
		for(Atom atom : this.program.getAtoms()){
				addOutput(atom);
		}
	}


	/**
	 * @return The Input signature of the DLP-function.
	 */
	public Set<Atom> getInputSignature() {
		// This returns the field itself, and changing it directly bypasses the one-signature rule
		// kept by the add methods.
		return inputSignature;
	}

	/***
	 * Adds the given Atom to the Input signature of the DLP-Function.
	 * The atom is rejected if it is the only head atom of a rule, or if every
	 * other head atom of a rule containing it is already an input.
	 * @param atom
	 * @throws BadInputAtomInDLPFunctionException
	 */
	public void addInput(Atom atom) throws BadInputAtomInDLPFunctionException {
		// Adding an atom that is already an input does nothing, so repeated calls never throw
		// again. Otherwise every rule with the atom in its head must keep another head atom
		// outside the input signature. For example, "a v b :- c." lets a become input while b is
		// not, but rejects a once b is an input, and "a :- c." always rejects a. A null lookup
		// means no rule defines the atom, so the atom is accepted.
		if(!inputSignature.contains(atom)){
			List<Rule> rules;
			if((rules = program.getRulesWithAtomInHead(atom)) != null){
				for(Rule r : rules){
					if(r.getHead().size() == 1) throw new BadInputAtomInDLPFunctionException(atom);
					boolean foundNotInInput = false;
					for(Atom a : r.getHead()){
						if(!a.equals(atom) && !inputSignature.contains(a))
							foundNotInInput = true;
					}
					if(!foundNotInInput) throw new BadInputAtomInDLPFunctionException(atom);
				}
			}
		// Removing the atom from the other two sets keeps each atom in exactly one signature;
		// addOutput and addHidden do the same.
		outputSignature.remove(atom);
		hiddenSignature.remove(atom);
		if(!inputSignature.contains(atom))
			inputSignature.add(atom);
		}
	}
	
	/**
	 * @return The Output Signature of the DLP-function.
	 */
	public Set<Atom> getOutputSignature() {
		return outputSignature;
	}

	/**
	 * Adds the given Atom to the output signature.
	 * @param atom
	 */
	public void addOutput(Atom atom){
		inputSignature.remove(atom);
		hiddenSignature.remove(atom);
		if(!outputSignature.contains(atom))
			outputSignature.add(atom);
	}
	
	/**
	 * @return The Hidden Signature of the DLP-function.
	 */
	public Set<Atom> getHiddenSignature() {
		return hiddenSignature;
	}
	/**
	 * Adds the given atom to the Hidden Signature.
	 * @param atom
	 */
	public void addHidden(Atom atom) {
		inputSignature.remove(atom);
		outputSignature.remove(atom);
		if(!hiddenSignature.contains(atom))
		hiddenSignature.add(atom);
	}
	
	/**
	 * @return the set of all Atom belonging to this DLP-function.
	 */
	public Set<Atom> getAtoms(){
		// A fresh union is built on each call, so callers may change it without touching the
		// signatures.
		Set<Atom> atoms = new HashSet<Atom>();
		atoms.addAll(inputSignature);
		atoms.addAll(outputSignature);
		atoms.addAll(hiddenSignature);
		return atoms;
	}
	

	
	/***
	 * @param f
	 * @param g
	 * @return true if no atom in the hidden signature of f is present in the signature 
	 * of g and vice-versa.
	 */
	public static boolean respectHiddenInterface(DLPFunction f, DLPFunction g){

		
		/// Check hiding
		for(Atom a : f.getHiddenSignature()){
			if(g.getAtoms().contains(a)) return false;
		}
		for(Atom a : g.getHiddenSignature()){
			if(f.getAtoms().contains(a)) return false;
		}	
		
		return true;
	}
	
	
	/*** 
	 * @param f
	 * @param g
	 * @return true if no atoms in the output signature of one function is present in the output signature of the other.
	 */
	public static boolean respectDisjointOutput(DLPFunction f, DLPFunction g){
		
		// One direction is enough, since a common atom would be found from either side.
		for(Atom a : f.getOutputSignature()){
			if(g.getOutputSignature().contains(a)) return false;
		}
		
		return true;
	}
	/*****
	 * 
	 * @param f
	 * @param g
	 * @return true if, for every output atom of f, the rules of g having it in the head
	 * are also rules of f, and, for every output atom of g, the rules of f having it
	 * in the head are also rules of g.
	 */
	public static boolean respectOutputDefinition(DLPFunction f, DLPFunction g){
		
		List<Rule> f_atomRules;
		List<Rule> g_atomRules;
		for(Atom a : f.getOutputSignature()){
			
			// Rules are looked up per atom unless either function reports predicate input, in
			// which case rules for the atom's predicate are compared.
			if(!f.isPredicateInput() && !g.isPredicateInput()){
				f_atomRules = f.getProgram().getRulesWithAtomInHead(a);
				g_atomRules = g.getProgram().getRulesWithAtomInHead(a);
			}
			else{
				f_atomRules = f.getProgram().getRulesWithPredicateInHead(a);
				g_atomRules = g.getProgram().getRulesWithPredicateInHead(a);
			}
			
			// Every rule of g that defines an output atom of f must also be a rule of f, compared
			// through List.contains. A null list means no rule defines the atom. The second loop
			// is the mirror image for the outputs of g.
			if(g_atomRules != null){
				if(f_atomRules == null) return false;
				for(Rule r : g_atomRules){
					if(!f_atomRules.contains(r))
						return false;
				}
			}
		}
		
		for(Atom a : g.getOutputSignature()){
			
			if(!f.isPredicateInput() && !g.isPredicateInput()){
				f_atomRules = f.getProgram().getRulesWithAtomInHead(a);
				g_atomRules = g.getProgram().getRulesWithAtomInHead(a);
			}
			else{
				f_atomRules = f.getProgram().getRulesWithPredicateInHead(a);
				g_atomRules = g.getProgram().getRulesWithPredicateInHead(a);
			}
			
			if(f_atomRules != null){
				if(g_atomRules == null) return false;
				for(Rule r : f_atomRules){
					if(!g_atomRules.contains(r))
						return false;
				}
			}
		}
		return true;
	}
	
	/***
	 * @param f
	 * @param g
	 * @return true if f and g respect the input-output interface.
	 */
	public static boolean respectInputOutputInterface(DLPFunction f, DLPFunction g){
		if (	respectHiddenInterface(f, g) && 
				respectDisjointOutput(f, g) &&
				respectOutputDefinition(f, g))
			return true;
		else
			return false;
	}
	
	/***
	 * @param atoms1
	 * @param atoms2
	 * @param program
	 * @return Returns true if no strongly connected set of the positive dependency graph built from the program
	 * contains atoms of both sets.
	 * @throws BadDLPFunctionCompositionException if the two sets of atoms are not disjoint
	 */
	public static boolean areMutuallyIndependent(Set<Atom> atoms1, Set<Atom> atoms2, Program program) throws BadDLPFunctionCompositionException {
		
		// Overlapping sets are an error rather than a false result, and this is checked before the
		// graph is built.
		for(Atom a : atoms1){
			if(atoms2.contains(a))
				throw new BadDLPFunctionCompositionException("Output atoms not disjoint");
		}

		StronglyConnectedComponentGraph atomDependencyGraph =
				(StronglyConnectedComponentGraph)DependencyGraph.createPositiveStronglyConnectedComponentGraph(program);
		for(Set<Atom> stronglyConnectedSet: atomDependencyGraph.getStronglyConnectedSets()){
			// Atoms in neither set are ignored, and a component fails as soon as it has seen atoms
			// from both sets, in either order.
			boolean atARule = false;
			boolean atBRule = false;
			for (Atom atom : stronglyConnectedSet) {
				if (atoms1.contains(atom)) {
					if (atBRule)
						return false;
					atARule = true;
				} else if (atoms2.contains(atom)) {
					if (atARule) {
						return false;
					}
					atBRule = true;
				}
			}
			
		}
		return true;
	}

	
	/**
	 * @param f
	 * @param g
	 * @return true if f and g respect the input-output interface.
	 */
	public static boolean areComposible(DLPFunction f, DLPFunction g){
		return respectInputOutputInterface(f, g);
	}
	
	/**
	 * True when f and g are composible and no positive strongly connected component of their
	 * merged rules holds output atoms of both.
	 */
	public static boolean areJoinable(DLPFunction f, DLPFunction g){
		
		//Creating the program including all the rules contained in the program of f and g
		Program combinedProgram = new IndexedProgram(f.getProgram());
		for(Expression e : g.getProgram()){
			combinedProgram.add(e);
		}
		
		if(areComposible(f, g)){
			try{
				return areMutuallyIndependent(f.getOutputSignature(), g.getOutputSignature(), combinedProgram);
			}catch(BadDLPFunctionCompositionException e){
				return false;
			}
		}
		else return false;
	}
	
	
	/**
	 * @param f
	 * @param g
	 * @return the composition of f and g, if their output signatures are mutually independent.
	 * @throws NotMutuallyIndependentDLPFunctionsException 
	 * @throws BadDLPFunctionCompositionException 
	 */
	public static DLPFunction join(DLPFunction f, DLPFunction g) throws BadDLPFunctionCompositionException, NotMutuallyIndependentDLPFunctionsException{
		
		DLPFunction joinedDLPFunction = compose(f,g);
		// Independence is checked on the composed program, so cycles that appear only once the
		// rules of f and g are merged are caught.
		if(!areMutuallyIndependent(f.getOutputSignature(), g.getOutputSignature(), joinedDLPFunction.getProgram())){
			throw new NotMutuallyIndependentDLPFunctionsException();
		}
		return joinedDLPFunction;
	}

	
	/*****
	 * 
	 * @param f first DLP-function
	 * @param g second DLP-function
	 * @return If the DLP-functions are composible then the composition is returned.
	 * @throws BadDLPFunctionCompositionException
	 */
	public static DLPFunction compose(DLPFunction f, DLPFunction g) throws BadDLPFunctionCompositionException{

		if(!respectHiddenInterface(f, g)) throw new BadDLPFunctionCompositionException();
		if(!respectDisjointOutput(f, g)) throw new BadDLPFunctionCompositionException();
		if(!respectOutputDefinition(f, g)) throw new BadDLPFunctionCompositionException();

		// Generate the program corresponding to the composition.
		Program composition = new Program();
		for(Expression e : f.getProgram()){
			composition.add(e);
		}
		for(Expression e : g.getProgram()){
			composition.add(e);
		}
		// Generate the corresponding DLPFunction.
		DLPFunction compositionFunction = new DLPFunction(composition);
		
		// An input atom of one function stays an input of the composition
		// unless it is an output of the other function.
		for(Atom a : f.getInputSignature()){
			if(!g.getOutputSignature().contains(a))
				try {
					// A rejected input makes the composition fail.
					compositionFunction.addInput(a);
				} catch (BadInputAtomInDLPFunctionException e) {
					throw new BadDLPFunctionCompositionException(e.getMessage());
				}
		}
		for(Atom a : g.getInputSignature()){
			if(!f.getOutputSignature().contains(a))
				try {
					compositionFunction.addInput(a);
				} catch (BadInputAtomInDLPFunctionException e) {
					throw new BadDLPFunctionCompositionException(e.getMessage());
				}
		}
		
		// Outputs and hidden atoms are applied after inputs and take atoms out of the input
		// signature. An atom listed in several signatures of f and g therefore ends hidden,
		// otherwise output, and only otherwise input.
		for(Atom a : f.getOutputSignature()){
				compositionFunction.addOutput(a);
		}
		
		for(Atom a : g.getOutputSignature()){
				compositionFunction.addOutput(a);
		}
		
		for(Atom a : f.getHiddenSignature()){
			compositionFunction.addHidden(a);
		}
		
		for(Atom a : g.getHiddenSignature()){
			compositionFunction.addHidden(a);
		}
		
		return compositionFunction;
		
	}

	public static void makeDLPFunctionsComposible(DLPFunction f, DLPFunction g, boolean joinable) throws BadDLPFunctionCompositionException, NotMutuallyIndependentDLPFunctionsException{
		// Both functions are open, so any signature of either may change.
		makeDLPFunctionsComposible(f, g, joinable, false,false);
	}
	
	/***
	 * Assigns input atoms in order to make two DLP-Functions composible.
	 * @param f first DLPFunction
	 * @param g second DLPFunction
	 * @param areJoinable whether the two functions have to be joinable
	 * @param fClosed whether the signatures of f may not receive new input atoms
	 * @param gClosed whether the signatures of g may not receive new input atoms
	 * @throws BadDLPFunctionCompositionException
	 */
	public static void makeDLPFunctionsComposible(DLPFunction f, DLPFunction g, boolean areJoinable, boolean fClosed, boolean gClosed) throws BadDLPFunctionCompositionException, NotMutuallyIndependentDLPFunctionsException{
		
		/***************************************************************************
		 * Phase 1 - Moving from the output signature to the hidden signature the
		 * atoms that appear only in the output signature of the first function or 
		 * in that of the second functin
		 ***************************************************************************/
		if(!fClosed)
			for(Atom a : (List<Atom>)new ArrayList<Atom>(f.getInputSignature())){;
				f.addOutput(a);
			}
		// Loops walk copies because the add methods change the set being iterated, which a HashSet
		// iterator rejects. Hidden atoms of both functions are always reopened as outputs, while
		// inputs of a closed function are kept.
		for(Atom a : (List<Atom>)new ArrayList<Atom>(f.getHiddenSignature())){
			f.addOutput(a);
		}
		if(!gClosed)
			for(Atom a : (List<Atom>)new ArrayList<Atom>(g.getInputSignature())){
				g.addOutput(a);
			}
		for(Atom a : (List<Atom>)new ArrayList<Atom>(g.getHiddenSignature())){
			g.addOutput(a);
		}
		
		// Atoms of f that g neither outputs nor takes as input become hidden in f. For example, if
		// f outputs {a, b} and g outputs {b}, then a is hidden and b stays output. The loop for g
		// runs after this, so it compares against f's already reduced output.
		for(Atom a : (List<Atom>)new ArrayList<Atom>(f.getOutputSignature())){
			if(!g.getOutputSignature().contains(a) && !g.getInputSignature().contains(a)){
				f.addHidden(a);
			}
		}

		for(Atom a : (List<Atom>)new ArrayList<Atom>(g.getOutputSignature())){
			if(!f.getOutputSignature().contains(a) && !f.getInputSignature().contains(a)){
				g.addHidden(a);
			}
		}
		
		
		
		// If both functions are closed, only check whether they are joinable or composible
		if(fClosed && gClosed){
			if(areJoinable){
				if(!areJoinable(f,g)) throw new BadDLPFunctionCompositionException("The DLP-functions are not joinable");
			}
			else 
				if(!areComposible(f,g)) throw new BadDLPFunctionCompositionException("The DLP-functions are not composible");
			return;	
		}
		
		List<Atom> nonSharedAtoms = new ArrayList<Atom>();
		
		/*******************************************************************************************************************
		 * Phase 2 - For each output atom of f, comparing the rules of f and g having it in the head: where they differ,
		 * the atom is put in the input signature of the function whose rules do not cover the other's.
		 * nonSharedAtoms collects the atoms for which no such assignment was made.
		 *******************************************************************************************************************/
		List<Rule> rulesWithFAtom;
		List<Rule> rulesWithGAtom;
		// Only atoms still in f's output after phase 1 are visited, that is, atoms g also outputs
		// or takes as input.
		for(Atom a : (List<Atom>)new ArrayList<Atom>(f.getOutputSignature())){
			
			if(!f.isPredicateInput() && !g.isPredicateInput()){
				rulesWithFAtom = f.getProgram().getRulesWithAtomInHead(a);
				rulesWithGAtom = g.getProgram().getRulesWithAtomInHead(a);
			}
			else{
				rulesWithFAtom = f.getProgram().getRulesWithPredicateInHead(a);
				rulesWithGAtom = g.getProgram().getRulesWithPredicateInHead(a);
			}
			boolean nonShared = true;
			// When g has defining rules that f lacks, f cannot define the atom alone and takes it
			// as input; the block below does the same for g. Both blocks can fire, and then the
			// atom becomes an input of both. A closed function on the side that would take it
			// makes composition fail.
			if(rulesWithGAtom != null){
				if(rulesWithFAtom == null){
					if(fClosed){
						throw new BadDLPFunctionCompositionException();
					}
					else
						try {
							f.addInput(a);
							nonShared = false;
						} catch (BadInputAtomInDLPFunctionException e) {
							throw new BadDLPFunctionCompositionException(e.getMessage());
						}
				}
				else
				for(Rule r : rulesWithGAtom){
					if(!rulesWithFAtom.contains(r)){
						if(fClosed){
							throw new BadDLPFunctionCompositionException();
						}
						else
							try {
								f.addInput(a);
								nonShared = false;
							} catch (BadInputAtomInDLPFunctionException e) {
								throw new BadDLPFunctionCompositionException(e.getMessage());
							}
					}
				}
			}
			
			if(rulesWithFAtom != null){
				if(rulesWithGAtom == null){
					if(gClosed){
						throw new BadDLPFunctionCompositionException();
					}
					else
						try {
							g.addInput(a);
							nonShared = false;
						} catch (BadInputAtomInDLPFunctionException e) {
							throw new BadDLPFunctionCompositionException(e.getMessage());
						}
				}
				else
				for(Rule r : rulesWithFAtom){
					if(!rulesWithGAtom.contains(r)){
						if(gClosed){
							throw new BadDLPFunctionCompositionException();
						}
						else
							try {
								g.addInput(a);
								nonShared = false;
							} catch (BadInputAtomInDLPFunctionException e) {
								throw new BadDLPFunctionCompositionException(e.getMessage());
							}
					}
				}
			}
			
			// With no defining rule in either program, the atom becomes an input of each open
			// function, and a rejection here is only printed.
			if(rulesWithFAtom == null && rulesWithGAtom == null){
				nonShared = false;
				try {
					if(!fClosed) f.addInput(a);
					if(!gClosed) g.addInput(a);
				} catch (BadInputAtomInDLPFunctionException e) {
					e.printStackTrace();
				}
			}
			
			
			// The atom is still non-shared only when both programs define it and each one's rules
			// cover the other's, so it has no owner yet.
			if(nonShared){
				nonSharedAtoms.add(a);
			}
			
		}

		
		/********************************************************************************
		 * Phase 3 - If the two DLP-Functions have to be joinable, checking that the
		 * remaining output atoms are mutually independent and assigning the non shared
		 * atoms according to the strongly connected sets; otherwise assigning each
		 * non shared atom to the input signature of one of the functions.
		 *******************************************************************************/
		
		if(areJoinable){
			//Verify that no strongly connected component of the whole program
			//contains output atoms of both functions
			Program wholeProgram = new Program();
			// Non-shared atoms are left out of the independence check because assignCyclicInputs
			// assigns them next.
			Set<Atom> f_output = new HashSet<Atom>(f.getOutputSignature());
			f_output.removeAll(nonSharedAtoms);
			Set<Atom> g_output = new HashSet<Atom>(g.getOutputSignature());
			g_output.removeAll(nonSharedAtoms);
			
			for(Expression e : f.getProgram()){
				wholeProgram.add(e);
			}
			for(Expression e : g.getProgram()){
				wholeProgram.add(e);
			}
			if(!areMutuallyIndependent(f_output , g_output,wholeProgram)){
				throw new NotMutuallyIndependentDLPFunctionsException();
			}
			
			assignCyclicInputs(f, g, nonSharedAtoms, fClosed, gClosed);
			
		}
		else{
			for(Atom a : nonSharedAtoms){
				// With exactly one side closed, the atom goes to the open side unless the closed
				// side already has it as input. With both sides open, f is tried first and g only
				// if f rejects it.
				if(fClosed && !gClosed){
					if(!f.getInputSignature().contains(a)){
						try {
							g.addInput(a);
						} catch (BadInputAtomInDLPFunctionException e) {
							throw new BadDLPFunctionCompositionException(e.getMessage());
						}
					}
				}
				else if(!fClosed && gClosed){
					if(!g.getInputSignature().contains(a)){
						try {
							f.addInput(a);
						} catch (BadInputAtomInDLPFunctionException e) {
							throw new BadDLPFunctionCompositionException(e.getMessage());
						}
					}
				}
				else{
					try {
						f.addInput(a);
					} catch (BadInputAtomInDLPFunctionException e) {
						try {
							g.addInput(a);
						} catch (BadInputAtomInDLPFunctionException ee) {
							throw new BadDLPFunctionCompositionException(ee.getMessage());
						}
					}
				}
			}
		}
	}

	/**
	 * Assigns the non shared atoms to the input signature of f or g, following the
	 * strongly connected sets of the positive dependency graph of the whole program.
	 * @param f
	 * @param g
	 */
	private static void assignCyclicInputs(DLPFunction f, DLPFunction g, List<Atom> nonSharedAtoms, boolean fClosed, boolean gClosed) throws BadDLPFunctionCompositionException, NotMutuallyIndependentDLPFunctionsException{

		//Creating the whole program including f's and g's rules
		Program wholeProgram = new IndexedProgram(f.getProgram());
		for(Expression e : g.getProgram()){
			wholeProgram.add(e);
		}
		
		//Extracting the stronglyConnectedSets
		StronglyConnectedComponentGraph atomDependencyGraph =
				(StronglyConnectedComponentGraph)DependencyGraph.createPositiveStronglyConnectedComponentGraph(wholeProgram);
		List<Set<Atom>> stronglyConnectedSets = atomDependencyGraph.getStronglyConnectedSets();
		
		for(Set<Atom> stronglyConnectedSet : stronglyConnectedSets){
			// A component of several atoms is a positive cycle, so its non-shared atoms must all
			// go to the input of the same function. The first atom that gets assigned fixes the
			// side for the rest, and a later refusal on that side means the functions are not
			// joinable.
			if(stronglyConnectedSet.size() > 1){
				// If all the atoms of the strongly connected set are non shared then they are 
				// all mutually reachable. They all go into the input signature 
				// of the same function, chosen with the first atom
				if(nonSharedAtoms.containsAll(stronglyConnectedSet)){
					boolean go_to_g = false;
					boolean g_function_selected = false;
					for(Atom a : stronglyConnectedSet){
						if(!g_function_selected){
							if(fClosed && !gClosed){
								if(!f.getInputSignature().contains(a)){
									try {
										g.addInput(a);
										go_to_g = true;
										g_function_selected = true;
									} catch (BadInputAtomInDLPFunctionException e) {
										throw new BadDLPFunctionCompositionException(e.getMessage());
									}
								}else{
									go_to_g = false;
									g_function_selected = true;
								}
							}
							else if(!fClosed && gClosed){
								if(!g.getInputSignature().contains(a)){
									try {
										f.addInput(a);
										go_to_g = false;
										g_function_selected = true;
									} catch (BadInputAtomInDLPFunctionException e) {
										throw new BadDLPFunctionCompositionException(e.getMessage());
									}
								}else{
									go_to_g = true;
									g_function_selected = true;
								}
							}
							else
								try {
									f.addInput(a);
									go_to_g = false;
									g_function_selected = true;
								} catch (BadInputAtomInDLPFunctionException e) {
									try {
										g.addInput(a);
										go_to_g = true;
										g_function_selected = true;
									} catch (BadInputAtomInDLPFunctionException e1) {
										throw new BadDLPFunctionCompositionException(e1.getMessage());
									}
								}
						}
						else if(go_to_g){
							if(gClosed)
								throw new NotMutuallyIndependentDLPFunctionsException("The DLP Functions "
										+ "are not joinable.");
							try {
								g.addInput(a);
							} catch (BadInputAtomInDLPFunctionException e) {
								throw new NotMutuallyIndependentDLPFunctionsException("The DLP Functions "
										+ "are not joinable.");
							}
						}
						else{
							if(fClosed)
								throw new NotMutuallyIndependentDLPFunctionsException("The DLP Functions "
										+ "are not joinable.");
							try {
								f.addInput(a);
							} catch (BadInputAtomInDLPFunctionException e) {
								throw new NotMutuallyIndependentDLPFunctionsException("The DLP Functions "
										+ "are not joinable.");
							}
						}
					}
				}
				
				else{
					
					boolean includedInNonSharedAtoms = false;
					// Checking if at least one of the atoms is non shared
					for(Atom a : stronglyConnectedSet)
						if(nonSharedAtoms.contains(a)){
							includedInNonSharedAtoms = true;
						}
					
					if(includedInNonSharedAtoms){
						// Looking for a shared atom in the output of one of the functions:
						// the non shared atoms then go to the input of the other one
						boolean putF = false;
						boolean found = false;
						for(Atom a : stronglyConnectedSet){
							if(!nonSharedAtoms.contains(a)){
								if(f.getOutputSignature().contains(a)){
									putF = true;
									found = true;
									break;
								}
								else if(g.getOutputSignature().contains(a)){
									putF = false;
									found = true;
									break;
								}
							}
						}
						if(found){
							for(Atom a : stronglyConnectedSet){
								if(nonSharedAtoms.contains(a)){
									if(putF){
										if(!gClosed)
											try {
												g.addInput(a);
											} catch (BadInputAtomInDLPFunctionException e) {
												throw new NotMutuallyIndependentDLPFunctionsException("The DLP Functions "
														+ "are not joinable.");
											}
										else throw new NotMutuallyIndependentDLPFunctionsException("The DLP Functions "
												+ "are not joinable.");
									}
									else{
										if(!fClosed)
											try {
												f.addInput(a);
											} catch (BadInputAtomInDLPFunctionException e) {
												throw new NotMutuallyIndependentDLPFunctionsException("The DLP Functions "
														+ "are not joinable.");
											}
										else throw new NotMutuallyIndependentDLPFunctionsException("The DLP Functions "
												+ "are not joinable.");
									}
								}
							}
						}
						else{
							boolean go_to_g = false;
							boolean g_function_selected = false;
							for(Atom a : stronglyConnectedSet){
								if(!nonSharedAtoms.contains(a))
									continue;
								if(!g_function_selected){
									if(fClosed && !gClosed){
										if(!f.getInputSignature().contains(a)){
											try {
												g.addInput(a);
												go_to_g = true;
												g_function_selected = true;
											} catch (BadInputAtomInDLPFunctionException e) {
												throw new BadDLPFunctionCompositionException(e.getMessage());
											}
										}else{
											go_to_g = false;
											g_function_selected = true;
										}
									}
									else if(!fClosed && gClosed){
										if(!g.getInputSignature().contains(a)){
											try {
												f.addInput(a);
												go_to_g = false;
												g_function_selected = true;
											} catch (BadInputAtomInDLPFunctionException e) {
												throw new BadDLPFunctionCompositionException(e.getMessage());
											}
										}else{
											go_to_g = true;
											g_function_selected = true;
										}
									}
									else
										try {
											f.addInput(a);
											go_to_g = false;
											g_function_selected = true;
										} catch (BadInputAtomInDLPFunctionException e) {
											try {
												g.addInput(a);
												go_to_g = true;
												g_function_selected = true;
											} catch (BadInputAtomInDLPFunctionException e1) {
												throw new BadDLPFunctionCompositionException(e1.getMessage());
											}
										}
								}
								else if(go_to_g){
									if(gClosed)
										throw new NotMutuallyIndependentDLPFunctionsException("The DLP Functions "
												+ "are not joinable.");
									try {
										g.addInput(a);
									} catch (BadInputAtomInDLPFunctionException e) {
										throw new NotMutuallyIndependentDLPFunctionsException("The DLP Functions "
												+ "are not joinable.");
									}
								}
								else{
									if(fClosed)
										throw new NotMutuallyIndependentDLPFunctionsException("The DLP Functions "
												+ "are not joinable.");
									try {
										f.addInput(a);
									} catch (BadInputAtomInDLPFunctionException e) {
										throw new NotMutuallyIndependentDLPFunctionsException("The DLP Functions "
												+ "are not joinable.");
									}
								}
							}
						}
					}
				}
			}
			else{
				// A single-atom component is assigned the same way as in the non-joinable branch
				// of makeDLPFunctionsComposible.
				Atom atom = stronglyConnectedSet.toArray(new Atom[]{})[0];
				if(nonSharedAtoms.contains(atom)){
					if(fClosed && !gClosed){
						if(!f.getInputSignature().contains(atom)){
							try {
								g.addInput(atom);
							} catch (BadInputAtomInDLPFunctionException e) {
								throw new BadDLPFunctionCompositionException(e.getMessage());
							}
						}
					}
					else if(!fClosed && gClosed){
						if(!g.getInputSignature().contains(atom)){
							try {
								f.addInput(atom);
							} catch (BadInputAtomInDLPFunctionException e) {
								throw new BadDLPFunctionCompositionException(e.getMessage());
							}
						}
					}
					else
						try {
							f.addInput(atom);
						} catch (BadInputAtomInDLPFunctionException e) {
							try {
								g.addInput(atom);
							} catch (BadInputAtomInDLPFunctionException e1) {
								throw new BadDLPFunctionCompositionException(e1.getMessage());
							}
						}
				}
			}
		}
	}

}
