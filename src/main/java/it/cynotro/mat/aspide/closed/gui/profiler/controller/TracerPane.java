package it.cynotro.mat.aspide.closed.gui.profiler.controller;

import it.cynotro.mat.aspide.closed.gui.profiler.interpreter.DlvState;
import it.cynotro.mat.aspide.closed.gui.profiler.interpreter.Interpreter;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * This class represents the pane of the step by step
 * mode.
 *
 */
public class TracerPane extends JPanel {

	/**
	 * This is the top panel of this pane which contains the
	 * buttons of the step by step commands
	 */
	private JPanel jNorthTracerPane = null;

	/**
	 * This is the scroll pane in which the top panel is inserted
	 */
	private JScrollPane jScrollNorthTracerPane = null;

	/**
	 * This is the button to invoke the Parser module of dlv
	 */
	private JButton parserButton;
	/**
	 * This is the button to invoke the Grounding module of dlv
	 */
	private JButton groundingButton;
	/**
	 * This is the button to invoke the Sbs_w command of dlv
	 */
	private JButton sbsWButton;
	/**
	 * This is the button to invoke the Sbs_next command of dlv
	 */
	private JButton sbsNButton;
	/**
	 * This is the button to invoke the Sbs_exit command of dlv
	 */
	private JButton sbsCButton;
	/**
	 * This is the button to invoke the Model Generator module of the dlv
	 */
	private JButton mgButton;
	/**
	 * This is the button to invoke the Reset command
	 */
	private JButton resetButton;
	/**
	 * This is the button to invoke the Quit command
	 */
	private JButton quitButton;
	/**
	 * This is the button to invoke the Restart command
	 */
	private JButton restartButton;


	/**
	 * This is the center panel of this pane which contains the
	 * information of the current state t
	 */
	private JPanel jCenterTracerPane = null;

	/**
	 * This is the pane that contains the tracer info table
	 */
	private TracerInfoTablePane tracerInfoTablePane;

	/**
	 * This is the upper panel of the center panel of this pane
	 */
	private JPanel jNorthCenterTracerPane = null;

	/**
	 * This is the text field which shows the current state
	 */
	private JTextField currentStateField;
	/**
	 * This is the text field which shows the last command submitted
	 */
	private JTextField lastCommandField;
	/**
	 * This is the Text field which shows the current tracking detail
	 */
	private JTextField currentDetailField;
	/**
	 * This is the Text field which shows the current tracking grain
	 */
	private JTextField currentGrainField;
	/**
	 * This is the text field which contains the option set
	 */
	private JTextArea optionSetArea;

	/**
	 * The interpreter of the dlv's process
	 */
	private Interpreter interpreter;

	/**
	 * This is the window containing the controller_debugger
	 */
	private ControllerWindow cw;

	private RunConfigurationMemorySupport runConfiguration;

	/**
	 * This is the default constructor for the class
	 * @param cw is the window containing the controller_debugger
	 */
	public TracerPane(ControllerWindow cw) {
		// The window must supply the interpreter and run configuration before the panels are
		// built, because the table pane and the button listeners use them.
		super();
		this.cw = cw;
		this.interpreter = cw.getInterpreter();
		this.runConfiguration = cw.getRunConfiguration();
		this.setLayout(new BorderLayout());
		// The button bar takes the CENTER region and so absorbs any extra height; the state area
		// sits at SOUTH at its preferred height.
		this.add(getJScrollNorthTracerPane(), BorderLayout.CENTER);
		this.add(getJCenterTracerPane(), BorderLayout.SOUTH);
	}

	/**
	 * This method Initializes the scrollPane for the top pane
	 * @return the scroll pane containing the top pane
	 */
	private JScrollPane getJScrollNorthTracerPane() {
		if (jScrollNorthTracerPane == null) {
			jScrollNorthTracerPane = new JScrollPane();
			jScrollNorthTracerPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			jScrollNorthTracerPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			jScrollNorthTracerPane.setViewportView(getJNorthTracerPane());
			// The width is the window's width when this pane is built; the height is fixed at 70
			// pixels, with scrollbars appearing when the buttons do not fit.
			jScrollNorthTracerPane.setPreferredSize(new Dimension(cw.getWidth(), 70));
		}
		return jScrollNorthTracerPane;
	}


