/*
 * Drives every edit of a visual logic program. Most public methods change the VisualModel's
 * program, an entity or an attribute group, then broadcast a typed event to the ProgramView
 * observers so they redraw. The overridden notifyObservers turns editing events into the editor's
 * modified flag, which prefixes the view title with "* " and recomputes errors; new or loaded
 * models clear that flag. The controller holds the current selection of entities, predicate names
 * and directives, which the select methods replace and send out as selection events. The "Asking"
 * variants put a Swing dialog, input box or popup in front of the plain method, and
 * addSharedPopupActions builds the context menu whose actions call back into these methods. Edits
 * to a predicate linked to a schema entity are gated by checkCanChangeEntityForSchemas and
 * mirrored by fireChangedEntityForSchemas.
 */
package it.cynotro.mat.aspide.closed.visual.controller;

import it.cynotro.mat.aspide.closed.GuiInvocator;
import it.cynotro.mat.aspide.closed.errorManager.ErrorManager;
import it.cynotro.mat.aspide.closed.external.visual.building.builders.DlvBuilder;
import it.cynotro.mat.aspide.closed.external.visual.loading.dlv.VisualProgramDlv;
import it.cynotro.mat.aspide.closed.gui.FileSupportVisualProgramEditor;
import it.cynotro.mat.aspide.closed.gui.QuickFixListCellRenderer;
import it.cynotro.mat.aspide.closed.gui.execution.results.QueryPanel;
import it.cynotro.mat.aspide.closed.gui.visual.ProgramView;
import it.cynotro.mat.aspide.closed.gui.visual.dialogs.DialogDisjunctiveRule;
import it.cynotro.mat.aspide.closed.gui.visual.dialogs.DialogEditSetEntity;
import it.cynotro.mat.aspide.closed.gui.visual.dialogs.DialogManageLinks;
import it.cynotro.mat.aspide.closed.gui.visual.dialogs.JoinDialog;
import it.cynotro.mat.aspide.closed.gui.visual.dialogs.ManageAttributeDialog;
import it.cynotro.mat.aspide.closed.gui.visual.dialogs.QuickFixDialogVisual;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.GraphPanel;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel.ConstraintsLabel;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel.DatabaseLabel;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel.DirectivesLabel;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel.PredicateLabel;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel.PredicateTableLabel;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel.PredicatesSetLabel;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel.QueriesLabel;
import it.cynotro.mat.aspide.closed.gui.visual.utilities.ViewUtilities;
import it.cynotro.mat.aspide.closed.model.RunConfigurationManager;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.closed.observer.Subject;
import it.cynotro.mat.aspide.closed.visual.controller.events.ChangeAssociationEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.ChangeEntityEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.ChangeFactsEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.CollapseEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.EntitiesEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.Event;
import it.cynotro.mat.aspide.closed.visual.controller.events.GroupsAttributesEditedEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.LoadModelAndFileEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.LoadModelEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.NewAssociationEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.NewEntitiesEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.NewModelEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.RefreshEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.RemoveAssociationEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.RemoveEntitiesEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.RemoveSubEntitiesEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.SelectDirectivesEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.SelectEntitiesEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.SubstituteProgramEntityEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.SubstituteSubEntitiesEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.VisualExpressionImplEditedEvent;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.AggregateEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.ArithmeticEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Association;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.AttributesCompare;
import it.cynotro.mat.aspide.closed.visual.model.program.BindAssociation;
import it.cynotro.mat.aspide.closed.visual.model.program.Comment;
import it.cynotro.mat.aspide.closed.visual.model.program.CompareEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Constraint;
import it.cynotro.mat.aspide.closed.visual.model.program.DisjunctiveEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.program.Fact;
import it.cynotro.mat.aspide.closed.visual.model.program.NormalEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.closed.visual.model.program.QueryEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.SchemaEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.SetEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.VisualExpressionImpl;
import it.cynotro.mat.aspide.closed.visual.model.program.WeakConstraint;
import it.cynotro.mat.aspide.closed.visual.model.program.support.GroupsListAttributes;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.VisualProgramEditorComponent;
import it.cynotro.mat.aspide.lgpl.model.ProxyFileSupport;
import it.cynotro.mat.aspide.lgpl.visual.model.VisualExpression;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.metainfo.datatype.Datatype;
import it.cynotro.mat.dlv.program.ConstDirective;
import it.cynotro.mat.dlv.program.Directive;
import it.cynotro.mat.dlv.program.ExportDirective;
import it.cynotro.mat.dlv.program.ImportDirective;
import it.cynotro.mat.dlv.program.IncludeDirective;
import it.cynotro.mat.dlv.program.MaxIntDirective;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Query;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Extends Subject so views attach as observers. Apart from refreshViews, views are updated only
 * through the events passed to notifyObservers.
 */
public class VisualProgramController extends Subject {

	/**
	 * Current entity selection, with duplicates dropped by selectEntities. getSelectedEntities
	 * hands out this list object itself, and removeEntitiesAsking takes removed entities out of it
	 * directly.
	 */
	private List<Entity> selectedEntities = new LinkedList<Entity>();
	/**
	 * Predicate names selected together with the entities; selectEntities clears and refills this
	 * list at the same time as selectedEntities.
	 */
	private List<String> selectedPredicateNames = new LinkedList<String>();
	/**
	 * Directive selection, kept apart from the entity selection; only selectDirectives changes it.
	 */
	private List<VisualExpressionImpl> selectedDirectives = new LinkedList<VisualExpressionImpl>();
	/**
	 * Storage of the edited file; newModel uses it to build each fresh VisualModel.
	 */
	private StorageAspSupport dlvFile;

	/**
	 * Creates a controller with no observers; views are attached afterwards with addView.
	 */
	public VisualProgramController(StorageAspSupport dlvFile) {
		super();
		this.dlvFile = dlvFile;
	}

	/**
	 * Registers every given view as an observer, but unlike addView it does not call
	 * setVeController on them, so those views get no back reference from here.
	 */
	public VisualProgramController(StorageAspSupport dlvFile, List<ProgramView> views) {
		super();
		this.dlvFile = dlvFile;
		for (ProgramView view : views) {
			this.addObserver(view);
		}
	}

	/**
	 * Links both directions: the view receives events and can reach this controller through
	 * setVeController.
	 */
	public void addView(ProgramView view) {
		this.addObserver(view);
		view.setVeController(this);
	}

	/**
	 * Undoes addView in both directions, so the view neither receives events nor keeps this
	 * controller.
	 */
	public void removeView(ProgramView view) {
		this.removeObserver(view);
		view.setVeController(null);
	}

	/**
	 * Stops notifications only; the view keeps its controller reference, so it can still call into
	 * the controller while it receives no redraw events.
	 */
	public void disableView(ProgramView view) {
		this.removeObserver(view);
	}

	public void notifyObservers(Object arg) {
		// events that edit the program mark it as modified, a new or loaded model marks it as unmodified
		if (arg instanceof ChangeAssociationEvent ||
				arg instanceof ChangeEntityEvent ||
				arg instanceof ChangeFactsEvent ||
				arg instanceof CollapseEvent ||
				arg instanceof GroupsAttributesEditedEvent ||
				arg instanceof NewAssociationEvent ||
				arg instanceof NewEntitiesEvent ||
				arg instanceof RemoveAssociationEvent ||
				arg instanceof RemoveEntitiesEvent ||
				arg instanceof RemoveSubEntitiesEvent ||
				arg instanceof SubstituteProgramEntityEvent ||
				arg instanceof SubstituteSubEntitiesEvent ||
				arg instanceof VisualExpressionImplEditedEvent) {

			setProgramModified(true);
		} else {
			if (arg instanceof NewModelEvent || arg instanceof LoadModelEvent) {
				setProgramModified(false);
			}
		}
		// Forwarding comes after setProgramModified, which also reruns refreshErrors, so observers
		// already see the updated title and error lists when they handle the event. A List of
		// events, as sent by refreshLinks, matches none of the types above and leaves the flag
		// alone.
		super.notifyObservers(arg);
	}

	/**
	 * Shortcut for a one-entity selection with no originating view.
	 */
	public void selectEntity(Entity entity) {
		selectEntity(entity, null);
	}

	/**
	 * Wraps the entity in a one-element list and clears any selected predicate names, because null
	 * is passed for them.
	 */
	public void selectEntity(Entity entity, ProgramView startFrom) {
		List<Entity> ent = new ArrayList<Entity>();
		ent.add(entity);
		selectEntities(ent, null, startFrom);
	}

	/**
	 * Replaces the whole selection. A null list leaves that part empty, so selectEntities(null,
	 * null, null) is the clear operation used across this class. Duplicates are dropped by equals
	 * while keeping first-seen order, e.g. [A, B, A] becomes [A, B]. startFrom goes on the event
	 * so the view that started the selection can be told apart.
	 */
	public void selectEntities(List<Entity> entities, List<String> predicatesNames, ProgramView startFrom) {
		this.selectedEntities.clear();
		this.selectedPredicateNames.clear();
		if (entities != null) {
			for (Entity ent : entities) {
				if (!this.selectedEntities.contains(ent)) {
					this.selectedEntities.add(ent);
				}
			}
		}
		if (predicatesNames != null) {
			for (String name : predicatesNames) {
				if (!this.selectedPredicateNames.contains(name)) {
					this.selectedPredicateNames.add(name);
				}
			}
		}
		SelectEntitiesEvent event = new SelectEntitiesEvent(this.selectedEntities, this.selectedPredicateNames);
		event.setStartFrom(startFrom);
		notifyObservers(event);
	}

	/**
	 * Re-broadcasts the current selection unchanged, without a startFrom view, for example so
	 * views can redraw highlights after a rebuild.
	 */
	public void reSelectEntities() {
		SelectEntitiesEvent event = new SelectEntitiesEvent(this.selectedEntities, this.selectedPredicateNames);
		notifyObservers(event);

	}
	
	/**
	 * Same replace-and-dedupe rule as selectEntities, for directives. The entity selection is not
	 * touched.
	 */
	public void selectDirectives(List<VisualExpressionImpl> directives, ProgramView startFrom) {
		this.selectedDirectives.clear();
		if (directives != null) {
			for (VisualExpressionImpl dir : directives) {
				if (!this.selectedDirectives.contains(dir)) {
					this.selectedDirectives.add(dir);
				}
			}
		}
		SelectDirectivesEvent event = new SelectDirectivesEvent(this.selectedDirectives);
		event.setStartFrom(startFrom);
		notifyObservers(event);
	}

	/**
	 * Does anything only when the active GUI component is a visual program editor; in any other
	 * editor it has no effect. The GUI support is then cast to FileSupportVisualProgramEditor, so
	 * the two must come together.
	 */
	public void setProgramModified(boolean modified) {
		if (GuiAbstractManager.getInstance().getCurrentGuiComponent() instanceof VisualProgramEditorComponent) {
			VisualProgramEditorComponent vbd = (VisualProgramEditorComponent) GuiAbstractManager.getInstance().getCurrentGuiComponent();
			vbd.setModified(modified);
			FileSupportVisualProgramEditor guiSupport = (FileSupportVisualProgramEditor) GuiAbstractManager.getInstance()
					.getCurrentGuiSupport();
			// A proxy file is resolved to its normal file, so the view rename and title use the
			// real file name rather than the proxy's.
			File fileOfGui = new File(guiSupport.getStorageSupport().getAbsolutePath());
			if (ProxyFileSupport.isProxyFile(fileOfGui)) {
				fileOfGui = new ProxyFileSupport(fileOfGui).getNormalFile();
			}
			// Example: for "rules.dl", modified gives the title "* rules.dl" and unmodified gives
			// "rules.dl".
			String newNameOfView;
			if (modified) {
				newNameOfView = new StringBuilder("* ").append(fileOfGui.getName()).toString();
			} else {
				newNameOfView = fileOfGui.getName();
			}
			GuiAbstractManager.getInstance().renameView(fileOfGui, newNameOfView);
			// Errors are recomputed from the current GUI support's model on every flag change, so
			// edit events keep the error markers current.
			refreshErrors(guiSupport.getVisualModel());
		}
	}

	/**
	 * Marks the source map stale and sends a RefreshEvent to every view, so coloring is rebuilt
	 * from the current program.
	 */
	public void refreshSourceColoring(VisualModel vModel) {
		vModel.setShouldRefreshSourceMap(true);
		refreshAllView();
	}

	/**
	 * Returns null when the dialog is cancelled (null) or the name is empty. The name is passed on
	 * untrimmed, and the rule is created with load set to true.
	 */
	public NormalEntity newRuleAsNormalEntityAsking(VisualModel veModel) {
		String predicateName = JOptionPane.showInputDialog(null,
				"Please, insert the name of a Predicate\nto add in the head of the new Rule", "New Rule",
				JOptionPane.QUESTION_MESSAGE);
		if (predicateName != null && !predicateName.equals("")) {
			return newRuleAsNormalEntity(veModel, predicateName, true);
		}
		return null;
	}

	/**
	 * Returns null on cancel or empty input; otherwise creates the query at the program's default
	 * place.
	 */
	public NormalEntity newQueryAsking(VisualModel veModel) {
		String queryName = JOptionPane.showInputDialog(null, "Please, insert the name of the new Query", "New Query",
				JOptionPane.QUESTION_MESSAGE);
		if (queryName != null && !queryName.equals("")) {
			return newQuery(veModel, queryName);
		}
		return null;
	}


	/**
	 * Returns null on cancel or empty input; otherwise creates an empty schema with that name.
	 */
	public SchemaEntity newSchemaEntityAsking(VisualModel veModel) {
		String schemaName = JOptionPane.showInputDialog(null, "Please, insert the name of the new Schema",
				"New Schema", JOptionPane.QUESTION_MESSAGE);
		if (schemaName != null && !schemaName.equals("")) {
			return newSchemaEntity(veModel, schemaName);
		}
		return null;
	}

	/**
	 * The new schema starts with no attributes. refreshSchemaMap runs before the event, so model
	 * lookups such as getAssociatedSchema already see the new schema when views react.
	 */
	public SchemaEntity newSchemaEntity(VisualModel veModel, String name) {
		Schema schema = new Schema(name);
		SchemaEntity newSchemaEntity = new SchemaEntity(schema);
		veModel.getProgram().addVisualExpression(newSchemaEntity);
		veModel.refreshSchemaMap();
		NewEntitiesEvent event = new NewEntitiesEvent(createListEntities(newSchemaEntity), NewEntitiesEvent.TYPE_NEW_PROGRAM_ENTITY);
		notifyObservers(event);
		return newSchemaEntity;
	}

	/**
	 * Copies each predicate attribute's name, datatype and original datatype into new Attribute
	 * objects owned by the schema entity. refreshSchema then syncs the underlying Schema with
	 * those attributes. Unlike the name overload, this one does not call refreshSchemaMap.
	 */
	public SchemaEntity newSchemaEntity(VisualModel veModel, Predicate predicate) {
		Schema schema = new Schema(predicate.getName());
		SchemaEntity newSchemaEntity = new SchemaEntity(schema);

		for (Attribute attr : predicate.getAttributes()) {
			newSchemaEntity.addAttribute(new Attribute(newSchemaEntity, attr.getName(), attr.getDatatype(),
					attr.getOriginalDatatype()));
		}
		newSchemaEntity.refreshSchema();
		veModel.getProgram().addVisualExpression(newSchemaEntity);

		NewEntitiesEvent event = new NewEntitiesEvent(createListEntities(newSchemaEntity), NewEntitiesEvent.TYPE_NEW_PROGRAM_ENTITY);
		notifyObservers(event);

		return newSchemaEntity;
	}

