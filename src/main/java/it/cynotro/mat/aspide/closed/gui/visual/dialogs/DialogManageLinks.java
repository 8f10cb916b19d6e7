/*
 * Modal dialog for editing which attributes of a rule or constraint are linked to one chosen
 * attribute. The constructor clones the parent entity's attribute groups, and every edit goes to
 * that clone. The left tree shows the entity's sections and their attributes, and the right list
 * shows the attributes grouped with the chosen one. The move button or a drop binds the selected
 * tree attributes to the chosen one, and Unlink splits the selected attributes off. After the
 * modal dialog closes, the caller reads getResult, which returns the clone only if OK was pressed.
 */
package it.cynotro.mat.aspide.closed.gui.visual.dialogs;

import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Constraint;
import it.cynotro.mat.aspide.closed.visual.model.program.DisjunctiveEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.program.NormalEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.WeakConstraint;
import it.cynotro.mat.aspide.closed.visual.model.program.support.GroupsListAttributes;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListDataListener;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
public class DialogManageLinks extends JDialog {
		
	private ComposedEntity parentEntity;
	private Attribute attribute;
	/**
	 * Cloned in the constructor and shared by the list model, the tree renderer and both edit
	 * actions, so one edit shows in both views after a refresh.
	 */
	private GroupsListAttributes groups = null;
	/**
	 * Set only by the OK button; getResult checks it to tell OK apart from Cancel, ESC or closing
	 * the window.
	 */
	private boolean canReturn = false;
	TreePath sourceAttributeSelected = null;
	TreePath destinationAttributeSelected = null;
	
	JLabel labelAttribute = new JLabel("Attribute");
	
	JLabel labelRule = new JLabel("Attributes of Rule");
	
	JLabel labelLink = new JLabel("Linked Attributes");

	JLabel labelNameAttribute = new JLabel();
	
	JTree treeRule = new JTree();

	JList listLink = new JList(); 
	
	JButton buttonMove = new JButton(">");

	JButton buttonUnlink = new JButton("Unlink");
	
	JButton buttonOk = new JButton("OK");
	
	JButton buttonCancel = new JButton("Cancel");
	
