/*
 * Wizard panel that binds a new project to a remote service connection and, when the wizard
 * confirms, makes sure a folder named after the project exists on that service. The combo box
 * lists the connection saved in the plugin's properties, followed by a "- new connection -" entry
 * that prompts for a connection string and inserts it. When enabled, a button opens a dialog of
 * remote folders; picking one sets the project name, notifies the handler and records the
 * connection. getConnectionStructure turns the selected entry into a connection description used
 * by both the button and doAction, and a custom renderer draws the entries.
 */
package it.cynotro.mat.aspide.closed.plugin.dlvservice.gui;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.ExecutableInfo;
import it.cynotro.mat.aspide.lgpl.plugin.environment.AspideEnvironment;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.PanelHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;
import it.cynotro.mat.dlvservice.client.ConnectionStructure;
import it.cynotro.mat.dlvservice.client.DlvServiceCore;
import it.cynotro.mat.dlvservice.client.DlvServiceInvokerFactory;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceConnectionException;
import it.cynotro.mat.fentaLin.client.exceptions.RestServiceException;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListCellRenderer;

public class NewImportRemoteProjectPanel extends PanelHandler{

	JLabel lblRemoteProjectConnection;
	JComboBox cmbRemoteProjectConnection;
	
	JButton butViewRemoteFolders;
	/**
	 * When true, initialize adds the button for browsing remote folders.
	 */
	boolean viewRemoteRootFolders=false;
	
	
	ProjectPlugin plugin;
	
	/**
	 * Project name reported to the wizard. It is replaced by setProjectName or by a folder picked
	 * in the remote folders dialog, and doAction uses it as the remote folder to create.
	 */
	String projectName="NewPluginProject";
	/**
	 * Stays null until a remote folder is picked or doAction runs. It then holds a single
	 * "remoteConnection" entry with the selected connection's text.
	 */
	HashMap<String, String> connectionProperties = null; 
	

