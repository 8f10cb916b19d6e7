/*
 * Runs an executable as a separate process, passing it the path of a file and any words typed as
 * options, and shows what it prints in a non-modal dialog. The panel starts a first run as soon as
 * it is built; Start destroys any process still referenced, clears the text area and runs again,
 * while Stop only destroys it. The process field is shared by both button handlers and always
 * refers to the latest launched run. Standard output and standard error are drained on two
 * background threads, with error text added after all normal output.
 */
package it.cynotro.mat.aspide.gpl.gui;

import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ExecutionDialog extends JDialog {
	int xFrameSize = 700;
	int yFrameSize = 500;
	String executablePath;
	String fileToExecute;
	
	public ExecutionDialog(File executableFile, File fileToExecute) {
		// The title carries only the file's name, while both fields keep absolute paths so the
		// command does not depend on the working directory.
		super(GuiManager.getInstance().getMasterFrame(), "Execution "+ fileToExecute.getName());
		executablePath = executableFile.getAbsolutePath();
		this.fileToExecute = fileToExecute.getAbsolutePath();
		setSize(xFrameSize, yFrameSize);
		
		setContentPane(new ExecutionPanel());
		setResizable(false);
		centreFrame();
		setVisible(true);
	}
	
	private void centreFrame() {
		setLocationRelativeTo(GuiAbstractManager.getInstance().getMasterFrame());
	}
	
	class ExecutionPanel extends JPanel {
		JTextArea resultArea;
		JButton stopExecution;
		JButton startExecution;
		JTextField options;
		
		/**
		 * Null until the first exec succeeds; each later run overwrites it, so Stop can only reach
		 * the most recent process.
		 */
		Process process;
		BufferedReader inputReader;
		BufferedReader errorReader;
		PrintWriter outputWriter;
		
		public ExecutionPanel() {
			initialize();
		}
		
		private void initialize() {
			setLayout(null);
			setSize(xFrameSize, yFrameSize);
			
			resultArea = new JTextArea();
			resultArea.setEditable(false);
			JScrollPane scrollResult = new JScrollPane(resultArea);
			// The output area fills the top 500 - 140 = 360 pixels, the options row sits at y =
			// 370, and the button panel starts at y = 400.
			scrollResult.setSize(xFrameSize, yFrameSize - 140);
			add(scrollResult);
			
			options = new JTextField();
			options.setSize(xFrameSize - 200, 20);
			options.setLocation(180, yFrameSize - 130);
			add(options);
			
			JLabel optionsLabel = new JLabel("Options");
			optionsLabel.setSize(200, 20);
			optionsLabel.setLocation(0, yFrameSize - 130);
			add(optionsLabel);
			
			JPanel buttonPanel = new JPanel();
			buttonPanel.setSize(xFrameSize, 100);
			buttonPanel.setLocation(0, yFrameSize - 100);
			add(buttonPanel);
			
			stopExecution = new JButton("Stop execution");
			stopExecution.setSize(150, 25);
			stopExecution.setLocation(200, 25);
			stopExecution.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// The check covers a click before any launch succeeded.
					if(process!=null)
						process.destroy();
				}
			});
			buttonPanel.add(stopExecution);
			
			startExecution = new JButton("Start execution");
			startExecution.setSize(150, 25);
			startExecution.setLocation(200, 25);
			startExecution.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					if(process!=null)
						process.destroy();
					resultArea.setText("");
					startExecution();
				}
			});
			buttonPanel.add(startExecution);
			
			// This first run happens during construction with an empty options field, so its
			// command is just the executable followed by the file.
			startExecution();
		}

		private void startExecution() {
			Charset charset = Charset.forName("UTF-8");
			
			// Passed as separate argv entries: each white-space separated word of the options text
			// is an argument of its own, and empty options add none.
			String optionsText = options.getText().trim();
			// For example "  -n 0  --silent" trims to "-n 0  --silent" and splits into "-n", "0"
			// and "--silent", giving a command of five entries.
			String[] optionWords = optionsText.isEmpty() ? new String[0] : optionsText.split("\\s+");
			String[] inputVector = new String[2 + optionWords.length];
			inputVector[0] = executablePath;
			inputVector[1] = fileToExecute;
			System.arraycopy(optionWords, 0, inputVector, 2, optionWords.length);
			try {
				// Passing an array starts the program directly with no shell, so quotes, pipes and
				// wildcards in the options reach it as plain text.
				process = Runtime.getRuntime().exec(inputVector);
				inputReader = new BufferedReader(new InputStreamReader(process.getInputStream(), charset));
				errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream(), charset));
				outputWriter = new PrintWriter(new OutputStreamWriter(process.getOutputStream(), charset));
				
				// The output is read on a thread of its own, so the window and its Stop button keep
				// answering while the program runs. stderr is read at the same time on another
				// thread, so a program that fills it does not block, and is shown once all of
				// stdout is, so error lines always appear after normal output; both streams are
				// decoded as UTF-8.
				final BufferedReader input = inputReader;
				final BufferedReader error = errorReader;
				final StringBuilder errorText = new StringBuilder();
				final Thread errorThread = new Thread() {
					@Override
					public void run() {
						try {
							String line = error.readLine();
							while (line != null) {
								// Lines are buffered instead of shown at once, which is what keeps
								// them behind all of the normal output.
								errorText.append(line+'\n');
								line = error.readLine();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				};
				errorThread.start();
				new Thread() {
					@Override
					public void run() {
						try {
							String line = input.readLine();
							while (line != null) {
								resultArea.append(line+'\n');
								line = input.readLine();
							}
							
							// Waiting on the error thread guarantees its buffer is complete, and
							// visible to this thread, before it is appended.
							errorThread.join();
							resultArea.append(errorText.toString());
						} catch (IOException e) {
							e.printStackTrace();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
