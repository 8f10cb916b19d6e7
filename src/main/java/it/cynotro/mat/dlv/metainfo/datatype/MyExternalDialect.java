package it.cynotro.mat.dlv.metainfo.datatype;

//mappatura dall'esterno verso l'interno
public class MyExternalDialect {
	
	//mappatura dialogo esterno-interno delle colonne e viceversa
		DatatypeMappingExternalInternal structure;
		
		TermDatatypes data;
		
	
	/**
	 * The constructor leaves structure and data unset, so both stay null.
	 */
	public MyExternalDialect(DatatypeMappingExternalInternal temp){
		
	}

}
