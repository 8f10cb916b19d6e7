/*
 * Shows a program's schemas as a Swing tree: the root, then every schema entity from all name
 * groups in one flat run, then each entity's attributes, then each attribute's datatype and, when
 * set, its original datatype. The schemas map groups entities by name, and getChild, getChildCount
 * and getIndexOfChild all walk its keys in the same order and add up list sizes to turn a flat
 * root index into a group and an offset. Both update methods rebuild that map: one wraps each
 * Schema of a given Program in a new SchemaEntity, the other reads entities from the visual model.
 * canHasChilds decides which nodes may be expanded.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels.programTreePanel;

import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.SchemaEntity;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.metainfo.datatype.Datatype;
import it.cynotro.mat.dlv.program.Program;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.TreeNode;

public class ViewByAttributesTreeModel extends ProgramTreeModel {
	
	/**
	 * Entities grouped by schema name; the root's children are these lists joined in key iteration
	 * order, so root indices only stay valid while the map is unchanged.
	 */
	HashMap<String, List<SchemaEntity>> schemas;
	
	
	
	/**
	 * Builds no schema map here, since there is no program to read.
	 */
	public ViewByAttributesTreeModel(TreeNode root, VisualModel vModel) {
		this(root, vModel, null);
	}
	
	
	
	/**
	 * Fills the map at once when a program is given.
	 */
	public ViewByAttributesTreeModel(TreeNode root, VisualModel vModel, Program program) {
		super(root, vModel);
		if(program != null){
			update(program);
		}
	}



	@Override
	public Object getChild(Object parent, int index) {
		if(this.canHasChilds(parent)){
			if(parent == getRoot()){
				// Running offset: with groups of sizes 2 and 3, index 3 passes the first group
				// (counter 2) and returns element 1 of the second.
				int counter = 0;
				for (String schemaName : schemas.keySet()) {
					List<SchemaEntity> scs = schemas.get(schemaName);
					if(index < counter + scs.size() ){
						return scs.get(index - counter);
					}else{
						counter += scs.size();	
					}
				}
			}else{
				if(parent instanceof SchemaEntity){
					return  ((SchemaEntity)parent).getAttributes().get(index);
				}else if(parent instanceof Attribute){
					// Index 0 is the current datatype and index 1 the original one, matching the
					// count of 1 or 2 from getChildCount.
					if(index == 0){
						return  ((Attribute)parent).getDatatype();
					}
					if(index == 1){
						return  ((Attribute)parent).getOriginalDatatype();
					}
				}
			}
		}
		// Reached for leaf nodes and for a root index past the total count.
		return null;
	}

	@Override
	public int getChildCount(Object parent) {
		if(this.canHasChilds(parent)){
			if(parent == getRoot()){
				// The root's count is the sum of all group sizes, the same total getChild walks
				// through.
				int counter = 0;
				for (String schemaName : schemas.keySet()) {
					List<SchemaEntity> scs = schemas.get(schemaName);
					counter += scs.size();
				}
				return counter;
			}else{
				if(parent instanceof SchemaEntity){
					return ((SchemaEntity)parent).getAttributes().size();
				}else if(parent instanceof Attribute){
					// A second child exists only when an original datatype is set.
					if(((Attribute)parent).getOriginalDatatype() != null){
						return 2;
					}else{
						return 1;
					}
				}
			}
		}
		return 0;
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		if(parent == getRoot()){
			int counter = 0;
			for (String schemaName : schemas.keySet()) {
				List<SchemaEntity> scs = schemas.get(schemaName);
				// Matches by reference, not equals, so an equal but distinct entity is never taken
				// for this one.
				int posChild = getPositionIdentityElementInList(child, scs); 
				if( posChild >= 0 ){
					return counter + posChild;
				}else{
					counter += scs.size();	
				}
			}
		}else{
			if(parent instanceof SchemaEntity){
					return ((SchemaEntity)parent).getAttributes().indexOf(child);
			}else if(parent instanceof Attribute){
				Attribute attr = (Attribute) parent;
				// The cast needs the child under an attribute to be a Datatype, as getChild
				// returns; it is compared by reference with the current type first.
				Datatype type = (Datatype) child;
				if(attr.getDatatype() == type){
					return 0;
				}else if	(attr.getOriginalDatatype() == type){
					return 1;
				}
			}
		}
		return -1;
	}

	@Override
	public boolean isLeaf(Object node) {
		// An attribute always has at least one child, so it is never a leaf; datatypes always are.
		if(this.getChildCount(node) == 0 ){
			return true;
		}
		return false;
	}




	@Override
	protected List<List<Object>> getNodesToRoot(Object node, List<List<Object>> added, List<Object> singlePath) {
		// For schema entities and attributes, records one path made of the root, the node and then
		// singlePath; datatypes add no path.
		if( node == null){
			return added;
		}else if(node instanceof SchemaEntity){
			List<Object> internalList = new LinkedList<>();
			// Two inserts at index 0 leave the root before the node.
			internalList.add(0, node);
			internalList.add(0, getRoot());
			internalList.addAll(singlePath);
			added.add(internalList);
			return added;
		}else if(node instanceof Attribute){
			List<Object> internalList = new LinkedList<>();
			internalList.add(0, node);
			internalList.add(0, getRoot());
			internalList.addAll(singlePath);
			added.add(internalList);
		}else if(node instanceof Datatype){
			//Do nothing
		}
		return null;
	}

	
	@Override
	protected boolean canHasChilds(Object node) {
		// Only the root, schema entities and attributes can have children; datatypes and any other
		// object are leaves.
		boolean canHas = false;
		if(node == getRoot()){
			canHas = true;
		}else if(node instanceof SchemaEntity){
			canHas = true;
		}else if(node instanceof Attribute){
			canHas = true;
		}
		return canHas;
	}

	
	/**
	 * @return the schemas
	 */
	public HashMap<String, List<SchemaEntity>> getSchemas() {
		return schemas;
	}
	
	public void update(Program program){
		// A fresh map each call drops entities from any earlier program; a null program leaves it
		// empty.
		schemas = new HashMap<String, List<SchemaEntity>>();
		if(program != null){
			List<Schema> programSchemas = program.getAllSchemas();
			for (Schema schema : programSchemas) {
				// Schemas that share a name go into one list, in the order getAllSchemas returns
				// them.
				if(schemas.get(schema.getName()) == null){
					schemas.put(schema.getName(), new ArrayList<SchemaEntity>());
				}
				schemas.get(schema.getName()).add(new SchemaEntity(schema));
			}
		}
	}
	
	@Override
	public void update() {
		super.update();
		// A LinkedHashMap keeps names in first-seen order, so root indices follow the order of
		// getSchemaEntities.
		schemas = new LinkedHashMap<String, List<SchemaEntity>>();
		
		List<SchemaEntity> schemaEnts = veModel.getProgram().getSchemaEntities(true, true);
		
		for (SchemaEntity schemaEntity : schemaEnts) {
			if(schemas.get(schemaEntity.getName()) == null){
				schemas.put(schemaEntity.getName(), new ArrayList<SchemaEntity>());
			}
			schemas.get(schemaEntity.getName()).add(schemaEntity);
		}
		
	}
	
	
	/**
	 * Returns the index of the first element identical to the given one, or -1 if none is.
	 */
	private int getPositionIdentityElementInList(Object element , List elements ){
		int count = 0;
		for (Object el : elements) {
			if( el == element ){
				return count;
			}
			count++;
		}
		
		return -1;
	}
	

	
	
	
}
