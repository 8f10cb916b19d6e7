/*
 * Shows a WorkspaceStructure as a JTree, with WorkspaceTreeModel supplying the nodes and
 * WorkspaceTreeIconRenderer drawing them. A right click builds a fresh TreePopupMenu from the
 * clicked node and the current selection. Model and renderer are created together at startup and
 * again by setWorkspace, so both read the same structure. The accessors at the end let other code
 * read the tree's selection and focus.
 */
package it.cynotro.mat.aspide.protege;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.WorkspaceElement;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.WorkspaceStructure;

import java.awt.BorderLayout;
import java.awt.dnd.DropTarget;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class WorkspacePanel extends JPanel {
	JTree filesProjectTree;
	MyNode root;
	DropTarget dropTarget;
	/**
	 * The structure behind the model and renderer; setWorkspace replaces it together with both of
	 * them.
	 */
	WorkspaceStructure workspace;

	public WorkspacePanel(WorkspaceStructure workspace) {
		this.workspace = workspace;
		initialize();
	}

	/**
	 * A new model and renderer are built instead of updating the old ones, so the tree reads only
	 * from the new structure.
	 */
	public void setWorkspace(WorkspaceStructure workspace) {
		this.workspace = workspace;
		filesProjectTree.setModel(new WorkspaceTreeModel(workspace));
		filesProjectTree.setCellRenderer(new WorkspaceTreeIconRenderer(workspace));
	}

	public WorkspaceStructure getWorkspace() {
		return this.workspace;
	}

	/**
	 * updateUI reinstalls the tree's look-and-feel delegate, which makes it lay out and repaint
	 * from the model again.
	 */
	public void refreshTree() {
		filesProjectTree.updateUI();
	}

	private void initialize() {
		setLayout(new BorderLayout(2, 1));

		filesProjectTree = new JTree();
		filesProjectTree.setModel(new WorkspaceTreeModel(workspace));
		filesProjectTree.setCellRenderer(new WorkspaceTreeIconRenderer(workspace));
		filesProjectTree.updateUI();

		// A toggle click count of 0 stops double clicks from expanding or collapsing nodes,
		// leaving double clicks to the mouse listener below.
		filesProjectTree.setToggleClickCount(0);
		filesProjectTree.setDragEnabled(true);

		filesProjectTree.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent arg0) {
			}

			public void keyReleased(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
					final TreePath[] paths = filesProjectTree.getSelectionPaths();
					if (paths != null) {
						for (int j = 0; j < paths.length; j++) {
							(paths[j]).getLastPathComponent();
						}
					}
				}

			}

			public void keyPressed(KeyEvent arg0) {
			}
		});

		filesProjectTree.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Taking focus on press makes hasTreeFocus report true after the user clicks the
				// tree.
				filesProjectTree.requestFocus();
			}

			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON3) {

					if (e.getSource() instanceof JTree) {
						// tp is null when the click falls below the last row or beside all rows.
						TreePath tp = ((JTree) e.getSource()).getPathForLocation(e.getX(), e.getY());

						// The clicked row is selected only if nothing is selected yet; an existing
						// selection is kept, so the menu's element and the selection list may
						// refer to different nodes.
						if (((JTree) e.getSource()).getSelectionCount() == 0)
							((JTree) e.getSource()).setSelectionPath(tp);

						TreePath tps[] = ((JTree) e.getSource()).getSelectionPaths();
						final List<Object> selectedItem = new ArrayList<Object>();
						if (tps != null) {
							for (int i = 0; i < tps.length; i++) {
								Object o = tps[i].getLastPathComponent();
								selectedItem.add(o);
							}
						}
						// A click on no row falls through to the menu with no element.
						if (tp != null)
							showPopupMenu(e.getX(), e.getY(), tp.getLastPathComponent(), filesProjectTree, selectedItem);
						else
							showPopupMenu(e.getX(), e.getY(), null, filesProjectTree, selectedItem);
					}
				} else if (e.getButton() == MouseEvent.BUTTON1) {
					// A double left click selects the row under the pointer, and for File nodes
					// looks up the workspace's storage file by absolute path.
					if (e.getClickCount() == 2) {
						TreePath tp = ((JTree) e.getSource()).getPathForLocation(e.getX(), e.getY());
						filesProjectTree.setSelectionPath(tp);

						if (tp != null) {
							Object o = tp.getLastPathComponent();
							if (o != null && o instanceof File) {
								File f = (File) o;
								workspace.getStorageFile(f.getAbsolutePath());
							}
						}
					}
				}
			}
		});

		filesProjectTree.setDragEnabled(true);

		// The tree sits in a scroll pane that fills the panel's centre.
		JScrollPane jsp = new JScrollPane(filesProjectTree);
		subscriveEvent();
		add(jsp, BorderLayout.CENTER);
	}

	// generic file to string
	private String getText(File file) {
		// Reads with the platform default charset; readLine strips line terminators, so every line
		// gets a '\n' and the final one is removed: "a\nb\n" and "a\nb" both give "a\nb", and an
		// empty file gives "".
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			String line = "";
			String txt = "";
			while (line != null) {
				line = br.readLine();
				if (line != null) {
					txt += line;
					if (!line.contains("\n"))
						txt += '\n';
				}
			}

			if (txt.length() > 0) {
				txt = txt.substring(0, txt.length() - 1);
			}
			br.close();
			return txt;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after an IOException, so a failed read returns an empty string.
		return "";
	}

	public void subscriveEvent() {
		
	}

	// POPUP

	public void showPopupMenu(int x, int y, Object selectedObject, JComponent component, List<Object> selectedItem) {
		// Chooses the menu by node type: WorkspaceElement nodes are used directly, plain File
		// nodes are wrapped by absolute path, and anything else (including null) gets the
		// no-element menu.
		JPopupMenu menu;
		if (selectedObject instanceof WorkspaceElement) {
			menu = new TreePopupMenu(this, (WorkspaceElement) selectedObject, selectedItem);
			menu.show(component, x, y);
		} else if (selectedObject instanceof File) {
			menu = new TreePopupMenu(this, new WorkspaceElement(((File) selectedObject).getAbsolutePath()), selectedItem);
			menu.show(component, x, y);
		} else {
			menu = new TreePopupMenu(this);
			menu.show(component, x, y);
		}
	}

	/**
	 * Returns the last component of each selected path, or an empty list when nothing is selected.
	 */
	public List<Object> getSelectedTreeObjects() {
		List<Object> selectedObjs=new ArrayList<Object>();
		TreePath[] selectedPaths = filesProjectTree.getSelectionPaths();
		if (selectedPaths != null) {
			for (TreePath p : selectedPaths) {
				selectedObjs.add(p.getLastPathComponent());
			}
		}
		return selectedObjs;
	}

	/**
	 * Null when nothing is selected.
	 */
	public Object getLastSelectedTreeObject() {
		return filesProjectTree.getLastSelectedPathComponent();
	}

	
	public boolean hasTreeFocus() {
		return filesProjectTree.hasFocus();
	}
	
	/**
	 * Returns true with no condition.
	 */
	public boolean isSelectedPanel() {
		return true;
	}
}
