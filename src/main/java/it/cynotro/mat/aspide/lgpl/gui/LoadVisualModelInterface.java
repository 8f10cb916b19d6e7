package it.cynotro.mat.aspide.lgpl.gui;

import java.io.FileNotFoundException;

/**
 * Interface that is used by the entity that will load all the information of a
 * visual model start.
 */
public interface LoadVisualModelInterface {
	/**
	 * this methid must be running after the creation of the parsing process in
	 * order to load the visual program editor and the symbol table
	 *
	 * @param visualEditor
	 *            the visual editor generated
	 * @throws Exception
	 */

	public void loadProgram(SupportVisualProgramEditor visualEditor)
			throws FileNotFoundException, Exception;

	/**
	 * this method is used to load any object generated with the visual program
	 *
	 * @param visualEditor
	 * @param object
	 * @throws Exception
	 */
	public Object loadProgram(SupportVisualProgramEditor visualEditor,
			Object object) throws FileNotFoundException, Exception;

	
	/**
	 * Same contract as the first overload, for a SupportVisualProgramEditor2 editor.
	 */
	public void loadProgram(SupportVisualProgramEditor2 visualEditor)
			throws FileNotFoundException, Exception;

	
	/**
	 * Loads and returns an object generated with the visual program of a
	 * SupportVisualProgramEditor2 editor.
	 */
	public Object loadProgram(SupportVisualProgramEditor2 visualEditor,
			Object object) throws FileNotFoundException, Exception;
	
}
