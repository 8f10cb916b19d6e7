package it.cynotro.mat.aspide.closed.visual.model.program;

import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.program.ImportDirective;

import java.util.List;

/**
 * Rappresenta l'entità Schema: utilizzato nelle finestre di dialogo degli schemi 
 * 
 * 
 */
public class SchemaEntity extends Entity {
	Schema schema;
	boolean isExternal;
	String originalName;
	
	/**
	 * Costruttore
	 * @param schema
	 * (lo schema associato all'entità)
	 */
	public SchemaEntity(Schema schema) {
		setSchema(schema);
	}
	
	/**
	 * Set schema: serve ad acquisire gli attributi dello schema parametro del costruttore
	 * @param schema
	 */
	public void setSchema(Schema schema) {
		this.schema = schema;
		// Existing attributes are cleared first, so calling setSchema again replaces the
		// attributes instead of appending to them.
		removeAllAttributes();
		setName(schema.getName());
		Attribute entAttr;
		//acquisisco ogni attributo dello schema 
		for(it.cynotro.mat.dlv.metainfo.Attribute attr: schema.getAttributes()) {
			entAttr = new Attribute(this);
			entAttr.setName(attr.getName());
			entAttr.setDatatype(attr.getDatatype());
			
			// The original datatype is copied only when the schema attribute has one.
			if (attr.getOriginalDatatype() != null)
				entAttr.setOriginalDatatype(attr.getOriginalDatatype());
			
			addAttribute(entAttr);
		}
	}
	
	/**
	 * Restituisce lo schema relativo a questo oggetto {@link SchemaEntity}
	 * 
	 * @return lo schema
	 */
	public Schema getSchema() {
		return schema;
	}

	/**
	 * Definisce se lo schema è esterno al programma
	 * 
	 * @return <code>true</code> se lo schema è esterno
	 */
	public boolean isExternal() {
		return isExternal;
	}

	public void setExternal(boolean isExternal) {
		this.isExternal = isExternal;
	}

	/**
	 * Restituisce il nome originale dell'entita
	 * 
	 * @return il nome
	 */
	public String getOriginalName() {
		return originalName;
	}

	/**
	 * Imposta il nome originale dello schema
	 * 
	 * @param originalName
	 */
	public void setOriginalName(String originalName) {
		this.originalName = originalName;
	}

	/**
	 * Restituisci gli attributi locali dello schema
	 * Nello schemaEntity gli attributi locali e gloali sono uguali
	 * 
	 * @return gli attributi 
	 */
	public List<Attribute> getLocalAttributes() {
		return getAttributes();
	}
	
	/**
	 * Aggiorna lo schema utilizzato per la visualizzazione
	 * del nodo
	 * 
	 * 
	 * @param objectEdited
	 *            l'oggetto delle modifiche
	 */
	public void update(Object objectEdited) {
		super.update(objectEdited);
		// The entity is updated before the schema is rebuilt, so the schema reflects the edit.
		refreshSchema();
	}
	
	/**
	 * Aggiorna lo schema relativo a questo oggetto con il nome e gli
	 * attributi dell'entità
	 */
	public void refreshSchema() {
		int counterAttr;
		// Without a schema there is nothing to refresh.
		if (schema != null ) {
			schema.setName(getName());
			// The schema is rebuilt from this entity's attributes, in the same order.
			schema.removeAllAttributes();
			it.cynotro.mat.dlv.metainfo.Attribute attr;
            //acquisisco ogni attributo dello schemaEntuty 
			for(Attribute entAttr: getAttributes()) {
				attr = new it.cynotro.mat.dlv.metainfo.Attribute(entAttr.getName());
				attr.setDatatype(entAttr.getDatatype());
				//se è del tipo original lo aggiunge sia questo tipo sia allo schema
				if (entAttr.getOriginalDatatype() != null) {
					attr.setOriginalDatatype(entAttr.getOriginalDatatype());
				}
				//se non ha original type ed è un import directive allora diventa CONST
				else if (schema.getImportDirective() != null ) {
					attr.setOriginalDatatype(ImportDirective.getImportDirectiveDatatype(ImportDirective.ImportDirectiveTypes.CONST));
					entAttr.setOriginalDatatype(attr.getOriginalDatatype());
				}
				
				schema.addAttribute(attr);
			}
			schema.refreshInternalObjects();
			// aggiorno i nomi degli attributi (sia dello schema sia della
			// pagina di edit), imposto gli attribut del nodo con stessi nomi
			// rispetto a quelli dello schema già aggiornati correttamente
			if (schema.getImportDirective() != null) {
				counterAttr = 0;
				for (Attribute entAttr : getAttributes()) {
					entAttr.setName(schema.getAttributes().get(counterAttr++).getName());
				}
			}
		}
	}



}
