package it.cynotro.mat.aspide.closed.visual.model.program;

/**
 * Rappresenta un'entità Set
 * 
 * 
 *
 */
public class SetEntity extends NormalEntity {
	/**
	 * These are type codes for entitySetType. The no-argument constructor leaves the type at 0,
	 * which is neither code.
	 */
	public static int UNION = 1;
	public static int INTERSECTION = 2;

	private int entitySetType;

	/**
	 * Costruttore vuoto
	 */
	public SetEntity() {
	}

	/**
	 * Costruttore
	 * @param predicateName
	 * @param entitySetType Il tipo di entità, UNION o INTERSECTION
	 */
	public SetEntity(String predicateName, int entitySetType) {
		super(predicateName);
		this.entitySetType = entitySetType;
	}

	public void setSetEntityType(int setType) {
		entitySetType = setType;
	}

	public int getSetEntityType() {
		return entitySetType;
	}

	/**
	 * Un'entita' Set non può essere collassata
	 */
	public boolean isCollapsed() {
		// This always returns false, whatever the inherited state.
		return false;
	}

}
