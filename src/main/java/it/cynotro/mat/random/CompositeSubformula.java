/*
 * A node of a propositional formula tree whose children are combined by a single AND or OR, plus
 * the Tseitin encoding of such a tree into clauses. tseitin walks the tree recursively. Each
 * non-variable operand gets a fresh AuxVar, and the clauses that tie each name to its subformula
 * are collected into one AND node. Fresh names come from AuxVar's global counter, so every
 * encoding run uses up ids.
 */
package it.cynotro.mat.random;

import java.util.ArrayList;

public class CompositeSubformula implements Subformula {

	/**
	 * Holds the operands in insertion order. Both tseitin and toString depend on this order.
	 */
	private ArrayList<Subformula> formula = new ArrayList<Subformula>();
	private BOP type=BOP.OR;
	/**
	 * Stays true until add receives something other than a Var or an AuxVar. The Var[] constructor
	 * skips add, which leaves it true.
	 */
	private boolean leaf = true;
	
	public CompositeSubformula(){};

	public CompositeSubformula(Var[] v,BOP type) {
		this.type=type;
		for(Var va: v)
			formula.add(va);
	}
	
	public CompositeSubformula(BOP type) {
		this.type=type;
	}

	public void add(Subformula s) {
		if(!(s instanceof Var || s instanceof AuxVar))
			leaf = false;
		formula.add(s);
	}
	
	public int size() {
		return formula.size();
	}

	public ArrayList<Subformula> toArrayListPrint() {
		return formula;
	}

	/**
	 * The result is an AND of clause nodes which together force name to be equivalent to f.
	 * Example: for (x | y) named c it yields (x | y | -c), (-x | c) and (-y | c).
	 */
	public static CompositeSubformula tseitin(CompositeSubformula f, AuxVar name) {

		CompositeSubformula res = new CompositeSubformula(BOP.AND);

		if (f.size() == 0) {
			throw new RuntimeException("ERROR cannot apply tseitin to empty formula");
		}
		// WARNING: f.size()==1 must be treated separately!
		if (f.size() < 2) {
			// A single non-variable child is unwrapped. The code assumes that child is a
			// CompositeSubformula and encodes it under the same name.
			if(!f.isLeaf()) {
				System.err.println("log: WARNING tseitin applied to degenerate formula of the form ((a))!! (unwrap empty composite subformula)");
				return tseitin((CompositeSubformula) f.formula.get(0), name);
			}
			else {
				// A single literal x is encoded as the equivalence x <-> name, which gives the
				// clauses (x | -name) and (-x | name).
				System.err.println("log: WARNING tseitin applied to formulas of size < 2!! (add equivalence)");
				CompositeSubformula aVnb = new CompositeSubformula();
				aVnb.add(f.formula.get(0));
				aVnb.add(name.complementary());
				CompositeSubformula naVb = new CompositeSubformula();
				naVb.add(f.formula.get(0) instanceof Var?((Var)f.formula.get(0)).complementary():((AuxVar)f.formula.get(0)).complementary());
				naVb.add(name);
				res.add(aVnb);
				res.add(naVb);
				return res;
			}
		}
		else if(f.size() != 2) {
			Subformula a = f.formula.get(0);
			for(int i = 1; i < f.formula.size(); i++) {
				
				Subformula b = f.formula.get(i);
				CompositeSubformula aOPb = new CompositeSubformula(f.type);
				aOPb.add(a);
				aOPb.add(b);
				AuxVar aVbName = (i == f.formula.size()-1) ? name : new AuxVar();
				for(Subformula cl: tseitin(aOPb, aVbName).formula) {
					res.add(cl);
				}
				// The name just encoded becomes the left operand of the next pair, which chains
				// the definitions together.
				a = aVbName;
			}
		} else if (f.type==BOP.AND) {
			tseitinAnd(f, name, res);
		} else {
			tseitinOr(f, name, res);
		}
		
		return res;
	}

	private static void tseitinAnd(CompositeSubformula f, AuxVar name, CompositeSubformula res) {
		// aEb = name
		// Phi(aEb) ={naVnbVc},{aVnc},{bVnc}
		
		Subformula a = f.formula.get(0);
		// Only composite operands get a fresh name. A Var or an AuxVar appears in the clauses
		// directly.
		AuxVar aName = (a.isVar()) ? null : new AuxVar();
		Subformula b = f.formula.get(1);
		AuxVar bName = (b.isVar()) ? null : new AuxVar();
		AuxVar cName = name;

		CompositeSubformula naEnbEc = new CompositeSubformula();
		if(!a.isVar()) {
			naEnbEc.add(aName.complementary());
			// The operand's defining clauses are added to res before the clause that uses its
			// name.
			for (Subformula subformula : tseitin((CompositeSubformula) a, aName).formula) {
				res.add(subformula);
			}
		} else {
			// A literal operand is negated through its own complementary, which needs a cast
			// because the two variable types are handled separately.
			naEnbEc.add(a instanceof Var?((Var)a).complementary():((AuxVar)a).complementary());
		}
		if(!b.isVar()) {
			naEnbEc.add(bName.complementary());
			for (Subformula subformula : tseitin((CompositeSubformula) b, bName).formula)
				res.add(subformula);
		} else {
			naEnbEc.add(b instanceof Var?((Var)b).complementary():((AuxVar)b).complementary());
		}
		naEnbEc.add(cName);
		res.add(naEnbEc);
		
		// This clause and the next one encode c -> a and c -> b. Together with the first clause
		// they make c equivalent to a & b.
		CompositeSubformula aEnc = new CompositeSubformula();
		if(a.isVar())
			aEnc.add(a);
		else
			aEnc.add(aName);
		aEnc.add(cName.complementary());
		res.add(aEnc);
		
		CompositeSubformula bEnc = new CompositeSubformula();
		if(b.isVar())
			bEnc.add(b);
		else
			bEnc.add(bName);
		bEnc.add(cName.complementary());
		res.add(bEnc);
	}

