package it.cynotro.mat.aspide.closed.visual.model.program;

/**
 * Rappresenta l'entità Query 
 * 
 *
 */
public class QueryEntity extends NormalEntity {
	/**
	 * true se il nome dell'entity è stato cambiato (es. inserito per la prima volta)
	 */
	private boolean nameChanged = false;
	
	/**
	 * Costruttore
	 *
	 */
	public QueryEntity() {
		setNameChanged(false);
	}
	
	/**
	 * Costruttore
	 * @param queryName Nome query
	 */
	public QueryEntity(String queryName) {
		super(queryName);
		// The flag is cleared after the parent constructor has run, so a new query starts as
		// unchanged.
		setNameChanged(false);
	}
	
	/**
	 * Costruttore con copia degli attributi
	 * 
	 * @param fromEntity
	 */
	public QueryEntity(Entity fromEntity) {
		super(fromEntity);
	}

	/**
	 * Restituisce il nome con cui viene identificato il nodo
	 * 
	 * @return il nome assegnato
	 */
	public String getCompleteName() {
		return getAssignedName();
	}

	/**
	 * The name is stored as the assigned name. Every call marks the name as changed, even one that
	 * sets the same value.
	 */
	public void setName(String name) {
		setAssignedName(name);
		setNameChanged(true);
	}

	/**
	 * Imposta il nome assegnato, identificativo dell'entita'
	 * 
	 * @param name il nome
	 */
	public void setAssignedName(String name) {
		super.setAssignedName(name);
		setNameChanged(true);
	}

	/**
	 * getName and getCompleteName both return the assigned name.
	 */
	public String getName() {
		return getAssignedName();
	}

	public boolean isNameChanged() {
		return nameChanged;
	}

	public void setNameChanged(boolean nameChanged) {
		this.nameChanged = nameChanged;
	}

}