	/**
	 * When a predicate with the same name already exists, copies of its attributes are added to
	 * the new head so the rule starts with the predicate's arity. loadRule travels on the event
	 * through setLoad.
	 */
	public NormalEntity newRuleAsNormalEntity(VisualModel veModel, String predicateName, boolean loadRule) {
		NormalEntity newPred = veModel.getProgram().newRuleAsNormalEntity(predicateName);
		Predicate factsEntity = veModel.getProgram().getPredicate(predicateName);
		if (factsEntity != null) {
			for (Attribute attr : factsEntity.getAttributes()) {
				newPred.addAttribute(new Attribute(newPred, attr));
			}
		}
		NewEntitiesEvent event = new NewEntitiesEvent(createListEntities(newPred), NewEntitiesEvent.TYPE_NEW_PROGRAM_ENTITY);
		event.setLoad(loadRule);
		notifyObservers(event);
		return newPred;
	}

	/**
	 * Adds the query wherever the program's newQuery places it by default.
	 */
	public NormalEntity newQuery(VisualModel veModel, String queryName) {
		NormalEntity newQuery = veModel.getProgram().newQuery(queryName);
		NewEntitiesEvent event = new NewEntitiesEvent(createListEntities(newQuery), NewEntitiesEvent.TYPE_NEW_QUERY);
		notifyObservers(event);
		return newQuery;
	}

	/**
	 * Same as newQuery, but the program inserts the query at the given position.
	 */
	public NormalEntity newQuery(VisualModel veModel,String queryName,int position ) {
		NormalEntity newQuery = veModel.getProgram().newQuery(queryName, position);
		NewEntitiesEvent event = new NewEntitiesEvent(createListEntities(newQuery), NewEntitiesEvent.TYPE_NEW_QUERY);
		notifyObservers(event);
		return newQuery;
	}

	
	/**
	 * The dialog is modal, so setVisible returns only after it closes; a null getRule means it was
	 * cancelled. Head predicates dropped in the dialog are removed before the new rule is
	 * inserted, so views get the removal events first.
	 */
	public ComposedEntity newDisjunctiveRule(VisualModel veModel) {
		ComposedEntity newDisEnt = null;
		DialogDisjunctiveRule dialog = new DialogDisjunctiveRule(GuiAbstractManager.getInstance().getMasterFrame(),
				veModel);
		dialog.setVisible(true);
		if (dialog.getRule() != null) {
			for (NormalEntity pred : dialog.getRemovedHeadPredicates()) {
				removeEntity(veModel, pred);
			}
			newDisEnt = dialog.getRule();
		}
		if (newDisEnt != null) {
			insertRule(veModel, newDisEnt, true);
		}
		return newDisEnt;
	}

	/**
	 * A null result means the dialog was cancelled and nothing changes. Otherwise the link groups
	 * are replaced, the preferred links are recomputed and every sub entity is reported as edited.
	 */
	public void manageLinksAsking(VisualModel vModel, JFrame frame, ComposedEntity parentEntity, Attribute attribute) {
		DialogManageLinks dialog = new DialogManageLinks(frame, parentEntity, attribute);
		dialog.setVisible(true);
		if (dialog.getResult() != null) {
			parentEntity.setGroupsAttributes(dialog.getResult());
			updateGroupView(parentEntity);
			notifyObservers(new GroupsAttributesEditedEvent(parentEntity, parentEntity.getSubEntities(false)));
		}
	}

	/**
	 * The schema check runs once up front. The individual changes pass checkSchema false so they
	 * neither re-check nor re-sync. If anything changed, schema sync fires once and a single
	 * ChangeEntityEvent follows. The order is name, then datatype, then original datatype.
	 */
	public void manageDatatype(VisualModel vModel, Attribute attribute, boolean checkSchema) {
		boolean ok = true;
		if (checkSchema) {
			ok = checkCanChangeEntityForSchemas(vModel, attribute.getMyEntity());
		}
		if (ok) {
			ManageAttributeDialog dialog = new ManageAttributeDialog(GuiAbstractManager.getInstance().getMasterFrame(),
					attribute);
			dialog.setVisible(true);
			boolean changed = false;
			if (dialog.getNewAttributeName() != null) {
				changeAttributeName(vModel, attribute, dialog.getNewAttributeName(), false);
				changed = true;
			}
			if (dialog.getNewAttributeDatatype() != null) {
				changeAttributeType(vModel, attribute, dialog.getNewAttributeDatatype(), false, false);
				changed = true;
			}
			if (dialog.getNewAttributeOriginalDatatype() != null) {
				changeAttributeType(vModel, attribute, dialog.getNewAttributeOriginalDatatype(), true, false);
				changed = true;
			}
			if (changed) {
				if (checkSchema) {
					fireChangedEntityForSchemas(vModel, attribute.getMyEntity());
				}
				this.notifyObservers(new ChangeEntityEvent(attribute.getMyEntity()));
			}
		}
	}

	/**
	 * Input that is only whitespace is ignored here because it is trimmed before the emptiness
	 * test.
	 */
	public Predicate newPredicateAsking(VisualModel veModel) {
		String factsName = JOptionPane.showInputDialog(null, "Please, insert the name of the new Predicate",
				"New Predicate", JOptionPane.QUESTION_MESSAGE);
		if (factsName != null && !factsName.trim().equals("")) {
			return newPredicate(veModel, factsName);
		}
		return null;
	}

	/**
	 * The name is trimmed before creation. Only the source map flag is set, with no RefreshEvent;
	 * newPredicateFromEntity refreshes all views instead.
	 */
	public Predicate newPredicate(VisualModel veModel, String predicateName) {
		Predicate newPredicate = veModel.getProgram().newPredicate(predicateName.trim());
		veModel.setShouldRefreshSourceMap(true);
		notifyObservers(new NewEntitiesEvent(newPredicate, NewEntitiesEvent.TYPE_NEW_PREDICATE));
		return newPredicate;
	}

	/**
	 * The predicate takes its shape from the entity through the program. A full refresh follows so
	 * source coloring picks up the new predicate.
	 */
	public Predicate newPredicateFromEntity(VisualModel veModel, Entity entity) {
		Predicate newPredicate = veModel.getProgram().newPredicateFromEntity(entity);
		refreshSourceColoring(veModel);
		notifyObservers(new NewEntitiesEvent(newPredicate, NewEntitiesEvent.TYPE_NEW_PREDICATE));
		return newPredicate;
	}

	/**
	 * isWeak chooses a weak or a strong constraint. Both kinds are announced as
	 * TYPE_NEW_CONSTRAINT.
	 */
	public void newConstraint(VisualModel veModel, boolean isWeak) {
		Constraint constraint = veModel.getProgram().newConstraint(isWeak);
		NewEntitiesEvent event = new NewEntitiesEvent(createListEntities(constraint), NewEntitiesEvent.TYPE_NEW_CONSTRAINT);
		notifyObservers(event);
	}

	/**
	 * Inserts an already built constraint, for example one taken from elsewhere, and announces it
	 * like a new one.
	 */
	public void insertConstraint(VisualModel veModel, Constraint constraint) {
		veModel.getProgram().addConstraint(constraint);
		NewEntitiesEvent event = new NewEntitiesEvent(createListEntities(constraint), NewEntitiesEvent.TYPE_NEW_CONSTRAINT);
		notifyObservers(event);
	}

	/**
	 * Sub-entity events carry the parent so views know which rule body to redraw.
	 */
	public void newArithmeticEntity(VisualModel vModel, ComposedEntity parent, String operation) {
		ArithmeticEntity arithm = vModel.getProgram().newArithmeticEntity(parent, operation);
		NewEntitiesEvent event = new NewEntitiesEvent(createListEntities(arithm), NewEntitiesEvent.TYPE_NEW_SUB_ENTITY);
		event.setParentEntity(parent);
		notifyObservers(event);
	}

	/**
	 * Same flow as newArithmeticEntity, but the program builds a comparison with the given
	 * operator.
	 */
	public void newCompareEntity(VisualModel vModel, ComposedEntity parent, String compare) {
		CompareEntity compareEntity = vModel.getProgram().newCompareEntity(parent, compare);
		NewEntitiesEvent event = new NewEntitiesEvent(createListEntities(compareEntity), NewEntitiesEvent.TYPE_NEW_SUB_ENTITY);
		event.setParentEntity(parent);
		notifyObservers(event);
	}

	/**
	 * Shows no popup when the program has no predicates. Otherwise a combo popup lists them, and
	 * the choice is handled later in the listener, after this method has returned.
	 */
	public void newSubEntityAsking(VisualModel veModel, ComposedEntity parent, Component panelUsing) {
		List<Predicate> predicate = veModel.getProgram().getPredicates(true);
		if(!predicate.isEmpty()){
			JComboBox popupAddQueries = ViewUtilities.createPopup(
					"Select a Predicate to insert",					
					predicate.toArray(),100,50, panelUsing, false, false);
			popupAddQueries.addActionListener(new  ActionListener(){		
				@Override
				public void actionPerformed(ActionEvent e) {
					// Items come from getPredicates, so the cast to Entity holds. A null selection
					// is ignored.
					Entity selectedEntity = (Entity)((JComboBox)e.getSource()).getSelectedItem();
					if(selectedEntity!=null)
					newSubEntity(veModel,parent,selectedEntity);

				}
			});
		}
	}

	/**
	 * Makes sure a program predicate named like fromEntity exists, creating one from fromEntity if
	 * needed. The new sub entity's attributes are then thrown away and replaced with copies of
	 * fromEntity's attributes, so names and order follow fromEntity.
	 */
	public Entity newSubEntity(VisualModel veModel, ComposedEntity parent, Entity fromEntity) {
		Predicate programPredicate = veModel.getProgram().getPredicate(fromEntity.getName());
		if(programPredicate==null)
		programPredicate = newPredicateFromEntity(veModel, fromEntity);
		Entity newEntity = veModel.getProgram().newSubEntity(parent, programPredicate);
		newEntity.removeAllAttributes();
		for (Attribute fromEntAttr : fromEntity.getAttributes()) {
			newEntity.addAttribute(new Attribute(newEntity, fromEntAttr));
		}
		NewEntitiesEvent event = new NewEntitiesEvent(createListEntities(newEntity), NewEntitiesEvent.TYPE_NEW_SUB_ENTITY);
		event.setParentEntity(parent);
		notifyObservers(event);
		return newEntity;
	}

	/**
	 * Inserts an existing sub entity, for example one moved between bodies, and announces it under
	 * its parent.
	 */
	public void insertSubEntity(VisualModel veModel, ComposedEntity parent, Entity subEntity) {
		veModel.getProgram().insertSubEntity(parent, subEntity);
		NewEntitiesEvent event = new NewEntitiesEvent(createListEntities(subEntity), NewEntitiesEvent.TYPE_NEW_SUB_ENTITY);
		event.setParentEntity(parent);
		notifyObservers(event);
	}

	/**
	 * A null rule means cancel. Otherwise the selection is cleared first so no removed entity
	 * stays selected. If the dialog asked to drop the disjunction, the rule itself is removed.
	 * Otherwise the dropped head predicates are removed, a different returned rule replaces the
	 * head, missing program predicates are created, and one MANAGE_DISJUNCTION change event
	 * follows.
	 */
	public void manageRuleHeadProperties(VisualModel veModel, ComposedEntity head) {
		DialogDisjunctiveRule dialog = new DialogDisjunctiveRule(GuiAbstractManager.getInstance().getMasterFrame(),
				veModel, head);
		dialog.setVisible(true);
		if (dialog.getRule() != null) {
			clearSelection();
			if (!dialog.isRemoveDisjunctiveEntity()) {
				for (NormalEntity pred : dialog.getRemovedHeadPredicates()) {
					removeEntity(veModel, pred);
				}
				// When the dialog returned a new object, a disjunctive head that shrank to a
				// normal entity is first detached from its old disjunction, then swapped in
				// through substituteRule.
				if (dialog.getRule() != head) {
					if (head instanceof DisjunctiveEntity && dialog.getRule() instanceof NormalEntity) {
						((NormalEntity) dialog.getRule()).setMyDisjunctiveEntity(null);
					} else
						if (head instanceof NormalEntity && dialog.getRule() instanceof DisjunctiveEntity) {
						}
					substituteRule(veModel, head, dialog.getRule());
				}
				// Every head name without a program predicate gets one. Example: head a | b where
				// only a exists gives predsToCreate = [b], so newPredicate(veModel, "b") runs.
				List<String> predsToCreate = new LinkedList<String>();
				if (dialog.getRule() instanceof DisjunctiveEntity) {
					for (NormalEntity normEnt : ((DisjunctiveEntity) dialog.getRule()).getHead()) {
						if (veModel.getProgram().getPredicate(normEnt.getName()) == null) {
							predsToCreate.add(normEnt.getName());
						}
					}
				} else
					if (dialog.getRule() instanceof NormalEntity) {
					if (veModel.getProgram().getPredicate(dialog.getRule().getName()) == null) {
						predsToCreate.add(dialog.getRule().getName());
					}
				}
				for (String predName : predsToCreate) {
					newPredicate(veModel, predName);
				}
				ChangeEntityEvent event = new ChangeEntityEvent(dialog.getRule(), dialog.getRule().getName());
				event.setWhatChanged(ChangeEntityEvent.MANAGE_DISJUNCTION);
				notifyObservers(event);
			} else {
				removeEntity(veModel, dialog.getRule());
			}
		}

	}

	/**
	 * A disjunctive entity is inserted like any other rule, with load set to true.
	 */
	public void insertDisjunctiveEntity(VisualModel veModel, DisjunctiveEntity disEntity) {
		insertRule(veModel, disEntity, true);
	}

	/**
	 * The rule is added to the program before the event, so views that react to it can already
	 * find it there.
	 */
	public void insertRule(VisualModel veModel, ComposedEntity rule, boolean load) {
		veModel.getProgram().addComposedEntity(rule, true);
		veModel.setShouldRefreshSourceMap(true);
		NewEntitiesEvent event = new NewEntitiesEvent(createListEntities(rule), NewEntitiesEvent.TYPE_NEW_PROGRAM_ENTITY);
		event.setLoad(load);
		notifyObservers(event);
	}

	/**
	 * Each element must be a ComposedEntity, or the cast throws ClassCastException. All rules go
	 * in first, and a single event then covers the whole batch.
	 */
	public void insertRules(VisualModel veModel, List<Entity> rules, boolean load) {
		for (Entity ent : rules) {

			veModel.getProgram().addComposedEntity((ComposedEntity) ent, true);
		}
		veModel.setShouldRefreshSourceMap(true);
		NewEntitiesEvent event = new NewEntitiesEvent(rules, NewEntitiesEvent.TYPE_NEW_PROGRAM_ENTITY);
		event.setLoad(load);
		notifyObservers(event);
	}

	/**
	 * The program turns the source text into entities. Whatever it returns is announced with load
	 * false.
	 */
	public void insertEntityFromCode(VisualModel vModel, String code) {
		List<Entity> ents = vModel.getProgram().insertEntitiesFromCode(code, true);
		vModel.setShouldRefreshSourceMap(true);
		NewEntitiesEvent event = new NewEntitiesEvent(ents, NewEntitiesEvent.TYPE_NEW_PROGRAM_ENTITY);
		event.setLoad(false);
		notifyObservers(event);
	}

	/**
	 * Removes one at a time, so each removal sends its own event; no confirmation is asked.
	 */
	public void removeEntities(VisualModel veModel, List<Entity> entities) {
		for (Entity entity : entities) {
			removeEntity(veModel, entity);
		}
	}

