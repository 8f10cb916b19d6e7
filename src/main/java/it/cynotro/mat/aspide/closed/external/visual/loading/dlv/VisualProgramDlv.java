package it.cynotro.mat.aspide.closed.external.visual.loading.dlv;

import it.cynotro.mat.aspcore2.program.AspCore2AggregateAtom;
import it.cynotro.mat.aspcore2.program.ChoiceElement;
import it.cynotro.mat.aspcore2.program.ChoiceRule;
import it.cynotro.mat.aspide.closed.visual.model.program.AggregateEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.ArithmeticEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Association;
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
import it.cynotro.mat.aspide.closed.visual.model.program.VisualExpressionImpl;
import it.cynotro.mat.aspide.closed.visual.model.program.support.GroupsListAttributes;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;
import it.cynotro.mat.aspide.lgpl.visual.model.VisualExpression;
import it.cynotro.mat.dlv.metainfo.ProgramComment;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.metainfo.datatype.Datatype;
import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.parser.expression.ExpressionTerm;
import it.cynotro.mat.dlv.program.AggregateAtom;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Comment;
import it.cynotro.mat.dlv.program.Conjunction;
import it.cynotro.mat.dlv.program.Directive;
import it.cynotro.mat.dlv.program.Disjunction;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.ImportDirective;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.ProductHandler;
import it.cynotro.mat.dlv.program.Query;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.dlv.program.WeakConstraint;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.commons.collections.map.IdentityMap;

/**
 * Receives each parsed statement from the Director and builds the visual program, keeping identity
 * maps between parser objects and visual objects.
 */
public class VisualProgramDlv extends Program implements ProductHandler<Expression>
{
	List<Entity> collapsedEnts;
	/**
	 * IdentityMap compares keys with ==, so each parsed Term or Literal keeps its own entry even
	 * when two occurrences print alike, such as the same variable X in two literals; lookups must
	 * pass the very object that was stored.
	 */
	IdentityMap mappingExprs;
	IdentityMap mappingBodyEnts;
	IdentityMap mappingBodyLiters;
	IdentityMap mappingHeadPreds;
	/**
	 * Links each parsed Term object to the visual Attribute for its position; several terms may
	 * link to one attribute, for example the term copies made by buildCollapsedLiteral.
	 */
	IdentityMap mappingAttrs;
	/**
	 * Holds, per head NormalEntity, the attributes buildHead registered in head term order;
	 * insertProjections walks them alongside the head terms.
	 */
	IdentityMap mappingFirstAddedAttrs;
	
	/**
	 * Kept for a held-back query until it is placed: name may be null, position is its place among
	 * the visual expressions, counter gives the default name "Query"+counter.
	 */
	private class QueryNamePosition
	{
		public String name;
		public int position;
		public int counter;
		
		public QueryNamePosition(String name,int position,int counter)
		{
			this.name=name;
			this.position=position;
			this.counter=counter;
		}
	}
	
	IdentityMap queriesForRule;//<Query, QueryNamePosition>
	/**
	 * Rules whose single head atom and queries whose single body literal is named
	 * Query_System_..._ are held here instead of being added at once; insertQueriesForRules pairs
	 * them later.
	 */
	List<Rule> rulesForQuery;
	List<Rule> rulesForQueryDisabled;
	List<Query> queriesForRuleDisabled;
	List<ComposedEntity> rulesNotOpenable;
	boolean tmpInProgramComment;
	boolean tmpInSimpleComment;
	List<Predicate> cannotDisable;
	boolean forbidCannotDisable;
	boolean justAddedCommentedQuery;
	int counterQuery;

	
	
	public VisualProgramDlv()
	{
		super();
		this.collapsedEnts = new LinkedList<Entity>();
		this.mappingExprs=new IdentityMap();
		this.mappingBodyEnts=new IdentityMap();
		this.mappingBodyLiters=new IdentityMap();
		this.mappingHeadPreds=new IdentityMap();
		this.mappingAttrs=new IdentityMap();
		this.mappingFirstAddedAttrs=new IdentityMap();
		this.queriesForRule=new IdentityMap();
		this.rulesForQuery=new ArrayList<Rule>();
		this.rulesForQueryDisabled=new LinkedList<Rule>();
		this.queriesForRuleDisabled=new LinkedList<Query>();
		this.rulesNotOpenable=new LinkedList<ComposedEntity>();
		
		this.tmpInProgramComment=false;
		this.tmpInSimpleComment=false;
		this.cannotDisable=new ArrayList<Predicate>();
		this.forbidCannotDisable=false;
		
		this.justAddedCommentedQuery=false;
		
		// Default query names start at Query1; every query takes the next number, held back or
		// not, so numbering follows source order.
		this.counterQuery=1;
	}
	
	/** Returns the DLV expression linked to the specified expression */
	public Expression getExpression(VisualExpression expression)
	{
		return (Expression)this.mappingExprs.get(expression);
	}
	
	/** Associate the specified visual expression to the specified expression */
	public void setExpression(VisualExpression vExpr,Expression expr)
	{
		this.mappingExprs.put(vExpr, expr);
	}
	
	/** Returns the list of the DLV expressions */
	public List<Expression> getExpressions()
	{
		return new ArrayList<Expression>(this.mappingExprs.values());
	}
	
	/** Returns, if exists, the expression in the same position of the specified expression */
	public Expression getExpressionInSamePosition(Expression expression)
	{
		// Matches on all four coordinates; returns the first found, null if none.
		for(Iterator iterator=this.mappingExprs.keySet().iterator();iterator.hasNext();)
		{
			Object vExpr=iterator.next();
			Expression expr=(Expression)this.mappingExprs.get(vExpr);
			
			if(expr.getBeginLine()==expression.getBeginLine() && expr.getEndLine()==expression.getEndLine()
			&& expr.getBeginColumn()==expression.getBeginColumn() && expr.getEndColumn()==expression.getEndColumn())
				return expr;
			
		}
		return null;
	}
	
	/** Returns the visual expression linked to the specified DLV expression */
	public VisualExpression getVisualExpression(Expression expression)
	{
		// Linear scan comparing values by reference.
		for(Iterator iterator=this.mappingExprs.keySet().iterator();iterator.hasNext();)
		{
			Object vExpr=iterator.next();
			if(this.mappingExprs.get(vExpr)==expression)
				return (VisualExpression)vExpr;
		}
		return null;
	}
	
	/** Returns, if present, the term linked to the specified attribute */
	public Term getTermFromAttribute(Attribute attribute)
	{
		// Reverse lookup by equals; when several terms link to one attribute, the first met in
		// iteration is returned.
		for(Iterator iterator=this.mappingAttrs.keySet().iterator();iterator.hasNext();)
		{
			Object term=iterator.next();
			if(this.mappingAttrs.get(term).equals(attribute))
				return (Term)term;
		}
		return null;
	}
	
	/** Returns, if present, the attribute linked to the specified term */
	public Attribute getAttributeFromTerm(Term term)
	{
		return (Attribute)this.mappingAttrs.get(term);
	}
	
	/** This method is invoked from Director to write into the program data structure each new parsed statement */
	@Override
	public boolean add(Expression expr)
	{
		// add returns true only when a visual expression was made; held-back query rules and
		// queries and annotations no reader accepts return false.
		VisualExpression vExprParsed=null;
		
		//Handle new normal rule
		if(expr instanceof Rule)
		{
			Rule rule=(Rule)expr;
			if(isRuleForQuery(rule))
			{
				this.rulesForQuery.add(rule);
			}
			else
			{
				if(expr instanceof ChoiceRule)
					vExprParsed=this.addRule((ChoiceRule)rule);
				else
					vExprParsed=this.addRule(rule,false,-1);
				
				if(rule.getName()!=null)
					((Entity)vExprParsed).setAssignedName(rule.getName());
			}
		}
		//Handle new weak constraint
		else if(expr instanceof WeakConstraint)
		{
			WeakConstraint weakConstr=(WeakConstraint)expr;
			vExprParsed=this.addWeakConstraint(weakConstr);
			
			if(weakConstr.getName()!=null)
				((Entity)vExprParsed).setAssignedName(weakConstr.getName());
		}
		//Handle new query
		else if(expr instanceof Query)
		{
			Query query=(Query)expr;
			String queryName=null;
			if(query.getName()!=null)
				queryName=query.getName();
			
			if(this.isQueryForRule(query))
			{
				// The position counts the visual expressions plus the queries already held, e.g. 3
				// expressions and 1 held query give position 4.
				this.queriesForRule.put(query, new QueryNamePosition(queryName, this.getVisualExpressions().size()+this.queriesForRule.size(), this.counterQuery++));
			}
			else
			{
				vExprParsed=this.addQuery(query,queryName,this.counterQuery++);
			}
		}
		//Handle new simple comment (That could represent a schema, or a metadata comment, or a simple comment)
		else if(expr instanceof Comment)
		{
			Comment comment=(Comment)expr;
			boolean isRule=false;
			
			//If the parsing is in progress of the program-comment or of a previous
			//simple comment than this statement is a simple comment with the code commented
			if(!this.tmpInProgramComment && !this.tmpInSimpleComment)
				isRule=this.parseComment(comment);
			
			//Is a simple comment
			if(!isRule)
			{
				//Insert comment into visual program
				if(!this.isAnnotation(comment))
				{
					String content=comment.getContent();
					// Newlines become spaces, so the visual comment keeps its text on one line.
					content=content.replace('\n',' ');
					vExprParsed=new it.cynotro.mat.aspide.closed.visual.model.program.Comment<>(content);
					this.addVisualExpression(vExprParsed);
				}
				//Is a schema
				else
				{
					//Insert schema into visual program
					try
					{
						Schema schema=Schema.getSchema(comment);
						vExprParsed=new SchemaEntity(schema);
						this.addVisualExpression(vExprParsed);
					}
					catch (UnsupportedEncodingException e)
					{
						// Nothing is added and add returns false.
						e.printStackTrace();
					}
					catch (ParseException e)
					{
						//Retry reading the annotation as a typ annotation
						try
						{
							// If this reading fails too, nothing is added and add returns false.
							Schema schema=Schema.getSchemaFromTypAnnotation(comment);
							vExprParsed=new SchemaEntity(schema);
							this.addVisualExpression(vExprParsed);
						}
						catch (it.cynotro.mat.dlv.typ.parser.ParseException e1)
						{
							//Nothing to do
						}
					}
				}
			}
		}
		//Handle new directive
		else if(expr instanceof Directive)
		{
			Directive directive=(Directive)expr;
			// The visual expression wraps a clone of the directive.
			vExprParsed=new VisualExpressionImpl<Directive>(directive.clone());
			if(expr instanceof ImportDirective)
			{
				ImportDirective directive1=(ImportDirective)expr;
			}
			this.addVisualExpression(vExprParsed);
		}
		
		if(vExprParsed!=null)
		{
			this.mappingExprs.put(vExprParsed, expr);
			return true;
		}
		return false;
	}
	
	/** Returns true if the specified comment represents a schema or a metadata annotation */
	private boolean isAnnotation(Comment comment)
	{
		return SimpleProgramBuilder.isAnnotation(comment);
	}
	
	
	/**
	 * True for a head of exactly one atom named Query_System_..._; the bare name Query_System_
	 * matches too, as it both starts and ends as required.
	 */
	private boolean isRuleForQuery(Rule rule)
	{
		Disjunction head=rule.head();
		if(head.size()==1)
		{
			Atom atomHead=head.get(0);
			if(atomHead.getName().endsWith("_") && atomHead.getName().startsWith("Query_System_"))
				return true;
		}
		return false;
	}
	
	/**
	 * Same naming rule as isRuleForQuery, applied to a body of exactly one literal.
	 */
	private boolean isQueryForRule(Query query)
	{
		Conjunction body=query.body();
		if(body.size()==1)
		{
			Literal liter=body.get(0);
			if(liter.getName().endsWith("_") && liter.getName().startsWith("Query_System_"))
				return true;
		}
		return false;
	}
	
