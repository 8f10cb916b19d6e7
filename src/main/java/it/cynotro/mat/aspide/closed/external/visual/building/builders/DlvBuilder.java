/*
 * Translates a visual logic-program model into a DLV program. Each generated expression is
 * appended to the builder's result, and each call returns the expressions it produced.
 * initializeProgram(Program) runs first to record the visual program, the Comment overload writes
 * a header block, buildAndAddExpression is called once per visual expression, and finalizeProgram
 * closes any comment block still open. Composed entities become rules, constraints, weak
 * constraints or queries from buildHead and buildBody: attributes sharing a group become one
 * X<group> variable and the others get fresh Y<n> variables. Collapsed or set sub-entities are
 * referenced by a generated name, queued, and emitted as their own rules after the parent, while
 * identity maps let the public getters link DLV elements back to the visual model.
 */
package it.cynotro.mat.aspide.closed.external.visual.building.builders;

import it.cynotro.mat.aspide.closed.external.visual.building.ProgramBuilder;
import it.cynotro.mat.aspide.closed.external.visual.loading.dlv.VisualProgramDlv;
import it.cynotro.mat.aspide.closed.visual.model.program.AggregateEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.ArithmeticEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.CompareEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Constraint;
import it.cynotro.mat.aspide.closed.visual.model.program.DisjunctiveEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.program.Fact;
import it.cynotro.mat.aspide.closed.visual.model.program.NormalEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.closed.visual.model.program.Program;
import it.cynotro.mat.aspide.closed.visual.model.program.QueryEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.SchemaEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.SetEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.WeakConstraint;
import it.cynotro.mat.aspide.closed.visual.model.program.support.CompareConstant;
import it.cynotro.mat.aspide.closed.visual.model.program.support.CompareGroup;
import it.cynotro.mat.aspide.closed.visual.model.program.support.GroupsListAttributes;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;
import it.cynotro.mat.aspide.lgpl.visual.model.VisualExpression;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.program.AggregateAtom;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Comment;
import it.cynotro.mat.dlv.program.Conjunction;
import it.cynotro.mat.dlv.program.Disjunction;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.ProgramExpression;
import it.cynotro.mat.dlv.program.Query;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.dlv.program.Term;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.map.IdentityMap;

public class DlvBuilder extends ProgramBuilder {

	/**
	 * Queue of two-element arrays {body entity, generated atom name} filled by buildBody for
	 * collapsed or set sub-entities; buildAndAddExpression drains it after each entity, so the
	 * sub-rule head carries the same name as the parent's body atom.
	 */
	List<Object[]> subRules = new LinkedList<Object[]>();
	/**
	 * Entities already emitted as sub-rules; since the queue is never cleared, this contains check
	 * is what keeps each queued entity from being built more than once.
	 */
	ArrayList<Object> subRulesBuilt = new ArrayList<Object>();

	/**
	 * True while a start-of-comment marker has been written without its end marker; an entity
	 * without a comment, a free-standing comment or finalizeProgram closes the block.
	 */
	boolean inComment = false;
	/**
	 * Lines of the comment block currently open, kept so consecutive rules with the same comment
	 * share one block instead of repeating it.
	 */
	List<Comment> previousComments = null;

	Program visualProgram = null;

	/**
	 * Counters behind generated names; they only grow, so every fresh variable Y<n>, sub-rule name
	 * and query name is unique for the builder's lifetime.
	 */
	private int counterVariable = 1;
	private int counterSubRule = 1;
	private int counterQuery = 1;

	/**
	 * Identity maps, keyed by object reference rather than equals, so two separate X1 terms stay
	 * separate entries, each linked to its own attribute or entity.
	 */
	IdentityMap mappingBodyEnts = new IdentityMap();
	IdentityMap mappingBodyLiters = new IdentityMap();
	IdentityMap mappingHeadPreds = new IdentityMap();
	IdentityMap mappingAttrs = new IdentityMap();

	public DlvBuilder() {
		super();
		// The result starts as an empty DLV program; addExpressionInResult derives each
		// expression's line number from its size.
		setResult(new it.cynotro.mat.dlv.program.Program());
	}

	@Override
	public Object buildAndAddExpression(VisualExpression vExpression) {
		return buildAndAddExpression(vExpression, null);
	}

