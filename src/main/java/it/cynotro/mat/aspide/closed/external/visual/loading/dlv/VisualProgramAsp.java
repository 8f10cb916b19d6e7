/*
 * Turns parsed ASP program expressions (rules, weak constraints, queries and directives), as well
 * as schemas and program comments, into the entity model of the visual program editor. As a
 * ProductHandler it receives each Expression through add, which hands it to an addRule, addQuery
 * or addDirective builder. Rule-like inputs take two passes. First, buildBody and insertBody
 * create entities for the body literals. Then insertTerms and insertTermsToStructure walk the same
 * literals again in the same order and bind their terms to those entities' attributes through the
 * rule's GroupsListAttributes. Facts with arguments are stored as tuples in per-predicate facts
 * tables instead of rule entities.
 */
package it.cynotro.mat.aspide.closed.external.visual.loading.dlv;

import it.cynotro.mat.aspcore2.program.AspCore2AggregateAtom;
import it.cynotro.mat.aspcore2.program.Choice;
import it.cynotro.mat.aspcore2.program.ChoiceElement;
import it.cynotro.mat.aspcore2.program.ChoiceRule;
import it.cynotro.mat.aspcore2.program.WeakConstraint_C2;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.AggregateEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.AggregateEntityElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ArithmeticEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ArithmeticOperationEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.BindAssociation;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.BindingGroup;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ChoiceEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ChoiceEntityElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Comment;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.DirectiveEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.FactTuple;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.FactsEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.FunctionSymbolEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.GroupsListAttributes;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.LogicTopBottomEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.OperationEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.PredicateEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.QueryElementEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.StructureEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgram;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.WeakConstraintEntity;
import it.cynotro.mat.aspide.lgpl.visual.model.VisualExpression;
import it.cynotro.mat.dlv.metainfo.Attribute;
import it.cynotro.mat.dlv.metainfo.ProgramComment;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.metainfo.datatype.Datatype;
import it.cynotro.mat.dlv.parser.expression.ExpressionTerm;
import it.cynotro.mat.dlv.program.AggregateAtom;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Conjunction;
import it.cynotro.mat.dlv.program.Directive;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.ProductHandler;
import it.cynotro.mat.dlv.program.Query;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.dlv.program.WeakConstraint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Declares no fields; everything it builds goes into state inherited from VisualProgram, through
 * calls such as newPredicate, addPredicate, newFactsTable and addRule(RuleEntity).
 */
public class VisualProgramAsp extends VisualProgram implements ProductHandler<Expression>{	
	
	@Override
	public boolean add(Expression expr) {
		VisualExpression vExprParsed = null;
		if(expr instanceof Rule){
			Rule rule = (Rule) expr;
			vExprParsed = addRule(rule);
		}
		else if(expr instanceof WeakConstraint){
			WeakConstraint weakConstr = (WeakConstraint) expr;
			vExprParsed = addRule(weakConstr);
		}
		else if(expr instanceof Query){
			Query query = (Query) expr;
			vExprParsed = addQuery(query);
		}else if(expr instanceof Directive){
			Directive directive = (Directive) expr;
			addDirective(directive);
		}
		if(vExprParsed != null)
			return true;
		return false;
	}

	/**
	 * Read a schema (a predicate table)
	 * @param schema
	 */
	public void setPredicateFromSchema(Schema schema) {

		if(schema !=null){
			// A null list, not an empty one, is what signals that no predicate of this name exists
			// yet.
			List<PredicateEntity> predicates = getPredicates(schema.getName());
			if(predicates == null){
				// creo il predicato
				PredicateEntity predicate = newPredicate(schema.getName()); 
				for(Attribute schemaAttr: schema.getAttributes()) {
					it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute newAttr = new it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute(predicate);
					// A null schema name leaves the attribute with whatever name its constructor
					// gave it.
					if (schemaAttr.getName() !=null ) newAttr.setName(schemaAttr.getName());
					newAttr.setDatatype(schemaAttr.getDatatype());
					if(schemaAttr.getOriginalDatatype() !=null ) newAttr.setOriginalDatatype(schemaAttr.getOriginalDatatype());
					predicate.addAttribute(newAttr);
				}

			}
			else{
				for(PredicateEntity predicate: predicates){
					// Only columns present on both sides are updated. For example, a predicate
					// with 3 attributes and a schema with 2 gets columns 0 and 1 overwritten and
					// column 2 left as is; extra schema columns are ignored.
					int bound = Math.min(predicate.getAttributes().size(), schema.getAttributes().size());  

					for(int col=0;col<bound;col++){
						Datatype originalDatatype = null;
						Attribute schemaAttr = schema.getAttributes().get(col);
						Datatype datatype =	schemaAttr.getDatatype();

						if(schemaAttr.getOriginalDatatype() != null){
							originalDatatype = schemaAttr.getOriginalDatatype();
						}

						it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute predAttr = predicate.getAttributes().get(col);
						// Unlike the creation branch, a null name or original datatype from the
						// schema is written through, replacing the previous value, and the
						// attribute is marked as explicitly named.
						predAttr.setName(schemaAttr.getName());
						predAttr.setDatatype(datatype);
						predAttr.setOriginalDatatype(originalDatatype);
						predAttr.setHasDefaultName(false);
					}
				}
			}
		}
	}
	
