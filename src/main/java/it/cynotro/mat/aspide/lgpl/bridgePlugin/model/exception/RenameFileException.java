package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

/**
 * Exception launched when the file is not renamed for whatever reason
 */
public class RenameFileException extends Exception
{
	/**
	 * The file rename operation was impossible because the destination file
	 * already exists
	 */
	public static final int DESTINATION_FILE_EXISTS = 1;

	/**
	 * 0 means no reason was given. Only the (String, int) constructor sets this, and
	 * DESTINATION_FILE_EXISTS (1) is the one named code. Any int is accepted without a check.
	 */
	private int motivation = 0;

	/**
	 * Default Constructor with the default message
	 */
	public RenameFileException()
	{
		super("Impossible to rename the file or folder");
	}

	/**
	 * Constructor with defined message and motivation code
	 * 
	 * @param message
	 *            the descriptive message
	 * @param motivation
	 *            a preset motivation code
	 */
	public RenameFileException(String message, int motivation)
	{
		super(message);
		this.motivation = motivation;
	}

	/**
	 * Constructor with custom message
	 * 
	 * @param message
	 *            the descriptive message
	 */
	public RenameFileException(String message)
	{
		super(message);
	}

	/**
	 * Returns the motivation code if any
	 * 
	 * @return the motivation code
	 */
	public int getMotivation()
	{
		return motivation;
	}
}