	/** Create, if one does not already exist, a predicate using the specified schema, otherwise update its attributes */
	public void setPredicateFromSchema(Schema schema)
	{
		if(schema!=null)
		{
			//Extract the schema's predicate name and create the predicate with that name
			Predicate predicate=this.getPredicate(schema.getName());
			
			//The predicate yet does not exist
			if(predicate==null)
			{
				//Create new predicate
				predicate=this.newPredicate(schema.getName());
				// Predicates created from a schema are not true facts.
				predicate.setTrueFact(false);
			
				for(it.cynotro.mat.dlv.metainfo.Attribute schemaAttr:schema.getAttributes())
				{
					Attribute newAttr=new Attribute(predicate);
					if(schemaAttr.getName()!=null)
						newAttr.setName(schemaAttr.getName());
					newAttr.setDatatype(schemaAttr.getDatatype());
					if(schemaAttr.getOriginalDatatype()!=null)
						newAttr.setOriginalDatatype(schemaAttr.getOriginalDatatype());
					predicate.addAttribute(newAttr);
				}
			}
			//This predicate already exists in the program
			else
			{
				// Only the columns both sides have are updated, e.g. 3 attributes and a 2-column
				// schema change columns 0 and 1 only; the schema's original datatype wins over its
				// datatype when present.
				int bound=Math.min(predicate.getAttributes().size(),schema.getAttributes().size());
				for(int col=0;col<bound;col++)
				{
					Datatype originalDatatype=null;
					it.cynotro.mat.dlv.metainfo.Attribute schemaAttr=schema.getAttributes().get(col);
					
					//Extract the data type
					Datatype datatype=schemaAttr.getDatatype();
					if(schemaAttr.getOriginalDatatype()!=null)
						datatype=schemaAttr.getOriginalDatatype();	
					
					ProgramUtilities.changeAttributeNameType(this, predicate, predicate.getAttributeAt(col), schemaAttr.getName(), datatype, originalDatatype);
				}
			}
		}		
	}
	
	/** Add a new choice rule into the program */
	protected Entity addRule(ChoiceRule rule)
	{
		// The entity is named by the choice's text and mapped at once; add maps it again to the
		// same rule.
		NormalEntity parent=new NormalEntity(rule.getChoice().toString());
		this.addComposedEntity(parent,false);
		parent.setChoiceRule(rule);
		this.mappingExprs.put(parent, rule);
		
		// Predicates for choice atoms, their condition literals and normal atoms in aggregates are
		// created as non-facts before buildBody.
		List<ChoiceElement> elements=rule.getChoice().getElements();
		
		//Create new Predicate for the choice atom if not already exists
		for(ChoiceElement choiceElement:elements)
		{
			if(choiceElement.getAtom() instanceof NormalAtom)
			{
				if(this.getPredicate(choiceElement.getAtom().getName())==null)
					this.createPredicate(choiceElement.getAtom(),false);
			}
			
			List<Literal> lits=choiceElement.getLiterals();
			for(Literal literal:lits)
			{
				if(literal.getAtom() instanceof NormalAtom)
				{
					if(this.getPredicate(literal.getAtom().getName())==null)
						this.createPredicate(literal.getAtom(),false);
				}
				else if(literal.getAtom() instanceof AggregateAtom)
				{
					Conjunction aggrBody=((AggregateAtom)literal.getAtom()).getBody();
					for(Literal aggrLit:aggrBody)
					{
						if(aggrLit.getAtom() instanceof NormalAtom)
						{
							if(this.getPredicate(aggrLit.getAtom().getName())==null)
								this.createPredicate(aggrLit.getAtom(),false);
						}
					}
				}
			}
		}
		
		this.buildBody(parent, rule,null);
		
		return parent;
	}
	
	/** Add a new rule into the program */
	protected Entity addRule(Rule rule,boolean isForQuery,int positionForQuery)
	{
		Entity parent=null;
		
		//Get head
		Disjunction headList=rule.head();
		DisjunctiveEntity disjEnt=null;
		
		//Verify if head is disjunctive
		if(headList.size()>1)
		{
			// A head with more than one atom gets a DisjunctiveEntity that collects every head
			// entity and also takes the body.
			disjEnt=new DisjunctiveEntity();
			this.addDisjunctiveEntity(disjEnt);
			this.mappingExprs.put(disjEnt, rule);
		}
		
		//Build all the predicated in head
		Iterator<Atom> iterH=headList.iterator();
		
		while(iterH.hasNext())
		{
			// A ground fact with a single head atom is stored as fact data, and continue skips the
			// head mapping and entity insertion below, for query entities too.
			Atom atomHead=iterH.next();
			
			//Is a fact for sure
			if(rule.isFact() && !this.isFactNotGround(rule) && headList.size()==1)
			{
				if(isForQuery)
				{
					parent=new QueryEntity();
					for(@SuppressWarnings("unused") Term tQuery:((NormalAtom)atomHead).attributes())
					{
						parent.addAttribute(new Attribute(parent));
					}
				}
				else
				{
					//Insert new predicate fact in the visual program
					parent=this.createPredicate(atomHead,true);
				}
				continue;
			}
			//Is a rule or not ground fact
			else
			{
				if(isForQuery)
				{
					parent=new QueryEntity();
					for(@SuppressWarnings("unused") Term tQuery:((NormalAtom)atomHead).attributes())
					{
						parent.addAttribute(new Attribute(parent));
					}
				}
				else
				{
					// The true-fact flag is cleared only for a predicate just created or just
					// re-enabled; an enabled existing predicate keeps its flag.
					boolean setFalse=false;
					Predicate predicate;
					//Create new predicate
					if(this.getPredicate(atomHead.getName())==null)
					{
						predicate=createPredicate(atomHead,false);
						setFalse=true;
					}
					//Predicate yet exists in the program
					else
					{
						predicate = getPredicate(atomHead.getName());
						if (!predicate.isEnabled()) {
							substitutePredicate(predicate, atomHead);
							setFalse = true;
						}
					}
					//If it is a rule then disable representation of fake facts inside
					if(setFalse)
						predicate.setTrueFact(false);
					
					parent=new NormalEntity(predicate);
					if(((NormalAtom)atomHead).isTrueNegated())
						((NormalEntity)parent).setTrueNegated(true);
					
					// Aligns the entity's attribute count with the head atom's arity.
					this.cleanAttributesFromAtom(parent, (NormalAtom)atomHead);
				}
			}
			
			//Insert into mapping
			this.mappingHeadPreds.put(atomHead, (NormalEntity)parent);
			
			//If head is disjunctive
			if(disjEnt!=null)
			{
				disjEnt.addHeadPredicate((NormalEntity)parent);
			}
			else
			{
				//Insert new rule into the program
				if(isForQuery)
					this.addQuery((QueryEntity)parent,positionForQuery);
				else
					this.addComposedEntity((ComposedEntity)parent,!isForQuery);
			}
		}
		
		// A constraint replaces parent with a new Constraint whose body is built directly; no head
		// is built.
		if(rule.isConstraint())
		{
			parent=new Constraint();
			this.addComposedEntity((Constraint)parent,true);
			this.buildBody((Constraint)parent,rule,null);
		}
		else
		{
			//If it is a rule or a not ground fact then have to build head too (projections)
			if(this.isFactNotGround(rule) || !rule.isFact())
			{
				// buildHead must run before buildBody: insertProjections, called from buildBody,
				// reads the head attributes buildHead stored in mappingFirstAddedAttrs, and
				// joinNotSafeHeadAttributes below needs the head term links.
				this.buildHead(rule,isForQuery);
			}
			//Insert body and joins
			if(!rule.isFact())
			{
				ComposedEntity parentUsing;
				
				if(disjEnt!=null)
					parentUsing=disjEnt;
				else
					parentUsing=(NormalEntity)parent;
				
				this.buildBody(parentUsing,rule,null);
			}
			
			//Join attributes that are not safed in body
			this.joinNotSafeHeadAttributes(rule);
		}
		//Insert comment
		if(rule.getComment()!=null && rule.getComment().getContent()!=null)
		{
			// With a disjunctive head, parent is the entity of the last head atom, so the comment
			// is attached there.
			parent.setComment(new it.cynotro.mat.aspide.closed.visual.model.program.Comment<>(rule.getComment()));
		}
		
		return parent;
	}
	
	private void substitutePredicate(Predicate predicate, Atom atom) {
		// The original has to leave the registry first: createPredicate returns any predicate
		// already registered under the name, so with the original still there no fresh attributes
		// sized to this atom would be built.
		this.removePredicate(predicate.getName());
		final Predicate predicateFantoccio = createPredicate(atom, false);
		this.removePredicate(predicateFantoccio.getName());
		
		// The original predicate object is kept and only its attributes are swapped for the fresh
		// ones, so entities that already reference it keep pointing at the same object.
		predicate.removeAllAttributes();
		for (Attribute attrFantoccio : predicateFantoccio.getAttributes()) {
			predicate.addAttribute(attrFantoccio);
			attrFantoccio.setMyEntity(predicate);
		}
		
		predicate.setEnabled(true);
		this.addPredicate(predicate);
	}

	private void cleanAttributesFromAtom(Entity parent,NormalAtom atomHead)
	{
		if(parent.getAttributes().size()==atomHead.arity())
		{
			//Do nothing. Already is equal
		}
		else if(parent.getAttributes().size()>atomHead.arity())
		{
			// E.g. 4 attributes and arity 2: the last two attributes are removed.
			int diff=parent.getAttributes().size()-atomHead.arity();
			for(int i=1;i<=diff;i++)
			{
				//It has more attribute than atom, so it removes the added
				//attributed from the end of the list
				parent.getAttributes().remove(parent.getAttributes().size()-1);
			}
		}
		else
		{
			int diff=atomHead.arity()-parent.getAttributes().size();
			for(int i=1;i<=diff;i++)
			{
				//Has to add the remaining attributes
				parent.addAttribute(new Attribute(parent));
			}
		}
	}
	
	/** Add a new weak constraint into the program */
	protected it.cynotro.mat.aspide.closed.visual.model.program.WeakConstraint addWeakConstraint(WeakConstraint weakConstr) 
	{
		it.cynotro.mat.aspide.closed.visual.model.program.WeakConstraint weakEntity=new it.cynotro.mat.aspide.closed.visual.model.program.WeakConstraint();
		this.addComposedEntity(weakEntity,true);
		
		//Values of weight (cost) and level
		List<Term> weakTerms = new LinkedList<Term>();
		// Pass 1 handles the cost as weight, pass 2 the level.
		for (int i = 1; i <= 2; i++) {
			Term weakTerm;
			Attribute weakAttribute;

			if (i == 1) {
				weakTerm = weakConstr.getCost();
				weakAttribute = weakEntity.getWeight();
			} else {
				weakTerm = weakConstr.getLevel();
				weakAttribute = weakEntity.getLevel();
			}

			// Absent terms are skipped; a ground term is read as an int, and a non-integer one
			// throws NumberFormatException; a variable is linked to the weight or level attribute
			// and joined later as an other term.
			if (weakTerm != SimpleTerm.NO_TERM) {
				if (weakTerm.isGround()) {
					if (i == 1) {
						weakEntity.setWeightValue(Integer.parseInt(weakTerm
								.toString()));
					} else {
						weakEntity.setLevelValue(Integer.parseInt(weakTerm
								.toString()));
					}
				} else {
					this.mappingAttrs.put(weakTerm, weakAttribute);
					weakTerms.add(weakTerm);
				}
			}
		}
		// Later code tests otherTerms against null, so an empty list becomes null.
		if(weakTerms.size()==0)
			weakTerms=null;
		this.buildBody(weakEntity,weakConstr,weakTerms);
		
		//Insert comment
		if(weakConstr.getComment()!=null && weakConstr.getComment().getContent()!=null)
		{
			weakEntity.setComment(new it.cynotro.mat.aspide.closed.visual.model.program.Comment<>(weakConstr.getComment()));
		}
		
		return weakEntity;
	}
	
	
	/** This method is invoked from Director at the end of the parsing */
	@Override
	public void clear()
	{
	}
	