	@Override
	public Object buildAndAddExpression(VisualExpression vExpression,
			String nameAtom) {
		// Collects everything written to the result during this call, including comments,
		// directives and sub-rules, so the caller sees the full output for one visual expression.
		List<Expression> generatedExprs = new LinkedList<Expression>();

		if (vExpression instanceof Entity) {
			boolean canBuild = true;
			if (visualProgram instanceof VisualProgramDlv) {
				VisualProgramDlv visualDlv = (VisualProgramDlv) visualProgram;

				// Entities that cannot be opened are not rebuilt: the DLV expression already
				// stored for them in the visual program is re-added unchanged.
				if (visualDlv.getNotOpenableEntities().contains(vExpression)) {
					Expression expr = visualDlv.getExpression(vExpression);
					addExpressionInResult(expr, vExpression);

					generatedExprs.add(expr);
					canBuild = false;
				}
			}

			if (canBuild) {
				Disjunction head = null;
				if (vExpression instanceof ComposedEntity) {
					ComposedEntity compEnt = (ComposedEntity) vExpression;

					// With a comment, the rule is preceded by its comment block, or by nothing
					// when it repeats the open block; without one, any open block is closed first
					// so it does not run into this rule.
					if (compEnt.getComment() != null) {
						List<Comment> ruleComments = getRuleComments(compEnt);

						if (ruleComments != null) {
							for (Comment ruleComment : ruleComments) {
								addExpressionInResult(ruleComment);
								generatedExprs.add(ruleComment);
							}
						}

					} else {
						if (inComment) {
							Comment endComment = new Comment("%"
									+ SimpleProgramBuilder.endSimpleComment);
							addExpressionInResult(endComment);
							generatedExprs.add(endComment);

							inComment = false;
						}
					}

					// For queries the name directive is written only when the name was changed;
					// other composed entities write it whenever a name is assigned.
					if (compEnt.getAssignedName() != null) {

						boolean canSetName = true;
						if (compEnt instanceof QueryEntity) {
							canSetName = ((QueryEntity) compEnt)
									.isNameChanged();
						}

						if (canSetName) {
							Comment nameDirective = new Comment(
									"%"
											+ SimpleProgramBuilder.nameDirective
											+ " = "
											+ compEnt.getAssignedName());

							addExpressionInResult(nameDirective);
							generatedExprs.add(nameDirective);
						}
					}

					Conjunction body = buildBody(compEnt);

					List<Conjunction> bodies = new LinkedList<Conjunction>();
					bodies.add(body);

					// A union set becomes one rule per body literal, all sharing the head; body
					// a(X1), b(X1) yields head :- a(X1). and head :- b(X1).
					if (ProgramUtilities.isSetEntity(compEnt)
							&& ((SetEntity) compEnt).getSetEntityType() == SetEntity.UNION) {
						bodies.clear();

						for (Literal lit : body) {
							bodies.add(new Conjunction(lit));
						}
					}

					// A query with attributes is turned into a rule whose head uses a generated
					// Query_System_<n>_ name, and a query over that head is added after the rules.
					if (compEnt instanceof QueryEntity
							&& !compEnt.getAttributes().isEmpty()) {
						nameAtom = getCorrectEntityName((QueryEntity) compEnt);
					}

					// Constraints have no head; other entities build it once and reuse it for
					// every body in the union case.
					if (!(compEnt instanceof Constraint)) {
						head = buildHead(compEnt, nameAtom);
					}

					for (Conjunction conjBody : bodies) {

						Expression expr;
						if (compEnt instanceof Constraint) {
							if (compEnt instanceof WeakConstraint) {
								expr = buildWeakConstraint(
										(WeakConstraint) compEnt, conjBody);
							} else {
								Rule rule = new Rule(body);
								expr = rule;
							}

						} else {
							if (compEnt instanceof QueryEntity
									&& compEnt.getAttributes().isEmpty()) {
								expr = new Query(conjBody);
							} else {
								Rule rule = new Rule(head, conjBody);
								expr = rule;
							}
						}

						// Disabled entities are still written, but as a comment holding the
						// expression text prefixed with %.
						if (!compEnt.isEnabled()) {
							expr = new Comment("%" + expr);
						}

						addExpressionInResult(expr, vExpression);
						generatedExprs.add(expr);
					}

					// When the generated head atom is ground, buildQuery gives the query atom no
					// arguments; otherwise it gets fresh variables.
					if (compEnt instanceof QueryEntity
							&& !compEnt.getAttributes().isEmpty()) {
						Query query = buildQuery((NormalEntity) compEnt,
								nameAtom, head.get(0).isGround());

						Expression expr;
						if (compEnt.isEnabled()) {
							expr = query;
						} else {
							expr = new Comment("%" + query);
						}

						// The chosen name is written as a directive immediately before the query
						// expression.
						if (((QueryEntity) compEnt).isNameChanged()) {
							Comment nameDirective = new Comment(
									"%"
											+ SimpleProgramBuilder.nameDirective
											+ " = "
											+ compEnt.getAssignedName());

							addExpressionInResult(nameDirective);
							generatedExprs.add(nameDirective);
						}

						addExpressionInResult(expr, vExpression);
						generatedExprs.add(expr);
					}

				} else if (vExpression instanceof Predicate) {
					Predicate pred = (Predicate) vExpression;
					List<Disjunction> facts = buildFacts(pred);
					// Index of the current fact row; buildFacts emits one fact per row in row
					// order, so this index lines up with predicate.getFact.
					int counterFact = 0;

					for (Disjunction fact : facts) {
						Rule rule = new Rule(fact);
						Expression expr = rule;

						// A row is commented out when either it or the whole predicate is
						// disabled; a predicate without rows depends only on its own flag.
						if (pred.getFactsRowCount() > 0) {
							if (!pred.getFact(counterFact).isEnabled()
									|| !pred.isEnabled()) {
								expr = new Comment("%" + rule);
							}
						} else {
							if (!pred.isEnabled()) {
								expr = new Comment("%" + rule);
							}
						}

						addExpressionInResult(expr);
						generatedExprs.add(expr);

						counterFact++;
					}
				} else if (vExpression instanceof SchemaEntity) {
					SchemaEntity schema = (SchemaEntity) vExpression;
					Comment annotation;

					// A use definition takes precedence over a create definition, which takes
					// precedence over the plain schema.
					if (schema.getSchema().getUseDefinition() != null) {
						annotation = schema.getSchema().getUseDefinition()
								.getUseDefinitionAsAnnotation();
					} else if (schema.getSchema().getCreateDefinition() != null) {
						annotation = schema.getSchema().getCreateDefinition()
								.getCreateDefinitionAsAnnotation();
					} else {
						annotation = schema.getSchema()
								.getSchemaAsAnnotation();
					}

					addExpressionInResult(annotation);
					generatedExprs.add(annotation);
				}

				// The queue is copied first because recursive builds append more sub-rules to
				// subRules, and iterating the live list would fail on that change; nested
				// sub-rules are emitted by the recursive call itself.
				Object[][] subs = new Object[subRules.size()][];
				for (int i = 0; i < subRules.size(); i++) {
					subs[i] = subRules.get(i);
				}
				for (Object[] subRule : subs) {
					if (!subRulesBuilt.contains(subRule[0])) {
						subRulesBuilt.add(subRule[0]);
						// A composed entity is rebuilt with its generated name as head name,
						// matching the atom in the parent body; any other entry goes to
						// buildAndAddAuxiliaryRules.
						if (subRule[0] instanceof ComposedEntity) {
							generatedExprs
									.addAll((List<Expression>) buildAndAddExpression(
											(ComposedEntity) subRule[0],
											(String) subRule[1]));
						} else {
							generatedExprs
									.addAll(buildAndAddAuxiliaryRules(subRule));
						}
					}
				}

				return generatedExprs;
			}

		} else if (vExpression instanceof it.cynotro.mat.aspide.closed.visual.model.program.Comment) {

			// A free-standing comment ends any open rule comment block, then is written as a
			// single % line without splitting on newlines.
			if (inComment) {

				Comment endComment = new Comment("%"
						+ SimpleProgramBuilder.endSimpleComment);
				addExpressionInResult(endComment);
				generatedExprs.add(endComment);

				inComment = false;
			}

			it.cynotro.mat.aspide.closed.visual.model.program.Comment vComment = (it.cynotro.mat.aspide.closed.visual.model.program.Comment) vExpression;

			it.cynotro.mat.dlv.program.Comment dlvComment = new it.cynotro.mat.dlv.program.Comment(
					"%" + vComment.getComment());
			addExpressionInResult(dlvComment);
			generatedExprs.add(dlvComment);
		} else {// E' un'altra espressione
			// Anything else is written as its toString text in a generic program expression, still
			// linked to its visual expression.
			Expression genericExpression = new GenericProgramExpression(
					vExpression.toString());
			addExpressionInResult(genericExpression, vExpression);
			generatedExprs.add(genericExpression);
		}

		return generatedExprs;
	}