	/**
	 * Insert a weak constraint in the model and produce the corresponding 
	 * rule entity
	 * @param weakConstr
	 * @return the rule entity of the weak constraint
	 */
	protected RuleEntity addRule(WeakConstraint weakConstr) {
		Rule r = new Rule(weakConstr.getBody());
		RuleEntity ruleEntity = addRule(r);
		VisualUtils.buildWeakConstraint(ruleEntity);
		// Relies on buildWeakConstraint leaving a WeakConstraintEntity as the first head entity;
		// the cast fails otherwise.
		WeakConstraintEntity weak = (WeakConstraintEntity) ruleEntity.getHead().getEntities().get(0);
		GroupsListAttributes groups = ruleEntity.getGroupsAttributes();
		
		// A NO_TERM cost or level leaves the attribute unbound. A ground term becomes a constant
		// and a variable becomes a binding group of that name; a term that is neither is not bound
		// here.
		if (weakConstr.getCost() != Term.NO_TERM) {
			if (weakConstr.getCost().isGround()) {
				groups.setConstantValue(weak.getWeightAttribute(), weakConstr.getCost().toString());
			} else if (weakConstr.getCost().isVariable()) {
				groups.setGroup(weak.getWeightAttribute(), new BindingGroup(groups, weakConstr.getCost().toString()));
			}
		}
		
		if (weakConstr.getLevel() != Term.NO_TERM) {
			if (weakConstr.getLevel().isGround()) {
				groups.setConstantValue(weak.getLevelAttribute(), weakConstr.getLevel().toString());
			} else if (weakConstr.getLevel().isVariable()) {
				groups.setGroup(weak.getLevelAttribute(), new BindingGroup(groups, weakConstr.getLevel().toString()));
			}
		}
		
		// For a WeakConstraint_C2 the extra terms get one default-named attribute each.
		// insertTermsToStructure, given single-element lists, then takes its WeakConstraint_C2
		// branch and binds the terms to the weak entity's attributes in order.
		if(weakConstr instanceof WeakConstraint_C2) {
			for (Term term : ((WeakConstraint_C2) weakConstr).getTerms()) {
				it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute newAttr = new it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute(weak); 
				newAttr.setHasDefaultName(true);
				weak.addAttribute(newAttr);
			}
			List<Entity> weakEntL = new LinkedList<Entity>();
			List<WeakConstraint> weakConstrL = new LinkedList<WeakConstraint>();
			weakEntL.add(weak);
			weakConstrL.add(weakConstr);
			insertTermsToStructure(groups, weakEntL, weakConstrL);
			return ruleEntity; 
		}
		
		return ruleEntity;
	}
	
	/**
	 * Produce the entity of a query and add in the model
	 * @param query
	 * @return the rule entity of the query
	 */
	protected RuleEntity addQuery(Query query) {
		RuleEntity ruleEntity = new RuleEntity();
		ruleEntity.addInHead(new QueryElementEntity());
		
		buildBody(ruleEntity, query);
		insertTerms(ruleEntity, query);
		
		addRule(ruleEntity);
		return ruleEntity;
	}
	