	/** Create a new predicate based on the specified atom and set some of its properties */
	private Predicate createPredicate(Atom atom,boolean factRead)
	{
		// Returns null for atoms that are not NormalAtom.
		NormalAtom satom=null;
		Predicate predicate=null;

		if(atom instanceof NormalAtom)
			satom=(NormalAtom)atom;
		
		//Predicate is a static fact
		if(satom!=null)
		{
			//Create and get the new predicate
			predicate=this.getPredicate(atom.getName());
			// An existing predicate of the same name is reused without checking its arity.
			if(predicate==null)
			{
				predicate=this.newPredicate(atom.getName());
				//Set attributes
				for(@SuppressWarnings("unused") Term t:satom.attributes())
				{
					predicate.addAttribute(new Attribute(predicate));
				}
			}
			
			if(factRead)
			{
				predicate.setTrueFact(true);
				if(satom.isTrueNegated() && satom.arity()==0)
					predicate.setTrueNegatedFact(true);

				//If it has at least a fact
				if(satom.attributes().size()>0)
				{
					// A Fact is stored only when every term is ground; quoted strings lose their
					// quotes, so "abc" in quotes is stored as abc. Zero-arity atoms add no Fact; a
					// true-negated one marks the predicate instead.
					Fact newFact=new Fact();
					boolean ground=true;//True by default
					String value;
					int counterAttr=0;
					for(Term term:satom.attributes())
					{
						counterAttr++;
						if(term.isGround())
						{
							value=term.toString();
							
							//It has a string constant in fact
							if(value.startsWith("\"") && value.endsWith("\""))
								newFact.add(value.substring(1,value.length()-1));
							else
								newFact.add(value);
						}
						else
							ground=false;
					}
					
					if(ground)
					{
						predicate.addFact(newFact);
						if(satom.isTrueNegated())
							newFact.setTrueNegated(true);
					}
				}
			}
		}

		return predicate;
	}
	
	private void insertBody(ComposedEntity parent,Conjunction conjunction,List<Term> otherTerms)
	{	
		//Create the new entities and register join terms
		for(Literal liter:conjunction)
		{
			// First pass: every non-built-in literal, aggregate bodies included, gets an enabled
			// predicate before the second pass clones it. Predicates created here only from a body
			// go into cannotDisable unless forbidCannotDisable is set.
			if(liter.isAggregate())
			{
				if(liter.getAtom() instanceof AggregateAtom)
				{
					AggregateAtom aggrAtom=(AggregateAtom)liter.getAtom();
					
					Conjunction litToRemove=new Conjunction();
					for(Literal literInAggr:aggrAtom.getBody())
					{
						if(!this.isCompareLiteral(literInAggr))
						{
							Entity entInAggr=this.getEntityToUseInBodyByName(literInAggr.getName());
							
							//Does not exist a predicate yet for this literal => create a new one
							if(entInAggr==null)
							{
								entInAggr=this.newPredicate(literInAggr.getName());
								for(@SuppressWarnings("unused") Term t:literInAggr.attributes())
								{
									entInAggr.addAttribute(new Attribute(entInAggr));
								}
								((Predicate)entInAggr).setTrueFact(false);
								if(entInAggr instanceof Predicate && !this.forbidCannotDisable)
									this.cannotDisable.add((Predicate)entInAggr);
							}
							
							entInAggr.setEnabled(true);
						}
					}
					
					aggrAtom.getBody().removeAll(litToRemove);
				}
			}
			else
			{
				//Verify if is a compare literal or an operation literal (arithmetic
				//e.g. 'X=Y*Z' => *(Y,Z,X) and X*Y -> *(X,Y,"_").
				if(this.isCompareLiteral(liter) || this.isOperationLiteral(liter))
				{
					//Do nothing
				}
				else
				{
					//Get the entity that has to be used as body of this new composed entity
					//It can change from one type to another because querys cannot cannot have rules and Queries as body
					//It can change too between NormalEntity and DisjunctiveEntity
					Entity predLiter=this.getEntityToUseInBodyByName(liter.getName());
					
					//Does not exist a predicate yet for this literal => create a new one
					if(predLiter==null)
					{
						predLiter=this.newPredicate(liter.getName());
						for(@SuppressWarnings("unused") Term t:liter.attributes())
						{
							predLiter.addAttribute(new Attribute(predLiter));
						}
						if(predLiter instanceof Predicate)
						{
							((Predicate)predLiter).setTrueFact(false);
							if(!this.forbidCannotDisable)
								this.cannotDisable.add((Predicate)predLiter);
						}
					}
					else
					{
						// A disabled predicate of the same name is rebuilt from this literal's
						// atom and enabled again.
						if(!predLiter.isEnabled())
							this.substitutePredicate((Predicate)predLiter, liter.getAtom());
					}
				}
			}
		}
		
		for(Literal liter:conjunction)
		{
			if(liter.isAggregate())
			{
				if(liter.getAtom() instanceof AggregateAtom)
				{
					// The aggregate body goes through the same two steps with the same parent,
					// then its entities are collapsed into one AggregateEntity.
					AggregateAtom aggrAtom=(AggregateAtom)liter.getAtom();
					//Link aggregate atom and insert projections and join
					this.insertBody(parent,aggrAtom.getBody(),otherTerms);
					//Insert projections and joins
					this.insertJoins(parent,aggrAtom.getBody(),otherTerms);
					
					//Create entities in aggregate atom
					List<Entity> inAggrEntities=new LinkedList<Entity>();
					for(Literal lit:aggrAtom.getBody())
					{
						if(!this.isCompareLiteral(lit))
							inAggrEntities.add((Entity)this.mappingBodyEnts.get(lit));
					}
					AggregateEntity aggrEntity=(AggregateEntity)getCollapsed(inAggrEntities, null, getAggregateType(aggrAtom));
					Literal innerLiteral=((Literal)this.mappingBodyLiters.get(aggrEntity));
					
					//Set attributed of arguments of guards
					for(int i=0;i<aggrAtom.getVars().size();i++)
					{
						// Aggregate variable 0 becomes the aggregated attribute and the rest
						// group-by attributes; each is matched only against the first literal of
						// the aggregate body, and the last matching term wins.
						Term matchedTerm=null;
						for(Term t:aggrAtom.getBody().get(0).getVariables())
						{
							if(t.existsMatch(aggrAtom.getVars().get(i)))
								matchedTerm=t;
						}
						
						Attribute attribute=(Attribute)this.mappingAttrs.get(matchedTerm);
						
						if(i==0)
						{
							aggrEntity.setAggregateAttribute(attribute);
						}
						else
						{
							aggrEntity.addGroupByAttribute(attribute);
						}
					}
					
					//Set guards constants, variables and assignment
					String lowerOp=aggrAtom.getLowOp();
					String upperOp=aggrAtom.getUpOp();
					Term lowerGuard=aggrAtom.getLowerGuard();
					Term upperGuard=aggrAtom.getUpperGuard();
					
					//If is a >= like syntax swap lowerGuard with upperGuard
					if((lowerOp.equals(">") || lowerOp.equals(">=")) &&
					(upperOp.equals(">") || upperOp.equals(">=")))
					{
						// Both operators pointing downward are turned around, e.g. 10 >
						// #count{...} >= 2 becomes 2 <= #count{...} < 10.
						aggrAtom.setLowerGuard(upperGuard);
						aggrAtom.setUpperGuard(lowerGuard);
						aggrAtom.setLowOp(this.reverseCompare(upperOp));
						aggrAtom.setUpOp(this.reverseCompare(lowerOp));
						lowerOp=aggrAtom.getLowOp();
						upperOp=aggrAtom.getUpOp();
						lowerGuard=aggrAtom.getLowerGuard();
						upperGuard=aggrAtom.getUpperGuard();
					}
					
					//Is assignment guard
					if((lowerOp.equals("=") && upperOp.equals("") && lowerGuard.isVariable()) || (upperOp.equals("=") && lowerOp.equals("") && upperGuard.isVariable()))
					{
						// Assignment guard: exactly one side is "=" with a variable, as in X =
						// #count{...}; the variable is appended to the inner literal and linked to
						// the aggregate's result attribute.
						Term guardAssig;
						
						if(lowerOp.equals("="))
							guardAssig=lowerGuard;
						else
							guardAssig=upperGuard;
						
						//Add the guard in inner literal and link with agg result attribute
						if(innerLiteral!=null)
						{
							innerLiteral.attributes().add(guardAssig);
							this.mappingAttrs.put(guardAssig, aggrEntity.getResultAttribute());
						}
					}
					//Is not assignment guard
					else
					{
						//Set int values or add the guard if it is a variable
						if(((lowerOp.equals("=") && upperOp.equals("") && !lowerGuard.isVariable()) ||
						(upperOp.equals("=") && lowerOp.equals("") && !upperGuard.isVariable())))
						{
							// "=" with a constant fixes both guards to that value, e.g.
							// #count{...} = 3 sets lower and upper guard to 3; a non-numeric
							// constant leaves both unset.
							int constantToUse=0;
							boolean valueFound=false;
							
							if(lowerGuard.isNumericConstant())
							{
								constantToUse=Integer.parseInt(lowerGuard.toString());
								valueFound=true;
							}
							else if(upperGuard.isNumericConstant())
							{
								constantToUse=Integer.parseInt(upperGuard.toString());
								valueFound=true;
							}
							
							if(valueFound)
							{
								aggrEntity.setValueOfGuard(aggrEntity.getLowerGuard(), constantToUse);
								aggrEntity.setValueOfGuard(aggrEntity.getUpperGuard(), constantToUse);
							}
						}
						else
						{
							// After the swap above only "<" and "<=" sides are kept; any other
							// side, an empty operator included, is cleared to NO_TERM on the atom.
							for(int i=1;i<=2;i++)
							{
								boolean canContinue=true;
								Term guard;
								String op;
								Attribute guardAttr;
									
								if(i==1)
								{
									guard=lowerGuard;
									op=lowerOp;
									guardAttr=aggrEntity.getLowerGuard();
									if(!(op.equals("<") || op.equals("<=")))
									{
										canContinue=false;
										aggrAtom.setLowerGuard(Term.NO_TERM);
									}
								}
								else
								{
									guard=upperGuard;
									op=upperOp;
									guardAttr=aggrEntity.getUpperGuard();
									if(!(op.equals("<") || op.equals("<=")))
									{
										canContinue=false;
										aggrAtom.setUpperGuard(Term.NO_TERM);
									}
								}
								
								if(canContinue && !guard.toString().equals(""))
								{
									//Is an int constant
									if(guard.isNumericConstant())
									{
										// Strict bounds become inclusive: the lower gets +1 and
										// the upper -1, e.g. 2 < #count{...} < 5 stores 3 and 4;
										// this is skipped when both guards print the same.
										int value=Integer.parseInt(guard.toString());
										
										//Handle strict min (or max) with "<" and set the constant value
										if(op.equals("<") && !lowerGuard.toString().equals(upperGuard.toString()))
										{
											//If is a min guard
											if(i==1)
												value=value+1;
											else
												value=value-1;
										}
										aggrEntity.setValueOfGuard(guardAttr,value);
									}
									//Variable not already present
									else if(guard.isVariable())
									{
										//Add the guard in inner literal and link with the guard attribute
										innerLiteral.attributes().add(guard);
										this.mappingAttrs.put(guard, guardAttr);
									}
								}
							}
						}
					}	
					
					//Set aggregate entity
					this.mappingBodyEnts.put(liter, aggrEntity);
					this.mappingBodyLiters.put(aggrEntity,liter);
				}
			}
			else
			{
				//Verify if is an operation and create arithmetic entity
				if(this.isOperationLiteral(liter))
				{
					String operation=null;
					if(liter.getName().equals("+"))
						operation="+";
					if(liter.getName().equals("-"))
						operation="-";
					if(liter.getName().equals("*"))
						operation="*";
					if(liter.getName().equals("/"))
						operation="/";
					
					//Create new arithmetic entity
					ArithmeticEntity arithm=this.newArithmeticEntity(parent,operation);
					// Terms are linked to the arithmetic entity's attributes by position; with
					// more terms than attributes the dialog is shown and the terms already linked
					// stay linked.
					try
					{
						Iterator<Attribute> itA=arithm.getAttributes().listIterator();
						for(Term t:liter.attributes())
						{
							Attribute a=itA.next();
							this.mappingAttrs.put(t, a);
						}
					}
					catch(NoSuchElementException e)
					{
						JOptionPane.showMessageDialog(null,
								"Error in parsing of builtin predicates.Please check the program.",
								"Parse error",JOptionPane.ERROR_MESSAGE);
					}
					
					//Set arithmetic entity
					this.mappingBodyEnts.put(liter, arithm);
					this.mappingBodyLiters.put(arithm,liter);
				}
				else
				{	
					//If it is not a compare literal
					if(!this.isCompareLiteral(liter))
					{
						//Get the entity that has to be used as body of this new composed entity
						//It can change from one type to another because querys cannot cannot have rules and Queries as body
						//It can change too between NormalEntity and DisjunctiveEntity
						Entity entAtom=this.getEntityToUseInBodyByName(liter.getName());
						
						//Predicate exist so add a clone of it to body of current entity
						Entity clonedEntity=this.newSubEntity(parent,entAtom);
						
						//Set true-negated if negation
						if(liter.getAtom() instanceof NormalAtom && ((NormalAtom)liter.getAtom()).isTrueNegated())
							clonedEntity.setTrueNegated(true);
						
						// The clone gets exactly as many attributes as the literal has terms; the
						// terms are then linked by position.
						this.cleanAttributesFromAtom(clonedEntity, (NormalAtom)liter.getAtom());
						
						if(!clonedEntity.getAttributes().isEmpty()) {
							try {
								Iterator<Attribute> itA = clonedEntity.getAttributes()
										.listIterator();
								for (Term t : liter.attributes()) {
									Attribute a = itA.next();
									this.mappingAttrs.put(t, a);
								}
							} catch (NoSuchElementException e) {
								e.printStackTrace();
							}
						}

						//If is a negative literal
						if(!liter.isPositive())
							clonedEntity.setNotForBody(true);
						
						//Set cloned entity
						this.mappingBodyEnts.put(liter, clonedEntity);
						this.mappingBodyLiters.put(clonedEntity,liter);
					}
				}			
			}
		}
	}
	
