/*
 * Modal step-by-step navigation dialog whose identifier picks the prompt, the title and the
 * interpreter command that Ok sends. Five identifiers (GoBack, GoComponent, GoRule, GoConstraint,
 * GoWeakConstraint) take an integer and send it in sbs_gb, sbs_gc, sbs_gr, sbs_gcn or sbs_gwcn
 * tags. StopWhen takes an atom as free text and sends it in sbs_sw tags. Cancel closes without
 * sending anything.
 */
package it.cynotro.mat.aspide.closed.gui.profiler.controller;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SbsGoDialog extends JDialog {

	private JPanel contentPane;
	private JLabel label;
	private JTextField field;
	private JButton ok;
	private JButton cancel;
	private String identifier;

	public SbsGoDialog(JFrame frame, ControllerWindow cw, String id) {
		super(frame, true);
		
		identifier = id;// function identifier

		contentPane = new JPanel();
		field = new JTextField("", 2);
		// The identifier is matched by exact, case-sensitive string comparison, both here and
		// again in the Ok handler.
		if ("GoBack".equals(identifier)){
			label = new JLabel("Insert the number of step which you want to go back: ");
			setTitle("Sbs_GoBack");
		}else if("GoComponent".equals(identifier)){
			label = new JLabel("Insert the number of component which you want to go: ");
			setTitle("Sbs_GoComponent");
		}else if("GoRule".equals(identifier)){
			label = new JLabel("Insert the number of rule which you want to go: ");
			setTitle("Sbs_GoRule");
		}else if("GoConstraint".equals(identifier)){
			label = new JLabel("Insert the number of constraint which you want to go: ");
			setTitle("Sbs_GoConstraint");
		}else if("GoWeakConstraint".equals(identifier)){
			label = new JLabel("Insert the number of weak constraint which you want to go: ");
			setTitle("Sbs_GoWeakConstraint");
		}else if("StopWhen".equals(identifier)){
			label = new JLabel("You want to stop only when an atom becomes true. Insert the atom: ");
			setTitle("Sbs_StopWhen");
			// An atom is usually longer than a number, so the StopWhen field is made wider than
			// the two columns given to the numeric fields.
			field.setColumns(5);
		}
		ok = new JButton("Ok");
		cancel = new JButton("Cancel");

		contentPane.setLayout(new GridLayout(2, 1));

		/* Input */
		JPanel stepPanel = new JPanel();
		stepPanel.add(label);
		stepPanel.add(field);
		contentPane.add(stepPanel);

		/* Button */
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(ok);
		buttonPanel.add(cancel);
		contentPane.add(buttonPanel);
		/* End Button */

		setContentPane(contentPane);
		setSize(500, 120);
		setResizable(false);
		
		ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				/* StopWhen takes an atom, not a number */
				Integer value = null;
				// For the numeric identifiers, text that does not parse makes Ok do nothing, so
				// the dialog stays open; value stays null only for StopWhen, which never uses it.
				if (!"StopWhen".equals(identifier)) {
					try {
						value = Integer.valueOf(field.getText());
					} catch (NumberFormatException ex) {
						// Not a number: keep the dialog open so the value can be corrected.
						return;
					}
				}
				// For example, GoRule with "4" sends <sbs_gr>"4"</sbs_gr>, and StopWhen with p(a)
				// sends <sbs_sw>"p(a)"</sbs_sw> with the raw field text.
				if ("GoBack".equals(identifier))
					cw.getInterpreter().submitCommand("<sbs_gb>\"" + value + "\"</sbs_gb>");
				else if ("GoComponent".equals(identifier))
					cw.getInterpreter().submitCommand("<sbs_gc>\"" + value + "\"</sbs_gc>");
				else if ("GoRule".equals(identifier))
					cw.getInterpreter().submitCommand("<sbs_gr>\"" + value + "\"</sbs_gr>");
				else if ("GoConstraint".equals(identifier))
					cw.getInterpreter().submitCommand("<sbs_gcn>\"" + value + "\"</sbs_gcn>");
				else if ("GoWeakConstraint".equals(identifier))
					cw.getInterpreter().submitCommand("<sbs_gwcn>\"" + value + "\"</sbs_gwcn>");
				else if ("StopWhen".equals(identifier))
					cw.getInterpreter().submitCommand("<sbs_sw>\"" + field.getText() + "\"</sbs_sw>");
				/* Close window */
				SbsGoDialog.this.dispose();
			}
		});

		cancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SbsGoDialog.this.dispose();

			}
		});

		setVisible(true);
	}

}
