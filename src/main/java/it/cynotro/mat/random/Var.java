package it.cynotro.mat.random;

/**
 * Literal over an existential (exist) or a universal variable; each kind is numbered from 0.
 */
public class Var implements Subformula {

	/**
	 * Numbers of existential and universal variables, set by the generators. The defaults are the
	 * counts that the demo mains of PrintProgram, PrintProgramAsSAT and PrintQCIR declare.
	 */
	public static int E = 10;
	public static int A = 20;

	int id = 0;
	boolean positive = true;
	boolean exist = true;

	public Var(int id) {
		this.id = id;
	}

	public Var(int id, boolean positive) {
		this(id);
		this.positive = positive;
	}

	public Var(int id, boolean positive, boolean exist) {
		this(id, positive);
		this.exist = exist;
	}

	public static int vars() {
		return E + A;
	}

	@Override
	public Var complementary() {
		return new Var(id, !positive, exist);
	}

	/**
	 * QDIMACS literal: existentials are 1..E, universals E+1..E+A; invert flips the sign.
	 */
	public String toQBFVar(boolean invert) {
		return (positive == invert ? "-" : "") + (exist ? id + 1 : E + id + 1);
	}

	/**
	 * QCIR literal of the complement, named as PrintQCIR's prefix names them: existentials a<id>,
	 * universals e<id>.
	 */
	public String toQCIRVar() {
		return (positive ? "-" : "") + (exist ? "a" : "e") + id;
	}

	@Override
	public BOP getType() {
		return BOP.OR;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public boolean isVar() {
		return true;
	}

	@Override
	public Subformula toCNF() {
		return this;
	}

	/**
	 * ASP literal as PrintProgram guesses it: e3, ne3, a0, na0.
	 */
	@Override
	public String toString() {
		return (positive ? "" : "n") + (exist ? "e" : "a") + id;
	}
}
