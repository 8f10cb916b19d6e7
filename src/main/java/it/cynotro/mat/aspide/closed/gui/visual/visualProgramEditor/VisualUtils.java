package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor;

import it.cynotro.mat.aspide.closed.errorManager.ErrorManager;
import it.cynotro.mat.aspide.closed.errorManager.ErrorManagerHierarchy;
import it.cynotro.mat.aspide.closed.external.visual.building.builders.AspProgramBuilder2;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.AggregateEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.AggregateEntityElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ArithmeticEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ArithmeticOperationEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Attribute;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.BindAssociation;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.BindingGroup;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.ChoiceEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.DirectiveEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.FactsEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.FunctionSymbolEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.GroupsListAttributes;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.LogicTopBottomEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.OperationEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.PredicateEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.QueryElementEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.RuleEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SetEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SetEntityElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SimpleArithmeticElement;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.SpecialEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.StructureEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgram;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgramModel;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.WeakConstraintEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.error.ArityEntityError;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.error.SafetyEntityError;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.parser.expression.BinaryExpression;
import it.cynotro.mat.dlv.parser.expression.ExpressionTerm;
import it.cynotro.mat.dlv.parser.expression.ParenthesisExpression;
import it.cynotro.mat.dlv.parser.expression.UnaryExpression;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramExpression;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;
import it.cynotro.mat.dlv.program.SimpleTerm;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.dlv.program.error.ArityError;
import it.cynotro.mat.dlv.program.error.SafetyError;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.plaf.basic.BasicComboPopup;

public class VisualUtils {
	public static final String SYMBOL_JOIN = "" + (char) Integer.parseInt("22C8", 16);

	public static final String SYMBOL_OR = "OR";

	public static final String SYMBOL_AND = "AND";

	public static final String SYMBOL_NOT = "not";

	public static final String SYMBOL_EXISTS = "" + (char) Integer.parseInt("2203", 16);

	public static final String SYMBOL_FORALL = "" + (char) Integer.parseInt("2200", 16);

	public static final String SYMBOL_IF = "" + (char) Integer.parseInt("2190", 16);

	public static final String SYMBOL_WEAK_IF = "" + (char) Integer.parseInt("21DC", 16);

	public static final String SYMBOL_THEN = "" + (char) Integer.parseInt("2192", 16);

	public static final String SYMBOL_IF_AND_ONLY_IF = "" + (char) Integer.parseInt("2194", 16);

	public static final String SYMBOL_EQUALS = "=";

	public static final String SYMBOL_NOT_EQUALS = "!=";

	public static final String SYMBOL_LOWER_GREATER = "<>";

	public static final String SYMBOL_GREATER_EQUALS = ">=";

	public static final String SYMBOL_LOWER_EQUALS = "<=";

	public static final String SYMBOL_GREATER = ">";

	public static final String SYMBOL_LOWER = "<";

	public static final String SYMBOL_PLUS = "+";

	public static final String SYMBOL_MINUS = "-";

	public static final String SYMBOL_MULTIPLY = "*";

	public static final String SYMBOL_DIVIDE = "/";

	public enum JoinType{
		JOIN,
		JOIN_PLUS,
		CARTESIAN_PRODUCT
	}

	/********************************** ENTITIES STRUCTURE HERARCHY ******************************************/
	// Start - Entities Structure herarchy
	/**
	 * The function is used to get the RULE Entity from the given one, it can also be a sub-entity (of the rule)
	 * @param entity - the entity from which you want to find the rule
	 * @return the RULE in which the given entity is located, null if the given entity is not inside any rule
	 */
	public static RuleEntity getRuleEntity(Entity entity) {
		if (entity instanceof RuleEntity) {
			return (RuleEntity) entity;
		}
		else {
			StructureEntity superEnt = getSuperEntity(entity);
			if (superEnt != null) {
				if (superEnt instanceof RuleEntity) {
					return (RuleEntity) superEnt;
				}
				else {
					return getRuleEntity(superEnt);
				}
			}
			else {
				return null;
			}
		}
	}

	/**
	 * Used to get the VisualProgram root entity from where the given entity belongs to
	 * 
	 * @param entity
	 *            - the entity from which you want to find the root
	 * @return the VisualProgram root
	 */
	public static VisualProgram getVisualProgram(Entity entity) {
		if (entity instanceof VisualProgram) {
			return (VisualProgram) entity;
		}
		else {
			StructureEntity superEnt = getSuperEntity(entity);
			if (superEnt != null) {
				if (superEnt instanceof VisualProgram) {
					return (VisualProgram) superEnt;
				}
				else {
					return getVisualProgram(superEnt);
				}
			}
			else {
				return null;
			}
		}
	}

	/**
	 * The function find the common structure entity for 2 given entities
	 * 
	 * @param entity1
	 *            - the first entity whose common ancestor you want to check
	 * @param entity2
	 *            - the second entity whose common ancestor you want to check
	 * @return the common ancestor if exists for the 2 entities, null if the common
	 *         one does not exist
	 */
	public static StructureEntity getCommonStructureEntity(Entity entity1, Entity entity2) {
		// Take the direct ancestor for the two given entities
		StructureEntity superEntity1 = getSuperEntity(entity1);
		StructureEntity superEntity2 = getSuperEntity(entity2);
		
		// If either entity has no parent the result is null, so a root entity never counts as a
		// common ancestor.
		if (superEntity1 != null && superEntity2 != null) {
			if (superEntity1 == superEntity2) {
				return superEntity1;
			}
			else if (entity1 == superEntity2) {
				// Entity1 is direct ancestor of entitity2 then entity 1 is the common ancestor
				return superEntity2;
			}
			else if (superEntity1 == entity2) {
				// Entity2 is direct ancestor of entitity1 then entity 2 is the common ancestor
				return superEntity1;
			}
			else {
				// Go up from entity1 through all the superstructures to find the common ancestor
				StructureEntity ent = getCommonStructureEntity(superEntity1, entity2);
				if (ent != null) {
					return ent;
				}
				else {
					// Go up from entity2 through all the superstructures to find the common ancestor
					ent = getCommonStructureEntity(entity1, superEntity2);
					if (ent != null) {
						return ent;
					}
					else {
						return null;
					}
				}
			}
		}
		else {
			return null;
		}
	}

