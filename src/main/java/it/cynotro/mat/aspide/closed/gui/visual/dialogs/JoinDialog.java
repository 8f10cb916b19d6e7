/*
 * Shows a modal dialog in which the user picks attributes from several entities to join, and hands
 * the pick back to the caller. The constructor builds one read-only two-column table per entity,
 * in the order of the entity list, so the table at index i always belongs to the entity at index
 * i. Each table model works out the entity's joinable attributes again every time it is queried.
 * When a table gains focus, the controller is asked to select that table's entity. OK gathers the
 * selected rows from all tables, requires at least two, warns when their datatypes differ, then
 * stores the list and hides the dialog so the caller can read it.
 */
package it.cynotro.mat.aspide.closed.gui.visual.dialogs;

import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.InfoPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class JoinDialog extends JDialog {

	private List<Entity> entities;

	private VisualModel veModel;

	private VisualProgramController veController;

	/**
	 * Tables are kept in the same order as entities, and that order is what lets
	 * initializeProperties, the focus listener and the OK handler map a table back to its entity
	 * by index.
	 */
	List<JTable> tblAttrsEntity = new LinkedList<JTable>();

	InfoPanel infoPanel;

	JButton butOk = new JButton("OK", GuiAbstractManager.getIcon("OK_BUTTON_ICON")),
			butCancel = new JButton("Cancel", GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON"));

	/**
	 * This stays null until OK succeeds with two or more attributes, so Cancel, Escape or closing
	 * the window leaves it null and callers must check for that.
	 */
	List<Attribute> attributesSelected = null;

	/**
	 * This is the initial dialog size, and it also sets the info panel width (700 - 5 = 695).
	 */
	int XFrameSize = 700, YFrameSize = 450;

	public JoinDialog(JFrame owner, VisualProgramController veController, List<Entity> entities) {
		// Because the dialog is modal, making it visible blocks the caller until it is hidden, and
		// only then is getAttributesSelected meaningful.
		super(owner, "Join Attributes", true);
		this.entities = entities;
		this.veController = veController;

		this.setLayout(new FlexGridLayout(3, 1));
		this.setSize(XFrameSize, YFrameSize);
		if (owner != null) {
			// Offset that centres the dialog over the owner: a 1000x600 owner at (0,0) gives x =
			// (1000 - 700) / 2 = 150 and y = (600 - 450) / 2 = 75.
			int x = owner.getX() + (owner.getWidth() - this.getWidth()) / 2;
			int y = owner.getY() + (owner.getHeight() - this.getHeight()) / 2;
			this.setLocation(x, y);
		}
		infoPanel = new InfoPanel("Join Attributes", "Please, select the attributes that you want to join.");
		infoPanel.setPreferredSize(new Dimension(XFrameSize - 5, 100));
		infoPanel.setIconLabel(GuiAbstractManager.getIcon("JOIN"));
		Box bMain = Box.createVerticalBox(), joinBox = Box.createHorizontalBox(), bButtons = Box.createHorizontalBox();

		bMain.add(new JScrollPane(joinBox));

		for (Entity ent : entities) {
			final JPanel entityPanel = new JPanel(new FlexGridLayout(2, 1));
			entityPanel.setMaximumSize(new Dimension(120, 40));
			entityPanel.setMinimumSize(new Dimension(120, 40));
			joinBox.add(new JScrollPane(entityPanel));

			String entName;
			// This preference only changes the label text; the attributes listed below the label
			// are the same either way.
			boolean isIdentify = ((GuiSetting) GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings().isIdentifyPredicates();
			if (isIdentify) {
				entName = ent.getIdentityName();
			} else {
				entName = ent.getName();
			}
			final JLabel lblentity = new JLabel(entName);
			lblentity.setMaximumSize(new Dimension(120, 40));
			lblentity.setMinimumSize(new Dimension(120, 40));
			entityPanel.add(lblentity);

			final JTable jTableEntity = new JTable();
			tblAttrsEntity.add(jTableEntity);
			JScrollPane scrollEntity = new JScrollPane(jTableEntity);
			scrollEntity.setPreferredSize(new Dimension(120, 200));
			entityPanel.add(scrollEntity);
			// The blank label is a spacer between neighbouring entity columns.
			joinBox.add(new JLabel("       "));
		}

		bMain.add(Box.createVerticalStrut(20));
		bMain.add(bButtons);

		bButtons.add(butOk);
		bButtons.add(Box.createHorizontalStrut(20));
		bButtons.add(butCancel);

		this.add(infoPanel);
		this.add(bMain);

		this.setResizable(true);

		// This must run after the loop, because it gives models to the tables created there,
		// matching them to entities by position.
		initializeProperties();
		addEvents();
	}

	private void initializeProperties() {
		this.getRootPane().setDefaultButton(butOk);

		int counter = 0;
		for (JTable jTable : tblAttrsEntity) {
			// The counter pairs each table with the entity at the same index.
			jTable.setModel(new EntityTableModel(entities.get(counter)));
			jTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			counter++;
		}

		addCancelAction();
	}

	private void addCancelAction() {
		// Escape is caught whenever focus is anywhere inside the dialog's root pane.
		this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CANCEL");
		this.getRootPane().getActionMap().put("CANCEL", new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				JoinDialog.this.setVisible(false);
				JoinDialog.this.dispose();
			}
		});
	}

	private void addEvents() {
		for (final JTable jTable : tblAttrsEntity) {
			jTable.addFocusListener(new FocusListener() {

				public void focusGained(FocusEvent e) {
					List<Entity> ents = new LinkedList<Entity>();
					// indexOf gives the table's position, which is also its entity's position, and
					// the controller then selects that entity alone.
					Entity curEnt = entities.get(tblAttrsEntity.indexOf(jTable)); 
					ents.add(curEnt);
					getVeController().selectEntities(ents, null, null);
				}

				public void focusLost(FocusEvent e) {
					return;
				}
			});

			jTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent e) {
					int selRow = jTable.getSelectedRowCount();
				}
			});
		}

		butOk.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				List<Attribute> attrsSelected = new LinkedList<Attribute>();
				int counterEnt = 0;
				for (JTable jTable : tblAttrsEntity) {
					// table rows index the joinable attributes shown by the model
					List<Attribute> joinable = getJoinableAttributes(entities.get(counterEnt));
					// No row sorter is set, so the selected view rows are the same as model rows
					// and index straight into the joinable list.
					for (int row : jTable.getSelectedRows()) {
						attrsSelected.add(joinable.get(row));
					}
					counterEnt++;
				}

				// With zero or one attribute selected, an error is shown and the dialog stays open
				// with the selection kept.
				if (attrsSelected.size() > 1) {
					// Now we check if all the attributes to join have the same
					// datatype
					boolean canJoin = false, differentDatatypes = false;
					Attribute[] attrs = attrsSelected.toArray(new Attribute[0]);
					Attribute candidate = attrs[0];
					// Each attribute is compared with the first, and the loop stops at the first
					// mismatch: for datatypes String, String, Integer the flag is set at i = 2.
					for (int i = 1; i < attrs.length && !differentDatatypes; i++) {
						if (!(candidate.getDatatype().equals(attrs[i].getDatatype())))
							differentDatatypes = true;
					}
					int reply;
					if (differentDatatypes) {
						reply = JOptionPane.showConfirmDialog(null, "Some or all attributes that you have selected have different data types.\n"
								+ "Do you want to continue?", "Different data types", JOptionPane.YES_NO_OPTION);
						// Only NO keeps the dialog open; YES, or closing the confirmation window,
						// goes on with the join.
						if (reply == JOptionPane.NO_OPTION)
							canJoin = false;
						else
							canJoin = true;
					} else {
						canJoin = true;
					}
					if (canJoin) {
						attributesSelected = attrsSelected;
						// The dialog is hidden but not disposed, so the modal show call returns
						// and the caller can still read the stored list.
						JoinDialog.this.setVisible(false);
					}
				} else {
					JOptionPane.showMessageDialog(null, "You have to select at least two attributes.", "Missing selection", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		butCancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The selection is left null, so the caller sees that nothing was chosen.
				JoinDialog.this.setVisible(false);
				JoinDialog.this.dispose();
			}
		});
	}

	public VisualProgramController getVeController() {
		return veController;
	}

	public void setVeController(VisualProgramController veController) {
		this.veController = veController;
	}

	public List<Attribute> getAttributesSelected() {
		return attributesSelected;
	}

	/**
	 * The model ignores DefaultTableModel's own row data and answers every query from the entity,
	 * so the rows follow the entity's current attributes.
	 */
	private class EntityTableModel extends DefaultTableModel {

		Entity entity;

		public EntityTableModel(Entity entity) {
			this.entity = entity;
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int col) {
			switch (col) {
				case 0:
					return "Attribute";
				case 1:
					return "Datatype";
				default:
					return null;
			}
		}

		@Override
		public int getRowCount() {
			// A null entity gives an empty table.
			if (entity != null) {
				List<Attribute> attrs = getJoinableAttributes(entity);
				return attrs.size();
			} else
				return 0;
		}

		@Override
		public Object getValueAt(int row, int col) {
			// Row indices follow the order of the list returned by getJoinableAttributes, which
			// the OK handler relies on too.
			List<Attribute> attrs = getJoinableAttributes(entity);
			switch (col) {
				case 0:
					return attrs.get(row).getName();
				case 1:
					return attrs.get(row).getDatatype();
				default:
					return null;
			}
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Cells are read-only, so clicks only select rows.
			return false;
		}
	}

	/**
	 * Returns the attributes of the given entity that are suitable to be
	 * joined.
	 */
	private List<Attribute> getJoinableAttributes(Entity entity) {
		// The filter is given a copy, so the entity's own attribute list is not what gets passed
		// in.
		List<Attribute> attrs = new LinkedList<Attribute>(entity.getAttributes());
		ProgramUtilities.removeNotJoinableAttributesOfEntity(entity, attrs);
		return attrs;
	}
}