	/** Insert the projections between head predicate and body predicates */
	private void insertProjections(Rule rule)
	{
		// Each body variable, variable guards of aggregates included but aggregate-internal
		// variables excluded, is projected onto every head attribute whose variable matches it.
		Disjunction heads=rule.head();
		for(Atom atomHead:heads)
		{
			NormalEntity predHead=(NormalEntity)this.mappingHeadPreds.get(atomHead);
			//Get the first added attributes (to link in mapping attr)
			List<Attribute> addedAttributes=(List<Attribute>)this.mappingFirstAddedAttrs.get(predHead);
			
			for(Literal literBody:rule.body())
			{
				//Verify if is a compare literal and exclude it
				if(!this.isCompareLiteral(literBody))
				{
					//Verify if there is a connection	
					List<Term> termsLit=literBody.getVariables();
					
					if(literBody.isAggregate())
					{
						if(literBody.getAtom() instanceof AggregateAtom)
						{	
							if(((AggregateAtom)literBody.getAtom()).getLowerGuard().isVariable())
								termsLit.add(((AggregateAtom)literBody.getAtom()).getLowerGuard());
							if(((AggregateAtom)literBody.getAtom()).getUpperGuard().isVariable())
								termsLit.add(((AggregateAtom)literBody.getAtom()).getUpperGuard());
						}
					}
					
					for(Term termBody:termsLit)
					{
						//If is variable of an internal aggregate do not add projection
						boolean canContinue=true;
						if(literBody.isAggregate() && literBody.getAtom() instanceof AggregateAtom)
						{
							AggregateAtom aggr=(AggregateAtom)literBody.getAtom();
							if (aggr.getVars().contains(termBody))
								canContinue=false;
						}
						
						if (canContinue) {
							// Walks head terms and the attributes buildHead stored in step;
							// cleanAttributesFromAtom made their counts equal.
							Iterator<Attribute> itAddedAttributes = addedAttributes
									.listIterator();
							for (Term tHead : ((NormalAtom) atomHead)
									.attributes()) {
								Attribute attributeHead = itAddedAttributes
										.next();
								if (tHead.isVariable()
										&& tHead.existsMatch(termBody)) {
									Attribute attributeBody = (Attribute) this.mappingAttrs
											.get(termBody);
									predHead.projectAttribute(attributeBody,
											attributeHead);
								}
							}
						}
					}
				}		
			}
		}
	}
	
	/** Inserts joins between attributes considering the value of those (variables) */
	private void insertJoins(ComposedEntity parent,Conjunction conj,List<Term> otherTerms)
	{
		// Plain joins come first, then compares; the compares that became neither joins nor
		// constants come back and each gets a CompareEntity.
		this.insertSimpleJoins(parent,conj,otherTerms);
		List<Literal> compsNotJoined=this.insertCompares(conj,otherTerms);
		
		//Insert built-in predicate
		if(compsNotJoined!=null)
		{
			for(Literal liter:compsNotJoined)
			{
				//Create new compare entity
				CompareEntity comp=this.newCompareEntity(parent,liter.getName());
				try
				{
					Iterator<Attribute> itA=comp.getAttributes().listIterator();
					for(Term t:liter.attributes())
					{
						Attribute a=itA.next();
						this.mappingAttrs.put(t, a);
						if(t.isGround())
							comp.setConstantValue(a, t.toString());
					}
				}
				catch(NoSuchElementException e)
				{
					JOptionPane.showMessageDialog(null,
							"Error in parsing of builtin predicates.Please check the program.",
							"Parse error",JOptionPane.ERROR_MESSAGE);
				}
				
				//Set compare entity
				this.mappingBodyEnts.put(liter, comp);
				this.mappingBodyLiters.put(comp,liter);
			}
			
			// Each variable of a built-in entity is bound to every matching variable of the other
			// literals in the conjunction unless both attributes already share a group, then
			// projected onto any head attribute whose term matches.
			for(Literal literBuiltIn:compsNotJoined)
			{
				for(Term tBuiltin:literBuiltIn.getVariables())
				{
					Attribute aBuiltin=(Attribute)this.mappingAttrs.get(tBuiltin);
					
					for(Literal litConj:conj)
					{				
						if(literBuiltIn!=litConj)
						{	
							List<Term> termsLit=litConj.getVariables();
							if(litConj.isAggregate())
							{
								if(litConj.getAtom() instanceof AggregateAtom)
								{
									if(((AggregateAtom)litConj.getAtom()).getLowerGuard().isVariable())
										termsLit.add(((AggregateAtom)litConj.getAtom()).getLowerGuard());
									if(((AggregateAtom)litConj.getAtom()).getUpperGuard().isVariable())
										termsLit.add(((AggregateAtom)litConj.getAtom()).getUpperGuard());
								}
							}
							
							for(Term tConj:termsLit)
							{
								//Verify if there is a connection	
								if(tBuiltin.existsMatch(tConj))
								{
									Attribute aConj=(Attribute)this.mappingAttrs.get(tConj);

									if(aBuiltin!=null && aConj!=null && !parent.getGroupsAttributes().areAttributesInSameGroup(aBuiltin, aConj))
									{
										parent.getGroupsAttributes().bind(aBuiltin, aConj);
									}
								}
							}
						}
					}
					
					for(Attribute headAttr:parent.getAttributes())
					{
						Term hTerm=this.getTermFromAttribute(headAttr);
						
						// Weak constraint attributes with no registered term are skipped.
						if(parent instanceof it.cynotro.mat.aspide.closed.visual.model.program.WeakConstraint && hTerm==null)
							continue;
						if(hTerm.existsMatch(tBuiltin))
							parent.projectAttribute(aBuiltin, headAttr);
					}
				}
			}
		}
	}
	
	/**
	 * Rules with existential terms in the head are recorded as not openable.
	 */
	private boolean checkRuleOpenable(ComposedEntity parent,Expression expression)
	{
		if(expression instanceof Rule)
		{
			if(((Rule)expression).hasExistentialTermsInHead())
			{
				this.rulesNotOpenable.add(parent);
				return false;
			}
		}
		return true;
	}
	
