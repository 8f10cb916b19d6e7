/*
 * Holds a formula tree of ORs and ANDs over Var and AuxVar leaves, and turns it into a flat CNF
 * AND of clauses with the Tseitin transformation. tseitin first checks for an empty or
 * single-operand formula. It then splits formulas of three or more operands into chained binary
 * ones and hands each binary node to tseitinAnd or tseitinOr. Those two helpers recurse back into
 * tseitin for non-literal operands, naming each operand with a fresh AuxVar from the shared
 * counter. complementary applies De Morgan recursively.
 */
package it.cynotro.mat.random;

import java.util.ArrayList;

public class CompositeSubformula implements Subformula {
	/**
	 * The operands stay in insertion order. tseitin reads them by index, so the order decides
	 * which operand becomes the first chained pair.
	 */
	private ArrayList<Subformula> formula = new ArrayList<Subformula>();
	private BOP type = BOP.OR;
	/**
	 * Stays true until a child that is neither Var nor AuxVar is added through add; the Var[]
	 * constructor adds vars directly and leaves it true.
	 */
	private boolean leaf = true;

	public CompositeSubformula() {
	}

	public CompositeSubformula(Var[] variables, BOP type) {
		this.type = type;
		for (Var var : variables) {
			formula.add(var);
		}
	}

	public CompositeSubformula(BOP t) {
		type = t;
	}

	public void add(Subformula s) {
		if (!(s instanceof Var) && !(s instanceof AuxVar))
			leaf = false;

		formula.add(s);
	}

	public int size() {
		return formula.size();
	}

	/**
	 * Returns the internal list itself, so any change to it alters this formula without updating
	 * the leaf flag.
	 */
	public ArrayList<Subformula> toArrayListPrint() {
		return formula;
	}

	/**
	 * Applies the Tseitin transformation to f; formulas with more than two
	 * operands are split into a chain of binary ones.
	 * @param f input formula
	 * @param name the name of the new subformula
	 * @return CNF formula produced by the transformation
	 */
	public static CompositeSubformula tseitin(CompositeSubformula f, AuxVar name) {
		// Every clause built below is a default OR composite, and res is one flat AND collecting
		// them all.
		CompositeSubformula res = new CompositeSubformula(BOP.AND);

		if (f.size() == 0)
			throw new RuntimeException("ERROR cannot apply tseitin to empty formula");

		// A single operand cannot form a binary gate, so it is either unwrapped or tied to name by
		// an equivalence.
		if (f.size() < 2) {
			if (!f.isLeaf()) {
				System.err.println("log: WARNING tseitin applied to degenerate formula of the form ((a))!! (unwrap empty composite subformula)");
				// A non-leaf single child is cast to CompositeSubformula and transformed under the
				// same name, dropping the redundant wrapper.
				return tseitin((CompositeSubformula) f.formula.get(0), name);
			}

			System.err.println("log: WARNING tseitin applied to formulas of size < 2!! (add equivalence)");
			// a <-> x
			// (a v -x) & (-a v x)
			CompositeSubformula aVnb = new CompositeSubformula();
			aVnb.add(f.formula.get(0));
			aVnb.add(name.complementary());
			CompositeSubformula naVb = new CompositeSubformula();
			// The cast follows the literal's concrete type, because complementary is called on the
			// Var or AuxVar type directly.
			naVb.add(f.formula.get(0) instanceof Var ? ((Var) f.formula.get(0)).complementary() : ((AuxVar) f.formula.get(0)).complementary());
			naVb.add(name);
			res.add(aVnb);
			res.add(naVb);

			return res;
		}

		// Example: (x1 | x2 | x3) with name n becomes (x1 | x2) named by a fresh aux_k, then
		// (aux_k | x3) named n. That is two binary OR encodings of three clauses each, six clauses
		// in all.
		if (f.size() != 2) {
			// transform f into equivalent f.size()-1 binary tseitins
			Subformula a = f.formula.get(0);
			for (int i = 1; i < f.formula.size(); i++) {
				Subformula b = f.formula.get(i);
				CompositeSubformula aOPb = new CompositeSubformula(f.type);
				aOPb.add(a);
				aOPb.add(b);

				// Only the last pair reuses the caller's name, so the whole chain's value ends up
				// defined by name.
				AuxVar aVbName = (i == f.formula.size() - 1 ? name : new AuxVar());

				for (Subformula cl : tseitin(aOPb, aVbName).formula) {
					res.add(cl);
				}

				// The pair's name becomes the left operand of the next pair, carrying the partial
				// result forward.
				a = aVbName;
			}
			return res;
		}

		// this is a binary AND or OR
		if (f.type == BOP.AND)
			tseitinAnd(f, name, res);
		else
			tseitinOr(f, name, res);

		return res;
	}

