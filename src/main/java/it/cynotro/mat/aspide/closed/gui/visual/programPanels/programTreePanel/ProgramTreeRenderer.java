/*
 * Draws each node of the program tree: the node's runtime type decides the text, font, icon and
 * colour, which are set on this renderer (a DefaultTreeCellRenderer, so a JLabel). The choice also
 * uses the error list, queries, sources and schemas found through the shared VisualModel field,
 * plus each entity's enabled flag. getComponentToReturn then wraps the renderer in a new panel,
 * which may carry an extra label on the right. The superclass rendering method is never called, so
 * the selection look comes only from that panel's background. One renderer instance serves every
 * row, so any property a branch leaves unset keeps the value from the row painted before it.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel;

import it.cynotro.mat.aspcore2.program.ChoiceRule;
import it.cynotro.mat.aspide.closed.errorManager.ErrorManager;
import it.cynotro.mat.aspide.closed.external.visual.loading.dlv.VisualProgramDlv;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.AggregateEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.CompareEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Constraint;
import it.cynotro.mat.aspide.closed.visual.model.program.DisjunctiveEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.program.NormalEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.closed.visual.model.program.QueryEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.SchemaEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.SetEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.VisualExpressionImpl;
import it.cynotro.mat.aspide.closed.visual.model.program.WeakConstraint;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.VisualProgramEditorComponent;
import it.cynotro.mat.dlv.program.Directive;
import it.cynotro.mat.dlv.program.ExportDirective;
import it.cynotro.mat.dlv.program.ImportDirective;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/** La classe Rappresenta il renderer che viene utilizzato 
 *  per disegnare ogni nodo dell'albero del programma  
 * 
 */
public class ProgramTreeRenderer extends DefaultTreeCellRenderer {
	/* Modello grafico del Programma */
	private VisualModel veModel;
	
