package it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.DLVSyntaxEditor;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.SyntaxDocument;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ASPInputStorageHandler;
import it.cynotro.mat.dlv.parser.TokenMgrError;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.dlv.program.Term;
import it.cynotro.mat.dlv.typ.parser.ParseException;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

/**
 * Inline completion for DLV editors: a suggestion matching the text before the caret is inserted
 * as a highlighted preview after it. Control cycles, Enter accepts, and any other key, a click or
 * focus loss removes the preview.
 */
public class QuickCompletion extends DefaultSyntaxAction {

	Program tmpProgram;

	/**
	 * This class models the suggestions.
	 * 
	 */
	class Suggestion implements Comparable<Suggestion> {

		String suggestionText;

		List<String> suggestionAbbrev = new ArrayList<String>();

		public Suggestion(String testAbbrev) {
			suggestionText = testAbbrev;
			suggestionAbbrev.add(testAbbrev);
		}

		public String getSuggestion(String abbrev) {
			// Returns only the part still to be typed: text "edge(X,Y)" with abbrev "ed" gives
			// "ge(X,Y)". When the text does not start with the abbreviation, as for variables
			// matched through "(" or ",", the whole text is returned.
			if (getSuggestionText().startsWith(abbrev))
				return getSuggestionText().substring(abbrev.length());
			else
				return getSuggestionText();
		}

		public Suggestion(String text, String abbrev) {
			suggestionText = text;
			suggestionAbbrev.add(abbrev);
		}

		public Suggestion(String text, String[] abbrev) {
			this.suggestionText = text;
			for (int i = 0; i < abbrev.length; i++)
				suggestionAbbrev.add(abbrev[i]);
		}

		public String getSuggestionText() {
			return suggestionText;
		}

		public boolean canAddSuggestion(String abbrev) {

			// True if any key starts with what was typed, unless the trimmed input already equals
			// the full suggestion, so a finished word is not offered again.
			for (String suggestion : suggestionAbbrev)
				if (suggestion.startsWith(abbrev)
						&& !abbrev.trim().equals(suggestionText))
					return true;

			return false;
		}

		@Override
		public int compareTo(Suggestion o) {
			// Alphabetical by text; the list is sorted before filtering, so index 0 is the first
			// suggestion shown.
			return this.suggestionText.compareTo(o.getSuggestionText());
		}

		@Override
		public String toString() {
			return this.suggestionText + "->" + this.suggestionAbbrev;
		}

	}
 
	// Tempo di attesa.
	int time = 1000;

	// Modificato.
	boolean modified;

	// Flag di inizializzazione.
	boolean init = false;

	// Testo da leggere. 
    String text = "";
	
    // Lista di suggerimenti.
	List<String> suggestionList = new ArrayList<String>();

	// Indice del suggerimento corrente.
	int suggestionIndex = 0;

	// Posizione del cursore.
	int caretPosition;

	// Lunghezza del suggerimento.
	int suggestionLength = 0;

	// Suggerimento corrente.
	String suggestion;

	// Flag di suggerimento aggiunto.
	boolean added = false;

	// Flag di terminazione.
	boolean finished = false;

	// Marker del completamento.
	CompletionHighlighter completionMarker = new CompletionHighlighter(new Color(
            0,140,209));

	// Lista dei predicati.
	List<ProgramPredicate> predicates = new ArrayList<ProgramPredicate>();

