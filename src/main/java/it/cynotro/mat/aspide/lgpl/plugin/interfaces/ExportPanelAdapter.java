package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A JPanel with components for entering a name and a
 * destination folder.
 */
public abstract class ExportPanelAdapter extends PanelHandler {
	
	protected ProjectInterface project;
	protected JTextField txtProjectName;
	protected JTextField txtFolderPath;
	protected JButton butBrowseFile;
	protected JLabel lblName;
	protected JLabel lblPath;

	/**
	 * Creates a new instance of this class. Sets up the initial state of
	 * the GUI components and enables event listening on them.
	 */
	public ExportPanelAdapter(ProjectInterface project) {
		// No ChangeProjectNameHandler is passed, so the inherited handler field is null for this
		// panel.
		super(null);
		this.project = project;
		// Components are built and added before the panel is made visible.
		init();
		setVisible(true);
	}
		
	/*
	 * Initial setup for the GUI components
	 */
	protected void init() {

		// With no layout manager, every component below needs an explicit size and location or it
		// will not be shown.
		setLayout(null);

		// Editor which accepts user input to specify project name
		txtProjectName = new JTextField();
		txtProjectName.setSize(230, 20);
		txtProjectName.setLocation(140, 20);
		txtProjectName.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
		txtProjectName.setText("NewProject");
		// The check runs on key release, when the field text already includes the typed character.
		txtProjectName.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
				checkState();
			}
			
			public void keyTyped(KeyEvent e) {
			}
		});
		add(txtProjectName);
		
		// Label to indicate that txtProjectName contains name of the project
		lblName = new JLabel("Project Name");
		lblName.setLocation(20, 20);
		lblName.setSize(100, 20);
		add(lblName);
		
		// Label to indicate that txtFolderPath contains path of the folder
		lblPath = new JLabel("Select folder");
		lblPath.setLocation(20, 100);
		lblPath.setSize(140, 20);
		add(lblPath);
		
		// Editor which accepts user input to specify 
		// the destination folder
		txtFolderPath = new JTextField();
		txtFolderPath.setSize(260, 20);
		txtFolderPath.setLocation(140, 100);
		txtFolderPath.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
		txtFolderPath.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
				checkState();
			}
			
			public void keyTyped(KeyEvent e) {
			}
		});
		add(txtFolderPath);
		
		// Button with event listener which opens window to select a 
		// folder to save the exported project
		butBrowseFile = new JButton("...");
		butBrowseFile.setSize(20, 20);
		butBrowseFile.setLocation(400, 100);
		butBrowseFile.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				JFileChooser dlvFileChooser = new JFileChooser();
				dlvFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int response = dlvFileChooser.showOpenDialog(ExportPanelAdapter.this);
				
				// Only an approved choice changes the fields; cancelling the dialog leaves them
				// unchanged.
				if (response == JFileChooser.APPROVE_OPTION) {
					
					String newPath = dlvFileChooser.getSelectedFile().getAbsolutePath();
					// The chosen folder's name becomes the project name, and its full path fills
					// the folder field.
					txtProjectName.setText(dlvFileChooser.getSelectedFile().getName());
					txtFolderPath.setText(dlvFileChooser.getSelectedFile().getAbsolutePath());
	
					if (txtFolderPath.equals("")) {
						txtFolderPath.setText(newPath);

					}
					checkState();
				}
			}
		});
		
		add(butBrowseFile);
		// Initial check once every component has been created and added.
		checkState();
	}

	/*
	 * Validation hook for the user input; always reports a valid state.
	 */
	private boolean checkState() {
		
		return true;
	}
}