	/**
	 * Keeps the model that later paint calls query for errors, queries, source and schema links,
	 * and predicates by name.
	 */
	public ProgramTreeRenderer(VisualModel veModel) {
		super();
		this.veModel = veModel;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
	        boolean selected, boolean expanded, boolean leaf, int row,
	        boolean hasFocus) {
		
		// The root node is blanked. The cast means the tree must use a ProgramTreeModel, or a
		// ClassCastException is thrown here.
		if (((ProgramTreeModel)tree.getModel()).isRoot(value)){
			setText("");
			setIcon(null);
		} else{
			setDoubleBuffered(false);
			/* I nodi possono essere istanze di Entity, oppure di Label con informazioni particolari */
			if(value instanceof Entity) {
				Entity entity = (Entity) value;
				
				// The text starts as the entity's negated name and gets a "not " prefix when the
				// entity is negated in a body. The source, facts and schema branches below then
				// replace it.
				String nameToView = entity.getTrueNegatedName();
				boolean someErrorInEntity = false;
				// The entity counts as erroneous when its error list has at least one entry. In
				// each branch below this flag picks the *_ERROR_* variant of the icon.
				List<ErrorManager> errs = veModel.getProgram().getErrorManagement().getElementErrors(entity);
				if(!errs.isEmpty())
					someErrorInEntity = true;
				
				if(entity.isNotForBody())
					setText("not " + nameToView);
				else
					setText(nameToView);
				/* Elemento associato ad una Sorgente */ 
				if(ProgramUtilities.isASourceEntity(entity)) {
					// A source entity loses its name: it is always shown as bold "source" with the
					// table icon, and the type branches below are skipped.
					setFont( new Font( "", Font.BOLD, 12 ) );
					setIcon( GuiAbstractManager.getIcon("TABLE_SOURCE") );
					setText("source");
				}
				/* Elemento di base: Predicato */
				else if(entity instanceof Predicate) {
					// A predicate with no parent is the facts node. For example, a predicate named
					// edge reads "Facts of 'edge'". Its error state is not checked.
					if(entity.getParentEntity() == null) {
						setText("Facts of '" + entity.getName() + "'");
						setFont( new Font( "", Font.BOLD, 12 ) );
						setIcon( GuiAbstractManager.getIcon("FACTS_TREE_ICON") );
					} else {
						// The error icon outranks the source-associated icon, so an erroneous
						// source predicate still shows as an error.
						if(someErrorInEntity) {
							setIcon( GuiAbstractManager.getIcon("PREDICATE_ERROR_TREE_ICON") );
						} else if(veModel.isSourceAssociatedPredicate((Predicate)entity)) { // Predicato associato ad una sorgente esterna
							setFont( new Font( "", Font.PLAIN, 12 ) );
							setIcon( GuiAbstractManager.getIcon("TABLE_SOURCE") );
						} else
							setIcon( GuiAbstractManager.getIcon("PREDICATE_TREE_ICON") );
					}
				}
				/* Altri tipi di elemento */
				else {
					// Only the font is set here, and the icon comes from the type checks below.
					// With no sub-entities the font is italic, otherwise plain.
					if(entity instanceof ComposedEntity) {
						if(((ComposedEntity)entity).getSubEntities(false).size() > 0)
							setFont( new Font( "", Font.PLAIN, 12 ) );
						else
							setFont( new Font( "", Font.ITALIC, 12 ) );
					}
					// Weak constraints get their own icon pair. Every other Constraint uses the
					// strong-constraint icons.
					if(entity instanceof Constraint)  { /* VINCOLO */
						if(entity instanceof WeakConstraint) {
							if(someErrorInEntity) {
								setIcon( GuiAbstractManager.getIcon("WEAK_ERROR_TREE_ICON") );
							} else
								setIcon( GuiAbstractManager.getIcon("WEAK_TREE_ICON") );
						} 
						else {
							if(someErrorInEntity) {
								setIcon( GuiAbstractManager.getIcon("CONSTRAINT_ERROR_TREE_ICON") );
							} else
								setIcon( GuiAbstractManager.getIcon("CONSTRAINT_TREE_ICON") );
						}
					} else if(entity instanceof AggregateEntity) { /* ENTITY AGGREGATA */
						if(someErrorInEntity) {
							setIcon( GuiAbstractManager.getIcon("AGGREGATED_ENTITY_ERROR_TREE_ICON") );
						} else
							setIcon( GuiAbstractManager.getIcon("AGGREGATED_ENTITY_TREE_ICON") );
					} else if(entity instanceof DisjunctiveEntity) { /* ENTITY DISGIUNTIVA */
						if(someErrorInEntity) {
							setIcon( GuiAbstractManager.getIcon("DISJUNTIVE_ENTITY_ERROR_TREE_ICON") );
						} else
							setIcon( GuiAbstractManager.getIcon("DISJUNTIVE_ENTITY_TREE_ICON") );
					} else if(entity instanceof NormalEntity) { /*ENTITY NORMALE */
						// SetEntity is tested before the query check, so a set entity that is also
						// a query gets the set icon while enabled.
						if(entity instanceof SetEntity) { // == INSIEME DI SOLI FATTI
							if(someErrorInEntity) {
								setIcon( GuiAbstractManager.getIcon("ENTITY_SET_ERROR_TREE_ICON") );
							} else
								setIcon( GuiAbstractManager.getIcon("ENTITY_SET_TREE_ICON") );
						}
						else if(veModel.getProgram().isQuery(entity)) { // E' una QUERY
							if(someErrorInEntity) {
								setIcon( GuiAbstractManager.getIcon("QUERY_ERROR_TREE_ICON") );
							} else
								setIcon( GuiAbstractManager.getIcon("QUERY_TREE_ICON") );
						} else { // = REGOLA NORMALE
							if(someErrorInEntity) {
								setIcon( GuiAbstractManager.getIcon("RULE_ERROR_TREE_ICON") );
							} else
								setIcon( GuiAbstractManager.getIcon("RULE_TREE_ICON") );
						}
					} else if(entity instanceof CompareEntity) { /* HA ALLA TESTA UNA COMPARAZIONE ARITMETICA */
						if(someErrorInEntity) {
							setIcon( GuiAbstractManager.getIcon("ARITHMETIC_ERROR_TREE_ICON") );
						} else
							setIcon( GuiAbstractManager.getIcon("ARITHMETIC_TREE_ICON") );
					} else if(entity instanceof SchemaEntity) { /* DICHIARAZIONE DI SCHEMA */
						// Schema entities ignore errors. The text becomes "table" when the schema
						// has a use definition and "schema" otherwise, replacing the name.
						SchemaEntity ent = (SchemaEntity) entity;
						setIcon( GuiAbstractManager.getIcon("PREDICATE_ANNOTATION_TREE_ICON") );
						setFont( new Font( "", Font.BOLD, 12 ) );
						if(ent.getSchema().getUseDefinition() != null)
							setText("table");
						else
							setText("schema");
					}
				}
			
				/*
				 * Se l'Elemento e' Disabilitato (quindi non presente nel
				 * programma... ma presente nella 
				 * gerarchia degli elementi del VisualModel), 
				 * cambio il colore del nome
				 */
				if(!entity.isEnabled()) {
					// A disabled entity turns grey, and its icon is replaced by a disabled
					// variant, hiding any error icon chosen above. Schema and source entities keep
					// their icon. Here the query test comes before SetEntity, the reverse of the
					// enabled branch.
					setForeground(Color.GRAY);
					if(entity instanceof NormalEntity) {
						if(veModel.getProgram().isQuery(entity))
							setIcon( GuiAbstractManager.getIcon("DISABLED_QUERY_TREE_ICON") );
						else if(entity instanceof SetEntity)
							setIcon( GuiAbstractManager.getIcon("DISABLED_ENTITY_SET_TREE_ICON") );
						else 
							setIcon( GuiAbstractManager.getIcon("DISABLED_RULE_TREE_ICON") );
					} else if(entity instanceof Constraint) {
						if(entity instanceof WeakConstraint)
							setIcon( GuiAbstractManager.getIcon("DISABLED_WEAK_TREE_ICON") );
						else
							setIcon( GuiAbstractManager.getIcon("DISABLED_CONSTRAINT_TREE_ICON") );
					} else if(entity instanceof Predicate) {
						// A disabled predicate found in the program gets the disabled facts icon;
						// otherwise it gets the disabled predicate icon.
						if(veModel.getProgram().isEntityInProgram(entity))
							setIcon( GuiAbstractManager.getIcon("DISABLED_FACTS_TREE_ICON") );
						else
							setIcon( GuiAbstractManager.getIcon("DISABLED_PREDICATE_TREE_ICON") );
					}else if(entity instanceof AggregateEntity)
						setIcon( GuiAbstractManager.getIcon("DISABLED_AGGREGATED_ENTITY_TREE_ICON") );
					else if(entity instanceof CompareEntity)
						setIcon( GuiAbstractManager.getIcon("DISABLED_ARITHMETIC_TREE_ICON") );
					else if(entity instanceof DisjunctiveEntity)
						setIcon( GuiAbstractManager.getIcon("DISABLED_DISJUNTIVE_ENTITY_TREE_ICON") );
				} else { // Non disabilitato :
					// Black must be set again because the renderer is reused; otherwise grey or
					// red from an earlier row would stay. The parse-error check that follows can
					// still turn either colour red, but only for a VisualProgramDlv program shown
					// in the visual program editor.
					setForeground(Color.BLACK);
				}
				
				/* Errore di parsing dell'Entità */
				if((veModel.getProgram() instanceof VisualProgramDlv) &&
						((VisualProgramDlv)veModel.getProgram()).getNotOpenableEntities().contains(entity) && 
						(GuiAbstractManager.getInstance().getCurrentGuiComponent() instanceof VisualProgramEditorComponent))
					setForeground(Color.RED);
			} else if(value instanceof VisualExpressionImpl) { /* DIRETTIVA o REGOLA DI SCELTA */
				VisualExpressionImpl vExpr = (VisualExpressionImpl)value;
				// A directive shows only its name here. getComponentToReturn adds its value as a
				// separate label.
				if(vExpr.getContent() instanceof Directive) {
					Directive dir = (Directive)vExpr.getContent();
					setText(dir.getName());
					setIcon( GuiAbstractManager.getIcon("DIRECTIVE_TREE_ICON") );
					setFont( new Font( "", Font.BOLD, 12 ) );
				}
				if(vExpr.getContent() instanceof ChoiceRule) {
					ChoiceRule choiceRule = (ChoiceRule)vExpr.getContent();
					// A choice rule is labelled with its choice part's string form and uses the
					// normal rule icon.
					setText(choiceRule.getChoice().toString());
					setIcon( GuiAbstractManager.getIcon("RULE_TREE_ICON") );
				}
			} else if(value instanceof DatabaseLabel) { /* DATABASE */
				// The database name is read straight from the label's field.
				DatabaseLabel d = (DatabaseLabel)value;
				setText(d.databaseName);
				setFont( new Font( "", Font.PLAIN, 12 ) );
				setIcon( GuiAbstractManager.getIcon("DB_SOURCE") );
			} else if(value instanceof PredicateTableLabel) { /* PREDICATO DERIVANTE DA TABELLA */
				PredicateTableLabel pt = (PredicateTableLabel)value;	
				setText(pt.predicateName);
				setFont( new Font( "", Font.PLAIN, 12 ) );
				setIcon( GuiAbstractManager.getIcon("TABLE_SOURCE") );
			} else if (value instanceof String) { /* STRINGA */
				setText((String) value);
				setFont( new Font( "", Font.PLAIN, 12 ) );
				// Plain strings get an empty ImageIcon instead of a type icon.
				setIcon( new ImageIcon() );
			} else {
				// This identity test against the model root sits beside the isRoot check at the
				// top; a value equal to getRoot() gets only an empty icon.
				if(tree.getModel().getRoot() != value) {
					if (value instanceof PredicatesSetLabel) { // NODO DEI <Predicates>
						String predsName = ((PredicatesSetLabel)value).getPredicatesName();
						setText(predsName);
						// The folder is greyed only if every predicate is disabled. The loop stops
						// at the first enabled one. An empty list leaves the flag true, so a
						// program with no predicates shows a disabled folder.
						boolean areAllPredicatesDisabled = true;
						List<Predicate> preds = veModel.getProgram().getPredicates(true);
						Iterator<Predicate> itPreds = preds.listIterator();
						while(itPreds.hasNext() && areAllPredicatesDisabled)
							if(!ProgramUtilities.isDisabledPredicate(veModel, itPreds.next()))
								areAllPredicatesDisabled = false;
						
						if(areAllPredicatesDisabled) {
							setForeground(Color.GRAY);
							setFont( new Font( "", Font.ITALIC, 12 ) );
							setIcon( GuiAbstractManager.getIcon("DISABLED_PREDICATES_TREE_ICON") );
						} else {
							setForeground(Color.BLACK);
							setFont( new Font( "", Font.BOLD, 12 ) );
							setIcon( GuiAbstractManager.getIcon("PREDICATES_TREE_ICON") );
						}
					} else if (value instanceof PredicateLabel) { // PREDICATO ESTRATTO DA <Predicates>
						String predName = ((PredicateLabel)value).getPredicateName();
						// The predicate is looked up by name, and the same object is passed to the
						// disabled, source and schema checks below.
						Predicate pred = veModel.getProgram().getPredicate(predName);
						setText(predName);
						boolean isDisabled = ProgramUtilities.isDisabledPredicate(veModel, pred);
						if(!isDisabled) {
							setForeground(Color.BLACK);
							setFont( new Font( "", Font.BOLD, 12 ) );
							if(veModel.isSourceAssociatedPredicate(pred)) {
								setIcon( GuiAbstractManager.getIcon("TABLE_SOURCE") );
							} else if(veModel.isSchemaAssociatedPredicate(pred)) {
								// This cast assumes the schema linked to a predicate is a
								// SchemaEntity. A schema with an import directive gets the
								// directive icon; otherwise it gets the annotation icon.
								SchemaEntity schemaEnt = (SchemaEntity)veModel.getAssociatedSchema(pred);
								if(schemaEnt.getSchema().getImportDirective() != null)
									setIcon( GuiAbstractManager.getIcon("PREDICATE_DIRECTIVE_TREE_ICON") );
								else
									setIcon( GuiAbstractManager.getIcon("PREDICATE_ANNOTATION_TREE_ICON") );
							} else
								setIcon( GuiAbstractManager.getIcon("PREDICATE_TREE_ICON") );
						} else {
							setForeground(Color.GRAY);
							setFont( new Font( "", Font.ITALIC, 12 ) );
							setIcon( GuiAbstractManager.getIcon("DISABLED_PREDICATE_TREE_ICON") );
						}
					} else if (value instanceof ConstraintsLabel) { // NODO DEI <Constraints>
						ConstraintsLabel constrLabel = (ConstraintsLabel)value;
						setText(constrLabel.getConstraintsName());
						boolean areAllConstraintsDisabled = true;
						// The weak flag selects the list. Each element is then read through an
						// Iterator<Constraint>, so the list must hold Constraint objects.
						List constrs;
						if(constrLabel.isWeak())
							constrs = veModel.getProgram().getWeakConstraints();
						else
							constrs = veModel.getProgram().getStrongConstraints();
						
						// The folder is greyed only when no constraint in the list is enabled; an
						// empty list counts as all disabled.
						Iterator<Constraint> itConstr = constrs.listIterator();
						while(itConstr.hasNext() && areAllConstraintsDisabled)
							if(itConstr.next().isEnabled())
								areAllConstraintsDisabled = false;
						
						if(areAllConstraintsDisabled) {
							setForeground(Color.GRAY);
							if(constrLabel.isWeak())
								setIcon( GuiAbstractManager.getIcon("DISABLED_WEAK_FOLDER_TREE_ICON") );
							else
								setIcon( GuiAbstractManager.getIcon("DISABLED_CONSTRAINT_FOLDER_TREE_ICON") );
							setFont( new Font( "", Font.ITALIC, 12 ) );
						} else {
							setForeground(Color.BLACK);
							setFont( new Font( "", Font.BOLD, 12 ) );
							if(constrLabel.isWeak())
								setIcon( GuiAbstractManager.getIcon("WEAK_FOLDER_TREE_ICON") );
							else
								setIcon( GuiAbstractManager.getIcon("CONSTRAINT_FOLDER_TREE_ICON") );
						}
					} else if (value instanceof QueriesLabel) { // NODO DELLE <Queries>
						QueriesLabel queriesLabel = (QueriesLabel)value;
						setText(queriesLabel.getQueriesName());
						boolean areAllQueriesDisabled = true;
						List queries = veModel.getProgram().getQueries();
						// Queries follow the same rule: the folder is grey unless at least one
						// query is enabled, and an empty list is grey.
						Iterator<NormalEntity> itQuery = queries.listIterator();
						while(itQuery.hasNext() && areAllQueriesDisabled)
							if(itQuery.next().isEnabled())
								areAllQueriesDisabled = false;
						
						if(areAllQueriesDisabled) {
							setForeground(Color.GRAY);
							setIcon( GuiAbstractManager.getIcon("DISABLED_QUERY_FOLDER_TREE_ICON") );
							setFont( new Font( "", Font.ITALIC, 12 ) );
						} else {
							setForeground(Color.BLACK);
							setFont( new Font( "", Font.BOLD, 12 ) );
							setIcon( GuiAbstractManager.getIcon("QUERY_FOLDER_TREE_ICON") );
						}
					} else if (value instanceof DirectivesLabel) {
						DirectivesLabel directivesLabel = (DirectivesLabel)value;
						setText(directivesLabel.getDirectivesName());
						// The directives folder is always black and bold, whatever its directives'
						// state.
						setIcon( GuiAbstractManager.getIcon("DIRECTIVES_TREE_ICON") );
						setForeground(Color.BLACK);
						setFont( new Font( "", Font.BOLD, 12 ) );
					}
				} else
					setIcon(new ImageIcon());
			}
		}
		
		// The tree receives the wrapper panel, not this label, and each call builds a new one.
		return getComponentToReturn(value,selected);
	}
	
	