	/**
	 * Listeners are attached only to DLV editors; any other pane gets this action with no
	 * completion behaviour.
	 */
	public QuickCompletion(JEditorPane editorPane) {
		super("quick-completion", editorPane);

		// Il completamento e attivo solo per gli editor DLV.
		if (editorPane instanceof DLVSyntaxEditor) {

			// KeyListener su editorPane.
			editorPane.addKeyListener(new KeyListener() {

				@Override
				public void keyTyped(KeyEvent e) {
					return;
				}

				@Override
				public void keyReleased(KeyEvent e) {
					editorPane.setEditable(true);
				}

				@Override
				public void keyPressed(KeyEvent e) {
					
					
					// The setting is read on every key press, so turning completion off takes
					// effect at once.
					if (!((GuiSetting)GuiAbstractManager.getInstance().getSetting()).isQuickAutocompletionDisabled())
					{
						String osName = System.getProperty("os.name")
								.toLowerCase();
						boolean isMacOs = osName.startsWith("mac os x");
						if (isMacOs) {
							// On macOS a key pressed with exactly the Command mask is left alone,
							// so menu shortcuts do not start or cycle completion. Other modifier
							// combinations still go through.
							if (e.getModifiers() != Toolkit.getDefaultToolkit()
									.getMenuShortcutKeyMask())
								QuickCompletion.this.keyPressed(e);
						} else {
							QuickCompletion.this.keyPressed(e);
						}

					}

				}

			});

            editorPane.addMouseListener(new MouseAdapter() {

    			@Override
    			public void mouseClicked(MouseEvent event) {

                    if (editorPane.getDocument() instanceof SyntaxDocument) 
                    {
                            SyntaxDocument sdoc = (SyntaxDocument) editorPane
                                            .getDocument();

                            try {
                                    // Se siamo stati aggiunti da un suggerimento, rimuoviamoci.
                                    if (added) {

                                            // Removes the uncommitted preview from where it was
                                            // inserted, so clicking elsewhere does not leave it in
                                            // the document.
                                            sdoc.remove(caretPosition,
                                                            suggestionList.get(suggestionIndex).length());
                                            added = false;
                                            suggestionList.clear();
                                    }
                            } catch (BadLocationException e) {
                                    e.printStackTrace();
                            }
                    }

    			}
    		});
			
			// FocusListener su editorPane.
			editorPane.addFocusListener(new FocusListener() {

				@Override
				public void focusLost(FocusEvent event) {

					if (editorPane.getDocument() instanceof SyntaxDocument) {
						SyntaxDocument sdoc = (SyntaxDocument) editorPane
								.getDocument();

						try {
							// Se siamo stati aggiunti da un suggerimento,
							// rimuoviamoci.
							if (added) {

								// As on a click, the uncommitted preview is taken out when focus
								// leaves, so it is not kept as real text.
								sdoc.remove(caretPosition, suggestionList.get(
										suggestionIndex).length());
								added = false;
								suggestionList.clear();
							}
						} catch (BadLocationException e) {
							e.printStackTrace();
						}
					}

				}

				@Override
				public void focusGained(FocusEvent event) {

					if (((DLVSyntaxEditor) editorPane).isModified()) {
						editorPane.setCursor(new Cursor(Cursor.TEXT_CURSOR));
						editorPane.setEditable(true);
					}

				}

			});

			// Updata i sorgenti.
			((DLVSyntaxEditor) editorPane).updateSources(false);
		}
	}

