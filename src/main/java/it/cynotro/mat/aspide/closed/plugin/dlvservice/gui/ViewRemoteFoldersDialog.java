/*
 * Shows a modal dialog listing the top-level folders that a remote service reports for the
 * connection's user, and lets the user pick one. The constructor builds the panel, fetches the
 * folder list and then shows the dialog. Because the dialog is modal, setVisible(true) blocks
 * until OK or Cancel hides it, so the caller reads getSelectedValue once the constructor returns.
 * A service failure throws out of the constructor before the dialog appears.
 */
package it.cynotro.mat.aspide.closed.plugin.dlvservice.gui;

import it.cynotro.mat.aspide.lgpl.plugin.environment.AspideEnvironment;
import it.cynotro.mat.dlvservice.client.ConnectionStructure;
import it.cynotro.mat.dlvservice.client.DlvServiceCore;
import it.cynotro.mat.dlvservice.client.DlvServiceInvokerFactory;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceConnectionException;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceException;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ViewRemoteFoldersDialog extends JDialog {
		
	int XFrameSize = 280;
	int YFrameSize = 250;
	ViewRemoteFoldersPanel pnlRemoteFolder;
	ConnectionStructure connectionStructure;	
	/**
	 * Stays null unless OK is pressed with a row selected, so a null result means the user
	 * cancelled or closed the dialog.
	 */
	String selectedValue = null;
	
	class ViewRemoteFoldersPanel extends JPanel {
		JList lstFolders;
		JButton butOk;
		JButton butCancel;
		
		public ViewRemoteFoldersPanel () {
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

			lstFolders = new JList();
			lstFolders.setModel(new DefaultListModel());
			JScrollPane scroll = new JScrollPane(lstFolders);
	        scroll.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
			add(scroll);

			JPanel pnlButtons = new JPanel();
	        pnlButtons.setAlignmentX(JPanel.LEFT_ALIGNMENT);
			add(pnlButtons);

			butOk = new JButton("OK");
			butOk.setIcon(AspideEnvironment.getInstance().getIcon(AspideEnvironment.IconType.OK_ICON_SMALL));
			butOk.setAlignmentX(JButton.LEFT_ALIGNMENT);
			butOk.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent arg0) {
					if (lstFolders.getSelectedValue()!=null) {
						// Hiding ends the modal wait in the constructor without disposing, leaving
						// the chosen value readable.
						selectedValue = (String) lstFolders.getSelectedValue();
						ViewRemoteFoldersDialog.this.setVisible(false);
					} else
						JOptionPane.showMessageDialog(getRootPane().getParent(), "No remote folder selected. Please selecte a remote folder", "No remote folder selected", JOptionPane.ERROR_MESSAGE);						
				}
				
			});
			pnlButtons.add(butOk);
			
			butCancel = new JButton("Cancel");
			butCancel.setIcon(AspideEnvironment.getInstance().getIcon(AspideEnvironment.IconType.CANCEL_ICON_SMALL));
			butCancel.setAlignmentX(JButton.LEFT_ALIGNMENT);
			butCancel.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent arg0) {
					ViewRemoteFoldersDialog.this.setVisible(false);
					ViewRemoteFoldersDialog.this.dispose();
				}
			});
			pnlButtons.add(butCancel);

		}
	}
	
	public ViewRemoteFoldersDialog(JDialog parent, ConnectionStructure aConnectionStructure) throws RestServiceException, RestServiceConnectionException {
		super(parent, true);
		this.connectionStructure = aConnectionStructure;
		initialize();		
		// Population must come before setVisible, since the modal call blocks and the list would
		// otherwise stay empty until the dialog closes.
		populateFolder();
		setVisible(true);
	}
	
	private void initialize() {
		setSize(XFrameSize, YFrameSize);
		setTitle("Import a Remote Project");
		centreFrame();
		pnlRemoteFolder = new ViewRemoteFoldersPanel();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setContentPane(pnlRemoteFolder);
		setResizable(true);
		setModal(true);
	}
	
	public String getSelectedValue () {
		return selectedValue;
	}

	private void centreFrame() {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres on the primary screen: on a 1920 by 1080 screen the 280 by 250 dialog lands at
		// 820, 415.
		setLocation((d.width - XFrameSize) / 2, (d.height - YFrameSize) / 2);
	}
	
	// Lists only top-level folders, i.e. paths whose single '/' is the trailing one
	@SuppressWarnings("unchecked")
	public void populateFolder () throws RestServiceException, RestServiceConnectionException {
		DlvServiceCore service = DlvServiceInvokerFactory.createInvoker(connectionStructure);
		List <String> listPaths = service.getProgramFilesStructure(connectionStructure.getUsername());
		for (String path : listPaths) {
			// For example, proj/ is listed as proj, while proj/sub/ has two slashes and a plain
			// file name has no trailing slash, so both are skipped.
			if (path.endsWith("/") && path.indexOf("/") == path.lastIndexOf("/"))
				((DefaultListModel) pnlRemoteFolder.lstFolders.getModel()).addElement(path.substring(0,path.lastIndexOf("/")));
		}		
	}

}