	/**
	 * Produce the entity of a directive and add in the model
	 * @param directive
	 * @return the directive entity
	 */
	protected DirectiveEntity addDirective(Directive directive) {
		// Stores the directive text without its first '#' and a trailing '.', so "#maxint=10."
		// becomes "maxint=10". The entity uses this program's GroupsListAttributes, not a rule's.
		DirectiveEntity dirEnt = new DirectiveEntity(getGroupsAttributes());
		String value = directive.toString().replaceFirst("#","");
		if(value.endsWith("."))
			value =value.substring(0, value.length()-1);
		dirEnt.setValue(value);
		addDirective(dirEnt);
		return dirEnt;
	}
	
	/**
	 * Insert a rule in the model.
	 * isDefaultRule true produce an entity for rule
	 * isFactsTuple true a tuple of table of fact, no rule entity is added
	 */
	protected RuleEntity addRule(Rule rule) {
		RuleEntity ruleEntity = new RuleEntity();
		boolean isDefaultRule = false;
		boolean isFactsTuple = false;
		
		if (rule instanceof ChoiceRule) {
			Choice choice = ((ChoiceRule)rule).getChoice();
			ChoiceEntity choiceEntity = null;
			for (ChoiceElement elem : choice.getElements()) {
				
				// Each choice element becomes a predicate entity wrapped in a ChoiceEntityElement.
				// The first element creates the ChoiceEntity and later ones are appended. The
				// element's condition literals go inside that element, not the rule body, and
				// unlike head and body atoms these predicates are not passed to addPredicate.
				PredicateEntity literEntity = createPredicate((NormalAtom) elem.getAtom());
				if(elem.getAtom() instanceof NormalAtom){
					if(((NormalAtom) elem.getAtom()).isTrueNegated())
						literEntity.setTrueNegated(true);
				}
				ChoiceEntityElement entityElem = new ChoiceEntityElement(literEntity);
				
				if (choiceEntity == null) {
					choiceEntity = new ChoiceEntity(ruleEntity.getGroupsAttributes(), entityElem);
				} else {
					choiceEntity.addEntity(entityElem);
				}
				
				insertBody(entityElem, ruleEntity.getGroupsAttributes(), elem.getLiterals());
				
			}
			ruleEntity.addInHead(choiceEntity);
		} else if (rule.isFact()) {
			Atom headAtom = rule.getHead().get(0);
			if (headAtom instanceof NormalAtom) {
					if(((NormalAtom) headAtom).arity() != 0) {
					isFactsTuple = true;
					// Facts for the same predicate name share one table, which is created from the
					// first fact's arity when missing.
					FactsEntity factsEntity = getFactsTable(headAtom.getName());
					if(factsEntity == null)
						factsEntity = createFactsTable((NormalAtom) headAtom);
					FactTuple factTuple = new FactTuple(factsEntity);
					// Terms are paired with table columns by position, so a table with more
					// columns than this fact has terms makes next() throw NoSuchElementException,
					// while surplus terms are ignored. Each value is the cleaned text of its term.
					Iterator<Term> itAtomTerms = headAtom.getAttributes().listIterator();
					for (it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute factAttr : factsEntity.getAttributes()) {
						Term term = itAtomTerms.next(); 
						factTuple.put(factAttr, VisualUtils.getCleanedName(term.toString()));
					}
					
					factsEntity.addFact(factTuple);  
				}
				else isDefaultRule = true;
			}
			else isDefaultRule = true;
		}
		else if(rule.isConstraint()){
			// Constraints skip the default head step and get a LogicTopBottomEntity(false) head.
			ruleEntity.addInHead(new LogicTopBottomEntity(false));
		}
		else{
			isDefaultRule= true;
		}
		
		if(isDefaultRule){
			//allineamento testa
			for (Atom atomHead : rule.head()) {
				Entity entity = null;
				if (atomHead instanceof NormalAtom) {
					entity = createPredicate((NormalAtom) atomHead);
					addPredicate((PredicateEntity) entity);
					
					ruleEntity.addInHead((PredicateEntity) entity);
					if(((NormalAtom) atomHead).isTrueNegated())
						((PredicateEntity)entity).setTrueNegated(true);
				}
			}
		}
		
		// Order matters: buildBody must create the body entities before insertTerms binds terms to
		// them, and the entity is registered last.
		if(!isFactsTuple){
			buildBody(ruleEntity, rule);
			insertTerms(ruleEntity, rule);
			addRule(ruleEntity);
		}
		return ruleEntity;
	}
	
	@Override
	public void clear() {

	}

