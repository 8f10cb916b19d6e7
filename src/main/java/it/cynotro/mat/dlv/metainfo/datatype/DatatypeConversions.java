/*
 * Settles the result type for a pair of types where one side may be the "ANY" wildcard. A concrete
 * internal type wins over the wildcard, and every other pair falls back to the shared ANY
 * instance.
 */
package it.cynotro.mat.dlv.metainfo.datatype;

public class DatatypeConversions {

	//mappatura dialogo esterno-interno delle colonne e viceversa
	DatatypeMappingExternalInternal structure;
	
	InternalDatatype temp;
	
	String tipo;
	
	TermDatatypes data;

	DataConversion conversion;
	
	private CustomDatatype tipoesterno;

    //mappatura dall'esterno verso l'interno
	public InternalDatatype internalConversion(String dbms,String tipo,int precision, int scale)
	{
		return temp;
	}

	//mappatura dall'interno verso l'esterno
	public CustomDatatype externalConversion(String dbms, InternalDatatype tipo){
		return null;
	}

	public void loadingStructuresInternal(String dbms)
	{

	}

	public void loadingExternalStructures(String dbms)
	{

	}
	
	
	/**
	 * Order does not matter: (ANY, integer) and (integer, ANY) both give integer, while (integer,
	 * real) or (ANY, ANY) give ANY.
	 */
	public Datatype anyDatatypeConvertSuperType(Object tipoutente, Object uservalue)
	{
		
		if (tipoutente instanceof AnyDatatype)
			if (uservalue instanceof InternalDatatype)
				return (InternalDatatype)uservalue;
		
		if (uservalue instanceof AnyDatatype)
			if (tipoutente instanceof InternalDatatype)
				return (InternalDatatype)tipoutente;

		return AnyDatatype.getInstance();
	}

}
