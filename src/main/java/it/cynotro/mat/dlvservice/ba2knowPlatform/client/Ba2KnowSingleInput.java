/*
 * REST payload holding one input group: a type string paired with its attribute-value items.
 */
package it.cynotro.mat.dlvservice.ba2knowPlatform.client;

import it.cynotro.mat.fentaLin.pojoSupport.AttributeValuesPojoObject;
import it.cynotro.mat.fentaLin.pojoSupport.RestPojoObject;

public class Ba2KnowSingleInput implements RestPojoObject{
	String type;
	AttributeValuesPojoObject items;
	
	/**
	 * setType accepts any string and does not check it against the strings these constants return
	 * from value().
	 */
	public enum TYPE {
		VARIABLES_IN("variablesIn"),
		DATASETS_IN("datasetsIn"),
		FILES_IN("filesIn");
		
		private String value;
		private TYPE(String value) {
			this.value = value;
		}
		
		public String value(){
			return value;
		}
	}
	
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public AttributeValuesPojoObject getItems() {
		return items;
	}
	public void setItems(AttributeValuesPojoObject items) {
		this.items = items;
	}
	
	
}