	/**
	 * Create the facts table using the atom
	 * @param atom
	 * @return the new facts table
	 */
	private FactsEntity createFactsTable(NormalAtom atom) {
		FactsEntity factsEntity = newFactsTable(atom.getName());
		for(Term t: atom.getAttributes())
			factsEntity.addAttribute(
					new it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute(factsEntity));
		factsEntity.setDefaultAttributesNamesTypes();
		return factsEntity;
	}

	/**
	 * Create the predicate using the atom
	 * @param atom
	 * @return the new predicate
	 */
	private PredicateEntity createPredicate(NormalAtom atom) {
		PredicateEntity  predicate = null;
		predicate = newPredicate(atom.getName());
		for(Term t: atom.getAttributes()) {
			predicate.addAttribute(
					new it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute(predicate));
		}
		predicate.setDefaultAttributesNamesTypes();

		return predicate;
	}
	
	/**
	 * Adds visual entities for each literal to parent, in literal order, and returns the top-level
	 * entities it created. The literals that produce an entity here (aggregates, builtins and
	 * other NormalAtom literals) must match those for which insertTermsToStructure takes an
	 * entity, because that method walks both lists in lockstep. A literal of any other kind
	 * produces nothing in either.
	 */
	private List<Entity> insertBody(StructureEntity parent,GroupsListAttributes groups, List<Literal> literals) {
		List<Entity> insertedBody = new ArrayList<Entity>();
		for(Literal liter: literals) {
			if(liter.isAggregate()) {
				AggregateAtom aggrAtom = (AggregateAtom) liter.getAtom();
				List<Conjunction> aggrBodies = new LinkedList<Conjunction>();
				// An AspCore2AggregateAtom may carry several bodies; other aggregates have exactly
				// one.
				if (aggrAtom instanceof AspCore2AggregateAtom) {
					aggrBodies.addAll(((AspCore2AggregateAtom)aggrAtom).getBodyList());
				} else {
					aggrBodies.add(aggrAtom.getBody());
				}
				AggregateEntity aggrEntity = null; 
				for (Conjunction aggrBody : aggrBodies) {
					// The first body's entities are added to parent and then handed to
					// buildAndAddCollapsedOrAggregateEntity, whose result must be an
					// AggregateEntity. Each further body goes into its own AggregateEntityElement
					// appended to that aggregate.
					if (aggrEntity == null) {
						List<Entity> ents = insertBody(parent, groups, aggrBody);
						aggrEntity = (AggregateEntity) VisualUtils.buildAndAddCollapsedOrAggregateEntity(parent, 
								new ArrayList<Entity>(ents), groups, getAggregateType(aggrAtom));
					} else {
						AggregateEntityElement aggrContent = new AggregateEntityElement();
						insertBody(aggrContent, groups, aggrBody);
						aggrEntity.addEntity(aggrContent);
					}
				}
				
				// Only the aggregate itself is returned, not the entities of its bodies.
				insertedBody.add(aggrEntity);
			}
			// sono operatori di confronto
			else if(isCompareLiteral(liter)){
				String compare = liter.getName();
				OperationEntity compareEntity = new OperationEntity(BindAssociation.resolveOperator(compare));
				compareEntity.setRightConnective(BindAssociation.TypeConnective.AND);
				parent.addEntity(compareEntity);
				insertedBody.add(compareEntity);
			}
			else if(isOperationLiteral(liter)){
				String operation = liter.getName();
				ArithmeticOperationEntity opEntity = new ArithmeticOperationEntity(BindAssociation.resolveOperator(operation));
				opEntity.setShowResult(true);
				opEntity.setRightConnective(BindAssociation.TypeConnective.AND);
				parent.addEntity(opEntity);
				insertedBody.add(opEntity);
			}
			else{
				Entity entity = null;

				// Any other literal yields an entity only when its atom is a NormalAtom. The
				// entity is registered as a predicate, keeps true negation, is joined to the next
				// entity with AND, and is marked negation as failure when the literal is not
				// positive.
				if (liter.getAtom() instanceof NormalAtom) {
					entity = createPredicate((NormalAtom) liter.getAtom());
					addPredicate((PredicateEntity) entity);
					
					if(((NormalAtom) liter.getAtom()).isTrueNegated())
						((PredicateEntity)entity).setTrueNegated(true);
					
					entity.setRightConnective(BindAssociation.TypeConnective.AND);
					parent.addEntity(entity);
					insertedBody.add(entity);
				}

				if(entity !=null){
					entity.setHasNegationAsFailure(!liter.isPositive());
				}
			}
		}
		return insertedBody;
	}
	
