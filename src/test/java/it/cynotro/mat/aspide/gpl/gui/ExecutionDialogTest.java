/*
 * Runs ExecutionDialog on a small shell script written to a temporary folder and reads what the
 * script printed from the result area of the dialog's ExecutionPanel. Before each test, the static
 * guiInvocator and guiManagerInstance fields of GuiAbstractManager are set by reflection to a
 * do-nothing proxy and a fresh GuiManager, so the dialog can be built without the running IDE. The
 * helper shown polls that text until a whole line has arrived.
 */
package it.cynotro.mat.aspide.gpl.gui;

import static org.junit.Assert.assertEquals;

import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiInvocatorInterface;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The window that runs the chosen executable on one file and shows what it prints.
 */
public class ExecutionDialogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void guiManager() throws Exception {
		Field invocator = GuiAbstractManager.class.getDeclaredField("guiInvocator");
		invocator.setAccessible(true);
		// The proxy answers every call on GuiInvocatorInterface with null.
		invocator.set(null, Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { GuiInvocatorInterface.class }, (proxy, method, args) -> null));
		Constructor<GuiManager> manager = GuiManager.class.getDeclaredConstructor();
		manager.setAccessible(true);
		Field instance = GuiAbstractManager.class.getDeclaredField("guiManagerInstance");
		instance.setAccessible(true);
		instance.set(null, manager.newInstance());
	}

	File script(String body) throws Exception {
		// TemporaryFolder.newFile throws if program.sh already exists, so each test may call
		// script only once.
		File script = tmp.newFile("program.sh");
		Files.write(script.toPath(), ("#!/bin/sh\n" + body + "\n").getBytes());
		script.setExecutable(true);
		return script;
	}

	static String shown(ExecutionDialog.ExecutionPanel panel) throws Exception {
		// Polls every 50 ms until the text ends in a newline, so a half-written line is never
		// compared; the 30000 ms test timeout bounds the wait.
		while (!panel.resultArea.getText().endsWith("\n"))
			Thread.sleep(50);
		return panel.resultArea.getText();
	}

	@Test(timeout = 30000)
	public void opensWhileTheProgramStillRunsAndStopsIt() throws Exception {
		// The script prints started, then replaces the shell with sleep 60, so the process is
		// still alive while the first line is checked.
		ExecutionDialog dialog = new ExecutionDialog(script("echo started; exec sleep 60"), tmp.newFile("a.dl"));
		ExecutionDialog.ExecutionPanel panel = (ExecutionDialog.ExecutionPanel) dialog.getContentPane();
		assertEquals("started\n", shown(panel));
		panel.stopExecution.doClick();
		// Returns only once the stop button has ended the process; sleep 60 outlasts the 30 s
		// timeout, so a stop that fails makes the test fail.
		panel.process.waitFor();
		dialog.dispose();
	}

	@Test(timeout = 30000)
	public void errorsMoreThanThePipeHoldsBeforeTheOutputEndShowAfterIt() throws Exception {
		ExecutionDialog dialog = new ExecutionDialog(script("yes e | head -n 50000 >&2; echo done"), tmp.newFile("a.dl"));
		ExecutionDialog.ExecutionPanel panel = (ExecutionDialog.ExecutionPanel) dialog.getContentPane();
		// Waits for 100005 characters: "done\n" is 5, and 50000 copies of "e\n" are 100000.
		while (panel.resultArea.getText().length() < 100005)
			Thread.sleep(50);
		assertEquals("done\n" + "e\n".repeat(50000), panel.resultArea.getText());
		dialog.dispose();
	}

	@Test(timeout = 30000)
	public void givesTheFileAndEachOptionAsArguments() throws Exception {
		ExecutionDialog dialog = new ExecutionDialog(script("echo $# \"$2\""), tmp.newFile("a.dl"));
		ExecutionDialog.ExecutionPanel panel = (ExecutionDialog.ExecutionPanel) dialog.getContentPane();
		// With no options the file is the only argument, so $# is 1 and $2 is empty, giving "1 ".
		assertEquals("1 \n", shown(panel));
		panel.options.setText("-n=1 -silent");
		panel.startExecution.doClick();
		// The options are split on the space, so there are 3 arguments: the file, -n=1 and
		// -silent, and $2 is -n=1.
		assertEquals("3 -n=1\n", shown(panel));
		dialog.dispose();
	}
}
