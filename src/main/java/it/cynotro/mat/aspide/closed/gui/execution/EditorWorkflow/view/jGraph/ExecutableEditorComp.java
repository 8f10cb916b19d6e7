/*
 * Edits an executable cell. Three text fields for command, option and files are preset from the
 * WorkflowCell, and a browse button can fill the command with a quoted absolute path. OK
 * normalises slashes in the command and writes all three fields back to the cell. The inherited
 * textField then shows just the program name taken from the command.
 */
package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.jGraph;

import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.MyTextField;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ExecutableEditorComp extends MyEditorComp {

	private JButton browseButton;

	private MyTextField comand;
	private MyTextField option;
	private MyTextField file;
	/**
	 * Scratch index of the last slash in the command, recomputed on each OK.
	 */
	private int i = 0;
	private GraphCell cell;

	public ExecutableEditorComp(CellEditor cellEditor,
			GraphCell cell) {
		super(cellEditor);
		comand = new MyTextField(16);
		option = new MyTextField(16);
		file = new MyTextField(16);
		textField.setEditable(false);
		JLabel coman = new JLabel("Comand");
		JLabel opt = new JLabel("Option   ");
		// This local label shadows the file field, which is why the text field is reached as
		// this.file.
		JLabel file = new JLabel("Files    ");
		this.cell = cell;
		comand.setFont(new Font("SansSerif", Font.BOLD, 12));
		option.setFont(new Font("SansSerif", Font.BOLD, 12));
		this.file.setFont(new Font("SansSerif", Font.BOLD, 12));
		comand.setText(cell.getWorkflowCell().getComand());
		option.setText(cell.getWorkflowCell().getOption());
		this.file.setText(cell.getWorkflowCell().getFile());
		browseButton = new JButton("...");

		browseButton.setSize(10, 10);
		browseButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				JFileChooser executablePathChooser = new JFileChooser();
				executablePathChooser
						.setFileSelectionMode(JFileChooser.FILES_ONLY);
				int response = executablePathChooser
						.showOpenDialog(GuiAbstractManager.getInstance()
								.getMasterFrame());
				if (response == JFileChooser.APPROVE_OPTION) {
					String newPath = executablePathChooser.getSelectedFile()
							.getAbsolutePath();
					// The chosen path is wrapped in double quotes; OK drops them from the
					// displayed name only when the command contains a slash.
					comand.setText("\"" + newPath + "\"");
				}
			}
		});

		JPanel panel = new JPanel();
		modelPanel.setLayout(new BorderLayout());
		modelPanel.add(panel, BorderLayout.SOUTH);
		JPanel comandPanel = new JPanel();
		JPanel optionPanel = new JPanel();
		JPanel filePanel = new JPanel();
		comandPanel.add(coman);
		comandPanel.add(comand);
		comandPanel.add(browseButton);
		optionPanel.add(opt);
		optionPanel.add(option);
		optionPanel.add(new JLabel("              "));
		// Here file is the Files label and this.file is the text field next to it.
		filePanel.add(file);
		filePanel.add(this.file);
		filePanel.add(new JLabel("            "));
		modelPanel.add(comandPanel, BorderLayout.NORTH);
		modelPanel.add(optionPanel, BorderLayout.CENTER);
		modelPanel.add(filePanel, BorderLayout.SOUTH);

	}

	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == this.okButton) {
			String subString = "";
			// Only the part before the first dot is converted here; the step after this block then
			// turns every remaining backslash into a slash as well.
			if (((comand.getText()).contains("."))) {
				subString = (comand.getText()).substring(0,
						(comand.getText()).indexOf("."));// se immesso il punto
															// sostituisco ogni
															// backSlash con
															// slash fno all'
															// estensione del
															// file
				subString = subString.replace("\\", "/");
				comand.setText(subString
						+ (comand.getText()).substring((comand.getText())
								.indexOf(".")));

			}
			comand.setText((comand.getText()).replace("\\", "/"));
			// The displayed name is what follows the last slash, with quotes removed. For example
			// "C:\bin\tool.exe" in quotes becomes "C:/bin/tool.exe", lastIndexOf gives 7, and
			// substring(8) without the quote is tool.exe. With no slash, i becomes 0 and the whole
			// command, quotes included, is shown.
			i = comand.getText().lastIndexOf("/");
			if (i == -1)
				i = 0;
			if ((comand.getText()).contains("/"))
				textField.setText(comand.getText().substring(i + 1)
						.replace("\"", ""));
			else
				textField.setText(comand.getText().substring(i));

			// The model is written only on OK; other events leave the WorkflowCell untouched here.
			cell.getWorkflowCell().setComand(comand.getText());
			cell.getWorkflowCell().setOption(option.getText());
			cell.getWorkflowCell().setFile(file.getText());

		}
		super.actionPerformed(e);

	}
}
