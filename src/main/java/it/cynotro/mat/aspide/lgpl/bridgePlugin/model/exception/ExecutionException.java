package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 * A general Exception in the execution
 */
public class ExecutionException extends Exception
{
	/**
	 * The wrapped failure is kept only in this field, not as the standard cause, so getCause()
	 * stays null.
	 */
	Exception realException = null;

	/**
	 * Default Constructor
	 */
	public ExecutionException()
	{
		super("Problem occurred on execution of the system.");
	}

	/**
	 * Constructor with a full description
	 * 
	 * @param description
	 *            the detailed description of the Exception
	 */
	public ExecutionException(String description)
	{
		super(description);
	}

	/**
	 * Constructor with partial description
	 * 
	 * @param description
	 *            the detailed description of the Exception
	 * @param realExcept
	 *            the real Exception
	 */
	public ExecutionException(String description, Exception realExcept)
	{
		super(description);
		realException = realExcept;
	}

	/**
	 * Returns the real Exception of the System. May be null
	 * 
	 * @return the real Exception
	 */
	public Exception getRealException()
	{
		return realException;
	}

	@Override
	public String getMessage()
	{
		// The two messages are joined with nothing between them: "Run failed: " and "no file" give
		// "Run failed: no file". A null part is skipped, so the result is never null. toString()
		// shows the same combined text.
		StringBuffer message = new StringBuffer();
		if (super.getMessage() != null)
			message.append(super.getMessage());
		if (realException != null)
			message.append(realException.getMessage());
		return message.toString();
	}
}
