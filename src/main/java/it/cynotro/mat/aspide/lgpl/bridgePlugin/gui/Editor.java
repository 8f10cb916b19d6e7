package it.cynotro.mat.aspide.lgpl.bridgePlugin.gui;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.GuiErrorDescriptor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;

import java.io.File;
import java.io.InputStream;

import javax.swing.Action;

public interface Editor {
	public void setText(String newText);

	/**
	 * Only this overload declares a checked Exception; the InputStream overload declares none.
	 */
	public void addText(StorageSupport st) throws Exception;

	public void addText(InputStream is);

	public String getText();

	public File getFile();

	public void redo();

	public void undo();

	public void selectLine(int line);

	public void init();

	/**
	 * Seleziona una riga dell'editor relativa all'errore e.
	 * 
	 * @param e
	 */
	public void selectError(GuiErrorDescriptor e);

	public boolean isModified();

	/**
	 * Index-based overload; a null argument resolves to the descriptor version, since int cannot
	 * be null.
	 */
	public void selectError(int i);

	public void replaceText(int line, String oldS, String newS);

	public void setModified(boolean modified);

	public Action getUndoAction();

	/**
	 * Ritorna la posizione di una linea di testo dato il contenuto di quella
	 * linea
	 * 
	 * @param s
	 * @return
	 */
	public int getLineText(String s);
	
	/**
	 * Ritorna la posizione del carattere che inizia il testo cercato , -1 se il testo non è stato trovato
	 * @param text
	 * @return
	 */
	public int getPosition(String text);

	/**
	 * Ritorna il numero di linea del testo cercato , -1 se il testo non è stato trovato
	 * @param text
	 * @return
	 */
	public int getLine(String text);
	public void toggleComment();

	public void updateOriginalText();
}
