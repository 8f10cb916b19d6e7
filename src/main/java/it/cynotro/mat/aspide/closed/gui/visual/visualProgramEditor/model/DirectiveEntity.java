/*
 * Represents a directive whose text is kept not in the entity but in a shared
 * GroupsListAttributes, keyed by a single default attribute. getValue and setValue read and write
 * that entry, and the name and toString show it after "#". createDirective chooses starter text
 * for each DirectiveType.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

import java.util.ArrayList;
import java.util.List;

public class DirectiveEntity extends Entity implements SpecialEntity {

	public enum DirectiveType{MAXINT,CONST,INCLUDE ,IMPORT,EXPORT,CREATE_NEW};

	Attribute defaultAttribute = null;
	GroupsListAttributes localGroups;

	/**
	 * Attribute(this) calls getAttributes while defaultAttribute is still null; the list holds
	 * that null, so the attribute is named "Attr1".
	 */
	public DirectiveEntity(GroupsListAttributes localGroups){
		this.defaultAttribute = new Attribute(this);
		defaultAttribute.setHasDefaultName(true);
		this.localGroups = localGroups;
		// Seeds the entry with placeholder text, which CREATE_NEW keeps.
		localGroups.setConstantValue(defaultAttribute, "directiveValue");
	}

	@Override
	public String getName() {
		return toString();
	}


	/**
	 * Returns a new one-entry list on each call, so Entity.addAttribute and removeAttribute change
	 * only that list and leave the directive unchanged.
	 */
	@Override
	public List<Attribute> getAttributes() {
		List<Attribute> attrs = new ArrayList<Attribute>();
		attrs.add(defaultAttribute);
		return attrs;
	}
	
	public GroupsListAttributes getLocalGroups(){
		return localGroups;
	}
	
	public String getValue(){
		return localGroups.getConstantValue(defaultAttribute);
	}
	
	public void setValue(String value){
		localGroups.setConstantValue(defaultAttribute, value);
	}
	
	/**
	 * For example, MAXINT shows as "#maxint = 0"; getName returns the same text.
	 */
	@Override
	public String toString() {
		return "#" + getValue();
	}
	
	/**
	 * Every case builds the directive the same way and differs only in its text; CREATE_NEW
	 * reaches default and stays "#directiveValue".
	 */
	public static DirectiveEntity createDirective(GroupsListAttributes groups,DirectiveType dirType){
		DirectiveEntity newDir;
		switch(dirType){
		case MAXINT:
			newDir = new DirectiveEntity(groups);
			newDir.setValue("maxint = 0");
			break;
		case CONST:
			newDir = new DirectiveEntity(groups);
			newDir.setValue("const newConst = constValue");
			break;
		case INCLUDE:
			newDir = new DirectiveEntity(groups);
			newDir.setValue("include<newInclude>");
			break;
		case IMPORT:
			newDir = new DirectiveEntity(groups);
			newDir.setValue("import(databaseName, \"username\", \"password\", \"query\", predicate, type: CONST)");
			break;
		case EXPORT:
			newDir = new DirectiveEntity(groups);
			newDir.setValue("export(databaseName, \"username\", \"password\", predicate, table)");
			break;
		default:
			newDir = new DirectiveEntity(groups);
			break;
		}

		return newDir;
	}

}
