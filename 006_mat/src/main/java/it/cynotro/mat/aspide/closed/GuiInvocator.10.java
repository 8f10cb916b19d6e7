package it.cynotro.mat.aspide.closed;
import it.cynotro.mat.aspide.closed.gui.Profiler;
import it.cynotro.mat.aspide.closed.gui.profiler.controller.MessageDetailMask;
import it.cynotro.mat.aspide.closed.gui.profiler.controller.SbsGoDialog;
import it.cynotro.mat.aspide.closed.gui.profiler.controller.TracerManagerMask;
import it.cynotro.mat.aspide.closed.gui.profiler.controller.WaitMask;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiInvocatorInterface;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Builds the profiler commands menu. Each item either sends an interpreter command string or opens
 * a dialog for the current Profiler.
 */
public class GuiInvocator implements GuiInvocatorInterface {

	/**
	 * Every handler below casts the current GUI component to Profiler without checking it. They
	 * rely on the items being disabled whenever another component is current. That state is
	 * refreshed only in menuSelected, so items keep whatever state they had when the menu was last
	 * opened.
	 */
	public JMenu createProfilerCommandsMenu() {
		final JMenu profilerCommandsMenu = new JMenu(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU"));
		profilerCommandsMenu.addMenuListener(new MenuListener() {

			// Enabled state is recomputed every time the menu opens, because the current GUI
			// component can change between openings. Items are enabled only while that component
			// is a Profiler.
			public void menuSelected(MenuEvent e) {
				Component[] menuComponents = profilerCommandsMenu
						.getMenuComponents();
				for (Component item : menuComponents) {
					if (GuiAbstractManager.getInstance()
							.getCurrentGuiComponent() instanceof Profiler) {
						item.setEnabled(true);
					} else {
						item.setEnabled(false);
					}
				}
			}

			public void menuCanceled(MenuEvent e) {
			}

			public void menuDeselected(MenuEvent e) {
			}
		});

		final JMenuItem parserCommand = new JMenuItem(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU_PARSER"));
		parserCommand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				// Commands are sent to the interpreter only while it is running. Otherwise nothing
				// is submitted, and the console records why.
				if (!profiler.getInterpreter().isStopped()) {
					profiler.getInterpreter().submitCommand("<parser/>");
				} else {
					// Every stopped branch appends a marker line plus a blank line, then moves the
					// caret to the document length. This scrolls the console to the newest text.
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}
			}
		});
		// Only the parser, grounding and model-generator items get accelerators: Ctrl+P, Ctrl+G
		// and Ctrl+M.
		parserCommand.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
				InputEvent.CTRL_MASK));

		final JMenuItem groundingCommand = new JMenuItem(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU_GROUNDING"));
		groundingCommand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					profiler.getInterpreter()
							.submitCommand("<grounding/>");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}
			}
		});
		groundingCommand.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G,
				InputEvent.CTRL_MASK));

		final JMenuItem mgCommand = new JMenuItem(GuiAbstractManager
				.getText("PROFILER_COMMANDS_MENU_MODEL_GENERATOR"));
		mgCommand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					profiler.getInterpreter().submitCommand("<mg/>");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}
			}
		});
		mgCommand.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,
				InputEvent.CTRL_MASK));

		JMenuItem runCommand = new JMenuItem(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU_RUN"));
		runCommand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					profiler.getInterpreter().submitCommand("<run/>");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}
			}
		});

		JMenuItem resetGrCommand = new JMenuItem(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU_RESET_GROUNDING"));
		resetGrCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					profiler.getInterpreter().submitCommand(
							"<reset_grounding/>");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}
			}
		});

		JMenuItem resetCommand = new JMenuItem(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU_RESET_DLV"));
		resetCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					profiler.getInterpreter().submitCommand("<reset/>");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}

			}
		});

		JMenuItem messageDetailCommand = new JMenuItem(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU_MESSAGE_DETAILS"));
		messageDetailCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				// Instead of submitting a command directly, this opens MessageDetailMask over the
				// master frame for the current profiler panel.
				if (!profiler.getInterpreter().isStopped()) {
					new MessageDetailMask(GuiAbstractManager.getInstance()
							.getMasterFrame(), profiler.getProfilerPanel());
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}

			}
		});

		// The step-by-step items use literal labels rather than text looked up through getText.
		final JMenuItem sbsWCommand = new JMenuItem("SbsWait");

		sbsWCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					// This opens WaitMask instead of submitting a command, and only while the
					// process is running.
					new WaitMask(GuiAbstractManager.getInstance()
							.getMasterFrame(), profiler.getProfilerPanel());
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}

			}
		});

		final JMenuItem sbsNCommand = new JMenuItem("SbsNext");
		sbsNCommand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					profiler.getInterpreter().submitCommand("<sbs_n/>");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}

			}
		});

		final JMenuItem sbsCCommand = new JMenuItem("SbsContinue");
		sbsCCommand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					profiler.getInterpreter().submitCommand(
							"<sbs_c/>");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}
			}
		});

		final JMenuItem sbsGoBackCommand = new JMenuItem("SbsGoBack");
		sbsGoBackCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					// SbsGoDialog is opened with the mode string "GoBack". The four items that
					// follow pass "GoComponent", "GoRule", "GoConstraint", "GoWeakConstraint" and
					// "StopWhen" to the same dialog class.
					new SbsGoDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(), profiler.getProfilerPanel(),
							"GoBack");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}

			}
		});

		final JMenuItem sbsGoComponentCommand = new JMenuItem(
				"SbsGoComponent");
		sbsGoComponentCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					new SbsGoDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(), profiler.getProfilerPanel(),
							"GoComponent");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}

			}
		});

		final JMenuItem sbsGoRuleCommand = new JMenuItem("SbsGoRule");
		sbsGoRuleCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					new SbsGoDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(), profiler.getProfilerPanel(),
							"GoRule");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}

			}
		});

		final JMenuItem sbsGoConstraintCommand = new JMenuItem(
				"SbsGoConstraint");
		sbsGoConstraintCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					new SbsGoDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(), profiler.getProfilerPanel(),
							"GoConstraint");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}

			}
		});

		final JMenuItem sbsGoWeakConstraintCommand = new JMenuItem(
				"SbsGoWeakConstraint");
		sbsGoWeakConstraintCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					new SbsGoDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(), profiler.getProfilerPanel(),
							"GoWeakConstraint");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}

			}
		});

		final JMenuItem sbsStopWhenCommand = new JMenuItem("SbsStopWhen");
		sbsStopWhenCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					new SbsGoDialog(GuiAbstractManager.getInstance()
							.getMasterFrame(), profiler.getProfilerPanel(),
							"StopWhen");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}
			}
		});

		final JMenuItem sbsSCommand = new JMenuItem("SbsStatus");
		sbsSCommand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					profiler.getInterpreter().submitCommand("<sbs_s/>");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}

			}
		});

		final JMenuItem aToTCommand = new JMenuItem(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU_ADD_INFO_TO_TRACER"));
		aToTCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					// The flag is cleared and the command submitted while holding the interpreter
					// lock, so the two steps happen as one unit. Clearing the flag first means the
					// wait below only ends on a fresh load, not on a flag left true by an earlier
					// load.
					synchronized (profiler.getInterpreter().getLock()) {
						profiler.getInterpreter().setInfoLoaded(false);
						profiler.getInterpreter().submitCommand(
								"<ui_show_t/>");
					}
					// busy-wait until the interpreter has loaded the tracer info
					while (!profiler.getInterpreter().isInfoLoaded()) {
					}
					new TracerManagerMask(GuiAbstractManager.getInstance()
							.getMasterFrame(), profiler.getProfilerPanel());
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}
			}
		});

		final JMenuItem dOfTCommand = new JMenuItem(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU_DELETE_INFO_TRACER"));
		dOfTCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					// This item sends the same <ui_show_t/> command and opens the same
					// TracerManagerMask as the add-info item. The lock and wait steps follow the
					// same order.
					synchronized (profiler.getInterpreter().getLock()) {
						profiler.getInterpreter().setInfoLoaded(false);
						profiler.getInterpreter().submitCommand(
								"<ui_show_t/>");
					}
					// busy-wait until the interpreter has loaded the tracer info
					while (!profiler.getInterpreter().isInfoLoaded()) {
					}
					new TracerManagerMask(GuiAbstractManager.getInstance()
							.getMasterFrame(), profiler.getProfilerPanel());
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}
			}
		});

		final JMenuItem eOfTCommand = new JMenuItem(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU_EMPTY_INFO_OF_TRACER"));
		eOfTCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					// Empty-info submits <e_of_t/> directly. It does not wait for the info-loaded
					// flag or open a mask.
					profiler.getInterpreter()
							.submitCommand("<e_of_t/>");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}

			}
		});

		final JMenuItem showTCommand = new JMenuItem(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU_SHOW_INFO_OF_TRACER"));
		showTCommand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager.getInstance()
						.getCurrentGuiComponent();
				if (!profiler.getInterpreter().isStopped()) {
					// This uses the same clear-then-submit sequence under the interpreter lock as
					// the other tracer items.
					synchronized (profiler.getInterpreter().getLock()) {
						profiler.getInterpreter().setInfoLoaded(false);
						profiler.getInterpreter().submitCommand(
								"<ui_show_t/>");
					}
					// busy-wait until the interpreter has loaded the tracer info
					while (!profiler.getInterpreter().isInfoLoaded()) {
					}
					new TracerManagerMask(GuiAbstractManager.getInstance()
							.getMasterFrame(), profiler.getProfilerPanel());
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}
			}
		});

		final JMenuItem quitCommand = new JMenuItem(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU_QUIT_DLV"));
		quitCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager
						.getInstance().getCurrentGuiComponent();
				// When the process is already stopped, quit prints <process_already_stopped/>
				// instead of the <process_stopped/> text used by the other items.
				if (!profiler.getInterpreter().isStopped()) {
					profiler.getInterpreter().submitCommand("<quit/>");
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_already_stopped/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}
			}
		});

		final JMenuItem restartCommand = new JMenuItem(
				GuiAbstractManager.getText("PROFILER_COMMANDS_MENU_RESTART_DLV"));
		restartCommand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Profiler profiler = (Profiler) GuiAbstractManager
						.getInstance().getCurrentGuiComponent();
				// The condition is reversed compared with the other items: restart runs only when
				// the process is stopped. When it is running, the console prints
				// <process_already_running/>.
				if (profiler.getInterpreter().isStopped()) {
					try {
						// The text returned by restart() is echoed to the console, followed by a
						// blank line.
						profiler.getProfilerPanel().getConsoleArea()
								.append(profiler.getInterpreter().restart() + "\n\n");
						profiler.getProfilerPanel()
								.getConsoleArea()
								.setCaretPosition(
										profiler.getProfilerPanel()
												.getConsoleArea().getDocument()
												.getLength());
						// The last-command field is set here by hand, because this path calls
						// restart() directly instead of submitCommand.
						profiler.getProfilerPanel().getTracerPane()
								.getLastCommandField()
								.setText("<restart/>");
					} catch (WrongSystemException e1) {
						GuiAbstractManager.getInstance().showWrongSystemExceptionMessage(false);
					}
				} else {
					profiler.getProfilerPanel()
							.getConsoleArea()
							.append("<process_already_running/>\n\n");
					profiler.getProfilerPanel()
							.getConsoleArea()
							.setCaretPosition(
									profiler.getProfilerPanel()
											.getConsoleArea().getDocument()
											.getLength());
				}
			}
		});

		// Insertion order is the on-screen order. menuSelected walks every component added here,
		// so any item added to this menu is enabled or disabled together with the rest.
		profilerCommandsMenu.add(parserCommand);
		profilerCommandsMenu.add(groundingCommand);
		profilerCommandsMenu.add(mgCommand);
		profilerCommandsMenu.add(runCommand);
		profilerCommandsMenu.add(resetGrCommand);
		profilerCommandsMenu.add(resetCommand);
		profilerCommandsMenu.add(messageDetailCommand);
		profilerCommandsMenu.add(sbsWCommand);
		profilerCommandsMenu.add(sbsNCommand);
		profilerCommandsMenu.add(sbsCCommand);
		profilerCommandsMenu.add(sbsGoBackCommand);
		profilerCommandsMenu.add(sbsGoComponentCommand);
		profilerCommandsMenu.add(sbsGoRuleCommand);
		profilerCommandsMenu.add(sbsGoConstraintCommand);
		profilerCommandsMenu.add(sbsGoWeakConstraintCommand);
		profilerCommandsMenu.add(sbsStopWhenCommand);
		profilerCommandsMenu.add(sbsSCommand);
		profilerCommandsMenu.add(aToTCommand);
		profilerCommandsMenu.add(dOfTCommand);
		profilerCommandsMenu.add(eOfTCommand);
		profilerCommandsMenu.add(showTCommand);
		profilerCommandsMenu.add(quitCommand);
		profilerCommandsMenu.add(restartCommand);
		return profilerCommandsMenu;
	}
}