	// f must be an AND of size 2, a & b
	private static void tseitinAnd(CompositeSubformula f, AuxVar name, CompositeSubformula res) {
		// Fresh names are created only for composite operands; literal operands appear in the
		// clauses directly.
		Subformula a = f.formula.get(0);
		AuxVar aName = a.isVar() ? null : new AuxVar();
		Subformula b = f.formula.get(1);
		AuxVar bName = b.isVar() ? null : new AuxVar();
		AuxVar cName = name;

		//(-aV -bV c) AND (a V -c) AND (b V -c) 
		CompositeSubformula naEnbEc = new CompositeSubformula();
		//(-aV -bV c)		
		if (!a.isVar()) {
			// The operand's own definition clauses are appended to res before the main clause,
			// keeping the result one flat AND.
			naEnbEc.add(aName.complementary());
			for (Subformula cl : tseitin((CompositeSubformula) a, aName).formula)
				res.add(cl);
		} else {
			naEnbEc.add(a instanceof Var ? ((Var) a).complementary() : ((AuxVar) a).complementary());
		}

		if (!b.isVar()) {
			naEnbEc.add(bName.complementary());
			for (Subformula cl : tseitin((CompositeSubformula) b, bName).formula)
				res.add(cl);
		} else {
			naEnbEc.add(b instanceof Var ? ((Var) b).complementary() : ((AuxVar) b).complementary());
		}

		// Together the three clauses force c to be true exactly when both a and b are true.
		naEnbEc.add(cName);
		res.add(naEnbEc);

		//(a V -c)
		CompositeSubformula aEnc = new CompositeSubformula();
		if (a.isVar())
			aEnc.add(a);
		else
			aEnc.add(aName);

		aEnc.add(cName.complementary());
		res.add(aEnc);

		//(b V -c) 
		CompositeSubformula bEnc = new CompositeSubformula();
		if (b.isVar())
			bEnc.add(b);
		else
			bEnc.add(bName);

		bEnc.add(cName.complementary());
		res.add(bEnc);
	}

	// f must be an OR of size 2, a V b
	private static void tseitinOr(CompositeSubformula f, AuxVar name, CompositeSubformula res) {
		Subformula a = f.formula.get(0);
		// Mirrors tseitinAnd. Here the clauses force c to be true exactly when a or b is true.
		AuxVar aName = a.isVar() ? null : new AuxVar();
		Subformula b = f.formula.get(1);
		AuxVar bName = b.isVar() ? null : new AuxVar();
		AuxVar cName = name;

		//  (aV bV -c) AND (-aV c) AND (-b V c) 
		CompositeSubformula aVbVnc = new CompositeSubformula();
		//  (aV bV -c)	
		if (a.isVar())
			aVbVnc.add(a);
		else {
			aVbVnc.add(aName);
			// The clauses of the sub-result are copied one by one into res, as in tseitinAnd, so
			// the result stays one flat AND.
			for (Subformula cl : tseitin((CompositeSubformula) a, aName).formula)
				res.add(cl);
		}

		if (b.isVar())
			aVbVnc.add(b);
		else {
			aVbVnc.add(bName);
			for (Subformula cl : tseitin((CompositeSubformula) b, bName).formula)
				res.add(cl);
		}

		// With a = x1, b = x2 and name c, this clause is (x1 | x2 | -c).
		aVbVnc.add(cName.complementary());
		res.add(aVbVnc);

		//  (-aV c)	
		CompositeSubformula naVc = new CompositeSubformula();

		if (a.isVar()) {
			if (a instanceof Var)
				naVc.add(((Var) a).complementary());
			else
				naVc.add(((AuxVar) a).complementary());
		} else
			naVc.add(aName.complementary());

		naVc.add(cName);
		res.add(naVc);

		//  (-b V c)
		CompositeSubformula nbVc = new CompositeSubformula();
		if (b.isVar()) {
			if (b instanceof Var)
				nbVc.add(((Var) b).complementary());
			else
				nbVc.add(((AuxVar) b).complementary());
		} else
			nbVc.add(bName.complementary());

		nbVc.add(cName);
		res.add(nbVc);
	}

