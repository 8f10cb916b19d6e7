package it.cynotro.mat.wrapper.obfuscator;

import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.AggregateAtom;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Conjunction;
import it.cynotro.mat.dlv.program.Disjunction;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramExpression;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.ShifterProgramBuilder;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.wrapper.util.dependencygraph.CompleteGraph;
import it.cynotro.mat.wrapper.util.dependencygraph.DependencyGraph;
import it.cynotro.mat.wrapper.util.dependencygraph.StronglyConnectedComponentGraph;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class Obfuscator implements Serializable {
	/**
	 * Holds every replacement pair, the per-predicate shifts and the level; saveIdMap writes only
	 * this object, so a later resume depends entirely on what it contains.
	 */
	IdentifierMap identifierMap = new IdentifierMap();
	boolean obfuscate = false;
	boolean resume = false;
	int obfuscationLevel = 1;
	Program program;
	String mapFilePath = "obfuscator.map";
	String fileInput = "";
	String fileOutput = "";
	boolean trace = false;

	/**
	 * Flags are read in one pass, so a later --level or -l replaces an earlier one; -map=, -fi=
	 * and -fo= take the text after the equals sign.
	 */
	public static void main(String[] args) {
		boolean obfuscate = false;
		boolean resume = false;
		boolean loadMap = false;
		int obfuscationLevel = 1;
		String mapFilePath = "obfuscator.map";
		String fi="";
		String fo="";
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--obfuscate") || args[i].equals("-o")) {
				// Seeing both mode flags, in either order, prints the message and returns before
				// anything is read or written.
				if (resume) {
					System.err
							.println("Specify --obfuscare or -- resume");
					return;
				} else {
					obfuscate = true;
				}
			}
			if (args[i].equals("--resume") || args[i].equals("-r")) {
				if (obfuscate) {
					System.err
							.println("Specify --obfuscare or -- resume");
					return;
				} else {
					resume = true;
				}
			}
			if (args[i].startsWith("--level=")) {
				// "--level=" is 8 characters long. A non-numeric level throws
				// NumberFormatException out of main.
				obfuscationLevel = Integer.parseInt(args[i].substring(8));
			}
			if (args[i].startsWith("-l=")) {
				obfuscationLevel = Integer.parseInt(args[i].substring(3));
			}
			if (args[i].startsWith("-map=")) {
				mapFilePath = args[i].substring(5);
			}
			
			if (args[i].startsWith("-fo=")) {
				fo = args[i].substring(4);
			}
			if (args[i].startsWith("-fi=")) {
				fi = args[i].substring(4);
			}
		}
		if (!obfuscate && !resume) {
			obfuscate = true;
		}
		if (new File(mapFilePath).exists()) {
			loadMap = true;
		}
		
		
		Obfuscator obfuscator = new Obfuscator(obfuscate, resume, mapFilePath,
				obfuscationLevel, loadMap);
		obfuscator.setFileInput(fi);
		obfuscator.setFileOutput(fo);
		obfuscator.initProgram();
		obfuscator.obfuscateOrResume();
		obfuscator.printProgram();
		try {
			obfuscator.saveIdMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Obfuscator() {

	}
	
	public void setObfuscate(boolean obfuscate) {
		this.obfuscate = obfuscate;
	}

	public void setResume(boolean resume) {
		this.resume = resume;
	}

	public void setObfuscationLevel(int obfuscationLevel) {
		this.obfuscationLevel = obfuscationLevel;
	}

	public void setMapFilePath(String mapFilePath) {
		this.mapFilePath = mapFilePath;
	}
	
	public void setFileInput(String fileInput) {
		this.fileInput = fileInput;
	}
	
	public void setFileOutput(String fileOutput) {
		this.fileOutput = fileOutput;
	}
	public String getFileInput(){
		return this.fileInput;
	}
	public String getFileOutput(){
		return this.fileOutput;
	}

	public Obfuscator(boolean obfuscate, boolean resume, String mapFilePath,
			int obfuscationLevel, boolean loadMap) {
		this.obfuscate = obfuscate;
		this.resume = resume;
		this.mapFilePath = mapFilePath;
		if (loadMap) {
			try {
				loadIdMap(mapFilePath);
			} catch (Exception e) {
				if (resume)
					throw new IllegalStateException("map file unreadable, impossible to resume file", e);
				e.printStackTrace();
			}
		}
		if (!(resume && loadMap)) // a resume keeps the level of the map it loaded
			identifierMap.setObfuscationLevel(obfuscationLevel);

		
	}
	public void setProgram(Program program){
		this.program = program;
	}
	
	public Program getProgram(){
		return this.program;
	}
	
	public void initProgram() {
		// Standard input is parsed with ShifterProgramBuilder, while a file uses
		// SimpleProgramBuilder. On a parse error the exception is printed and program keeps its
		// previous value, null on the first call.
		if (getFileInput().equals("")) {
			try {
				program = getProgram(System.in);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			try {
				// The File overload assigns program itself, so no result is assigned here.
				getProgram(new File(getFileInput()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Stores the result in the program field instead of returning it.
	 */
	private void getProgram(File file) throws Exception{
		FileInputStream fis = new FileInputStream(file);
		try {
		Director director = new Director(fis);
		Builder builder = new SimpleProgramBuilder();
		director.configureBuilder(builder);
		// start runs the whole parse into the builder, so the product can be read only after it
		// returns.
		director.start();
		
		program = (Program) builder.getProductHandler();
		} finally {
			fis.close();
		}
	
		
	}
	public void printProgram() {
		// An empty output path prints to standard output; otherwise the named file is overwritten.
		if (this.getFileOutput().equals("")) {
			System.out.println(program);
		} else {
			writeProgram(new File(this.getFileOutput()), program);
		}
	}

	/**
	 * An IOException while opening or writing is printed and not rethrown, so printProgram cannot
	 * tell whether the file was written.
	 */
	private void writeProgram(File file, Program program) {
		try{
		FileWriter fw = new FileWriter(file);
		BufferedWriter bw = new BufferedWriter(fw);
		PrintWriter outFile = new PrintWriter(bw);
		outFile.println(program.toString());
		outFile.flush();
		outFile.close();
		} catch(IOException e){
			e.printStackTrace();
		}
	}
	

	public void obfuscateOrResume() {
		
		
		try {
			if (obfuscate) {
				
				if (trace) {
					System.out.println("START OBFUSCATION NAMES");
				}
				// Names are replaced first, so shiftAttributes sees replacement names and finds
				// each original through getOriginalPredicateName.
				obfuscateNames(program);
				if (identifierMap.getObfuscationLevel() >= 2) {
					if (trace) {
						System.out.println("START SHIFT ATTRIBUTES NAMES");
					}
					shiftAttributes(program);

				}

				if (identifierMap.getObfuscationLevel() >= 3) {
					if (trace) {
						System.out.println("START ADD RULES");
					}
					addRules(program);

				}
				identifierMap.getObfuscationLevel();

				// Saving here records the shifts and renames chosen in this run, including the
				// random one from addRules, which a resume cannot recompute.
				saveIdMap();
			} else if (resume) {
				// Only the file's existence is checked here; the map itself was already loaded by
				// the constructor.
				File mapFile = new File(mapFilePath);
				if (mapFile.exists()) {
					identifierMap.getObfuscationLevel();
					if (identifierMap.getObfuscationLevel() >= 3) {
						if (trace) {
							System.out.println("START REMOVE RULES");
						}
						// Rules are removed first, because the bridging rule's body still uses the
						// name from before its replacement and would fail canResume or be
						// mis-rotated later.
						removeRules(program);
					}
					if (identifierMap.getObfuscationLevel() >= 2) {
						if (trace) {
							System.out.println("START RESUME SHIFTING");
						}
						// Arguments are rotated back while predicates still carry replacement
						// names, since the shift lookup starts from the current name; after
						// resumeOriginalNames that lookup would no longer match.
						resumeShiftAttributes(program);

					}
					if (trace) {
						System.out.println("START RESUEME NAMES");
					}
					resumeOriginalNames(program);
				} else {
					System.err
							.println("map file missing, impossible to resume file");
				}

			}

		} catch (Exception e) {
			// Any exception from a step is printed and the method returns, so the program may be
			// left with only some steps applied.
			e.printStackTrace();
		}

	}

	/**
	 * IdentifierMap is stored with Java serialization, so loadIdMap must read back the same class.
	 */
	public void saveIdMap() throws Exception {
		FileOutputStream fos = new FileOutputStream(mapFilePath);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		oos.writeObject(identifierMap);
		oos.flush();
		// Only fos is closed; oos was flushed just before, so its buffered bytes have already
		// reached the file.
		fos.close();
	}

	public void loadIdMap(String pathFile) throws Exception {
		// identifierMap is replaced as a whole only when readObject succeeds; on any failure the
		// previous map stays.
		FileInputStream fis = new FileInputStream(pathFile);
		try {
			ObjectInputStream ois = new ObjectInputStream(fis);
			identifierMap = (IdentifierMap) (ois.readObject());
		} finally {
			fis.close();
		}
	}

	/**
	 * Crea un grafo ridotto nel quale i nodi sono un insieme di atomi (le
	 * componenti fortemente connesse). Raccoglie gli atomi non builtin di una
	 * componente collegati positivamente ad atomi di un'altra componente, ne
	 * rinomina uno a caso e aggiunge una regola che lega il nuovo nome al
	 * vecchio.
	 */
	public void addRules(Program program) {

		StronglyConnectedComponentGraph grafo = (StronglyConnectedComponentGraph) DependencyGraph
				.createStronglyConnectedComponentGraph(program);

		List<Atom> connections = new ArrayList<Atom>();

		// Every ordered pair of distinct components is visited, and each inner test rebuilds the
		// complete graph, so the cost grows quickly with the number of atoms.
		List<Set<Atom>> connectedSet = grafo.getStronglyConnectedSets();
		for (Set<Atom> conn : connectedSet) {
			for (Set<Atom> conn2 : connectedSet) {
				if (conn != conn2) {
					for (Atom inHead : conn) {
						// Only atoms of different components are paired. The contains check keeps
						// each head atom at most once in connections.
						for (Atom inBody : conn2) {
							// controllo se è collegato
							if (isConnected(inHead, inBody, program)
									&& !connections.contains(inHead)) {
								// prima converto in normalAtom

								NormalAtom tmpInHead = null;
								NormalAtom tmpInBody = null;
								if (inHead instanceof NormalAtom
										&& inBody instanceof NormalAtom) {
									tmpInHead = (NormalAtom) inHead;
									tmpInBody = (NormalAtom) inBody;
									// controllo che non siano predicati
									// builtin
									if (!tmpInHead.isBuiltin()
											&& !tmpInBody.isBuiltin()) {
										// Only the head-side atom becomes a candidate; inBody only
										// shows that a positive edge exists.
										connections.add(inHead);
									}
								}
							}
						}
					}

				}
			}

		}
		// With fewer than two candidates the program is left unchanged and no rule is added.
		Random random = new Random();
		// choose atoms
		if (connections.size() >= 2) {
			// The choice is unseeded, so output differs between runs. Resume reads the rename back
			// from identifierMap instead of repeating the choice.
			int indexAtom = random.nextInt(connections.size());
			// For example, with 4 candidates nextInt returns 0 to 3, and the predicate of that
			// atom is the one renamed.
			Atom toRename = connections.get(indexAtom);
			String oldName = toRename.getName();
			// generate a replacement name for the predicate
			String newName = identifierMap.getReplacedPredicateName(oldName);
			// Every occurrence, in heads and bodies, is renamed before the bridging rule is added,
			// so only that rule's body keeps oldName.
			renamePredicateInProgram(program, oldName, newName);
			// Adding the pair to predicateNames puts newName among that table's values, which
			// canResumeNormalAtom checks during a resume.
			identifierMap.predicateNames.put(oldName, newName);

			// Arguments become VAR_FAKE_1 to VAR_FAKE_n in order. The cast assumes every argument
			// of the chosen atom is a SimpleTerm.
			Atom inHead = toRename.clone();
			int i = 0;
			for (Term t : ((NormalAtom) inHead).attributes()) {
				i++;
				((SimpleTerm) t).setContent("VAR_FAKE_" + i);
			}
			// The body atom is cloned after the arguments were replaced, so head and body share
			// the same fake variables, for example p(VAR_FAKE_1,VAR_FAKE_2).
			Atom inBody = inHead.clone();

			// The result reads newName(VAR_FAKE_1,...) :- oldName(VAR_FAKE_1,...), so newName is
			// derived from the unchanged oldName.
			inHead.setName(newName);
			inBody.setName(oldName);

			// creo la disgiunzione
			Disjunction dis = new Disjunction(inHead);
			// creo la congiunzione
			Conjunction con = new Conjunction(new Literal(true, inBody));
			// creo regola
			program.add(new Rule(dis, con));

		}

	}

	public void removeRules(Program program) {

		List<Expression> toRemove = new ArrayList<Expression>();
		// Keys are the names before replacement and values the names now in the program, as the
		// loop below renames values back to keys. Any expression still mentioning a key is
		// dropped.
		for (String key : identifierMap.replacedPredicateNames.keySet()) {
			// Matches are collected and removed after the loop instead of during iteration over
			// program.
			for (Expression exp : program) {

				if (exp instanceof ProgramExpression) {
					if (((ProgramExpression) exp).containsPredicate(key)) {
						toRemove.add(exp);
					}
				}
			}
		}

		// Removal waits until all keys have been checked, so an expression that matches several
		// keys is still removed once from the program.
		program.removeAll(toRemove);
		// Rinomino i predicati sostituiti
		for (String key : identifierMap.replacedPredicateNames.keySet()) {
			// For a pair q to q2, every remaining q2 becomes q again, undoing the program-wide
			// rename done by addRules.
			renamePredicateInProgram(program,
					identifierMap.replacedPredicateNames.get(key), key);

		}
	}

	/**
	 * Only ProgramExpression entries are visited; any other expression in program keeps its names.
	 */
	private void renamePredicateInProgram(Program program, String oldName,
			String newName) {

		for (Expression exp : program) {
			if (exp instanceof ProgramExpression) {

				renamePredicateInExpression((ProgramExpression) exp, oldName,
						newName);

			}
		}

	}

	private void renamePredicateInExpression(ProgramExpression expression,
			String oldName, String newName) {
		// Head atoms are visited only for a Rule; every ProgramExpression has its body visited.
		if (expression instanceof Rule) {
			for (Atom atom : ((Rule) expression).head()) {
				renamePredicateInAtom(atom, oldName, newName);
			}
		}

		for (Literal literal : expression.getBody()) {
			Atom atom = literal.getAtom();
			renamePredicateInAtom(atom, oldName, newName);
		}

	}

	/**
	 * A name changes only on an exact match. Aggregates are entered one level deep: only atoms
	 * directly in their body are renamed.
	 */
	private void renamePredicateInAtom(Atom atom, String oldName, String newName) {
		if (atom instanceof NormalAtom) {
			if (atom.getName().equals(oldName)) {
				atom.setName(newName);
			}
		} else {
			if (atom instanceof AggregateAtom) {
				AggregateAtom aggr = (AggregateAtom) atom;
				for (Literal literal : aggr.getBody()) {
					Atom atomAggr = literal.getAtom();
					if (atomAggr.getName().equals(oldName)) {
						atomAggr.setName(newName);
					}
				}
			}
		}
	}

	/**
	 * The complete dependency graph is rebuilt on every call, and addRules calls this for every
	 * pair of atoms across components.
	 */
	private boolean isConnected(Atom inHead, Atom inBody, Program program) {
		CompleteGraph completeGraph = (CompleteGraph) DependencyGraph
				.createCompleteGraph(program);
		return completeGraph.hasPositiveEdge(inHead, inBody);

	}

	/**
	 * Walks heads, bodies and aggregates the same way resumeNamesExpression does and returns false
	 * at the first predicate, variable or symbolic constant not found among the map's replacement
	 * values, so only expressions that can be fully restored pass.
	 */
	public boolean canResume(ProgramExpression expression) {
		if (expression instanceof Rule) {
			for (Atom atom : ((Rule) expression).getHead()) {
				if (!canResumeNormalAtom((NormalAtom) atom)) {
					return false;
				}
			}
		}
		for (Literal literal : expression.getBody()) {
			Atom atom = literal.getAtom();
			if (atom instanceof NormalAtom) {
				if (!canResumeNormalAtom((NormalAtom) atom)) {
					return false;
				}
			} else if (atom instanceof AggregateAtom) {
				if (!canResumeAggregateAtom((AggregateAtom) atom)) {
					return false;
				}

			}
		}
		return true;
	}

	private boolean canResumeAggregateAtom(AggregateAtom aggregate) {
		// Guards are checked only when they are SimpleTerms; null guards and guards of other term
		// types pass.
		if (aggregate.getLowerGuard() != null
				&& aggregate.getLowerGuard() instanceof SimpleTerm) {
			if (!canResumeSimpleTerm((SimpleTerm) aggregate.getLowerGuard())) {
				return false;
			}
		}
		if (aggregate.getUpperGuard() != null
				&& aggregate.getUpperGuard() instanceof SimpleTerm) {
			if (!canResumeSimpleTerm((SimpleTerm) aggregate.getUpperGuard())) {
				return false;
			}
		}

		// The aggregate's own variables must be known replacements too.
		for (SimpleTerm term : aggregate.getVars()) {
			if (!canResumeSimpleTerm(term)) {
				return false;
			}
		}

		for (Literal literal : aggregate.getBody()) {
			Atom atom = literal.getAtom();
			if (atom instanceof NormalAtom) {
				if (!canResumeNormalAtom((NormalAtom) atom)) {
					return false;
				}
			} else if (atom instanceof AggregateAtom) {
				if (!canResumeAggregateAtom((AggregateAtom) atom)) {
					return false;
				}
			}
		}
		return true;
	}

	private boolean canResumeNormalAtom(NormalAtom atom) {

		// A non-builtin atom needs its name among predicateNames values, and each SimpleTerm or
		// nested NormalAtom argument must pass. A builtin's name is not checked.
		if (!atom.isBuiltin()) {
			if (!identifierMap.predicateNames.containsValue(atom.getName())) {
				return false;
			}
			for (Term term : atom.getAttrs()) {
				if (term instanceof SimpleTerm) {
					if (!canResumeSimpleTerm((SimpleTerm) term)) {
						return false;
					}
				} else if (term instanceof NormalAtom) {
					if (!canResumeNormalAtom((NormalAtom) term)) {
						return false;
					}
				}
			}
			return true;
		} else {

			if (atom.getAttrs().size() == 2) {

				if (atom.getAttrs().get(0) instanceof SimpleTerm) {
					if (!canResumeSimpleTerm((SimpleTerm) atom.getAttrs()
							.get(0))) {
						return false;
					}
				}

				if (atom.getAttrs().get(1) instanceof SimpleTerm) {
					if (!canResumeSimpleTerm((SimpleTerm) atom.getAttrs()
							.get(1))) {
						return false;
					}
				}

			} else {
				if (atom.getAttrs().size() == 3) {
					if (atom.getAttrs().get(0) instanceof SimpleTerm) {
						if (!canResumeSimpleTerm((SimpleTerm) atom.getAttrs()
								.get(0))) {
							return false;
						}
					}

					if (atom.getAttrs().get(1) instanceof SimpleTerm) {
						if (!canResumeSimpleTerm((SimpleTerm) atom.getAttrs()
								.get(1))) {
							return false;
						}
					}
					if (atom.getAttrs().get(2) instanceof SimpleTerm) {
						if (!canResumeSimpleTerm((SimpleTerm) atom.getAttrs()
								.get(2))) {
							return false;
						}
					}
				}
			}

		}

		return true;
	}

	private boolean canResumeSimpleTerm(SimpleTerm term) {
		if (!term.equals(Term.NO_TERM)) {
			if (term.isVariable()) {
				if (!identifierMap.variableNames
						.containsValue(term.getContent())) {
					return false;
				}
			} else {
				if (!term.isNumericConstant()) {
					if (!term.getContent().equals("_")) {
						if (!identifierMap.constantValues.containsValue(term
								.getContent())) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	public void shiftAttributes(Program program) {

		for (Expression exp : program) {
			if (exp instanceof ProgramExpression) {
				shiftAttributesExpression((ProgramExpression) exp);
			}
		}

	}

	/**
	 * Must run before resumeOriginalNames, because the shift is still looked up from the
	 * replacement name.
	 */
	public void resumeShiftAttributes(Program program) {

		for (Expression exp : program) {
			if (exp instanceof ProgramExpression) {
				resumeShiftAttributesExpression((ProgramExpression) exp);
			}
		}

	}

	void resumeShiftAttributesExpression(ProgramExpression expression) {
		if (expression instanceof Rule) {
			for (Atom atom : ((Rule) expression).getHead()) {
				resumeShiftAttributesNormalAtom((NormalAtom) atom);
			}
		}

		for (Literal literal : expression.getBody()) {
			Atom atom = literal.getAtom();
			if (atom instanceof NormalAtom) {

				resumeShiftAttributesNormalAtom((NormalAtom) atom);
			} else if (atom instanceof AggregateAtom) {
				resumeShiftAttributesAggregateAtom((AggregateAtom) atom);
			}
		}
	}

	/**
	 * Guards and aggregate variables are never rotated, so only the atoms in the body, down
	 * through nested aggregates, are rotated back.
	 */
	void resumeShiftAttributesAggregateAtom(AggregateAtom aggregate) {

		for (Literal literal : aggregate.getBody()) {
			Atom atom = literal.getAtom();
			if (atom instanceof NormalAtom) {

				resumeShiftAttributesNormalAtom((NormalAtom) atom);
			} else if (atom instanceof AggregateAtom) {
				resumeShiftAttributesAggregateAtom((AggregateAtom) atom);
			}
		}

	}

	void resumeShiftAttributesNormalAtom(NormalAtom atom) {
		if (!atom.isBuiltin()) {
			if (atom.arity() > 1) {
				int shift = 0;
				shift = identifierMap.getPredicateShifting(identifierMap
						.getOriginalPredicateName(atom.getName()));

				// rotate back by the complement of the applied shift
				shift = atom.arity() - shift % atom.arity();

				// Example: arity 3 and stored shift 7 give 3 - 7 % 3 = 2, and rotating p(c,a,b) by
				// 2 gives p(a,b,c). When the shift is a multiple of the arity the value equals the
				// arity, a full turn that changes nothing.
				for (Term term : atom.getAttrs()) {
					if (term instanceof NormalAtom) {
						resumeShiftAttributesNormalAtom((NormalAtom) term);
					}
				}
				// Nested atoms were rotated back just above with their own predicate's shift;
				// rotation moves the term objects, so the order of the two steps does not matter.
				Collections.rotate(atom.getAttrs(), shift);
			}
		}
	}

	/**
	 * Head atoms are treated as NormalAtom; in bodies only normal and aggregate atoms are visited.
	 */
	void shiftAttributesExpression(ProgramExpression expression) {
		if (expression instanceof Rule) {
			for (Atom atom : ((Rule) expression).getHead()) {
				shiftAttributesNormalAtom((NormalAtom) atom);
			}
		}

		for (Literal literal : expression.getBody()) {
			Atom atom = literal.getAtom();
			if (atom instanceof NormalAtom) {

				shiftAttributesNormalAtom((NormalAtom) atom);
			} else if (atom instanceof AggregateAtom) {
				shiftAttributesAggregateAtom((AggregateAtom) atom);
			}
		}
	}

	/**
	 * As in the resume, guards and aggregate variables keep their positions; only atoms in the
	 * body are rotated.
	 */
	void shiftAttributesAggregateAtom(AggregateAtom aggregate) {

		for (Literal literal : aggregate.getBody()) {
			Atom atom = literal.getAtom();
			if (atom instanceof NormalAtom) {

				shiftAttributesNormalAtom((NormalAtom) atom);
			} else if (atom instanceof AggregateAtom) {
				shiftAttributesAggregateAtom((AggregateAtom) atom);
			}
		}

	}

	void shiftAttributesNormalAtom(NormalAtom atom) {
		if (!atom.isBuiltin()) {
			// Builtins and atoms with fewer than two arguments are left as they are, since
			// rotating a single argument would change nothing.
			if (atom.arity() > 1) {
				int shift = 0;
				shift = identifierMap.getPredicateShifting(identifierMap
						.getOriginalPredicateName(atom.getName()));

				// The shift is reduced modulo the arity. With arity 3 and shift 7 the rotation is
				// 1, turning p(a,b,c) into p(c,a,b).
				shift = shift % atom.arity();
				// Nested atoms are rotated with their own predicate's shift before the outer
				// argument list is rotated.
				for (Term term : atom.getAttrs()) {
					if (term instanceof NormalAtom) {
						shiftAttributesNormalAtom((NormalAtom) term);
					}
				}
				Collections.rotate(atom.getAttrs(), shift);
			}
		}
	}

	/**
	 * Expressions that still use a replacement predicate name are dropped first; the rest are then
	 * either restored or dropped.
	 */
	public void resumeOriginalNames(Program obfuscatedProgram) {
		List<Expression> toDelete = new ArrayList<Expression>();
		// Every replaced pair is checked for each expression, so one expression can be added to
		// toDelete more than once; removeAll removes it regardless.
		for (Expression exp : obfuscatedProgram) {
			for (String key : identifierMap.replacedPredicateNames.keySet()) {
				if (exp instanceof ProgramExpression) {
					// rimuovo le espressioni che usano ancora un predicato sostituito
					if (((ProgramExpression) exp)
							.containsPredicate(identifierMap.replacedPredicateNames
									.get(key))) {
						toDelete.add(exp);
					}
				}
			}

		}
		obfuscatedProgram.removeAll(toDelete);
		// The list is reused for the second pass, so it has to be cleared after the first removal.
		toDelete.clear();

		// check rules
		for (Expression exp : obfuscatedProgram) {
			if (exp instanceof ProgramExpression) {
				// An expression holding any identifier absent from the map cannot be restored, so
				// it is deleted rather than left half-renamed.
				if (canResume((ProgramExpression) exp)) {
					resumeNamesExpression((ProgramExpression) exp);

				} else {
					toDelete.add(exp);
				}
			}
		}

		obfuscatedProgram.removeAll(toDelete);

	}

	void resumeNamesExpression(ProgramExpression expression) {
		if (expression instanceof Rule) {
			for (Atom atom : ((Rule) expression).getHead()) {
				resumeNamesNormalAtom((NormalAtom) atom);
			}
		}
		for (Literal literal : expression.getBody()) {
			Atom atom = literal.getAtom();
			if (atom instanceof NormalAtom) {

				resumeNamesNormalAtom((NormalAtom) atom);
			} else if (atom instanceof AggregateAtom) {
				resumeNamesAggregateAtom((AggregateAtom) atom);
			}
		}
	}

	/**
	 * Lower and upper guards, when they are SimpleTerms, the aggregate variables and every body
	 * atom, including nested aggregates, are restored.
	 */
	void resumeNamesAggregateAtom(AggregateAtom aggregate) {
		if (aggregate.getLowerGuard() != null
				&& aggregate.getLowerGuard() instanceof SimpleTerm) {
			resumeNamesSimpleTerm((SimpleTerm) aggregate.getLowerGuard());

		}
		if (aggregate.getUpperGuard() != null
				&& aggregate.getUpperGuard() instanceof SimpleTerm) {
			resumeNamesSimpleTerm((SimpleTerm) aggregate.getUpperGuard());
		}

		for (SimpleTerm term : aggregate.getVars()) {
			resumeNamesSimpleTerm(term);
		}

		for (Literal literal : aggregate.getBody()) {
			Atom atom = literal.getAtom();
			if (atom instanceof NormalAtom) {

				resumeNamesNormalAtom((NormalAtom) atom);
			} else if (atom instanceof AggregateAtom) {
				resumeNamesAggregateAtom((AggregateAtom) atom);
			}
		}

	}

	/**
	 * Builtin names stay as they are; only the arguments of two- or three-argument builtins are
	 * restored, the same ones that were renamed.
	 */
	void resumeNamesNormalAtom(NormalAtom atom) {
		if (!atom.isBuiltin()) {
			atom.setName(identifierMap.getOriginalPredicateName(atom.getName()));
			for (Term term : atom.getAttrs()) {
				if (term instanceof SimpleTerm) {
					resumeNamesSimpleTerm((SimpleTerm) term);
				} else if (term instanceof NormalAtom) {
					resumeNamesNormalAtom((NormalAtom) term);
				}
			}
		} else {

			if (atom.getAttrs().size() == 2) {

				if (atom.getAttrs().get(0) instanceof SimpleTerm) {
					resumeNamesSimpleTerm((SimpleTerm) atom.getAttrs().get(0));

				}

				if (atom.getAttrs().get(1) instanceof SimpleTerm) {
					resumeNamesSimpleTerm((SimpleTerm) atom.getAttrs().get(1));

				}

			} else if (atom.getAttrs().size() == 3) {
				if (atom.getAttrs().get(0) instanceof SimpleTerm) {
					resumeNamesSimpleTerm((SimpleTerm) atom.getAttrs().get(0));

				}

				if (atom.getAttrs().get(1) instanceof SimpleTerm) {
					resumeNamesSimpleTerm((SimpleTerm) atom.getAttrs().get(1));

				}
				if (atom.getAttrs().get(2) instanceof SimpleTerm) {
					resumeNamesSimpleTerm((SimpleTerm) atom.getAttrs().get(2));

				}
			}
		}
	}

	void resumeNamesSimpleTerm(SimpleTerm term) {
		if (!term.equals(Term.NO_TERM)) {
			if (term.isVariable()) {
				term.setContent(identifierMap.getOriginalVariableName(term
						.getContent()));
			} else {
				if (!term.isNumericConstant()) {
					if (!term.getContent().equals("_")) {
						term.setContent(identifierMap
								.getOriginalConstantValue(term.getContent()));
					}
				}
			}
		}

	}

	/**
	 * Renames in place across every ProgramExpression; the replacement names are taken from
	 * identifierMap, which saveIdMap later writes to disk.
	 */
	public void obfuscateNames(Program program) {

		for (Expression exp : program) {
			if (exp instanceof ProgramExpression) {
				obfuscateNamesExpression((ProgramExpression) exp);
			}
		}

	}

	/**
	 * Head atoms are treated as NormalAtom; body atoms are dispatched by type, so other atom kinds
	 * keep their names.
	 */
	void obfuscateNamesExpression(ProgramExpression expression) {
		if (expression instanceof Rule) {
			for (Atom atom : ((Rule) expression).getHead()) {
				obfuscateNamesNormalAtom((NormalAtom) atom);
			}
		}

		for (Literal literal : expression.getBody()) {
			Atom atom = literal.getAtom();
			if (atom instanceof NormalAtom) {

				obfuscateNamesNormalAtom((NormalAtom) atom);
			} else if (atom instanceof AggregateAtom) {
				obfuscateNamesAggregateAtom((AggregateAtom) atom);
			}
		}
	}

	/**
	 * Guards are renamed only when they are SimpleTerms. The aggregate variables and body atoms,
	 * including nested aggregates, are renamed too.
	 */
	void obfuscateNamesAggregateAtom(AggregateAtom aggregate) {
		if (aggregate.getLowerGuard() != null
				&& aggregate.getLowerGuard() instanceof SimpleTerm) {
			obfuscateNamesSimpleTerm((SimpleTerm) aggregate.getLowerGuard());

		}
		if (aggregate.getUpperGuard() != null
				&& aggregate.getUpperGuard() instanceof SimpleTerm) {
			obfuscateNamesSimpleTerm((SimpleTerm) aggregate.getUpperGuard());
		}

		for (SimpleTerm term : aggregate.getVars()) {
			obfuscateNamesSimpleTerm(term);
		}

		for (Literal literal : aggregate.getBody()) {
			Atom atom = literal.getAtom();
			if (atom instanceof NormalAtom) {

				obfuscateNamesNormalAtom((NormalAtom) atom);
			} else if (atom instanceof AggregateAtom) {
				obfuscateNamesAggregateAtom((AggregateAtom) atom);
			}
		}

	}

	void obfuscateNamesNormalAtom(NormalAtom atom) {

		// Builtin names are left as they are. Only the arguments of two- or three-argument
		// builtins are renamed, matching canResume and resumeNamesNormalAtom.
		if (!atom.isBuiltin()) {
			atom.setName(identifierMap
					.getObfuscatePredicateName(atom.getName()));
			for (Term term : atom.getAttrs()) {
				if (term instanceof SimpleTerm) {
					obfuscateNamesSimpleTerm((SimpleTerm) term);
				} else if (term instanceof NormalAtom) {
					obfuscateNamesNormalAtom((NormalAtom) term);
				}
			}
		} else {

			if (atom.getAttrs().size() == 2) {

				if (atom.getAttrs().get(0) instanceof SimpleTerm) {
					obfuscateNamesSimpleTerm((SimpleTerm) atom.getAttrs()
							.get(0));

				}

				if (atom.getAttrs().get(1) instanceof SimpleTerm) {
					obfuscateNamesSimpleTerm((SimpleTerm) atom.getAttrs()
							.get(1));

				}

			} else {
				if (atom.getAttrs().size() == 3) {
					if (atom.getAttrs().get(0) instanceof SimpleTerm) {
						obfuscateNamesSimpleTerm((SimpleTerm) atom.getAttrs()
								.get(0));

					}

					if (atom.getAttrs().get(1) instanceof SimpleTerm) {
						obfuscateNamesSimpleTerm((SimpleTerm) atom.getAttrs()
								.get(1));

					}
					if (atom.getAttrs().get(2) instanceof SimpleTerm) {
						obfuscateNamesSimpleTerm((SimpleTerm) atom.getAttrs()
								.get(2));

					}
				}
			}

		}
	}

	/**
	 * Returns the live map held by this instance, so changes made through it affect later saves.
	 */
	public IdentifierMap getIdentifierMap() {
		return identifierMap;
	}

	/**
	 * Numeric constants, "_" and NO_TERM stay unchanged. Variables and symbolic constants are
	 * renamed through separate tables.
	 */
	void obfuscateNamesSimpleTerm(SimpleTerm term) {
		if (!term.equals(Term.NO_TERM)) {
			if (term.isVariable()) {
				term.setContent(identifierMap.getObfuscateVariableName(term
						.getContent()));
			} else {
				if (!term.isNumericConstant()) {
					if (!term.getContent().equals("_")) {
						term.setContent(identifierMap
								.getObfuscateConstantValue(term.getContent()));
					}
				}
			}

		}
	}

	/**
	 * Unlike the File overload, this returns the program and leaves the stream open. initProgram
	 * uses it for standard input with ShifterProgramBuilder.
	 */
	private static Program getProgram(InputStream inputStream)
			throws UnsupportedEncodingException, ParseException,
			FileNotFoundException {
		Director director = new Director(inputStream);
		Builder builder = new ShifterProgramBuilder();
		director.configureBuilder(builder);
		director.start();
		return (Program) builder.getProductHandler();
	}
}