	/** Returns true only if the specified rule can be opened by the visual representation mode */
	@SuppressWarnings("unused")
	private boolean checkRuleOpenable(ComposedEntity parent,Conjunction conjunction,List<Term> headTerms,List<Term> weakTerms)
	{
		//Search for arithmetic
		if(headTerms!=null)
		{
			// Any ExpressionTerm in the head, the weak terms or a body literal makes the rule not
			// openable; every false return first records parent in rulesNotOpenable. buildBody
			// always passes a non-null headTerms.
			for(Term term:headTerms)
			{
				if(term instanceof ExpressionTerm)
				{
					this.rulesNotOpenable.add(parent);
					return false;
				}
			}
		}
		
		if(weakTerms!=null)
		{
			for(Term term:weakTerms)
			{
				if(term instanceof ExpressionTerm)
				{
					this.rulesNotOpenable.add(parent);
					return false;
				}
			}
		}
		
		//List of met variables
		List<Term> metVars=new LinkedList<Term>();
		List<Term> metAssigmentGuards=new ArrayList<Term>();
		List<Term> checkingGuards=new LinkedList<Term>();
		List<Term> checkingAggrVars=new LinkedList<Term>();
		
		//Insert all variables already in head
		for(Term t:headTerms)
		{
			if(t.isVariable())
				metVars.add(t);
		}
		
		//Add weak terms
		if(weakTerms!=null)
			metVars.addAll(weakTerms);
		
		//Arrange order of literals (Aggregates first)
		Conjunction conjAggregates=new Conjunction();
		Conjunction conjOthers=new Conjunction();
		Conjunction orderedBody=new Conjunction();
		
		// Aggregates are checked first, so their guards and variables are known before the plain
		// literals are scanned.
		for(Literal lit:conjunction)
		{
			if(!lit.isAggregate())
				conjOthers.add(lit);
			else
				conjAggregates.add(lit);
		}
		orderedBody.addAll(conjAggregates);
		orderedBody.addAll(conjOthers);
		
		//Start checking arrangement
		//Cycle for all literal in body
		for(Literal lit:orderedBody)
		{
			//For all terms
			for(Term t:lit.getAttributes())
			{
				//If it is an expression
				if(t instanceof ExpressionTerm)
				{
					this.rulesNotOpenable.add(parent);
					return false;
				}
			}
		
				List<Term> termsLit=lit.getVariables();
				
				//If is aggregate insert also the guards in termsLit
				boolean lowerGuardRemoved=false;
				boolean upperGuardRemoved=false;
				Term lowerGuard=null;
				Term upperGuard=null;
				// For an aggregate: a guard variable may not match a variable inside it, as in
				// #count{Y : p(X,Y)} = X; every aggregate variable must occur in the aggregate
				// body, appear in no other aggregate and not be a variable already met in the head
				// or an earlier literal.
				if(lit.isAggregate())
				{
					if(lit.getAtom() instanceof AggregateAtom)
					{
						lowerGuard=((AggregateAtom)lit.getAtom()).getLowerGuard();
						if(lowerGuard.isVariable())
							termsLit.add(((AggregateAtom)lit.getAtom()).getLowerGuard());
						else
							lowerGuard=null;
						upperGuard=((AggregateAtom)lit.getAtom()).getUpperGuard();
						if(((AggregateAtom)lit.getAtom()).getUpperGuard().isVariable())
							termsLit.add(((AggregateAtom)lit.getAtom()).getUpperGuard());
						else
							upperGuard=null;
						
						//Check if exists a link between guards and inner literals (not allowed in GUI-Mode)
						if(lowerGuard!=null || upperGuard!=null)
						{
							for(Term innerTerm:lit.getVariables())
							{
								if((lowerGuard==null || lowerGuard==innerTerm || !innerTerm.existsMatch(lowerGuard)) && 
								(upperGuard==null || upperGuard==innerTerm || !innerTerm.existsMatch(upperGuard)))
								{}
								else
								{
									this.rulesNotOpenable.add(parent);
									return false;
								}
							}
						}
						
						//Check if every variable in guards exists in inner liter and
						//if there is not a variable more in guards not already used
						for(Term varTerm:((AggregateAtom)lit.getAtom()).getVars())
						{
							//Inner literals does not contains this var
							if(!((AggregateAtom)lit.getAtom()).getBody().getVariables().contains(varTerm))
							{
								this.rulesNotOpenable.add(parent);
								return false;
							}
							
							//Already met
							if(checkingAggrVars.contains(varTerm))
							{
								this.rulesNotOpenable.add(parent);
								return false;
							}
							else
								checkingAggrVars.add(varTerm);
							
							//Var in guard of aggregate termsLit
							if(metVars.contains(varTerm))
							{
								this.rulesNotOpenable.add(parent);
								return false;
							}
						}
						
					}
				}
				
				//Check if there are guards to check
				if(lowerGuard!=null && upperGuard!=null && lowerGuard.existsMatch(upperGuard))
				{
					// The same variable as both guards of one aggregate no longer waits for a use.
					checkingGuards.remove(lowerGuard);
					checkingGuards.remove(upperGuard);
				}
				
				//First time insert all terms lit
				for(Term term:termsLit)
				{
					//If is a guard of this aggregate literal,
					//remove it from checking guards
					if(checkingGuards.contains(term))
					{
						checkingGuards.remove(term);
						if(term==lowerGuard)
							lowerGuardRemoved=true;
						if(term==upperGuard)
							upperGuardRemoved=true;
					}
					
						//If check is in progress and variable already present in body in check monitor
						if(checkingAggrVars.contains(term) && checkingAggrVars.get(checkingAggrVars.indexOf(term))!=term)
						{
							boolean canReject=true;
							//If term is inner var of an internal aggregate don't reject rule
							if(lit.isAggregate() && lit.getAtom() instanceof AggregateAtom)
							{
								if(((AggregateAtom)lit.getAtom()).getBody().getVariables().contains(term) && ((AggregateAtom)lit.getAtom()).getVars().contains(term))
									canReject=false;
							}
							
							if(canReject)
							{
								this.rulesNotOpenable.add(parent);
								return false;
							}
						}
				}
				
				//Put lower guard in checking queue if it
				//is not already been removed with terms list
				if(lowerGuard!=null && !lowerGuardRemoved)
				{
					// A variable guard not yet used waits in checkingGuards; a later literal, a
					// weak term on an assignment guard or the head must use it, else the rule is
					// not openable.
					checkingGuards.add(lowerGuard);
				}
				
				//Put upper guard in checking queue if it
				//is not already been removed with terms list
				if(upperGuard!=null && !upperGuardRemoved)
				{
					checkingGuards.add(upperGuard);
				}
				
				//Second time insert all terms in met vars (So
				//can verify them in next literals)
				metVars.addAll(lit.getVariables());
				
				//If its literal is aggregate
				if(lit.isAggregate())
				{
					if(lit.getAtom() instanceof AggregateAtom)
					{
						//Remove internal aggregate vars
						metVars.removeAll(((AggregateAtom)lit.getAtom()).getVars());
						
						if(lowerGuard!=null)
							metVars.add(lowerGuard);
						if(upperGuard!=null)
							metVars.add(upperGuard);
						
						if(lowerGuard!=null && upperGuard==null && ((AggregateAtom)lit.getAtom()).getLowOp().equals("="))
						{
							metAssigmentGuards.add(lowerGuard);
						}
						
						if(upperGuard!=null && lowerGuard==null && ((AggregateAtom)lit.getAtom()).getUpOp().equals("="))
						{
							metAssigmentGuards.add(upperGuard);
						}
					}
				}
		}
	
		if(weakTerms!=null)
		{
			for(Term tWeak:weakTerms)
			{
				// metVars started with the weak terms themselves; dropping one identical
				// occurrence leaves the term only if the body met it too.
				boolean removed=false;
				//First met termsLit is lost
				for(Iterator<Term> iterator=metVars.iterator();iterator.hasNext();)
				{
					Term term=iterator.next();
					if(tWeak==term && !removed)
					{
						iterator.remove();
						removed=true;
					}
				}
				
				if(!metVars.contains(tWeak))
				{
					
					this.rulesNotOpenable.add(parent);
					return false;
				}
				else
				{
					//If it is a guard remove it from checking guards
					if(metAssigmentGuards.contains(tWeak))
					{
						checkingGuards.remove(tWeak);
					}
				}
			}
		}
		
		//Check guards
		List<Term> checkedGuards=new LinkedList<Term>();
		for(Term guard:checkingGuards)
		{
			if(headTerms.contains(guard))
			{
				checkedGuards.add(guard);
			}
		}
		checkingGuards.removeAll(checkedGuards);
		
		if(checkingGuards.isEmpty())
			return true;
		else
		{
			this.rulesNotOpenable.add(parent);
			return false;
		}
		
		
	}
	
	/**
	 * Candidate pairs are collected first: other terms against variables of mapped literals, then
	 * the variables of every literal pair i<j, aggregate-internal variables excluded; literals
	 * with no variables or no mapped entity are skipped.
	 */
	private Conjunction insertSimpleJoins(ComposedEntity parent,Conjunction conj,List<Term> otherTerms)
	{
		Literal[] liters=conj.toArray(new Literal[] {});
		boolean exit=false;
		
		List<TwoTerms> twoTermsToCompareList=new LinkedList<TwoTerms>();
		
		//Insert all terms which have to be joined from otherTerms
		//to each term in literals present in conj
		if(otherTerms!=null)
		{
			for(Literal lit:liters)
			{
				if(this.mappingBodyEnts.get(lit)!=null)
				{	
					List<Term> termsLit=lit.getVariables();
					if(lit.isAggregate())
					{
						if(lit.getAtom() instanceof AggregateAtom)
						{
							if(((AggregateAtom)lit.getAtom()).getLowerGuard().isVariable())
								termsLit.add(((AggregateAtom)lit.getAtom()).getLowerGuard());
							if(((AggregateAtom)lit.getAtom()).getUpperGuard().isVariable())
								termsLit.add(((AggregateAtom)lit.getAtom()).getUpperGuard());
						}
					}
					
					for(Term tLit:termsLit)
					{
						for(Term tOthers:otherTerms)
						{							
							twoTermsToCompareList.add(new TwoTerms(tOthers,tLit));
						}
					}
				}
			}
		}
		
		//Cycle between literals
		for(int i=0;i<liters.length-1;i++)
		{
			Literal liter1=liters[i];
			//Check if literal still is not removed
			if(liter1!=null && liter1.getVariables().size()>0)
			{
				Entity entity1=(Entity)this.mappingBodyEnts.get(liter1);
				if(entity1!=null)
				{
					for(int j=i+1;j<liters.length;j++)
					{
						Literal liter2=liters[j];
						//Check if literal still is not removed
						if(liter2!=null && liter2.getVariables().size()>0)
						{
							Entity entity2=(Entity)this.mappingBodyEnts.get(liter2);
							exit=false;
							while(!exit)
							{
								if(entity1!=null && entity2!=null)
								{
									List<Term> termsLiter1=liter1.getVariables();
									if(liter1.isAggregate())
									{
										if(liter1.getAtom() instanceof AggregateAtom)
										{
											if(((AggregateAtom)liter1.getAtom()).getLowerGuard().isVariable())
												termsLiter1.add(((AggregateAtom)liter1.getAtom()).getLowerGuard());
											if(((AggregateAtom)liter1.getAtom()).getUpperGuard().isVariable())
												termsLiter1.add(((AggregateAtom)liter1.getAtom()).getUpperGuard());
										}
									}
									
									for(Term termL1:termsLiter1)
									{
										boolean canContinue=true;
										//If is var of internal aggregate discard it
										if(liter1.isAggregate() && liter1.getAtom() instanceof AggregateAtom)
										{
											AggregateAtom aggr=(AggregateAtom)liter1.getAtom();
											if (aggr.getVars().contains(termL1))
												canContinue=false;
										}
										
										if(canContinue)
										{
											List<Term> termsLiter2=liter2.getVariables();
											if(liter2.isAggregate())
											{
												if(liter2.getAtom() instanceof AggregateAtom)
												{
													if(((AggregateAtom)liter2.getAtom()).getLowerGuard().isVariable())
														termsLiter2.add(((AggregateAtom)liter2.getAtom()).getLowerGuard());
													if(((AggregateAtom)liter2.getAtom()).getUpperGuard().isVariable())
														termsLiter2.add(((AggregateAtom)liter2.getAtom()).getUpperGuard());
												}
											}
											
											for(Term termL2:termsLiter2)
											{
												canContinue=true;
												
												//If is var of internal aggregate discard it
												if(liter2.isAggregate() && liter2.getAtom() instanceof AggregateAtom)
												{
													AggregateAtom aggr=(AggregateAtom)liter2.getAtom();
													if (aggr.getVars().contains(termL2))
														canContinue=false;
												}
												
												//Register the pair to verify later if there is a connection
												if(canContinue)
												{
													twoTermsToCompareList.add(new TwoTerms(termL1, termL2));
												}
											}
										}
										// The loop ends once the last variable of liter1 has been
										// processed.
										if(liter1.getVariables().toArray()[liter1.getVariables().toArray().length-1]==termL1)
											exit=true;
									}
								}
								else
									exit=true;
							}
						}
					}
				}
			}
		}
		
		// A matching pair is bound in parent's groups only when no association already links the
		// two entities and both accept a new association.
		for(TwoTerms twoTerms:twoTermsToCompareList)
		{
			if(twoTerms.term1.existsMatch(twoTerms.term2))
			{
				//Get attribute corresponding to this term
				Attribute firstAttribute=(Attribute)this.mappingAttrs.get(twoTerms.term1);
				Attribute secondAttribute=(Attribute)this.mappingAttrs.get(twoTerms.term2);
				Association assoc=null;
				if(firstAttribute!=null && secondAttribute!=null)
					if(Association.existsAssociation(firstAttribute.getMyEntity(), secondAttribute.getMyEntity()))
					assoc=Association.getAssociationBetween(firstAttribute.getMyEntity(), secondAttribute.getMyEntity());
					else
					{
						if(firstAttribute.getMyEntity().canAddNewAssociation() && secondAttribute.getMyEntity().canAddNewAssociation())
							parent.getGroupsAttributes().bind(firstAttribute, secondAttribute);
					}
			}
		}
		
		return conj;
	}
	
