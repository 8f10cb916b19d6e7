package it.cynotro.mat.dlv.program;

/**
 * Holds the value of an include directive and renders it as #include<value>.
 */
public class IncludeDirective extends Directive {
	
	String includeValue;
	
	public IncludeDirective(String incVal){
		super("include","<" + incVal + ">");
		this.includeValue = incVal;
	}
	
	public String toString(){
		// The text is rebuilt from includeValue, so setIncludeValue changes what is printed.
		return "#include<" + this.includeValue + ">.";
	}
	
	public String getIncludeValue() {
		return includeValue;
	}


	public void setIncludeValue(String includeValue) {
		this.includeValue = includeValue;
	}


	public IncludeDirective clone(){
		IncludeDirective id = (IncludeDirective)super.clone();
		id.setIncludeValue(this.includeValue);
		return id;
	}// end clone()


}// end class IncludeDirective