	private static void tseitinOr(CompositeSubformula f, AuxVar name, CompositeSubformula res) {
		// aVb = name
		// Phi(aVb) ={ aVbVnc},{naVc},{nbVc}

		Subformula a = f.formula.get(0);
		AuxVar aName = (a.isVar()) ? null : new AuxVar();
		Subformula b = f.formula.get(1);
		AuxVar bName = (b.isVar()) ? null : new AuxVar();
		AuxVar cName = name;

		CompositeSubformula aVbVnc = new CompositeSubformula();
		if (a.isVar())
			aVbVnc.add(a);
		else {
			aVbVnc.add(aName);
			// The operand's clauses are spread into res, as in tseitinAnd.
			for (Subformula subformula : tseitin((CompositeSubformula) a, aName).formula)
				res.add(subformula);
		}
		if (b.isVar())
			aVbVnc.add(b);
		else {
			aVbVnc.add(bName);
			for (Subformula subformula : tseitin((CompositeSubformula) b, bName).formula)
				res.add(subformula);
		}
		aVbVnc.add(cName.complementary());
		res.add(aVbVnc);

		// This clause and the next one encode a -> c and b -> c. Together with (a | b | -c) they
		// make c equivalent to a | b.
		CompositeSubformula naVc = new CompositeSubformula();
		if (a.isVar()) {
			if (a instanceof Var) {
				naVc.add(((Var)a).complementary());
			} else {
				naVc.add(((AuxVar)a).complementary());
			}
		} else {
			naVc.add(aName.complementary());
		}
		naVc.add(cName);
		res.add(naVc);
		
		CompositeSubformula nbVc = new CompositeSubformula();
		if (b.isVar()) {
			if (b instanceof Var) {
				nbVc.add(((Var)b).complementary());
			} else {
				nbVc.add(((AuxVar)b).complementary());
			}
		} else {
			nbVc.add(bName.complementary());
		}
		nbVc.add(cName);
		res.add(nbVc);
	}

	@Override
	public boolean isVar() {
		return false;
	}

	public BOP getType() {
		return type;
	}

	public boolean isLeaf() {
		return leaf;
	}

	@Override
	public String toString() {

		// Joins the children with " | " or " & " inside parentheses. An OR of aux_1 and -aux_2
		// prints as "(aux_1 | -aux_2)", and an empty node prints as "()".
		StringBuilder sb = new StringBuilder();
		sb.append("(");

		for (int i = 0; i < formula.size(); i++) {
				
			Subformula s = formula.get(i);
			sb.append(s.toString());
				
			if(i < formula.size()-1) {
				
				switch(type) {
				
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
	 * A demo that encodes a one-variable OR node, which takes the single-literal equivalence path
	 * of tseitin.
	 */
	public static void main(String [] args) {
		
		CompositeSubformula f = new CompositeSubformula();

		f.add(new Var(1));
				
		System.err.println(f.toString());
		System.out.println(tseitin(f, new AuxVar()));
		
	}
	
	/**
	 * A demo that encodes an OR of two AND nodes, each joining OR clauses. The three- and
	 * four-literal clauses exercise the pairwise folding.
	 */
	public static void main2(String [] args) {
	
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
		
		System.out.println(tseitin(f, new AuxVar()));

		
	}
	
	/**
	 * The same nested shape as main2, but every clause has exactly two literals, so only the
	 * binary encodings are used.
	 */
	public static void main1(String [] args) {
		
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
		
		System.out.println(tseitin(f, new AuxVar()));

	}
	
	/**
	 * Applies De Morgan's laws. The operator flips, and each child is complemented recursively
	 * into a new node.
	 */
	public Subformula complementary() {
		
		CompositeSubformula comp;
		
		comp = new CompositeSubformula(type==BOP.OR?BOP.AND:BOP.OR);
		
		// An empty node gives an empty node of the dual operator.
		if(formula.size() == 0)
			return comp;
		// A single child is returned complemented with no wrapper, so the result may be a bare
		// variable and not a composite.
		if(formula.size() == 1) {
			return formula.get(0).complementary();
		}
		for (Subformula subformula : formula) {
			comp.add(subformula.complementary());
		}
	
		return comp;
		
	}
	
	
}