	/** Insert comparisons based on their kind */
	private List<Literal> insertCompares(Conjunction conj,List<Term> otherTerms)
	{
		//Loop for each literal in body
		List<Literal> literalsNotJoined=new LinkedList<Literal>();
		
		//Register compares in attribute group handler and constant values (only for equals compare)
		for(Literal litComp:conj)
		{
			// One joinable attribute: compared with the literal's ground term as a constant. Two:
			// "=" binds them, other operators record a compare. Any other count: a built-in entity
			// is made later.
			if(this.isCompareLiteral(litComp))
			{
				//Get all joins can be done for only one compare
				List<Attribute> twoTerms=getJoinsForCompare(conj,litComp,otherTerms);
				//Set Constant Value and Join Compares
				if(twoTerms.size()==1)
				{
					Attribute a=twoTerms.get(0);
					String groundTerm="";
					for(Term t:litComp.attributes())
					{
						if(t.isGround())
							groundTerm=t.toString();
					}
					
					//Set value in weak constraint
					if(a.getMyEntity() instanceof it.cynotro.mat.aspide.closed.visual.model.program.WeakConstraint)
					{
						((it.cynotro.mat.aspide.closed.visual.model.program.WeakConstraint)a.getMyEntity()).setValueOf(a, Integer.parseInt(groundTerm));
					}
					else if(a.getMyEntity() instanceof ArithmeticEntity && this.getCompareInOrder(litComp).equals("="))
					{
						((ArithmeticEntity)a.getMyEntity()).setConstantValue(a, Integer.parseInt(groundTerm));
					}
					//Verify if is an aggregate entity guard
					else if(a.getMyEntity().getMyAggregateEntity()!=null && this.getCompareInOrder(litComp).equals("="))
					{
						AggregateEntity aggrEnt=a.getMyEntity().getMyAggregateEntity();
						
						if(aggrEnt.isGuard(a))
							aggrEnt.setValueOfGuard(a, Integer.parseInt(groundTerm));
					}
					else
					{
						// A result attribute of an aggregate used in no group takes the constant
						// as both guards, e.g. C = 3 gives 3..3.
						GroupsListAttributes groups=a.getMyEntity().getParentEntity().getGroupsAttributes();
						
						//Verify if is aggregate result attribute and it is not used into other groups
						//Then can't set it in group but have to set the aggregate entity guards
						boolean canSetNormally=true;
						if(a.getMyEntity() instanceof AggregateEntity)
						{
							AggregateEntity aggrEnt=(AggregateEntity)a.getMyEntity();
							if(aggrEnt.isResultAttribute(a) && !groups.isAttributeUsed(a,true,true))
							{
								
								canSetNormally=false;

								aggrEnt.setValueOfGuard(aggrEnt.getLowerGuard(), Integer.parseInt(groundTerm));
								aggrEnt.setValueOfGuard(aggrEnt.getUpperGuard(), Integer.parseInt(groundTerm));
							}
						}
						
						//If can simply set in group set this compare as a constant compare
						if(canSetNormally)
							groups.addCompareConstant(a, this.getCompareInOrder(litComp),groundTerm);
					}
				}
				else if(twoTerms.size()==2)
				{
					Attribute a=twoTerms.get(0);
					Attribute b=twoTerms.get(1);
					
					GroupsListAttributes groups;
					if(a.getMyEntity() instanceof it.cynotro.mat.aspide.closed.visual.model.program.WeakConstraint)
						groups=((it.cynotro.mat.aspide.closed.visual.model.program.WeakConstraint)a.getMyEntity()).getGroupsAttributes();
					else
						groups=a.getMyEntity().getParentEntity().getGroupsAttributes();
	
					if(litComp.getName().trim().equals("="))
						groups.bind(a, b);
					else
						groups.setCompare(a, litComp.getName().trim(), b);
				}
				else
				{
					//Insert compare in List to create the builtin Entity
					literalsNotJoined.add(litComp);
				}
			}
			else
			{
				//If there is an aggregate atom
				if(litComp.isAggregate())
				{
					if(litComp.getAtom() instanceof AggregateAtom)
					{
						AggregateAtom aggrAtom=(AggregateAtom)litComp.getAtom();
						
						//Set equal guards joined
						Term lowerGuard=aggrAtom.getLowerGuard();
						Term upperGuard=aggrAtom.getUpperGuard();
						// The same variable as both guards binds the two guard attributes; each
						// guard is also bound to matching variables in the aggregate body.
						if(lowerGuard!=Term.NO_TERM && upperGuard!=Term.NO_TERM && lowerGuard.existsMatch(upperGuard))
						{
							Attribute attrLowerGuard=(Attribute)this.mappingAttrs.get(lowerGuard);
							Attribute attrUpperGuard=(Attribute)this.mappingAttrs.get(upperGuard);
							attrLowerGuard.getMyEntity().getParentEntity().getGroupsAttributes().bind(attrLowerGuard, attrUpperGuard);
						}
						
						for(int i=1;i<=2;i++)
						{
							Term guard;
							if(i==1)
								guard=aggrAtom.getLowerGuard();
							else
								guard=aggrAtom.getUpperGuard();
							
							if(guard!=Term.NO_TERM)
							{
								Attribute attrGuard=(Attribute)this.mappingAttrs.get(guard);
								
								//Find if there is a compare between a term of inner literals and one of aggregate
								for(Literal lit:aggrAtom.getBody())
								{
									List<Term> termsLit=lit.getVariables();
									if(lit.isAggregate())
									{
										if(((AggregateAtom)lit.getAtom()).getLowerGuard().isVariable())
											termsLit.add(((AggregateAtom)lit.getAtom()).getLowerGuard());
										if(((AggregateAtom)lit.getAtom()).getUpperGuard().isVariable())
											termsLit.add(((AggregateAtom)lit.getAtom()).getUpperGuard());
									}
									
									for(Term term:termsLit)
									{
										if(term.existsMatch(guard))
										{
											Attribute attrInner=(Attribute)this.mappingAttrs.get(term);
											attrGuard.getMyEntity().getParentEntity().getGroupsAttributes().bind(attrGuard, attrInner);
										}
									}
								}
							}
						}
					}
				}
				//If it is an ordinary literal
				else
				{
					Entity entity=(Entity)this.mappingBodyEnts.get(litComp);
					// Ground terms other than "_" become constants; repeated variables in one
					// literal are bound, e.g. p(X,X) binds its two attributes.
					for(int i=0;i<litComp.attributes().size();i++)
					{
						Term t1=(Term)litComp.attributes().toArray()[i];
						Attribute attribute1=(Attribute)this.mappingAttrs.get(t1);
						
						//Set constant value when it is a comparison term or a Built-In predicate term except "_"
						if(t1.isGround() && !t1.toString().equals("_"))
						{
							//If its parent is an arithmetic entity
							if(attribute1.getMyEntity() instanceof ArithmeticEntity)
								((ArithmeticEntity)attribute1.getMyEntity()).setConstantValue(attribute1,t1.toString());
							else
							{
								//Set constant in correct group attributes
								attribute1.getMyEntity().getParentEntity().getGroupsAttributes().setConstantValue(attribute1,t1.toString());
							}
						}
						
						//Verify compares and joins of each term of the comparison
						for(int j=i+1;j<litComp.attributes().size();j++)
						{
							Term t2=(Term)litComp.attributes().toArray()[j];
							Attribute attribute2=(Attribute)this.mappingAttrs.get(t2);
							
							if(t1.existsMatch(t2))
							{
								attribute1.getMyEntity().getParentEntity().getGroupsAttributes().bind(attribute1, attribute2);
							}
						}
					}
				}
			}
		}
		// null rather than an empty list when every compare was handled; insertJoins tests for
		// null.
		if(literalsNotJoined.size()>0)
			return literalsNotJoined;
		else
			return null;
	}
	
	/** Returns the list of joins that can be done */
	private List<Attribute> getJoinsForCompare(Conjunction conj,Literal compare,List<Term> otherTerms)
	{
		List<Attribute> toReturn=new LinkedList<Attribute>();
		List<Literal> visited=new LinkedList<Literal>();
		List<Literal> forJoin=new LinkedList<Literal>();
		boolean ok=false;
		
		// A compare is joined only when every one of its variables found an attribute, e.g. X<Y
		// with X in a positive p(X) and Y in a positive q(Y) gives two attributes; otherwise the
		// round is retried.
		while(!ok)
		{
			for(Term tComp:compare.getVariables())
			{	
				boolean canContinue=true;
				
				//get only the first join term
				for(Literal lit:conj)
				{
					//If is not already visited
					if(canContinue && !visited.contains(lit))
					{
						//If is not a compare literal
						if(!this.isCompareLiteral(lit))
						{
							List<Term> termsLit=lit.getVariables();
							
							//If is aggregate insert also the guards in termsLit
							if(lit.isAggregate())
							{
								if(lit.getAtom() instanceof AggregateAtom)
								{
									if(((AggregateAtom)lit.getAtom()).getLowerGuard().isVariable())
										termsLit.add(((AggregateAtom)lit.getAtom()).getLowerGuard());
									if(((AggregateAtom)lit.getAtom()).getUpperGuard().isVariable())
										termsLit.add(((AggregateAtom)lit.getAtom()).getUpperGuard());
								}
							}
							
							for(Term t2:termsLit)
							{
								//Verify if there is a connection
								if(canContinue && tComp.existsMatch(t2))
								{
									//If is var of an internal aggregate then discard it
									boolean canContinue2=true;
									
									if(lit.isAggregate())
									{
										if(lit.getAtom() instanceof AggregateAtom)
										{
											for(Term tVar:((AggregateAtom)lit.getAtom()).getVars())
											{
												if(tVar==t2)
													canContinue2=false;
											}
										}
									}

									if(canContinue2)
									{
										//Get attribute corresponding to this term
										Attribute a=(Attribute)this.mappingAttrs.get(t2);
										
										//If its parent is a PredicateEntity, AggregateEntity or ArithmeticEntity
										if(a.getMyEntity() instanceof Predicate || a.getMyEntity() instanceof AggregateEntity
										|| a.getMyEntity() instanceof ArithmeticEntity)
										{
											// The first partner is always taken; a partner from
											// another literal is taken when both literals are
											// positive, refused when both are negative, and with
											// one of each only for "=".
											boolean canAdd;
											
											//If is the first visited then add it
											if(forJoin.isEmpty())
												canAdd=true;
											else
											{
												//If is the same literal then add it
												if(forJoin.get(0)==lit)
													canAdd=true;
												//If both are positive add it
												else if(forJoin.get(0).isPositive() && lit.isPositive())
													canAdd=true;
												//If both are negative don't add it
												else if(!forJoin.get(0).isPositive() && !lit.isPositive())
													canAdd=false;
												//Otherwise add it only for an equality
												else { 
													if (compare.getName().equals("=")) {
														canAdd = true;
													} else {
														canAdd = false;
													}
												}
											}
												
											if(canAdd)
											{
												toReturn.add(a);
												forJoin.add(lit);
												
												//Stop search
												canContinue=false;
											}
										}
									}
								}
							}
						}
						else
						{
							if(!visited.contains(lit))
								visited.add(lit);
						}
					}
				}
				
				//Insert into return all terms which can be joined from others
				if(otherTerms!=null)
				{
					// Terms from otherTerms, the weak constraint's weight and level variables,
					// join a compare only through "=".
					for(Term t:otherTerms)
					{
						if(tComp.existsMatch(t))
						{
							//Get attribute corresponding to this term
							Attribute a=(Attribute)this.mappingAttrs.get(t);
							
							if(compare.getName().equals("="))
								toReturn.add(a);
						}
					}
				}
			}
			
			//Return correct joins (out, if toReturn get all the terms in compare,
			//all terms are joined, else retry with next covered body literals)
			if(compare.getVariables().size()==toReturn.size())
			{
				ok=true;
			}
			else
			{
				// Literals used in this round are marked visited, so the next round looks past
				// them; toReturn is cleared, so a partial match ends as an empty list and the
				// compare becomes a built-in entity.
				visited.addAll(forJoin);
				forJoin.clear();
				
				if(visited.size()==conj.size() || toReturn.size()==0)
					ok=true;
				
				toReturn.clear();
			}
		}
		
		return toReturn;
	}
	