	/**
	 * Second pass of the build: walks the parser elements (choices, literals, atoms or a
	 * WeakConstraint_C2) alongside entities, taking the next entity for each element that produced
	 * one in the first pass, and binds each term to the matching attribute through groups. It
	 * recurses into choice elements and aggregate bodies with their own entity lists.
	 */
	private void insertTermsToStructure(GroupsListAttributes groups, List<Entity> entities, List expressionElements) {
		ListIterator<Entity> itEnt = entities.listIterator();
		for (Object element : expressionElements) {
			List<Term> termsBinding = null;
			Atom atom = null;
			Choice choice = null;
			if (element instanceof Choice) {
				choice = ((Choice)element).clone();
			} else if (element instanceof Literal){
				atom = ((Literal) element).getAtom();
			} else if (element instanceof Atom){
				atom = (Atom) element;
			} else if (element instanceof WeakConstraint_C2){
				termsBinding = ((WeakConstraint_C2) element).getTerms();
			}
			
			if (atom != null) {
				if (atom instanceof NormalAtom) {
					termsBinding = atom.getAttributes();
				} else if (atom instanceof AggregateAtom) {
					// An aggregate takes one AggregateEntity. Its vars lists and bodies are zipped
					// with the aggregate's element entities, in the order insertBody created them.
					Entity curEntity = itEnt.next();
					AggregateAtom aggrAtom = (AggregateAtom) atom.clone();
					AggregateEntity aggrEntity = (AggregateEntity) curEntity;
					List<List<SimpleTerm>> varsList = new LinkedList<List<SimpleTerm>>();
					List<Conjunction> aggrBodies = new LinkedList<Conjunction>();
					if (aggrAtom instanceof AspCore2AggregateAtom) {
						varsList.addAll(((AspCore2AggregateAtom)aggrAtom).getVarsList());
						aggrBodies.addAll(((AspCore2AggregateAtom)aggrAtom).getBodyList());
					} else {
						varsList.add(aggrAtom.getVars());
						aggrBodies.add(aggrAtom.getBody());
					}
					Iterator<List<SimpleTerm>> itVars = varsList.listIterator();
					Iterator<Conjunction> itBodies = aggrBodies.listIterator();
				
					for (Entity contentEnt : aggrEntity.getEntities()) {
						List<SimpleTerm> vars = itVars.next();
						Conjunction aggrBody = itBodies.next();
						
						AggregateEntityElement aggrEntityElement = (AggregateEntityElement) contentEnt;
						// The first variable of each element's vars list is bound to that
						// element's aggregate attribute, and each further one gets a new group-by
						// attribute. For example, vars X,Y bind X to the aggregate attribute and Y
						// to one new group-by attribute.
						for (int i=0; i<vars.size(); i++) {
							BindingGroup group = new BindingGroup(groups, vars.get(i).toString());
							if (i == 0) {
								groups.bind(aggrEntityElement.getAggregateAttribute(), group);
							} else {
								it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute attribute = aggrEntityElement.createNewGroupByAttribute();
								groups.bind(attribute, group);
							}
						}
						insertTermsToStructure(groups, aggrEntityElement.getEntities(), aggrBody);
					}
					
					String lowerOp = aggrAtom.getLowOp();
					String upperOp = aggrAtom.getUpOp();
					Term lowerGuard = aggrAtom.getLowerGuard();
					Term upperGuard = aggrAtom.getUpperGuard();
					
					// When both guards use > or >=, the guards are swapped and each operator
					// mirrored into < / <= form, so 10 > #count >= 2 becomes 2 <= #count < 10.
					if ((lowerOp.equals(">") || lowerOp.equals(">="))  && (upperOp.equals(">") || upperOp.equals(">="))) {
						aggrAtom.setLowerGuard(upperGuard);
						aggrAtom.setUpperGuard(lowerGuard);
						aggrAtom.setLowOp(reverseCompare(upperOp));
						aggrAtom.setUpOp(reverseCompare(lowerOp));
						
						lowerOp = aggrAtom.getLowOp();
						upperOp = aggrAtom.getUpOp();
						lowerGuard = aggrAtom.getLowerGuard();
						upperGuard = aggrAtom.getUpperGuard();
					}
					
					// A single '=' guard with no other operator is an assignment: the guard term
					// is bound to the aggregate's result attribute instead of a guard attribute.
					if ((lowerOp.equals("=") && upperOp.equals(""))
						|| (upperOp.equals("=") && lowerOp.equals(""))) {
						Term guardAssig;
						if (lowerOp.equals("=")) {
							guardAssig = lowerGuard;
						} else {
							guardAssig = upperGuard;
						}
						bindTerm(guardAssig, aggrEntity.getResultAttribute(), groups);
					} else {
						// Otherwise each side is handled in turn; a side whose operator is not <
						// or <=, including an empty one, has its guard set to NO_TERM and its
						// attribute left unbound.
						for (int i=1; i<=2; i++) {
							Term guard;
							String op;
							it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute guardAttr;
							boolean canContinue = true;
							if (i == 1) {
								guard = lowerGuard;
								op = lowerOp;
								guardAttr = aggrEntity.getLowerGuard();
								if (!op.equals("<") && !op.equals("<=")) {
									aggrAtom.setLowerGuard(Term.NO_TERM);
									canContinue = false;
								}
							} else {
								guard = upperGuard;
								op = upperOp;
								guardAttr = aggrEntity.getUpperGuard();
								
								if (!op.equals("<") && !op.equals("<=")) {
									aggrAtom.setUpperGuard(Term.NO_TERM);
									canContinue = false;
								}
							}
							if (canContinue && !guard.toString().equals("")) {
								// Numeric guards are stored as inclusive bounds: a strict < adds 1
								// on the lower side and subtracts 1 on the upper, so 2 < #count <
								// 5 is stored as 3 and 4. No adjustment is made when both guards
								// have the same text. Integer.parseInt throws
								// NumberFormatException for numbers outside the int range.
								if (guard.isNumericConstant()) {
									int value = Integer.parseInt(guard.toString());
									if (op.equals("<") && !lowerGuard.toString().equals(upperGuard.toString())) {
										if (i == 1) {
											value ++;
										} else {
											value--;
										}
									}
									groups.setConstantValue(guardAttr, "" + value);
								} else {
									bindTerm(guard, guardAttr, groups);
								}
							}
						}
					}
				}
			} else if (choice != null) {
				// Si tratta di una choice
				Entity curEntity = itEnt.next();
				// A choice head takes one ChoiceEntity. Each ChoiceEntityElement is paired with
				// the choice element at the same position, its literal's attributes get the atom's
				// terms by position, and its condition entities are bound by recursion.
				ChoiceEntity choiceEntity = (ChoiceEntity) curEntity;
				// itera sulle choiceEntityElement
				Iterator<ChoiceElement> itChoiceElements = choice.getElements().listIterator();
				for (Entity contentEnt : choiceEntity.getEntities()) {
					ChoiceElement choiceElement = itChoiceElements.next();
					ChoiceEntityElement choiceEntityElement = (ChoiceEntityElement) contentEnt;
					Iterator<Term> itAtomInChoiceTerms = choiceElement.getAtom().getAttributes().listIterator();
					for (it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute attribute : choiceEntityElement.getLiteral().getAttributes()) {
						Term term = itAtomInChoiceTerms.next();
						bindTerm(term, attribute, groups);
					}
					insertTermsToStructure(groups, choiceEntityElement.getEntities(), choiceElement.getLiterals());
				}
				
				String lowerOp = choice.getLeftOperator();
				String upperOp = choice.getRightOperator();
				Term lowerGuard = choice.getLeftTerm();
				Term upperGuard = choice.getRightTerm();
				
				// Same guard normalisation as for aggregates: two > or >= operators are swapped
				// and mirrored into < / <= form.
				if ((lowerOp.equals(">") || lowerOp.equals(">="))  && (upperOp.equals(">") || upperOp.equals(">="))) {
					choice.setLeftTerm(upperGuard);
					choice.setRightTerm(lowerGuard);
					choice.setLeftOperator( reverseCompare(upperOp));
					choice.setRightOperator( reverseCompare(lowerOp));
					
					lowerOp = choice.getLeftOperator();
					upperOp = choice.getRightOperator();
					lowerGuard = choice.getLeftTerm();
					upperGuard = choice.getRightTerm();
				}
				
				for (int i=1; i<=2; i++) {
					Term guard;
					String op;
					it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute guardAttr = null;
					boolean canContinue = true;
					if (i == 1) {
						guard = lowerGuard;
						op = lowerOp;
						guardAttr = choiceEntity.getLowerGuard();
						// Unlike aggregate guards, choice guards may be null, and there is no '='
						// assignment case.
						if(guard == null || op==null)
							canContinue =false;
						else{
							if (!op.equals("<") && !op.equals("<=")) {
								choice.setLeftTerm(Term.NO_TERM);
								canContinue = false;
							}
						}
					} else {
						guard = upperGuard;
						op = upperOp;
						guardAttr = choiceEntity.getUpperGuard();
						
						if(guard == null || op==null)
							canContinue =false;
						else{
							if (!op.equals("<") && !op.equals("<=")) {
								choice.setRightTerm(Term.NO_TERM);
								canContinue = false;
							}
						}
					}
					if (canContinue) {
						if (!guard.toString().equals("")) {
							if (guard.isNumericConstant()) {
								int value = Integer.parseInt(guard.toString());
								
								// Strict bounds are made inclusive as for aggregates, so 1 < {...}
								// < 4 stores 2 and 3.
								if (op.equals("<") && !lowerGuard.toString().equals(upperGuard.toString())) {
									if (i == 1) {
										value ++;
									} else {
										value--;
									}
								}
								groups.setConstantValue(guardAttr, "" + value);
							} else {
								bindTerm(guard, guardAttr, groups);
							}
						}
					} else {
						// A side with no guard, or with an operator other than < or <=, has its
						// guard attribute put into a new group named after the attribute with its
						// first letter capitalised; an attribute named min gives group Min.
						String prefixVar = guardAttr.getName(); 
						prefixVar = prefixVar.substring(0, 1).toUpperCase() + prefixVar.substring(1);
						groups.addAttributeInNewGroup(guardAttr, prefixVar);
					}
				}
			}
			
			// Plain atoms, including builtin comparisons and operations, and WeakConstraint_C2
			// terms take the next entity and bind their terms to its attributes by position. The
			// entity must have at least as many attributes as there are terms.
			if (termsBinding != null) {
				Entity curEntity = itEnt.next();
				Iterator<it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute> itAttr = curEntity.getAttributes().listIterator();
				for (Term term : termsBinding) {
					it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute curAttribute = itAttr.next();
					bindTerm(term, curAttribute, groups);
				}
			}
		}
	}