	/**
	 * Builds a schema line for a predicate: the corrected name, or its quoted form when it has
	 * special characters, then each attribute's corrected name and datatype, all emitted as one %
	 * comment.
	 */
	private Comment getSchemaDirective(Predicate predicate) {
		String name = getCorrectEntityName(predicate);

		if (containsSpecialChars(name)) {
			name = predicate.getNameWithQuotes();
		}

		Schema schema = new Schema(name);

		for (Attribute attr : predicate.getAttributes()) {
			schema.addAttribute(new it.cynotro.mat.dlv.metainfo.Attribute(
					getCorrectName(attr.getName()), attr.getDatatype()));
		}

		return new Comment("%" + schema.toString());
	}

	/**
	 * Writes the program comment as one % line per text line between the start and end program
	 * markers; a two-line comment yields four expressions.
	 */
	@Override
	public Object initializeProgram(it.cynotro.mat.aspide.closed.visual.model.program.Comment comment) {
		List<Expression> generatedExprs = new LinkedList<Expression>();

		Comment headerComment = new it.cynotro.mat.dlv.program.Comment("%"
				+ SimpleProgramBuilder.startProgramComment);
		addExpressionInResult(headerComment);
		generatedExprs.add(headerComment);

		String[] programComment = comment.toString().split("\n");

		for (String rowComment : programComment) {
			Comment newComment = new Comment("%" + rowComment);

			addExpressionInResult(newComment);
			generatedExprs.add(newComment);
		}

		Comment queueComment = new Comment("%"
				+ SimpleProgramBuilder.endProgramComment);
		addExpressionInResult(queueComment);
		generatedExprs.add(queueComment);

		return generatedExprs;
	}

	// --------------------------------------------------------Gestione
	// commenti-----------------------------------------------------------------------------------------