	/**
	 * Puts the constant on the right: with a ground first term the operator is reversed, e.g. 3 <
	 * X reads as X > 3.
	 */
	private String getCompareInOrder(Literal compare)
	{
		String toReturn=compare.getName();
		
		//Check if the constant term is in position 1 (index 0)
		int counter=1;
		for(Term t:compare.attributes())
		{
			if(t.isGround() && counter==1)
				toReturn=this.reverseCompare(compare.getName());
			counter++;
		}
		
		return toReturn;
	}
	
	/**
	 * Only the four ordering operators change; "=", "!=" and anything else come back unchanged.
	 */
	private String reverseCompare(String compare)
	{
		String toReturn=compare;
		if(compare.equals(">"))
			toReturn="<";
		else if(compare.equals(">="))
			toReturn="<=";
		else if(compare.equals("<"))
			toReturn=">";
		else if(compare.equals("<="))
			toReturn=">=";
		
		return toReturn;
	}
	
	/** Create the attributes in the head and register in the attr mapping the "visual" linked to the "terms" */
	private void buildHead(Rule rule,boolean isForQuery)
	{	
		// Each call starts a fresh attribute list per head entity.
		for(Atom headAtom:rule.head())
		{
			NormalEntity headPred=(NormalEntity)mappingHeadPreds.get(headAtom);
			this.mappingFirstAddedAttrs.put(headPred, new ArrayList<Attribute>());

			// For ordinary rules a predicate with the head name is made to exist.
			if(!isForQuery)
			{
				Predicate factsEntity=this.getPredicate(headAtom.getName());
				if(factsEntity==null)
				{
					factsEntity=this.newPredicate(headAtom.getName());
				}
			}
			
			int counterAttr=0;
			
			for(Term t:((NormalAtom)headAtom).attributes())
			{
				// Head terms beyond the entity's attribute count are not linked. Ground terms
				// other than "_" become fixed head values, stored on the disjunctive entity when
				// the head belongs to one.
				if(counterAttr<headPred.getAttributes().size())
				{
					//Get Predicate Attribute
					Attribute attr=headPred.getAttributeAt(counterAttr);
					this.mappingAttrs.put(t, attr);
					((List<Attribute>)this.mappingFirstAddedAttrs.get(headPred)).add(attr);
					
					//Set constant value when it is a ground term except "_"
					if(t.isGround() && !t.toString().equals("_"))
					{
						//Set constant in correct entity
						if(headPred.getMyDisjunctiveEntity()!=null)
							headPred.getMyDisjunctiveEntity().setHeadStaticValue(attr,t.toString());
						else
							headPred.setHeadStaticValue(attr,t.toString());
					}
				}
				counterAttr++;			
			}
		}
	}
	
	/** Create the attributes in the body and register in the attr mapping the "visual" linked to the "terms" */
	private void buildBody(ComposedEntity parent,Expression expr,List<Term> otherTerms)
	{
		// Steps run in order: move built-ins, check openability, insertBody, insertJoins, then
		// projections; the later steps look up the entities and term links insertBody registered.
		Conjunction conj=null;
		List<Term> headTerms=new ArrayList<Term>();
		
		if(expr instanceof Rule)
		{
			for(Atom headAtom:((Rule)expr).getHead())
			{
				headTerms.addAll(headAtom.getAttributes());
			}
			conj=((Rule)expr).body();
		}
		
		if(expr instanceof WeakConstraint)
			conj=((WeakConstraint)expr).body();
		if(expr instanceof Query)
			conj=((Query)expr).body();
		
		//Move all built-in literals out of aggregate atoms into the body
		Conjunction toMove=new Conjunction();
		// Built-in literals inside aggregate bodies are removed there and appended to the outer
		// body; this changes the parsed expression itself.
		for(Literal lit:conj)
		{
			if(lit.isAggregate())
			{
				if(lit.getAtom() instanceof AggregateAtom)
				{	
					Conjunction conjAggr=((AggregateAtom)lit.getAtom()).getBody();
					
					for(Literal inAggrLit:conjAggr)
					{
						if(inAggrLit.getAtom() instanceof NormalAtom)
						{
							NormalAtom normAtom=(NormalAtom)inAggrLit.getAtom();
							if(normAtom.isBuiltin())
								toMove.add(inAggrLit);
						}
					}
					
					conjAggr.removeAll(toMove);
				}
				else if(lit.getAtom() instanceof AspCore2AggregateAtom)
				{
					List<Conjunction> conjAggrs=((AspCore2AggregateAtom)lit.getAtom()).getBodyList();
					
					for(Conjunction conjAggr:conjAggrs)
					{
						for(Literal inAggrLit:conjAggr)
						{
							if(inAggrLit.getAtom() instanceof NormalAtom)
							{
								NormalAtom normAtom=(NormalAtom)inAggrLit.getAtom();
								if(normAtom.isBuiltin())
									toMove.add(inAggrLit);
							}
						}
						
						conjAggr.removeAll(toMove);
					}
				}
			}
		}
		conj.addAll(toMove);
		
		// The result only records parent in rulesNotOpenable; the body is built the same way
		// either way.
		boolean openable=this.checkRuleOpenable(parent,expr);
		if(openable)
			openable=this.checkRuleOpenable(parent,conj, headTerms, otherTerms);
		
		//Register attributes in body
		this.insertBody(parent,conj,otherTerms);
		//Register joins between attributes in body
		this.insertJoins(parent,conj,otherTerms);
		
		//Insert projections if currently parse a rule
		if(expr instanceof Rule && !((Rule)expr).isConstraint())
			this.insertProjections((Rule)expr);
	}
	
	/** Join all terms not safed in body */
	private void joinNotSafeHeadAttributes(Rule rule)
	{
		//Add all terms
		List<Term> lstTerms=new ArrayList<Term>();
		
		//Build lstTerms joining all term in all atoms disjunctive separately
		for(Atom atomHead:rule.head())
		{
			NormalEntity predicateHead=(NormalEntity)this.mappingHeadPreds.get(atomHead);
			lstTerms.addAll(atomHead.getVariables());
		}
		
		// Each head variable unsafe in the rule is bound to the first later head term that matches
		// it, across all head atoms.
		Term terms[]=lstTerms.toArray(new Term[] {});

		for(int i = 0; i < terms.length; i++)
		{
			//Get attribute linked to the current term
			Term ti =terms[i];
			Attribute ai = (Attribute)this.mappingAttrs.get(ti);
			
			if(ai!=null)
			{
				NormalEntity predicateHead = (NormalEntity)ai.getMyEntity();
				
				if (!rule.isTermSafe(ti)){
					boolean safed=false;
					
					//Join with another unsafe term
					for (int j = i + 1; j < terms.length && !safed; j++)
					{
						Term tj = terms[j];
						Attribute aj = (Attribute) this.mappingAttrs.get(tj);
						
						if (ti.existsMatch(tj))
						{
							//Join these two unsafe attributes
							predicateHead.getGroupsAttributes().bind(ai, aj);
							safed = true;
						}
					}
				}
			}
		}
	}
	
	public List<ComposedEntity> getNotOpenableEntities()
	{
		return this.rulesNotOpenable;
	}
	
	
	/**
	 * Marks the entities as collapsed and builds one positive literal named by concatenating their
	 * names, e.g. p and q give pq, holding copies of all their terms in order; each copy links to
	 * the same attribute as its source.
	 */
	private Literal buildCollapsedLiteral(Entity collapsed,List<Entity> toCollapse)
	{			
		Collection<Term> terms=new ArrayList<Term>();
		
		String name="";
		for(Entity ent:toCollapse)
		{
			this.collapsedEnts.add(ent);
			Literal lit=(Literal)this.mappingBodyLiters.get(ent);
            terms.addAll(lit.attributes());
    
            name+=ent.getName();
        }
		
		NormalAtom collapsedAtom = new NormalAtom(name);  
        for (Term t : terms)
        {
            //Create new term linked to the same attribute
        	Attribute a=(Attribute)this.mappingAttrs.get(t);
        	Term t2=new SimpleTerm(t.toString());
        	this.mappingAttrs.put(t2, a);
        	collapsedAtom.addAttribute(t2);
        }

        return new Literal(true, collapsedAtom); 
	}
	
	private void addLiteralsToVisited(List<Literal> visited, List<Entity> toCollapse)
	{
		for(Entity e : toCollapse)
			visited.add((Literal)this.mappingBodyLiters.get(e));
	}
	
	/**
	 * aggregateType 0 collapses into a plain composed entity, any other value into an aggregate.
	 * An empty list returns a new entity registered nowhere.
	 */
	private Entity getCollapsed(List<Entity> toCollapse,List<Literal> visited,int aggregateType)
	{
		Entity result;
		
		if(aggregateType!=AggregateEntity.NOTHING)
			result = new AggregateEntity(AggregateEntity.COUNT);
		else
			result = new ComposedEntity()
			{};
		
		if(toCollapse.size()>0)
		{
			ComposedEntity parent=toCollapse.get(0).getParentEntity();
			
			if(aggregateType!=AggregateEntity.NOTHING)
				result = this.aggregateEntities(parent, toCollapse, aggregateType);
			else
				result = this.collapseEntities(parent, toCollapse, null, false);
			
			//Link the collapsed literal to the collapsed entity
			Literal liter=this.buildCollapsedLiteral(result,toCollapse);
			this.mappingBodyLiters.put(result, liter);
			this.mappingBodyEnts.put(liter,result);
			
			//Register attributes
			List<Attribute> attrsToRegister=new ArrayList<Attribute>();
			attrsToRegister.addAll(result.getAttributes());
			
			//If is an aggregate entity remove guards
			if(result instanceof AggregateEntity)
			{
				AggregateEntity aggrEntity=(AggregateEntity)result;
				attrsToRegister.remove(aggrEntity.getResultAttribute());
				attrsToRegister.remove(aggrEntity.getLowerGuard());
				attrsToRegister.remove(aggrEntity.getUpperGuard());
			}
			
			// Collapsed-literal terms are linked by index to the entity's attributes minus the
			// result and guards, so both must match in count and order.
			int counterTerm=0;
			for(Term term:liter.attributes())
			{
				this.mappingAttrs.put(term, attrsToRegister.get(counterTerm));
				counterTerm++;
			}
			
			if(visited!=null)
			{
				//Add the collapsed literals to processed list
				this.addLiteralsToVisited(visited,toCollapse);
			}
		}

		return result;
	}
	
	private boolean existsJoin(Literal l1, Literal l2)
	{
		for(Term t1:l1.getVariables())
		{
			for(Term t2:l2.getVariables())
			{
				if(t1.existsMatch(t2))
					return true;
			}
		}
		return false;
	}
	
	private boolean isCompareLiteral(Literal literal)
	{
		if(literal.getAtom() instanceof NormalAtom)
		{
			if(((NormalAtom)literal.getAtom()).isBuiltin())
				if(literal.attributes().size()==2)
					return true;
		}

		return false;
	}
	
	private boolean isOperationLiteral(Literal literal)
	{
		if(literal.getAtom() instanceof NormalAtom)
		{
			if(((NormalAtom)literal.getAtom()).isBuiltin())
				if(literal.attributes().size()==3)
					return true;
		}
		return false;
	}
	
	/**
	 * 0 for any other name, which getCollapsed treats as a plain collapse.
	 */
	private int getAggregateType(AggregateAtom aggrAtom)
	{
		if(aggrAtom.getName().equals("#count"))
			return AggregateEntity.COUNT;
		if(aggrAtom.getName().equals("#max"))
			return AggregateEntity.MAX;
		if(aggrAtom.getName().equals("#min"))
			return AggregateEntity.MIN;
		if(aggrAtom.getName().equals("#times"))
			return AggregateEntity.TIMES;
		if(aggrAtom.getName().equals("#sum"))
			return AggregateEntity.SUM;
		
		return AggregateEntity.NOTHING;
	}
	