	/**
	 * Binds one term to an attribute. A variable joins a group of that name, and the anonymous '_'
	 * gets a fresh group named after the capitalised attribute name. An arithmetic expression or
	 * function term becomes an entity value, and any other ground term becomes a constant. The
	 * ExpressionTerm and NormalAtom checks come before isGround, so such terms become entities
	 * even without variables; a term matching no branch leaves the attribute unbound.
	 */
	private void bindTerm(Term term, it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute attribute, GroupsListAttributes groups) {
		if (term.isVariable()) {
			groups.setGroup(attribute, new BindingGroup(groups, term.toString()));
		}else if (term.toString().equals("_")) {
			String prefixVar = attribute.getName(); 
			prefixVar = prefixVar.substring(0, 1).toUpperCase() + prefixVar.substring(1);
			groups.addAttributeInNewGroup(attribute, prefixVar);
		} else if (term instanceof ExpressionTerm) {
			List<Entity> builtEnts = VisualUtils.buildArithmeticExpression(groups, (ExpressionTerm) term);
			// An expression that yields no entities binds nothing. Several entities are wrapped in
			// one ArithmeticEntity, while a single one must already be an ArithmeticEntity.
			if (!builtEnts.isEmpty()) {
				ArithmeticEntity arithEntity;
				if (builtEnts.size() > 1) {
					arithEntity = new ArithmeticEntity(groups);
					arithEntity.addEntities(builtEnts);
				} else {
					arithEntity = (ArithmeticEntity) builtEnts.get(0);
				}
				arithEntity.setInParenthesis(false);
				arithEntity.setReferenceAttribute(attribute);
				groups.setEntityValue(attribute, arithEntity);
			}
		} else if (term instanceof NormalAtom) {
			FunctionSymbolEntity functionEntity = VisualUtils.buildFunctionSymbol(groups, (NormalAtom)term);
			functionEntity.setReferenceAttribute(attribute);
			groups.setEntityValue(attribute, functionEntity);
		} else if (term.isGround()) {
			groups.setConstantValue(attribute, term.toString());
		}
		
	}
	