	private List<Comment> getRuleComments(ComposedEntity compEntity) {
		// Turns an entity comment into % lines and tracks the open block. Outside a block it
		// prepends a start marker and opens one. Inside a block whose lines equal these, per
		// Comment.equals, it returns null so nothing repeats. Inside a block with different lines
		// it closes the old block and opens a new one.
		if (compEntity.getComment() != null) {
			List<Comment> commentsBuilt = new ArrayList<Comment>();
			String[] comments = compEntity.getComment().toString().split("\n");

			for (int row = 0; row < comments.length; row++) {
				commentsBuilt.add(new Comment("%" + comments[row]));
			}

			boolean canReturn = true;

			if (inComment) {
				if (previousComments != null) {

					if (commentsBuilt.equals(previousComments)) {
						canReturn = false;
					} else {
						previousComments = new LinkedList<Comment>(
								commentsBuilt);

						// Both inserts go to index 0, so the final order is end marker, start
						// marker, then the comment lines.
						commentsBuilt
								.add(0,
										new Comment(
												"%"
														+ SimpleProgramBuilder.startSimpleComment));

						commentsBuilt
								.add(0,
										new Comment(
												"%"
														+ SimpleProgramBuilder.endSimpleComment));
					}
				}
			} else {
				previousComments = new LinkedList<Comment>(commentsBuilt);

				commentsBuilt.add(0, new Comment("%"
						+ SimpleProgramBuilder.startSimpleComment));
				inComment = true;
			}

			if (canReturn) {
				return commentsBuilt;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	// ----------------------------------------Fine gestione
	// commenti-------------------------------------------------------------------------------

	private Disjunction buildHead(ComposedEntity compEntity, String nameAtom) {
		// Builds one head atom per head entity: the disjunctive head list, or the entity itself. A
		// given nameAtom overrides every atom's name so sub-rules and queries match their
		// references.
		Disjunction head = new Disjunction();

		GroupsListAttributes groups = compEntity.getGroupsAttributes();
		List<NormalEntity> headPreds = new LinkedList<NormalEntity>();

		if (compEntity instanceof DisjunctiveEntity) {
			headPreds.addAll(((DisjunctiveEntity) compEntity).getHead());
		} else if (compEntity instanceof NormalEntity) {
			headPreds.add((NormalEntity) compEntity);
		}

		for (NormalEntity normEnt : headPreds) {

			String nameAtomUsing;
			if (nameAtom == null) {
				nameAtomUsing = getCorrectEntityName(normEnt);
			} else {
				nameAtomUsing = nameAtom;
			}

			NormalAtom atomHead = new NormalAtom(normEnt.isTrueNegated(),
					nameAtomUsing);

			int counterVar = 1;
			for (Attribute attrHead : normEnt.getAttributes()) {

				// Set entity heads use positional variables X1, X2, ..., matching the positional
				// variables buildBody gives each member of the set.
				if (normEnt instanceof SetEntity) {
					Term termAttr = new SimpleTerm(getVariableFromGroup(counterVar));
					mappingAttrs.put(termAttr, attrHead);

					atomHead.addAttribute(termAttr);
					counterVar++;

				} else {

					boolean canAddAttributes = true;
					if (canAddAttributes) {

						String valueToPut;
						// A fixed head value is quoted when it has special characters, starts
						// upper-case (it would otherwise read as a variable) or is blank, so Rome
						// becomes "Rome"; grouped attributes share X<group>, the rest get a fresh
						// Y<n>.
						if (compEntity.hasHeadStaticValue(attrHead)) {
							valueToPut = compEntity.getHeadStaticValue(attrHead);
							if (containsSpecialChars(valueToPut)
									&& !isFunctionSymbol(valueToPut)
									|| startsUpperCase(valueToPut)
									|| isEmptyConstant(valueToPut)) {
								valueToPut = "\"" + valueToPut + "\"";
							}
						} else if (groups.isAttributeInSomeGroup(attrHead)) {
							int group = groups.getGroup(attrHead);

							valueToPut = getVariableFromGroup(group);
						} else {
							valueToPut = getNewVariable();
						}

						Term termAttr = new SimpleTerm(valueToPut);
						mappingAttrs.put(termAttr, attrHead);

						atomHead.addAttribute(termAttr);
					}
				}
			}

			head.add(atomHead);
			// Records which head entity each head atom came from, read back by getHeadEntity and
			// getHeadAtom.
			mappingHeadPreds.put(atomHead, normEnt);
		}

		return head;
	}

	/**
	 * Checks the first non-blank character; blank or null input returns false before charAt could
	 * fail on an empty string.
	 */
	private boolean startsUpperCase(String value) {
		if (!isEmptyConstant(value)) {
			return Character.isUpperCase(value.trim().charAt(0));
		}

		return false;
	}

	/**
	 * Null counts as empty, as does whitespace-only text.
	 */
	private boolean isEmptyConstant(String value) {
		if (value == null)
			return true;
		return value.trim().equals("");
	}

	/**
	 * Builds the body literal by literal from the sub-entities, then appends the comparisons
	 * implied by group constants and group-to-group comparisons.
	 */
	private Conjunction buildBody(ComposedEntity compEntity) {
		Conjunction body = new Conjunction();
		final String COUNT = "#count";
		final String SUM = "#sum";
		final String MAX = "#max";
		final String MIN = "#min";
		final String TIMES = "#times";

		GroupsListAttributes groups;
		// An aggregate's inner body uses its parent's groups, so an attribute linked to the outer
		// rule gets the same X<group> name inside the aggregate.
		if (compEntity instanceof AggregateEntity) {
			groups = compEntity.getParentEntity().getGroupsAttributes();
		} else {
			groups = compEntity.getGroupsAttributes();
		}

		for (Entity bodyEnt : compEntity.getSubEntities(false)) {
			String nameAtom = null;
			Atom bodyAtom = null;

			// Collapsed or set sub-entities are referenced through a generated name, which is
			// queued further down so a separate rule defines it.
			if (bodyEnt instanceof ComposedEntity
					&& (ProgramUtilities.isCollapsedEntity(bodyEnt) || ProgramUtilities
							.isSetEntity(bodyEnt))) {
				nameAtom = getSubRuleName();
			}

			// Inside a set entity every member gets positional variables X1..Xn, so members line
			// up argument by argument with the set's head.
			if (ProgramUtilities.isSetEntity(compEntity)) {
				if (nameAtom == null) {
					nameAtom = getCorrectEntityName(bodyEnt);
				}

				bodyAtom = new NormalAtom(bodyEnt.isTrueNegated(), nameAtom);

				int counterVar = 1;
				for (Attribute attr : bodyEnt.getAttributes()) {
					Term termAttr = new SimpleTerm(getVariableFromGroup(counterVar));
					mappingAttrs.put(termAttr, attr);

					((NormalAtom) bodyAtom).addAttribute(termAttr);
					counterVar++;
				}
			} else {
				if (bodyEnt instanceof AggregateEntity) {

					AggregateEntity aggrEntity = (AggregateEntity) bodyEnt;

					// An aggregate type outside the five handled cases leaves nameAtom as it was.
					switch (aggrEntity.getAggregateType()) {
					case AggregateEntity.COUNT:
						nameAtom = COUNT;
						break;
					case AggregateEntity.TIMES:
						nameAtom = TIMES;
						break;
					case AggregateEntity.SUM:
						nameAtom = SUM;
						break;
					case AggregateEntity.MAX:
						nameAtom = MAX;
						break;
					case AggregateEntity.MIN:
						nameAtom = MIN;
						break;
					default:
						break;
					}

					// The inner body is built by recursion on the same builder state, so fresh
					// variables stay unique across outer and inner bodies.
					Conjunction bodyAggr = buildBody(aggrEntity);

					ArrayList<SimpleTerm> aggrTerms = new ArrayList<SimpleTerm>();
					bodyAtom = new AggregateAtom(nameAtom, aggrTerms, bodyAggr);

					// When the result attribute is used elsewhere the aggregate is bound as X<r> =
					// #agg{...} and each guard becomes a separate body comparison; with the result
					// in group 3 and an ungrouped lower guard of 2, the body gains X3 =
					// #count{...} and 2 <= X3.
					if (groups.isAttributeUsed(aggrEntity.getResultAttribute(),
							false, false)) {
						int groupResult = groups.getGroup(aggrEntity
								.getResultAttribute());

						Term termAttr = new SimpleTerm(getVariableFromGroup(groupResult));
						mappingAttrs.put(termAttr, aggrEntity.getResultAttribute());

						((AggregateAtom) bodyAtom).setLowerGuard(termAttr);
						((AggregateAtom) bodyAtom).setLowOp("=");

						String valueToPut = null;

						// A guard tied to a used group is that group's variable, with an extra
						// equality when it also has a constant; otherwise the constant itself, if
						// set, is the guard value.
						if (groups.isAttributeUsed(aggrEntity.getLowerGuard(),
								true, false)) {
							int groupGuard = groups.getGroup(aggrEntity
									.getLowerGuard());
							valueToPut = getVariableFromGroup(groupGuard);

							if (aggrEntity.isSetLowerGuard()) {
								NormalAtom guardAtom = new NormalAtom(
										valueToPut,
										"=",
										aggrEntity
												.getValueOfGuard(aggrEntity
														.getLowerGuard()));
								body.add(new Literal(true, guardAtom));
							}
						} else {
							if (aggrEntity.isSetLowerGuard()) {
								valueToPut = aggrEntity
										.getValueOfGuard(aggrEntity
												.getLowerGuard());
							}
						}

						if (valueToPut != null) {
							NormalAtom guardAtom = new NormalAtom(
									valueToPut,
									"<=", getVariableFromGroup(groupResult));
							body.add(new Literal(true, guardAtom));
						}

						valueToPut = null;

						if (groups.isAttributeUsed(aggrEntity.getUpperGuard(),
								true, false)) {
							int groupGuard = groups.getGroup(aggrEntity
									.getUpperGuard());
							valueToPut = getVariableFromGroup(groupGuard);

							if (aggrEntity.isSetUpperGuard()) {
								NormalAtom guardAtom = new NormalAtom(
										valueToPut,
										"=",
										aggrEntity
												.getValueOfGuard(aggrEntity
														.getUpperGuard()));
								body.add(new Literal(true, guardAtom));
							}
						} else {
							if (aggrEntity.isSetUpperGuard()) {
								valueToPut = aggrEntity
										.getValueOfGuard(aggrEntity
												.getUpperGuard());
							}
						}

						if (valueToPut != null) {
							NormalAtom guardAtom = new NormalAtom(
									getVariableFromGroup(groupResult), "<=",
									valueToPut);
							body.add(new Literal(true, guardAtom));
						}
					} else {

						// Without a used result, the guards sit on the aggregate atom itself, each
						// with <= and either a group variable or a constant.
						if (groups.isAttributeUsed(aggrEntity.getLowerGuard(),
								true, false)) {

							((AggregateAtom) bodyAtom).setLowOp("<=");

							int groupGuard = groups.getGroup(aggrEntity
									.getLowerGuard());
							Term termAttr = new SimpleTerm(getVariableFromGroup(groupGuard));
							mappingAttrs
									.put(termAttr, aggrEntity.getLowerGuard());

							((AggregateAtom) bodyAtom)
									.setLowerGuard(termAttr);

							if (aggrEntity.isSetLowerGuard()) {
								NormalAtom guardAtom = new NormalAtom(
										getVariableFromGroup(groupGuard),
										"=",
										aggrEntity
												.getValueOfGuard(aggrEntity
														.getLowerGuard()));
								body.add(new Literal(true, guardAtom));
							}
						} else {
							if (aggrEntity.isSetLowerGuard()) {
								((AggregateAtom) bodyAtom).setLowOp("<=");
								Term termAttr = new SimpleTerm(aggrEntity
										.getValueOfGuard(aggrEntity
												.getLowerGuard()));
								mappingAttrs.put(termAttr,
										aggrEntity.getLowerGuard());

								((AggregateAtom) bodyAtom)
										.setLowerGuard(termAttr);
							}
						}

						if (groups.isAttributeUsed(aggrEntity.getUpperGuard(),
								true, false)) {

							((AggregateAtom) bodyAtom).setUpOp("<=");

							int groupGuard = groups.getGroup(aggrEntity
									.getUpperGuard());
							Term termAttr = new SimpleTerm(getVariableFromGroup(groupGuard));
							mappingAttrs
									.put(termAttr, aggrEntity.getUpperGuard());

							((AggregateAtom) bodyAtom)
									.setUpperGuard(termAttr);

							if (aggrEntity.isSetUpperGuard()) {
								NormalAtom guardAtom = new NormalAtom(
										getVariableFromGroup(groupGuard),
										"=",
										aggrEntity
												.getValueOfGuard(aggrEntity
														.getUpperGuard()));
								body.add(new Literal(true, guardAtom));
							}
						} else {
							if (aggrEntity.isSetUpperGuard()) {
								((AggregateAtom) bodyAtom).setUpOp("<=");

								((AggregateAtom) bodyAtom)
										.setUpperGuard(new SimpleTerm(
												aggrEntity
														.getValueOfGuard(aggrEntity
																.getUpperGuard())));
							}
						}
					}

					// The aggregate's terms are the aggregate attribute followed by its group-by
					// attributes, in that order.
					List<Attribute> aggrAttributes = new LinkedList<Attribute>();

					aggrAttributes.add(aggrEntity.getAggregateAttribute());
					aggrAttributes.addAll(aggrEntity.getGroupByAttributes());

					// Each term is found by position: the attribute's index among the aggregate's
					// local attributes, matched by identity, is counted across the terms of the
					// inner body's non-builtin atoms. With local attributes a1,a2,a3 and inner
					// body p(X1,Y1), q(Y2), a3 has index 2 and resolves to Y2.
					for (Attribute aggrAttr : aggrAttributes) {
						int counterInnerAttr = -1;
						boolean found = false;

						Iterator<Attribute> itInnerAttr = aggrEntity
								.getLocalAttributes().listIterator();
						while (itInnerAttr.hasNext() && !found) {
							counterInnerAttr++;

							Attribute inAttr = itInnerAttr.next();

							if (inAttr == aggrAttr) {
								found = true;
							}
						}

						int reachCounter = 0;

						Iterator<Literal> itInnerLit = bodyAggr.listIterator();
						Term reachedTerm = null;

						// Builtin atoms, such as the equalities added for constants, are skipped
						// so they do not shift the count.
						while (reachCounter <= counterInnerAttr) {
							boolean canContinue = true;

							Literal innerLit = itInnerLit.next();

							if (innerLit.getAtom() instanceof NormalAtom
									&& ((NormalAtom) innerLit.getAtom())
											.isBuiltin()) {
								canContinue = false;
							}

							if (canContinue) {
								Iterator<Term> itInnerTerm = ((NormalAtom) innerLit
										.getAtom()).attributes().iterator();

								while (itInnerTerm.hasNext()
										&& reachCounter <= counterInnerAttr) {
									reachCounter++;
									reachedTerm = itInnerTerm.next();
								}
							}
						}

						SimpleTerm newTerm = new SimpleTerm(
								reachedTerm.toString());

						// Ground terms are quoted by the same rule as head values, so a copied
						// constant Rome becomes "Rome".
						if (newTerm.isGround()
								&& (containsSpecialChars(newTerm.toString())
										&& !isFunctionSymbol(newTerm.toString())
										|| startsUpperCase(newTerm.toString()) || isEmptyConstant(newTerm
										.toString()))) {
							newTerm = new SimpleTerm("\"" + newTerm + "\"");
						}

						aggrTerms.add(newTerm);
						mappingAttrs.put(newTerm, aggrAttr);
					}
				} else if (bodyEnt instanceof CompareEntity) {
					// Arithmetic entities build result = first op second. Each operand is a group
					// variable, a constant or a fresh variable; a used group variable that also
					// has a constant gains an extra body comparison with the entity's compare
					// operator.
					if (bodyEnt instanceof ArithmeticEntity) {
						String operation = null;
						SimpleTerm resultTerm = null;
						SimpleTerm firstTerm = null;
						SimpleTerm secondTerm = null;
						ArithmeticEntity arithEnt = (ArithmeticEntity) bodyEnt;

						for (int i = 1; i <= 3; i++) {

							Attribute tmpAttribute = null;

							switch (i) {
							case 1:
								tmpAttribute = arithEnt.getResult();
								break;
							case 2:
								tmpAttribute = arithEnt.getFirstOperand();
								break;
							case 3:
								tmpAttribute = arithEnt.getSecondOperand();
								break;
							}

							String constantValue = arithEnt
									.getConstantValue(tmpAttribute);
							String tmpTerm;

							if (groups.isAttributeUsed(tmpAttribute, true, true)) {
								tmpTerm = getVariableFromGroup(groups
										.getGroup(tmpAttribute));

								if (constantValue != null) {
									Atom atomConst = new NormalAtom(
											tmpTerm,
											arithEnt.getCompare(),
											"" + constantValue);
									body.add(new Literal(true, atomConst));
								}
							} else {
								if (constantValue != null) {
									tmpTerm = "" + constantValue;
								} else {
									tmpTerm = getNewVariable();
								}
							}

							switch (i) {
							case 1:
								resultTerm = new SimpleTerm(tmpTerm);
								mappingAttrs.put(resultTerm, tmpAttribute);
								break;
							case 2:
								firstTerm = new SimpleTerm(tmpTerm);
								mappingAttrs.put(firstTerm, tmpAttribute);
								break;
							case 3:
								secondTerm = new SimpleTerm(tmpTerm);
								mappingAttrs.put(secondTerm, tmpAttribute);
								break;
							}
						}

						if (arithEnt.getOperation().equals("+")) {
							operation = "+";
						} else if (arithEnt.getOperation().equals("-")) {
							operation = "-";
						} else if (arithEnt.getOperation().equals("*")) {
							operation = "*";
						} else if (arithEnt.getOperation().equals("/")) {
							operation = "/";
						}

						bodyAtom = new NormalAtom(operation, resultTerm,
								firstTerm, secondTerm);
					} else {
						SimpleTerm leftTerm = null;
						SimpleTerm rightTerm = null;
						CompareEntity compareEnt = (CompareEntity) bodyEnt;

						// Plain comparisons treat the left and right sides the same way, then join
						// them with the entity's operator.
						for (int i = 1; i <= 2; i++) {
							Attribute tmpAttribute = null;

							switch (i) {
							case 1:
								tmpAttribute = compareEnt.getLeftAttribute();
								break;
							case 2:
								tmpAttribute = compareEnt.getRightAttribute();
								break;
							}

							String constantValue = compareEnt
									.getConstantValue(tmpAttribute);
							String tmpTerm;

							if (groups
									.isAttributeUsed(tmpAttribute, true, false)) {
								tmpTerm = getVariableFromGroup(groups
										.getGroup(tmpAttribute));

								if (constantValue != null) {
									Atom atomConst = new NormalAtom(tmpTerm,
											compareEnt.getCompare(), ""
													+ constantValue);
									body.add(new Literal(true, atomConst));
								}
							} else {
								if (constantValue != null) {
									tmpTerm = "" + constantValue;
								} else {
									tmpTerm = getNewVariable();
								}
							}

							switch (i) {
							case 1:
								leftTerm = new SimpleTerm(tmpTerm);
								mappingAttrs.put(leftTerm, tmpAttribute);
								break;
							case 2:
								rightTerm = new SimpleTerm(tmpTerm);
								mappingAttrs.put(rightTerm, tmpAttribute);
								break;
							}
						}

						bodyAtom = new NormalAtom(leftTerm,
								compareEnt.getCompare(), rightTerm);
					}
				} else {
					if (nameAtom == null) {
						nameAtom = getCorrectEntityName(bodyEnt);
					}

					bodyAtom = new NormalAtom(bodyEnt.isTrueNegated(), nameAtom);

					for (Attribute attrBody : bodyEnt.getAttributes()) {
						String valueToPut = null;

						// A grouped attribute takes the group variable when the group is used;
						// otherwise the group's constant is used, quoted when it has special
						// characters, starts upper-case or is blank.
						if (groups.isAttributeInSomeGroup(attrBody)) {
							int group = groups.getGroup(attrBody);

							if (groups.isAttributeUsed(attrBody, true, false)) {
								valueToPut = getVariableFromGroup(group);
							} else if (groups.hasConstantValue(attrBody)) {
								String constantValue = groups
										.getConstantValue(attrBody);

								if (containsSpecialChars(constantValue)
										|| startsUpperCase(constantValue)
										|| isEmptyConstant(constantValue)) {
									constantValue = "\"" + constantValue + "\"";
								}

								// Inside an aggregate the atom gets a fresh variable instead, and
								// a separate Y<n> = constant literal is added to this body.
								if (bodyEnt.getMyAggregateEntity() != null) {
									valueToPut = getNewVariable();
									Atom constantAtom = new NormalAtom(
											valueToPut, "=", constantValue);
									body.add(new Literal(true, constantAtom));
								} else {
									valueToPut = constantValue;
								}
							}
						}

						// Attributes outside any group, or in an unused group without a constant,
						// get a fresh variable.
						if (valueToPut == null) {
							valueToPut = getNewVariable();
						}

						Term term = new SimpleTerm(valueToPut);
						mappingAttrs.put(term, attrBody);

						((NormalAtom) bodyAtom).addAttribute(term);
					}

				}
			}

			// isNotForBody marks a sub-entity as negated in the body, so its literal is built with
			// false polarity.
			Literal literBody = new Literal(!bodyEnt.isNotForBody(), bodyAtom);
			body.add(literBody);

			// The queued pair carries the same generated name used in this literal, so the
			// sub-rule's head matches it.
			if (bodyEnt instanceof ComposedEntity
					&& (ProgramUtilities.isCollapsedEntity(bodyEnt) || ProgramUtilities
							.isSetEntity(bodyEnt))) {
				Object[] subRule = new Object[2];
				subRule[0] = bodyEnt;
				subRule[1] = nameAtom;
				subRules.add(subRule);
			}

			// Both directions are recorded; getBodyEntity and getBodyLiteral read mappingBodyEnts.
			mappingBodyEnts.put(literBody, bodyEnt);
			mappingBodyLiters.put(bodyEnt, literBody);
		}

		// Group constants become X<group> op constant literals. One whose group is used by an
		// aggregate goes only into that aggregate's body, and the others go only into the outer
		// body.
		List<CompareConstant> compConsts = groups.getGroupsConstants();

		for (CompareConstant constCompare : compConsts) {

			boolean canContinueBuild = true;
			if (compEntity instanceof AggregateEntity) {
				if (!groups.existsAttributeUsedInAggregate(
						(AggregateEntity) compEntity, constCompare.group)) {
					canContinueBuild = false;
				}
			} else {
				if (groups.existsAttributeUsedInAggregate(constCompare.group)) {
					canContinueBuild = false;
				}
			}

			if (canContinueBuild) {

				if (groups.isGroupUsed(constCompare.group, true, false)) {

					boolean canContinue = true;

					String compareValue = constCompare.constantValue;
					if (containsSpecialChars(compareValue)
							|| startsUpperCase(compareValue)
							|| isEmptyConstant(compareValue)) {
						compareValue = "\"" + compareValue + "\"";
					}

					NormalAtom compareAtom = new NormalAtom(
							getVariableFromGroup(constCompare.group),
							constCompare.compare, compareValue);

					// isGuardOrResult marks groups holding any attribute of an aggregate entity.
					// Inside an aggregate body such groups are skipped. In the outer body an
					// equality is dropped when the group holds a non-result aggregate attribute.
					boolean isGuardOrResult = false;
					List<Attribute> attrs = groups
							.getAttributesOfGroup(constCompare.group);

					for (Attribute attrOfGroup : attrs) {
						if (attrOfGroup.getMyEntity() instanceof AggregateEntity) {
							isGuardOrResult = true;
						}
					}

					for (Attribute attrOfGroup : attrs) {
						
						if (compEntity instanceof AggregateEntity) {
							if (isGuardOrResult) {
								canContinue = false;
								break;
							}
						} else {
							if (constCompare.compare.equals("=")
									&& (attrOfGroup.getMyEntity() instanceof AggregateEntity)) {
								if (!((AggregateEntity) attrOfGroup
										.getMyEntity())
										.isResultAttribute(attrOfGroup)) {
									canContinue = false;
									break;
								}

							}
						}
					}

					if (canContinue) {
						Literal newLiter = new Literal(true, compareAtom);

						// The contains check uses literal equality, so a comparison already
						// present is not added a second time.
						if (!body.contains(newLiter)) {
							body.add(newLiter);
						}
					}
				}
			}
		}

		// Comparisons between two groups follow the same placement: in an aggregate body when
		// either group is used by that aggregate, in the outer body only when neither group is
		// used by any aggregate.
		for (CompareGroup groupCompare : groups.getGroupsCompares()) {

			boolean canContinueBuild = true;
			if (compEntity instanceof AggregateEntity) {
				if (!groups.existsAttributeUsedInAggregate(
						(AggregateEntity) compEntity,
						groupCompare.firstGroup)
						&&

						!groups.existsAttributeUsedInAggregate(
								(AggregateEntity) compEntity,
								groupCompare.secondGroup)) {
					canContinueBuild = false;
				}
			} else {
				if (groups.existsAttributeUsedInAggregate(groupCompare.firstGroup)
						|| groups.existsAttributeUsedInAggregate(groupCompare.secondGroup)) {
					canContinueBuild = false;
				}
			}

			if (canContinueBuild) {

				NormalAtom compareAtom = new NormalAtom(
						getVariableFromGroup(groupCompare.firstGroup),
						groupCompare.compare,
						getVariableFromGroup(groupCompare.secondGroup));

				Literal newLiter = new Literal(true, compareAtom);

				if (!body.contains(newLiter)) {
					body.add(newLiter);
				}
			}
		}

		return body;
	}

	/**
	 * Builds a query over a single atom named queryName; with a ground head the atom has no
	 * arguments, otherwise each attribute gets a fresh variable.
	 */
	private Query buildQuery(NormalEntity query, String queryName,
			boolean isGround) {

		NormalAtom atomQuery = new NormalAtom(query.isTrueNegated(), queryName);

		if (!isGround) {
			for (Attribute attr : query.getAttributes()) {
				Term term = new SimpleTerm(getNewVariable());
				mappingAttrs.put(term, attr);

				atomQuery.addAttribute(term);
			}
		}

		Conjunction conjQuery = new Conjunction(new Literal(true, atomQuery));
		return new Query(conjQuery);
	}

	/**
	 * Fills the cost from the weight attribute and the level from the level attribute. A grouped
	 * attribute becomes its group variable, plus X<group> = value in the body when a value is set.
	 * An ungrouped one becomes its value, and with neither, that slot stays unset.
	 */
	private it.cynotro.mat.dlv.program.WeakConstraint buildWeakConstraint(
			WeakConstraint constrEnt, Conjunction conjBody) {

		it.cynotro.mat.dlv.program.WeakConstraint newWeak = new it.cynotro.mat.dlv.program.WeakConstraint(
				conjBody);

		GroupsListAttributes groups = constrEnt.getGroupsAttributes();

		for (int i = 1; i <= 2; i++) {
			Attribute weakAttr;
			if (i == 1) {
				weakAttr = constrEnt.getWeight();
			} else {
				weakAttr = constrEnt.getLevel();
			}

			Term termWeakAttribute = null;

			if (groups.isAttributeUsed(weakAttr, true, false)) {
				int group = groups.getGroup(weakAttr);

				if (constrEnt.getValueOf(weakAttr) != null) {
					NormalAtom constAssign = new NormalAtom(
							getVariableFromGroup(group), "=",
							constrEnt.getValueOf(weakAttr));
					Literal weakTermsAssign = new Literal(true, constAssign);

					// Skips the equality when an equal literal is already in the body.
					if (!conjBody.contains(weakTermsAssign)) {
						conjBody.add(weakTermsAssign);
					}
				}

				termWeakAttribute = new SimpleTerm(getVariableFromGroup(group));
			} else {
				if (constrEnt.getValueOf(weakAttr) != null) {
					termWeakAttribute = new SimpleTerm(constrEnt.getValueOf(weakAttr));
				}
			}

			if (termWeakAttribute != null) {
				mappingAttrs.put(termWeakAttribute, weakAttr);

				if (i == 1) {
					newWeak.setCost(termWeakAttribute);
				} else {
					newWeak.setLevel(termWeakAttribute);
				}
			}
		}

		return newWeak;
	}

	/**
	 * One fact per row, each cell becoming an argument quoted under the special-character,
	 * upper-case and blank rules and negated when the row's fact is. A predicate without
	 * attributes yields at most one fact, only when marked as a true fact.
	 */
	private List<Disjunction> buildFacts(Predicate predicate) {
		List<Disjunction> factsList = new LinkedList<Disjunction>();

		if (predicate.hasAttributes()) {
			for (int i = 0; i < predicate.getFactsRowCount(); i++) {

				NormalAtom atom = new NormalAtom(
						getCorrectEntityName(predicate));

				if (predicate.getAttributes().size() > 0) {
					Fact fact = predicate.getFact(i);

					if (fact.isTrueNegated()) {
						atom.setTrueNegated(true);
					}
				}

				for (int j = 0; j < predicate.getFactsColumnCount(); j++) {
					String factValue = predicate.getFactValueAt(i, j);

					if ((containsSpecialChars(factValue)
							&& !isFunctionSymbol(factValue))  || startsUpperCase(factValue)
							|| isEmptyConstant(factValue)) {
						factValue = "\"" + factValue + "\"";
					}

					atom.addAttribute(new SimpleTerm(factValue));
				}

				factsList.add(new Disjunction(atom));
			}
		} else {
			if (predicate.isTrueFact()) {
				factsList.add(new Disjunction(new NormalAtom(predicate
						.isTrueNegated(), getCorrectEntityName(predicate))));
			}
		}

		return factsList;
	}

	/**
	 * Builds the helper rule name(Z,X,Y) :- XminusDelta = Y*Z, X = XminusDelta + Delta, Delta < Y;
	 * for X = 7 and Y = 2, Z = 3 satisfies it with XminusDelta = 6 and Delta = 1. Only a
	 * two-element entry whose first element equals "/" produces it; otherwise the list is empty.
	 */
	private List<Rule> buildAndAddAuxiliaryRules(Object[] properties) {
		List<Rule> generatedRules = new LinkedList<Rule>();

		if (properties.length == 2 && properties[0].equals("/")) {
			Disjunction newDisj = new Disjunction();
			NormalAtom atomHead = new NormalAtom((String) properties[1]);

			atomHead.addAttribute(new SimpleTerm("Z"));
			atomHead.addAttribute(new SimpleTerm("X"));
			atomHead.addAttribute(new SimpleTerm("Y"));
			newDisj.add(atomHead);

			Conjunction newConj = new Conjunction();
			NormalAtom xMinusDelta = new NormalAtom("*", "XminusDelta", "Y",
					"Z");
			NormalAtom x = new NormalAtom("+", "X", "XminusDelta", "Delta");
			NormalAtom lower = new NormalAtom("Delta", "<", "Y");

			newConj.add(new Literal(true, xMinusDelta));
			newConj.add(new Literal(true, x));
			newConj.add(new Literal(true, lower));

			Rule rule = new Rule(newDisj, newConj);
			addExpressionInResult(rule);
			generatedRules.add(rule);
		}

		return generatedRules;
	}

	private void addExpressionInResult(Expression expr) {
		addExpressionInResult(expr, null);
	}

	private void addExpressionInResult(Expression expr, VisualExpression vExpr) {
		it.cynotro.mat.dlv.program.Program result = getResult();

		expr.setBeginLine(result.size() + 1);
		expr.setEndLine(result.size() + 1);

		expr.setBeginColumn(0);
		expr.setEndColumn(expr.toString().length());

		if (visualProgram instanceof VisualProgramDlv && vExpr != null) {
			((VisualProgramDlv) visualProgram).setExpression(vExpr, expr);
		}

		getResult().add(expr);
	}

	/**
	 * Queries with attributes get a fresh Query_System_<n>_ on every call; other entities keep
	 * their name. Names with special characters that are not function symbols are quoted, except
	 * for normal entities with a choice rule.
	 */
	@Override
	protected String getCorrectEntityName(Entity entity) {
		String nameAtom;

		if (subRules.contains(entity)) {
			nameAtom = getSubRuleName();
		} else if (entity instanceof QueryEntity) {
			if (entity.getAttributes().isEmpty()) {
				nameAtom = entity.getName();
			} else {
				nameAtom = getQueryName();
			}
		} else {
			nameAtom = entity.getName();
		}

		if (entity instanceof NormalEntity) {

			if (((NormalEntity) entity).getChoiceRule() == null) {

				if (containsSpecialChars(nameAtom) && !isFunctionSymbol(nameAtom)) {
					nameAtom = "\"" + nameAtom + "\"";
				}
			}
		} else {
			if (containsSpecialChars(nameAtom) && !isFunctionSymbol(nameAtom)) {
				nameAtom = "\"" + nameAtom + "\"";
			}
		}

		return nameAtom;
	}

	/**
	 * Trims the name, quoting it under the same special-character rule.
	 */
	@Override
	protected String getCorrectName(String name) {
		if (containsSpecialChars(name) && !isFunctionSymbol(name)) {
			return "\"" + name.trim() + "\"";
		} else {
			return name.trim();
		}
	}

	/**
	 * Group n always maps to Xn, so all attributes of one group share a variable; positional set
	 * variables use the same naming.
	 */
	private String getVariableFromGroup(int group) {
		return "X" + group;
	}

	/**
	 * Fresh variables use a Y prefix, apart from the X group variables, numbered from 1 without
	 * reset.
	 */
	private String getNewVariable() {
		return "Y" + (counterVariable++);
	}

	private String getSubRuleName() {
		return "SubRule_System_" + (counterSubRule++) + "_";
	}

	private String getQueryName() {
		return "Query_System_" + (counterQuery++) + "_";
	}

	/**
	 * Pairs a composed entity with the name it is collapsed under.
	 */
	private class EntityCollapsed {
		private ComposedEntity entity;
		private String nameCollapse;

		public EntityCollapsed(ComposedEntity entity, String nameCollapse) {
			this.entity = entity;
			this.nameCollapse = nameCollapse;
		}

		public ComposedEntity getEntity() {
			return entity;
		}

		public String getNameCollapse() {
			return nameCollapse;
		}
	}

	/**
	 * Closes a comment block still open at the end; the end marker is added straight to the result
	 * without position data, and the returned list is empty.
	 */
	@Override
	public Object finalizeProgram(Object content) {
		List<Expression> generatedExprs = new ArrayList<Expression>();
		it.cynotro.mat.dlv.program.Program dlvProgram = getResult();

		if (inComment) {
			dlvProgram.add(new it.cynotro.mat.dlv.program.Comment("%"
					+ SimpleProgramBuilder.endSimpleComment));
			inComment = false;
		}

		return generatedExprs;
	}

	/**
	 * A predicate counts as used when a normal entity shares its name or it has clones; otherwise
	 * it must yield facts, meaning rows when it has attributes or the true-fact flag when it has
	 * none.
	 */
	private boolean isUsedPredicateInProgram(Program program, Predicate predicate) {
		if (program.getNormalEntitiesByName(predicate.getName(), false).isEmpty()
				&& !predicate.hasClones()) {

			if (predicate.getAttributes().size() > 0) {
				if (predicate.getFactsRowCount() == 0) {
					return false;
				}
			} else {
				if (!predicate.isTrueFact()) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Must run before building expressions: it sets the visual program consulted for unopenable
	 * entities and for recording expression links. It produces no output and returns null.
	 */
	@Override
	public Object initializeProgram(Program visualProgram) {
		this.visualProgram = visualProgram;
		return null;
	}

	/**
	 * Lookup by the exact term object created while building; an equal but distinct term is not
	 * found.
	 */
	public Attribute getAttribute(Term term) {
		return (Attribute) mappingAttrs.get(term);
	}

	/**
	 * Reverse lookups scan the map and return the first match in its iteration order, so when
	 * several terms came from one attribute the one returned is not tied to creation order.
	 */
	public Term getTerm(Attribute attribute) {
		for (Object term : mappingAttrs.keySet()) {
			if (mappingAttrs.get(term) == attribute) {
				return (Term) term;
			}
		}

		return null;
	}

	public NormalEntity getHeadEntity(Atom atom) {
		return (NormalEntity) mappingHeadPreds.get(atom);
	}

	public Atom getHeadAtom(NormalEntity entity) {
		for (Object atom : mappingHeadPreds.keySet()) {
			if (mappingHeadPreds.get(atom) == entity) {
				return (Atom) atom;
			}
		}

		return null;
	}

	public Entity getBodyEntity(Literal literal) {
		return (Entity) mappingBodyEnts.get(literal);
	}

	/**
	 * Finds the literal wrapping this exact atom object and returns the entity recorded for it.
	 */
	public Entity getBodyEntity(Atom atom) {
		for (Object lit : mappingBodyEnts.keySet()) {
			if (((Literal) lit).getAtom() == atom) {
				return (Entity) mappingBodyEnts.get(lit);
			}
		}

		return null;
	}

	public Literal getBodyLiteral(Entity entity) {
		for (Object lit : mappingBodyEnts.keySet()) {
			if (mappingBodyEnts.get(lit) == entity) {
				return (Literal) lit;
			}
		}

		return null;
	}

	/**
	 * Returns the first entry of the result that is a ProgramExpression; with excludeFacts, a fact
	 * with exactly one ground head atom is passed over, while disjunctive or non-ground facts are
	 * still returned.
	 */
	public ProgramExpression getFirstProgramExpression(boolean excludeFacts) {
		it.cynotro.mat.dlv.program.Program program = getResult();

		for (Expression expr : program) {
			if (expr instanceof ProgramExpression) {
				boolean canReturn = true;

				if (excludeFacts && expr instanceof Rule) {
					Rule rule = (Rule) expr;

					if (rule.isFact()) {
						if (rule.head().size() == 1 && rule.head().isGround()) {
							canReturn = false;
						}
					}
				}

				if (canReturn) {
					return (ProgramExpression) expr;
				}
			}
		}
		
		return null;
	}

	/**
	 * Treats a word as a function symbol exactly when containsSpecialChars finds no special
	 * characters in it.
	 */
	protected boolean isFunctionSymbol(String word) {
		return !containsSpecialChars(word);
	}

}