	/**
	 * This method Initializes the top pane
	 * @return the top pane
	 */
	private JPanel getJNorthTracerPane() {
		if (jNorthTracerPane == null) {
			jNorthTracerPane = new JPanel();
			jNorthTracerPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Command Button: "),
					BorderFactory.createLineBorder(Color.BLACK, 0)));
			this.parserButton = new JButton("Parser");
			this.parserButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					//controllo se il processo dlv è in esecuzione
					if(!interpreter.isStopped()){
						String command="<parser/>";
						interpreter.submitCommand(command);
					}
					else{
						// Moving the caret to the end of the document scrolls the console to the
						// note just appended.
						TracerPane.this.getControllerWindow().getConsoleArea().append("<process_stopped/>\n\n");
						TracerPane.this.getControllerWindow().getConsoleArea().
						setCaretPosition(TracerPane.this.getControllerWindow().getConsoleArea().getDocument().getLength());
					}
				}

			});
			this.groundingButton = new JButton("Grounding");
			this.groundingButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					//controllo se il processo dlv è in esecuzione
					if(!interpreter.isStopped()){
						String command="<grounding/>";
						interpreter.submitCommand(command);
					}
					else{
						TracerPane.this.getControllerWindow().getConsoleArea().append("<process_stopped/>\n\n");
						TracerPane.this.getControllerWindow().getConsoleArea().
						setCaretPosition(TracerPane.this.getControllerWindow().getConsoleArea().getDocument().getLength());
					}
				}
			});
			this.sbsWButton = new JButton("SbsWait");
			this.sbsWButton.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e){
					// SbsWait submits nothing itself. The WaitMask dialog is modal and sends
					// <sbs_w .../> on Ok, so this call returns only after the dialog closes.
					if(!TracerPane.this.interpreter.isStopped()) {
						@SuppressWarnings("unused")
						WaitMask mask=new WaitMask(GuiAbstractManager.getInstance().getMasterFrame(), TracerPane.this.getControllerWindow());	
					} else {
						TracerPane.this.getControllerWindow().getConsoleArea().append("<process_stopped/>\n\n");
						TracerPane.this.getControllerWindow().getConsoleArea().
						setCaretPosition(TracerPane.this.getControllerWindow().getConsoleArea().getDocument().getLength());
					}
				}

			});
			this.sbsNButton = new JButton("SbsNext");
			this.sbsNButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					//controllo se il processo dlv è in esecuzione
					if(!interpreter.isStopped()){
						String command="<sbs_n/>";
						interpreter.submitCommand(command);
					}
					else{
						TracerPane.this.getControllerWindow().getConsoleArea().append("<process_stopped/>\n\n");
						TracerPane.this.getControllerWindow().getConsoleArea().
						setCaretPosition(TracerPane.this.getControllerWindow().getConsoleArea().getDocument().getLength());
					}
				}
			});
			this.sbsCButton = new JButton("SbsExit");
			this.sbsCButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					//controllo se il processo dlv è in esecuzione
					if(!interpreter.isStopped()){
						String command="<sbs_c/>";
						interpreter.submitCommand(command);
					}
					else{
						TracerPane.this.getControllerWindow().getConsoleArea().append("<process_stopped/>\n\n");
						TracerPane.this.getControllerWindow().getConsoleArea().
						setCaretPosition(TracerPane.this.getControllerWindow().getConsoleArea().getDocument().getLength());
					}
				}
			});
			this.mgButton = new JButton("Model Generator");
			this.mgButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					//controllo se il processo dlv è in esecuzione
					if(!interpreter.isStopped()){
						String command="<mg/>";
						interpreter.submitCommand(command);
					}
					else{
						TracerPane.this.getControllerWindow().getConsoleArea().append("<process_stopped/>\n\n");
						TracerPane.this.getControllerWindow().getConsoleArea().
						setCaretPosition(TracerPane.this.getControllerWindow().getConsoleArea().getDocument().getLength());
					}
				}
			});
			this.resetButton = new JButton("Reset");
			this.resetButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					//controllo se il processo dlv è in esecuzione
					if(!interpreter.isStopped()){
						String command="<reset/>";
						interpreter.submitCommand(command);
					}
					else{
						TracerPane.this.getControllerWindow().getConsoleArea().append("<process_stopped/>\n\n");
						TracerPane.this.getControllerWindow().getConsoleArea().
						setCaretPosition(TracerPane.this.getControllerWindow().getConsoleArea().getDocument().getLength());
					}
				}

			});
			this.quitButton = new JButton("Quit DLV");
			this.quitButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					//controllo se il processo dlv è in esecuzione
					if(!interpreter.isStopped()){
						String command="<quit/>";
						interpreter.submitCommand(command);
					}
					else{
						// Quit reports <process_already_stopped/> rather than <process_stopped/>
						// when there is nothing to quit.
						TracerPane.this.getControllerWindow().getConsoleArea().append("<process_already_stopped/>\n\n");
						TracerPane.this.getControllerWindow().getConsoleArea().
						setCaretPosition(TracerPane.this.getControllerWindow().getConsoleArea().getDocument().getLength());
					}
				}

			});
			this.restartButton = new JButton("Restart DLV");
			this.restartButton.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e){
					//controllo se il processo dlv è in esecuzione
					if(interpreter.isStopped()) {
						try {
							// The text returned by restart is echoed to the console. Restart does
							// not go through submitCommand, so Last Command is set by hand below.
							TracerPane.this.getControllerWindow().getConsoleArea().append(interpreter.restart()+"\n\n");
							TracerPane.this.getControllerWindow().getConsoleArea().
							setCaretPosition(TracerPane.this.getControllerWindow().getConsoleArea()
									.getDocument().getLength());
							TracerPane.this.getLastCommandField().setText("<restart/>");
						} catch (WrongSystemException e1) {
							GuiAbstractManager.getInstance().showWrongSystemExceptionMessage(false);
						}
					} else {
						TracerPane.this.getControllerWindow().getConsoleArea().
						append("<process_already_running/>\n\n");
						TracerPane.this.getControllerWindow().getConsoleArea().
						setCaretPosition(TracerPane.this.getControllerWindow().getConsoleArea().getDocument().getLength());
					}
				}

			});

			// The order of these adds is the left-to-right order of the buttons in the panel's
			// default FlowLayout.
			jNorthTracerPane.add(parserButton);
			jNorthTracerPane.add(groundingButton);
			jNorthTracerPane.add(sbsWButton);
			jNorthTracerPane.add(sbsNButton);
			jNorthTracerPane.add(sbsCButton);
			jNorthTracerPane.add(mgButton);
			jNorthTracerPane.add(resetButton);
			jNorthTracerPane.add(quitButton);
			jNorthTracerPane.add(restartButton);
		}
		return jNorthTracerPane;
	}

	/**
	 * This method Initializes the center pane
	 * @return the center pane
	 */
	private JPanel getJCenterTracerPane() {
		if (jCenterTracerPane == null) {
			jCenterTracerPane = new JPanel(new BorderLayout());
			jCenterTracerPane.setBackground(Color.WHITE);
			jCenterTracerPane.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
			jCenterTracerPane.add(getJNorthCenterTracerPane(), BorderLayout.NORTH);
			// The FlowLayout wrapper keeps the table at its preferred size instead of stretching
			// it over the whole CENTER region.
			JPanel pane = new JPanel();
			pane.setBackground(Color.WHITE);
			pane.add(getTracerInfoTablePane());
			jCenterTracerPane.add(pane, BorderLayout.CENTER);
		}
		return jCenterTracerPane;
	}

	public JPanel getTracerInfoTablePane() {
		if(tracerInfoTablePane==null) {
			tracerInfoTablePane=new TracerInfoTablePane(cw, interpreter);
		}
		return tracerInfoTablePane;
	}

	/**
	 * tracerInfoTablePane is created during construction through getJCenterTracerPane, so these
	 * delegates rely on the constructor having finished.
	 */
	public void initTracerInfoTable() {
		tracerInfoTablePane.init();
	}

	public void updateTracerInfoTable(Vector<String> currentInfo, Vector<String> possibleInfo) {
		tracerInfoTablePane.updateTable(currentInfo, possibleInfo);
	}

	public void enableInfoNode(String info) {
		tracerInfoTablePane.enable(info);
	}

	public void disableInfoNode(String info) {
		tracerInfoTablePane.disable(info);
	}

	public void setInfoNode(String var, String value) {
		tracerInfoTablePane.setRowValue(var, value);
	}

	public void resetAllInfoValue() {
		tracerInfoTablePane.resetInfoValue();
	}

	/**
	 * Metodo che resetta la finestra laterale del Tracer
	 */
	public void resetAllTable() {
		tracerInfoTablePane.resetTable();
	}

	public void resetAllRedColours() {
		System.out.println("Resetto i colori della tabella;");
		tracerInfoTablePane.resetColoursOfTable();
	}

	/**
	 * This method Initializes the upper panel of the center pane
	 * @return the upper panel of the center pane
	 */
	public JPanel getJNorthCenterTracerPane() {
		if (jNorthCenterTracerPane == null) {
			jNorthCenterTracerPane = new JPanel();
			jNorthCenterTracerPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("State Area: "),
					BorderFactory.createEmptyBorder()));

			jNorthCenterTracerPane.setBackground(Color.WHITE);
			// The two by two grid fills row by row in the order of the adds at the end: Last
			// Command and Current State above, grain/detail and Option Set below.
			GridLayout gl=new GridLayout(2,2);
			jNorthCenterTracerPane.setLayout(gl);
			// This is first called from the constructor before this pane has a size, so the width
			// here is 0. The NORTH region stretches the panel to full width, and only the 155
			// pixel height counts.
			jNorthCenterTracerPane.setPreferredSize(new Dimension(this.getWidth(),155));

			JPanel grainPanel=new JPanel();
			grainPanel.setBackground(Color.WHITE);
			JLabel grainLabel=new JLabel("TraceGrain: ");
			grainLabel.setFont(new Font("Times New Roman", Font.BOLD, 14));
			grainPanel.add(grainLabel);
			grainPanel.add(this.getCurrentGrainField());
			// A blank label used as a spacer between the grain pair and the detail pair.
			grainPanel.add(new JLabel("         "));

			JLabel detailLabel=new JLabel("MessageDetail: ");
			detailLabel.setFont(new Font("Times New Roman", Font.BOLD, 14));
			grainPanel.add(detailLabel);
			grainPanel.add(this.getCurrentDetailField());

			JPanel currentStatePanel=new JPanel();
			currentStatePanel.setBackground(Color.WHITE);
			JLabel currStateLabel=new JLabel("Current State: ");
			currStateLabel.setFont(new Font("Times New Roman", Font.BOLD, 14));
			currentStatePanel.add(currStateLabel);
			currentStatePanel.add(this.getCurrentStateField());

			JPanel lastCommandPanel=new JPanel();
			lastCommandPanel.setBackground(Color.WHITE);
			JLabel lastCommandLabel=new JLabel("Last Command: ");
			lastCommandLabel.setFont(new Font("Times New Roman", Font.BOLD, 14));
			lastCommandPanel.add(lastCommandLabel);
			lastCommandPanel.add(this.getLastCommandField());

			JPanel optionSetPanel=new JPanel();
			optionSetPanel.setBackground(Color.WHITE);
			JLabel optionSetLabel=new JLabel("Option Set: ");
			optionSetLabel.setFont(new Font("Times New Roman", Font.BOLD, 14));
			optionSetPanel.add(optionSetLabel);
			JScrollPane scrollPane = new JScrollPane();
			scrollPane.setPreferredSize(new Dimension(250, 60));
			scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setViewportView(this.getOptionSetArea());
			optionSetPanel.add(scrollPane);

			jNorthCenterTracerPane.add(lastCommandPanel);
			jNorthCenterTracerPane.add(currentStatePanel);
			jNorthCenterTracerPane.add(grainPanel);
			jNorthCenterTracerPane.add(optionSetPanel);
		}
		return jNorthCenterTracerPane;
	}


	/**
	 * This method Initializes the Current State text field
	 * @return the current state text field
	 */
	public JTextField getCurrentStateField() {
		if (currentStateField == null) {
			// Display only: the user cannot edit this field, and the initial text stands until
			// other code replaces it. The same holds for the fields below.
			currentStateField = new JTextField("Started", 8);
			currentStateField.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
			currentStateField.setBackground(Color.LIGHT_GRAY);
			currentStateField.setFont(new Font("Times New Roman", Font.BOLD, 14));
			currentStateField.setEditable(false);
		}
		return currentStateField;
	}

	/**
	 * This method Initializes the Last command text field
	 * @return the text field
	 */
	public JTextField getLastCommandField() {
		if (lastCommandField == null) {
			lastCommandField = new JTextField("Empty", 20);
			lastCommandField.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
			lastCommandField.setBackground(Color.LIGHT_GRAY);
			lastCommandField.setFont(new Font("Times New Roman", Font.BOLD, 14));
			lastCommandField.setEditable(false);
		}
		return lastCommandField;
	}

	/**
	 * This method Initializes the Grain text field
	 * @return the text field
	 */
	public JTextField getCurrentGrainField() {
		if (currentGrainField == null) {
			currentGrainField = new JTextField("No", 2);
			currentGrainField.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
			currentGrainField.setBackground(Color.LIGHT_GRAY);
			currentGrainField.setFont(new Font("Times New Roman", Font.BOLD, 14));
			currentGrainField.setEditable(false);
		}
		return currentGrainField;
	}

	/**
	 * This method Initializes the Detail text field
	 * @return the text field
	 */
	public JTextField getCurrentDetailField() {
		if (currentDetailField == null) {
			currentDetailField = new JTextField("1", 2);
			currentDetailField.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
			currentDetailField.setBackground(Color.LIGHT_GRAY);
			currentDetailField.setFont(new Font("Times New Roman", Font.BOLD, 14));
			currentDetailField.setEditable(false);
		}
		return currentDetailField;
	}

	/**
	 * This method Initializes the Option Set text area
	 * @return the text field
	 */
	public JTextArea getOptionSetArea() {
		if (optionSetArea == null) {
			optionSetArea = new JTextArea("No options set", 3, 10);
			optionSetArea.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
			optionSetArea.setBackground(Color.LIGHT_GRAY);
			optionSetArea.setFont(new Font("Times New Roman", Font.BOLD, 14));
			optionSetArea.setEditable(false);
		}
		return optionSetArea;
	}

	public void setTextOfOptionSetArea(String options) {
		// Does nothing until the area has been built. Each ';'-separated option goes on its own
		// line, e.g. "-n=2;-N=10;" shows "-n=2" and "-N=10".
		if(optionSetArea!=null) {
			getOptionSetArea().setText("");
			for(String x: options.split(";")) {
				getOptionSetArea().append(x+"\n");
			}
			// The text is empty only when split yields no elements, e.g. for ";" alone; the
			// placeholder then comes back.
			if("".equals(getOptionSetArea().getText())) {
				getOptionSetArea().setText("No options set");
			}
		}
	}

	/**
	 * Method that return the controller window.
	 *
	 * @return the cw
	 */
	private ControllerWindow getControllerWindow() {
		return cw;
	}

	private void setInputFiles() {
		// A path known to the project is replaced by its storage's absolute path; any other path
		// is used as given. Each file is sent as its own <f>"path"</f> command.
		for(String filePath: runConfiguration.getIncludedFilePaths()) {
			File file = null;
			StorageSupport storage = runConfiguration.getProject().getStorageSupportByURI(filePath);
			if(storage==null)
				storage = runConfiguration.getProject().getStorageSupportByAbsolutePath(filePath);
			if(storage!=null) {
				file = new File(storage.getAbsolutePath());
			}

			if(file==null) {
				file = new File(filePath);
			}


			String f = file.getAbsolutePath();
			String filesCmd = "<f>\""+f+"\"</f>";
			//controllo se il processo dlv è in esecuzione
			if(!interpreter.isStopped()){
				interpreter.submitCommand(filesCmd);
			}
			else{
				cw.getConsoleArea().append("<process_stopped/>\n\n");
				cw.getConsoleArea().
				setCaretPosition(cw.getConsoleArea().getDocument().getLength());
			}
		}
	}

	public void openRunConfiguration() {
		// Input files are sent before the options; each step checks on its own whether the process
		// is running.
		setInputFiles();
		setOptions();
	}

	/**
	 * Sets the dlv options
	 */
	private void setOptions() {
		if(!interpreter.isStopped()) {
			String optionCommand = "<opt>\"";
			// A negative value means the limit is not set, so no -n or -N is sent; zero is sent as
			// is.
			if(runConfiguration.getMaxModelNumber()>=0) {
				optionCommand = optionCommand+"-n="+runConfiguration.getMaxModelNumber()+";";
			}

			if(runConfiguration.getMaxInt()>=0) {
				optionCommand = optionCommand+"-N="+runConfiguration.getMaxInt()+";";
			}

			if(!runConfiguration.getFilters().equals("")) {
				String tmp = runConfiguration.getFilters();
				if(!tmp.equals("")) {
					optionCommand = optionCommand+"-filter="+tmp+";";
				}
			}

			String tmp = "";

			// the extra options are space separated, dlv expects them separated by ';'
			String[] t = runConfiguration.getMoreOptions().split(" ");

			for(String opt: t) {
				if(!opt.trim().equals("")) {
					if(!tmp.equals("")) {
						tmp=tmp+";";
					}
					tmp=tmp+opt;
				}
			}
			// Example: 2 models, maxint 10, filter "p" and extra "-a" give
			// <opt>"-n=2;-N=10;-filter=p;-a"</opt>.
			optionCommand = optionCommand + tmp+"\"</opt>";
			// Previous options are always cleared and the area reset first, so an empty new set
			// leaves both dlv and the display without options.
			interpreter.submitCommand("<r_opt/>");
			getOptionSetArea().setText("No options set");
			// Only the exact empty command is skipped. With no limits, filters or extras, nothing
			// besides <r_opt/> is sent.
			if(!"<opt>\"\"</opt>".equals(optionCommand)) {
				interpreter.submitCommand(optionCommand);
				// The area lists the options only if the interpreter is in START or READY after
				// the submission; otherwise it keeps "No options set".
				if(this.interpreter.getState()==DlvState.START || this.interpreter.getState()==DlvState.READY) {
					// Takes the text between the first and last quote, which is the ';'-separated
					// list without the <opt> wrapper.
					String onlyOption = optionCommand.substring(optionCommand.indexOf("\"")+1, optionCommand.lastIndexOf("\""));
					setTextOfOptionSetArea(onlyOption);
				}
			}
		} else {
			cw.getConsoleArea().append("<process_stopped/>\n\n");
			cw.getConsoleArea().
			setCaretPosition(cw.getConsoleArea().getDocument().getLength());
		}
	}

}