	/**
	 * Binds head terms, then body terms, against the entities already built; a choice head is
	 * wrapped in a one-element list so the Choice branch of insertTermsToStructure handles it.
	 * refreshJoins runs last, once every binding exists.
	 */
	private void insertTerms(RuleEntity ruleEntity, Expression expr) {
		GroupsListAttributes attrsGroups = ruleEntity.getGroupsAttributes();
		//manage rules
		if(expr instanceof Rule){
			Rule rule = (Rule) expr;
			if (rule instanceof ChoiceRule) {
				List elems = new  LinkedList();
				elems.add(((ChoiceRule) rule).getChoice());
				insertTermsToStructure(attrsGroups, ruleEntity.getHead().getEntities(), elems);
			} else {
				insertTermsToStructure(attrsGroups, ruleEntity.getHead().getEntities(), rule.getHead());
			}
			
			insertTermsToStructure(attrsGroups, ruleEntity.getBody().getEntities(), rule.getBody());
		}
		//manage queries
		else if(expr instanceof Query)
			insertTermsToStructure(attrsGroups, ruleEntity.getBody().getEntities(), ((Query) expr).getBody());
		
		ruleEntity.refreshJoins();
	}
	
	/**
	 * Mirrors an ordering operator, for example > to < and <= to >=; any other string, such as =
	 * or an empty one, is returned unchanged.
	 */
	private String reverseCompare(String compare) {
		String toReturn = compare; 
		if(compare.equals(">"))
			toReturn = "<";
		else if(compare.equals(">="))
			toReturn = "<=";
		else if(compare.equals("<"))
			toReturn = ">";
		else if(compare.equals("<="))
			toReturn = ">=";
		return toReturn;
	}

	
	/**
	 * A rule with an empty body gets a LogicTopBottomEntity(true) body entity instead of literals.
	 * Non-empty rule bodies and WeakConstraint and Query bodies go through insertBody into the
	 * rule's body.
	 */
	private void buildBody(RuleEntity ruleEntity, Expression expr) {
		Conjunction conj = null;
		if(expr instanceof Rule){
			if(((Rule) expr).getBody().isEmpty()){
				ruleEntity.addInBody(new LogicTopBottomEntity(true));
			}
			else{
				conj = ((Rule) expr).body();
			}
		}
		else if(expr instanceof WeakConstraint){
			conj = ((WeakConstraint) expr).body();
		}
		else if(expr instanceof Query){
			conj = ((Query) expr).body();
		}
		
		if(conj != null){
			insertBody(ruleEntity.getBody(),ruleEntity.getGroupsAttributes(), conj);
		}		
	}

