/*
 * Runs an external executable as a child process and keeps a controller window in step with the
 * line-based answers it prints. start launches the command and builds a Reader and a Writer over
 * the process. stop destroys the process and resets the tracer pane, and restart starts only when
 * nothing is running. interpretAnswer takes one answer line at a time and matches it against known
 * phrases and tags in a fixed order: it moves the DlvState, fills tracer info nodes, gathers
 * multi-line blocks through the reading flags, and echoes most lines to the console. submitCommand
 * sends a command through the writer, so start must have succeeded first. After commands that
 * change the tracer, it requests the info lists and waits for interpretAnswer to mark them loaded.
 */
package it.cynotro.mat.aspide.closed.gui.profiler.interpreter;

import it.cynotro.mat.aspide.closed.gui.profiler.controller.ControllerWindow;
import it.cynotro.mat.aspide.closed.gui.profiler.controller.MessageViewDialog;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class Interpreter {

	Runtime r;
	Process p;
	String command;
	/**
	 * True while no child process is owned; start and stop both test it, so repeated calls only
	 * report the current status instead of launching or destroying twice.
	 */
	boolean stopped;
	Reader reader;
	Writer writer;
	/**
	 * Each reading flag marks that interpretAnswer is inside a multi-line block opened by an
	 * earlier line. While one is set, every line goes to that block until its closing tag, before
	 * any other phrase is tested. Opening branches are reached only when all flags are false, so
	 * at most one flag is set at a time.
	 */
	boolean readingShowInfoTracer;
	boolean readingBreakpointComment;
	boolean readingGRAllComponents, readingGRCurrentComponent;
	boolean readingGRCurrentComponentOutput;
	boolean readingGRMatchingResult;
	boolean readingGRAllConstraint;
	boolean readingGRAllWeakConstraint;
	/**
	 * Commands sent through submitCommand, in order and with duplicates kept; commands beginning
	 * with "<ui_" are left out.
	 */
	Vector<String> commandHistory;
	/**
	 * Tracer info names parsed from the comma-separated "<ui_message>" answers; interpretAnswer
	 * clears and refills these same objects in place.
	 */
	Vector<String> possibleInfoOfTracer, currentInfoOfTracer;
	/**
	 * Text gathered for a block between its opening line and its closing tag, one line plus a
	 * newline at a time; each buffer is reset to empty when its block opens.
	 */
	String breakpointMessage;
	String grAllComponents;
	String grCurrentComponent;
	String grCurrentComponentOutput;
	String grMatchingResult;
	String grAllConstraint;
	String grAllWeakConstraint;
	/**
	 * Cleared by submitCommand before requesting the info lists and set by interpretAnswer once
	 * they arrive; volatile so the polling loop in submitCommand sees a write made from another
	 * thread.
	 */
	volatile boolean infoLoaded;
	/**
	 * Guards the reset of infoLoaded together with the request write in submitCommand against the
	 * set done in interpretAnswer.
	 */
	Object lock = new Object();

	/**
	 * Current phase of the child process as reported by its answers; after construction only
	 * setState changes it, which also mirrors it into the tracer pane.
	 */
	DlvState state;
	/**
	 * True from a successful launch until stop; a launch can count as valid here and still be
	 * closed at once by the "Specify -help" branch of interpretAnswer.
	 */
	boolean isValidExecutable;

	ControllerWindow window;

	/**
	 * Only stores the command and window and sets the idle state; no process exists until start is
	 * called.
	 */
	public Interpreter(String command, ControllerWindow window) {
		this.command = command;
		this.window = window;
		stopped = true; // at beginning i have no running process
		readingShowInfoTracer = false;
		readingBreakpointComment = false;
		readingGRAllComponents = readingGRCurrentComponent = false;
		readingGRCurrentComponentOutput = false;
		readingGRMatchingResult = false;
		readingGRAllConstraint = false;
		readingGRAllWeakConstraint = false;
		infoLoaded = false;
		commandHistory = new Vector<String>();
		possibleInfoOfTracer = new Vector<String>();
		currentInfoOfTracer = new Vector<String>();
		state = DlvState.STOPPED;
		isValidExecutable = false;
	}

	public Object getLock() {
		return lock;
	}

	/**
	 * Returns the live vector, not a copy, so callers see it cleared and refilled by later
	 * answers; the same holds for the possible-info getter.
	 */
	public Vector<String> getCurrentInfoOfTracer() {
		return currentInfoOfTracer;
	}

	public Vector<String> getPossibleInfoOfTracer() {
		return possibleInfoOfTracer;
	}

	public boolean isInfoLoaded() {
		return infoLoaded;
	}

	public void setInfoLoaded(boolean state) {
		infoLoaded = state;
	}

	/**
	 * Launches the command only when stopped and returns "<process_started/>"; if a process
	 * already runs, it returns "<process_already_started/>" without touching it. The state is left
	 * as it was (STOPPED after construction or stop) until the process prints "System started".
	 */
	public String start() throws WrongSystemException {
		String returnVal;

		if (stopped == true) {
			r = Runtime.getRuntime();
			try {
				// Runtime.exec splits the command string on whitespace; an executable that cannot
				// be run throws IOException here, before stopped is cleared, so a failed launch
				// leaves the interpreter idle.
				p = r.exec(command);
				stopped = false; // now i have a running process
				reader = new Reader(p, this);
				writer = new Writer(p, this);
				reader.start();
				/** TODO: far uscire una dialog che avvisa che il processo è partito correttamente */
				returnVal = "<process_started/>";
				isValidExecutable = true;
			} catch (IOException e) {
				// On failure the console shows the error and the caret moves to the end so the
				// newest text is visible; the caller then gets a WrongSystemException built from
				// the command.
				window
						.getConsoleArea()
						.append(
								"<error> Executable not valid </error>\n\n");
				window.getConsoleArea().setCaretPosition(
						window.getConsoleArea().getDocument().getLength());
				stopped = true;
				throw new WrongSystemException(getCommand());
			}
		} else {
			/** TODO: far uscire una dialog che avvisa che il processo è già partito */
			returnVal = "<process_already_started/>";
		}

		return returnVal;
	}

	/**
	 * Tears down a running process in order: console notice and state, then the tracer fields,
	 * then the process and its reader and writer. When already stopped, it only returns
	 * "<process_already_stopped/>". interpretAnswer also calls it on a rejected executable and on
	 * the quit answer.
	 */
	public String stop() {
		String returnVal;

		if (stopped == false) {
			window.getConsoleArea().append("<process_stopped/>\n\n");
			window.getConsoleArea().setCaretPosition(
					window.getConsoleArea().getDocument().getLength());

			// Going back to STOPPED is what lets a later "Specify -help" answer be read as a bad
			// executable again, and what keeps "DLV [" lines off the console.
			setState(DlvState.STOPPED);
			stopped = true;
			isValidExecutable = false;

			/** resetto tutti i campi della clipsview */
			window.getTracerPane().getOptionSetArea().setText("No options set");
			window.getTracerPane().getCurrentGrainField().setText("No");
			window.getTracerPane().getCurrentDetailField().setText("1");

			/** TODO: far uscire una dialog che avvisa che il processo si è terminato
			 * 		  correttamente
			 */
			p.destroy();

			/** per ognuno dei 3 gestione le proprie variabili interne */
			reader.close();
			writer.close();
			r.gc();

			reader.stop();

			returnVal = "<process_stopped/>";
		} else {
			/** TODO: far uscire una dialog che avvisa che il processo è già terminato */
			returnVal = "<process_already_stopped/>";
		}

		return returnVal;
	}

	/**
	 * Same as start when stopped, but when running it reports "<process_already_running/>" instead
	 * of start's "<process_already_started/>".
	 */
	public String restart() throws WrongSystemException {
		String returnVal;

		if (stopped == false) {
			returnVal = "<process_already_running/>";
		} else {
			returnVal = start();
		}

		return returnVal;
	}

	public boolean isStopped() {
		return stopped;
	}

	/**
	 * Not-blocking answer interpretation.
	 * 
	 * @param answer
	 */

	public void interpretAnswer(String answer) {

		// The open-block checks come first, so lines inside a block are only collected and never
		// matched as commands. The phrase checks then run in order and only the first match acts.
		// Whatever branch runs, the line is still echoed to the console at the end unless it
		// starts with "<ui_message>".
		if (readingShowInfoTracer == true) { // i'm currently doing a "show t"
			// Lines of the show-t block are only echoed, never stored; the line containing the
			// closing tag ends it.
			if (answer.contains("</message>") == true) {
				readingShowInfoTracer = false;
			}
		} else if (readingBreakpointComment == true) {
			// Example: "Breakpoint Reached.", then "x :- y.", then "</message>" leaves
			// breakpointMessage as "x :- y.\n" in the Breakpoint Message node. Any text on the
			// closing line itself is not added.
			if (answer.contains("</message>") == true) {
				readingBreakpointComment = false;

				// aggiorno il campo CurrentBreakpointMessage
				window.getTracerPane()
						.setInfoNode("Breakpoint Message", breakpointMessage);
			} else {
				System.out.println(answer);
				breakpointMessage += answer + "\n";
			}
		} else if (readingGRAllComponents == true) {
			// Closing a GR block first enables its node, then sets its gathered text; every GR
			// block below follows the same pattern with its own tag and buffer.
			if (answer.contains("</GRAllComponents>") == true) {
				readingGRAllComponents = false;

				window.getTracerPane().enableInfoNode("GRAllComponents");
				window.getTracerPane().setInfoNode("GRAllComponents",
						grAllComponents);
			} else {
				System.out.println(answer);
				grAllComponents += answer + "\n";
			}
		} else if (readingGRCurrentComponent == true) {
			if (answer.contains("</GRCurrentComponent>") == true) {
				readingGRCurrentComponent = false;

				window.getTracerPane().enableInfoNode("GRCurrentComponent");
				window.getTracerPane().setInfoNode("GRCurrentComponent",
						grCurrentComponent);
			} else {
				System.out.println(answer);
				grCurrentComponent += answer + "\n";
			}
		} else if (readingGRCurrentComponentOutput == true) {
			if (answer.contains("</GRCurrentComponentOutput>") == true) {
				readingGRCurrentComponentOutput = false;

				window.getTracerPane()
						.enableInfoNode("GRCurrentComponentOutput");
				window.getTracerPane().setInfoNode("GRCurrentComponentOutput",
						grCurrentComponentOutput);
			} else {
				System.out.println(answer);
				grCurrentComponentOutput += answer + "\n";
			}
		} else if (readingGRMatchingResult == true) {
			if (answer.contains("</GRMatchingResult>") == true) {
				readingGRMatchingResult = false;
	
				window.getTracerPane().enableInfoNode("GRMatchingResult");
				window.getTracerPane().setInfoNode("GRMatchingResult",
						grMatchingResult);
			} else {
				System.out.println(answer);
				grMatchingResult += answer + "\n";
			}
		} else if (readingGRAllConstraint == true) {
			if (answer.contains("</GRAllConstraint>") == true) {
				readingGRAllConstraint = false;
	
				window.getTracerPane().enableInfoNode("GRAllConstraint");
				window.getTracerPane().setInfoNode("GRAllConstraint",
						grAllConstraint);
			} else {
				System.out.println(answer);
				grAllConstraint += answer + "\n";
			}
		} else if (readingGRAllWeakConstraint == true) {
			if (answer.contains("</GRAllWeakConstraint>") == true) {
				readingGRAllWeakConstraint = false;
	
				window.getTracerPane().enableInfoNode("GRAllWeakConstraint");
				window.getTracerPane().setInfoNode("GRAllWeakConstraint",
						grAllWeakConstraint);
			} else {
				System.out.println(answer);
				grAllWeakConstraint += answer + "\n";
			}
		}

		/** risposte al comando di start */
		else if (answer.contains("System started") == true) {
			/**
			 * comunico allo stato corrente che posso andare allo stato
			 * START
			 */
			setState(DlvState.START);
			// Having reached START is what makes a later "Specify -help" answer count as a wrong
			// option rather than a wrong executable.
			System.out.println("started");
		}

		else if (answer.contains("Specify -help") == true) {
			/**
			 * messaggio tipico di errore che verifica la legalità del
			 * eseguibile selezionato
			 */

			if (getState() == DlvState.STOPPED) {
				/**
				 * ) mi assicuro di essere nel caso in cui ho provato ad
				 * avviare DLV ma ho sbagliato eseguibile
				 */
				window
						.getConsoleArea()
						.append(
								"<error> This executable cannot accept the \"-control\" option </error>\n\n");
				window.getConsoleArea().setCaretPosition(
						window.getConsoleArea().getDocument().getLength());

				// Still STOPPED means "System started" never came, so the launched program
				// rejected its options; the process goes through the normal stop path, which also
				// clears isValidExecutable.
				stop(); // chiudo il processo non valido

				System.out.println("Wrong executable");

			} else {
				/** l'opzione passata non è corretta */
				System.out.println("wrong_option");
			}
		}

		else if (answer.contains("Input file established") == true) {
			System.out.println("files");
			// Accepted input files move to READY; "Options established" below only logs and leaves
			// the state alone.
			setState(DlvState.READY);
		}

		else if (answer.contains("Options established") == true) {
			System.out.println("options");
		}

		else if (answer.contains("Parser executed") == true) {
			System.out.println("parser");
			// A successful parse moves to PARSED; "Parser not executed" only logs and keeps the
			// previous state.
			setState(DlvState.PARSED);
		}

		else if (answer.contains("Parser not executed") == true) {
			System.out.println("parser_not_executed");
		}

		else if (answer.contains("Grounding executed") == true) {
			System.out.println("grounding");
			// Red highlights in the tracer pane are cleared before entering GROUNDED.
			window.getTracerPane().resetAllRedColours();
			setState(DlvState.GROUNDED);
		}

		else if (answer.contains("Model generator start") == true) {
			System.out.println("mg_start");
			// Answer-set lines that follow, those starting with "{", are only logged here and
			// echoed to the console.
			setState(DlvState.RUNNING);
		}

		else if (answer.startsWith("{") == true) {
			System.out.println("ANSWER_SET: " + answer);
		}

		else if (answer.contains("Model generator stop") == true) {
			System.out.println("mg_stop");
			window.getTracerPane().resetAllRedColours();
			setState(DlvState.EXECUTED);
		}

		else if (answer.contains("Grounding reset") == true) {
			System.out.println("grounding_reset");
			// A grounding reset steps back to PARSED, not to READY.
			setState(DlvState.PARSED);
		}

		else if (answer.contains("Options reset") == true) {
			System.out.println("options_reset");
		}

		else if (answer.contains("System reset") == true) {
			System.out.println("dlv_reset");
			// A full reset returns to START and clears the same three fields stop clears, plus all
			// tables and the red highlights.
			setState(DlvState.START);
			/** resetto tutti i campi della clipsview */
			window.getTracerPane().getOptionSetArea().setText("No options set");
			window.getTracerPane().resetAllTable();
			window.getTracerPane().getCurrentGrainField().setText("No");
			window.getTracerPane().getCurrentDetailField().setText("1");
			window.getTracerPane().resetAllRedColours();
		}

		else if (answer
				.contains("The file of commands is terminated") == true) {
			System.out.println("file_command_terminated");
		}

		else if (answer.contains("Dlv is in step_by_step mode") == true) {
			// Previous info values are cleared first; detail and grain are then cut out of this
			// line by position.
			window.getTracerPane().resetAllInfoValue();
			/** trovo e setto i campi detail e grain */
			String det = answer.substring(
					answer.indexOf("=") + 2, answer.indexOf(";"));

			// Detail runs from two characters after the first "=" up to the first ";". Grain runs
			// from two after the last "=" to one before the last "<". Example: "<message> Dlv is
			// in step_by_step mode: detail = 2; grain = 3 </message>" gives det "2" and gra "3". A
			// line lacking ";" or "=" makes substring throw.
			String gra = answer.substring(
					answer.lastIndexOf("=") + 2, answer.lastIndexOf("<") - 1);

			window.getTracerPane().getCurrentGrainField().setText(gra);
			window.getTracerPane().getCurrentDetailField().setText(det);

			System.out.println("sbs_enabled");
		}

		else if (answer.contains("The step_by_step mode is disabled") == true) {
			System.out.println("sbs_disabled");
			window.getTracerPane().resetAllRedColours();
			// Leaving step mode, like taking the next step below, clears the highlights and
			// returns to RUNNING.
			setState(DlvState.RUNNING);
		}

		else if (answer.contains("Next step") == true) {
			System.out.println("next_step");

			/** resetto le celle degli infoNode */
			window.getTracerPane().resetAllRedColours();

			setState(DlvState.RUNNING);
		}

		else if (answer.contains("The step_by_step mode is active") == true) {
			System.out.println("sbs_is_active");
			// The dialog text runs from "The step" up to, not including, "</message>"; a line
			// without that closing tag makes substring throw. The same holds for the "isn't
			// active" branch.
			int indexOfStartMessage = answer.indexOf("The step");
			int indexOfEndTag = answer.indexOf("</message>");
			String m = answer.substring(indexOfStartMessage, indexOfEndTag);
			new MessageViewDialog(GuiAbstractManager.getInstance()
					.getMasterFrame(), m);
		}

		else if (answer.contains("The step_by_step mode isn't active") == true) {
			System.out.println("sbs_isn't_active");
			int indexOfStartMessage = answer.indexOf("The step");
			int indexOfEndTag = answer.indexOf("</message>");
			String m = answer.substring(indexOfStartMessage, indexOfEndTag);
			new MessageViewDialog(GuiAbstractManager.getInstance()
					.getMasterFrame(), m);
		}

		else if (answer
				.contains("<message> The tracer can print these info:") == true) {
			// Only opens the show-t block; the readable list is just echoed, while the lists
			// themselves come from the "<ui_message>" variants below.
			readingShowInfoTracer = true;
			System.out.println("showInfoTracer_start:");
		}

		else if (answer
				.contains("<message> While the current info are:") == true) {
			System.out.println("current_info: " + answer);
		}

		else if (answer
				.contains("<message> While there is no current info") == true) {
			System.out.println("no_current_info: " + answer);
		}

		else if (answer
				.contains("<ui_message> The tracer can print these info:") == true) {
			// Example: "<ui_message> The tracer can print these info: a,b</ui_message>" yields "a"
			// and "b". The text starts two characters after the first ":", pieces are not trimmed,
			// and an empty list still yields one empty string from split.
			possibleInfoOfTracer.clear();
			String tmp = answer.substring(answer.indexOf(":") + 2, answer
					.indexOf("</ui_message>"));
			String possibleInfo[] = tmp.split(",");
			for (int i = 0; i < possibleInfo.length; i++) {
				possibleInfoOfTracer.add(possibleInfo[i]);
			}
		}

		else if (answer
				.contains("<ui_message> While the current info are:") == true) {
			currentInfoOfTracer.clear();
			String tmp = answer.substring(answer.indexOf(":") + 2, answer
					.indexOf("</ui_message>"));
			String currentInfo[] = tmp.split(",");
			for (int i = 0; i < currentInfo.length; i++) {
				currentInfoOfTracer.add(currentInfo[i]);
			}
			// Marking the load under the lock pairs with the locked reset in submitCommand and
			// ends its wait loop.
			synchronized (lock) {
				setInfoLoaded(true);
			}
		}

		else if (answer
				.contains("<ui_message> While there is no current info") == true) {
			// No current info still counts as loaded, with an empty current list, so a waiting
			// submitCommand returns.
			currentInfoOfTracer.clear();
			synchronized (lock) {
				setInfoLoaded(true);
			}
		}

		else if (answer.contains("Info added") == true) {
			System.out.println("a_to_t_added");
		}

		else if (answer.contains("All info of the tracer has been deleted") == true) {
			System.out.println("infoTracer_deleted");
		}

		else if (answer.contains("Info deleted") == true) {
			System.out.println("d_of_t_deleted");
		}

		else if (answer.contains("<message> Message detail is") == true) {
			System.out.println("messDetail_modified");
		}

		else if (answer.contains("Found quit tag, Goodbye!!!") == true) {
			System.out.println("quit");

			/** resetto tutta la table */
			window.getTracerPane().resetAllTable();
			// The quit answer clears the tracer pane much like a reset, notes the quit on the
			// console, then stops the process. The raw line is echoed again afterwards because it
			// does not start with "<ui_message>".
			window.getTracerPane().getCurrentGrainField().setText("No");
			window.getTracerPane().getCurrentDetailField().setText("1");
			window.getTracerPane().resetAllRedColours();

			window.getConsoleArea().append(
					"<message> Found quit tag, Goodbye!!! </message>\n\n");
			window.getConsoleArea().setCaretPosition(
					window.getConsoleArea().getDocument().getLength());

			/** chiudo il processo */
			stop();
		}

		else if (answer.contains("Breakpoint Reached.") == true) {
			// Opens the breakpoint block and enters WAIT_STATE; following lines gather into
			// breakpointMessage until one contains "</message>".
			readingBreakpointComment = true;
			breakpointMessage = "";

			System.out.println("breakpoint:");

			setState(DlvState.WAIT_STATE);
		}

		else if (answer.contains("<MGCurrentChoice>") == true) {
			// For single-line info tags, the name lies between the first "<" and the first ">",
			// and the value between that ">" and the last "<". Example: "<MGLevel>3</MGLevel>"
			// enables node "MGLevel" and sets it to "3". The tag must hold the first "<" of the
			// line; every such tag below uses the same extraction.
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<MGLevel>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<MGPositiveOrNegativeChoice>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<MGCurrentInterpretation>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<MGPTQueue>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<MGEuristicValues>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<MGPropagationLiteral>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<MGLookaheadFlag>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<MGLookaheadFailFlag>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<MGUnfoundedSet>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<MGWellFoundedState>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer
				.contains("<MGLiteralsInferredInLastPropagation>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<GRAllComponents>") == true) {
			// Opening tag of a multi-line block: clears its buffer and routes the following lines
			// to it until "</GRAllComponents>"; the other GR block openers below work the same
			// way.
			readingGRAllComponents = true;
			grAllComponents = "";

			System.out.println("grAllComponents:");
		}

		else if (answer.contains("<GRCurrentComponent>") == true) {
			readingGRCurrentComponent = true;
			grCurrentComponent = "";

			System.out.println("grCurrentComponent:");
		}

		else if (answer.contains("<GRInfoAboutPredicate>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<GRCurrentComponentOutput>") == true) {
			readingGRCurrentComponentOutput = true;
			grCurrentComponentOutput = "";

			System.out.println("grCurrentComponentOutput:");
		}

		else if (answer.contains("<GRCurrentIteration>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<GRInputOfCurrentIteration>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<GROutputOfCurrentIteration>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<GROriginalRule>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<GRReorderedRule>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<GRMatchingResult>") == true) {
			readingGRMatchingResult = true;
			grMatchingResult = "";

			System.out.println("grMatchingResult:");
		}

		else if (answer.contains("<GRMatchingBackTo>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<GRAllConstraint>") == true) {
			readingGRAllConstraint = true;
			grAllConstraint = "";

			System.out.println("grAllConstraint:");
		}

		else if (answer.contains("<GRConstraintFinalOutput>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<GROriginalConstraint>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<GRReorderedConstraint>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<GRCurrentConstraintOutput>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<GRAllWeakConstraint>") == true) {
			readingGRAllWeakConstraint = true;
			grAllWeakConstraint = "";

			System.out.println("grAllWeakConstraint:");
		}

		else if (answer.contains("<GRWeakConstraintFinalOutput>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<GROriginalWeakConstraint>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<GRReorderedWeakConstraint>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("<GRCurrentWeakConstraintOutput>") == true) {
			String info = answer.substring(answer.indexOf("<") + 1, answer
					.indexOf(">"));
			String value = answer.substring(answer.indexOf(">") + 1, answer
					.lastIndexOf("<"));
			window.getTracerPane().enableInfoNode(info);
			window.getTracerPane().setInfoNode(info, value);
		}

		else if (answer.contains("You can't set the options in this state!") == true) {
			System.out.println("no_option_now");
		}

		else if (answer.contains("You can't set the input files in this state!") == true) {
			System.out.println("no_input_now");
		}

		else if (answer.contains("You can't reset DLV in this state!") == true) {
			System.out.println("no_resetDLV_now");
		}

		else if (answer.contains("You can't make active DLV in this state!") == true) {
			System.out.println("no_run_now");
		}

		else if (answer.contains("The value of detail must be included") == true) {
			System.out.println("detail_wrong");
			if (answer.contains("Message detail is") == true) {
				System.out.println("currentDetail is XXX");
			}
		}

		else if (answer.contains("The value of grain must be included") == true) {
			System.out.println("grain_wrong");
		}

		else if (answer.contains("You can't stop DLV in this state!") == true) {
			System.out.println("no_sbs_now");
		}

		else if (answer.contains("You can't restart DLV") == true) {
			System.out.println("no_restart_now");
		}

		else if (answer.contains("You can't go to the next step in this state!") == true) {
			System.out.println("no_nextstep_now");
		}

		else if (answer.contains("No info added") == true) {
			System.out.println("a_to_t_no_added");
		}

		else if (answer.contains(": info not found") == true) {
			System.out.println("infoTracerNotFound");
		}

		else if (answer.contains("No info deleted") == true) {
			System.out.println("NoInfoDeleted");
		}

		else if (answer.contains("You can't parser the input in this state!") == true) {
			System.out.println("no_parser_now");
		}

		else if (answer.contains("You can't call the grounding function in this state!") == true) {
			System.out.println("no_grounding_now");
		}

		else if (answer.contains("The grounding is failed") == true) {
			System.out.println("grounding_failed");
		}

		else if (answer.contains("I can't generate the models in this state!") == true) {
			System.out.println("no_mg_now");
		}

		else if (answer
				.contains("I can't generate the models because") == true) {
			System.out.println("no_mg_gr_failed");
		}

		else if (answer.contains("You can't reset the grounding in this state!") == true) {
			System.out.println("no_reset_gr_now");
		}

		else if (answer.contains("You can't quit DLV in this state!") == true) {
			System.out.println("no_quit_now");
		}

		else {
			// Unmatched lines are logged as not interpreted but still reach the console below.
			System.out.println(answer + ": Answer not interpreted!");
		}

		/** aggiungo sulla console l'answer */
		if (answer.startsWith("<ui_message>") == false) {

			/*
			 * non stampo le stringhe che iniziano per "DLV [" che vengono
			 * stampate solo il primo round (prima di far partire il processo) e
			 * solo quelle
			 */
			if (answer.startsWith("DLV [") == false
					|| state != DlvState.STOPPED) {
				// Lines starting with "<ui_message>" never reach the console. Lines starting with
				// "DLV [" are hidden only while the state is STOPPED, that is before "System
				// started" has been seen. The caret moves to the end so the latest answer is
				// visible.
				window.getConsoleArea()
						.append(answer + "\n\n");
				window.getConsoleArea().setCaretPosition(
						window.getConsoleArea().getDocument().getLength());
			}
		}

	}

	/**
	 * Blocking command submition.
	 * 
	 * @param command
	 */

	public void submitCommand(String command) {

		// Needs start to have succeeded, since writer is only created there; the command itself is
		// written before any info refresh is requested.
		writer.write(command);

		// se sono stati eseguiti comandi che vanno a modificare il tracer
		// devo fare la "show t" come per esempio:
		// step_by_step;
		// add_info_to_tracer_step_by_step_step;
		// empty_info_to_tracer_step_by_step_step;
		// delete_info_of_tracer_step_by_step_step;
		// ... e quelli con "wait_*"

		if (command.contains("<sbs_w") == true
				|| command.contains("<step_by_step_wait") == true
				|| command.contains("<a_to_t>") == true
				|| command.contains("<add_info_to_tracer>") == true
				|| command.contains("<e_of_t/>") == true
				|| command.contains("<empty_info_of_tracer/>") == true
				|| command.contains("<d_of_t>") == true
				|| command.contains("<delete_info_of_tracer>") == true) {
			// infoLoaded is cleared and "<ui_show_t/>" written while holding the lock, so the
			// answer handler cannot mark the info loaded between the two and then have that mark
			// wiped by the reset.
			synchronized (getLock()) {
				setInfoLoaded(false);
				writer.write("<ui_show_t/>"); // task bloccante
			}
			// Spins until interpretAnswer handles one of the "<ui_message> While ..." answers; if
			// neither arrives, this call does not return.
			while (isInfoLoaded() != true) {
				/** TODO: cambiare con una wait() con lock */
			}
			// Both lists are now the ones just parsed from the answers to the show request.
			window.getTracerPane().updateTracerInfoTable(currentInfoOfTracer,
					possibleInfoOfTracer);
		}

		// Internal "<ui_" commands are neither recorded nor shown as last command; others are,
		// with the field widened to the command's length in characters.
		if (command.startsWith("<ui_") == false) {
			commandHistory.add(command);
			window.getTracerPane().getLastCommandField().setText(command);
			window.getTracerPane().getLastCommandField().setColumns(
					command.length());
		}
	}

	public Vector<String> getCommandHistory() {
		return commandHistory;
	}

	/**
	 * Writes one command per line, replacing any existing content of outFile; if the file cannot
	 * be opened, the stack trace is printed and nothing is written.
	 */
	public void saveCommandHistory(File outFile) {
		PrintWriter out;
		try {
			out = new PrintWriter(new FileOutputStream(outFile));
			for (int i = 0; i < commandHistory.size(); ++i) {
				out.write(commandHistory.get(i) + "\n");
			}
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public DlvState getState() {
		return state;
	}

	/**
	 * State changes after construction go through here, so the pane's state field shows the new
	 * value's toString.
	 */
	public void setState(DlvState state) {
		this.state = state;
		window.getTracerPane().getCurrentStateField().setText(state.toString());
	}

	public ControllerWindow getControllerWindow() {
		return window;
	}

	public String getCommand() {
		return command;
	}

	/**
	 * Takes effect only at the next start; a running process keeps the command it was launched
	 * with.
	 */
	public void setCommand(String command) {
		this.command = command;
	}

	public boolean isValidExecutable() {
		return isValidExecutable;
	}

	/**
	 * start sets this to true and stop sets it to false, so a value set here lasts only until the
	 * next launch or stop.
	 */
	public void setValidExecutable(boolean isValidExecutable) {
		this.isValidExecutable = isValidExecutable;
	}
}