	// Metodo keypressed.
	private void keyPressed(KeyEvent keyEvent) {
		SyntaxDocument sdoc = (SyntaxDocument) editorPane.getDocument();

		// Inizializziamo.
		init = true;

		// Settiamo l'editor.
		editorPane.setEditable(true);

		// Settiamo la posizione del cursore.
		caretPosition = editorPane.getCaretPosition();

		// Se siamo stati aggiunti da un suggerimento, rimuoviamoci.
		if (added) {
			// caretPosition was re-read just above, so this relies on the caret still sitting at
			// the start of the preview, where it was left after insertion.
			try {
				sdoc.remove(caretPosition, suggestionList.get(suggestionIndex)
						.length());
				added = false;
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}

		// Se si preme CONTROLLO.
		if (keyEvent.getKeyCode() == KeyEvent.VK_CONTROL) {

			// Se ci sono suggerimenti.
			if (suggestionList.size() > 0) {
				// Incrementiamo l'indice del suggerimento.
				suggestionIndex++;
				// Control cycles through the suggestions and wraps: with 3 of them, index 2
				// becomes 0.
				suggestionIndex %= suggestionList.size();

				// Se l'indice e valido.
				if (suggestionIndex < suggestionList.size()) {

					// Prendiamo il suggerimento.
					suggestion = suggestionList.get(suggestionIndex);

					try {
						// Setta il cursore.
						editorPane.setCursor(new Cursor(Cursor.TEXT_CURSOR));
						// Inseriamo nel documento.
						sdoc.insertString(caretPosition, suggestion, null);
						// Riposizioniamo il cursore.
						editorPane.setCaretPosition(caretPosition);
						// Aggiungiamo il completionHighlighter.
						addCompletionHighlighter(caretPosition, caretPosition
								+ suggestion.length());
						// Settiamo la lunghezza del suggerimento.
						suggestionLength = suggestion.length();
						// Segnaliamo di essere stati aggiunti.
						added = true;
					} catch (BadLocationException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		// Se si preme invio.
		else if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
			try {
				if (suggestionList.size() > 0) {
					suggestionIndex %= suggestionList.size();

					// Editing is off while the key is down so the key's default action does not
					// also insert a newline; keyReleased turns it back on.
					editorPane.setEditable(false);

					editorPane.setCursor(new Cursor(Cursor.TEXT_CURSOR));

					sdoc.insertString(caretPosition, suggestion, null);

					// Riposizioniamo il cursore.
					editorPane.setCaretPosition(caretPosition
							+ suggestionLength);
					// Segnaliamo la lunghezza del suggerimento.
					suggestionLength = suggestion.length();
					// Segnaliamo di non essere stati aggiunti.
					added = false;
					// Puliamo la lista di suggerimenti.
					suggestionList.clear();
					// Rimuoviamo tutti i markers.
					removeMarkers();
				}

			} catch (BadLocationException e1) {
				e1.printStackTrace();
			}
		}
		// Altrimenti.
		else {
			// Se e una lettera o un numero o una parentesi o una virgola.
			if (new StringBuilder().append(keyEvent.getKeyChar())
					.toString().matches("[a-z]|[A-Z]|[0-9]")
					|| keyEvent.getKeyChar() == '('
					|| keyEvent.getKeyChar() == ','
					// Creiamo come variabile.
					|| keyEvent.getKeyChar() == '_'
					// Creiamo come negazione.
					|| keyEvent.getKeyChar() == '-'
					// Creiamo come disgiunzione.
					|| keyEvent.getKeyChar() == '|') {
				// Cercare una corrispondenza tra i suggerimenti e l'abbreviazione immessa 
				// con inserimento della corrispondenza in visualizzazione.
				searchSuggetions(keyEvent);

				// Caso limite.
				try {
					if (editorPane.getSelectionStart() < editorPane
							.getSelectionEnd()) {
						sdoc.remove(editorPane
								.getSelectionStart(), editorPane
								.getSelectionEnd() - editorPane.getSelectionStart());
					}

				} catch (BadLocationException e1) {
					e1.printStackTrace();
				}

				// Settiamo la posizione del cursore.
				caretPosition = editorPane.getCaretPosition();

				// Se ci sono suggerimenti e il suggerimento
				// non e stato aggiunto.
				if (suggestionList.size() > 0 && !added) {
					// Resettiamo a zero l'indice dei suggerimenti.
					suggestionIndex = 0;
					// Prendiamo il corrente suggerimento.
					suggestion = suggestionList.get(suggestionIndex);

					try {
						// Inseriamo nel documento.
						sdoc.insertFlatString(caretPosition, new StringBuilder()
								.append(keyEvent.getKeyChar()).toString(), null);
						// Riposizioniamo il cursore.
						editorPane.setCaretPosition(caretPosition + 1);
						// incrementiamo la posizione del cursore.
						caretPosition++;

						// Disabilitiamo l'editor per l'inserimento.
						editorPane.setEditable(false);

						// Inseriamo il suggerimento.
						sdoc.insertFlatString(caretPosition, suggestion, null);

						// Aggiungiamo il completionHighlighter.
						addCompletionHighlighter(caretPosition, caretPosition
								+ suggestion.length());

						// Riposizioniamo il cursore.
						editorPane.setCaretPosition(caretPosition);

						// Settiamo la larghezza del suggerimento.
						suggestionLength = suggestion.length();
						// Segnaliamo di essere stati aggiunti.
						added = true;
					}

					catch (BadLocationException e1) {
						e1.printStackTrace();
					}
				}

			}
			// Svuota suggerimenti e rimuove tutti i marker.
			else {
				suggestionList.clear();
				this.removeMarkers();
			}
		}
	}

	// Metodo containsPredicate.
	private boolean containsPredicate(List<ProgramPredicate> predicates,
			String predicateName) {
		for (ProgramPredicate p : predicates)
			if (p.getName().equals(predicateName))
				return true;

		return false;
	}

	// Metodo cerca i suggerimenti.
	private void searchSuggetions(KeyEvent keyEvent) {
		// Puliamo la lista dei suggerimenti.
		suggestionList.clear();

		// Determiniamo l'abbreviazione corrente.
		// Prendiamo il documento dall'editor.
		SyntaxDocument sdoc = (SyntaxDocument) editorPane.getDocument();

		// Settiamo la posizione del cursore.
		int caretPosition = editorPane.getCaretPosition();
		// Posizione temporanea per scorrere all'indietro.
		int tmpCaretPosition = caretPosition;

		// Settiamo lo stringbuffer per l'abbreviazione.
		StringBuffer abbr = new StringBuffer();

		// Settiamo lo stringbuffer per la regola corrente.
		StringBuffer currRule = new StringBuffer();

		// Flag di stop.
		boolean stop = false;

		// Flag di stop abbreviazione.
		boolean stopAbbrev = false;

		// Variabile di stato e scartaggio newline.
		int lastNewLine = 0;

		// Killer contatore.
		int killerCount = 100;

		// Fino a quando non abbiamo raggiunto uno stop.
		while (!stop) {
			// Caps the backward scan at 100 iterations. Once position 0 is reached nothing more is
			// read, so this counter alone ends the loop, and rules longer than that are seen only
			// in part.
			if (--killerCount < 0)
				stop = true;

			if (tmpCaretPosition > 0) {
				try {
					// Otteniamo il carattere precedente.
					String caretChar = sdoc.getText(tmpCaretPosition - 1, 1);
					// Accumuliamo l'abbreviazione fino a uno spazio, '-', ','
					// o '('.
					if (!caretChar.matches("\\s") && !stopAbbrev
							&& !caretChar.equals("-") && !caretChar.equals(",")
							&& !caretChar.equals("("))
						abbr.append(caretChar);
					else
						stopAbbrev = true;

					// Contiamo i caratteri letti dopo l'ultima newline.
					if (lastNewLine > 0)
						// Saltiamo un'unita'.
						lastNewLine++;

					// Se e un commento.
					if (caretChar.equals("%")) {
						stop = true;
						// Reading backwards, lastNewLine is 1 plus the characters read since the
						// first newline, the '%' included. Deleting lastNewLine - 1 characters
						// therefore drops the comment text and that newline from the reversed
						// buffer. Example: reading backwards from after "%c\nq", the buffer holds
						// "q\nc" when '%' arrives with lastNewLine 3, and two characters go,
						// leaving "q". With no newline seen, the start index passes the length,
						// delete throws, and the buffer is kept whole.
						try {
							// Saltiamo l'ultima new line.
							currRule.delete(currRule.length() - (lastNewLine - 1),
									currRule.length());
						} catch (RuntimeException e) {
						}

						lastNewLine = 0;
					}

					// Se si incontra una nuova linea.
					if (caretChar.equals("\n") && (lastNewLine == 0))
						lastNewLine = 1;

					// Finche non si incontra . o %.
					if (!caretChar.equals(".") && !caretChar.equals("%"))
						currRule.append(caretChar);
					else
						stop = true;

					// Decrementa la posizione.
					tmpCaretPosition--;
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		}

		// Invertiamo i buffer.
		abbr.reverse();
		// Both buffers were filled from the caret backwards, so they are reversed into reading
		// order. The key being pressed is not in the document yet, which is why it is appended to
		// the abbreviation below; for '(' and ',' it replaces the abbreviation, matching the keys
		// of variable suggestions.
		currRule.reverse();

		// Se non c'e un documento.
		if (sdoc == null)
			return;

		// Prendiamo l'abbreviazione come stringa.
		String abbrev = abbr.toString();

		// Prendiamo la regola corrente come stringa.
		String currentRule = currRule.toString();

		// Prendiamo il carattere corrente.
		String currentCharacter = new StringBuilder().append(
				keyEvent.getKeyChar()).toString();

		// Facciamo l'append del carattere corrente all'abbreviazione.
		abbrev = new StringBuilder().append(abbrev)
				.append(keyEvent.getKeyChar()).toString();

		// Prendiamo solo il carattere corrente se e una parentesi o una
		// virgola.
		if ((keyEvent.getKeyChar() == '(') || (keyEvent.getKeyChar() == ','))
			abbrev = new StringBuilder().append(keyEvent.getKeyChar())
					.toString();

		// Se esiste un abbreviazione
		if (abbrev.length() > 0) {

			// Crea una nuova lista di suggerimenti.
			List<Suggestion> suggestionList = new ArrayList<Suggestion>();

			// Aggiunge all'interno delle liste dei suggerimenti.
			suggestionList.addAll(getSuggestionList(abbrev, currentRule,
					currentCharacter));

			// Ordiniamo.
			Collections.sort(suggestionList);

			// Elementi per elementi.
			for (Suggestion suggestion : suggestionList) {
				// Se possiamo aggiungere.
				if (suggestion.canAddSuggestion(abbrev)) {
					// Aggiungiamo il suggerimento.
					this.suggestionList.add(suggestion.getSuggestion(abbrev));
				}
			}
		}
	}

	// Restitutuisce vero nel caso ci si trovi all'interno di un predicato
	// gia scritto.
	private boolean isInParenthesis() {
		// Otteniamo il documento dall'editor.
		SyntaxDocument sdoc = (SyntaxDocument) editorPane.getDocument();
		// Settiamo la posizione della linea dei caretPosition.
		int caretPosition = editorPane.getCaretPosition();
		// Settiamo la posizione temporanea.
		int tmpCaretPosition = caretPosition;
		// Settiamo lo stop.
		boolean stop = false;
		// Killer count.
		int killerCount = 100;

		// Fino a quando non si arriva ad uno stop.
		while (!stop) {
			// Walks back over at most 100 characters, whitespace included. '(' means the caret is
			// inside an argument list; '.', ')' or reaching the limit means it is not.
			if (--killerCount < 0)
				stop = true;

			if (tmpCaretPosition > 0) {
				try {
					String caretChar = sdoc.getText(tmpCaretPosition - 1, 1);
					// Gli spazi vengono saltati.
					if (caretChar.matches("\\s")) {
						tmpCaretPosition--;
						continue;
					}
					if (caretChar.equals("."))
						return false;
					else if (caretChar.equals(")"))
						return false;

					else if (caretChar.equals("("))
						return true;
					tmpCaretPosition--;
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		}

		return false;
	}

	// Ottiene la lista dei suggerimenti.
	private List<Suggestion> getSuggestionList(String abbrev,
			String currentRule, String currentCharacter) {
		// Otteniamo la lista dei predicati dal testo dell'editor.
		List<ProgramPredicate> predicates = new ArrayList<ProgramPredicate>();
		predicates = GuiUtil.getPredicates(editorPane.getText());

		if (editorPane instanceof DLVSyntaxEditor) 
		{
			StorageSupport dlvFile = Workspace.getWorkspace()
					.getStorageSupport(((DLVSyntaxEditor) editorPane).getFile());
			
			ProjectInterface project = dlvFile.getProject();
			
			for(StorageSupport storageFile : project.getStorageSupportList())
			{
			
			  if(storageFile.isEnabled())
			  {	
			  	if(storageFile instanceof StorageAspSupport)
			  	{
			  	  
			  	  // The editor's own file is skipped because its predicates were already taken
			  	  // from the editor text above.
			  	  if(!storageFile.equals(dlvFile))
			  	  {
			  		  // Failures reading another file are ignored so one unreadable file does not
			  		  // stop completion.
			  		  try{
			  			for(ProgramPredicate pred:((StorageAspSupport) storageFile).getProgramPredicates())	 
			  			 {
			  				  // Duplicates are dropped by name alone, so the first arity found
			  				  // wins and a same-named predicate with another arity is not added.
			  				  if(!containsPredicate(predicates,pred.getName()))
			  					  predicates.add(new ProgramPredicate(pred.getName(), pred.getArity()));				
				  	  	 }
			  		  }catch(Exception e){}
			  	  }
			  		
			    }
			  	else if(storageFile instanceof TYPFile)
			    {
			      try{
			    	for(ProgramPredicate pred:((TYPFile) storageFile).getPredicates())	 
			    	 {
			    	   if(!containsPredicate(predicates,pred.getName()))
			    		 predicates.add(new ProgramPredicate(pred.getName(), pred.getArity()));				
				  	 }
			      }catch(FileNotFoundException fn){}
			      catch(ParseException pe){}
			      catch(Exception e){}
			    }
			    else if(storageFile instanceof ASPInputStorageHandler)
			    {
			      for(ProgramPredicate pred:((ASPInputStorageHandler) storageFile).getPredicates())	 
		    	   {
		    	     if(!containsPredicate(predicates,pred.getName()))
		    	    	  predicates.add(new ProgramPredicate(pred.getName(), pred.getArity()));				
			  	   }	
			    }	
			  }
			}
			
		}

		// Lista corrente.
		List<Suggestion> suggestions = new ArrayList<Suggestion>();

		// Predicati.
		for (ProgramPredicate predicate : predicates) {
			// Bare names are offered once the current rule parses and holds more than the
			// abbreviation being typed. At the start of a rule, or when it does not parse, the
			// name with its attributes is offered.
			if ((getCurrentRule(currentRule) != null)
					&& !abbrev.substring(0, abbrev.length() - 1).trim()
							.equals(currentRule.trim())) {
				suggestions.add(new Suggestion(predicate.getName()));
			} else {
				suggestions.add(new Suggestion(predicate
						.getNameWithAttributes()));
			}
		}

		// Se si e all'interno di una parentesi e/o si scrive gia contenuto nel
		// suggerimento.
		if (isInParenthesis() || currentCharacter.equals("(")) {
			// get variables
			suggestions.addAll(getVariablesSuggestions(abbrev, currentRule));

			// get underscore notations
			suggestions.addAll(getUnderscorizeSuggestions(abbrev, currentRule));
		}
		// Se la regola non ha corpo.
		if (!currentRule.contains(":-")) {
			// get or notations
			suggestions.addAll(getDisjunctionSuggestions(abbrev, currentRule));
		}

		return suggestions;
	}

	// Ottiene i suggerimenti con underscore.
	private List<Suggestion> getUnderscorizeSuggestions(String abbrev,
			String currentRule) {
		List<Suggestion> suggestions = new ArrayList<Suggestion>();
		// Se siamo all'interno di una parantesi o verifichiamo la corrispondenza.
		if (isInParenthesis() || abbrev.equals("(")) {
			// Arguments already written are counted from the text after the last '('. Example: "X,
			// Y" gives 2, so a predicate of arity 3 gets "_)". Empty text still splits into one
			// element, which is why a just-typed '(', not yet in the document, sets the count to 0
			// below.
			String inParenthesis = currentRule.substring(currentRule
					.lastIndexOf("(") + 1);
			// Sostituisci ogni spazio.
			inParenthesis = inParenthesis.replaceAll("\\s", "");
			String[] usedVars = inParenthesis.split(",");
			int usedVarsNumber = usedVars.length;
			Rule rule = null;
			// The text before the last '(' is parsed as a rule, and its last body atom names the
			// predicate. A '(' at index 0 leaves the rule null.
			if (currentRule.lastIndexOf("(") > 0)
				rule = getCurrentRule(currentRule.substring(0,
						currentRule.lastIndexOf("("))
						+ ".");

			if (abbrev.equals("(")) {
				rule = getCurrentRule(currentRule + ".");
				usedVarsNumber = 0;
			}

			// Only body atoms get underscore suggestions; a head-only rule or one that does not
			// parse gets none.
			if (rule == null || rule.body().isEmpty())
				return suggestions;

			String predicate = rule.body()
					.get(rule.body().size() - 1).toString();

			// This assigns the field and reads only the editor text, so predicates known only from
			// other project files get no underscore suggestion.
			predicates = GuiUtil.getPredicates(editorPane.getText());

			for (ProgramPredicate predProgram : predicates) 
			  if (predProgram.getName().equals(predicate)) 
			  {
				  String underscoreSuggestion = getUnderscorize(predProgram.getArity()
							- usedVarsNumber);

				  if (underscoreSuggestion.length() > 0)
					suggestions.add(new Suggestion(
							underscoreSuggestion + ")", abbrev));
			  }

		}

		return suggestions;
	}

	// Costruisce una sequenza di underscore separati da virgola.
	private String getUnderscorize(int underscoreNumber) {

		// Example: 3 gives "_, _, _". Zero or a negative count, when more arguments are written
		// than the arity, gives an empty string.
		StringBuffer buffer = new StringBuffer();
		if (underscoreNumber > 0)
			buffer.append("_");

		// Appendiamo.
		for (int i = 1; i < underscoreNumber; i++)
			buffer.append(", _");

		return buffer.toString();
	}

	// Metodo per ottenere i suggerimenti di variabile.
	private List<Suggestion> getVariablesSuggestions(String abbrev,
			String currentRule) {
		List<Suggestion> suggestions = new ArrayList<Suggestion>();
		Rule rule = getCurrentRule(currentRule);

		if (rule != null)
			for (Term t : rule.getVariables()) {
				// A variable is keyed on ",", "(" and its own text, so it is offered right after
				// either separator as well as while its name is typed.
				suggestions.add(new Suggestion(t.toString(), new String[] { ",",
						"(", t.toString() }));
			}

		return suggestions;
	}

	// Metodo per ottenere i suggerimenti di disgiunzione.
	private List<Suggestion> getDisjunctionSuggestions(String abbrev,
			String currentRule) {
		// Lista dei suggerimenti.
		List<Suggestion> suggestions = new ArrayList<Suggestion>();

		// Determiniamo il file DLV della richiesta.
		StorageSupport dlvFile = Workspace.getWorkspace().getStorageSupport(
				((DLVSyntaxEditor) editorPane).getFile());
		
		
		Rule rule = getCurrentRule(currentRule);

		if (rule == null || rule.getPredicates() == null) {
			return suggestions;
		}

		for (Atom atom : rule.head()) {
			// For each head atom, "v" (DLV files only) or "|" offers "not" plus the atom text with
			// its first letter upper-cased; for an atom printing as "a" and abbreviation "v" that
			// is "v notA". When the rule already holds " v " or " | ", the same text comes without
			// the separator.
			if (abbrev.trim().equals("v") && dlvFile instanceof DLVFile) {
				suggestions.add(new Suggestion(abbrev + " not"
						+ atom.toString().substring(0, 1).toUpperCase()
						+ atom.toString().substring(1)));
			} else if (abbrev.trim().equals("|")) {
				suggestions.add(new Suggestion(abbrev + " not"
						+ atom.toString().substring(0, 1).toUpperCase()
						+ atom.toString().substring(1)));
			} else if (currentRule.contains(" v ") && dlvFile instanceof DLVFile) {
				suggestions.add(new Suggestion("not"
						+ atom.toString().substring(0, 1).toUpperCase()
						+ atom.toString().substring(1)));
			} else if (currentRule.contains(" | ")) {
				suggestions.add(new Suggestion("not"
						+ atom.toString().substring(0, 1).toUpperCase()
						+ atom.toString().substring(1)));
			}
		}

		return suggestions;
	}

	// Metodo per ottenere la regola corrente.
	private Rule getCurrentRule(String ruleCode) {
		// Text of two characters or fewer is never parsed. A final '.' is added when missing.
		if (ruleCode.length() > 2) {
			// Se non finisce con il punto.
			if (!ruleCode.substring(ruleCode.length() - 1).equals("."))
				ruleCode += ".";

			// Fintanto che fine stringa.
			while (ruleCode.length() > 3) {
				try {
					// When the parse fails or yields no head, the last character before the '.' is
					// dropped and the parse retried, e.g. "p(X) :- q(Y." becomes "p(X) :- q(.". This
					// stops once 3 or fewer characters remain, and a TokenMgrError ends it at once
					// with null.
					Rule tmpRule = new Rule(ruleCode);
					if (tmpRule.head() == null)
						ruleCode = ruleCode
								.substring(0, ruleCode.length() - 2) + ".";
					else
						return tmpRule;

				} catch (TokenMgrError e) {
					return null;
				} catch (IllegalArgumentException e) {
					ruleCode = ruleCode.substring(0, ruleCode.length() - 2) + ".";
				}
			}
		}

		return null;
	}

	// Metodo per aggiungere la lista dei completionHighlighters.
	private void addCompletionHighlighter(int start, int end) {
		// Otteniamo il highlighter daleditorPane.
		Highlighter hiliter = editorPane.getHighlighter();
		try {
			// Aggiungiamo l'highlight.
			hiliter.addHighlight(start, end, completionMarker);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	// Metodo per rimuovere marker.
	public void removeMarkers() {
		Highlighter hilite = editorPane.getHighlighter();
		Highlighter.Highlight[] hilites = hilite.getHighlights();
		for (int i = 0; i < hilites.length; i++) {
			// Only painters of this class are removed, so other highlights in the pane stay.
			if (hilites[i].getPainter() instanceof CompletionHighlighter) {
				hilite.removeHighlight(hilites[i]);
			}
		}
	}

	// CompletionHighlighter.
	class CompletionHighlighter extends DefaultHighlighter.DefaultHighlightPainter {
		public CompletionHighlighter(Color color) {
			super(color);
		}
	}
}
