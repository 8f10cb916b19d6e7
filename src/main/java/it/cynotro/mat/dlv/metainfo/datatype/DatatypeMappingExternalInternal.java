package it.cynotro.mat.dlv.metainfo.datatype;

import java.util.HashMap;

/**
 * Encapsulates the mapping between 'internal' datatypes and 'external' datatypes.
 */
public class DatatypeMappingExternalInternal {
	private String databaseType;	//for each type of database

	/**
	 * The two directions are kept in separate maps and filled independently. Mapping a pair one
	 * way adds nothing to the other, so lookups may differ by direction.
	 */
	private HashMap<CustomDatatype, InternalDatatype> externalToInternal;
	private HashMap<InternalDatatype, CustomDatatype> internalToExternal;

	public DatatypeMappingExternalInternal(String databaseType) 
	{
		externalToInternal = new HashMap<CustomDatatype, InternalDatatype>();
		internalToExternal = new HashMap<InternalDatatype, CustomDatatype>();

		this.databaseType 	  = databaseType;
	}

	/**
	 * Gets the internal data type which corresponds to the specified external data type.
	 * 
	 * @param 	datatype 	The external data type.
	 * @return 		The corresponding internal data type.
	 */
	public InternalDatatype getInternalDatatype(CustomDatatype datatype) {
		// Returns null when no mapping exists. Keys match by the datatype's equals and hashCode.
		return externalToInternal.get(datatype);
	}

	/**
	 * Maps an external data type to an internal data type.
	 * 
	 * @param 	external 	The external data type.
	 * @param 	internal	The internal data type.
	 */
	public void mapExternalToInternal(CustomDatatype external, InternalDatatype internal) {
		// An existing mapping for the same external type is replaced, and a null internal value is
		// stored as given.
		externalToInternal.put(external, internal);
	}
	/**
	 * Gets the external data type which corresponds to the specified internal data type.
	 * 
	 * @param 	datatype 	The internal data type.
	 * @return 		The corresponding external data type.
	 */
	public CustomDatatype getExternalType(InternalDatatype datatype) {
		return internalToExternal.get(datatype);	
	}	

	/**
	 * Maps an internal data type to an external data type.
	 * 
	 * @param 	internal 	The internal data type.
	 * @param 	external	The external data type.
	 */
	public void mapInternalToExternal(InternalDatatype internal, CustomDatatype external) {
		internalToExternal.put(internal, external);
	}




}
