package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

/**
 * A named group of bound attributes, that is a variable of a rule, within the groups of its rule
 * or program. Two groups are equal when their names are.
 */
public class BindingGroup implements AttributeValue {

	private GroupsListAttributes groups;
	private String group;

	public BindingGroup(GroupsListAttributes groups, String group) {
		this.groups = groups;
		this.group = group;
	}

	public GroupsListAttributes getGroups() {
		return groups;
	}

	public String getGroup() {
		return group;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof BindingGroup && group.equals(((BindingGroup) obj).group);
	}

	@Override
	public int hashCode() {
		return group.hashCode();
	}

	@Override
	public String toString() {
		return group;
	}
}
