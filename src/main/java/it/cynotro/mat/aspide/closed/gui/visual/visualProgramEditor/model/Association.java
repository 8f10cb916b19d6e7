/*
 * Base for an undirected link between two entities. equals compares the ends by identity in either
 * order, so (A,B) equals (B,A), and hashCode is symmetric to match. Subclasses provide the
 * integrity check.
 */
package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model;

/**
 * This class is a base class for association between two entities or two
 * attributes
 */
public abstract class Association implements Cloneable {

	private Entity firstEntity;

	private Entity secondEntity;

	protected Association() {
	}
	
	@Override
	public Object clone()  {
		// Shallow copy through Object.clone; if that fails, the stack trace is printed and null is
		// returned.
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	public Association(Entity firstEntity, Entity secondEntity) {
		setFirstEntity(firstEntity);
		setSecondEntity(secondEntity);
	}

	public Entity getFirstEntity() {
		return this.firstEntity;
	}

	public Entity getOppositeEntity(Entity entity) {
		// Returns null when the entity is neither end; when both ends are the same entity, the
		// second end is returned.
		if (getFirstEntity() == entity) {
			return getSecondEntity();
		} else if (getSecondEntity() == entity) {
			return getFirstEntity();
		}
		return null;
	}

	public void setFirstEntity(Entity firstEntity) {
		this.firstEntity = firstEntity;
	}

	public Entity getSecondEntity() {
		return this.secondEntity;
	}

	public void setSecondEntity(Entity secondEntity) {
		this.secondEntity = secondEntity;
	}

	/**
	 * Returns false if there is at least one attribute erroneous
	 */
	public abstract boolean checkAttributesIntegrity();

	public static boolean checkAttributesIntegrity(Entity firstEntity,
			Entity secondEntity) {

		return true;

	}

	@Override
	public boolean equals(Object object) {

		if (object instanceof Association) {
			Association assoc = (Association) object;
			if ((getFirstEntity() == assoc.getFirstEntity() && getSecondEntity() == assoc
					.getSecondEntity())
					|| (getFirstEntity() == assoc.getSecondEntity() && getSecondEntity() == assoc
							.getFirstEntity()))
				return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Addition is commutative, so swapped ends give the same hash, which keeps hashCode
		// consistent with equals.
		return System.identityHashCode(getFirstEntity())
				+ System.identityHashCode(getSecondEntity());
	}
}
