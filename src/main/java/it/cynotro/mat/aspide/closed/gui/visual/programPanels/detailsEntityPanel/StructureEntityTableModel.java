/*
 * Fills a Swing table with one row per attribute of a single entity. The columns and their meaning
 * depend on the kind of entity, such as source, schema, aggregate, compare, composed, collapsed or
 * not-for-body. getColumnCount decides how many columns appear. getColumnName and getValueAt then
 * read columns 3 and 4 differently, checking the same conditions in the same order, so each header
 * matches its cell. Column 0 holds the Attribute object itself, which StructureEntityTableRenderer
 * reads back for every cell. Safety cells show the strings "SAFE" or "NOT SAFE" from
 * getSafetyValue, and isCellEditable compares against that same text.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.detailsEntityPanel;

import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.AggregateEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.CompareEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.program.NormalEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.closed.visual.model.program.SchemaEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.WeakConstraint;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import javax.swing.table.AbstractTableModel;

/*
 * StructureEntityTableModel ha il compito di:
 * 
 * 1)	- riempire la tabella con i valori usati dalla Gui 
 * 		- tener conto (isCellEditable) dell'abilitazione al quale e' sottoposta la cella
 * 
 */
public class StructureEntityTableModel extends AbstractTableModel {
	public static String COL_ATTRIBUTE = "Attribute";
	public static String COL_DATATYPE = "Datatype";
	public static String COL_ORIGINAL_DATATYPE = "External Datatype";
	public static String COL_STATIC_VALUE = "Static Value";
	public static String COL_BINDING = "Binding";
	public static String COL_SAFETY = "Safety";

	private VisualModel veModel;
	private Entity entity;
	/**
	 * When false, isCellEditable returns false for every cell, whatever the column.
	 */
	private boolean canEdit;