	/**
	 * If any selected schema is external, the whole removal is refused. Otherwise the user
	 * confirms, and entities inside a collapsed or aggregated parent are grouped so that removing
	 * all of them can also remove the parent. Predicates listed in forFactsRemoving lose only
	 * their facts. Empty predicates left behind may be offered for removal too. The actual
	 * removals all run at the end through removeEntities.
	 */
	public void removeEntitiesAsking(VisualModel veModel, List<Entity> entities, List<Predicate> forFactsRemoving) {
		boolean foundSource = false;
		// The scan stops at the first external schema, because one is enough to refuse.
		for (Iterator<Entity> iterator = entities.iterator(); iterator.hasNext() && !foundSource;) {
			Entity ent = iterator.next();
			if (ent instanceof SchemaEntity) {
				if(((SchemaEntity)ent).isExternal())
					foundSource = true;
			}
		}
		if (foundSource) {
			GuiAbstractManager
			.getInstance()
			.showGenericExceptionMessage(
					"You cannot remove the current source because is set to some TYP File or to some other DLV file as #import directive."
							+ "\nPlease remove the source directly to the correct file.", null, false);
		} else {

			int reply = JOptionPane.showConfirmDialog(null, "Do you confirm the removing?", "Confirm removing",
					JOptionPane.YES_NO_OPTION);
			if (reply == JOptionPane.YES_OPTION) {

				// Maps each aggregate or collapsed parent to the selected entities it contains;
				// keysCollapsed keeps the first-seen order of those parents. type keeps the suffix
				// of the last match, so the message reads "a" + "n Aggregated Entity" or "a" + "
				// Collapsed Entity".
				HashMap<Entity, List<Entity>> collapsed = new HashMap<Entity, List<Entity>>();
				List<ComposedEntity> keysCollapsed = new LinkedList<ComposedEntity>();
				String type = "";
				List<Entity> candidatesRemoving = new LinkedList<Entity>();
				for (Entity ent : entities) {
					if (ent.getMyAggregateEntity() != null) {
						type = "n Aggregated Entity";
						if (!collapsed.containsKey(ent.getMyAggregateEntity())) {
							collapsed.put(ent.getMyAggregateEntity(), new LinkedList<Entity>());
							keysCollapsed.add(ent.getMyAggregateEntity());
						}
						collapsed.get(ent.getMyAggregateEntity()).add(ent);
						candidatesRemoving.add(ent.getParentEntity());
					}
					if (ent.getParentEntity() != null && ProgramUtilities.isCollapsedEntity(ent.getParentEntity())) {
						type = " Collapsed Entity";
						if (!collapsed.containsKey(ent.getParentEntity())) {
							collapsed.put(ent.getParentEntity(), new LinkedList<Entity>());
							keysCollapsed.add(ent.getParentEntity());
						}
						collapsed.get(ent.getParentEntity()).add(ent);
						if (ent.getParentEntity().getMyAggregateEntity() != null) {
							candidatesRemoving.add(ent.getParentEntity().getMyAggregateEntity());
						} else
							if (ent.getParentEntity().getParentEntity() != null) {
							candidatesRemoving.add(ent.getParentEntity().getParentEntity());
						}
					}
				}
				boolean canRemove = true;
				// removing every sub entity of a collapsed or aggregated entity needs a confirmation
				for (Iterator<ComposedEntity> keysIterator = keysCollapsed.iterator(); keysIterator.hasNext();) {
					ComposedEntity parentCollapsed = keysIterator.next();
					List<Entity> ents = collapsed.get(parentCollapsed);
					// Example: a collapsed parent with 3 sub entities, all 3 selected, gives sizes
					// 3 == 3, so confirmation is needed.
					if (parentCollapsed.getSubEntities(false).size() == ents.size()) {
						canRemove = false;
						break;
					}
				}
				if (!canRemove) {
					reply = JOptionPane.showConfirmDialog(null, "You are removing all the entities of a" + type + "."
							+ "\nDo you want to continue and to remove also the parent entity?", "Removing",
							JOptionPane.YES_NO_OPTION);
					// On yes the parents are appended to the caller's list, which is changed in
					// place. On no canRemove stays false and nothing at all is removed.
					if (reply == JOptionPane.YES_OPTION) {
						entities.addAll(keysCollapsed);
						canRemove = true;
					}
				}
				if (canRemove) {
					List<Entity> removing = new LinkedList<Entity>();
					// canRemove is recomputed for each entity. A top-level predicate named in
					// forFactsRemoving is kept; every other entity is queued. A composed entity
					// also pulls in the collapsed or aggregated entities it contains.
					for (Entity ent : entities) {
						canRemove = false;
						if (ent instanceof Predicate) {
							if (ent.getParentEntity() != null) {
								canRemove = true;
							} else {
								canRemove = true;
								if (forFactsRemoving != null && forFactsRemoving.contains(ent)) {
									canRemove = false;
								}
							}
						} else {
							canRemove = true;
						}
						if (canRemove) {
							this.selectedEntities.remove(ent);
							removing.add(ent);
						}
						if (ent instanceof ComposedEntity) {
							removing.addAll(ProgramUtilities.getAllCollapsedOrAggregatedEntitiesContained((ComposedEntity) ent));
						}
						// This runs before any removal has happened, so the program still holds
						// every queued entity.
						if (veModel.getProgram().isEntityInProgram(ent)) {
							boolean canContinueRemoving = true;
							if (ent instanceof Predicate && forFactsRemoving != null && forFactsRemoving.contains(ent)) {
								canContinueRemoving = false;
							}
							if (canContinueRemoving) {
								// The prompt comes only when the program reports no normal
								// entities under this name and the predicate has at least one
								// attribute and zero fact rows.
								if (veModel.getProgram().getNormalEntitiesByName(ent.getName(), false) == null) {
									Predicate predicate = veModel.getProgram().getPredicate(ent.getName());
									if (predicate != null && predicate.getAttributes().size() != 0
											&& predicate.getFactsRowCount() == 0) {
										reply = JOptionPane
												.showConfirmDialog(
														null,
														"There are no rules and no facts for this predicate. Do you want to remove also the predicate?",
														"Empty table definition", JOptionPane.YES_NO_OPTION);
										if (reply == JOptionPane.YES_OPTION) {
											removing.add(predicate);
										}
									}
								}
							} else {
								// Predicates kept because they are in forFactsRemoving have their
								// facts cleared instead.
								Predicate pred = (Predicate) ent;
								removeAllFacts(veModel, pred);
							}
						}
					}
					// Removal is deferred to here so the program stays intact while the checks
					// above query it.
					removeEntities(veModel, removing);
				}
			} else {

			}

		}
	}

	/**
	 * The program returns what it actually deleted, for example a rule together with its nested
	 * entities. An empty list sends no event. A schema with an import directive also has that
	 * directive removed, which refreshes the schema map. A sub entity triggers a group refresh of
	 * its parent and a RemoveSubEntitiesEvent. A top-level entity sends RemoveEntitiesEvent, and
	 * for a predicate also a full refresh.
	 */
	public void removeEntity(VisualModel veModel, Entity entity) {

		List<Entity> deleted = veModel.getProgram().removeEntity(entity);
		if (entity instanceof SchemaEntity) {
			ImportDirective dir = ((SchemaEntity) entity).getSchema().getImportDirective();
			if (dir != null) {
				System.out.println("delete");
				removeDirective(veModel,new VisualExpressionImpl<Directive>(dir));
			}
		}
		if (deleted.size() > 0) {
			if (entity.getParentEntity() != null) {
				updateGroupView(entity.getParentEntity());
			}
			EntitiesEvent event;
			if (entity.getParentEntity() != null) {
				event = new RemoveSubEntitiesEvent(entity.getParentEntity(), deleted);
			} else {
				if (entity instanceof Predicate) {
					refreshSourceColoring(veModel);
				}
				event = new RemoveEntitiesEvent(deleted);
			}
			veModel.setShouldRefreshSourceMap(true);
			notifyObservers(event);
		}
	}

	/**
	 * Aggregation is refused with a message when canAggregateEntities says every attribute is
	 * already associated, and then null is returned. The entities are selected before creation;
	 * newCollapsedOrAggregatedEntity clears the selection again afterwards. For an aggregation, a
	 * popup then asks for the aggregate attribute. That choice is applied later in a listener,
	 * after this method has returned.
	 */
	public Entity newCollapsedOrAggregatedEntityAsking(VisualModel veModel, ComposedEntity parentEntity,
			List<Entity> entities, String collapseName, int aggregationType, Component windowWorking) {
		boolean canContinue = true;
		if (aggregationType != AggregateEntity.NOTHING
				&& !AggregateEntity.canAggregateEntities(parentEntity, entities)) {
			JOptionPane.showMessageDialog(null, "Sorry, You cannot aggregate because all attributes are associated.",
					"Aggregation denied", JOptionPane.ERROR_MESSAGE);
			canContinue = false;
		}
		if (canContinue) {
			selectEntities(entities, null, null);
			Entity collEntity = newCollapsedOrAggregatedEntity(veModel, parentEntity, entities, null, aggregationType,
					false);
			if (aggregationType != AggregateEntity.NOTHING) {
				showPopupSetAggregateAttribute(veModel, (AggregateEntity) collEntity, windowWorking);
			}
			return collEntity;
		} else {
			return null;
		}
	}

	/**
	 * Moves a collapsed entity out to a rule of its own, then puts a clone of the program
	 * predicate with that name in its place in the parent, keeping attribute order. getPredicate
	 * must find that name, or the clone call throws NullPointerException.
	 */
	public void insertCollapsedEntityAsANewRule(VisualModel veModel, ComposedEntity parentEntity,
			ComposedEntity collapsedEntity) {
		selectEntities(null, null, null);
		insertRule(veModel, collapsedEntity, false);
		Predicate newEntityToAdd = (Predicate) veModel.getProgram().getPredicate(collapsedEntity.getName()).clone();
		substituteSubEntity(veModel, parentEntity, collapsedEntity, newEntityToAdd, true);
	}

	/**
	 * Clears the entity and predicate-name selections; the directive selection is kept.
	 */
	public void clearSelection() {
		selectEntities(null, null, null);
	}

	/**
	 * Bind associations are not stored in the program but in the parent's attribute groups, so
	 * they are undone by split. Other associations are removed from the program, each with its own
	 * event. One group event follows at the end if at least one bind was split.
	 */
	public void removeAssociations(VisualModel veModel, ComposedEntity parentEntity, List<Association> associations) {
		boolean atLeastBind = false;
		boolean atLeastOther = false;
		for (Association assoc : associations) {
			if (assoc instanceof BindAssociation) {
				atLeastBind = true;
			} else {
				atLeastOther = true;
			}
			if (assoc instanceof BindAssociation) {
				parentEntity.getGroupsAttributes().split(parentEntity.getSubEntities(false), assoc.getFirstEntity(),
						assoc.getSecondEntity());
			} else {
				veModel.getProgram().removeAssociation(assoc);
				notifyObservers(new RemoveAssociationEvent(assoc.getFirstEntity(), assoc.getSecondEntity()));
			}
		}
		if (atLeastBind) {
			updateGroupView(parentEntity);
			notifyObservers(new GroupsAttributesEditedEvent(parentEntity, parentEntity.getSubEntities(false)));
		}
	}

	public void removeAssociation(VisualModel veModel, Association association) {
		veModel.getProgram().removeAssociation(association);
		notifyObservers(new RemoveAssociationEvent(association.getFirstEntity(), association.getSecondEntity()));
	}

	/**
	 * The program swaps the rule; the event lists the old rule and names the new one.
	 */
	public void substituteRule(VisualModel veModel, ComposedEntity oldRule, ComposedEntity newRule) {
		veModel.getProgram().substituteRule(oldRule, newRule);
		veModel.setShouldRefreshSourceMap(true);
		notifyObservers(new SubstituteProgramEntityEvent(createListEntities(oldRule), newRule));
	}

	/**
	 * Leaves the program untouched; only the parent's group view is recomputed and views are told
	 * to swap the entities.
	 */
	public void substituteEntitiesInViews(ComposedEntity parent, List<Entity> oldEntities, Entity newEntity) {
		updateGroupView(parent);
		Event event = new SubstituteSubEntitiesEvent(parent, oldEntities, newEntity);
		notifyObservers(event);
	}

	/**
	 * aggregationType equal to AggregateEntity.NOTHING collapses; any other value aggregates, and
	 * setAFreeAggregateAttribute picks an initial aggregate attribute. If the result lies inside
	 * an aggregate that is itself a direct sub entity of the parent, the CollapseEvent is
	 * addressed to that aggregate instead of the parent.
	 */
	public Entity newCollapsedOrAggregatedEntity(VisualModel veModel, ComposedEntity parentEntity,
			List<Entity> entities, String collapseName, int aggregationType, boolean unionInsersection) {

		Entity result;
		if (aggregationType != AggregateEntity.NOTHING) {
			result = veModel.getProgram().aggregateEntities(parentEntity, entities, aggregationType);
			AggregateEntity aggrEnt = (AggregateEntity) result;
			aggrEnt.setAFreeAggregateAttribute();
		} else {
			result = veModel.getProgram().collapseEntities(parentEntity, entities, collapseName, unionInsersection);
		}
		updateGroupView(parentEntity);
		ComposedEntity parentToUse;
		if (parentEntity.getSubEntities(false).contains(result.getMyAggregateEntity())) {
			parentToUse = result.getMyAggregateEntity();
		} else {
			parentToUse = parentEntity;
		}
		CollapseEvent event = new CollapseEvent(parentToUse, entities, result);
		notifyObservers(event);
		selectEntities(null, null, null);

		return result;
	}

	/**
	 * Returns a new mutable list on each call, so events never share the same list object.
	 */
	private List<Entity> createListEntities(Entity entity) {
		List<Entity> ents = new LinkedList<Entity>();
		ents.add(entity);
		return ents;
	}