	/**
	 * Creates the modal dialog to manage the links of the given attribute
	 */
	public DialogManageLinks(JFrame owner, ComposedEntity parentEntity, Attribute attribute) {
		
		// Modal, so showing the dialog blocks the caller until it is hidden, at which point
		// getResult is ready to read.
		super(owner, "", true);
		
		// This preference decides between the identity name and the plain name; the tree root and
		// both renderers read it again on every call, so their text follows the current setting.
		boolean isIdentify = ((GuiSetting)GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings().isIdentifyPredicates();
		
		if (isIdentify) {
			this.setTitle("Manage Links for attribute '" + attribute.getNameWithHeadEntityIdentityName() + "'");
		} else {
			this.setTitle("Manage Links for attribute '" + attribute.getNameWithHeadEntityName() + "'");			
		}

		this.parentEntity = parentEntity;

		this.attribute = attribute;
		
		// Obtains the structure of the groups
		try {
			// The dialog edits this copy instead of the parent entity's groups object, so Cancel
			// can leave that object untouched by the edits.
			groups = (GroupsListAttributes) parentEntity.getGroupsAttributes().clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		// Sets the size
		this.setSize(550, 350);
		
		this.setLayout(new BorderLayout());
		
		// Obtains the coordinates
		if (owner != null) {
			// Offsets the dialog from the owner's position by half the size difference; for
			// example, an owner of 1000x700 at (0,0) gives x = 225 and y = 175 for this 550x350 dialog.
			int x = owner.getX() + (owner.getWidth() - this.getWidth()) / 2;
			int y = owner.getY() + (owner.getHeight() - this.getHeight()) / 2;
			this.setLocation(x, y);
		}
		
		// Pressing Enter triggers OK.
		this.getRootPane().setDefaultButton(buttonOk);
		
		// Order matters: components are laid out first, then models and renderers are set, and
		// listeners are attached last.
		drawWindow();
		
		setProperties();
		
		addEvents();
	}

	/**
	 * Draws the graphic components of the dialog
	 */
	private void drawWindow() {
		
		// Creates the horizontal box for the name of the attribute
		Box boxAttribute = Box.createHorizontalBox();
		boxAttribute.add(labelAttribute);
		boxAttribute.add(Box.createHorizontalStrut(5));
		boxAttribute.add(labelNameAttribute);
		

		Box boxMain = Box.createVerticalBox();
		boxMain.add(Box.createVerticalStrut(10));
		// The attribute header is padded here but added to the NORTH region on its own rather than
		// inside boxMain.
		boxAttribute.setBorder(new EmptyBorder(10, 10, 0, 0));
		boxMain.add(Box.createVerticalStrut(10));
		
		// Creates the horizontal box for the management of attributes
		Box boxManagement = Box.createHorizontalBox();
		boxManagement.add(Box.createHorizontalStrut(10));
		
		Box boxRule = Box.createVerticalBox();
		boxRule.add(labelRule);
		boxRule.add(new JScrollPane(treeRule));
		boxManagement.add(boxRule);
		boxManagement.add(Box.createHorizontalStrut(10));
		
		boxManagement.add(buttonMove);
		boxManagement.add(Box.createHorizontalStrut(10));
		
		Box boxLink = Box.createVerticalBox();
		boxLink.add(labelLink);
		boxLink.add(new JScrollPane(listLink));
		boxManagement.add(boxLink);
		boxManagement.add(Box.createHorizontalStrut(10));
		
		boxManagement.add(buttonUnlink);
		boxManagement.add(Box.createHorizontalStrut(10));
		
		boxMain.add(boxManagement);
		boxMain.add(Box.createVerticalStrut(10));
		
		//ok/cancel button
		Box boxConfirm = Box.createHorizontalBox();
		boxConfirm.add(buttonOk);
		boxConfirm.add(Box.createHorizontalStrut(10));
		boxConfirm.add(buttonCancel);
		
		boxMain.add(boxConfirm);
		boxMain.add(Box.createVerticalStrut(10));
		
		this.add(boxAttribute, BorderLayout.NORTH);
		
		this.add(boxMain);
		
		// Sets the Fonts
		labelAttribute.setFont(new Font(null, Font.PLAIN, 14));
		labelNameAttribute.setFont(new Font(null, Font.BOLD, 14));
	}
	
	private void setProperties() {
		
		// Uses the plain head entity name whatever the preference, unlike the title.
		labelNameAttribute.setText(attribute.getNameWithHeadEntityName());
				
		// The tree is built from the parent entity itself, while bold marking in the renderer
		// comes from the groups copy.
		treeRule.setModel(new TreeModelRule(parentEntity));
		treeRule.setCellRenderer(new TreeRendererRule());
		treeRule.setRootVisible(true);
		// Dragging only starts the gesture; the drop handler on the list reads the tree's current
		// selection rather than any transferred data.
		treeRule.setDragEnabled(true);
		
		// The list model shares the groups copy, so binds and unlinks show up here once the list
		// is refreshed.
		listLink.setModel(new ListModelLink(groups, attribute));
		listLink.setCellRenderer(new ListRendererLink());
		
		// Adds the action of Cancel
		addCancelAction();
	}

	/**
	 * Adds the action to close the window when ESC is pressed
	 */
	private void addCancelAction() {
		// Bound at root-pane level so ESC works whatever child has focus; it closes without
		// setting canReturn, so getResult then returns null.
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CANCEL");

		getRootPane().getActionMap().put("CANCEL", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				DialogManageLinks.this.setVisible(false);
				DialogManageLinks.this.dispose();
			}
		});
	}
	
