/*
 * Shows a sorted, single-selection list of code templates, with buttons to insert the selected one
 * and to create new ones. The constructor builds the widgets, sets the list properties, fills the
 * list from the given template list and then wires the listeners; this order matters because
 * addEvents uses the buttons created in drawPanel. Insert works only while the current editor is a
 * visual program editor, and only DlvTemplate entries are inserted. Templates added through the
 * create dialog are appended to the same backing list, which is re-sorted and copied into the list
 * model.
 */
package it.cynotro.mat.aspide.closed.gui.explorerPanel;

import it.cynotro.mat.aspide.closed.GuiInvocator;
import it.cynotro.mat.aspide.closed.gui.FileSupportVisualProgramEditor;
import it.cynotro.mat.aspide.closed.gui.FlatButton;
import it.cynotro.mat.aspide.closed.gui.SettingPanel;
import it.cynotro.mat.aspide.closed.gui.codeTemplates.DlvTemplate;
import it.cynotro.mat.aspide.closed.gui.codeTemplates.NewCodeTemplateDialog;
import it.cynotro.mat.aspide.closed.gui.codeTemplates.NewDlvTemplateDialog;
import it.cynotro.mat.aspide.closed.gui.codeTemplates.Template;
import it.cynotro.mat.aspide.closed.gui.codeTemplates.TemplatesListCellRenderer;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.gui.FileGuiSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class CodeTemplatesPanel extends JPanel implements SettingPanel {

	JList lstCodeTemplates = new JList(new DefaultListModel());
	JButton butInsert;
	JButton butAddTemplate;

	JPanel mainPanel = new JPanel();
	JPanel commandPanel = new JPanel();
	/**
	 * The list passed to the constructor, kept by reference; sorting and additions change the
	 * caller's list too.
	 */
	List<Template> codeTemplates;

	public CodeTemplatesPanel(List<Template> codeTemplates) {
		setLayout(new BorderLayout(3, 3));
		this.codeTemplates = codeTemplates;
		mainPanel.setLayout(new BorderLayout(3, 3));
		commandPanel.setLayout(new FlexGridLayout(1, 5));

		drawPanel();
		initializeSwingProperties();
		updateTemplateList();
		addEvents();
	}

	private void updateTemplateList() {
		// Sorts the backing list in place, which needs Template to be Comparable, then rebuilds
		// the list model from it.
		Collections.sort(codeTemplates);
		((DefaultListModel) lstCodeTemplates.getModel()).removeAllElements();

		for (Template templ : codeTemplates) {
			((DefaultListModel) lstCodeTemplates.getModel()).addElement(templ);
		}

		lstCodeTemplates.updateUI();
	}

	/**
	 * Only appends to the backing list; the visible list changes only on the next
	 * updateTemplateList.
	 */
	public void addTemplate(Template template) {
		codeTemplates.add(template);
	}

	public void addTemplates(List<Template> templates) {
		for (Template templ : templates) {
			codeTemplates.add(templ);
		}
	}

	@Override
	public void addEvents() {
		lstCodeTemplates.setCellRenderer(new TemplatesListCellRenderer());
		lstCodeTemplates.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
				// Pressing on the list moves focus up one focus cycle.
				lstCodeTemplates.transferFocusUpCycle();
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseClicked(MouseEvent e) {
			}
		});

		butInsert.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Both the no-component case and the non-visual-editor case show the same message,
				// and nothing is inserted.
				if (GuiAbstractManager.getInstance().getCurrentGuiComponent() != null) {
					FileGuiSupport guiSupport = GuiAbstractManager
							.getInstance().getCurrentGuiSupport();

					if (guiSupport instanceof FileSupportVisualProgramEditor) {

						// An empty selection, or a selected template that is not a DlvTemplate,
						// does nothing and shows no message.
						if (!lstCodeTemplates.isSelectionEmpty()) {
							Template selTempl = (Template) lstCodeTemplates
									.getSelectedValue();
							VisualModel visualModel = ((FileSupportVisualProgramEditor) guiSupport)
									.getVisualModel();

							if (selTempl instanceof DlvTemplate)
								((GuiInvocator) GuiAbstractManager
										.getGuiInvocator()).insertTemplate(
										selTempl, visualModel);
						}
					} else {
						GuiAbstractManager
								.getInstance()
								.showGenericExceptionMessage(
										"You do not have the focus to any program editor, please open some ASP file and/or get the focus to the editor.",
										null, false);
					}
				} else {
					GuiAbstractManager
							.getInstance()
							.showGenericExceptionMessage(
									"You do not have the focus to any program editor, please open some ASP file and/or get the focus to the editor.",
									null, false);
				}

			}
		});

		butAddTemplate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The result is read right after setVisible returns; a null result means there is
				// nothing to add, and otherwise the list is refreshed at once.
				NewCodeTemplateDialog dialog = new NewDlvTemplateDialog(
						GuiAbstractManager.getInstance().getMasterFrame());
				dialog.setVisible(true);

				if (dialog.getResultTemplates() != null) {
					addTemplates(dialog.getResultTemplates());
					updateTemplateList();
				}
			}
		});

	}

	@Override
	public void close() {

	}

	@Override
	public void drawPanel() {

		butInsert = new FlatButton(
				GuiAbstractManager.getIcon("INSERT_TEMPLATE_ICON"));
		butInsert.setToolTipText("Insert Template");
		butAddTemplate = new FlatButton(
				GuiAbstractManager.getIcon("ADD_TEMPLATE_ICON"));
		butAddTemplate.setToolTipText("Create New Template");

		setOpaque(false);
		JScrollPane scrollPane = new JScrollPane(lstCodeTemplates);

		// The layout has five cells in one row, and the empty labels act as spacers around and
		// between the two buttons.
		commandPanel.add(new JLabel());
		commandPanel.add(butInsert);
		commandPanel.add(new JLabel());
		commandPanel.add(butAddTemplate);
		commandPanel.add(new JLabel());

		commandPanel.setOpaque(false);
		mainPanel.add(scrollPane, BorderLayout.CENTER);
		mainPanel.add(commandPanel, BorderLayout.SOUTH);
		mainPanel.setOpaque(false);
		add(mainPanel);
	}

	@Override
	public void initializeDataStructures() {

	}

	@Override
	public void initializeSwingProperties() {
		lstCodeTemplates.setDragEnabled(true);
		// Single selection matches the insert action, which reads only one selected value.
		lstCodeTemplates.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
}