	public boolean isVar() {
		return false;
	}

	public BOP getType() {
		return type;
	}

	public boolean isLeaf() {
		return leaf;
	}

	/**
	 * Separators follow the formula's type. For example, an OR over aux_0 and aux_1 prints (aux_0
	 * | aux_1).
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("(");
		for (int i = 0; i < formula.size(); i++) {
			Subformula s = formula.get(i);
			sb.append(s.toString());

			if (i < formula.size() - 1) {
				switch (type) {
				case OR:
					sb.append(" | ");
					break;
				case AND:
					sb.append(" & ");
					break;
				default:
					break;
				}
			}
		}

		sb.append(")");

		return sb.toString();
	}

	/**
	 * Exercises the single-variable path, which logs the size warning and prints the two
	 * equivalence clauses.
	 */
	public static void main(String[] args) {
		CompositeSubformula f = new CompositeSubformula();

		f.add(new Var(1));

		System.err.println(f.toString());

		System.out.println(CompositeSubformula.tseitin(f, new AuxVar()));
	}

	public static void main2(String[] args) {
		// CASE 2
		// f = c1 | c2
		// c1 = (1 | 2 | 3) & (4 | 5)
		// c2 = (6 | 7) & (8 | 9 | 10 | 11)

		CompositeSubformula f = new CompositeSubformula();

		CompositeSubformula c1 = new CompositeSubformula(BOP.AND);
		CompositeSubformula c2 = new CompositeSubformula(BOP.AND);

		f.add(c1);
		f.add(c2);

		CompositeSubformula d1c1 = new CompositeSubformula(BOP.OR);
		d1c1.add(new Var(1));
		d1c1.add(new Var(2));
		d1c1.add(new Var(3));
		CompositeSubformula d2c1 = new CompositeSubformula(BOP.OR);
		d2c1.add(new Var(4));
		d2c1.add(new Var(5));

		c1.add(d1c1);
		c1.add(d2c1);

		CompositeSubformula d1c2 = new CompositeSubformula(BOP.OR);
		d1c2.add(new Var(6));
		d1c2.add(new Var(7));
		CompositeSubformula d2c2 = new CompositeSubformula(BOP.OR);
		d2c2.add(new Var(8));
		d2c2.add(new Var(9));
		d2c2.add(new Var(10));
		d2c2.add(new Var(11));

		c2.add(d1c2);
		c2.add(d2c2);

		System.err.println(f.toString());

		System.out.println(CompositeSubformula.tseitin(f, new AuxVar()));
	}

	public static void main1(String[] args) {
		// CASE 1
		// f = c1 | c2
		// c1 = (1 | 2) & (3 | 4)
		// c2 = (5 | 6) & (7 | 8)

		CompositeSubformula f = new CompositeSubformula();

		CompositeSubformula c1 = new CompositeSubformula(BOP.AND);
		CompositeSubformula c2 = new CompositeSubformula(BOP.AND);

		f.add(c1);
		f.add(c2);

		CompositeSubformula d1c1 = new CompositeSubformula(BOP.OR);
		d1c1.add(new Var(1));
		d1c1.add(new Var(2));
		CompositeSubformula d2c1 = new CompositeSubformula(BOP.OR);
		d2c1.add(new Var(3));
		d2c1.add(new Var(4));

		c1.add(d1c1);
		c1.add(d2c1);

		CompositeSubformula d1c2 = new CompositeSubformula(BOP.OR);
		d1c2.add(new Var(5));
		d1c2.add(new Var(6));
		CompositeSubformula d2c2 = new CompositeSubformula(BOP.OR);
		d2c2.add(new Var(7));
		d2c2.add(new Var(8));

		c2.add(d1c2);
		c2.add(d2c2);

		System.err.println(f.toString());

		System.out.println(CompositeSubformula.tseitin(f, new AuxVar()));
	}

	/**
	 * De Morgan: the operator flips and every operand is complemented recursively.
	 */
	public Subformula complementary() {
		CompositeSubformula comp = new CompositeSubformula(type == BOP.OR ? BOP.AND : BOP.OR);

		// An empty formula gives an empty composite of the opposite type.
		if (formula.size() == 0)
			return comp;

		// A single operand is complemented directly instead of being wrapped in a one-element
		// composite.
		if (formula.size() == 1)
			return formula.get(0).complementary();

		for (Subformula subformula : formula) {
			comp.add(subformula.complementary());
		}

		return comp;
	}
}