	/**
	 * Without a name the query is called "Query"+counter; a given name also marks the name as
	 * changed.
	 */
	protected QueryEntity addQuery(Query query,String queryName,int counterQuery)
	{
		QueryEntity queryEntity;
		
		//If query has not a name use a default numbered name
		if(queryName==null)
		{
			queryEntity=new QueryEntity("Query"+counterQuery);
		}
		//The query has a name, so use it
		else
		{
			queryEntity=new QueryEntity(queryName);
			queryEntity.setNameChanged(true);
		}
		
		this.buildBody(queryEntity,query,null);
		
		//Insert comment
		if(query.getComment()!=null && query.getComment().getContent()!=null)
		{
			queryEntity.setComment(new it.cynotro.mat.aspide.closed.visual.model.program.Comment<>(query.getComment()));
		}
		
		//Adds the query to list
		this.addQuery(queryEntity);
		
		return queryEntity;
	}
	
	/**
	 * Resolves only predicates, by name.
	 */
	protected Entity getEntityToUseInBodyByName(String name)
	{
		return this.getPredicate(name);
	}
	
	/**
	 * True only for a fact with at least one non-ground head term.
	 */
	protected boolean isFactNotGround(Rule rule)
	{
		if(rule.isFact())
		{
			for(Atom atom:rule.head())
			{
				for(Term term:((NormalAtom)atom).attributes())
				{
					if(!term.isGround())
						return true;
				}
			}
			return false;
		}
		return false;
	}
	
	/** Parse the code of the comment (if any) and insert it into the program */
	protected boolean parseComment(Comment comment)
	{
		List<Entity> parsedEntities=null;
		boolean insertedIntoParsing=false;
		
		//Insert rules and facts if there is commented code into comment
		parsedEntities=this.insertEntitiesFromCode(comment.getContent(),false);
		
		// The comment counts as code when parsing it yields entities or held-back query parts;
		// justAddedCommentedQuery is reset after each use.
		if(!parsedEntities.isEmpty() || justAddedCommentedQuery)
			insertedIntoParsing=true;
		
		justAddedCommentedQuery=false;

		return insertedIntoParsing;
	}
	
	/** Add the specified visual entities to the current program, eventually first parsing it with a new dlv parser */
	@Override
	public List<Entity> insertEntitiesFromCode(String code,boolean enabled)
	{
		Program program=null;
		
		List<Entity> toReturn=new LinkedList<Entity>();
		
			//Parsing a rule to insert visual entities
			ByteArrayInputStream bytesRule=new ByteArrayInputStream(code.getBytes());
			// code.getBytes() encodes with the platform default charset.
			Director ruleDirector=new Director(bytesRule);	
			Builder ruleBuilder=new VisualProgramBuilder();
			((VisualProgramBuilder)ruleBuilder).setTrace(false);
			ruleDirector.configureBuilder(ruleBuilder);
			program=(VisualProgramDlv)((VisualProgramBuilder)ruleBuilder).getProductHandler();
			
			//Set rules and query for rules
			((VisualProgramDlv)program).rulesForQuery=this.rulesForQuery;
			((VisualProgramDlv)program).queriesForRule=this.queriesForRule;
			
			// The sub-parser shares this program's held-back lists, so query rules and queries in
			// the code land here; these snapshots single out the new ones.
			List<Rule> queryRules=new LinkedList<Rule>();
			queryRules.addAll(this.rulesForQuery);
			
			Set<Query> queries=new HashSet<Query>();
			queries.addAll(this.queriesForRule.keySet());
			
			//Start parsing
			ruleDirector.setParseAnnotation(true);
			try
			{
				ruleDirector.start();
				
				//Add differences
				for(Rule queryRule:this.rulesForQuery)
				{
					// New ones parsed from disabled code are recorded as disabled.
					if(!queryRules.contains(queryRule) && !enabled)
					{
						this.rulesForQueryDisabled.add(queryRule);
						this.justAddedCommentedQuery=true;
					}
				}
				
				for(Object query:this.queriesForRule.keySet())
				{
					if(!queries.contains(query) && !enabled)
					{
						this.queriesForRuleDisabled.add((Query)query);
						this.justAddedCommentedQuery=true;
					}
				}
				
				//Insert rules arrangement
				List<Entity> entities=((VisualProgramDlv)program).getEntities(true,false,false);
				for(Entity ruleEntity:entities)
				{				
					boolean canAddEntity=true;
					
					if(!enabled)
						ruleEntity.setEnabled(false);
					
					if(ruleEntity instanceof Predicate)
					{
						Predicate curPredicate=(Predicate)ruleEntity;
						// Predicates from the code are always disabled, whatever enabled says, and
						// so are their facts.
						curPredicate.setEnabled(false);
						
						//Create new fact list
						List<Fact> commentFacts=curPredicate.getFacts();
						boolean isTrueFact=false;
						
						//Disable facts
						Fact.disableFacts(commentFacts);
						
						//Try to get the same predicate in this program
						Predicate oldPredicate=this.getPredicate(curPredicate.getName());
						// An existing predicate keeps its own true-fact flag and receives the
						// parsed facts, and the parsed one is not added; a new predicate gets
						// true-fact false.
						if(oldPredicate!=null)
						{
							canAddEntity=false;
							
							//Read fact data in cloned predicate
							oldPredicate.addFacts(commentFacts);
							//Read fake fact property in cloned predicate
							isTrueFact=oldPredicate.isTrueFact();
							
							//Use this predicate
							curPredicate=oldPredicate;
						}
						curPredicate.setTrueFact(isTrueFact);
					}
					
					if(canAddEntity)
					{
						this.addEntity(ruleEntity);
						toReturn.add(ruleEntity);
					}				
				}
			}
			catch (ParseException e)
			{
				try{bytesRule.close();}catch(IOException e1){}
				// On a parse error no entities are returned.
				toReturn.clear();
			}
		
		return toReturn;
	}
	
	/**
	 * A pair of terms collected by insertSimpleJoins and bound later if they match.
	 */
	private class TwoTerms
	{
		public Term term1;
		public Term term2;
		
		public TwoTerms(Term term1,Term term2)
		{
			this.term1=term1;
			this.term2=term2;
		}
	}
	
	/**
	 * From here on, predicates created while building bodies are not put in cannotDisable.
	 */
	public void insertQueriesForRules()
	{
		this.forbidCannotDisable=true;
		HashMap<QueryEntity, Query> notBindedQueries=new HashMap<QueryEntity, Query>();
		
		//Parse all queries enabled and disabled
		for(Object query:this.queriesForRule.keySet())
		{
			//Get query name
			String querySystemName=((Query)query).body().get(0).getName();
			QueryNamePosition queryNamePosition=(QueryNamePosition)this.queriesForRule.get(query);
			String queryName=queryNamePosition.name;
			int position=queryNamePosition.position;
			
			boolean found=false;
			Iterator<Rule> itRule=this.rulesForQuery.listIterator();
			Rule associatedRule=null;
			
			// Pairs the query with the first held rule whose head atom has the query literal's
			// name and the same disabled state; the rule is removed so it is not added again below
			// as an ordinary rule.
			while(itRule.hasNext() && !found)
			{
				associatedRule=itRule.next();
				if(associatedRule.head().get(0).getName().equals(querySystemName))
				{
					if((queriesForRuleDisabled.contains(query) && rulesForQueryDisabled.contains(associatedRule))
					|| (!queriesForRuleDisabled.contains(query) && !rulesForQueryDisabled.contains(associatedRule)))
					{
						found=true;
						itRule.remove();
					}
				}
			}
			
			if(found)
			{
				QueryEntity queryVisual=(QueryEntity)this.addRule(associatedRule,true,position);
				
				//Verify if it is enabled and set predicate not disablable
				if(!queriesForRuleDisabled.contains((Query)query))
				{
					//Predicate
					Predicate pred=this.getPredicate(queryVisual.getName());
					// Predicates of an enabled query and of its body are kept enabled when
					// disabled queries and rules are processed below.
					if(pred!=null)
						this.cannotDisable.add(pred);
					
					//For each body
					for(Entity bodyEnt:queryVisual.getSubEntities(false))
					{
						if(bodyEnt instanceof Predicate)
						{
							Predicate predB=this.getPredicate(bodyEnt.getName());
							if(predB!=null)
								this.cannotDisable.add(predB);
						}
					}
				}
				
				//Add mapping query/query
				this.mappingExprs.put(queryVisual, associatedRule);
				
				// An unnamed query gets the default name and keeps its name marked unchanged.
				if(queryName==null)
				{
					queryName="Query"+queryNamePosition.counter;
					queryVisual.setAssignedName(queryName);
					queryVisual.setNameChanged(false);
				}
				else
					queryVisual.setAssignedName(queryName);
			}
			else
			{
				QueryEntity queryVisual=this.addQuery((Query)query,queryName,queryNamePosition.counter);
				
				//Verify if it is enabled and set predicate not disable
				if(!queriesForRuleDisabled.contains((Query)query))
				{
					//Predicate
					Predicate pred=this.getPredicate(queryVisual.getName());
					if(pred!=null)
						this.cannotDisable.add(pred);
					
					//For each body
					for(Entity bodyEnt:queryVisual.getSubEntities(false))
					{
						if(bodyEnt instanceof Predicate)
						{
							Predicate predB=this.getPredicate(bodyEnt.getName());
							if(predB!=null)
								this.cannotDisable.add(predB);
						}
					}}
				else
					notBindedQueries.put(queryVisual, (Query)query);
				
				//Add mapping query/query
				this.mappingExprs.put(queryVisual, (Query)query);
			}
		}

		//Insert all other rules that has not queries for them
		for(Rule otherRule:this.rulesForQuery)
		{
			// Held rules with no matching query become ordinary rules.
			Entity ent=this.addRule(otherRule,false,-1);
			this.mappingExprs.put(ent, otherRule);
		}
		
		//Disable queries that are disabled
		for(QueryEntity disabledQueryEnt:notBindedQueries.keySet())
		{
			// Disabling runs last, once cannotDisable is complete; predicates in it stay enabled.
			if(this.queriesForRuleDisabled.contains(notBindedQueries.get(disabledQueryEnt)))
			{
				disabledQueryEnt.setEnabled(false);
					
				//Disable all predicates if not labeled as "cannot disable"
				for(Entity ent:disabledQueryEnt.getSubEntities(false))
				{
					if(ent instanceof Predicate)
					{
						Predicate progrPred=this.getPredicate(ent.getName());
						if(!this.cannotDisable.contains(progrPred))
							progrPred.setEnabled(false);
					}
				}
			}
		}
		
		//Disable rules that must be disabled
		for(Rule disabledRuleQuery:this.rulesForQueryDisabled)
		{
			NormalEntity queryEnt=(NormalEntity)this.getVisualExpression(disabledRuleQuery);
			queryEnt.setEnabled(false);
			
			//Disable all predicates if not labeled as "cannot disable"
			for(Entity ent:queryEnt.getSubEntities(false))
			{
				if(ent instanceof Predicate)
				{
					Predicate progrPred=this.getPredicate(ent.getName());
					if(!this.cannotDisable.contains(progrPred))
						progrPred.setEnabled(false);
				}
			}
		}
	}
	
	/**
	 * Ignored when null or without comment text.
	 */
	public void manageProgramComment(ProgramComment programComment)
	{
		if(programComment!=null)
		{
			//Insert program comment in program
			if(programComment.getComment()!=null)
				this.setComment(new it.cynotro.mat.aspide.closed.visual.model.program.Comment<>(programComment));
		}
	}
	
	/**
	 * While set, add keeps incoming comments as plain text instead of parsing them as code.
	 */
	public void setTmpInProgramComment(boolean inProgramComment)
	{
		this.tmpInProgramComment=inProgramComment;
	}
	
	public void setTmpSimpleComment(boolean inSimpleComment)
	{
		this.tmpInSimpleComment=inSimpleComment;
	}
}