	public NewImportRemoteProjectPanel(ChangeProjectNameHandler handler, boolean viewRemoteRootFolders, ProjectPlugin plugin) {
		super(handler);
		this.viewRemoteRootFolders=viewRemoteRootFolders;
		
		this.plugin=plugin;
		
		initialize();
	}
	
	
	public  void initialize(){
		this.setLayout(null);
		
		lblRemoteProjectConnection=new JLabel("Remote Project Connection");
		lblRemoteProjectConnection.setLocation(20, 10);
		lblRemoteProjectConnection.setSize(200, 20);
		this.add(lblRemoteProjectConnection);

		cmbRemoteProjectConnection = new JComboBox();
		// The box is editable, so text typed directly into it becomes the selected item as a plain
		// String.
		cmbRemoteProjectConnection.setEditable(true);
	
		

		Properties props= AspideEnvironment.getInstance().getPluginProperties(plugin);
		// Property keys are unique, so at most one saved connection is added here, taken from the
		// "connection" key.
		for(Object key: props.keySet()){
			if(key.equals("connection")){
				cmbRemoteProjectConnection.addItem(props.get(key));
			}
		}
		
		
		// Sentinel entry that always stays last. New connections are inserted just before it.
		cmbRemoteProjectConnection.addItem("- new connection -");
		
		cmbRemoteProjectConnection.setRenderer(new ExecutableComboBoxRenderer());
		cmbRemoteProjectConnection.setToolTipText(createTooltipText());
		cmbRemoteProjectConnection.addItemListener(new ItemListener() {
			// Remembers the last real selection so it can be restored if the user cancels the
			// new-connection prompt. It starts as the first item added, which the box selects
			// automatically.
			Object prevSelected=cmbRemoteProjectConnection.getSelectedItem();
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					if(e.getItem().equals("- new connection -")){

							// The input dialog is pre-filled with a sample showing the expected
							// form, and it returns null on cancel.
							String value=JOptionPane.showInputDialog(NewImportRemoteProjectPanel.this,"Insert the connection string to the remote service","dlvservice:user:pass@url");
							
							if(value!=null){
								value=value.trim();
								
								
								List<String> newConnections = new ArrayList<>();
								
								// Collects the String items now in the list so that a connection
								// already present is selected instead of being added twice.
								for(int i=0; i < cmbRemoteProjectConnection.getModel().getSize(); i++){
									Object elem = cmbRemoteProjectConnection.getModel().getElementAt(i);
									
									if(elem instanceof String)
										newConnections.add((String)elem);
								}
								
								// Inserting at getItemCount()-1 keeps the sentinel last. With
								// items [saved, sentinel] the count is 2, so the new entry goes to
								// index 1 and the sentinel moves to index 2.
								if(!newConnections.contains(value))
									cmbRemoteProjectConnection.insertItemAt(value,  cmbRemoteProjectConnection.getItemCount()-1);
								// Selecting programmatically fires this listener again for the new
								// item, and that nested call updates prevSelected below.
								cmbRemoteProjectConnection.setSelectedItem(value);
							}
							else
								cmbRemoteProjectConnection.setSelectedItem(prevSelected);

					}
					prevSelected=cmbRemoteProjectConnection.getSelectedItem();
				}
				// Runs on both select and deselect events, so the tooltip follows the current
				// item.
				cmbRemoteProjectConnection.setToolTipText(createTooltipText());
				}
			}
		);
		cmbRemoteProjectConnection.setLocation(200, 10);
		cmbRemoteProjectConnection.setSize(200, 20);
		this.add(cmbRemoteProjectConnection);
		
		if(viewRemoteRootFolders){
			butViewRemoteFolders=new JButton("View Remote Folders");
			butViewRemoteFolders.setLocation(200, 40);
			butViewRemoteFolders.setSize(200, 30);
			butViewRemoteFolders.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					try{ 
						ConnectionStructure struct = getConnectionStructure();
						
						if(struct!=null){
							// The panel is expected to sit inside a JDialog. The root pane's
							// parent is cast to one so that it can own the folder dialog.
							ViewRemoteFoldersDialog dialog = new ViewRemoteFoldersDialog((JDialog)NewImportRemoteProjectPanel.this.getRootPane().getParent(), struct);
							// Only a non-null selection updates the project name, notifies the
							// handler and stores the connection.
							if(dialog.getSelectedValue()!=null){
								projectName=dialog.getSelectedValue();
								handler.handleProjectChanged(projectName);
								

								HashMap<String, String> connProp = new HashMap<>();
								connProp.put("remoteConnection", cmbRemoteProjectConnection.getSelectedItem().toString());
								
								connectionProperties = connProp;
							}
						}
						else
							JOptionPane.showMessageDialog(NewImportRemoteProjectPanel.this.getRootPane().getParent(),"The specified connection string does not refer to any connection service.",
									 "Remote Service Problem", JOptionPane.ERROR_MESSAGE);
					}
					 catch (RestServiceConnectionException e) {
							JOptionPane.showMessageDialog(NewImportRemoteProjectPanel.this.getRootPane().getParent(),"Problem on the remote service: "+e.getMessage(),
									 "Remote Service Problem", JOptionPane.ERROR_MESSAGE);
						}	
					 catch (RestServiceException e){
							JOptionPane.showMessageDialog(NewImportRemoteProjectPanel.this.getRootPane().getParent(),"Problem on the remote service: "+e.getMessage(),
									 "Remote Service Problem", JOptionPane.ERROR_MESSAGE);					 }
				}
			});
			
			this.add(butViewRemoteFolders);
		}
		
	}

	@Override
	public String getProjectName() {
		return projectName;
	}
	
	@Override
	public HashMap<String, String> getProjectProperties() {
		return connectionProperties;
	}

	/**
	 * Returns null when nothing is selected or when the item is neither an ExecutableElement nor a
	 * String. Callers treat null as a connection string that names no service, and any String,
	 * including typed text, is parsed by ConnectionStructure.
	 */
	public ConnectionStructure getConnectionStructure(){
		Object selElem= cmbRemoteProjectConnection.getSelectedItem();
		if(selElem instanceof ExecutableElement){
			return ConnectionStructure.createConnectionStruct(((ExecutableElement)selElem).getName(),((ExecutableElement)selElem).getPath());
		}
		else if(selElem instanceof String){
			
			return ConnectionStructure.createConnectionStruct((String)selElem);
		}
		
		return null;
	}
	
	/**
	 * Returns null when nothing is selected or the sentinel is selected, which clears the tooltip.
	 */
	private String createTooltipText(){
		Object selObject=cmbRemoteProjectConnection.getSelectedItem();
		if(selObject!=null){
			if(selObject instanceof ExecutableElement){
				return ((ExecutableElement)selObject).getName()+" - "+((ExecutableElement)selObject).getPath();
			}
			else{
				if(!selObject.equals("- new connection -"))
					return (String)selObject;
			}
		
		}
		return null;
	}
	
    /**
     * Entry pairing a display name with a path and an executable type. Equality and hashing cover
     * these three fields plus the owning panel instance.
     */
    public class ExecutableElement{
            String name="";
            String path;
            ExecutableInfo.TypeExecutable executableType;
            boolean isDefault;;
            
            public ExecutableElement(String name, String path, ExecutableInfo.TypeExecutable executableType){
                    this.name=name;
                    this.path=path;
                    this.executableType=executableType;
            }

            public String getName() {
                    return name;
            }

            public String getPath() {
                    return path;
            }


            public ExecutableInfo.TypeExecutable getExecutableType() {
                    return executableType;
            }

			@Override
			public int hashCode() {
				final int prime = 31;
				int result = 1;
				// Mixes in the enclosing panel's hash to match equals. As a result, elements of
				// different panels are unequal even when their fields match.
				result = prime * result + getOuterType().hashCode();
				result = prime * result
						+ ((executableType == null) ? 0 : executableType.hashCode());
				result = prime * result + ((name == null) ? 0 : name.hashCode());
				result = prime * result + ((path == null) ? 0 : path.hashCode());
				return result;
			}

			@Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (obj == null)
					return false;
				if (getClass() != obj.getClass())
					return false;
				ExecutableElement other = (ExecutableElement) obj;
				if (!getOuterType().equals(other.getOuterType()))
					return false;
				// Types are compared by reference rather than with equals.
				if (executableType != other.executableType)
					return false;
				if (name == null) {
					if (other.name != null)
						return false;
				} else if (!name.equals(other.name))
					return false;
				if (path == null) {
					if (other.path != null)
						return false;
				} else if (!path.equals(other.path))
					return false;
				return true;
			}

			private NewImportRemoteProjectPanel getOuterType() {
				return NewImportRemoteProjectPanel.this;
			}
			
			
            
    }
    
    
    public class ExecutableComboBoxRenderer extends JLabel implements ListCellRenderer {
      /**
       * Italic font derived once from the first list font seen and reused for every later cell.
       */
      private Font uhOhFont;

      public ExecutableComboBoxRenderer() {
        setOpaque(true);
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
        setAutoscrolls(false);
      }

      /*
       * Sets up the label to display the text of the given value
       * and returns it.
       */
      public Component getListCellRendererComponent(
                                         JList list,
                                         Object value,
                                         int index,
                                         boolean isSelected,
                                         boolean cellHasFocus) {
        // Selection colours come from the list, so rendered cells match the list's own look.
        if (isSelected) 
        {
          setBackground(list.getSelectionBackground());
          setForeground(list.getSelectionForeground());
        } else {
          setBackground(list.getBackground());
          setForeground(list.getForeground());
        }
        
      	if(value instanceof ExecutableElement){
	  		ExecutableElement exec=(ExecutableElement)value;
	  		// A non-blank name is shown in bold, followed by the path in blue, or by a red "not
	  		// specified" when the path is empty. A blank name falls through to show the path
	  		// alone.
	  		if(!exec.getName().trim().equals("")){
	  			if(exec.getPath().equals("")){
	  	          setUhOhText("<HTML><nobr><b>"+exec.getName()+"</b>: <font color=\"red\">not specified</font></nobr></HTML>",
	  	                  list.getFont());
	  			}
	  			else{
	  	          setUhOhText("<HTML><nobr><b>"+exec.getName()+"</b>: <font color=\"blue\">"+exec.getPath()+"</font></nobr></HTML>",
	  	                  list.getFont());
	  			}
	  		}
	  		else{
	  	          setUhOhText(exec.getPath(),
	  	                  list.getFont());
	  		}
  		}
    		else{
    	          // Any other value is cast to String. The saved connection, the sentinel and
    	          // typed or inserted connection strings all reach this branch.
    	          setUhOhText(((String)value),
    	                  list.getFont());
    			
    		}

        return this;
      }
      /**
       * Applies the cached italic font to every text set through it, so all entries render in
       * italic.
       */
      protected void setUhOhText(String uhOhText, Font normalFont) { 
        if (uhOhFont==null) { 
            uhOhFont = normalFont.deriveFont(Font.ITALIC);
        }
        setFont(uhOhFont);
        setText(uhOhText);
    }

      } 
 

	@Override
	public void setProjectName(String projectName) {
		this.projectName=projectName;
	}


	@Override
	public boolean doAction() {
		// The connection property is recorded before validation, so it is set even when this
		// method returns false.
		HashMap<String, String> connProp = new HashMap<>();
		connProp.put("remoteConnection", cmbRemoteProjectConnection.getSelectedItem().toString());
		
		connectionProperties = connProp;
		
		ConnectionStructure struct = getConnectionStructure();
		if(struct==null){
			JOptionPane.showMessageDialog(NewImportRemoteProjectPanel.this.getRootPane().getParent(),"The specified connection string does not refer to any connection service.",
					 "Remote Service Problem", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Once the selection parses to a connection, an invoker for that service lists the user's
		// program files.
		DlvServiceCore service = DlvServiceInvokerFactory.createInvoker(struct);
		
		
		try {
			List<String> listPaths=service.getProgramFilesStructure(struct.getUsername());
			
			// For example, with projectName "NewPluginProject" and a listing of ["Other"],
			// createFolder is called for "NewPluginProject". If the listing already contains the
			// name, nothing is created and the result is still true.
			if(!listPaths.contains(projectName))
				service.createFolder(struct.getUsername(), projectName);
			
			return true;
		} catch (RestServiceException e) {
			// Service errors are printed and reported only through the false result, with no
			// message box.
			e.printStackTrace();
			return false;
		}
		
	}
	

}
