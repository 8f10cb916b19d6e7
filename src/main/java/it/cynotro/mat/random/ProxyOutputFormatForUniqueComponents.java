package it.cynotro.mat.random;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

/**
 * Keeps the constraints of one component, so that the generator can drop a duplicate component
 * before anything reaches the real output; truePrint hands them on.
 */
public class ProxyOutputFormatForUniqueComponents implements OutputFormat {

	private ArrayList<Var[]> constraints = new ArrayList<Var[]>();

	@Override
	public void printConstraint(Var[] constraint) {
		constraints.add(constraint);
	}

	/**
	 * The same constraints, in any order and with their literals in any order, give the same code.
	 */
	public String getComponentHashCode() {
		TreeSet<String> code = new TreeSet<String>();
		for(Var[] constraint : constraints) {
			String[] literals = new String[constraint.length];
			for(int i = 0; i < constraint.length; ++i) {
				literals[i] = constraint[i].toString();
			}
			Arrays.sort(literals);
			code.add(Arrays.toString(literals));
		}
		return code.toString();
	}

	public void truePrint(OutputFormat o) {
		for(Var[] constraint : constraints) {
			o.printConstraint(constraint);
		}
	}

	@Override
	public void start() {}

	@Override
	public void addExistentialVars(int numExistential) {}

	@Override
	public void addUniversalVars(int numUniversal) {}

	@Override
	public void startComponent() {}

	@Override
	public void endComponent() {}

	@Override
	public void printComment(String comment) {}

	@Override
	public void end() {}

	@Override
	public String ext() {
		throw new RuntimeException("Proxy output does not produce a file.");
	}
}