	public VisualModel getVeModel() {
		return veModel;
	}

	/**
	 * The new model is used from the next paint call on; rows already on screen change only when
	 * repainted.
	 */
	public void setVeModel(VisualModel veModel) {
		this.veModel = veModel;
	}
	
	private Component getComponentToReturn(Object value, boolean selected) {
		// A selected row gets the RGB background (184,207,229), otherwise white. This panel is the
		// only source of selection colour.
		JPanel panel = new JPanel(new BorderLayout());
		if(selected)
			panel.setBackground(new Color(184,207,229));
		else
			panel.setBackground(Color.WHITE);
		// The renderer sits on the west side and any extra label on the east.
		panel.add(this, BorderLayout.WEST);

		if (value instanceof Entity) {
			// An assigned name is appended as " : name" for every entity except queries. For
			// example, an entity with assigned name r1 reads "... : r1".
			if(((Entity)value).getAssignedName() != null && !(value instanceof QueryEntity)) {
				JLabel lblAssignedName = new JLabel(" : " + ((Entity)value).getAssignedName());
				lblAssignedName.setForeground(new Color(205,175,149));
				panel.add(lblAssignedName, BorderLayout.EAST);
			}
		} else if(value instanceof VisualExpressionImpl) {
			if(((VisualExpressionImpl)value).getContent() instanceof Directive) {
				Directive dir = (Directive)((VisualExpressionImpl)value).getContent();
				// Import and export directives show no value label; other directives show their
				// value in italics.
				if(!(dir instanceof ImportDirective || dir instanceof ExportDirective)) {
					JLabel lblDirectiveValue = new JLabel(dir.getValue());
					lblDirectiveValue.setFont( new Font( "", Font.ITALIC, 12 ) );
					panel.add(lblDirectiveValue, BorderLayout.EAST);
				}
			}
		} else if(value instanceof PredicateLabel) {
			PredicateLabel pl = (PredicateLabel)value;
			Predicate pred = veModel.getProgram().getPredicate(pl.getPredicateName());
			// A changed schema is shown from its first "(" onwards, so "p(X,Y)" displays "(X,Y)".
			// The schema string must therefore contain "(".
			if(pred.isSchemaChanged()) {
				String schema = pred.getSchemaAsString();
				JLabel lblAttributes = new JLabel(schema.substring(schema.indexOf("(")));
				lblAttributes.setFont(new Font("f", Font.ITALIC, 12));
				panel.add(lblAttributes, BorderLayout.EAST);
			}
		} else if(value instanceof PredicateTableLabel) {
			PredicateTableLabel pt = (PredicateTableLabel)value;
			// A table name is shown in brackets, for example " [people]". A null name adds
			// nothing.
			if(pt.tableName != null) {
				JLabel lblTableName = new JLabel(" [" + pt.tableName + "]");
				lblTableName.setForeground(new Color(205,175,149));
				panel.add(lblTableName, BorderLayout.EAST);
			}
			
		}
		// The label is made opaque so it paints its own background rather than letting the panel's
		// show through.
		this.setOpaque(true);
		return panel;
	}

}
