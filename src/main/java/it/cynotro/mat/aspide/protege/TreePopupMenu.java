/*
 * Builds the right-click menu for the workspace tree, with items chosen by the clicked element:
 * none, a directory, a regular file, or a DLVFile. Each action that does something calls the
 * remote facade from RmiClient. Rewriter items are fetched from the facade while the menu is being
 * built, and their actions send the paths of every selected file, not just the clicked one. A
 * RemoteException or IOException is printed and never stops the menu from being built or shown.
 */
package it.cynotro.mat.aspide.protege;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.DLVFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.StorageFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.WorkspaceElement;
import it.cynotro.mat.aspide.protege.rmi.RmiClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class TreePopupMenu extends JPopupMenu {
	
	/**
	 * Used when the click hit no node: with no element and no selection, only the New submenu, the
	 * import items and Refresh appear.
	 */
	public TreePopupMenu(final WorkspacePanel workspacePanel) {
		this(workspacePanel,null,null);
	}
	
	public TreePopupMenu(final WorkspacePanel workspacePanel, final WorkspaceElement element, final List<Object> selectedObjects) { 
		// Stays null when there is no element, and is checked again later to decide whether the
		// export item is added.
		File file=null;
		if (element !=null) { 
			file = new File(element.getAbsolutePath());
			// isFile is false for directories and for paths that do not exist, so those get no
			// Open, rewriter or Open with items.
			if (file.isFile()) { 
						
				// apri come eseguibile
		
				JMenuItem open=new JMenuItem("Open");
				open.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
					}
				});
				add(open);
				
				try {
					// Adds one item per rewriter name, asking the remote facade each time a menu
					// is built; if that call throws, no rewriter items are added and the rest of
					// the menu is still built.
					for(final String r : RmiClient.getInstance().getAspideFacade().getRewriters()) {
						JMenuItem rewriterItem = new JMenuItem(r);
						rewriterItem.addActionListener(new ActionListener() {
						
							// Sends every selected StorageFile or File as an absolute path;
							// selected objects of other types are skipped, so the array can be
							// shorter than the selection.
							public void actionPerformed(ActionEvent arg0) {
								List<String> selectedFiles = new ArrayList<String>();
								for(Object o : selectedObjects) {
									if(o instanceof StorageFile)  
										selectedFiles.add(((StorageFile) o).getAbsolutePath());
									else if(o instanceof File)
										selectedFiles.add(((File) o).getAbsolutePath());
								}
								try {
									// The rewriter name r is captured from the loop, and the
									// output name is always the fixed string "riscritto.owl".
									RmiClient.getInstance().getAspideFacade().rewrite(r, selectedFiles.toArray(new String[]{}), "riscritto.owl");
								} catch (RemoteException e) {
									e.printStackTrace();
								}
								
							}
						});
						add(rewriterItem);
					}
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
		
				// DLVFile elements also get an Open with submenu, followed by a separator.
				if (element instanceof DLVFile) {
					
					JMenu openWithMenu=new JMenu("Open with");
					JMenuItem openWithTextEditor=new JMenuItem("Text Editor");
					openWithTextEditor.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
						}
					});
					JMenuItem openWithAspide=new JMenuItem("ASPIDE");
					openWithAspide.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							}
					});
					
					openWithMenu.add(openWithTextEditor);
					openWithMenu.add(openWithAspide);
	
					add(openWithMenu);
					addSeparator();
				}
			}
		}
	
		// The New items are created for every menu variant and grouped into the File submenu
		// further down.
		JMenuItem newDLVFileItem=new JMenuItem("DLV File");
		newDLVFileItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				String fileName = JOptionPane.showInputDialog("Inserisci nome file");
				// il file selezionato è un progetto?
				if (fileName != null && (element instanceof StorageFile)) {
					StorageFile storageFile =(StorageFile)element;
					try {
						// The path is the project directory plus "/" plus the typed name, then
						// made canonical, e.g. project /ws/p with "a.dlv" gives /ws/p/a.dlv.
						// getCanonicalPath can throw the IOException caught below, and the tree is
						// refreshed through RmiClient only after newFile returns.
						RmiClient.getInstance().getAspideFacade().newFile(new DLVFile(storageFile.getProject(), new File(storageFile.getProject().getAbsolutePath() + "/" + fileName).getCanonicalPath()));
						RmiClient.getInstance().refreshTree(workspacePanel);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		JMenuItem newOWLFileItem=new JMenuItem("OWL File");
		newOWLFileItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
	
		JMenuItem newProjectItem=new JMenuItem("Project");
		newProjectItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String fileName = JOptionPane.showInputDialog("Inserisci nome progetto");
				// nome inserito?
				if (fileName != null) {
					try {
						RmiClient.getInstance().getAspideFacade().newProject(fileName);
					} catch (RemoteException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
	
		JMenuItem newFolderItem=new JMenuItem("Folder");
		newFolderItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
	
		JMenu newFileMenu=new JMenu("File");
		JMenuItem newSimpleFileItem=new JMenuItem("File");
		newSimpleFileItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String fileName = JOptionPane.showInputDialog("Inserisci nome file");
				// il file selezionato è un progetto?
				if (fileName != null && (element instanceof StorageFile)) {
					try {
						// Creates the file in the element's project, passing an empty string as
						// the second argument.
						RmiClient.getInstance().getAspideFacade().newSimpleFile(((StorageFile)element).getProject(), "", fileName);
					} catch (RemoteException e1) {
						e1.printStackTrace();
					}
				}
			}
		});

		newFileMenu.add(newDLVFileItem);
		newFileMenu.add(newOWLFileItem);
		newFileMenu.addSeparator();
		newFileMenu.add(newSimpleFileItem);
	
		// The result is New > File (DLV File, OWL File, separator, File), then Project and Folder.
		JMenu newMenu=new JMenu("New");
		newMenu.add(newFileMenu);
		newMenu.add(newProjectItem);
		newMenu.add(newFolderItem);  
	
		add(newMenu);  
	
		addSeparator();
	
		new JMenu("Import File");
		JMenuItem importRepositoryItem=new JMenuItem("Import File");
		importRepositoryItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
	
		add(importRepositoryItem);
	
		JMenuItem importProjectItem=new JMenuItem("Import Project");
		importProjectItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		add(importProjectItem);
	
		// The export item needs an existing regular file, so the no-element menu and directories
		// do not get it.
		if (file!=null) {
			if (file.isFile()) {
				JMenuItem exportInFile=new JMenuItem("Export in external file");
				exportInFile.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
					}
				});
				add(exportInFile);
			}
		}
		
		addSeparator();
		// Rename and Delete are offered only when a node was clicked.
		if (element!=null) {
			JMenuItem renameRepository=new JMenuItem("Rename");
			renameRepository.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String newName = JOptionPane.showInputDialog("Insert new name");
					// A cancelled dialog renames nothing.
					if (newName != null) {
						try {
							RmiClient.getInstance().getAspideFacade().rename(element, newName);
						} catch (RemoteException e1) {
							e1.printStackTrace();
						}
					}
				}
			});
			add(renameRepository);
	
			JMenuItem deleteRepository=new JMenuItem("Delete");
			deleteRepository.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// Deletes through the facade right away, with no confirmation dialog.
						RmiClient.getInstance().getAspideFacade().delete(element);
					} catch (RemoteException e1) {
						e1.printStackTrace();
					}
				}
			});
			add(deleteRepository);
			addSeparator();
		}
		
		
		// Run is added for any clicked element, including directories and paths that are not
		// regular files.
		if (element!=null) {
			JMenu menuRun=new JMenu("Run");
			JMenuItem runQuickly=new JMenuItem("Run Directly");
			runQuickly.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				}
			});
			
			menuRun.add(runQuickly);
	
			JMenuItem queryQuickly=new JMenuItem("Query Directly");
			queryQuickly.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				}
			});
			menuRun.add(queryQuickly);
			menuRun.addSeparator();
	
			JMenuItem createRunConfiguration=new JMenuItem("Create Run Configuration...");
			createRunConfiguration.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				}
			});
			menuRun.add(createRunConfiguration);
	
			add(menuRun);
			addSeparator();
		}
		
		// Refresh is the last item in every variant of the menu.
		JMenuItem refreshWorkspace=new JMenuItem("Refresh");
		refreshWorkspace.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
	
		add(refreshWorkspace);
	}
}