	/**
	 * Check if all given entities are inside a given structure entity
	 * 
	 * @param entities
	 *            - list of entities
	 * @param structureEntity
	 *            - structure entity (like an aggregate or an operation or the
	 *            Rule itself)
	 * @return true if all entities are inside the structure entity, not matter how
	 *         deep are inside the given structure entity, false otherwise
	 */
	public static boolean areAllEntitiesInTheStructure(List<Entity> entities, StructureEntity structureEntity) {
		// An empty list gives false, not true. Containment is strict: an entity equal to the
		// structure does not count.
		if (entities.size() == 0) {
			return false;
		}
		else {
			for (Entity ent : entities) {
				if (!isInStructureEntity(ent, structureEntity)) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Used to get the entity that is actually visible to the user for the given
	 * entity, going up through the collapsed super entities
	 * 
	 * @param startEntity
	 *            - the entity whose 'visible' entity you want to find
	 * @return the visible 'root' entity which is visible to the user
	 */
	public static Entity getVisibleEntity(Entity startEntity) {
		// Facts entities are returned as they are, without looking at their parents.
		if (startEntity instanceof FactsEntity) {
			return startEntity;
		}
		else {
			Entity toReturn = startEntity;
			StructureEntity superEnt = getSuperEntity(startEntity);
			// Precondition: the chain of parents must reach an expanded ancestor before it runs
			// out, because the loop dereferences each parent without a null check.
			while (!superEnt.isExpanded()) {
				toReturn = superEnt;
				superEnt = getSuperEntity(superEnt);
			}
			
			if(areAllSuperEntitiesExpanded(toReturn)) {
				return toReturn;				
			}else {
				// Worked example: A(expanded) > B(collapsed) > C(expanded) > D(collapsed) > e. The
				// loop stops at D because C is expanded. B above is collapsed, so the search
				// restarts from C, stops at B, and returns B, the outermost collapsed ancestor.
				// This step uses getStructureEntity, not getSuperEntity.
				return getVisibleEntity(toReturn.getStructureEntity());
			}	
		}
	}

	/**
	 * The entity's own expanded state is not checked. An entity with no parent gives true.
	 */
	public static boolean areAllSuperEntitiesExpanded(Entity entity) {
		StructureEntity superEntity = getSuperEntity(entity);

		while (superEntity != null) {
			if(!superEntity.isExpanded()) {
				return false;
			}
			superEntity = getSuperEntity(superEntity);
		}
		return true;
	}

	/**
	 * Get the direct father for the given entity
	 * 
	 * @param entity
	 *            - the entity whose super-structure entity you want to find
	 * @return the super-structure entity if exists for the given entity, null
	 *         otherwise
	 */
	public static StructureEntity getSuperEntity(Entity entity) {
		// Parent lookup order: the direct structure first. Arithmetic entities and function
		// symbols without one are found through the attribute holding them, using the reference
		// attribute or else a search of the groups. If that attribute's owner is not a structure,
		// the climb continues from the owner.
		StructureEntity structure = entity.getStructureEntity();
		if (structure != null) {
			return entity.getStructureEntity();
		}
		else {
			if (entity instanceof ArithmeticEntity) {
				ArithmeticEntity arith = (ArithmeticEntity) entity;
				if (arith.getReferenceAttribute() != null) {
					Entity parentEnt = arith.getReferenceAttribute().getEntity();
					
					if (parentEnt instanceof StructureEntity) {
						return (StructureEntity) parentEnt;
					}
					else {
						return getSuperEntity(parentEnt);
					}
				}
				else {
					// Search the attribute whose value is the ArithmeticEntity
					Attribute attr = arith.getLocalGroupsAttributes().getAttributeOfEntity(arith);
					if (attr != null) {
						Entity parentEnt = attr.getEntity();
						if (parentEnt instanceof StructureEntity) {
							return (StructureEntity) parentEnt;
						}
						else {
							return getSuperEntity(parentEnt);
						}
					}
				}
			}
			else if (entity instanceof FunctionSymbolEntity) {
				FunctionSymbolEntity function = (FunctionSymbolEntity) entity;
				if (function.getReferenceAttribute() != null) {
					Entity parentEnt = function.getReferenceAttribute().getEntity();
					if (parentEnt instanceof StructureEntity) {
						return (StructureEntity) parentEnt;
					}
					else {
						return getSuperEntity(parentEnt);
					}
				}
				else {
					// Search the attribute whose value is the function symbol
					Attribute attr = function.getLocalGroupsAttributes().getAttributeOfEntity(function);
					if (attr != null) {
						Entity parentEnt = attr.getEntity();
						if (parentEnt instanceof StructureEntity) {
							return (StructureEntity) parentEnt;
						}
						else {
							return getSuperEntity(parentEnt);
						}
					}
				}
			}
			else {
				// Any other entity without a structure has no parent. The same holds for
				// arithmetic or function entities whose holding attribute cannot be found.
				return null;
			}
		}
		return null;
	}

	/**
	 * Get the AggregateEntity if it is present iny any super-structure entity
	 * 
	 * @param attribute
	 *            - the attribute from which you want to go up in the structure
	 *            entity
	 * @return the AggregateEntity if it is present, null otherwise
	 */
	public static AggregateEntity getAggregateContainingAttribute(Attribute attribute) {
		return getAggregateContainingEntity(attribute.getEntity());
	}

	/**
	 * Get the AggregateEntity if it is present iny any super-structure entity
	 * 
	 * @param entity
	 *            - the entity from which you want to go up in the structure entity
	 * @return the AggregateEntity if it is present, null otherwise
	 */
	public static AggregateEntity getAggregateContainingEntity(Entity entity) {
		// The nearest enclosing aggregate is returned. The entity itself is never tested.
		StructureEntity superEnt = getSuperEntity(entity);
		while (superEnt != null) {
			if (superEnt instanceof AggregateEntity) {
				return (AggregateEntity) superEnt;
			}
			superEnt = getSuperEntity(superEnt);
		}
		return null;
	}

	public static SetEntity getSetEntityContainingEntity(Entity entity) {
		StructureEntity superEnt = getSuperEntity(entity);
		while (superEnt != null) {
			if (superEnt instanceof SetEntity) {
				return (SetEntity) superEnt;
			}
			superEnt = getSuperEntity(superEnt);
		}
		return null;
	}

	public static AggregateEntityElement getAggregateElementContainingEntity(Entity entity) {
		StructureEntity superEnt = getSuperEntity(entity);
		while (superEnt != null) {
			if (superEnt instanceof AggregateEntityElement) {
				return (AggregateEntityElement) superEnt;
			}
			superEnt = getSuperEntity(superEnt);
		}
		return null;
	}

	/**
	 * The function is used to check if an entity is inside the given structure
	 * entity, at any depth
	 * 
	 * @param entity
	 *            - entity you want to look for
	 * @param structureEntity
	 *            - entity structure (like an aggregate or an operation or the Rule
	 *            itself)
	 * @return true if the entity is present in the structure entity, false
	 *         otherwise
	 */
	public static boolean isInStructureEntity(Entity entity, StructureEntity structureEntity) {
		// Strict containment: the search starts from the entity's parent.
		StructureEntity superEnt = getSuperEntity(entity);
		if (superEnt != null) {
			if (superEnt == structureEntity) {
				return true;
			}
			else {
				return isInStructureEntity(superEnt, structureEntity);
			}
		}
		else {
			return false;
		}
	}

	// End - Entities Structure herarchy

	/********************************** GUI ELEMENTS ******************************************/
	public static void switchLabelColor(final JLabel label, final ImageIcon image) {
		label.setIcon(image);
	}

	public static JComboBox createPopup(String header, Object[] elements, int positionX, int positionY, Component compForShow, boolean isProjection, boolean isAggregation) {
		JComboBox combo = new JComboBox<>(elements);
		
		combo.setRenderer(new BasicComboBoxRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

				Object newValue = value;
				((GuiSetting) GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings().isIdentifyPredicates();
				if (value instanceof Entity) {
					newValue = ((Entity) value).getName();
				}
				else if (value instanceof Attribute) {
					Attribute attr = (Attribute) value;
					// Attributes are shown by name only for projections. Otherwise their default
					// text is used.
					if (isProjection) {
						newValue = attr.getName();
					}
				}
				
				return super.getListCellRendererComponent(list, newValue, index, isSelected, cellHasFocus);
			}
		});

		combo.setBackground(new Color(250, 240, 250));

		final BasicComboPopup comboPopup = new BasicComboPopup(combo);

		JLabel lblPopup = new JLabel("  " + header + "  ");
		lblPopup.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		lblPopup.setOpaque(true);
		lblPopup.setBackground(Color.BLUE);
		lblPopup.setForeground(Color.WHITE);
		lblPopup.setBorder(new LineBorder(Color.WHITE));
		// Index 0 places the header above the list in the popup.
		comboPopup.add(lblPopup, 0);

		// Any selection closes the popup.
		combo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				(comboPopup).hide();
			}
		});

