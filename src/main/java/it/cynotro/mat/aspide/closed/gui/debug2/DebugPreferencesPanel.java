/*
 * Builds the "Debug" preferences tab, where the user picks one of two debuggers and enters the
 * paths each one needs, then stores the choice. The constructor lays out a DWasp group and a Spock
 * group, calls loadSettings to fill them, wires the listeners in addEvents, and finally calls
 * updateEnabled so that only the selected group can be edited. loadSettings and saveSettings use
 * the same five-line list through DebugUtils: four paths, then a true/false debugger flag. The
 * Spock path is kept apart from that list, in the solver entry named SPOCK_NAME inside the shared
 * PreferencesSettings. The isJava8 flag is set by loadSettings and read by updateEnabled, so
 * loading has to happen before the first enable pass.
 */
package it.cynotro.mat.aspide.closed.gui.debug2;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.PreferencesSettings;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.PreferencesDialog;
import it.cynotro.mat.aspide.closed.gui.PreferencesPanelInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.ExecutableInfo;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DebugPreferencesPanel extends JPanel implements PreferencesPanelInterface {

	/**
	 * Taken from the global GuiAbstractManager singleton when the panel is created. saveSettings
	 * changes its Spock executable entry in place and then asks the manager to persist it.
	 */
	PreferencesSettings preferencesSetting = ((GuiSetting) GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings();

	/**
	 * Set in loadSettings from the running JVM's version. When true, updateEnabled keeps the Java
	 * 8 row disabled whatever debugger is chosen.
	 */
	boolean isJava8 = false;
	
	public static final String DWASP_GUI_WEBSITE = "https://example-user.example/dwasp-gui";
	
	public static final String DWASP_WEBSITE = "https://example-user.example/dwasp";
	
	JPanel pnlDWasp;

	JPanel pnlSpock;
	
	JRadioButton radioUseDWasp;
	
	JRadioButton radioUseSpock;
	
	JLabel lblDWaspGUIHomePath;
	
	JTextField txtDWaspGUIHomePath;
	
	JButton butDWaspGUIHomePath;
		
	JLabel lblDWaspGUILink; 
	
	JLabel lblDWaspPath;
	
	JTextField txtDWaspPath;
	
	JButton butDWaspPath;
	
	JLabel lblDWaspLink;
	
	JLabel lblGringoPath;
	
	JTextField txtGringoPath;
	
	JButton butGringoPath;
	
	JLabel lblJava8HomePath;
	
	JTextField txtJava8HomePath;
	
	JButton butJava8HomePath;
	
	JLabel lblSpockPath;
	
	JTextField txtSpockPath;
	
	JButton butSpockPath;
		
	JButton saveButton = new JButton("Save");
	
	JButton cancelButton = new JButton("Cancel");
		
	/**
	 * Used as the parent of every file chooser and message dialog. It is also the window that the
	 * Close button hides.
	 */
	PreferencesDialog preferencesDialog;
	
	/**
	 * Creates the debug preferences panel.
	 * 
	 * @param preferencesDialog - The main container for preferences frames
	 */
	public DebugPreferencesPanel(PreferencesDialog preferencesDialog) {
		
		this.preferencesDialog = preferencesDialog;
		
		// Every child added below sets LEFT_ALIGNMENT, because a vertical BoxLayout with mixed X
		// alignments would shift rows sideways against each other.
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		JLabel lblDescr = new JLabel("Please specify following paths:");
		lblDescr.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		this.add(lblDescr);
		
		this.add(Box.createVerticalStrut(20));
		
		pnlDWasp = new JPanel();
		pnlDWasp.setLayout(new BoxLayout(pnlDWasp, BoxLayout.Y_AXIS));
		pnlDWasp.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		pnlDWasp.setBorder(new TitledBorder("DWasp GUI Settings"));
		
		pnlDWasp.add(Box.createVerticalStrut(5));
		
		radioUseDWasp = new JRadioButton("Use DWasp-GUI Debugger");
		radioUseDWasp.setAlignmentX(JRadioButton.LEFT_ALIGNMENT);
		pnlDWasp.add(radioUseDWasp);
		
		pnlDWasp.add(Box.createVerticalStrut(10));
		
		//Panel DWasp GUI HOME Path
		JPanel pnlDWaspGUIHomePath = new JPanel();
		pnlDWaspGUIHomePath.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		pnlDWaspGUIHomePath.setLayout(new BoxLayout(pnlDWaspGUIHomePath, BoxLayout.X_AXIS));
		
		lblDWaspGUIHomePath = new JLabel("DWasp GUI HOME Path  ");
		lblDWaspGUIHomePath.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		pnlDWaspGUIHomePath.add(lblDWaspGUIHomePath);
		
		txtDWaspGUIHomePath = new JTextField();
		txtDWaspGUIHomePath.setAlignmentX(JTextField.LEFT_ALIGNMENT);
		// The cap keeps BoxLayout from stretching the field. With a 16 px label the field can grow
		// to at most 500 by 32 px, and the same rule is used for every path row and link row.
		txtDWaspGUIHomePath.setMaximumSize(new Dimension(500, (int) lblDWaspGUIHomePath.getPreferredSize().getHeight() * 2));
		pnlDWaspGUIHomePath.add(txtDWaspGUIHomePath);
		
		butDWaspGUIHomePath = new JButton("...");
		butDWaspGUIHomePath.setAlignmentX(JButton.LEFT_ALIGNMENT);
		pnlDWaspGUIHomePath.add(butDWaspGUIHomePath);
		
		pnlDWasp.add(pnlDWaspGUIHomePath);
		
		//Panel DWasp GUI link
		JPanel p = new JPanel(new BorderLayout());
		p.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		p.setMaximumSize(new Dimension(500, (int) lblDWaspGUIHomePath.getPreferredSize().getHeight() * 2));
		// A JLabel draws the HTML anchor but does not follow it. Opening the page and showing the
		// hand cursor are handled by the mouse listeners in addEvents.
		lblDWaspGUILink = new JLabel("<HTML><a href=\""+DWASP_GUI_WEBSITE+"\">"+DWASP_GUI_WEBSITE+"</a></HTML>");
		p.add(lblDWaspGUILink, BorderLayout.NORTH);
		pnlDWasp.add(p);
		
		pnlDWasp.add(Box.createVerticalStrut(20));
		
		//Panel DWasp Path
		JPanel pnlDWaspPath = new JPanel();
		pnlDWaspPath.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		pnlDWaspPath.setLayout(new BoxLayout(pnlDWaspPath, BoxLayout.X_AXIS));
		
		lblDWaspPath = new JLabel("DWasp Path  ");
		lblDWaspPath.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		pnlDWaspPath.add(lblDWaspPath);
		
		txtDWaspPath = new JTextField();
		txtDWaspPath.setAlignmentX(JTextField.LEFT_ALIGNMENT);
		txtDWaspPath.setMaximumSize(new Dimension(500, (int) lblDWaspPath.getPreferredSize().getHeight() * 2));
		pnlDWaspPath.add(txtDWaspPath);
		
		butDWaspPath = new JButton("...");
		butDWaspPath.setAlignmentX(JButton.LEFT_ALIGNMENT);
		pnlDWaspPath.add(butDWaspPath);
		
		pnlDWasp.add(pnlDWaspPath);
		
		//Panel DWasp link
		p = new JPanel(new BorderLayout());
		p.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		p.setMaximumSize(new Dimension(500, (int) lblDWaspPath.getPreferredSize().getHeight() * 2));
		lblDWaspLink = new JLabel("<HTML><a href=\""+DWASP_WEBSITE+"\">"+DWASP_WEBSITE+"</a></HTML>");
		p.add(lblDWaspLink, BorderLayout.NORTH);
		pnlDWasp.add(p);
		pnlDWasp.add(p);
		
		pnlDWasp.add(Box.createVerticalStrut(20));
		
		//Panel Gringo Path
		JPanel pnlGringoPath = new JPanel();
		pnlGringoPath.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		pnlGringoPath.setLayout(new BoxLayout(pnlGringoPath, BoxLayout.X_AXIS));
		
		lblGringoPath = new JLabel("Gringo Path  ");
		lblGringoPath.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		pnlGringoPath.add(lblGringoPath);
		
		txtGringoPath = new JTextField();
		txtGringoPath.setAlignmentX(JTextField.LEFT_ALIGNMENT);
		txtGringoPath.setMaximumSize(new Dimension(500, (int) lblGringoPath.getPreferredSize().getHeight() * 2));
		pnlGringoPath.add(txtGringoPath);
		
		butGringoPath = new JButton("...");
		butGringoPath.setAlignmentX(JButton.LEFT_ALIGNMENT);
		pnlGringoPath.add(butGringoPath);
		
		pnlDWasp.add(pnlGringoPath);
		
		pnlDWasp.add(Box.createVerticalStrut(15));
		
		//Panel JAVA 8 HOME Path
		JPanel pnlJava8HomePath = new JPanel();
		pnlJava8HomePath.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		pnlJava8HomePath.setLayout(new BoxLayout(pnlJava8HomePath, BoxLayout.X_AXIS));
		
		lblJava8HomePath = new JLabel("Java 8 HOME Path  ");
		lblJava8HomePath.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		pnlJava8HomePath.add(lblJava8HomePath);
		
		txtJava8HomePath = new JTextField();
		txtJava8HomePath.setAlignmentX(JTextField.LEFT_ALIGNMENT);
		txtJava8HomePath.setMaximumSize(new Dimension(500, (int) lblJava8HomePath.getPreferredSize().getHeight() * 2));
		pnlJava8HomePath.add(txtJava8HomePath);
		
		butJava8HomePath = new JButton("...");
		butJava8HomePath.setAlignmentX(JButton.LEFT_ALIGNMENT);
		pnlJava8HomePath.add(butJava8HomePath);
		
		// Unlike the other DWasp rows, whether this row is enabled also depends on isJava8, as
		// decided in updateEnabled.
		pnlDWasp.add(pnlJava8HomePath);
		
		pnlDWasp.add(Box.createVerticalStrut(10));
		
		this.add(pnlDWasp);
		
		this.add(Box.createVerticalStrut(20));
		
		//Spock Settings
		pnlSpock = new JPanel();
		pnlSpock.setLayout(new BoxLayout(pnlSpock, BoxLayout.Y_AXIS));
		pnlSpock.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		pnlSpock.setBorder(new TitledBorder("Spock Settings"));
		
		radioUseSpock = new JRadioButton("Use Spock Debugger");
		radioUseSpock.setAlignmentX(JRadioButton.LEFT_ALIGNMENT);
		pnlSpock.add(radioUseSpock);
		
		JPanel pnlSpockPath = new JPanel();
		pnlSpockPath.setLayout(new BoxLayout(pnlSpockPath, BoxLayout.X_AXIS));
		pnlSpockPath.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		
		lblSpockPath = new JLabel("Spock Path  ");
		lblSpockPath.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		pnlSpockPath.add(lblSpockPath);
		
		txtSpockPath = new JTextField();
		txtSpockPath.setAlignmentX(JTextField.LEFT_ALIGNMENT);
		txtSpockPath.setMaximumSize(new Dimension(500, (int) lblSpockPath.getPreferredSize().getHeight() * 2));
		pnlSpockPath.add(txtSpockPath);
		
		butSpockPath = new JButton("...");
		butSpockPath.setAlignmentX(JButton.LEFT_ALIGNMENT);
		pnlSpockPath.add(butSpockPath);
		
		pnlSpock.add(pnlSpockPath);
		
		this.add(pnlSpock);
		
		// The group makes the two radios exclusive. Neither starts selected, so which one is on is
		// decided by loadSettings.
		ButtonGroup radioGroup = new ButtonGroup();
		radioGroup.add(radioUseDWasp);
		radioGroup.add(radioUseSpock);
		
		saveButton = new JButton("Save");
		saveButton.setIcon(GuiAbstractManager.getIcon("SAVE_BUTTON_ICON"));
		cancelButton = new JButton("Close");
		cancelButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
		

		JPanel commandPanel = new JPanel();
		commandPanel.add(saveButton);
		commandPanel.add(cancelButton);
		commandPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		this.add(commandPanel);
		
		// A load failure is only recorded here. The error dialog is shown after the panel is fully
		// built and its enabled state is synced.
		String errorMessage = null;
		try {
			// Loading runs before addEvents, so the setSelected calls inside loadSettings reach no
			// listener. The updateEnabled call that follows then applies the selected state once.
			loadSettings();
		} catch(IOException e) {
			errorMessage = e.getMessage();
			e.printStackTrace();
		}
		
		addEvents();
		updateEnabled();
		
		if(errorMessage!=null) {
			// The panel stays usable after a load error. Fields that were not reached keep their
			// empty or default text.
			JOptionPane.showMessageDialog(preferencesDialog, "Problem on loading debug settings.\nDetails:\n" + errorMessage, "Debug Settings problem", JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public String getTabTitle() {
		return "Debug";
	}

	@Override
	public String getTitleInfo() {
		return "Debug Settings";
	}

	@Override
	public String getInfo() {
		return "Configure debugging settings like Spock settings or DWasp settings, and set the default debugger.";
	}

	@Override
	public ImageIcon getIcon() {
		// The tab has no icon.
		return null;
	}

	private void loadSettings() throws IOException {
		DebugUtils.getInstallationPropertyFile();
		
		// A compareVersions result of zero or more counts as running on 1.8 or later. In that case
		// the running JVM's home becomes the default Java 8 path.
		String javaVersion = System.getProperty("java.version").trim();
		if(GuiUtil.compareVersions(javaVersion, "1.8")>=0) {
			isJava8 = true;
			txtJava8HomePath.setText(System.getProperty("java.home"));
		}
		else {
			isJava8 = false;
		}
		
		if(DebugUtils.isInstalledDebugger()) {
			// i is the 1-based line number, and the lines map in the order that saveSettings
			// writes them: 1 GUI home, 2 DWasp path, 3 Gringo path, 4 Java 8 home, 5 debugger
			// flag. Lines past the fifth are ignored. With fewer than five lines, the later fields
			// keep their current text and neither radio is selected, so updateEnabled then treats
			// Spock as chosen.
			int i = 1;
			for(String line: DebugUtils.loadDebugSettings()) {
				switch (i) {
				case 1:
					txtDWaspGUIHomePath.setText(line.trim());
					break;

				case 2:
					txtDWaspPath.setText(line.trim());
					break;
					
				case 3:
					txtGringoPath.setText(line.trim());
					break;
					
				case 4:
					txtJava8HomePath.setText(line.trim());
					break;
					
				case 5:
					// Any value other than "true" (case ignored) selects Spock.
					boolean isDWasp = Boolean.parseBoolean(line);
					if(isDWasp) {
						radioUseDWasp.setSelected(true);
					}
					else {
						radioUseSpock.setSelected(true);
					}
					break;

				default:
					break;
				}
				i++;
			}
		}
		else {
			// With no saved debugger settings, DWasp is the default choice and its path fields
			// start empty.
			radioUseDWasp.setSelected(true);
		}
		
		boolean foundSpock = false;
		// The loop stops at the first executable named SPOCK_NAME. If there is none, the Spock
		// field stays empty.
		for(Iterator iterator = preferencesSetting.getExecutablesSolvers().iterator(); iterator.hasNext() && !foundSpock; ) {
			ExecutableInfo exec = (ExecutableInfo) iterator.next();
			if(exec.getName().equals(PreferencesSettings.SPOCK_NAME)) {
				txtSpockPath.setText(exec.getLocation());
				foundSpock = true;
			}
		}
		
	}
	
	/**
	 * Checks the fields needed by the selected debugger, then writes the five-line list and the
	 * Spock executable location. Returns false, with nothing written, when a required field is
	 * blank. Returns true after both stores are saved.
	 */
	private boolean saveSettings() throws IOException, Exception {
		List<String> settings = new ArrayList<String>();
		boolean isDWaspSelected = radioUseDWasp.isSelected();
		
		// Only the selected group's fields are required, and a value of only spaces counts as
		// blank. The first blank field found shows its own message, and no later checks run.
		if(txtDWaspGUIHomePath.getText().trim().equals("") && isDWaspSelected) {
			JOptionPane.showMessageDialog(preferencesDialog, "Please specify the DWasp GUI HOME Path", "Missing field", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(txtDWaspPath.getText().trim().equals("") && isDWaspSelected) {
			JOptionPane.showMessageDialog(preferencesDialog, "Please specify the DWasp Path", "Missing field", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(txtGringoPath.getText().trim().equals("") && isDWaspSelected) {
			JOptionPane.showMessageDialog(preferencesDialog, "Please specify the Gringo Path", "Missing field", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(txtJava8HomePath.getText().trim().equals("") && isDWaspSelected) {
			JOptionPane.showMessageDialog(preferencesDialog, "Please specify the Java 8 Home Path", "Missing field", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(txtSpockPath.getText().trim().equals("") && !isDWaspSelected) {
			JOptionPane.showMessageDialog(preferencesDialog, "Please specify the Spock Path", "Missing field", JOptionPane.ERROR_MESSAGE);
			return false;
		}
					
		// All four DWasp-side paths are written even when Spock is selected, so switching
		// debuggers does not lose them. They are trimmed, matching how loadSettings trims them on
		// read.
		settings.add(txtDWaspGUIHomePath.getText().trim());
		settings.add(txtDWaspPath.getText().trim());
		settings.add(txtGringoPath.getText().trim());
		settings.add(txtJava8HomePath.getText().trim());
		
		// The fifth line is the debugger flag that loadSettings turns back into the radio
		// selection.
		if(isDWaspSelected) {
			settings.add("true");
		}
		else {
			settings.add("false");
		}
		
		// The debug list is written before the Spock entry changes. An exception after this line
		// leaves the list saved but the preferences not saved.
		DebugUtils.saveDebugSessings(settings);
		
		boolean foundSpock = false;
		// The Spock path is changed in place on the first executable named SPOCK_NAME. If there is
		// none, the entered Spock path is not stored anywhere.
		for(Iterator iterator = preferencesSetting.getExecutablesSolvers().iterator(); iterator.hasNext() && !foundSpock; ) {
			ExecutableInfo exec = (ExecutableInfo) iterator.next();
			if(exec.getName().equals(PreferencesSettings.SPOCK_NAME)) {
				exec.setLocation(txtSpockPath.getText().trim());
				foundSpock = true;
			}
		}
		
		// Persists the shared preferences object, which now includes the updated Spock location.
		GuiAbstractManager.getInstance().getSetting().savePreferencesSettings();
		
		return true;
	}

	private void addEvents() {
		
		//"Use DWASP Debugger" event handler
		radioUseDWasp.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent arg0) {
				// Button ChangeListeners fire on any model change, including rollover and press,
				// not only on selection. updateEnabled only sets state from the current selection,
				// so calling it repeatedly is harmless.
				updateEnabled();
			}
		});
		
		//"Use Spock Debugger" event handler
		radioUseSpock.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent arg0) {
				updateEnabled();
			}
		});
		
		//"..." DWasp GUI HOME Path button event handler
		butDWaspGUIHomePath.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				JFileChooser fileChooser = new JFileChooser();
				// Home paths are picked as directories (GUI home and Java 8 home), while DWasp,
				// Gringo and Spock are picked as files.
				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				
				int response = fileChooser.showOpenDialog(preferencesDialog);
                // Cancelling the chooser or closing it with an error leaves the field's text
                // unchanged.
                if (response == JFileChooser.APPROVE_OPTION) {
                	String newPath = fileChooser.getSelectedFile().getAbsolutePath();
                	txtDWaspGUIHomePath.setText(newPath);
                }
			}
		});
		
		//"..." DWasp PATH button event handler
		butDWaspPath.addActionListener(new ActionListener() {
					
			@Override
			public void actionPerformed(ActionEvent arg0) {
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				
				int response = fileChooser.showOpenDialog(preferencesDialog);
		        if (response == JFileChooser.APPROVE_OPTION) {
		            String newPath = fileChooser.getSelectedFile().getAbsolutePath();
		            txtDWaspPath.setText(newPath);
		        }
			}
		});
		
		//"..." Gringo Path button event handler
		butGringoPath.addActionListener(new ActionListener() {
							
			@Override
			public void actionPerformed(ActionEvent arg0) {
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				
				int response = fileChooser.showOpenDialog(preferencesDialog);
				if (response == JFileChooser.APPROVE_OPTION) {
					String newPath = fileChooser.getSelectedFile().getAbsolutePath();
					txtGringoPath.setText(newPath);
				}
			}
		});
		
		//"..." Java 8 HOME Path button event handler
		butJava8HomePath.addActionListener(new ActionListener() {
					
			@Override
			public void actionPerformed(ActionEvent arg0) {
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				
				int response = fileChooser.showOpenDialog(preferencesDialog);
		        if (response == JFileChooser.APPROVE_OPTION) {
		            String newPath = fileChooser.getSelectedFile().getAbsolutePath();
		            txtJava8HomePath.setText(newPath);
		        }
			}
		});
	
		//DWasp GUI link cursor event handler
		lblDWaspGUILink.addMouseMotionListener(new MouseMotionListener() {
			
			@Override
			public void mouseMoved(MouseEvent arg0) {
				// The hand cursor is set on the label itself, so it appears while the pointer is
				// over the link text.
				lblDWaspGUILink.setCursor(new Cursor(Cursor.HAND_CURSOR));
			}
			
			@Override
			public void mouseDragged(MouseEvent arg0) {
			}
		});
		
		//DWasp GUI link event handler
		lblDWaspGUILink.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent arg0) {
				try {
					// Opens the page in the system's default browser. Failing to launch it is
					// reported through the manager's generic exception dialog.
					Desktop.getDesktop().browse(new URI(DWASP_GUI_WEBSITE));
				}
				catch (IOException e) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage(
							"Some problem occurred during the opening of the default browser",
							e, false);
				} catch (URISyntaxException e) {
				} 
			}
			
		});
		
		//DWasp link cursor event handler
		lblDWaspLink.addMouseMotionListener(new MouseMotionListener() {
			
			@Override
			public void mouseMoved(MouseEvent arg0) {
				lblDWaspLink.setCursor(new Cursor(Cursor.HAND_CURSOR));
			}
			
			@Override
			public void mouseDragged(MouseEvent arg0) {
			}
		});
		
		//DWasp link event handler
		lblDWaspLink.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent arg0) {
				try {
					Desktop.getDesktop().browse(new URI(DWASP_WEBSITE));
				}
				catch (IOException e) {
					GuiAbstractManager.getInstance().showGenericExceptionMessage(
							"Some problem occurred during the opening of the default browser",
							e, false);
				} catch (URISyntaxException e) {
				} 
			}
			
		});
		
		//"..." Spock Path button event handler
		butSpockPath.addActionListener(new ActionListener() {
		
			@Override
			public void actionPerformed(ActionEvent arg0) {
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				
				int response = fileChooser.showOpenDialog(preferencesDialog);
		        if (response == JFileChooser.APPROVE_OPTION) {
		            String newPath = fileChooser.getSelectedFile().getAbsolutePath();
		            txtSpockPath.setText(newPath);
		        }
			}
		});
	
		//Cancel button event handler
		cancelButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only hides the dialog. Edits that were not saved stay in the fields, because
				// nothing reloads them.
				preferencesDialog.setVisible(false);
			}
		});
		
		//Save button event handler
		saveButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Validation failures show their own message inside saveSettings. Only
					// exceptions reach the dialogs here, and both kinds show the same text.
					saveSettings();
				} catch(IOException e1) {
					JOptionPane.showMessageDialog(preferencesDialog, "Problem on saving debug settings.\nDetails:\n" + e1.getMessage(), "Debug Settings problem", JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				} catch (Exception e1) {
					JOptionPane.showMessageDialog(preferencesDialog, "Problem on saving debug settings.\nDetails:\n" + e1.getMessage(), "Debug Settings problem", JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				}
				
			}
		});
		
	}
	
	/**
	 * Enables the DWasp group's controls when the DWasp radio is selected and the Spock controls
	 * otherwise. The Java 8 row is the exception, handled below.
	 */
	private void updateEnabled() {
		boolean dwaspSelected = radioUseDWasp.isSelected();
		
		lblDWaspGUIHomePath.setEnabled(dwaspSelected);
		lblDWaspPath.setEnabled(dwaspSelected);
		lblGringoPath.setEnabled(dwaspSelected);
		
		txtDWaspGUIHomePath.setEnabled(dwaspSelected);
		txtDWaspPath.setEnabled(dwaspSelected);
		txtGringoPath.setEnabled(dwaspSelected);
		
		butDWaspGUIHomePath.setEnabled(dwaspSelected);
		butDWaspPath.setEnabled(dwaspSelected);
		butGringoPath.setEnabled(dwaspSelected);
		
		lblDWaspGUILink.setEnabled(dwaspSelected);
		lblDWaspLink.setEnabled(dwaspSelected);
		
		// When running on 1.8 or later, the Java 8 row stays disabled and keeps the path from
		// loadSettings, even when DWasp is selected.
		if(isJava8) {
			lblJava8HomePath.setEnabled(false);
			txtJava8HomePath.setEnabled(false);
			butJava8HomePath.setEnabled(false);
		}
		else {
			lblJava8HomePath.setEnabled(dwaspSelected);
			txtJava8HomePath.setEnabled(dwaspSelected);
			butJava8HomePath.setEnabled(dwaspSelected);
		}
		
		// The Spock row follows the opposite of the DWasp choice. This includes the case where
		// neither radio is selected, which enables Spock.
		lblSpockPath.setEnabled(!dwaspSelected);
		txtSpockPath.setEnabled(!dwaspSelected);
		butSpockPath.setEnabled(!dwaspSelected);
		
	}

}
