package it.cynotro.mat.dlv.metainfo.datatype;

//mappatura dall'interno verso l'esterno
public class MyInternalDialect{
	//mappatura dialogo esterno-interno delle colonne e viceversa
	TermDatatypes data;	
	DatatypeMappingExternalInternal structure;
	
	/**
	 * The constructor leaves data and structure unset, so both stay null.
	 */
	public MyInternalDialect(DatatypeMappingExternalInternal temp){
		
}	
}
