/*
 * Converts visual editor entities into a Program, with one call per top-level entity, appending
 * each built directive, fact, rule, query, weak constraint or choice rule to resultBuilt. Atoms,
 * literals and terms are built recursively through buildAtom and buildTerm. Each attribute is
 * resolved against a GroupsListAttributes, which gives it its group's term, a constant, an
 * arithmetic expression or a function symbol. The isAspCore2 flag, fixed at construction, selects
 * the ASP-Core-2 classes for rules, weak constraints and aggregate atoms. Entities and attributes
 * that cannot be resolved yield null, and the list builders drop null literals and atoms.
 */
package it.cynotro.mat.aspide.closed.external.visual.building.builders;

import it.cynotro.mat.aspcore2.program.AspCore2AggregateAtom;
import it.cynotro.mat.aspcore2.program.AspCore2Disjunction;
import it.cynotro.mat.aspcore2.program.AspCore2Rule;
import it.cynotro.mat.aspcore2.program.Choice;
import it.cynotro.mat.aspcore2.program.ChoiceElement;
import it.cynotro.mat.aspcore2.program.ChoiceRule;
import it.cynotro.mat.aspcore2.program.WeakConstraint_C2;
import it.cynotro.mat.aspide.closed.external.visual.building.Builder;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.AggregateEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.AggregateEntityElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ArithmeticEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ArithmeticOperationEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.BindAssociation;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ChoiceEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ChoiceEntityElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.DirectiveEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.FactTuple;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.FactsEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.FunctionSymbolEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.GroupsListAttributes;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.OperationEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.PredicateEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.QueryElementEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SimpleArithmeticElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.WeakConstraintEntity;
import it.cynotro.mat.dlv.parser.expression.BinaryExpression;
import it.cynotro.mat.dlv.parser.expression.BinaryExpression.Operator;
import it.cynotro.mat.dlv.parser.expression.ExpressionTerm;
import it.cynotro.mat.dlv.parser.expression.ParenthesisExpression;
import it.cynotro.mat.dlv.parser.expression.UnaryExpression;
import it.cynotro.mat.dlv.program.AggregateAtom;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Conjunction;
import it.cynotro.mat.dlv.program.Directive;
import it.cynotro.mat.dlv.program.Disjunction;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Query;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.dlv.program.WeakConstraint;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AspProgramBuilder2 extends Builder<Program> {

	/**
	 * Besides choosing AspCore2Rule, WeakConstraint_C2 and AspCore2AggregateAtom, this flag
	 * decides whether weak constraints receive extra terms and whether aggregates accumulate one
	 * entry per element.
	 */
	boolean isAspCore2 = false;

	public AspProgramBuilder2() {
		// Defaults to the plain, non-ASP-Core-2 output.
		this(false);
	}

	public AspProgramBuilder2(boolean isAspCore2) {
		super();
		this.isAspCore2 = isAspCore2;
		// Every build method appends to this one Program, which starts empty.
		resultBuilt = new Program();
	}

	public void buildDirective(DirectiveEntity directiveEntity) {
		// The directive gets an empty first argument and the entity's value as its second.
		Directive dir = new Directive("", directiveEntity.getValue());
		resultBuilt.add(dir);
	}

	public void buildFact(FactsEntity factsEntity) {
		// Each tuple becomes its own rule holding only a head disjunction. Terms follow the
		// entity's attribute order, so an entity named edge with attributes a and b and the tuple
		// a=1, b=2 yields an atom edge with terms 1 and 2.
		for (FactTuple fact : factsEntity.getFacts()) {
			NormalAtom factAtom = new NormalAtom(getCorrectNameValue(factsEntity.getName()));
			for (Attribute attr : factsEntity.getAttributes())
				factAtom.addAttribute(new SimpleTerm(getCorrectNameValue(fact.get(attr))));
			resultBuilt.add(new Rule(new Disjunction(factAtom)));
		}
	}

	public void buildRule(RuleEntity ruleEntity) {

		WeakConstraintEntity weakConstraintEnt = null;
		QueryElementEntity queryElementEnt = null;
		ChoiceEntity choiceEntity = null;

		// Only the first head entity is inspected. A weak constraint, query or choice entity in
		// that position decides the kind of statement, and the remaining head entities are then
		// not used.
		if (!ruleEntity.getHead().getEntities().isEmpty()) {
			if (ruleEntity.getHead().getEntities().get(0) instanceof WeakConstraintEntity)
				weakConstraintEnt = (WeakConstraintEntity) ruleEntity.getHead().getEntities().get(0);
			else if (ruleEntity.getHead().getEntities().get(0) instanceof QueryElementEntity)
				queryElementEnt = (QueryElementEntity) ruleEntity.getHead().getEntities().get(0);
			else if (ruleEntity.getHead().getEntities().get(0) instanceof ChoiceEntity)
				choiceEntity = (ChoiceEntity) ruleEntity.getHead().getEntities().get(0);
		}

		// The body is built once, before the branch, and every branch uses it. Negation-as-failure
		// entities become negative literals, and unresolvable entities are dropped.
		List<Literal> body = buildLiterals(ruleEntity.getBody().getEntities(), ruleEntity.getGroupsAttributes());

		if (weakConstraintEnt != null) {
			WeakConstraint weakConstr = buildWeakConstraint(weakConstraintEnt, new Conjunction(body),
					ruleEntity.getGroupsAttributes());
			resultBuilt.add(weakConstr);
		} else if (queryElementEnt != null) {
			Query query = new Query(new Conjunction(body));
			resultBuilt.add(query);
		} else if (choiceEntity != null) {
			ChoiceRule choiceRule = buildChoice(choiceEntity, new Conjunction(body), ruleEntity.getGroupsAttributes());
			resultBuilt.add(choiceRule);
		} else {
			// Ordinary rules turn all head entities into a disjunction.
			List<Atom> head = buildAtoms(ruleEntity.getHead().getEntities(), ruleEntity.getGroupsAttributes());

			Rule rule;
			if (isAspCore2) {
				rule = new AspCore2Rule(new AspCore2Disjunction(head), new Conjunction(body));
			} else {
				rule = new Rule(new Disjunction(head), new Conjunction(body));
			}
			resultBuilt.add(rule);
		}

	}

	/**
	 * Level and weight terms are set only when their attributes resolve; otherwise this method
	 * leaves them unset.
	 */
	public WeakConstraint buildWeakConstraint(WeakConstraintEntity weakConstraintEntity, Conjunction body,
			GroupsListAttributes groups) {
		WeakConstraint weakConstr;
		if (isAspCore2) {
			weakConstr = new WeakConstraint_C2(body);
		} else {
			weakConstr = new WeakConstraint(body);
		}
		Term levelTerm = buildTerm(weakConstraintEntity.getLevelAttribute(), groups);
		if (levelTerm != null)
			weakConstr.setLevel(levelTerm);
		Term costTerm = buildTerm(weakConstraintEntity.getWeightAttribute(), groups);
		if (costTerm != null)
			weakConstr.setCost(costTerm);
		if (isAspCore2) {
			// In ASP-Core-2 mode, each attribute of the entity is appended as a further term, in
			// attribute order.
			for (Attribute attr : weakConstraintEntity.getAttributes())
				((WeakConstraint_C2) weakConstr).addTerm(buildTerm(attr, groups));
			return (WeakConstraint_C2) weakConstr;
		} else {
			return weakConstr;
		}
	}

	public ChoiceRule buildChoice(ChoiceEntity choiceEntity, Conjunction body, GroupsListAttributes groups) {

		Choice choice = new Choice();
		// Pass 1 handles the lower guard, set as the left term, and pass 2 the upper guard, set as
		// the right term; both use "<=".
		for (int i = 1; i <= 2; i++) {
			Attribute attr = null;
			if (i == 1)
				attr = choiceEntity.getLowerGuard();
			else
				attr = choiceEntity.getUpperGuard();
			// A guard is emitted only if its attribute shares a group with at least one other
			// attribute or, when ungrouped, carries a constant. A guard in a single-member group,
			// or with no value, is skipped.
			boolean canBuild = false;
			if (groups.isAttributeInSomeGroup(attr)) {
				if (groups.getGroupSize(groups.getGroup(attr)) > 1)
					canBuild = true;
			} else {
				if (groups.hasConstantValue(attr))
					canBuild = true;
			}
			if (canBuild) {
				Term term = buildTerm(attr, groups);
				if (term != null) {
					if (i == 1) {
						choice.setLeftTerm(term);
						choice.setLeftOperator("<=");
					} else {
						choice.setRightTerm(term);
						choice.setRightOperator("<=");
					}
				}
			}
		}

		// Every child is cast to ChoiceEntityElement. Its literal entity becomes the element's
		// atom, and its own children become the element's literals.
		for (Entity ent : choiceEntity.getEntities()) {
			ChoiceEntityElement choiceEntitySet = (ChoiceEntityElement) ent;
			ChoiceElement choiceElement = new ChoiceElement();
			choiceElement.setAtom(buildAtom(choiceEntitySet.getLiteral(), groups));
			choiceElement.setLiterals(buildLiterals(choiceEntitySet.getEntities(), groups));
			choice.addElement(choiceElement);
		}

		return new ChoiceRule(choice, body);
	}

	/**
	 * Entities that yield no literal are skipped, so the list can be shorter than the input or
	 * empty.
	 */
	private List<Literal> buildLiterals(List<Entity> entities, GroupsListAttributes groups) {
		List<Literal> literals = new ArrayList<Literal>();
		for (Entity ent : entities) {
			Literal lit = buildLiteral(ent, groups);
			if (lit != null)
				literals.add(lit);
		}
		return literals;
	}

	private List<Atom> buildAtoms(List<Entity> entities, GroupsListAttributes groups) {
		List<Atom> atoms = new ArrayList<Atom>();
		for (Entity ent : entities) {
			Atom atom = buildAtom(ent, groups);
			if (atom != null)
				atoms.add(atom);
		}
		return atoms;
	}

	private Literal buildLiteral(Entity entity, GroupsListAttributes groups) {
		Literal lit = null;
		// A literal is made only when the entity yields an atom; otherwise null is returned and
		// callers skip it.
		Atom atom = buildAtom(entity, groups);
		if (atom != null) {
			lit = new Literal(buildAtom(entity, groups));
			if (entity.hasNegationAsFailure())
				lit.setPositive(false);
		}
		return lit;
	}

	private Atom buildAtom(Entity entity, GroupsListAttributes groups) {

		Atom atom = null;

		// Predicates and function symbols take the same shape: the name, quoted if needed, then
		// one term per attribute in order. Only predicates can carry strong negation.
		if (entity instanceof PredicateEntity || entity instanceof FunctionSymbolEntity) {
			atom = new NormalAtom(getCorrectNameValue(entity.getName()));
			NormalAtom natom = (NormalAtom) atom;
			for (Attribute attr : entity.getAttributes())
				natom.addAttribute(buildTerm(attr, groups));
			if (entity instanceof PredicateEntity && ((PredicateEntity) entity).isTrueNegated())
				natom.setTrueNegated(true);
			return atom;
		} else if (entity instanceof OperationEntity) {
			if (entity instanceof ArithmeticOperationEntity) {
				ArithmeticOperationEntity arithEntity = (ArithmeticOperationEntity) entity;
				// An arithmetic entity contributes an atom only when isShowResult is set, reading
				// attributes 0, 1 and 2 as result, left operand and right operand. Otherwise the
				// atom stays null and the entity is dropped from its list.
				if (arithEntity.isShowResult()) {
					Term resultTerm = buildTerm(arithEntity.getAttributes().get(0), groups);
					Term leftTerm = buildTerm(arithEntity.getAttributes().get(1), groups);
					Term rightTerm = buildTerm(arithEntity.getAttributes().get(2), groups);
					String operation = BindAssociation.resolveConnective(((OperationEntity) entity).getOperation());
					atom = new NormalAtom(operation, resultTerm, leftTerm, rightTerm);
				}
			} else {
				// Any other operation becomes an infix atom, built from attributes 0 and 1 around
				// the resolved connective.
				OperationEntity opEntity = (OperationEntity) entity;
				Term leftTerm = buildTerm(opEntity.getAttributes().get(0), groups);
				Term rightTerm = buildTerm(opEntity.getAttributes().get(1), groups);
				String operation = BindAssociation.resolveConnective(((OperationEntity) entity).getOperation());
				atom = new NormalAtom(leftTerm, operation, rightTerm);
			}
		} else if (entity instanceof AggregateEntity) {
			AggregateEntity aggrEntity = (AggregateEntity) entity;

			AggregateAtom aggrAtom;
			if (isAspCore2) {
				aggrAtom = new AspCore2AggregateAtom();
			} else {
				aggrAtom = new AggregateAtom();
			}

			// An unrecognised aggregate type gives an empty name.
			aggrAtom.setName(getAggregateName(aggrEntity.getAggregateType()));

			boolean lowerGuardBuilt = false;
			// There are three passes: lower guard, upper guard, then the result attribute. The
			// result attribute is used only when no lower guard was built, and it becomes the
			// lower guard with "=". For example, if neither guard qualifies and the result
			// attribute is grouped with one other attribute, the atom gets that group's term as
			// lower guard with operator "=".
			for (int i = 1; i <= 3; i++) {
				boolean canContinue = true;
				Attribute attr = null;
				if (i == 1) {
					attr = aggrEntity.getLowerGuard();
				} else if (i == 2) {
					attr = aggrEntity.getUpperGuard();
				} else {
					if (lowerGuardBuilt) {
						canContinue = false;
					} else {
						attr = aggrEntity.getResultAttribute();
					}
				}
				if (canContinue) {
					boolean canBuild = false;
					if (groups.isAttributeInSomeGroup(attr)) {
						if (groups.getGroupSize(groups.getGroup(attr)) > 1)
							canBuild = true;
					} else {
						if (groups.hasConstantValue(attr))
							canBuild = true;
					}
					if (canBuild) {
						// The flag is set as soon as the lower guard qualifies, before its term is
						// built, so the result-attribute pass is skipped even if that term is
						// null.
						if (i == 1)
							lowerGuardBuilt = true;
						Term term = buildTerm(attr, groups);
						if (term != null) {
							if (i == 1) {
								aggrAtom.setLowerGuard(term);
								aggrAtom.setLowOp("<=");
							} else if (i == 2) {
								aggrAtom.setUpperGuard(term);
								aggrAtom.setUpOp("<=");
							} else {
								aggrAtom.setLowerGuard(term);
								aggrAtom.setLowOp("=");
							}
						}
					}
				}
			}

			// Each element supplies the aggregated attribute's term, then its group-by terms, and
			// uses its unfolded entities as the body. These attributes must resolve to SimpleTerm,
			// or the casts throw.
			for (Entity ent : aggrEntity.getEntities()) {
				AggregateEntityElement aggrEntitySet = (AggregateEntityElement) ent;
				ArrayList<SimpleTerm> vars = new ArrayList<SimpleTerm>();
				SimpleTerm firstAggregateVar = (SimpleTerm) buildTerm(aggrEntitySet.getAggregateAttribute(), groups);
				vars.add(firstAggregateVar);
				for (Attribute groupByAttr : aggrEntitySet.getGroupByAttributes()) {
					SimpleTerm groupByVar = (SimpleTerm) buildTerm(groupByAttr, groups);
					vars.add(groupByVar);
				}
				Conjunction aggrBody = new Conjunction(buildLiterals(aggrEntitySet.getUnfoaldedEntities(), groups));

				// ASP-Core-2 atoms accumulate one variable list and one body per element, while
				// plain atoms have their vars and body set from each element in turn.
				if (isAspCore2) {
					AspCore2AggregateAtom aspCore2AggrAtom = (AspCore2AggregateAtom) aggrAtom;
					aspCore2AggrAtom.addVarList(vars);
					aspCore2AggrAtom.addBody(aggrBody);
				} else {
					aggrAtom.setVars(vars);
					aggrAtom.setBody(aggrBody);
				}
			}

			atom = (Atom) aggrAtom;
			return atom;
		}
		return atom;
	}

	/**
	 * Resolution order: group membership first, then a constant, then an arithmetic expression,
	 * then a function symbol. An attribute matching none of these yields null.
	 */
	private Term buildTerm(Attribute attribute, GroupsListAttributes groups) {

		Term term = null;
		if (groups.isAttributeInSomeGroup(attribute)) {
			// The term comes from the group itself, so all attributes in one group map to the same
			// term.
			term = new SimpleTerm(groups.getGroup(attribute).getGroup());
		} else {
			if (groups.hasConstantValue(attribute))
				term = new SimpleTerm(getCorrectNameValue(groups.getConstantValue(attribute)));
			else {
				if (groups.hasArithmeticValue(attribute))
					term = buildArithmeticExpressionTerm(groups.getArithmeticValue(attribute), groups);
				else if (groups.hasFunctionSymbolValue(attribute)) {
					term = buildFunctionSymbolTerm(groups.getFunctionSymbolValue(attribute), groups);
				}
			}
		}
		return term;
	}

	private NormalAtom buildFunctionSymbolTerm(FunctionSymbolEntity functionSymbolEntity, GroupsListAttributes groups) {
		// Function symbols are built exactly like predicate atoms and are then used as terms.
		return (NormalAtom) buildAtom(functionSymbolEntity, groups);
	}

	private ExpressionTerm buildArithmeticExpressionTerm(ArithmeticEntity arithEnt, GroupsListAttributes groups) {

		ExpressionTerm term = null;

		// Each sub-entity becomes an expression: simple elements wrap their attribute's term in a
		// UnaryExpression, and nested arithmetic entities recurse. Other kinds are ignored.
		List<ExpressionTerm> builtSubExprs = new LinkedList<ExpressionTerm>();
		for (Entity subEnt : arithEnt.getEntities()) {
			if (subEnt instanceof SimpleArithmeticElement) {
				UnaryExpression expr = new UnaryExpression(
						buildTerm(((SimpleArithmeticElement) subEnt).getAttribute(), groups));
				builtSubExprs.add(expr);
			} else if (subEnt instanceof ArithmeticEntity) {
				builtSubExprs.add(buildArithmeticExpressionTerm((ArithmeticEntity) subEnt, groups));
			}
		}
		// A binary expression forms only from exactly two sub-expressions, joined by the right
		// connective of the first sub-entity; any other count returns null. For example, two
		// simple elements X and 1, where the first has connective "+", become a PLUS
		// BinaryExpression over the two UnaryExpressions.
		if (builtSubExprs.size() == 2) {
			String operation = BindAssociation
					.resolveConnective(arithEnt.getEntities().get(0).getRightConnective());
			Operator op = resolveOperator(operation);
			term = new BinaryExpression(op, builtSubExprs.get(0), builtSubExprs.get(1));
		}
		// The parenthesis wrapper is applied last, and only to a term that was built.
		if (term != null && arithEnt.isInParenthesis())
			term = new ParenthesisExpression(term);

		return term;
	}

	protected String getCorrectNameValue(String nameValue) {

		// The value is trimmed first, so "  a b " is checked as "a b" and returned as "\"a b\"",
		// while "foo" comes back unchanged.
		String nameVal = nameValue.trim();
		if (containsSpecialChars(nameVal)) {
			// A value wrapped in quotes at both ends is kept as it is; one with only a leading or
			// only a trailing quote gets wrapped again.
			if (!nameVal.startsWith("\"") || !nameVal.endsWith("\"")) {
				return new StringBuilder("\"").append(nameVal).append("\"").toString();
			}
		}
		return nameVal;
	}

	/**
	 * Space, parentheses, hyphen and colon count as special, so "a-b" gets quoted but "a_b" does
	 * not.
	 */
	protected boolean containsSpecialChars(String word) {
		if (word.contains(" "))
			return true;
		if (word.contains("("))
			return true;
		if (word.contains(")"))
			return true;
		if (word.contains("-"))
			return true;
		if (word.contains(":"))
			return true;
		return false;
	}

	/*
	 * Aggregate type visual: 1 = #count 2 = #times 3 = #sum 4 = #max 5 = #min
	 */
	private static String getAggregateName(int aggregateType) {
		switch (aggregateType) {
		case AggregateEntity.COUNT:
			return "#count";
		case AggregateEntity.TIMES:
			return "#times";
		case AggregateEntity.SUM:
			return "#sum";
		case AggregateEntity.MAX:
			return "#max";
		case AggregateEntity.MIN:
			return "#min";
		default:
			return "";
		}
	}

	private Operator resolveOperator(String strOperator) {
		// Operator strings are trimmed before matching, and anything other than +, -, * or /
		// returns null.
		Operator op = null;
		if (strOperator.trim().equals("+"))
			op = Operator.PLUS;
		else if (strOperator.trim().equals("-"))
			op = Operator.MINUS;
		else if (strOperator.trim().equals("*"))
			op = Operator.MULTIPLY;
		else if (strOperator.trim().equals("/"))
			op = Operator.DIVIDE;

		return op;
	}

}