	/**
	 * The popup only offers attributes that getAttributesCanUseOnAggregation allows; the choice is
	 * applied when the listener fires.
	 */
	private void showPopupSetAggregateAttribute(final VisualModel vModel, final AggregateEntity aggregatedEntity,
			Component panelUsing) {
		JComboBox popupAddAttributes = ViewUtilities.createPopup("Select an Attribute to Aggregate",
				aggregatedEntity.getAttributesCanUseOnAggregation().toArray(), 100, 50, panelUsing, false, true);
		popupAddAttributes.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Attribute selectedAttribute = (Attribute) ((JComboBox) e.getSource()).getSelectedItem();

				setAggregateAttribute(vModel, aggregatedEntity, selectedAttribute);
			}
		});
	}

	/**
	 * Sends a plain ChangeEntityEvent without a whatChanged code, unlike setAggregateType.
	 */
	public void setAggregateAttribute(VisualModel veModel, AggregateEntity entity, Attribute attribute) {
		entity.setAggregateAttribute(attribute);
		notifyObservers(new ChangeEntityEvent(entity));
	}

	/**
	 * The CHANGE_AGGREGATE_TYPE code lets views tell a type switch apart from other edits.
	 */
	public void setAggregateType(VisualModel veModel, AggregateEntity entity, int aggregationType) {
		entity.setAggregateType(aggregationType);
		ChangeEntityEvent event = new ChangeEntityEvent(entity);
		event.setWhatChanged(ChangeEntityEvent.CHANGE_AGGREGATE_TYPE);
		notifyObservers(event);
	}

	/**
	 * Offers only attributes that are not yet grouped by, are not the aggregate attribute, and
	 * that the entity marks as aggregatable or group-by. vModel1 is a final copy so the anonymous
	 * listener can capture it.
	 */
	public void newGroupByAttributeInAggregatedEntity(VisualModel vModel, final AggregateEntity entity,
			Component panelUsing) {
		List<Attribute> attrsCanShow = new LinkedList<Attribute>();
		for (Iterator<Attribute> it1 = entity.getAttributes().listIterator(); it1.hasNext();) {
			Attribute a = it1.next();
			if (!entity.isAttributeContainedInGroupBy(a) && a != entity.getAggregateAttribute()
					&& entity.isAggregatableOrGroupByAttribute(a)) {
				attrsCanShow.add(a);
			}
		}
		JComboBox comboEntityAttributes = ViewUtilities.createPopup("Select an Attribute", attrsCanShow.toArray(), -1,
				-1, panelUsing, false, true);
		final VisualModel vModel1 = vModel;
		comboEntityAttributes.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Attribute selectedAttribute = (Attribute) ((JComboBox) e.getSource()).getSelectedItem();
				insertGroupByAttributeInAggregatedEntity(vModel1, entity, selectedAttribute);
			}
		});
	}

	/**
	 * Adds the attribute to the group-by list and reports a change of the aggregate.
	 */
	public void insertGroupByAttributeInAggregatedEntity(VisualModel veModel, AggregateEntity entity,
			Attribute attribute) {
		entity.addGroupByAttribute(attribute);
		notifyObservers(new ChangeEntityEvent(entity));
	}

	/**
	 * Takes the attribute out of the group-by list and reports a change of the aggregate.
	 */
	public void removeGroupByAttributeInAggregatedEntity(VisualModel veModel, AggregateEntity entity, Attribute attribute) {
		entity.removeGroupByAttribute(attribute);
		notifyObservers(new ChangeEntityEvent(entity));
	}

	/**
	 * Any existing association between the pair is removed first, so each pair has at most one
	 * association after this call.
	 */
	public Association newAssociation(VisualModel veModel, Entity firstEntity, Entity secondEntity, int associationType,
			AttributesCompare compare) {
		if (Association.existsAssociation(firstEntity, secondEntity)) {
			veModel.getProgram().removeAssociation(firstEntity, secondEntity);
		}
		Association assoc = veModel.getProgram().newAssociation(firstEntity, secondEntity, associationType, compare);
		notifyObservers(new NewAssociationEvent(firstEntity, secondEntity, assoc));
		return assoc;
	}

	/**
	 * Merges the two attributes into one binding group. The preferred links are recomputed before
	 * the event, so views draw the new state.
	 */
	public void bindAttributes(VisualModel veModel, ComposedEntity compEntity, Attribute firstAttribute,
			Attribute secondAttribute) {
		compEntity.getGroupsAttributes().bind(firstAttribute, secondAttribute);
		updateGroupView(compEntity);
		notifyObservers(new GroupsAttributesEditedEvent(compEntity, compEntity.getSubEntities(false)));
	}

	/**
	 * Recomputes the preferred bind associations and compares from the current groups. Every group
	 * edit in this class calls it before sending its GroupsAttributesEditedEvent, so views read
	 * up-to-date links.
	 */
	private void updateGroupView(ComposedEntity compEntity) {
		compEntity.getGroupsAttributes().updatePreferredBindAssociations(compEntity.getSubEntities(false));
		compEntity.getGroupsAttributes().updatePreferredCompares(compEntity.getSubEntities(false));
	}

	/**
	 * Takes the attribute out of its binding group, recomputes the preferred links and reports the
	 * parent's groups as edited.
	 */
	public void separateAttributeFromBindingGroup(VisualModel veModel, ComposedEntity compEntity, Attribute attribute) {
		compEntity.getGroupsAttributes().separate(attribute);
		updateGroupView(compEntity);
		notifyObservers(new GroupsAttributesEditedEvent(compEntity, compEntity.getSubEntities(false)));
	}

	/**
	 * When the two attributes are next to each other in the linear order of the parent's
	 * sub-entity attributes, the group is split between them. Otherwise only the first attribute
	 * is taken out of its group.
	 */
	public void splitAttributes(VisualModel veModel, ComposedEntity parentEntity, Attribute firstAttribute,
			Attribute secondAttribute) {
		GroupsListAttributes groups = parentEntity.getGroupsAttributes();
		boolean near = groups.areAttributesLinearlyNear(parentEntity.getSubEntities(false), firstAttribute,
				secondAttribute);
		if (near) {
			groups.split(parentEntity.getSubEntities(false), firstAttribute, secondAttribute);
		} else {
			groups.separate(firstAttribute);
		}
		updateGroupView(parentEntity);
		notifyObservers(new GroupsAttributesEditedEvent(parentEntity, parentEntity.getSubEntities(false)));
	}

	/**
	 * Three cases, decided by the attribute's owner. For an aggregate, only guard attributes that
	 * are not the result take the value, parsed with Integer.parseInt, which throws
	 * NumberFormatException for non-integer text; other aggregate attributes stay as they are. A
	 * compare entity stores the parsed int. Any other owner stores the string in the parent's
	 * groups and sends group and change events.
	 */
	public void setConstantValueToAttribute(VisualModel veModel, ComposedEntity parentEntity, Attribute attribute,
			String constantValue) {
		if (attribute.getMyEntity() instanceof AggregateEntity
				&& !((AggregateEntity) attribute.getMyEntity()).isResultAttribute(attribute)) {
			AggregateEntity aggrEnt = (AggregateEntity) attribute.getMyEntity();
			if (aggrEnt.isGuard(attribute)) {
				setAttributeGuardOnAggregate(veModel, aggrEnt, attribute, Integer.parseInt(constantValue));
			}
		} else
			if (attribute.getMyEntity() instanceof CompareEntity) {
			((CompareEntity) attribute.getMyEntity()).setConstantValue(attribute, Integer.parseInt(constantValue));
		} else {
			parentEntity.getGroupsAttributes().setConstantValue(attribute, constantValue);
			updateGroupView(parentEntity);
			notifyObservers(new GroupsAttributesEditedEvent(parentEntity, parentEntity.getSubEntities(false)));
			notifyObservers(new ChangeEntityEvent(attribute.getMyEntity()));

		}
	}

	/**
	 * Replaces one compare/constant pair, given by its old operator and value, with a new pair in
	 * the parent's groups.
	 */
	public void setCompareConstant(VisualModel veModel, ComposedEntity parentEntity, Attribute attribute,
			String oldCompare, String oldConstantValue, String newCompare, String newConstantValue) {
		parentEntity.getGroupsAttributes().setCompareConstant(attribute, oldCompare, oldConstantValue, newCompare,
				newConstantValue);
		updateGroupView(parentEntity);
		notifyObservers(new GroupsAttributesEditedEvent(parentEntity, parentEntity.getSubEntities(false)));
	}

	/**
	 * Adds a compare/constant pair to the attribute and refreshes the parent's links.
	 */
	public void addCompareConstant(VisualModel veModel, ComposedEntity parentEntity, Attribute attribute,
			String compare, String constantValue) {
		parentEntity.getGroupsAttributes().addCompareConstant(attribute, compare, constantValue);
		updateGroupView(parentEntity);
		notifyObservers(new GroupsAttributesEditedEvent(parentEntity, parentEntity.getSubEntities(false)));

	}

	/**
	 * Removes the compare/constant pair that matches both operator and value.
	 */
	public void removeCompareConstant(VisualModel veModel, ComposedEntity parentEntity, Attribute attribute,
			String compare, String constantValue) {
		parentEntity.getGroupsAttributes().removeCompareConstant(attribute, compare, constantValue);
		updateGroupView(parentEntity);
		notifyObservers(new GroupsAttributesEditedEvent(parentEntity, parentEntity.getSubEntities(false)));
	}

	/**
	 * Mirrors setConstantValueToAttribute. A guard is cleared by passing null, which
	 * setAttributeGuardOnAggregate turns into clearValueOfGuard.
	 */
	public void removeConstantValueFromAttribute(VisualModel veModel, ComposedEntity parentEntity, Attribute attribute) {
		if (attribute.getMyEntity() instanceof AggregateEntity
				&& !((AggregateEntity) attribute.getMyEntity()).isResultAttribute(attribute)) {
			AggregateEntity aggrEnt = (AggregateEntity) attribute.getMyEntity();
			if (aggrEnt.isGuard(attribute)) {
				setAttributeGuardOnAggregate(veModel, aggrEnt, attribute, null);
			}
		} else
			if (attribute.getMyEntity() instanceof CompareEntity) {
			((CompareEntity) attribute.getMyEntity()).clearConstantValue(attribute);
		} else {
			parentEntity.getGroupsAttributes().removeConstantValue(attribute);
			updateGroupView(parentEntity);
			notifyObservers(new GroupsAttributesEditedEvent(parentEntity, parentEntity.getSubEntities(false)));
		}
	}

	/**
	 * Records a comparison between two attributes in the parent's groups.
	 */
	public void setCompareToAttributes(VisualModel veModel, ComposedEntity parentEntity, Attribute firstAttribute,
			String compare, Attribute secondAttribute) {
		parentEntity.getGroupsAttributes().setCompare(firstAttribute, compare, secondAttribute);
		updateGroupView(parentEntity);
		notifyObservers(new GroupsAttributesEditedEvent(parentEntity, parentEntity.getSubEntities(false)));
	}

	/**
	 * Removes every compare between the two attributes. The parent's errors are recomputed before
	 * the event, so views showing errors see the new state.
	 */
	public void removeCompareBetweenAttributes(VisualModel veModel, ComposedEntity parentEntity,
			Attribute firstAttribute, Attribute secondAttribute) {
		parentEntity.getGroupsAttributes().removeAllComparesBetween(firstAttribute, secondAttribute);
		veModel.getProgram().getErrorManagement()
		.refreshElementErrors(parentEntity, ProgramUtilities.extractEntityErrors(veModel, parentEntity));
		updateGroupView(parentEntity);

		notifyObservers(new GroupsAttributesEditedEvent(parentEntity, parentEntity.getSubEntities(false)));
	}

	/**
	 * Joins the given attributes into one binding group in the parent.
	 */
	public void joinAttributes(VisualModel veModel, ComposedEntity compEntity, List<Attribute> attributes) {
		compEntity.getGroupsAttributes().join(attributes);
		updateGroupView(compEntity);
		notifyObservers(new GroupsAttributesEditedEvent(compEntity, compEntity.getSubEntities(false)));
	}

	/**
	 * Builds one event per composed entity and sends them all as one list, which the modified
	 * check in notifyObservers does not match. Preferred binds are recomputed only when
	 * isShowAllLinks is true.
	 */
	public void refreshLinks(VisualModel vModel, boolean isShowAllLinks, boolean isShowHeadLinks) {
		List<GroupsAttributesEditedEvent> events = new LinkedList<GroupsAttributesEditedEvent>();
		for (ComposedEntity compEntity : vModel.getProgram().getComposedEntities()) {
			GroupsListAttributes groups = compEntity.getGroupsAttributes();
			if (isShowAllLinks) {
				groups.updatePreferredBindAssociations(compEntity.getSubEntities(false));
			}
			events.add(new GroupsAttributesEditedEvent(compEntity, compEntity.getSubEntities(false)));
		}
		notifyObservers(events);
	}

	/**
	 * Like refreshLinks, but with isShowAllLinks true the preferred compares are recomputed as
	 * well as the binds.
	 */
	public void refreshLinkCompares(VisualModel vModel, boolean isShowAllLinks, boolean isShowHeadLinks) {
		List<GroupsAttributesEditedEvent> events = new LinkedList<GroupsAttributesEditedEvent>();
		for (ComposedEntity compEntity : vModel.getProgram().getComposedEntities()) {
			GroupsListAttributes groups = compEntity.getGroupsAttributes();
			if (isShowAllLinks) {
				groups.updatePreferredBindAssociations(compEntity.getSubEntities(false));
				groups.updatePreferredCompares(compEntity.getSubEntities(false));
			}
			events.add(new GroupsAttributesEditedEvent(compEntity, compEntity.getSubEntities(false)));
		}
		notifyObservers(events);
	}

	/**
	 * The dialog is modal. A null selection means cancel; otherwise the chosen attributes are
	 * joined into one group.
	 */
	public void joinAttributesAsking(VisualModel veModel, ComposedEntity compEntity, List<Entity> entitites) {
		JoinDialog joinDialog = new JoinDialog(GuiAbstractManager.getInstance().getMasterFrame(), this, entitites);
		joinDialog.setVisible(true);
		List<Attribute> attrsToJoin = joinDialog.getAttributesSelected();
		if (attrsToJoin != null) {
			compEntity.getGroupsAttributes().join(attrsToJoin);
			updateGroupView(compEntity);
			notifyObservers(new GroupsAttributesEditedEvent(compEntity, compEntity.getSubEntities(false)));
		}
	}

	/**
	 * newPartition returns how many partitions it made. Only a positive count refreshes the views
	 * and returns true; 0 changes nothing visible and returns false.
	 */
	public boolean splitAttributes(VisualModel veModel, ComposedEntity compEntity, List<Attribute> attributes) {
		boolean resultOk = compEntity.getGroupsAttributes().newPartition(attributes) > 0;
		if (resultOk) {
			updateGroupView(compEntity);
			notifyObservers(new GroupsAttributesEditedEvent(compEntity, compEntity.getSubEntities(false)));
		}
		return resultOk;
	}

	/**
	 * Re-inserts a ready-made association between the two entities and announces it.
	 */
	public void insertAssociation(VisualModel veModel, Entity firstEntity, Entity secondEntity,
			Association association) {
		veModel.getProgram().insertAssociation(firstEntity, secondEntity, association);
		notifyObservers(new NewAssociationEvent(firstEntity, secondEntity, association));
	}

	/**
	 * Removes the association between the pair by its ends rather than by the object.
	 */
	public void removeAssociation(VisualModel veModel, Entity firstEntity, Entity secondEntity) {
		veModel.getProgram().removeAssociation(firstEntity, secondEntity);
		notifyObservers(new RemoveAssociationEvent(firstEntity, secondEntity));
	}

	/**
	 * The program builds the negation between the two entities, then the parent's groups are
	 * refreshed and reported.
	 */
	public void newQuicklyNot(VisualModel veModel, ComposedEntity parentEntity, Entity sourceEntity,
			Entity targetEntity) {
		veModel.getProgram().newQuicklyNot(parentEntity, sourceEntity, targetEntity);
		List<Entity> ents = new LinkedList<Entity>();
		ents.add(sourceEntity);
		ents.add(targetEntity);
		updateGroupView(parentEntity);
		notifyObservers(new GroupsAttributesEditedEvent(parentEntity, parentEntity.getSubEntities(false)));
	}

	/**
	 * A RefreshEvent leaves the modified flag unchanged.
	 */
	public void refreshAllView() {
		Event event = new RefreshEvent();
		notifyObservers(event);

	}

	/**
	 * Calls update on each listed view directly, bypassing notifyObservers. Views that are not
	 * registered, such as disabled ones, are reached too, and the modified flag is not touched.
	 */
	public void refreshViews(List<ProgramView> views) {
		Event event = new RefreshEvent();
		for (ProgramView view : views) {
			view.update(event);
		}
	}

	/**
	 * Clears only the entity selection. The NewModelEvent marks the program as unmodified through
	 * notifyObservers.
	 */
	public void newModel() {
		this.selectedEntities.clear();
		VisualModel veModel = new VisualModel(dlvFile);
		Event event = new NewModelEvent(veModel);
		notifyObservers(event);
	}

	/**
	 * Errors are recomputed before the load event so views show them right away; LoadModelEvent
	 * also clears the modified flag.
	 */
	public void loadModel(VisualModel veModel) {
		veModel.setShouldRefreshSourceMap(true);
		refreshErrors(veModel);
		Event loadEvent = new LoadModelEvent(veModel);
		notifyObservers(loadEvent);
	}

	/**
	 * Same as loadModel, but the event also carries the parsed Program.
	 */
	public void loadModel(VisualModel veModel, Program program) {
		veModel.setShouldRefreshSourceMap(true);
		refreshErrors(veModel);
		Event loadEvent = new LoadModelAndFileEvent(veModel, program);
		notifyObservers(loadEvent);
	}

	/**
	 * Rebuilds the error list from scratch: clears it, then adds the extracted errors of every
	 * entity returned by getEntities.
	 */
	public void refreshErrors(VisualModel veModel) {
		veModel.getProgram().getErrorManagement().clearErrors();
		for (Entity progrEnt : veModel.getProgram().getEntities(true, true, false)) {
			veModel.getProgram().getErrorManagement()
			.addErrors(ProgramUtilities.extractEntityErrors(veModel, progrEnt));
		}
	}

	/**
	 * Enabling changes the generated source, so the source map is flagged as stale.
	 */
	public void setEntityEnabled(VisualModel veModel, Entity entity, boolean enable) {
		entity.setEnabled(enable);
		veModel.setShouldRefreshSourceMap(true);
		notifyObservers(new ChangeEntityEvent(entity));
	}

	/**
	 * Reports the predicate, not the fact, as changed, because views render facts through their
	 * predicate.
	 */
	public void setFactEnabled(VisualModel veModel, Predicate predicate, Fact fact, boolean enable) {
		fact.setEnabled(enable);
		notifyObservers(new ChangeEntityEvent(predicate));
	}

	/**
	 * Sends no event; the editor is marked modified directly instead.
	 */
	public void setTrueNegatedFact(VisualModel veModel, Predicate predicate, Fact fact, boolean neg) {
		fact.setTrueNegated(neg);
		setProgramModified(true);
	}

	/**
	 * Each fact is toggled on its own, so a mixed selection stays mixed, e.g. [enabled, disabled]
	 * becomes [disabled, enabled].
	 */
	public void setFactsEnabled(VisualModel veModel, Predicate predicate, List<Fact> facts) {
		for (Fact f : facts) {
			if (!f.isEnabled())
				f.setEnabled(true);
			else
				f.setEnabled(false);
		}
		notifyObservers(new ChangeEntityEvent(predicate));
	}

	/**
	 * Each entity is flipped on its own, as in setFactsEnabled. One event covers the whole list.
	 */
	public void switchEntitiesEnabled(VisualModel veModel, List<Entity> entities) {
		for (Entity ent : entities) {
			ent.setEnabled(!ent.isEnabled());
		}
		veModel.setShouldRefreshSourceMap(true);
		notifyObservers(new ChangeEntityEvent(entities));
	}

	/**
	 * The label defaults to "Set Association" and becomes "Union" or "Intersection" for those
	 * types. Entities whose attributes fail checkAttributesCorrectForSetEntity are refused with a
	 * message. If links already exist between them, the user must confirm before the set entity is
	 * created.
	 */
	public void newSetEntityAsking(VisualModel veModel, ComposedEntity parentEntity, List<Entity> entities, int typeSet) {
		String what = "Set Association";
		if (typeSet == SetEntity.UNION) {
			what = "Union";
		}
		if (typeSet == SetEntity.INTERSECTION) {
			what = "Intersection";
		}
		if (ProgramUtilities.checkAttributesCorrectForSetEntity(entities)) {
			boolean canCreate = false;
			if (ProgramUtilities.existsSomeLinkBetweenEntities(parentEntity, entities)) {
				int reply = JOptionPane.showConfirmDialog(null, "Some link between these entities already exists. "
						+ "\nDo you want to remove all the links between them and create the "+what+"?", "Confirm new "+what, JOptionPane.YES_NO_OPTION);
				if (reply == JOptionPane.YES_OPTION) {
					canCreate = true;
				}
			} else {
				canCreate = true;
			}
			if (canCreate) {
				newSetEntity(veModel, parentEntity, entities, typeSet);
			}
		} else {
			JOptionPane.showMessageDialog(null, "Sorry, you cannot create a "+what+" between these entities because "
					+ "the "+what+" cannot be consistent", what+" denied", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * The new set entity is reported with a CollapseEvent, like a collapse, and the selection is
	 * cleared afterwards.
	 */
	public NormalEntity newSetEntity(VisualModel veModel, ComposedEntity parentEntity, List<Entity> entities,
			int typeSet) {
		NormalEntity result = veModel.getProgram().newSetEntity(parentEntity, entities, typeSet);
		CollapseEvent event = new CollapseEvent(parentEntity, entities, result);
		notifyObservers(event);
		selectEntities(null, null, null);
		return result;
	}


	/**
	 * respectOrderAttributes is handed to the program's substitution unchanged.
	 */
	public void substituteSubEntity(VisualModel veModel, ComposedEntity parentEntity, Entity entity, Entity withEntity,
			boolean respectOrderAttributes) {
		veModel.getProgram().substituteSubEntity(parentEntity, entity, withEntity, respectOrderAttributes);
		veModel.setShouldRefreshSourceMap(true);
		notifyObservers(new SubstituteSubEntitiesEvent(parentEntity, entity, withEntity));
	}

	public void substituteSubEntities(VisualModel veModel, List<Entity[]> substituted) {

	}

	/**
	 * Returns the live list; later selections clear and refill it in place.
	 */
	public List<Entity> getSelectedEntities() {
		return selectedEntities;
	}

	/**
	 * Replaces the list object itself. Later calls to selectEntities clear and refill the caller's
	 * list in place.
	 */
	public void setSelectedEntities(List<Entity> selectedEntities) {
		this.selectedEntities = selectedEntities;
	}

	/**
	 * Cloned copies and, for a disjunctive entity, its head entities are reported too, so every
	 * view showing the name redraws.
	 */
	public void changeEntityName(VisualModel vModel, Entity entity, String newName) {
		entity.setAssignedName(newName);
		List<Entity> editedEnts = new ArrayList<Entity>();
		editedEnts.add(entity);
		if (entity.getClonedEntities() != null) {
			editedEnts.addAll(entity.getClonedEntities());
		}
		if (entity instanceof DisjunctiveEntity) {
			editedEnts.addAll(((DisjunctiveEntity)entity).getHead());
		}
		vModel.setShouldRefreshSourceMap(true);
		notifyObservers(new ChangeEntityEvent(editedEnts));
	}

	/**
	 * ProgramUtilities renames the predicate and returns every entity it touched; that list
	 * becomes the event's payload.
	 */
	public void changePredicateName(VisualModel vModel, Predicate predicate, String newName, boolean checkSchema) {
		boolean ok = true;
		if (checkSchema) {
			ok = checkCanChangeEntityForSchemas(vModel, predicate);
		}
		if (ok) {
			List<Entity> editedEnts = ProgramUtilities.changePredicateName(vModel.getProgram(), predicate, newName);
			if (checkSchema) {
				fireChangedEntityForSchemas(vModel, predicate);
			}
			notifyObservers(new ChangeEntityEvent(editedEnts));
		}
	}

	/**
	 * refreshSchema syncs the underlying Schema with the new name before any predicate is
	 * synchronised.
	 */
	public void changeSchemaName(VisualModel vModel, SchemaEntity schema, String newName, boolean checkSchema) {
		boolean ok = true;
		if (checkSchema) {
			ok = checkCanChangeEntityForSchemas(vModel, schema);
		}
		if (ok) {
			schema.setName(newName);
			schema.refreshSchema();
			if (checkSchema) {
				fireChangedEntityForSchemas(vModel, schema);
			}
			List<Entity> editedEnts = new ArrayList<Entity>();
			editedEnts.add(schema);
			notifyObservers(new ChangeEntityEvent(editedEnts));
		}
	}

	/**
	 * The change spreads through the program only when the attribute belongs to the program
	 * predicate itself and its index lies inside that predicate's attribute list; otherwise only
	 * this attribute is renamed. Example: renaming the 2nd attribute of predicate p in p's own
	 * table spreads to uses of p, but the same rename on a body occurrence of p stays local.
	 */
	public void changeAttributeName(VisualModel vModel, Attribute attribute, String newName, boolean checkSchema) {
		boolean ok = true;
		if (checkSchema) {
			ok = checkCanChangeEntityForSchemas(vModel, attribute.getMyEntity());
		}
		if (ok) {
			boolean setJustTheCurrentAttribute = false;
			Predicate programPredicate = vModel.getProgram().getPredicate(attribute.getMyEntity().getName());
			List<Entity> editedEnts = new LinkedList<Entity>();
			if (programPredicate == null) {
				setJustTheCurrentAttribute = true;
			} else {
				int pos = attribute.getMyEntity().getAttributes().indexOf(attribute);
				if (pos < programPredicate.getAttributes().size()) {
					if (programPredicate == attribute.getMyEntity()) {
						Attribute predAttr = programPredicate.getAttributeAt(pos);
						editedEnts = ProgramUtilities.changeAttributeNameType(vModel.getProgram(), programPredicate, predAttr, newName, null, null);
					} else {
						setJustTheCurrentAttribute = true;
					}
				} else {
					setJustTheCurrentAttribute = true;
				}
			}
			if (setJustTheCurrentAttribute) {
				attribute.setName(newName);
				editedEnts.add(attribute.getMyEntity());
			}
			if (checkSchema) {
				fireChangedEntityForSchemas(vModel, attribute.getMyEntity());
			}
			notifyObservers(new ChangeEntityEvent(editedEnts));
		}
	}

	/**
	 * Same dispatch as changeAttributeName. changeOriginal picks which of the two datatypes is
	 * set; of the two values passed to changeAttributeNameType, only that one is non-null.
	 */
	public void changeAttributeType(VisualModel vModel, Attribute attribute, Datatype newDatatype,
			boolean changeOriginal, boolean checkSchema) {
		boolean ok = true;
		if (checkSchema) {
			ok = checkCanChangeEntityForSchemas(vModel, attribute.getMyEntity());
		}
		if (ok) {
			Datatype newNormalType = null;
			Datatype newOriginalType = null;
			if (changeOriginal) {
				newOriginalType = newDatatype;
			} else {
				newNormalType = newDatatype;
			}
			boolean setJustTheCurrentAttribute = false;
			Predicate programPredicate = vModel.getProgram().getPredicate(attribute.getMyEntity().getName());
			List<Entity> editedEnts = new LinkedList<Entity>();
			if (programPredicate == null) {
				setJustTheCurrentAttribute = true;
			} else {
				int pos = attribute.getMyEntity().getAttributes().indexOf(attribute);
				if (pos < programPredicate.getAttributes().size()) {
					Attribute predAttr = programPredicate.getAttributeAt(pos);
					if (programPredicate == attribute.getMyEntity()) {
						editedEnts = ProgramUtilities.changeAttributeNameType(vModel.getProgram(), programPredicate,
								predAttr, null, newNormalType, newOriginalType);
					} else {
						setJustTheCurrentAttribute = true;
					}
				} else {
					setJustTheCurrentAttribute = true;
				}
			}
			if (setJustTheCurrentAttribute) {
				if (changeOriginal) {
					attribute.setOriginalDatatype(newDatatype);
				} else {
					attribute.setDatatype(newDatatype);
				}
				editedEnts.add(attribute.getMyEntity());
			}
			if (checkSchema) {
				fireChangedEntityForSchemas(vModel, attribute.getMyEntity());
			}
			notifyObservers(new ChangeEntityEvent(editedEnts));
		}
	}

	/**
	 * The entity must have a parent, since the parent's groups are refreshed after the CHANGE_NOT
	 * event.
	 */
	public void setNotForBody(VisualModel veModel, Entity bodyEntity, boolean not) {
		bodyEntity.setNotForBody(not);
		List<Entity> editedEnts = new ArrayList<Entity>();
		editedEnts.add(bodyEntity);
		ChangeEntityEvent changeEvent = new ChangeEntityEvent(editedEnts);
		changeEvent.setWhatChanged(ChangeEntityEvent.CHANGE_NOT);
		notifyObservers(changeEvent);
		updateGroupView(bodyEntity.getParentEntity());
		notifyObservers(new GroupsAttributesEditedEvent(bodyEntity.getParentEntity(), bodyEntity.getParentEntity().getSubEntities(false)));

	}

	/**
	 * A normal entity inside a disjunction also reports that disjunction, so the head redraws with
	 * the new sign.
	 */
	public void setTrueNegated(VisualModel veModel, Entity entity, boolean neg) {
		entity.setTrueNegated(neg);
		List<Entity> editedEnts = new ArrayList<Entity>();
		editedEnts.add(entity);
		if (entity instanceof NormalEntity && ((NormalEntity) entity).getMyDisjunctiveEntity() != null) {
			editedEnts.add(((NormalEntity) entity).getMyDisjunctiveEntity());
		}
		ChangeEntityEvent changeEvent = new ChangeEntityEvent(editedEnts);
		changeEvent.setWhatChanged(ChangeEntityEvent.CHANGE_NOT);
		notifyObservers(changeEvent);
	}

	/**
	 * Sets the negation flag for all of the predicate's facts and reports it as a facts change.
	 */
	public void setTrueNegatedFact(VisualModel veModel, Predicate predicate, boolean neg) {
		predicate.setTrueNegatedFact(neg);
		notifyObservers(new ChangeFactsEvent(predicate));
	}

	/**
	 * A null value clears the guard; any integer sets it.
	 */
	public void setAttributeGuardOnAggregate(VisualModel veModel, AggregateEntity entity, Attribute attribute,
			Integer value) {
		if (value == null) {
			entity.clearValueOfGuard(attribute);
		} else {
			entity.setValueOfGuard(attribute, value);
		}
		List<Entity> editedEnts = new ArrayList<Entity>();
		editedEnts.add(entity);
		notifyObservers(new ChangeEntityEvent(editedEnts));
	}

	/**
	 * canAdd is always true, so this always adds.
	 */
	public void addAttributeAsking(VisualModel vModel, Entity entity, Attribute attribute, boolean checkSchema) {
		boolean canAdd = true;
		if (canAdd) {
			addAttribute(vModel, entity, attribute,checkSchema);
		}
	}

	/**
	 * The add happens only after the schema check passes. Schema sync runs before the change
	 * event, so views see both sides already updated.
	 */
	public void addAttribute(VisualModel vModel, Entity entity, Attribute attribute, boolean checkSchema) {
		boolean ok = true;
		if (checkSchema) {
			ok = checkCanChangeEntityForSchemas(vModel, entity);
		}
		if (ok) {
			entity.addAttribute(attribute);
			if (checkSchema) {
				fireChangedEntityForSchemas(vModel, entity);
			}
			ChangeEntityEvent event = new ChangeEntityEvent(entity);
			notifyObservers(event);
		}
	}
	
	/**
	 * With changeSchema true, the entity takes the predicate's name and its attributes are rebuilt
	 * as copies of the predicate's. With false, the predicate takes the entity's name and its
	 * attributes are overwritten by position, extras are appended, and leftovers are removed.
	 * Example: predicate (a, b, c) and schema (x, y) give a becomes x, b becomes y, and c is
	 * removed. Every call passes checkSchema false, so no sync is triggered again.
	 */
	public void synchronizePredicateAndSchema(VisualModel vModel, Predicate predicate, Entity entity, boolean changeSchema){
		if(changeSchema){
			if(entity instanceof SchemaEntity){
				changeSchemaName(vModel, (SchemaEntity) entity, predicate.getName(), false);
			}
			removeAllAttributes(vModel, entity, false);
			for(Attribute attr : predicate.getAttributes()){
				addAttribute(vModel,entity, new Attribute(entity, attr.getName(), attr.getDatatype(), attr.getOriginalDatatype()), false);
			}
			if(entity instanceof SchemaEntity){
				((SchemaEntity) entity).refreshSchema();
			}
		}else{
			changePredicateName(vModel, predicate, entity.getName(), false);
			Iterator<Attribute> itPredAttr = predicate.getAttributes().listIterator();
			// The copy is taken before the loop, so attributes added later are never in it and are
			// not removed at the end.
			List<Attribute> moreAttrs = new ArrayList<Attribute>(predicate.getAttributes());
			boolean stop = false;
			for(Attribute attr : entity.getAttributes()){
				// Once the predicate runs out of attributes, stop stays true and every remaining
				// entity attribute is appended.
				if(itPredAttr.hasNext() && !stop){
					Attribute predAttr = itPredAttr.next();
					predAttr.setName(attr.getName());
					predAttr.setDatatype(attr.getDatatype());
					predAttr.setOriginalDatatype(attr.getOriginalDatatype());
					moreAttrs.remove(predAttr);
				}else{
					stop =true;
					addAttribute(vModel,predicate, new Attribute(predicate, attr.getName(), attr.getDatatype(), attr.getOriginalDatatype()), false);
				}
			}
			for(Attribute moreAttr : moreAttrs){
				removeAttribute(vModel, predicate, moreAttr, false);
			}
		}
	}

	/**
	 * Refuses, with a message, a predicate whose associated schema is external, and an external
	 * schema itself. Anything else, including a predicate without a schema, may be edited.
	 */
	private boolean checkCanChangeEntityForSchemas(VisualModel vModel, Entity entity) {
		if (entity instanceof Predicate) {
			Predicate pred = (Predicate) entity;
			
			Entity ent = vModel.getAssociatedSchema(pred);
			if(ent!=null){
				boolean referredToSource = false;
				if (ent instanceof SchemaEntity) {
					if(((SchemaEntity)ent).isExternal())
					referredToSource = true;
				}
				if (referredToSource) {
					GuiAbstractManager
					.getInstance()
					.showGenericExceptionMessage(
							"You cannot edit the current predicate because is referred to some TYP File. "
									+ "\nPlease change the schema to the TYP File.", null, false);
					return false;
				}
			}
			
			
			
		} else
			if (entity instanceof SchemaEntity) {
			if (((SchemaEntity)entity).isExternal()) {
				GuiAbstractManager
				.getInstance()
				.showGenericExceptionMessage(
						"You cannot edit the current source because is set to some TYP File or to some other DLV file as #import directive. "
								+ "\nPlease change the schema directly to the TYP File.", null, false);

				return false;
			}
		}
		return true;
	}

	/**
	 * After a schema edit, its associated predicate is rewritten from the schema. After a
	 * predicate edit, its schema is rewritten from the predicate; if it has none and
	 * isSchemaChanged is true, a new schema entity is created from it. Other entity types are
	 * ignored.
	 */
	private void fireChangedEntityForSchemas(VisualModel vModel, Entity entity) {
		if (entity instanceof SchemaEntity) {
			((SchemaEntity) entity).refreshSchema();
			Predicate pred = vModel.getAssociatedPredicate(entity);
			if (pred != null) {
				synchronizePredicateAndSchema(vModel, pred,(SchemaEntity) entity, false);
				notifyObservers(new ChangeEntityEvent(pred));
			}

		} else
			if (entity instanceof Predicate) {
			Predicate pred = (Predicate) entity;
			Entity ent = vModel.getAssociatedSchema(pred);
			if (ent != null) {
				synchronizePredicateAndSchema(vModel, pred, ent, true);

				notifyObservers(new ChangeEntityEvent(ent));
			} else
				if(pred.isSchemaChanged()){
				newSchemaEntity(vModel, pred);
			}
		}
	}

	/**
	 * Confirmation is asked only for an entity that is neither a query nor composed and whose
	 * attribute is used in a body; in every other case the attribute is removed without asking.
	 */
	public void removeAttributeAsking(VisualModel vModel, Entity entity, Attribute attribute, boolean checkSchema) {
		boolean canRemove = true;
		if (canRemove) {
			if (!(vModel.getProgram().isQuery(entity)) && !(entity instanceof ComposedEntity)) {
				if (ProgramUtilities.isAttributeUsed(vModel.getProgram(), attribute)) {
					int reply = JOptionPane.showConfirmDialog(null,
							"This attribute is used in the body.\nDo you want to remove it?", "Removing Attribute",
							JOptionPane.YES_NO_OPTION);
					if (reply == JOptionPane.YES_OPTION) {
						canRemove = true;
					} else {
						canRemove = false;
					}
				} else {
					canRemove = true;
				}
			} else {
				canRemove = true;
			}
		}
		if (canRemove) {
			removeAttribute(vModel, entity, attribute, checkSchema);
		}
	}

	/**
	 * Iterates over a copy because removeAttribute shrinks the entity's own list.
	 */
	public void removeAllAttributes(VisualModel vModel, Entity entity, boolean checkSchema) {
		boolean ok = true;
		if (checkSchema) {
			ok = checkCanChangeEntityForSchemas(vModel, entity);
		}
		if (ok) {
			List<Attribute> allAttributes = new ArrayList<Attribute>(entity.getAttributes());
			for (Attribute toRemove : allAttributes) {
				removeAttribute(vModel, entity, toRemove, checkSchema);
			}
		}
	}

	/**
	 * Queries are left out of the edited list, so for a query the change event carries no
	 * entities. NUM_ATTRIBUTES is the code this class uses for attribute removal.
	 */
	public void removeAttribute(VisualModel vModel, Entity entity, Attribute attribute, boolean checkSchema) {
		boolean ok = true;
		if (checkSchema) {
			ok = checkCanChangeEntityForSchemas(vModel, entity);
		}
		if (ok) {
			@SuppressWarnings("unused")
			int posAttribute = entity.getAttributes().indexOf(attribute);
			entity.removeAttribute(attribute);
			if (checkSchema) {
				fireChangedEntityForSchemas(vModel, entity);
			}
			List<Entity> editedEnts = new ArrayList<Entity>();
			if (!(vModel.getProgram().isQuery(entity))) {
				editedEnts.add(entity);
				if (entity.getClonedEntities() != null) {
					editedEnts.addAll(entity.getClonedEntities());
				}

				if (!(ProgramUtilities.isCollapsedEntity(entity)) && !(ProgramUtilities.isAggregatedEntity(entity))) {
					if (!vModel.getProgram().getPredicates(false).contains(entity)) {


					}
				}
			}
			ChangeEntityEvent event = new ChangeEntityEvent(editedEnts);
			event.setWhatChanged(ChangeEntityEvent.NUM_ATTRIBUTES);
			notifyObservers(event);
			
			// Group events follow the change event, one per distinct parent of the edited
			// entities; for a query the list is empty, so none are sent.
			List<GroupsAttributesEditedEvent> groupsEvents = organizeGroupsEditedEvents(editedEnts);
			for(GroupsAttributesEditedEvent groupEvent : groupsEvents){
				notifyObservers(groupEvent);
			}

		}
	}

	/**
	 * The SWITCHED_ATTRIBUTES code tells views the order changed, not the number of attributes.
	 */
	public void switchAttributes(VisualModel vModel, Entity entity, Attribute firstAttribute, Attribute secondAttribute,
			boolean checkSchema) {
		boolean ok = true;
		if (checkSchema) {
			ok = checkCanChangeEntityForSchemas(vModel, entity);
		}
		if (ok) {
			entity.switchAttributes(firstAttribute, secondAttribute);
			List<Entity> editedEnts = new ArrayList<Entity>();
			editedEnts.add(entity);
			if (entity.getClonedEntities() != null) {
				editedEnts.addAll(entity.getClonedEntities());
			}
			if (checkSchema) {
				fireChangedEntityForSchemas(vModel, entity);
			}
			ChangeEntityEvent event = new ChangeEntityEvent(editedEnts);
			event.setWhatChanged(ChangeEntityEvent.SWITCHED_ATTRIBUTES);
			notifyObservers(event);
		}
	}

	/**
	 * The dialog returns the chosen body entities, or null on cancel. With two or more, the sub
	 * entities are replaced, the attributes are trimmed or grown to the first entity's count, and
	 * the name is rebuilt. With none, the set entity is removed. With exactly one, the set is
	 * split and every split part other than the chosen one is removed.
	 */
	public void editSetEntity(VisualModel veModel, ComposedEntity parentEntity, SetEntity entity) {
		DialogEditSetEntity dialog = new DialogEditSetEntity(null, this, veModel, entity);
		dialog.setVisible(true);
		List<Entity> ents = dialog.getBodyEntities();
		if (ents != null) {
			if (ents.size() >= 2) {
				entity.removeEntities(new LinkedList<Entity>(entity.getSubEntities(false)));
				entity.addEntities(ents);
				Entity anEntity = ents.get(0);
				int pos = 0;
				
				// Attributes beyond the current count are added as copies from the first chosen
				// entity, e.g. from 2 to 3 attributes adds a copy of its third.
				for (Attribute attr : anEntity.getAttributes()) {
					if (pos < entity.getAttributes().size()) {
					} else {
						entity.addAttribute(new Attribute(entity, attr));
					}
					pos++;
				}
				// Removing at pos shrinks the list, so the loop ends once the size reaches the
				// first entity's count. Each removed attribute first leaves its binding group.
				while (pos < entity.getAttributes().size()) {
					separateAttributeFromBindingGroup(veModel, parentEntity, entity.getAttributeAt(pos));
					entity.removeAttribute(pos);
				}

				// The name joins the sub-entity names with the type's symbol and wraps them in
				// parentheses, e.g. "(a S b S c)" where S is getSymbol of the set type.
				String name = null;
				for (Entity subEnt : entity.getSubEntities(false)) {
					if (name == null) {
						name = subEnt.getName();
					} else {
						name += " " + ProgramUtilities.getSymbol(entity.getSetEntityType()) + " " + subEnt.getName();
					}
				}
				name = "(" + name + ")";
				entity.setName(name);
				ChangeEntityEvent event = new ChangeEntityEvent(entity);
				notifyObservers(event);

			} else
				if (ents.size() == 0) {
				removeEntity(veModel, entity);
			} else
				if (ents.size() == 1) {
				List<Entity> splitted = splitSetEntity(veModel, parentEntity, entity);
				for(Entity ent : splitted){
					if(ent!=ents.get(0))
						removeEntity(veModel, ent);
				}
			}
		}

	}

	/**
	 * The event names the set entity and its sub entities as they stand after the program split.
	 */
	public List<Entity> splitSetEntity(VisualModel veModel, ComposedEntity parentEntity, NormalEntity setEntity) {
		List<Entity> splitted = veModel.getProgram().splitSetEntity(parentEntity, setEntity);
		SubstituteSubEntitiesEvent event = new SubstituteSubEntitiesEvent(parentEntity, setEntity,
				setEntity.getSubEntities(false));
		notifyObservers(event);
		return splitted;
	}

	/**
	 * Clones are listed before the entity itself in the change event.
	 */
	public void projectAttribute(VisualModel veModel, ComposedEntity entity, Attribute attribute, int position) {
		entity.projectAttribute(attribute, position);
		List<Entity> ents = new LinkedList<Entity>();
		if (entity.getClonedEntities() != null) {
			ents.addAll(entity.getClonedEntities());
		}
		ents.add(entity);
		notifyObservers(new ChangeEntityEvent(ents));
	}

	/**
	 * Projects the attribute onto onAttribute within the parent and refreshes the parent's links.
	 */
	public void projectAttribute(VisualModel veModel, ComposedEntity parentEntity, Attribute attribute,
			Attribute onAttribute) {
		parentEntity.projectAttribute(attribute, onAttribute);
		updateGroupView(parentEntity);
		notifyObservers(new GroupsAttributesEditedEvent(parentEntity, parentEntity.getSubEntities(false)));
	}

	/**
	 * A disjunctive parent projects the attribute into every head; other parents project it once.
	 * The change event lists the parent, its clones and, for a disjunction, its heads.
	 */
	public void projectAttribute(VisualModel veModel, ComposedEntity parentEntity, Attribute attribute) {
		List<Entity> ents = new LinkedList<Entity>();
		List<Attribute> newAttributes = new LinkedList<Attribute>();
		if (parentEntity instanceof DisjunctiveEntity) {
			newAttributes.addAll(((DisjunctiveEntity) parentEntity).projectAttributeInAllHeads(attribute));
		} else {
			parentEntity.projectAttribute(attribute);
		}
		ents.add(parentEntity);
		if (parentEntity.getClonedEntities() != null) {
			ents.addAll(parentEntity.getClonedEntities());
		}
		if (parentEntity instanceof DisjunctiveEntity) {
			ents.addAll(((DisjunctiveEntity) parentEntity).getHead());
		}

		updateGroupView(parentEntity);
		notifyObservers(new GroupsAttributesEditedEvent(parentEntity, parentEntity.getSubEntities(false)));
		notifyObservers(new ChangeEntityEvent(ents));
	}

	/**
	 * Both branches call unProjectAttribute the same way; afterwards the parent's links are
	 * refreshed.
	 */
	public void unProjectAttribute(VisualModel veModel, ComposedEntity parentEntity, Attribute attribute) {
		List<Entity> ents = new LinkedList<Entity>();
		if (parentEntity instanceof DisjunctiveEntity) {
			parentEntity.unProjectAttribute(attribute);
		} else {
			parentEntity.unProjectAttribute(attribute);
		}
		updateGroupView(parentEntity);
		notifyObservers(new GroupsAttributesEditedEvent(parentEntity, parentEntity.getSubEntities(false)));
	}

	/**
	 * The CHANGE_BINDING code tells views that only the binding of the attribute changed.
	 */
	public void clearBinding(VisualModel vModel, ComposedEntity entity, Attribute attribute) {
		entity.clearBinding(attribute);
		ChangeEntityEvent event = new ChangeEntityEvent(entity);
		event.setWhatChanged(ChangeEntityEvent.CHANGE_BINDING);
		notifyObservers(event);
	}

	/**
	 * Groups are refreshed and reported only when the attribute belongs to a composed entity.
	 */
	public void clearHeadStaticValue(VisualModel veModel, ComposedEntity parent, Attribute attribute) {
		parent.clearHeadStaticValue(attribute);
		if (attribute.getMyEntity() instanceof ComposedEntity) {
			updateGroupView(parent);
			notifyObservers(new GroupsAttributesEditedEvent(parent, parent.getSubEntities(false)));
		}
	}

	/**
	 * The attribute leaves its binding group before taking a static value, so it is no longer
	 * bound to the other attributes.
	 */
	public void setHeadStaticValue(VisualModel veModel, ComposedEntity entity, Attribute attribute, String staticValue) {
		entity.getGroupsAttributes().separate(attribute);
		entity.setHeadStaticValue(attribute, staticValue);
		updateGroupView(entity);
		notifyObservers(new GroupsAttributesEditedEvent(entity, entity.getSubEntities(false)));
	}

	/**
	 * Appends an empty fact row.
	 */
	public void addNewFact(VisualModel veModel, Predicate facts) {
		facts.addFact();
		notifyObservers(new ChangeFactsEvent(facts));
	}

	/**
	 * Appends a row, then fills the last row column by column. Example: fact ("a", "b") gives
	 * setFactValueAt("a", n - 1, 0) and setFactValueAt("b", n - 1, 1), where n is the new row
	 * count.
	 */
	public void addFact(VisualModel veModel, Predicate facts, Fact fact) {
		facts.addFact();
		int i = 0;
		for (String value : fact) {
			facts.setFactValueAt(value, facts.getFactsRowCount() - 1, i);
			i++;
		}
		notifyObservers(new ChangeFactsEvent(facts));
	}

	/**
	 * Sets one cell of the fact table, then reports a facts change.
	 */
	public void setFactAt(VisualModel veModel, Predicate facts, int row, int col, String value) {
		facts.setFactValueAt(value, row, col);
		notifyObservers(new ChangeFactsEvent(facts));
	}

	/**
	 * Removes the row by index, so it depends on the table's current order.
	 */
	public void removeFact(VisualModel veModel, Predicate predicate, int row) {
		predicate.removeFact(row);
		notifyObservers(new ChangeFactsEvent(predicate));
	}

	/**
	 * Clears every fact of the predicate; removeEntitiesAsking uses it for predicates named in
	 * forFactsRemoving.
	 */
	public void removeAllFacts(VisualModel veModel, Predicate predicate) {
		predicate.removeAllFacts();
		notifyObservers(new ChangeFactsEvent(predicate));
	}

	/**
	 * Removes by Fact object, so the row order does not matter.
	 */
	public void removeFact(VisualModel veModel, Predicate facts, Fact fact) {
		facts.removeFact(fact);
		notifyObservers(new ChangeFactsEvent(facts));
	}

	/**
	 * Rows are first turned into Fact objects, because removing by index would shift the rows
	 * after it. Example: rows [1, 3]; once row 1 is gone, the old row 3 would be row 2.
	 */
	public void removeFacts(VisualModel veModel, Predicate facts, int[] row) {
		List<Fact> toRemove = new ArrayList<Fact>();
		for (int r = 0; r < row.length; r++) {
			toRemove.add(facts.getFact(row[r]));
		}
		for (Fact fact : toRemove) {
			removeFact(veModel, facts, fact);
		}
	}

	/**
	 * Sets the predicate's true-fact flag and reports a facts change.
	 */
	public void setTrueFact(VisualModel veModel, Predicate facts, boolean isTrueFact) {
		facts.setTrueFact(isTrueFact);
		notifyObservers(new ChangeFactsEvent(facts));
	}

	/**
	 * The group event names only the compare entity, not every sibling.
	 */
	public void setCompareValueInOperand(VisualModel veModel, CompareEntity arithEntity, Attribute operand, String value) {
		arithEntity.setConstantValue(operand, value);
		updateGroupView(arithEntity.getParentEntity());
		notifyObservers(new GroupsAttributesEditedEvent(arithEntity.getParentEntity(), arithEntity));
	}

	/**
	 * Clears the operand's constant and refreshes the links of the compare entity's parent.
	 */
	public void clearCompareValueInOperand(VisualModel veModel, CompareEntity compEntity, Attribute operand) {
		compEntity.clearConstantValue(operand);
		updateGroupView(compEntity.getParentEntity());
		notifyObservers(new GroupsAttributesEditedEvent(compEntity.getParentEntity(), compEntity));
	}

	/**
	 * Comments do not go through an event; the editor is marked modified directly.
	 */
	public void setComment(Entity entity, Comment comment) {
		entity.setComment(comment);
		setProgramModified(true);
	}
	
	/**
	 * The fully qualified Program type is the visual model's program, not the imported parser
	 * Program.
	 */
	public void setComment(it.cynotro.mat.aspide.closed.visual.model.program.Program program, Comment comment) {
		program.setComment(comment);
		setProgramModified(true);
	}

	/**
	 * Puts the new content into the directive and sends an EDITED event.
	 */
	public void changeDirective(VisualExpressionImpl directive, Object content) {
		directive.setContent(content);
		notifyObservers(new VisualExpressionImplEditedEvent(directive, VisualExpressionImplEditedEvent.EDITED));
	}

	/**
	 * Asks once for the whole list; on any answer other than yes nothing is removed.
	 */
	public void removeDirectivesAsking(VisualModel vModel, List<VisualExpressionImpl> directivesToRemove) {
		int reply = JOptionPane.showConfirmDialog(null, "Do you confirm the removing of the directives?",
				"Confirm removing", JOptionPane.YES_NO_OPTION);
		if (reply == JOptionPane.YES_OPTION) {
			removeDirectives(vModel, directivesToRemove);
		}
	}

	public void removeDirectives(VisualModel vModel, List<VisualExpressionImpl> directivesToRemove) {
		for(VisualExpressionImpl dir :directivesToRemove){
			removeDirective(vModel, dir);
		}
	}
	
	/**
	 * An import directive feeds the schema map, so the map is rebuilt after its removal.
	 */
	public void removeDirective(VisualModel vModel, VisualExpressionImpl<Directive> directive) {
		vModel.getProgram().removeVisualExpression(directive);
		if(directive.getContent() instanceof ImportDirective){
			vModel.refreshSchemaMap();
		}
		notifyObservers(new VisualExpressionImplEditedEvent(directive, VisualExpressionImplEditedEvent.REMOVED));
	}

	/**
	 * Known names get their own directive type with fixed initial values; any other name becomes a
	 * generic Directive with that name and the value "newValue".
	 */
	public VisualExpressionImpl newDirective(VisualModel vModel,String directiveName){
		Directive newDir;
		if(directiveName.equals("maxint"))
			newDir = new MaxIntDirective(0);
		else
			if(directiveName.equals("const"))
				newDir = new ConstDirective("newConst", "constValue");
			else
				if(directiveName.equals("include"))
					newDir = new IncludeDirective("newInclude");
				else
					if(directiveName.equals("import")){
						List<ImportDirective.ImportDirectiveTypes> newTypes = new ArrayList<ImportDirective.ImportDirectiveTypes>(); 
						newTypes.add(ImportDirective.ImportDirectiveTypes.CONST);
						newDir = new ImportDirective("databaseName", "username", "password", "query", "predicate", newTypes);
					}
					else
						if(directiveName.equals("export")){
							newDir = new ExportDirective("databaseName", "username", "password", "predicate", "table","" );
						}else{
							newDir = new Directive(directiveName,"newValue");
						}
		
		VisualExpressionImpl<Directive> vExpr = new VisualExpressionImpl<Directive>(newDir);
		newDirective(vModel,vExpr);
		return vExpr;
	}
	
	/**
	 * Inserted at index 0, so a new directive appears at the start of the program.
	 */
	public void newDirective(VisualModel vModel, VisualExpressionImpl<Directive> directive) {
		vModel.getProgram().addVisualExpression(directive,0);
		notifyObservers(new VisualExpressionImplEditedEvent(directive, VisualExpressionImplEditedEvent.NEW));
	}
	
	/**
	 * Shows the message as an error dialog over the master frame.
	 */
	public void showOperationDenied(String message){
		JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), message, "Operation Denied", JOptionPane.ERROR_MESSAGE);
	}

	public void showRuleNotOpenableError() {
		GuiAbstractManager
		.getInstance()
		.showGenericExceptionMessage(
				"You selected some rule that was not be represented correctly in the visual mode."
						+ "\nYou cannot edit this rule.", null, false);

	}
	
	
	/**
	 * Collects the distinct parents of the entities in first-seen order and refreshes each one's
	 * groups. Entities without a parent add nothing.
	 */
	private List<GroupsAttributesEditedEvent> organizeGroupsEditedEvents(List<Entity> entities){
		List<GroupsAttributesEditedEvent> events = new ArrayList<GroupsAttributesEditedEvent>();
		List<ComposedEntity> organizedEnts = new ArrayList<ComposedEntity>();
		for(Entity ent : entities){
			if(ent.getParentEntity()!=null && !organizedEnts.contains(ent.getParentEntity()))
				organizedEnts.add(ent.getParentEntity());
		}
		for(ComposedEntity parent: organizedEnts){
			updateGroupView(parent);
			events.add(new GroupsAttributesEditedEvent(parent, parent.getSubEntities(false)));
		}
		return events;
	}

	/**
	 * Clears the attribute's value in the weak constraint and refreshes its links.
	 */
	public void clearWeakAttribute(VisualModel veModel, WeakConstraint weak, Attribute attribute) {
		weak.clearValueOf(attribute);
		updateGroupView(weak);
		notifyObservers(new GroupsAttributesEditedEvent(weak, weak.getSubEntities(false)));
	}


	/**
	 * Sets the attribute's integer value in the weak constraint and refreshes its links.
	 */
	public void setWeakAttributeValue(VisualModel veModel, WeakConstraint weak, Attribute attribute,
			int value) {
		weak.setValueOf(attribute, value);
		updateGroupView(weak);
		notifyObservers(new GroupsAttributesEditedEvent(weak, weak.getSubEntities(false)));
	}
	
	/**
	 * Every item creates its directive and then selects it, so the directive views focus on it. "-
	 * NEW -" creates a generic directive named "newDir".
	 */
	public JMenu getDirectivesMenu(final VisualModel vModel){
		JMenu insertNewDirective = new JMenu("New Directive");
		JMenuItem newMaxInt = new JMenuItem("maxint");
		newMaxInt.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				VisualExpressionImpl vExpr = newDirective(vModel,"maxint");
				List<VisualExpressionImpl> vExprs = new LinkedList<VisualExpressionImpl>();
				vExprs.add(vExpr);
				selectDirectives(vExprs, null);
			}
		});
		insertNewDirective.add(newMaxInt);
		
		JMenuItem newConst = new JMenuItem("const");
		newConst.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				VisualExpressionImpl vExpr = newDirective(vModel,"const");
				List<VisualExpressionImpl> vExprs = new LinkedList<VisualExpressionImpl>();
				vExprs.add(vExpr);
				selectDirectives(vExprs, null);
			}
		});
		insertNewDirective.add(newConst);

		final JMenuItem newInclude = new JMenuItem("include");
		newInclude.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				VisualExpressionImpl vExpr = newDirective(vModel,"include");
				List<VisualExpressionImpl> vExprs = new LinkedList<VisualExpressionImpl>();
				vExprs.add(vExpr);
				selectDirectives(vExprs, null);
			}
		});
		insertNewDirective.add(newInclude);

		final JMenuItem newImport = new JMenuItem("import");
		newImport.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				VisualExpressionImpl vExpr = newDirective(vModel,"import");
				List<VisualExpressionImpl> vExprs = new LinkedList<VisualExpressionImpl>();
				vExprs.add(vExpr);
				selectDirectives(vExprs, null);
			}
		});
		insertNewDirective.add(newImport);

		JMenuItem newExport = new JMenuItem("export");
		newExport.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				VisualExpressionImpl vExpr = newDirective(vModel,"export");
				List<VisualExpressionImpl> vExprs = new LinkedList<VisualExpressionImpl>();
				vExprs.add(vExpr);
				selectDirectives(vExprs, null);
			}
		});
		insertNewDirective.add(newExport);

		JMenuItem newCustom = new JMenuItem("- NEW -");
		newCustom.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				VisualExpressionImpl vExpr = newDirective(vModel,"newDir");
				List<VisualExpressionImpl> vExprs = new LinkedList<VisualExpressionImpl>();
				vExprs.add(vExpr);
				selectDirectives(vExprs, null);
			}
		});
		insertNewDirective.add(newCustom);
		return insertNewDirective;

	}

	
	
	
	/**
	 * Sorts the selected tree objects into entities, labels that take no actions, and directives
	 * that cannot be disabled, then appends the fitting items to the given popup and returns it.
	 * Entity items are added only when everything selected is an entity. Enable/Disable and Remove
	 * expand tree labels into the entities they stand for when clicked.
	 */
	public JPopupMenu addSharedPopupActions(final VisualModel veModel, final JPopupMenu popup, final Object[] selectedObjs) {
		final List<Entity> entities = new LinkedList<Entity>();
		List uselessObjects = new LinkedList();
		List cannotDisableObjects = new LinkedList();
		
		for(Object obj : selectedObjs){
			if (obj instanceof Entity) {
				entities.add((Entity)obj);
			}
			if (obj instanceof DatabaseLabel) {
					uselessObjects.add(obj);
			}
			if (obj instanceof PredicateTableLabel) {
				uselessObjects.add(obj);
			}
			if (obj instanceof VisualExpressionImpl && ((VisualExpressionImpl) obj).getContent() instanceof Directive) {
				cannotDisableObjects.add(obj);
			}
			if (obj instanceof DirectivesLabel) {
				cannotDisableObjects.add(obj);
			}
		}
		// When every selected object is a database or table label, no item is added.
		if (uselessObjects.size() != selectedObjs.length) {
			if (entities.size() == selectedObjs.length) {

				if (entities.size() == 1) {
					final Entity curEntity = entities.get(0);
					// "Manage Error" appears only for a single entity with errors. The quick-fix
					// dialog opens 350 pixels left of the popup and shows the first error.
					if (veModel.getProgram().getErrorManagement().getElementErrors(curEntity).size() > 0) {
						JMenuItem entityErrorItem = new JMenuItem("Manage Error");

						entityErrorItem.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								FileSupportVisualProgramEditor guiSupport = (FileSupportVisualProgramEditor) GuiAbstractManager
										.getInstance().getCurrentGuiSupport();
								QuickFixDialogVisual bugFixDialog = new QuickFixDialogVisual(guiSupport
										.getProgramTreePanel(), VisualProgramController.this, veModel);
								List<ErrorManager> entityErrors = veModel.getProgram().getErrorManagement()
										.getElementErrors(curEntity);
								Point position = new Point();
								position.x = (int) popup.getLocation().getX() - 350;
								position.y = (int) popup.getLocation().getY();
								if (entityErrors.size() > 0) {
									bugFixDialog.showError(entityErrors.get(0), true, new QuickFixListCellRenderer(true),
											position);
								} else if (bugFixDialog.isVisible()) {
									bugFixDialog.setVisible(false);
								}
							}
						});
						popup.add(entityErrorItem);
						popup.addSeparator();
					}
				}
				// Items for entities that share one body; parentEntity comes from the first
				// entity.
				if (ProgramUtilities.areAllEntitiesInTheSameBody(entities)) {
					final ComposedEntity parentEntity = entities.get(0).getParentEntity();
					if (entities.size() == 1) {
						final Entity curEntity = entities.get(0);
						// Editing a collapsed entity opens its own graph the first time and only
						// scrolls to it later; collapsedEntityLoaded records which entities
						// already have one. For an entity that is not collapsed, the original is
						// shown when it is a clone.
						if (ProgramUtilities.isCollapsedEntity(curEntity)) {
							JMenuItem doEditComposedEntity = new JMenuItem("Edit");
							doEditComposedEntity.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {

									GraphPanel panelGraph = ((FileSupportVisualProgramEditor) GuiAbstractManager
											.getInstance().getCurrentGuiSupport()).getGraphPanel();
									ComposedEntity ent = (ComposedEntity) curEntity;
									if (ent.isCollapsed()) {
										try {
											if (ProgramUtilities.containsEntityInList(ent,
													panelGraph.collapsedEntityLoaded)) {
												panelGraph.showScrollGraph(ent);
											} else {
												panelGraph.newGraphEntity(ent, true);
												panelGraph.collapsedEntityLoaded.add(ent);
											}
										} catch (Exception e1) {
											e1.printStackTrace();
										}
									} else {
										ComposedEntity entToLoad;
										if (ent.getOriginal() != null) {
											entToLoad = (ComposedEntity) ent.getOriginal();
										} else {
											entToLoad = ent;
										}
										panelGraph.showScrollGraph(entToLoad);

									}
								}
							});
							popup.add(doEditComposedEntity);

						} else if (ProgramUtilities.isSetEntity(curEntity)) {
							JMenuItem edit = new JMenuItem("Edit");
							popup.add(edit);
							edit.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									editSetEntity(veModel, parentEntity, (SetEntity) curEntity);
								}
							});
							String nameSet = "";
							if (((SetEntity) curEntity).getSetEntityType() == SetEntity.UNION) {
								nameSet = "Union";
							}
							if (((SetEntity) curEntity).getSetEntityType() == SetEntity.INTERSECTION) {
								nameSet = "Intersection";
							}
							JMenuItem split = new JMenuItem("Split " + nameSet);
							popup.add(split);
							split.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									splitSetEntity(veModel, parentEntity, (NormalEntity) curEntity);
								}
							});
							popup.addSeparator();
						} else if (veModel.getProgram().isQuery(curEntity)) {
						} else {
						}

					}
					// The aggregation menu appears only without arithmetic entities and when
					// canAggregateEntities allows it. Each item's label comes from
					// getAggregateName with the same code its listener passes on.
					if (!ProgramUtilities.containsSomeArithmeticEntity(entities)) {
						if (ProgramUtilities.canAggregateEntities(entities)) {
							JMenu menuAggregation = new JMenu("Aggregate");
							JMenuItem doCount = new JMenuItem(AggregateEntity
									.getAggregateName(1));
							JMenuItem doSum = new JMenuItem(AggregateEntity.getAggregateName(3));
							JMenuItem doTimes = new JMenuItem(AggregateEntity
									.getAggregateName(2));
							JMenuItem doMax = new JMenuItem(AggregateEntity.getAggregateName(4));
							JMenuItem doMin = new JMenuItem(AggregateEntity.getAggregateName(5));

							menuAggregation.add(doCount);
							menuAggregation.add(doSum);
							menuAggregation.add(doTimes);
							menuAggregation.add(doMax);
							menuAggregation.add(doMin);

							doCount.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									newCollapsedOrAggregatedEntityAsking(veModel, parentEntity, entities, null,
											1, GuiAbstractManager.getInstance()
											.getMasterFrame());
								}
							});
							
							doSum.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									newCollapsedOrAggregatedEntityAsking(veModel, parentEntity, entities, null,
											3, GuiAbstractManager.getInstance()
											.getMasterFrame());
								}
							});
							doTimes.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									newCollapsedOrAggregatedEntityAsking(veModel, parentEntity, entities, null,
											2, GuiAbstractManager.getInstance()
											.getMasterFrame());
								}
							});
							doMax.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									newCollapsedOrAggregatedEntityAsking(veModel, parentEntity, entities, null,
											4, GuiAbstractManager.getInstance()
											.getMasterFrame());
								}
							});
							doMin.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									newCollapsedOrAggregatedEntityAsking(veModel, parentEntity, entities, null,
											5, GuiAbstractManager.getInstance()
											.getMasterFrame());
								}
							});
							popup.add(menuAggregation);
							popup.addSeparator();

						}
						// Collapse, Join and the set operations need at least two entities.
						// Collapse passes a fresh copy of the list, so the collapse leaves the
						// captured entities list unchanged for the other items.
						if (entities.size() > 1) {
							JMenuItem doCollapse = new JMenuItem("Collapse");
							doCollapse.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									Iterator<Entity> itEnt = entities.listIterator();
									List<Entity> ents = new LinkedList<Entity>();
									while (itEnt.hasNext()) {
										ents.add(itEnt.next());
									}
									newCollapsedOrAggregatedEntityAsking(veModel, parentEntity, ents, null,
											0, GuiAbstractManager.getInstance()
											.getMasterFrame());

								}
							});
							popup.add(doCollapse);

							JMenuItem doJoin = new JMenuItem("Join");
							doJoin.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									joinAttributesAsking(veModel, parentEntity, entities);

								}
							});
							popup.add(doJoin);
							// Union, Intersection and Not are offered only when no aggregated
							// entity is selected.
							if (!ProgramUtilities.containsSomeAggregatedEntity(entities)) {
								JMenuItem doUnion = new JMenuItem("Union");
								doUnion.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent e) {
										newSetEntityAsking(veModel, parentEntity, entities, SetEntity.UNION);
									}
								});
								popup.add(doUnion);

								JMenuItem doIntersection = new JMenuItem("Intersection");
								doIntersection.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent e) {
										newSetEntityAsking(veModel, parentEntity, entities, SetEntity.INTERSECTION);
									}
								});
								popup.add(doIntersection);

								JMenuItem doNot = new JMenuItem("Not");
								doNot.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent e) {
										Entity entity1 = entities.get(0);
										Entity entity2 = entities.get(1);

									}
								});
								popup.add(doNot);

							}

						}
					}
				} else if (entities.size() == 1) {
					final Entity curEntity = entities.get(0);
					if (veModel.getProgram().isEntityInProgram(curEntity)) {
						if (!ProgramUtilities.isAConstraintEntity(curEntity)) {
							boolean canShowHeadProperties = true;
							boolean canShowExecuteQuery = false;
							if (curEntity instanceof Predicate) {
								canShowHeadProperties = false;
							} else if (veModel.getProgram().isQuery(curEntity)) {
								canShowHeadProperties = false;
								canShowExecuteQuery = true;
							}
							if (canShowHeadProperties) {
								JMenuItem headProperties = new JMenuItem("Head Properties");
								headProperties.addActionListener(new ActionListener() {
									@Override
									public void actionPerformed(ActionEvent e) {
										manageRuleHeadProperties(veModel, (ComposedEntity) curEntity);
									}
								});
								popup.add(headProperties);
							}
							if (canShowExecuteQuery) {
								JMenuItem executeQuery = new JMenuItem("Execute Query");
								executeQuery.addActionListener(new ActionListener() {
									@Override
									public void actionPerformed(ActionEvent e) {
										// An empty query is refused with a message. Otherwise
										// unsaved files are gathered: those of the selected run
										// configuration plus the current file if it is modified.
										// If only the current file is unsaved it is saved without
										// asking. Otherwise the user is asked: yes saves all, no
										// runs anyway, and any other answer cancels.
										final QueryEntity queryEntity = (QueryEntity) curEntity;
										if (!queryEntity.getAllSubEntities().isEmpty()) {
											RunConfigurationMemorySupport runConfig = (RunConfigurationMemorySupport) GuiAbstractManager.getInstance().getSelectedRunConfiguration();
											File currentFile = null;
											boolean isModifiedCurrentFile = false;
											Object tmpView = GuiAbstractManager.getInstance().getCustomDock().getSelectedModifierView();
											if (tmpView != null) {
												GuiComponent guiComp = GuiAbstractManager.getInstance().getViewGuiComponentMap().get(tmpView);
												currentFile = guiComp.getFile();
												if (guiComp.isModified()) {
													isModifiedCurrentFile = true;
												}
											}
											if (runConfig != null) {
												List<File> notSavedFiles = GuiAbstractManager.getInstance().getGuiInvocator().extractNotSavedFiles(
												RunConfigurationManager.getInstance()
														.getExecutableRunConfiguration(runConfig).getIncludedFilePaths());
												if (isModifiedCurrentFile && !notSavedFiles.contains(currentFile)) {
													notSavedFiles.add(currentFile);
												}
												boolean canExecute = true;
												if (!notSavedFiles.isEmpty()) {
													int reply;
													if (isModifiedCurrentFile && notSavedFiles.size() == 1) {
														try {
														GuiAbstractManager.getInstance().getGuiInvocator().save(currentFile);
														} catch(Exception e1) {
															GuiAbstractManager.getInstance().showGenericExceptionMessage("Could not save the current file.\nExecution cannot be performed. Please check the unsaved files.\n", e1, false);
															canExecute = false;
															e1.printStackTrace();
														}
													}else{
													reply = GuiAbstractManager.getInstance().getGuiInvocator().askSaving(
															notSavedFiles);
													if (reply == JOptionPane.YES_OPTION) {
														for (File file : notSavedFiles) {
															try {
																GuiAbstractManager.getInstance().getGuiInvocator()
																	.save(file);
															} catch (Exception e1) {
																GuiAbstractManager
																		.getInstance()
																		.showGenericExceptionMessage(
																				"Could not save some files involved on the execution."
																						+ "\nExecution cannot be performed. Please check the unsaved files.\n",
																				e1, false);
																canExecute = false;
																e1.printStackTrace();
															}
														}
													} else if (reply != JOptionPane.NO_OPTION) {
														canExecute = false;
													}
													}
												}
												if (canExecute) {
													
													// in the query file, empty queries and the rules preceding them are dropped before running
													if(currentFile.equals(QueryPanel.getQueryFile(runConfig.getProject()))){
														boolean removedSomeQuery = false;
														List<QueryEntity> queries = veModel.getProgram().getQueries();
														for(QueryEntity q : queries){
															if(q.getAllSubEntities().isEmpty()){
																List<VisualExpression> programExpressions = veModel.getProgram().getVisualExpressions();
																int currentIndex = programExpressions.indexOf(q);
																List<Entity> entitiesToRemove = new ArrayList<Entity>();
																entitiesToRemove.add(q);
																VisualExpression expr = (VisualExpression)q;
																while(currentIndex>0 && expr!=null){
																	expr = veModel.getProgram().getVisualExpressions().get(--currentIndex);
																	if(expr instanceof QueryEntity)
																		expr = null;
																	else if(expr instanceof ComposedEntity)
																	entitiesToRemove.add((ComposedEntity)expr);
																}
																
																removeEntities(veModel, entitiesToRemove);
																removedSomeQuery = true;
															}
														}
														if(removedSomeQuery){
															try {
																GuiAbstractManager.getInstance().getGuiInvocator().save(currentFile);
															} catch (Exception e1) {
																GuiAbstractManager.getInstance().showGenericExceptionMessage("Could not execute the query because the current query file cannot be saved.\n" +
																		"Please signal the problem.\n", e1, false);
																e1.printStackTrace();
																return;
															}
														}
														int queryPosition = veModel.getProgram().getQueries().indexOf(queryEntity);
														((GuiInvocator)GuiAbstractManager.getInstance().getGuiInvocator()).showQueryDialog(runConfig, queryPosition);
														return;
														}

													
													// Outside the query file, the parsed Query is taken
													// from the model when it has one; otherwise the
													// query is built from the visual entity and the last
													// query of the result is used.
													it.cynotro.mat.aspide.closed.visual.model.program.Program visualProgram = veModel.getProgram();
													Query query = null;
													boolean buildQuery = false;
													if(visualProgram instanceof VisualProgramDlv){
														query = (Query)((VisualProgramDlv) veModel.getProgram()).getExpression(queryEntity);
														if(query==null){
															buildQuery = true;
														}
													}else{
														buildQuery = true;
													}
													if(buildQuery){
														DlvBuilder builder = ProgramUtilities.getDlvBuilder(veModel, queryEntity);
														Program p = builder.getResult();
														if(p!=null)
														query = p.getLastQuery();
													}
													((GuiInvocator)GuiAbstractManager.getInstance().getGuiInvocator()).showQueryDialog(runConfig, query);
												}
											}
										} else {
											GuiAbstractManager
													.getInstance()
													.showGenericExceptionMessage(
															"The query cannot be executed because it is empty.",
															null, false);
										}
									}
								});
								popup.add(executeQuery);

							}
						}

						// Anything except a predicate is treated as a composed rule and gets
						// Insert Predicate, compare and arithmetic items; each one casts curEntity
						// to ComposedEntity.
						if (!(curEntity instanceof Predicate)) {
							JMenuItem insertPredicate = new JMenuItem("Insert Predicate");
							insertPredicate.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									try {
										newSubEntityAsking(veModel, (ComposedEntity) curEntity, GuiAbstractManager.getInstance()
												.getMasterFrame());
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}
							});
							popup.add(insertPredicate);
							popup.addSeparator();

							JMenu insertCompare = new JMenu("New Compare");
							JMenuItem insertEqual = new JMenuItem("=");
							JMenuItem insertGreater = new JMenuItem(">");
							JMenuItem insertGreaterEqual = new JMenuItem(">=");
							JMenuItem insertLower = new JMenuItem("<");
							JMenuItem insertLowerEqual = new JMenuItem("<=");
							JMenuItem insertNotEqual = new JMenuItem("!=");
							insertEqual.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									newCompareEntity(veModel, (ComposedEntity) curEntity, "=");
								}
							});
							insertGreater.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									newCompareEntity(veModel, (ComposedEntity) curEntity, ">");
								}
							});
							insertGreaterEqual.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									newCompareEntity(veModel, (ComposedEntity) curEntity, ">=");
								}
							});
							insertLower.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									newCompareEntity(veModel, (ComposedEntity) curEntity, "<");
								}
							});
							insertLowerEqual.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									newCompareEntity(veModel, (ComposedEntity) curEntity, "<=");
								}
							});
							insertNotEqual.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									newCompareEntity(veModel, (ComposedEntity) curEntity, "!=");
								}
							});
							insertCompare.add(insertEqual);
							insertCompare.add(insertGreater);
							insertCompare.add(insertGreaterEqual);
							insertCompare.add(insertLower);
							insertCompare.add(insertLowerEqual);
							insertCompare.add(insertNotEqual);

							popup.add(insertCompare);

							JMenu insertOperation = new JMenu("New Arithmetic Operation");
							JMenuItem insertSum = new JMenuItem("Sum");
							JMenuItem insertSub = new JMenuItem("Subtraction");
							JMenuItem insertProd = new JMenuItem("Product");
							JMenuItem insertDiv = new JMenuItem("Division");

							insertSum.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									newArithmeticEntity(veModel, (ComposedEntity) curEntity, "+");
								}
							});
							insertSub.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									newArithmeticEntity(veModel, (ComposedEntity) curEntity, "-");
								}
							});
							insertProd.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									newArithmeticEntity(veModel, (ComposedEntity) curEntity, "*");
								}
							});
							insertDiv.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									newArithmeticEntity(veModel, (ComposedEntity) curEntity, "/");
								}

							});
							insertOperation.add(insertSum);
							insertOperation.add(insertSub);
							insertOperation.add(insertProd);
							insertOperation.add(insertDiv);

							popup.add(insertOperation);
							popup.addSeparator();
						}
					}
				}
			}
			// Enable/Disable is offered only when every selected entity is in the program's entity
			// list and not everything selected is a directive.
			if (veModel.getProgram().getEntities(true, false, false).containsAll(entities)) {
				if(cannotDisableObjects.size()!=selectedObjs.length){
					JMenuItem doEnabled = new JMenuItem("Enable/Disable");
					doEnabled.addActionListener(new ActionListener() {
	
						public void actionPerformed(ActionEvent e) {
							List<Entity> toSwitch = new LinkedList<Entity>();
							// Tree labels expand to the entities they group, e.g. a PredicateLabel
							// adds the predicate and every rule with that name in its head, before
							// all of them are toggled.
							for (Object elem : selectedObjs) {
								if (elem instanceof PredicatesSetLabel) {
									toSwitch.addAll(veModel.getProgram().getPredicates(true));
									toSwitch.addAll(veModel.getProgram().getNormalEntities(true));
									toSwitch.addAll(veModel.getProgram().getDisjunctiveEntities());
	
								} else
									if (elem instanceof PredicateLabel) {
									String predName = ((PredicateLabel) elem).getPredicateName();
									toSwitch.add(veModel.getProgram().getPredicate(predName));
									toSwitch.addAll(veModel.getProgram().getComposedEntitiesByPredicateNameInHead(predName));
								} else
									if (elem instanceof ConstraintsLabel) {
									ConstraintsLabel constrLabel = (ConstraintsLabel) elem;
									List<Constraint> constrs = new LinkedList<Constraint>();
									if (constrLabel.isWeak()) {
										constrs.addAll(veModel.getProgram().getWeakConstraints());
									} else {
										constrs.addAll(veModel.getProgram().getStrongConstraints());
									}
									for (Constraint constr : constrs) {
										toSwitch.add(constr);
									}
								} else
									if (elem instanceof QueriesLabel) {
									toSwitch.addAll(veModel.getProgram().getQueries());
								}
							}
							toSwitch.addAll(entities);
							switchEntitiesEnabled(veModel, toSwitch);
						}
					});
					popup.add(doEnabled);
				}

			}

			// Remove expands labels the same way. Predicates selected directly also go into
			// forFactsPreds, so at top level only their facts are cleared. Directives are
			// confirmed on their own only when no entity is being removed; otherwise they go
			// through removeDirectives without a second prompt.
			if(selectedObjs.length>0){
				JMenuItem doRemoveEntity = new JMenuItem("Remove");
				doRemoveEntity.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						List<Entity> entitiesToRemove = new LinkedList<Entity>();
						List<Predicate> forFactsPreds = new LinkedList<Predicate>();
						List<VisualExpressionImpl> directivesToRemove = new LinkedList<VisualExpressionImpl>(); 
						entitiesToRemove.addAll(entities);
						for (Object elem : selectedObjs) {
							if (elem instanceof PredicateLabel) {
								String name = ((PredicateLabel) elem).getPredicateName();
								entitiesToRemove.add(veModel.getProgram().getPredicate(name));
								entitiesToRemove.addAll(veModel.getProgram().getComposedEntitiesByPredicateNameInHead(name));
							} else if (elem instanceof PredicatesSetLabel) {
								entitiesToRemove.addAll(veModel.getProgram().getPredicates(true));
								entitiesToRemove.addAll(veModel.getProgram().getNormalEntities(true));
								entitiesToRemove.addAll(veModel.getProgram().getDisjunctiveEntities());
							} else
								if (elem instanceof ConstraintsLabel) {
								ConstraintsLabel constrLabel = (ConstraintsLabel) elem;
								List<Constraint> constrs = new LinkedList<Constraint>();
								if (constrLabel.isWeak()) {
									constrs.addAll(veModel.getProgram().getWeakConstraints());
								} else {
									constrs.addAll(veModel.getProgram().getStrongConstraints());
								}
								for (Constraint constr : constrs) {
									entitiesToRemove.add(constr);
								}
							} else
								if (elem instanceof QueriesLabel) {
								entitiesToRemove.addAll(veModel.getProgram().getQueries());
							}else if(elem instanceof DirectivesLabel){
								directivesToRemove.addAll(veModel.getProgram().getVisualExpressions(Directive.class));
							}else if(elem instanceof Predicate){
								forFactsPreds.add(((Predicate)elem));
							}
							else if(elem instanceof VisualExpressionImpl){
								VisualExpressionImpl vExpr =(VisualExpressionImpl)elem; 
								if(vExpr.getContent() instanceof Directive){
									directivesToRemove.add(vExpr);
								}
							}
						}
						if (!entitiesToRemove.isEmpty()) {
							removeEntitiesAsking(veModel, entitiesToRemove,forFactsPreds);
						}
						if(!directivesToRemove.isEmpty()){
							if(entitiesToRemove.isEmpty())
								removeDirectivesAsking(veModel, directivesToRemove);
							else 
								removeDirectives(veModel, directivesToRemove);
						}
					}
				});
				popup.add(doRemoveEntity);
			}
		}
		// Returns the same popup that was passed in, now with the new items appended.
		return popup;
	}
}