		try {
			// A positionX of -1 selects a fixed offset of 100,50 and ignores positionY.
			if (positionX == -1) {
				comboPopup.show(compForShow, 100, 50);
			}
			else {
				comboPopup.show(compForShow, positionX, positionY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return combo;
	}

	/********************************** EDIT/ADD MODEL ELEMENTS ******************************************/
	/**
	 * Check if the entity name can be changed by the GUI
	 * 
	 * @param entity
	 *            - entity whose name you want to change
	 * @return true if the name of the given entity can be changed, false
	 *         otherwise
	 */
	public static boolean canEditEntityName(Entity entity) {
		if (entity instanceof DirectiveEntity) {
			return false;
		}
		else if (entity instanceof ChoiceEntity) {
			return false;
		}
		else if (entity instanceof LogicTopBottomEntity) {
			return false;
		}
		else if (entity instanceof QueryElementEntity) {
			return false;
		}
		else if (entity instanceof StructureEntity && !(entity instanceof AggregateEntity)) {
			// Collapsed structure entities cannot be renamed
			StructureEntity structureEntity = (StructureEntity) entity;
			if (!structureEntity.isExpanded()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Used as a simple filter to enable or disable the add/remove attribute
	 * button on the entity
	 * 
	 * @param entity
	 *            - the entity to check
	 * @return true if you can add/remove some attribute to/from the model
	 *         dynamically, false otherwise
	 */
	public static boolean canAddAttribute(Entity entity) {
		if (entity instanceof PredicateEntity || entity instanceof WeakConstraintEntity) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Starts from all local and regular attributes. With an enclosing aggregate, or the entity
	 * itself if it is one, local aggregate or group-by attributes are removed, along with regular
	 * attributes bound in a group with any of them. Without an aggregate, every attribute is
	 * returned.
	 */
	public static List<Attribute> getJoinableAttributes(GroupsListAttributes groups, Entity entity) {
		List<Attribute> joinableAttributes = new ArrayList<Attribute>();
		joinableAttributes.addAll(entity.getLocalAttributes());
		joinableAttributes.addAll(entity.getAttributes());
		AggregateEntity inAggrEntity = null;
		if (entity instanceof AggregateEntity) {
			inAggrEntity = (AggregateEntity) entity;
		}
		else {
			inAggrEntity = getAggregateContainingEntity(entity);
		}
		for (int i = 1; i <= 2; i++) {

			List<Attribute> useAttributes = new ArrayList<Attribute>();

			if (i == 1) {
				useAttributes.addAll(entity.getLocalAttributes());
			}
			else {
				useAttributes.addAll(entity.getAttributes());
			}

			for (Attribute attribute : useAttributes) {
				if (inAggrEntity != null) {

					if (i == 1) {
						if (inAggrEntity.isAggregateOrGroupByAttribute(attribute)) {
							// List.remove drops only the first occurrence, so an attribute present
							// in both lists keeps one copy.
							joinableAttributes.remove(attribute);
						}
						else {
							continue;
						}
					}
					else {
						if (groups.isAttributeInSomeGroup(attribute)) {
							List<Attribute> attrs = groups.getAttributesOfTheSameGroup(attribute);
							for (Attribute a : attrs) {
								if (inAggrEntity.isAggregateOrGroupByAttribute(a)) {
									joinableAttributes.remove(attribute);
								}
							}
						}
					}
				}
			}

		}
		return joinableAttributes;
	}

	/***
	 * It is used to build and return a Function Symbol Entity by a given ASP term atom (for example atom(X) OR atom(p(w1,..,Wn))
	 * 
	 * @param groups - list of binding groups that will be used from the output FunctionSymbolEntity
	 * @param expression - the expression from which you want to build a function symbol
	 */
	public static FunctionSymbolEntity buildFunctionSymbol(GroupsListAttributes groups, NormalAtom expression) {
		FunctionSymbolEntity entity = new FunctionSymbolEntity(groups);
		entity.setName(expression.getName());

		// Each argument becomes one attribute, in argument order. Nested atoms become nested
		// function symbols.
		for (Term t : expression.getAttributes()) {
			Attribute attribute = new Attribute(entity);
			attribute.setHasDefaultName(true);
			entity.addAttribute(attribute);
			if (t instanceof SimpleTerm) {
				if (t.isVariable()) {
					groups.setGroup(attribute, new BindingGroup(groups, t.toString()));
				}
				else if (t.toString().equals("_")) {
					String prefixVar = attribute.getName();
					// The group name is the attribute name with its first letter uppercased, so
					// each anonymous position gets a fresh group of its own. The name must not be
					// empty.
					prefixVar = prefixVar.substring(0, 1).toUpperCase() + prefixVar.substring(1);
					groups.addAttributeInNewGroup(attribute, prefixVar);
				}
				else if (t.isGround()) {
					groups.setConstantValue(attribute, t.toString());
				}
			}
			else if (t instanceof NormalAtom) {
				FunctionSymbolEntity function = buildFunctionSymbol(groups, (NormalAtom) t);

				groups.setEntityValue(attribute, function);
			}
			else if (t instanceof ExpressionTerm) {
				List<Entity> entities = buildArithmeticExpression(groups, (ExpressionTerm) t);
				if (!entities.isEmpty()) {
					ArithmeticEntity arith = null;
					// Several top-level entities are grouped into one ArithmeticEntity, and a
					// single one is used directly. The outermost level is marked as not
					// parenthesized.
					if (entities.size() > 1) {
						arith = new ArithmeticEntity(groups);
						arith.addEntities(entities);
					}
					else {
						arith = (ArithmeticEntity) entities.get(0);
					}
					arith.setInParenthesis(false);
					groups.setEntityValue(attribute, arith);
				}
			}
		}
		return entity;
	}

	/**
	 * Flattens an expression into a list where each element's right connective joins it to the
	 * next element. Operands of more than one element are wrapped in an ArithmeticEntity that is
	 * not parenthesized. So a+b*c, parsed as a plus (b*c), gives [a(+), Arith[b(*), c]].
	 */
	public static List<Entity> buildArithmeticExpression(GroupsListAttributes groups, ExpressionTerm expression) {

		if (expression instanceof UnaryExpression) {

			UnaryExpression expr = (UnaryExpression) expression;
			Attribute attribute = new Attribute("");
			attribute.setHasDefaultName(true);
			SimpleArithmeticElement simpleEntity = new SimpleArithmeticElement(groups, attribute);
			if (expr.getTerm() instanceof SimpleTerm) {
				if (expr.getTerm().isVariable()) {
					groups.setGroup(attribute, new BindingGroup(groups, expr.getTerm().toString()));
				}
				else if (!expr.getTerm().toString().equals("_") && expr.getTerm().isGround()) {
					groups.setConstantValue(attribute, expr.getTerm().toString());
				}
			}
			else if (expr.getTerm() instanceof NormalAtom) {
				FunctionSymbolEntity function = buildFunctionSymbol(groups, (NormalAtom) expr.getTerm());
				groups.setEntityValue(attribute, function);
			}
			return Arrays.asList(simpleEntity);

		}
		else if (expression instanceof BinaryExpression) {
			BinaryExpression expr = (BinaryExpression) expression;
			ExpressionTerm left = expr.getLeftExpression();
			ExpressionTerm right = expr.getRightExpression();

			// The result is copied into an ArrayList because lists from Arrays.asList have a fixed
			// size, and this list is cleared and appended to below.
			List<Entity> ents = new ArrayList<Entity>(buildArithmeticExpression(groups, left));
			// A multi-element left operand is wrapped first so that the operator below becomes the
			// connective of the wrapper, not of its last inner element.
			if (ents.size() > 1) {
				ArithmeticEntity leftArith = new ArithmeticEntity(groups);
				leftArith.setInParenthesis(false);
				leftArith.addEntities(ents);
				ents.clear();
				ents.add(leftArith);
			}

			switch (expr.getOperator()) {
				case PLUS:
					ents.get(ents.size() - 1).setRightConnective(BindAssociation.TypeConnective.PLUS);
					break;
				case MINUS:
					ents.get(ents.size() - 1).setRightConnective(BindAssociation.TypeConnective.MINUS);
					break;
				case MULTIPLY:
					ents.get(ents.size() - 1).setRightConnective(BindAssociation.TypeConnective.MULTIPLY);
					break;
				case DIVIDE:
					ents.get(ents.size() - 1).setRightConnective(BindAssociation.TypeConnective.DIVIDE);
					break;
				// Operators other than the four arithmetic ones leave the connective unset.
				default:
			}

			List<Entity> ents1 = new ArrayList<Entity>(buildArithmeticExpression(groups, right));
			if (ents1.size() > 1) {
				ArithmeticEntity rightArith = new ArithmeticEntity(groups);
				rightArith.setInParenthesis(false);
				rightArith.addEntities(ents1);
				ents.add(rightArith);
			}
			else {
				ents.addAll(ents1);
			}

			return ents;
		}
		else if (expression instanceof ParenthesisExpression) {
			ParenthesisExpression expr = (ParenthesisExpression) expression;
			ArithmeticEntity arithEntity = new ArithmeticEntity(groups);
			arithEntity.addEntities(buildArithmeticExpression(groups, expr.getExpression()));
			return Arrays.asList(arithEntity);
		}
		// Any other expression kind yields null, not an empty list.
		return null;
	}

	public static Entity buildTerm(GroupsListAttributes groups, String value) throws ParseException {
		// The value is parsed as the only argument of a one-argument fact, so "X+1" is sent as
		// "e(X+1)." plus a newline. The bytes use the platform default charset.
		Director d = new Director(new ByteArrayInputStream(("e(" + value + ").\n").getBytes()));
		d.setArithmeticExpression(true);
		SimpleProgramBuilder builder = new SimpleProgramBuilder();
		d.configureBuilder(builder);
		d.start();
		Rule rule = (Rule) ((Program) builder.getProductHandler()).get(0);

		// The term is the first argument of the head of the first rule, which is the wrapped
		// value.
		Term t = rule.getHead().get(0).getAttributes().get(0);
		Entity resultEntity = null;

		if (t instanceof ExpressionTerm) {
			List<Entity> entities = buildArithmeticExpression(groups, (ExpressionTerm) t);

			if (!entities.isEmpty()) {
				if (entities.size() > 1) {
					resultEntity = new ArithmeticEntity(groups);
					((ArithmeticEntity) resultEntity).addEntities(entities);
				}
				else {
					resultEntity = (ArithmeticEntity) entities.get(0);
				}
				((ArithmeticEntity) resultEntity).setInParenthesis(false);

			}

		}
		else if (t instanceof NormalAtom) {
			resultEntity = buildFunctionSymbol(groups, (NormalAtom) t);
		}
		else {
			// Only arithmetic expressions and function symbols are accepted. An expression that
			// produces no entities returns null instead.
			throw new ParseException("Neither an Expression Term nor a Function Symbol");
		}

		return resultEntity;
	}

	/**
	 * Search from the given attribute if one of its ancestor is, in its local
	 * attribute, inside the starting entity, in this way you find the starting
	 * entity's attribute for the most upper entity
	 * 
	 * @param groups
	 *            - list of bindings groups
	 * @param attribute
	 *            - attribute from which you want to start
	 * @param where
	 *            - entity in which you want to find the starting entity attribute
	 *            that contain the given attribute
	 * @return an attribute that belong to the starting entity
	 */
	public static Attribute getEntityAttributeContainingAttribute(GroupsListAttributes groups, Attribute attribute, Entity where) {

		Entity ent = attribute.getEntity();
		if (ent == null) {
			System.out.println("stop");
		}
		if (ent == where) {
			return attribute;
		}
		else {
			boolean repeat = true;
			
			while (repeat) {
				repeat = false;
				// Take the super attribute where the entity is in its hierarchy
				// (to find the highest father ancestor in the value for the attribute)
				Attribute attr = groups.getAttributeOfEntity(ent);
				if (attr != null) {
					if (attr.getEntity() == where) {
						// We are at top, then return the attribute
						return attr;
					}
					else if (attr.getEntity() instanceof ArithmeticOperationEntity) {
						ent = ent.getStructureEntity();
						repeat = true;
						continue;
					}
					else {
						return getEntityAttributeContainingAttribute(groups, attr, where);
					}
				}else if (ent.getStructureEntity() != null) {
					ent = ent.getStructureEntity();
					repeat = true;
				}
			}
			return null;
		}
	}

	/**
	 * Return the list of attributes from an arbitrary entity.
	 * Local attributes that belong to another entity are expanded recursively
	 * into all the attributes of that entity
	 * 
	 * @param entity
	 *            - entity from which you want to get all attributes, also those in
	 *            the all inside structure entities
	 * @return a list of all attributes contained in the given entity
	 */
	public static List<Attribute> getAllInternalAttributes(Entity entity) {
		List<Attribute> attrs = new ArrayList<Attribute>();
		attrs.addAll(entity.getAttributes());
		for (Attribute localAttr : entity.getLocalAttributes()) {
			// Local attributes owned by another entity are expanded through that entity. Only
			// attributes owned by this entity are de-duplicated, so gathered ones may repeat.
			if (localAttr.getEntity() != entity) {
				attrs.addAll(getAllInternalAttributes(localAttr.getEntity()));
			}
			else {
				if (!attrs.contains(localAttr)) {
					attrs.add(localAttr);
				}
			}
		}
		return attrs;
	}

	/**
	 * Each attribute whose value is an entity is replaced, recursively, by the leaf attributes of
	 * that entity, regular first and then local. Order of first appearance is kept with no
	 * duplicates. With null groups the input is only de-duplicated.
	 */
	public static List<Attribute> getLeafInternalAttributes(GroupsListAttributes groups, List<Attribute> attributes) {
		List<Attribute> attrs = new ArrayList<Attribute>();
		for (Attribute localAttr : attributes) {
			boolean addNormally = true;

			if (groups != null && groups.hasEntityValue(localAttr)) {
				addNormally = false;
				for (Attribute a : getLeafInternalAttributes(groups, groups.getEntityValue(localAttr).getAttributes())) {
					if (!attrs.contains(a)) {
						attrs.add(a);
					}

				}
				for (Attribute a : getLeafInternalAttributes(groups, groups.getEntityValue(localAttr).getLocalAttributes())) {
					if (!attrs.contains(a)) {
						attrs.add(a);
					}

				}
			}
			if (addNormally) {
				if (!attrs.contains(localAttr)) {
					attrs.add(localAttr);
				}
			}
		}

		return attrs;
	}

	/**
	 * Needs at least two entities, all in the same direct structure. A null structure on leading
	 * entities leaves the reference unset, so the comparison starts from the first non-null one.
	 */
	public static boolean canCollapseEntities(List<Entity> entities) {
		if (entities == null)
			return false;
		if (entities.size() <= 1) {
			return false;
		}
		else {
			StructureEntity curStructureEntity = null;
			for (Entity e : entities) {
				StructureEntity curStruct = e.getStructureEntity();
				if (curStructureEntity == null) {
					curStructureEntity = curStruct;
				}
				else {
					if (curStructureEntity != curStruct) {
						return false;
					}
				}
			}
			return true;
		}
	}

	public static boolean canTrueNegate(Entity entity) {
		if (entity instanceof SetEntity || entity instanceof SetEntityElement) {
			return false;
		}
		else if (entity instanceof OperationEntity) {
			return false;
		}
		else if (entity instanceof LogicTopBottomEntity || entity instanceof QueryElementEntity) {
			return false;
		}
		else if (entity instanceof SpecialEntity) {
			return false;
		}
		else {
			if (entity instanceof FactsEntity) {
				return true;
			}
			else if (entity instanceof PredicateEntity) {
				return true;
			}
		}
		// Every entity kind not refused above can be negated.
		return true;
	}

	public static boolean canNegateAsFailure(Entity entity) {
		// Within sets and set elements only choice entities are refused. The remaining checks,
		// including the head check, are skipped for them.
		if (entity instanceof SetEntity || entity instanceof SetEntityElement) {
			if (entity instanceof ChoiceEntity) {
				return false;
			}
		}
		else if (entity instanceof OperationEntity) {
			return false;
		}
		else if (entity instanceof LogicTopBottomEntity || entity instanceof QueryElementEntity) {
			return false;
		}
		else if (entity instanceof FactsEntity) {
			return false;
		}
		else if (entity instanceof SpecialEntity) {
			return false;
		}
		else {
			RuleEntity ruleEntity = getRuleEntity(entity);
			if (ruleEntity != null) {
				// The visible entity is compared because a collapsed entity appears in the head as
				// its collapsed ancestor. Entities outside any rule may be negated.
				Entity visibleEntity = getVisibleEntity(entity);
				if (ruleEntity.getHead().containsEntity(visibleEntity)) {
					return false;
				}
			}
		}
		return true;
	}

	public static boolean canAggregateEntities(List<Entity> entities) {

		if (entities == null) {
			return false;
		}
		else {
			RuleEntity ruleEntity = null;
			List<Attribute> allAttributes = new ArrayList<Attribute>();
			for (Entity e : entities) {
				if (e instanceof SpecialEntity) {
					return false;
				}
				else if (e instanceof ChoiceEntity) {
					return false;
				}
				allAttributes.addAll(e.getAttributes());
			}

			for (Entity e : entities) {
				// Every entity must be inside a rule, because the rule's head is read without a
				// null check. All entities must share that one rule.
				RuleEntity curRule = getRuleEntity(e);
				if (ruleEntity == null) {
					ruleEntity = curRule;
				}
				else {
					if (curRule != ruleEntity) {
						return false;
					}
				}
				// Head membership is tested on the entity itself, not on its visible entity.
				if (ruleEntity.getHead().containsEntity(e)) {
					return false;
				}

				// Check if all of the attributes are isolated
				GroupsListAttributes groups = ruleEntity.getGroupsAttributes();
				// Any attribute whose group reaches an attribute outside the selection causes that
				// whole group to be dropped from allAttributes. Aggregation is allowed only when
				// at least one group stays wholly inside the selection.
				for (Attribute a : e.getAttributes()) {
					List<Attribute> attrs = groups.getAttributesOfTheSameGroup(a);
					boolean foundConnected = false;
					for (Iterator<Attribute> iterator = attrs.iterator(); iterator.hasNext() && !foundConnected;) {
						Attribute attr = iterator.next();
						if (!allAttributes.contains(attr)) {
							allAttributes.removeAll(attrs);
							foundConnected = true;
						}
					}
				}
			}

			// An empty list of entities leaves no attributes, so it returns false.
			return !allAttributes.isEmpty();
		}
	}

	/**
	 * Replaces the given entities inside the parent entity with a single collapsed
	 * entity (aggregateType 0) or an aggregate of the given type
	 * 
	 * @param parentEntity - the entity containing the given entities
	 * @param entities - the entities to collapse or aggregate
	 * @param groups - list of binding groups
	 * @param aggregateType - AggregateEntity.NOTHING for a collapsed entity, the aggregate type otherwise
	 * @return the new collapsed or aggregate entity, null if none was built
	 */
	public static StructureEntity buildAndAddCollapsedOrAggregateEntity(StructureEntity parentEntity, List<Entity> entities, GroupsListAttributes groups, int aggregateType) {
		// Search for the first entity present in the given entity
		StructureEntity collapsedEntity = null;
		Entity firstEntity = null;
		boolean found = false;
		// The search follows the parent's order, so the new entity takes the place of the earliest
		// selected entity.
		for (Iterator<Entity> iterator = parentEntity.getEntities().iterator(); iterator.hasNext() && !found;) {
			firstEntity = iterator.next();
			if (entities.contains(firstEntity)) {
				found = true;
			}
		}

		if (firstEntity != null) {	
			// Get the index of the first founded entty in the ArrayList of the current
			// entity
			int firstIndex = parentEntity.getEntities().indexOf(firstEntity);
			// Remove the collapsed/aggregated entities from the current entity
			parentEntity.removeEntities(entities);

			// NOTHING builds a plain collapsed structure. Any other value is passed on as the
			// aggregate type.
			if (aggregateType == AggregateEntity.NOTHING) {
				collapsedEntity = new StructureEntity();
				collapsedEntity.setGroupsAttributes(groups);
				collapsedEntity.addEntities(entities);

			}
			else {
				AggregateEntityElement aggrContent = new AggregateEntityElement();
				aggrContent.addEntities(entities);
				collapsedEntity = new AggregateEntity(aggregateType, groups, aggrContent);
			}
			collapsedEntity.setExpanded(false);
			// Copy the right connective of the last element
			collapsedEntity.setRightConnective(entities.get(entities.size() - 1).getRightConnective());

			// Put the collapsed entity to the index of the founded element
			parentEntity.addEntity(firstIndex, collapsedEntity);

			// In case of an aggregate, give fresh bindings to its result and guard
			// attributes and bind the first attribute usable in the aggregation
			if (aggregateType != AggregateEntity.NOTHING) {
				AggregateEntity aggrE = ((AggregateEntity) collapsedEntity);
				List<Attribute> aggrAttrs = new ArrayList<Attribute>();
				aggrAttrs.add(aggrE.getResultAttribute());
				aggrAttrs.add(aggrE.getLowerGuard());
				aggrAttrs.add(aggrE.getUpperGuard());
				generateFreshBindings(groups, aggrAttrs);
				// Precondition: the aggregate must offer at least one attribute usable in
				// aggregation, since the first one is taken without a check.
				aggrE.bindAggregateAttribute(aggrE.getAttributesCanUseOnAggregation().get(0));
			}
		}
		
		return collapsedEntity;
	}

	public static boolean canBindAggregetesAttributesInGroup(GroupsListAttributes groups, AggregateEntity aggrEntity, BindingGroup group) {

		// True only if every attribute of the group lies inside this very aggregate. An empty
		// group gives true.
		List<Attribute> attrs = groups.getAttributesOfGroup(group);
		for (Attribute attribute : attrs) {
			AggregateEntity anAggr = getAggregateContainingAttribute(attribute);
			if (anAggr != null) {
				if (aggrEntity != anAggr) {
					return false;
				}
				else {
					continue;
				}
			}
			else {
				return false;
			}
		}
		return true;
	}

	public static boolean isWeakConstraint(Entity entity) {
		if (entity instanceof WeakConstraintEntity) {
			return true;
		}
		else {
			return false;
		}
	}

	public static void buildWeakConstraint(RuleEntity ruleEntity) {
		// Build the entity for the weak constraint
		WeakConstraintEntity entity = new WeakConstraintEntity();
		// Remove all elements from the head (a weak constraint doesn't have a head)
		ruleEntity.getHead().clearEntities();
		// Add the weak coinstraint in the head
		ruleEntity.addInHead(entity);
		// Add in the head of the rule the weak constraint connective
		ruleEntity.getHead().setRightConnective(BindAssociation.TypeConnective.WEAK_IF);
		// Now add fresh binding groups for all the local attributes of the weak constraint
		generateFreshBindings(ruleEntity.getGroupsAttributes(), ruleEntity.getHead().getEntities().get(0).getLocalAttributes());
	}

	public static void generateFreshBindings(GroupsListAttributes groups, List<Attribute> attributes) {
		for (Attribute attr : attributes) {
			generateFreshBinding(groups, attr);
		}
	}

	/**
	 * The binding name is the attribute name with its first character uppercased, then trimmed,
	 * with spaces turned into underscores: "my attr" becomes "My_attr". A leading space is
	 * uppercased in place of the first letter, so " ab" becomes "ab". The name must not be empty.
	 */
	public static void generateFreshBinding(GroupsListAttributes groups, Attribute attribute) {
		String prefixVar = attribute.getName();
		prefixVar = prefixVar.substring(0, 1).toUpperCase() + prefixVar.substring(1);
		prefixVar = prefixVar.trim().replaceAll(" ", "_");
		groups.addAttributeInNewGroup(attribute, prefixVar);
	}

	/********************************** MISC ******************************************/
	public static String removeExternalBrackets(String value) {
		// Strips one outer pair of brackets only if they enclose the whole value. "((a))" gives
		// "(a)", while "(a)+(b)" is returned unchanged because the inner text closes a bracket it
		// never opened.
		if (value.startsWith("(") && value.endsWith(")")) {
			String newValue = value.substring(1, value.length() - 1);
			List bracketStack = new ArrayList<>();
			// Only ASCII brackets are matched. Non-ASCII bytes never cast to '(' or ')'.
			for (byte b : newValue.getBytes()) {
				char c = (char) b;
				if (c == '(') {
					bracketStack.add(c);
				}
				else if (c == ')') {
					if (bracketStack.isEmpty()) {
						return value;
					}
					bracketStack.remove(bracketStack.size() - 1);

				}
			}
			if (bracketStack.isEmpty()) {
				return newValue;
			}
		}
		return value;
	}

	public static List<ErrorManager> extractEntityErrors(VisualProgramModel veModel, Entity entity) {
		List<ErrorManager> errors = new ArrayList<ErrorManager>();
		List<ArityError> arityErrorsFound = new LinkedList<ArityError>();
		boolean arityCheckedInRule = false;
		List<Term> unsafeTerms = new ArrayList();

		// Only rule entities produce errors. Every other entity gets an empty list.
		if (entity instanceof RuleEntity) {
			ProgramExpression rule = null;
			rule = buildRule(veModel, (RuleEntity) entity);

			if (rule != null) {
				// The rule builds a new error list on each call, so it is read once.
				List<SafetyError> safetyErrors = rule.getSafetyErrors();
				for (SafetyError error : safetyErrors) {
					Entity badEntity = entity;
					List<Attribute> unsafeAttributes = new ArrayList<Attribute>();

					Term unsafeTerm = error.getUnsafeTerm();

					// A head error picks the rule entity's (head) attribute whose variable is the
					// unsafe term; an error in the body, such as the body's in a(X) :- not c(X),
					// marks the rule alone.
					GroupsListAttributes groups = ((RuleEntity) entity).getGroupsAttributes();
					Attribute unsafeAttr = null;
					if (error.isInHead() && unsafeTerm != null) {
						for (Attribute attr : entity.getAttributes()) {
							if (groups.isAttributeInSomeGroup(attr) && groups.getGroup(attr).getGroup().equals(unsafeTerm.toString())) {
								unsafeAttr = attr;
								break;
							}
						}
					}
					if (unsafeAttr != null) {
						unsafeAttributes.add(unsafeAttr);
						badEntity = unsafeAttr.getEntity();
					}
					if(unsafeTerm !=null) {
						unsafeTerms.add(unsafeTerm);
					}

					SafetyEntityError safetyEntityError = new SafetyEntityError(badEntity, error, rule, entity);

					if (unsafeAttributes != null) {
						safetyEntityError.addNotSafeAttributes(unsafeAttributes);
					}
					
					ErrorManager<SafetyError> errorToAdd = safetyEntityError;

					// The error is wrapped once for each entity of the bad entity's parent, in
					// list order, so the last one ends up outermost. The bad entity must have a
					// parent.
					List<Entity> ancestorEntities = VisualUtils.getSuperEntity(badEntity).getEntities();
					for (Entity ancEntity : ancestorEntities) {
						errorToAdd = new ErrorManagerHierarchy<>(ancEntity, errorToAdd);

					}

					errors.add(errorToAdd);

				}

				// Explicit arity errors built by the Parser (in the method rule)
				if (rule.getArityErrors().size() > 0) {
					arityCheckedInRule = true;
					arityErrorsFound.addAll(rule.getArityErrors());
				}
			}

			// Implicit check, used only when the parser reported no arity errors. For example, a
			// program predicate p with 2 attributes and an atom p(a) in the rule give an error
			// with expected arity 2.
			if (!arityCheckedInRule) {
				// Implicit arity errors (compare each atom with the predicate of the
				// same name in the program)
				List<PredicateEntity> predicates = veModel.getProgram().getPredicates();
				if (predicates.size() == 0) {
					predicates = null;
				}

				HashMap<String, List<Atom>> atoms = rule.getClassifiedAtoms();

				for (String key : atoms.keySet()) {
					for (int i = 0; i < atoms.get(key).size(); i++) {
						Atom a1 = atoms.get(key).get(i);

						if (a1 instanceof NormalAtom) {
							for (int j = 0; j < veModel.getProgram().getPredicates().size(); j++) {
								if (veModel.getProgram().getPredicates().get(j).toString().equals(key)) {
									if (veModel.getProgram().getPredicates().get(j).getAttributes().size() != ((NormalAtom) a1).arity()) {

										Entity badEntity = veModel.getProgram().getPredicates().get(j);
										String errorText = "The atom '" + a1.toString() + "' " + "in the rule "  + rule.toString() + "' expected arity "
												+ veModel.getProgram().getPredicates().get(j).getAttributes().size();

										arityErrorsFound.add(new ArityError(errorText, rule, a1, veModel.getProgram().getPredicates().get(j).getAttributes().size()));
										arityCheckedInRule = true;
									}
								}
							}
						}
					}
				}
			}
			for (ArityError arityError : arityErrorsFound) {
				Entity badEntity = null;

				// The first body entity is the one reported, or the first head entity when the body
				// has none.
				if (((RuleEntity) entity).getBody().getEntities() != null && !((RuleEntity) entity).getBody().getEntities().isEmpty()) {

					badEntity = ((RuleEntity) entity).getBody().getEntities().iterator().next();
					Iterator iter = ((RuleEntity) entity).getBody().getEntities().iterator();
					if (badEntity == null) {
						while (iter.hasNext() && badEntity == null) {
							badEntity = ((Entity) iter.next());
						}
					}

				}
				else {
					badEntity = ((RuleEntity) entity).getHead().getEntities().iterator().next();
					Iterator iter = ((RuleEntity) entity).getHead().getEntities().iterator();
					if (badEntity == null) {
						while (iter.hasNext() && badEntity == null) {
							badEntity = ((Entity) iter.next());
						}
					}
				}

				ArityEntityError arityEntityError = new ArityEntityError(badEntity, arityError.getExpectedArity(), arityError, rule, entity);

				ErrorManager<ArityError> errorToAdd = arityEntityError;
				List<Entity> ancestorEntities = VisualUtils.getSuperEntity(badEntity).getEntities();
				for (Entity ancEntity : ancestorEntities) {
					errorToAdd = new ErrorManagerHierarchy<>(ancEntity, errorToAdd);
				}
				errors.add(errorToAdd);
			}
		}
		return errors;
	}

	public static ProgramExpression buildRule(VisualProgramModel vModel, RuleEntity ruleEntity) {

		// The rule is built with the non-ASP-Core-2 builder. Only the first expression of the
		// built program is returned.
		boolean isAspCore2 = false;
		AspProgramBuilder2 visualBuilder = new AspProgramBuilder2(isAspCore2);
		visualBuilder.buildRule(ruleEntity);
		Program builtProgram = visualBuilder.getResult();

		return (ProgramExpression) builtProgram.get(0);

	}

	public static String getCleanedName(String name){
		String newName = name;
		// A quote is dropped from each end that has one, so "\"ab" gives "ab".
		if(newName.startsWith("\""))
			newName = newName.substring(1);
		if(newName.endsWith("\""))
			newName = newName.substring(0, newName.length()-1);
		return newName;
	}
}