	/**
	 * True for a builtin NormalAtom literal with exactly two attributes; isOperationLiteral uses
	 * three, so the two tests never both match.
	 */
	private boolean isCompareLiteral(Literal literal) {
		if(literal.getAtom() instanceof NormalAtom && ((NormalAtom) literal.getAtom()).isBuiltin()
				&& literal.attributes().size() == 2){
			return true;
		}else return false;
	}

	private boolean isOperationLiteral(Literal literal) {
		if(literal.getAtom() instanceof NormalAtom && ((NormalAtom) literal.getAtom()).isBuiltin()
				&& literal.attributes().size() == 3){
			return true;
		}else return false;
	}
	
	/**
	 * Maps the aggregate function name to the AggregateEntity type constant; any other name gives
	 * NOTHING.
	 */
	private int getAggregateType(AggregateAtom aggrAtom) {
		if (aggrAtom.getName().equals("#count")) {
			return AggregateEntity.COUNT;
		} else if (aggrAtom.getName().equals("#max")) {
			return AggregateEntity.MAX;
		} else if (aggrAtom.getName().equals("#min")) {
			return AggregateEntity.MIN;
		} else if (aggrAtom.getName().equals("#times")) {
			return AggregateEntity.TIMES;
		} else if (aggrAtom.getName().equals("#sum")) {
			return AggregateEntity.SUM;
		}
		return AggregateEntity.NOTHING;
	}
		
	
	
	/**
	 * Sets the program comment only when one is given and it holds comment text; otherwise the
	 * current comment is kept.
	 */
	public void manageProgramComment(ProgramComment programComment) {
		if(programComment !=null && programComment.getComment() !=null )
			setComment(new Comment<ProgramComment>(programComment));
	}

}
