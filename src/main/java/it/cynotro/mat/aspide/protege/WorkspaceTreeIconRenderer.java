/*
 * Draws each workspace tree node with an icon and name. The base renderer first applies the
 * selection and focus colours, then this class clears the icon and chooses text and icon by node
 * type. Icons for projects, DLV files and plain files come from the remote facade on every call,
 * so each repaint makes remote calls. A RemoteException leaves the cell with no icon but its name
 * still shows.
 */
package it.cynotro.mat.aspide.protege;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.DLVFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.ProjectStructure;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.WorkspaceElement;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.WorkspaceStructure;
import it.cynotro.mat.aspide.protege.rmi.RmiClient;

import java.awt.Component;
import java.io.File;
import java.rmi.RemoteException;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class WorkspaceTreeIconRenderer extends DefaultTreeCellRenderer {
	
	WorkspaceStructure workspace;

	public WorkspaceTreeIconRenderer(WorkspaceStructure workspace) {
		super();
		this.workspace = workspace;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object object,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		super.getTreeCellRendererComponent(tree, object, sel, expanded, leaf,
		row, hasFocus);
		// rimuovo icona base
		this.setIcon(null);
		// Nodes of unhandled types keep their toString text and no icon; a null node throws
		// NullPointerException here.
		this.setText(object.toString());
		// A null font makes the label use its parent's font instead of any font set on an earlier
		// cell.
		this.setFont(null);
		
		if (object instanceof WorkspaceStructure) {
			// The workspace root is drawn with neither icon nor text.
			this.setIcon(null);
			this.setText(null);
		} else if (object instanceof ProjectStructure) {
			try {
				Icon icon = RmiClient.getInstance().getAspideFacade().getIcon((ProjectStructure) object);
				this.setIcon(icon);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			this.setText(((ProjectStructure)object).getName());
			
		} else if(object instanceof DLVFile) {
			try {
				Icon icon = RmiClient.getInstance().getAspideFacade().getIcon((DLVFile) object);
				this.setIcon(icon);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			this.setText(((DLVFile)object).getName());
		} else if(object instanceof File) {
			File file = (File)object;
			try {
				// Plain files are wrapped in a WorkspaceElement by absolute path, since the
				// facade's getIcon is called with workspace types.
				Icon icon = RmiClient.getInstance().getAspideFacade().getIcon(new WorkspaceElement(((File)object).getAbsolutePath()));
				this.setIcon(icon);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			this.setText(file.getName());
		} else {
			this.setIcon(null);
		}
		return this;
	}
	
	public void setWorkspace(WorkspaceStructure w) {
		this.workspace=w;
	}

}