	public StructureEntityTableModel(VisualModel veModel, Entity entity, boolean canEdit) {
		this.veModel = veModel;
		this.entity = entity;
		this.canEdit = canEdit;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		Attribute attribute = entity.getAttributeAt(row);
		if (!canEdit) return false;
		// Column 1 (name) falls through to the check after the switch unless it belongs to a
		// schema entity with an import directive. Column 2 (datatype) also falls through to that
		// check.
		switch (col) {
		case 0:
			return false;
		case 1:
			if (entity instanceof SchemaEntity)
				if (((SchemaEntity) entity).getSchema().getImportDirective() != null)
					return false;
			break;

		case 2: // DATATYPE
			break;

		case 3:
			// A source entity's column 3 shows its external datatype and is locked. Any other
			// entity reaching here is editable.
			if (ProgramUtilities.isASourceEntity(entity)) return false;

			// abilitata per le entita di tipo confronto
			if (entity instanceof CompareEntity) return true;

			return true;

		case 4:
			return true;

		case 5:
			// The text is recomputed on each call, so a safety cell becomes read-only as soon as
			// the attribute counts as SAFE.
			if (getSafetyValue(attribute).equals("NOT SAFE")) return true;
			return false;

		default:
			if (!veModel.getProgram().isEntityInProgram(entity)
					&& !veModel.getProgram().isAPredicateInADisjunctiveHead(entity)
					&& !(entity instanceof Predicate))
			{
				return false;
			}
			return true;
		}

		// Reached only by columns 1 and 2. They are editable for entities that are in the program,
		// in a disjunctive head, a Predicate, collapsed, a query or a SchemaEntity, and read-only
		// otherwise.
		if (veModel.getProgram().isEntityInProgram(entity)
				|| veModel.getProgram().isAPredicateInADisjunctiveHead(entity)
				|| (entity instanceof Predicate)
				|| ProgramUtilities.isCollapsedEntity(entity)
				|| veModel.getProgram().isQuery(entity)
				|| (entity instanceof SchemaEntity)
				)
			return true;
		return false;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return "";
		case 1:
			return COL_ATTRIBUTE;
		case 2:
			return COL_DATATYPE;
		// The order decides overlapping cases. For example, a schema entity that is also
		// not-for-body gets "External Datatype" because that test runs first, and an aggregate
		// gets "Binding" only when it is not a not-for-body non-collapsed entity.
		case 3:
			if (ProgramUtilities.isASourceEntity(entity)
					|| entity instanceof SchemaEntity)
				return COL_ORIGINAL_DATATYPE;

			/*
			 * StaticValue e Safety hanno stesso indice !!
			 */
			if (this.entity.isNotForBody() && !ProgramUtilities.isCollapsedEntity(entity))
				return COL_SAFETY;

			if (this.entity instanceof AggregateEntity)
				return COL_BINDING;

			return COL_STATIC_VALUE;
		case 4:
			if (entity instanceof CompareEntity)
				return COL_SAFETY;
			return COL_BINDING;
		case 5:
			return COL_SAFETY;
		default:
			return null;
		}
	}

	@Override
	public int getColumnCount() {
		// An entity in the program, in a disjunctive head or a query gets 6 columns only if it is
		// neither a Predicate nor a SchemaEntity. Otherwise it drops to the later tests. For
		// example, a CompareEntity that is not in the program, not collapsed and not not-for-body
		// gets 5 columns, so its last column is column 4, headed "Safety".
		if (ProgramUtilities.isASourceEntity(entity)
				|| entity instanceof AggregateEntity)
			return 4;

		else if (veModel.getProgram().isEntityInProgram(entity)
				|| veModel.getProgram().isAPredicateInADisjunctiveHead(entity)
				|| veModel.getProgram().isQuery(entity)
				)
			if (!(entity instanceof Predicate) && !(entity instanceof SchemaEntity))
				return 6;

		if (ProgramUtilities.isCollapsedEntity(entity))
			return 6;

		if (entity instanceof AggregateEntity)
			return 6;

		if (entity.isNotForBody())
			return 4;

		if (entity instanceof CompareEntity)
			return 5;

		if (entity instanceof SchemaEntity)
			return 4;

		return 3;
	}

	@Override
	public int getRowCount() {
		// One row per attribute, so row indices map straight to getAttributeAt.
		return entity.getAttributes().size();
	}

	@Override
	public Object getValueAt(int row, int col) {

		// The identify-predicates preference is read on every call and passed to the binding
		// formatters.
		boolean isIdentify = ((GuiSetting) GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings().isIdentifyPredicates();

		Attribute attribute = entity.getAttributeAt(row);
		switch (col) {
		case 0:
			return attribute;

		case 1:
			return attribute.getName();

		case 2:
			return attribute.getDatatype();

		case 3:
			// This follows the header order in getColumnName for schema, not-for-body and
			// aggregate entities.
			if (entity instanceof SchemaEntity)
				return attribute.getOriginalDatatype();

			if (this.entity.isNotForBody() && !ProgramUtilities.isCollapsedEntity(entity))
				return getSafetyValue(attribute);

			if (this.entity instanceof AggregateEntity)
				return entity.getParentEntity().getCommaBindings(attribute, isIdentify);

			if (this.entity instanceof ComposedEntity) {

				// Considero solo weak constraints e non weak predicates
				if (this.entity instanceof WeakConstraint) {
					WeakConstraint weak = (WeakConstraint) this.entity;
					if (weak.getLevel() == attribute)
						return weak.getLevelValue();

					else if (weak.getWeight() == attribute)
						return weak.getWeightValue();
				}

				else {
					// When no head static value is set, the break below returns null, so the cell
					// is empty.
					if (((ComposedEntity) this.entity).hasHeadStaticValue(attribute))
						return ((ComposedEntity) this.entity).getHeadStaticValue(attribute);
				}
				break;
			}
			if (this.entity instanceof CompareEntity)
				return ((CompareEntity) this.entity).getConstantValue(attribute);
			break;

		case 4:
			if (entity instanceof CompareEntity)
				return getSafetyValue(attribute);
			// Any entity other than a CompareEntity that reaches column 4 is cast to
			// ComposedEntity to read its bindings.
			return ((ComposedEntity) this.entity).getCommaBindings(attribute, isIdentify);

		case 5:
			return getSafetyValue(attribute);
		}
		return null;
	}

	/**
	 * A NormalEntity that belongs to a disjunctive entity is checked against that disjunctive
	 * entity instead of itself. The result is exactly "SAFE" or "NOT SAFE", the strings that
	 * isCellEditable and the renderer compare.
	 */
	private String getSafetyValue(Attribute attribute) {
		boolean safe = true;
		Entity entToUse = entity;
		if (entity instanceof NormalEntity && ((NormalEntity) entity).getMyDisjunctiveEntity() != null)
			entToUse = ((NormalEntity) entity).getMyDisjunctiveEntity();

		safe = ProgramUtilities.isSafeAttribute(
				attribute,
				entToUse,
				veModel
		);
		if (safe)
			return "SAFE";
		return "NOT SAFE";
	}

}
