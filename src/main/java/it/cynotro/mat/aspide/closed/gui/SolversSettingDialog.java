/*
 * Shows a modal dialog where the user enters paths to seven external executables: three solvers
 * and four tools. Each path has a text field prefilled from the GuiSetting defaults and a browse
 * button, and five of them also have a clickable link label. The constructor sizes and centres the
 * dialog, installs an InstallationPanel as the content pane and shows it. Because the dialog is
 * modal, the caller waits until Save, Skip or the window's close control hides it. All values are
 * read from and written to the application-wide setting object reached through
 * GuiAbstractManager.getInstance(), so that object is the only state shared with the rest of the
 * program.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.PreferencesSettings;
import it.cynotro.mat.aspide.lgpl.AppUtils;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;

import java.awt.Color;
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

@Deprecated
public class SolversSettingDialog extends JDialog{
	/**
	 * Dialog size in pixels. The width also sets the info panel's width, so changing it resizes
	 * that banner too, though every other widget keeps its fixed absolute position.
	 */
	int XFrameSize = 500;
	int YFrameSize = 580;
	
	/**
	 * Target of linkDLV's click handler and also the text shown in that label; each *_WEBSITE
	 * constant is used the same way by its own label.
	 */
	public static final String DLV_WEBSITE = "http://www.valsavo.com";
	public static final String DLVDB_WEBSITE = "https://www.university.example/dlvdb";
	public static final String IDPDRAW_WEBSITE = "https://dtai.cs.kuleuven.be/krr/software/visualisation";
	public static final String DLT_WEBSITE = "https://www.university.example/wiki/dlt";
	public static final String SPOCK_WEBSITE = "http://www.kr.tuwien.ac.at/research/debug";
	
	/**
	 * Passing true to the JDialog constructor makes the dialog modal and owned by the master frame
	 * before initialize() runs.
	 */
	public SolversSettingDialog() {
		super(GuiAbstractManager.getInstance().getMasterFrame(), true);
		initialize();
	}
	
	/**
	 * Order matters here: the size must be set before centring, because setLocationRelativeTo uses
	 * the current size to compute the top-left corner.
	 */
	private void initialize(){
		setSize(XFrameSize,YFrameSize);
		setTitle(GuiAbstractManager.getText("INSTALLATION_TITLE"));
		centreFrame();
		setContentPane(new InstallationPanel());
		// On a modal dialog this call blocks until the dialog is hidden, so the two calls below
		// run only after Save, Skip or a window close. The panel has already made the dialog
		// non-resizable before it is first shown.
		setVisible(true);
		setResizable(false);
		setModal(true);
	}
	
	/**
	 * Places the dialog over the centre of the master frame, using the 500x580 size set just
	 * before.
	 */
	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance()
				.getMasterFrame());
	}
	
	/**
	 * Content pane that owns every input widget and the Save/Skip logic. It is built entirely in
	 * its own initialize() method.
	 */
	class InstallationPanel extends JPanel{
		/**
		 * These initial JLabel instances are replaced in initialize() before any listener is
		 * attached, so only the later instances ever appear on screen.
		 */
		JLabel linkDLV = new JLabel();
		JLabel linkIdpdraw = new JLabel();
		JLabel linkDLT = new JLabel();
		JLabel linkProfiler = new JLabel();
		JLabel linkSpock = new JLabel();
		
		/**
		 * Static caption labels, one per executable row, positioned at x=50 on the same y as their
		 * text field.
		 */
		JLabel solverExecutablesPathL1, solverExecutablesPathL2, solverExecutablesPathL3, idpdrawExecutablePathL, 
				dltExecutablePathL, profilerExecutablePathL, spockExecutablePathL;
		
		/**
		 * Editable paths. The Save handler trims each one and stores it under the matching
		 * PreferencesSettings name.
		 */
		JTextField solverExecutablePath1, solverExecutablePath2, solverExecutablePath3, idpdrawExecutablePath, 
				dltExecutablePath, profilerExecutablePath, spockExecutablePath;
		
		JButton browseSolverExecutable1, browseSolverExecutable2, browseSolverExecutable3, browseIdpdrawExecutable, 
				browseDltExecutable, browseProfilerExecutable, browseSpockExecutable, saveButton, skipButton;
				
		InfoPanel infoPanel;
		JCheckBox askAgain;
		
		/**
		 * Called from SolversSettingDialog.initialize() through setContentPane, before the dialog
		 * is first made visible.
		 */
		public InstallationPanel(){
			initialize();
		}
		
		/**
		 * Builds all rows top to bottom. Each row has a caption at x=50, a 280-pixel field at
		 * x=150, a browse button at x=430 just right of the field, and sometimes a link 20 pixels
		 * below the field. Rows are 50 pixels apart, from y=120 to y=420.
		 */
		private void initialize() {
			// A null layout means every child needs an explicit setSize and setLocation; a
			// component added without both would have zero size and not be visible.
			setLayout(null);
			setBackground(GuiAbstractManager.getPanelsColor());
			
			// Set here rather than only after setVisible, because the outer initialize() reaches
			// its own setResizable call only once the modal dialog has closed.
			SolversSettingDialog.this.setResizable(false);
			infoPanel = new InfoPanel(GuiAbstractManager.getText("INSTALLATION_TITLE"), 
					GuiAbstractManager.getText("INSTALLATION_TITLE_INFO"));
			// Width is XFrameSize-5 (495 pixels) and height 100, so the first row at y=120 sits 20
			// pixels below the banner.
			infoPanel.setSize(new Dimension(XFrameSize-5,100));
			add(infoPanel);
			
			
		    // Row 1, y=120. The caption text is built from the solver name constant so it matches
		    // the key used in setExecutableSolverPath on Save.
		    solverExecutablesPathL1 = new JLabel(PreferencesSettings.DLV_NAME + " path");
		    solverExecutablesPathL1.setSize(200,20);
		    solverExecutablesPathL1.setLocation(50,120);
		    add(solverExecutablesPathL1);
		    
		    solverExecutablesPathL2 = new JLabel(PreferencesSettings.DLV_ODBC_NAME + " path");
		    solverExecutablesPathL2.setSize(200,20);
		    solverExecutablesPathL2.setLocation(50,170);
		    add(solverExecutablesPathL2);
		    
		    solverExecutablesPathL3 = new JLabel(PreferencesSettings.DLV_DB_NAME + " path");
		    solverExecutablesPathL3.setSize(200,20);
		    solverExecutablesPathL3.setLocation(50,220);
		    add(solverExecutablesPathL3);
		    
		    solverExecutablePath1 = new JTextField();
		    solverExecutablePath1.setSize(280,20);
		    solverExecutablePath1.setLocation(150,120);
		    solverExecutablePath1.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY,1));
		    // The cast assumes the manager's setting object is a GuiSetting. Any other type would
		    // throw ClassCastException while the dialog is being built.
		    solverExecutablePath1.setText(((GuiSetting)GuiAbstractManager.getInstance()
						.getSetting()).getDlvDefaultPath());
		    add(solverExecutablePath1);
		    
		    // The anchor markup only styles the text as a link; a JLabel does not follow hrefs, so
		    // the mouse listeners below do the actual navigation.
		    linkDLV = new JLabel("<HTML><a href=\""+DLV_WEBSITE+"\">"+DLV_WEBSITE+"</a></HTML>");
		    linkDLV.setSize(280,20);
		    linkDLV.setLocation(150,140);
			// Switches to a hand cursor on the first mouse move over the label. JLabel keeps that
			// cursor afterwards, so it only needs setting once.
			linkDLV.addMouseMotionListener(new MouseMotionListener() {		
				@Override
				public void mouseMoved(MouseEvent arg0) {
					linkDLV.setCursor(new Cursor(Cursor.HAND_CURSOR));
				}
				
				@Override
				public void mouseDragged(MouseEvent arg0) {}
			});
			// Opens the constant URI in the platform's default browser. An IOException from
			// Desktop.browse is reported through the manager's generic error message without
			// closing the dialog.
			linkDLV.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent arg0) {
					try{
						Desktop.getDesktop().browse(new URI(DLV_WEBSITE));
					}catch(IOException e){
						GuiAbstractManager.getInstance().showGenericExceptionMessage(
								"Some problem occurred during the opening of the default browser", e, false);
					}catch(URISyntaxException e){
						
					}
				}
			});			
		    add(linkDLV);
		    
		    // Row 2, y=170. Unlike rows 1, 4, 5, 6 and 7, this row and row 3 have no link label
		    // beneath the field.
		    solverExecutablePath2 = new JTextField();
		    solverExecutablePath2.setSize(280,20);
		    solverExecutablePath2.setLocation(150,170);
		    solverExecutablePath2.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY,1));
		    solverExecutablePath2.setText(((GuiSetting)GuiAbstractManager.getInstance()
						.getSetting()).getDlvOdbcDefaultPath());
		    add(solverExecutablePath2);

		    solverExecutablePath3 = new JTextField();
		    solverExecutablePath3.setSize(280,20);
		    solverExecutablePath3.setLocation(150,220);
		    solverExecutablePath3.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY,1));
		    solverExecutablePath3.setText(((GuiSetting)GuiAbstractManager.getInstance()
						.getSetting()).getDlvDbDefaultPath());
		    add(solverExecutablePath3);
		    
		    // Each browse button opens a fresh file chooser that accepts files only, not
		    // directories. Only on APPROVE_OPTION is the chosen absolute path written into its own
		    // row's field. Cancelling or closing the chooser leaves the field unchanged.
		    browseSolverExecutable1 = new JButton("...");
		    browseSolverExecutable1.setSize(20, 20);
		    browseSolverExecutable1.setLocation(430, 120);
		    browseSolverExecutable1.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					JFileChooser dlvPathChooser = new JFileChooser();
					dlvPathChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					// showOpenDialog is modal on the master frame and returns only after the user
					// picks a file or cancels.
					int response = dlvPathChooser.showOpenDialog(GuiAbstractManager.getInstance().getMasterFrame());
					if (response == JFileChooser.APPROVE_OPTION) {
						String newPath = dlvPathChooser.getSelectedFile().getAbsolutePath();
						solverExecutablePath1.setText(newPath);
					}
				}
		    });
		    add(browseSolverExecutable1);
		    
		    browseSolverExecutable2 = new JButton("...");
		    browseSolverExecutable2.setSize(20, 20);
		    browseSolverExecutable2.setLocation(430, 170);
		    browseSolverExecutable2.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					JFileChooser dlvPathChooser = new JFileChooser();
					dlvPathChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					int response = dlvPathChooser.showOpenDialog(GuiAbstractManager.getInstance().getMasterFrame());
					if (response == JFileChooser.APPROVE_OPTION) {
						String newPath = dlvPathChooser.getSelectedFile().getAbsolutePath();
						solverExecutablePath2.setText(newPath);
					}
				}
		    });
		    add(browseSolverExecutable2);
		    
		    browseSolverExecutable3 = new JButton("...");
		    browseSolverExecutable3.setSize(20, 20);
		    browseSolverExecutable3.setLocation(430, 220);
		    browseSolverExecutable3.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					JFileChooser dlvPathChooser = new JFileChooser();
					dlvPathChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					int response = dlvPathChooser.showOpenDialog(GuiAbstractManager.getInstance().getMasterFrame());
					if (response == JFileChooser.APPROVE_OPTION) {
						String newPath = dlvPathChooser.getSelectedFile().getAbsolutePath();
						solverExecutablePath3.setText(newPath);
					}
				}
		    });
		    add(browseSolverExecutable3);
		    
		    // Rows 4 to 7 take their captions from localized text keys instead of the solver name
		    // constants used in rows 1 to 3.
		    idpdrawExecutablePathL = new JLabel(GuiAbstractManager.getText("IDPDRAW_PATH_INSTALLATION"));
		    idpdrawExecutablePathL.setSize(200,20);
		    idpdrawExecutablePathL.setLocation(50,270);
		    add(idpdrawExecutablePathL);
		    
		    idpdrawExecutablePath = new JTextField();
		    idpdrawExecutablePath.setSize(280,20);
		    idpdrawExecutablePath.setLocation(150,270);
		    idpdrawExecutablePath.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY,1));
		    idpdrawExecutablePath.setText(((GuiSetting)GuiAbstractManager.getInstance()
						.getSetting()).getIdpdrawDefaultPath());
		    add(idpdrawExecutablePath);
		    
		    // Link under the row 4 field at y=290; its handler follows the same pattern as the row
		    // 1 link.
		    linkIdpdraw = new JLabel("<HTML><a href=\""+IDPDRAW_WEBSITE+"\">"+IDPDRAW_WEBSITE+"</a></HTML>");
		    linkIdpdraw.setSize(280,20);
		    linkIdpdraw.setLocation(150,290);
			linkIdpdraw.addMouseMotionListener(new MouseMotionListener() {		
				@Override
				public void mouseMoved(MouseEvent arg0) {
					linkIdpdraw.setCursor(new Cursor(Cursor.HAND_CURSOR));
				}
				
				@Override
				public void mouseDragged(MouseEvent arg0) {}
			});
			linkIdpdraw.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent arg0) {
					try{
						Desktop.getDesktop().browse(new URI(IDPDRAW_WEBSITE));
					}catch(IOException e){
						GuiAbstractManager.getInstance().showGenericExceptionMessage(
								"Some problem occurred during the opening of the default browser", e, false);
					}catch(URISyntaxException e){
						
					}
				}
			});			
		    add(linkIdpdraw);
		    
		    // Same chooser pattern as the solver rows, writing the result into
		    // idpdrawExecutablePath.
		    browseIdpdrawExecutable = new JButton("...");
		    browseIdpdrawExecutable.setSize(20, 20);
		    browseIdpdrawExecutable.setLocation(430, 270);
		    browseIdpdrawExecutable.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					JFileChooser dltPathChooser = new JFileChooser();
					dltPathChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					int response = dltPathChooser.showOpenDialog(GuiAbstractManager.getInstance().getMasterFrame());
					if (response == JFileChooser.APPROVE_OPTION) {
						String newPath = dltPathChooser.getSelectedFile().getAbsolutePath();
						idpdrawExecutablePath.setText(newPath);
					}
				}
		    });
		    add(browseIdpdrawExecutable);
		    
		    dltExecutablePathL = new JLabel(GuiAbstractManager.getText("DLT_PATH_INSTALLATION"));
		    dltExecutablePathL.setSize(200,20);
		    dltExecutablePathL.setLocation(50,320);
		    add(dltExecutablePathL);
		    
		    dltExecutablePath = new JTextField();
		    dltExecutablePath.setSize(280,20);
		    dltExecutablePath.setLocation(150,320);
		    dltExecutablePath.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY,1));
		    dltExecutablePath.setText(((GuiSetting)GuiAbstractManager.getInstance()
						.getSetting()).getDltDefaultPath());
		    add(dltExecutablePath);
		    
		    // Link under the row 5 field at y=340, opened through Desktop.browse like the row 1
		    // link.
		    linkDLT = new JLabel("<HTML><a href=\""+DLT_WEBSITE+"\">"+DLT_WEBSITE+"</a></HTML>");
		    linkDLT.setSize(280,20);
		    linkDLT.setLocation(150,340);
			linkDLT.addMouseMotionListener(new MouseMotionListener() {		
				@Override
				public void mouseMoved(MouseEvent arg0) {
					linkDLT.setCursor(new Cursor(Cursor.HAND_CURSOR));
				}
				
				@Override
				public void mouseDragged(MouseEvent arg0) {}
			});
			linkDLT.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent arg0) {
					try{
						Desktop.getDesktop().browse(new URI(DLT_WEBSITE));
					}catch(IOException e){
						GuiAbstractManager.getInstance().showGenericExceptionMessage(
								"Some problem occurred during the opening of the default browser", e, false);
					}catch(URISyntaxException e){
						
					}
				}
			});			
		    add(linkDLT);
		    
		    browseDltExecutable = new JButton("...");
		    browseDltExecutable.setSize(20, 20);
		    browseDltExecutable.setLocation(430, 320);
		    browseDltExecutable.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					JFileChooser dltPathChooser = new JFileChooser();
					dltPathChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					int response = dltPathChooser.showOpenDialog(GuiAbstractManager.getInstance().getMasterFrame());
					if (response == JFileChooser.APPROVE_OPTION) {
						String newPath = dltPathChooser.getSelectedFile().getAbsolutePath();
						dltExecutablePath.setText(newPath);
					}
				}
		    });
		    add(browseDltExecutable);		    

		    // Row 6, y=370. Its prefill reads getProfilerDefaultPath in a single expression, just
		    // as the other rows read their own default getters.
		    profilerExecutablePathL = new JLabel(GuiAbstractManager.getText("PROFILER_PATH_INSTALLATION"));
		    profilerExecutablePathL.setSize(200,20);
		    profilerExecutablePathL.setLocation(50,370);
		    add(profilerExecutablePathL);
		    
		    profilerExecutablePath = new JTextField();
		    profilerExecutablePath.setSize(280,20);
		    profilerExecutablePath.setLocation(150,370);
		    profilerExecutablePath.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY,1));
		    profilerExecutablePath.setText(((GuiSetting)GuiAbstractManager.getInstance().getSetting()).getProfilerDefaultPath());
		    add(profilerExecutablePath);
		    
		    // Unlike the other link labels, this one shows a contact address rather than a website
		    // constant.
		    linkProfiler = new JLabel("<HTML>Contact us at <a href=\"mailto:support@university.example\">support@university.example</a></HTML>");
		    linkProfiler.setSize(280,20);
		    linkProfiler.setLocation(150,390);
			linkProfiler.addMouseMotionListener(new MouseMotionListener() {		
				@Override
				public void mouseMoved(MouseEvent arg0) {
					linkProfiler.setCursor(new Cursor(Cursor.HAND_CURSOR));
				}
				
				@Override
				public void mouseDragged(MouseEvent arg0) {}
			});
			// This handler passes a mailto URI to AppUtils.openBrowser instead of calling
			// Desktop.browse directly, so there is no local try/catch here.
			linkProfiler.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent arg0) {
					AppUtils.openBrowser("mailto:support@university.example");
				}
			});			
		    add(linkProfiler);

		    browseProfilerExecutable = new JButton("...");
		    browseProfilerExecutable.setSize(20, 20);
		    browseProfilerExecutable.setLocation(430, 370);
		    browseProfilerExecutable.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					JFileChooser dltPathChooser = new JFileChooser();
					dltPathChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					int response = dltPathChooser.showOpenDialog(GuiAbstractManager.getInstance().getMasterFrame());
					if (response == JFileChooser.APPROVE_OPTION) {
						String newPath = dltPathChooser.getSelectedFile().getAbsolutePath();
						profilerExecutablePath.setText(newPath);
					}
				}
		    });
		    add(browseProfilerExecutable);
		    
		    // Row 7, y=420, the last executable row. The check box at y=480 and the buttons at
		    // y=510 sit below it.
		    spockExecutablePathL = new JLabel(GuiAbstractManager.getText("SPOCK_PATH_INSTALLATION"));
		    spockExecutablePathL.setSize(200,20);
		    spockExecutablePathL.setLocation(50,420);
		    add(spockExecutablePathL);
		    
		    spockExecutablePath = new JTextField();
		    spockExecutablePath.setSize(280,20);
		    spockExecutablePath.setLocation(150,420);
		    spockExecutablePath.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY,1));
		    spockExecutablePath.setText(((GuiSetting)GuiAbstractManager.getInstance()
						.getSetting()).getSpockDefaultPath());
		    add(spockExecutablePath);
		    
		    linkSpock = new JLabel("<HTML><a href="+SPOCK_WEBSITE+"\">"+SPOCK_WEBSITE+"</a></HTML>");
		    linkSpock.setSize(280,20);
		    linkSpock.setLocation(150,440);
			linkSpock.addMouseMotionListener(new MouseMotionListener() {		
				@Override
				public void mouseMoved(MouseEvent arg0) {
					linkSpock.setCursor(new Cursor(Cursor.HAND_CURSOR));
				}
				
				@Override
				public void mouseDragged(MouseEvent arg0) {}
			});
			linkSpock.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent arg0) {
					try{
						Desktop.getDesktop().browse(new URI(SPOCK_WEBSITE));
					}catch(IOException e){
						GuiAbstractManager.getInstance().showGenericExceptionMessage(
								"Some problem occurred during the opening of the default browser", e, false);
					}catch(URISyntaxException e){
						
					}
				}
			});			
		    add(linkSpock);

		    // Browse button for row 7, following the same pattern and writing into
		    // spockExecutablePath.
		    browseSpockExecutable = new JButton("...");
		    browseSpockExecutable.setSize(20, 20);
		    browseSpockExecutable.setLocation(430, 420);
		    browseSpockExecutable.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					JFileChooser dltPathChooser = new JFileChooser();
					dltPathChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					int response = dltPathChooser.showOpenDialog(GuiAbstractManager.getInstance().getMasterFrame());
					if (response == JFileChooser.APPROVE_OPTION) {
						String newPath = dltPathChooser.getSelectedFile().getAbsolutePath();
						spockExecutablePath.setText(newPath);
					}
				}
		    });
		    add(browseSpockExecutable);
		    
			// Save sits at x=120 and Skip at x=260 on the same line, y=510, each 100x30.
			saveButton = new JButton(GuiAbstractManager.getText("SAVE_COMMAND"));
			saveButton.setSize(100,30);
			saveButton.setIcon(GuiAbstractManager.getIcon("SAVE_BUTTON_ICON"));
			saveButton.setLocation(120,510);
			saveButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// The cast again assumes a GuiSetting. Values are stored on this object first
					// and written to disk only in the try block below.
					GuiSetting setting = (GuiSetting) GuiAbstractManager.getInstance().getSetting();
					setting.getPreferencesSettings();
					// Trimming means a field holding only spaces is stored as an empty path. For
					// row 1 that empty value then counts as having no solver path in the check
					// below.
					String solverPath1 = solverExecutablePath1.getText().trim();
					String solverPath2 = solverExecutablePath2.getText().trim();
					String solverPath3 = solverExecutablePath3.getText().trim();
					String idpdrawPath = idpdrawExecutablePath.getText().trim();
					String dltPath = dltExecutablePath.getText().trim();
					String profilerPath = profilerExecutablePath.getText().trim();
					String spockPath = spockExecutablePath.getText().trim();
					// Each trimmed path is stored under its PreferencesSettings name constant, for
					// example the row 3 text under DLV_DB_NAME.
					setting.setExecutableSolverPath(PreferencesSettings.DLV_NAME, solverPath1);
					setting.setExecutableSolverPath(PreferencesSettings.DLV_ODBC_NAME, solverPath2);
					setting.setExecutableSolverPath(PreferencesSettings.DLV_DB_NAME, solverPath3);
					setting.setExecutableSolverPath(PreferencesSettings.IDPDRAW_NAME, idpdrawPath);
					setting.setExecutableSolverPath(PreferencesSettings.DLT_NAME, dltPath);
					setting.setExecutableSolverPath(PreferencesSettings.PROFILER_NAME, profilerPath);
					setting.setExecutableSolverPath(PreferencesSettings.SPOCK_NAME, spockPath);
					
					// without a DLV path the solvers count as set only if the user opted out of being asked again
					if (solverPath1.equals("")) {
						GuiAbstractManager.getInstance().getSetting().setSolversSet(askAgain.isSelected());	
					} else {
						GuiAbstractManager.getInstance().getSetting().setSolversSet(true);
					}
					
					try {
						// Preferences are saved before settings. If the first save throws, the
						// second is skipped, the error is shown and the dialog stays open.
						GuiAbstractManager.getInstance().getSetting().savePreferencesSettings();
						GuiAbstractManager.getInstance().getSetting().saveSettings();
					} catch (IOException e1) {
						GuiAbstractManager.getInstance().showGenericExceptionMessage(
								"Some problem occurred while saving the settings", e1, false);
						return;
					}
					// Reached only when both saves succeed. Hiding the modal dialog is what lets
					// the original setVisible(true) call return.
					SolversSettingDialog.this.setVisible(false);
				}
			});
			add(saveButton);
			// Makes Enter trigger Save wherever focus is in the dialog, unless the focused
			// component consumes the key itself.
			SolversSettingDialog.this.getRootPane().setDefaultButton(saveButton);
			
			// The ask-again box is read by both buttons. Save uses it to set the solvers-set flag
			// when the row 1 path is empty, and Skip uses it to decide whether to write anything
			// at all.
			askAgain = new JCheckBox(GuiAbstractManager.getText("ASK_AGAIN_INSTALLATION"));
			askAgain.setSize(290,25);
			askAgain.setOpaque(false);
			askAgain.setLocation(120,480);
			add(askAgain);
			
			// Skip never stores the typed paths, so any edits made in the fields are dropped.
			skipButton = new JButton(GuiAbstractManager.getText("SKIP_INSTALLATION"));
			skipButton.setSize(100,30);
			skipButton.setIcon(GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));
			skipButton.setLocation(260,510);
			skipButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Ticked: the solvers-set flag becomes true and only preferences are saved;
					// saveSettings is never called here. Unticked: nothing is written and the
					// dialog simply hides.
					if (askAgain.isSelected()) {	
						GuiAbstractManager.getInstance().getSetting().setSolversSet(true);	
						try {
							GuiAbstractManager.getInstance().getSetting().savePreferencesSettings();
						} catch (IOException e1) {
							GuiAbstractManager.getInstance().showGenericExceptionMessage(
									"Some problem occurred while saving the settings", e1, false);
							return;
						}
					}
					SolversSettingDialog.this.setVisible(false);					
				}
			});
			add(skipButton);
			// Its boolean result is not used here, so this call does not affect how the panel is
			// built.
			checkState();
		}

		private boolean checkState() {
			return true;
		}
	}
}
