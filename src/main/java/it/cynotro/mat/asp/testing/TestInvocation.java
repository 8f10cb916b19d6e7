package it.cynotro.mat.asp.testing;

/**
 * Invocation keyword defines the way the underlying DLV engine is invoked. It overrides default.
 *
 */
public class TestInvocation {
	String name;
	String executable = null;
	Options options = null;
	
	/**
	 * Instantiates a new invocation.
	 */
	public TestInvocation(){}
	
	/**
	 * Instantiates a new test invocation with a given immutable name.
	 *
	 * @param name the name of the test invocation
	 */
	public TestInvocation(String name){
		this.name = name;
	}
	
	/**
	 * Instantiates a new invocation with a given immutable {@code name}, {@code executable} and {@code options}.
	 *
	 * @param name the name of the invocation
	 * @param executable the executable
	 * @param options the options
	 */
	public TestInvocation(String name, String executable, Options options)
	{
		this(name);
		this.executable = executable;
		this.options = options;
	}
	
	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Sets the name.
	 *
	 * @param name the new name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Gets the executable.
	 *
	 * @return the executable
	 */
	public String getExecutable() {
		return executable;
	}
	
	/**
	 * Sets the executable.
	 *
	 * @param executable the new executable
	 */
	public void setExecutable(String executable) {
		this.executable = executable;
	}
	
	
	/**
	 * Gets the options.
	 *
	 * @return the options
	 */
	public Options getOptions() {
		return options;
	}
	
	/**
	 * Sets the options.
	 *
	 * @param options the new options
	 */
	public void setOptions(Options options) {
		this.options = options;
	}
	
	@Override
	public String toString()
	{
		StringBuffer text = new StringBuffer();
		text.append("invocation");
		text.append("(");
		text.append("\"");
		text.append(name);
		text.append("\"");
		// The executable is written only when non-blank, and options only after it, so with no
		// executable the options are left out even if set. When options is null, an empty "" keeps
		// the three-argument form, e.g. invocation("n", "dlv", "");.
		if(executable != null && !executable.trim().equals(""))
		{	
			text.append(", ");
			text.append("\"");
			text.append(executable);
			text.append("\"");
			if(options != null)
			{
				text.append(", ");
				text.append("\"");
				// Written through Options.toString, whereas TestCase writes options through
				// getOptionsAsString.
				text.append(options);
				text.append("\"");
			}
			else
			{
				text.append(", ");
				text.append("\"");
				text.append("\"");
			}
		}
		text.append(")");
		text.append(";");
		return text.toString();
	}
}