	private void addEvents() {
		
		buttonMove.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				moveAttributes();
				
			}
			
		});
		
		buttonUnlink.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				
				Object[] selecteds = listLink.getSelectedValues();
				List<Attribute> attrs = new LinkedList<Attribute>();
				
				// Only Attribute values are kept; any other selected value is ignored.
				for (Object selObj : selecteds) {
					if (selObj instanceof Attribute) {
						attrs.add((Attribute)selObj);
					}
				}
				
				// Two or more selected attributes are passed to newPartition together, and exactly
				// one goes to separate; an empty selection changes nothing but the refresh.
				if (attrs.size() > 1) {
					//unlink and newPartition
					groups.newPartition(attrs);
				} else if (attrs.size() == 1) {
					//just unlink
					groups.separate(attrs.get(0));
				}
				// Neither model keeps listeners, so no change events reach the views; updateUI
				// forces both to re-read their models and repaint.
				listLink.updateUI();
				treeRule.updateUI();
			}
			
		});
		
		buttonOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// canReturn is set before hiding so the modal call returns with the result ready;
				// unlike Cancel, OK hides without disposing.
				canReturn = true;
				DialogManageLinks.this.setVisible(false);
			}	
		});
		
		buttonCancel.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				DialogManageLinks.this.setVisible(false);
				DialogManageLinks.this.dispose();
			}
		});
		
		new DropTarget(listLink, new DropTargetListener() {

			public void dragEnter(DropTargetDragEvent arg0) {
				
			}

			public void dragExit(DropTargetEvent arg0) {
				
			}

			// Rejects the drag unless at least one selected tree path ends in an Attribute, so
			// section labels and entities alone cannot be dropped.
			public void dragOver(DropTargetDragEvent event) {
				TreePath[] selectedPaths = treeRule.getSelectionPaths();
				boolean found = false;
				if (selectedPaths != null) {
					for (TreePath path : selectedPaths) {
						if (path.getLastPathComponent() instanceof Attribute) {
							found = true;
						}
					}
				}
				if (!found) {
					event.rejectDrag();
				}
			}

			// Uses the tree selection, the same path as the move button.
			public void drop(DropTargetDropEvent arg0) {
				moveAttributes();
			}

			public void dropActionChanged(DropTargetDragEvent arg0) {
				
			}
			
		});
		
	}
	
	private void moveAttributes() {
		// getSelectionPaths gives null when nothing is selected.
		TreePath[] selectedPaths = treeRule.getSelectionPaths();
		if (selectedPaths == null) {
			return;
		}
		
		for (TreePath path : selectedPaths) {
			// Paths ending in a section label or an entity are skipped; only attribute leaves can
			// be bound.
			if (path.getLastPathComponent() instanceof Attribute) {
				Attribute attr = ((Attribute)path.getLastPathComponent());
				// Reference comparison: the chosen attribute itself is left out.
				if (attr != attribute) {
					//skips attribute to be joined (cannot join an attribute to self)
					groups.bind((Attribute)path.getLastPathComponent(), this.attribute);
				}
			}
				
		}
		listLink.updateUI();
		treeRule.updateUI();
	}
	
	/**
	 * Builds the tree on demand: the root is the entity's name string, its children are section
	 * labels, then sub-entities, then attributes. A weak constraint shows "Weak" and "Body", any
	 * other constraint only "Body", and every other entity "Head" and "Body".
	 */
	private class TreeModelRule implements TreeModel {
		
		private ComposedEntity compEntity;
		
		public TreeModelRule(ComposedEntity entity) {
			this.compEntity = entity;
		}

		public Object getChild(Object node, int pos) {
			// Position 0 picks the first section by entity kind; any other position under the root
			// gives "Body".
			if (node.equals(getRoot())) {
				if (pos == 0) {
					if (compEntity instanceof Constraint) {
						if (compEntity instanceof WeakConstraint) {
							return "Weak";
						} else {
							return "Body";
						}
					} else {
						return "Head";
					}
				}
				return "Body";
			} else if (node instanceof String) {
				if (((String)node).equals("Head")) {
					if (compEntity instanceof DisjunctiveEntity) {
						return ((DisjunctiveEntity)compEntity).getHead().get(pos);
					} else if (compEntity instanceof NormalEntity) {
						// A normal entity's head is the entity itself, so its attributes appear
						// under it through the Entity branch below.
						return compEntity;
					}
				} else if (((String)node).equals("Weak")) {
					if (compEntity instanceof WeakConstraint) {
						// The Weak section lists the constraint's own attributes directly.
						return compEntity.getAttributeAt(pos);
					}
				} else if(((String)node).equals("Body")) {
					return compEntity.getSubEntities(false).get(pos);
				}
			} else if (node instanceof Entity) {
				return ((Entity)node).getAttributeAt(pos);
			}
			return null;
		}

		/**
		 * Must match getChild: for a weak constraint the count is 2, so positions 0 and 1 give
		 * "Weak" and "Body", while any other constraint gives 1, so only getChild(root, 0) =
		 * "Body" is asked for.
		 */
		public int getChildCount(Object node) {				
			if (node.equals(getRoot())) {
				if (compEntity instanceof Constraint && !(compEntity instanceof WeakConstraint)) {
					return 1;
				}
				return 2;
			} else if (node instanceof String) {
				if (((String)node).equals("Head")) {
					if (compEntity instanceof DisjunctiveEntity) {
						return ((DisjunctiveEntity)compEntity).getHead().size();
					} else if (compEntity instanceof NormalEntity) {
						return 1;
					}
				} else if (((String)node).equals("Weak")) {
					if (compEntity instanceof WeakConstraint) {
						// The Weak section always reports two children, read through
						// getAttributeAt(0) and getAttributeAt(1).
						return 2;
					}
				} else if (((String)node).equals("Body")) {
					return compEntity.getSubEntities(false).size();
				}
			} else if (node instanceof Entity) {
				return ((Entity)node).getAttributes().size();
			}
			return 0;
		}

		/**
		 * Recomputed from the preference on each call, so the root is compared with equals instead
		 * of a kept reference.
		 */
		public Object getRoot() {
			boolean isIdentify = ((GuiSetting)GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings().isIdentifyPredicates();
			
			if (isIdentify) {
				return compEntity.getIdentityName();
			} else {
				return compEntity.getName();
			}
		}

		public int getIndexOfChild(Object parent, Object child) {
			return 0;
		}

		public boolean isLeaf(Object node) {
			// Attributes are always leaves, an entity is a leaf only when it has no attributes,
			// and section labels never are.
			if (node instanceof Attribute) {
				return true;
			} else if (node instanceof Entity) {
				if (getRoot() != node) {
					if (((Entity)node).getAttributes().size() == 0) {
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * Listeners are discarded, which is why the edit actions call updateUI themselves.
		 */
		public void addTreeModelListener(TreeModelListener l) {
		}

		public void removeTreeModelListener(TreeModelListener l) {
		}

		public void valueForPathChanged(TreePath path, Object newValue) {
		}
		
	}
	
	private class TreeRendererRule extends DefaultTreeCellRenderer {


		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {

			// The superclass sets the text from toString and the selection colours; the font is
			// then reset every time because the one renderer component is reused for all rows.
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			setFont(new Font(null, Font.PLAIN, 12));
			if(value instanceof Attribute) {
				// The chosen attribute and every attribute in its group are drawn in bold, so the
				// tree shows the current links.
				List<Attribute> linkedAttributes = groups.getAttributesOfTheSameGroup(attribute);
				if (linkedAttributes.contains((Attribute)value) || attribute == value) {
					setFont(new Font(null, Font.BOLD, 12));
				}
			} else if (value instanceof Entity) {
				
				boolean isIdentify = ((GuiSetting)GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings().isIdentifyPredicates();
				if (isIdentify) {
					// Entities get their name instead of the default toString text.
					setText(((Entity)value).getIdentityName());
				} else {
					setText(((Entity)value).getName());
				}
			}
			return this;
		}
		
	}
	
	/**
	 * Keeps no list of its own: getSize and getElementAt each rebuild the linked attributes from
	 * the groups. For a group {A, B, C} with A chosen, the size is 2 and the elements are B and C.
	 */
	private class ListModelLink implements ListModel {
		
		GroupsListAttributes groups;
		Attribute attribute;
		
		public ListModelLink(GroupsListAttributes groups, Attribute attribute) {
			this.groups = groups;
			this.attribute = attribute;
		}

		public void addListDataListener(ListDataListener arg0) {
			
		}

		public Object getElementAt(int pos) {
			return getLinkedAttributes().get(pos);
		}

		public int getSize() {
			return getLinkedAttributes().size();
		}

		public void removeListDataListener(ListDataListener arg0) {
			
		}
		
		private List<Attribute> getLinkedAttributes() {
			List<Attribute> grouped = groups.getAttributesOfTheSameGroup(attribute);
			// Drops the chosen attribute so it is not listed as linked to itself.
			grouped.remove(attribute);
			return grouped;
		}
	}
	
	private class ListRendererLink extends DefaultListCellRenderer {

		

		@Override
		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected, boolean cellHasFocus) {
			
			super.getListCellRendererComponent(list, value, index, isSelected,
					cellHasFocus);
			
			// Attributes are shown as the name joined with their head entity's identity name or
			// plain name, depending on the preference.
			if (value instanceof Attribute) {
				boolean isIdentify = ((GuiSetting)GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings().isIdentifyPredicates();
				
				Attribute attribute = (Attribute) value;
				
				if (isIdentify) {
					setText(attribute.getNameWithHeadEntityIdentityName());
				} else {
					setText(attribute.getNameWithHeadEntityName());
				}
			}
			
			
			return this;
		}
		
	}
	
	/**
	 * @return the edited groups if the dialog was confirmed with OK, otherwise null
	 */
	public GroupsListAttributes getResult() {
		// Callers get null after Cancel, ESC or closing the window, and the edited copy only after
		// OK.
		if (canReturn) {
			return this.groups;
		}
		return null;
	}
	
	

}
