/*
 * Implements the environment services that plug-ins call back into: it keeps one lazily created
 * instance, relabels editor tabs when their modified state changes, and ends executions. An ended
 * execution either pipes captured console output into a registered results dialog or shows a plain
 * message box. It also maps icon types to named icons, opens quick-fix dialogs and hands out
 * filtered executable lists and per-plug-in properties. State lives in the shared
 * GuiAbstractManager, PluginManager and AspideCommandsFacadeImpl instances rather than here.
 */
package it.cynotro.mat.aspide.closed.plugin;

import it.cynotro.mat.aspide.closed.errorManager.ErrorManagerWithQuickFixes;
import it.cynotro.mat.aspide.closed.external.connector.ExecutePluginConnector;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.QuickFixDialog;
import it.cynotro.mat.aspide.closed.gui.QuickFixListCellRenderer;
import it.cynotro.mat.aspide.closed.gui.execution.results.ExecutableResultsDialog;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.AspideCommandsFacade;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.ExecutableInfo;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.GuiErrorDescriptor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.QuickFixErrorAction;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.plugin.environment.AspideEnvironment;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ConsoleView;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.EditorView;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.OutputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.Plugin;

import java.awt.Component;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class EnvironmentImpl extends AspideEnvironment {
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AspideEnvironment getInstance() {
		if (instance == null)
			instance = new EnvironmentImpl();
		return instance;
	}
	
	/**
	 * Prefixes the tab title with "* " while the editor holds unsaved changes, e.g. a modified
	 * "prog.dl" shows as "* prog.dl", and restores the bare file name once it is saved.
	 */
	public void notifyModified(EditorView editorView) {
		if (editorView.isModified())
			GuiAbstractManager.getInstance().renameView(editorView, "* "+editorView.getFile().getName());
		else
			GuiAbstractManager.getInstance().renameView(editorView, editorView.getFile().getName());
	}

	public void notifyExecutionFinished(OutputPlugin outputPlugin, boolean killed) {
		// A results dialog registered for this output plug-in takes precedence; without one the
		// user only gets a message box.
		if (PluginManager.getInstance().getResultsDialogPluginMap().containsKey(outputPlugin)) {

			ConsoleView consoleView = outputPlugin.getConsoleView();
			// Console text is pulled only when the console view asks for it, but stopExecution
			// below runs either way.
			if (consoleView.shouldGetResultsOnExecutionFinished()) {
		
				ExecutableResultsDialog dialog = PluginManager.getInstance().getResultsDialogPluginMap().get(outputPlugin);
				ExecutePluginConnector connector = (ExecutePluginConnector) dialog.getConnector();
	
				ByteArrayOutputStream stdOutStream = new ByteArrayOutputStream();
	
				consoleView.process(stdOutStream);
				
				// sending all stdout error to the result panel
				ByteArrayInputStream stdOutInputStream = new ByteArrayInputStream(stdOutStream.toByteArray());
				// Each byte is delivered to every receive handler in turn, so with two handlers
				// and the text "ok" both see 'o' and then 'k'.
				for (int c=stdOutInputStream.read(); c!=-1; c=stdOutInputStream.read()) {
					for (ExecutePluginConnector.ReceiveByteHandler rbh : connector.getReceiveByteHandlers())
						rbh.add((byte)c);
				}
	
				// A closing newline goes to every handler after the content, so the last line ends
				// even when the console output did not.
				for (ExecutePluginConnector.ReceiveByteHandler rbh : connector.getReceiveByteHandlers())
					rbh.add((byte)'\n');
			}
		
			// Runs after the optional output transfer, so the handlers have received everything
			// before the dialog is stopped.
			PluginManager.getInstance().getResultsDialogPluginMap().get(outputPlugin).stopExecution(killed);
		} else {
			String message;
			int messageType;
			// Killed runs are reported as errors and normal completion as information, both
			// parented to the master frame.
			if (killed) {
				message = "Execution killed.";
				messageType = JOptionPane.ERROR_MESSAGE;
			} else {
				message = "Execution finished";
				messageType = JOptionPane.INFORMATION_MESSAGE;
			}
			JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), message, "Execution", messageType);
		}
	}

	/**
	 * Only these five icon types map to named icons; any other type, including null, yields null.
	 */
	public ImageIcon getIcon(AspideEnvironment.IconType iconType) {
		if (iconType == AspideEnvironment.IconType.PREDICATE) {
			return GuiAbstractManager.getIcon("PREDICATE_TREE_ICON");
		} else if (iconType == AspideEnvironment.IconType.ERROR_ICON_SMALL) {
			return GuiAbstractManager.getIcon("ERROR_TREE_ICON");
		} else if (iconType == AspideEnvironment.IconType.WARNING_ICON_SMALL) {
			return GuiAbstractManager.getIcon("WARNING_TREE_ICON");
		} else if (iconType == AspideEnvironment.IconType.CANCEL_ICON_SMALL) {
			return GuiAbstractManager.getIcon("CANCEL_BUTTON_ICON");
		} else if (iconType == AspideEnvironment.IconType.OK_ICON_SMALL) {
			return GuiAbstractManager.getIcon("OK_BUTTON_ICON");
		} else
			return null;
	}

	public ImageIcon getIcon(Plugin plg, String iconBaseName) {
		return PluginManager.getInstance().getIcon(plg, iconBaseName);
	}
	
	public void showErrorWithQuickFix(GuiErrorDescriptor error, List<QuickFixErrorAction> actions, Component parentComponent, Point position) {
		ErrorManagerWithQuickFixes<GuiErrorDescriptor> errorManager = new ErrorManagerWithQuickFixes<GuiErrorDescriptor>(error, actions);
		QuickFixDialog qfDialog = new QuickFixDialog(parentComponent);
		qfDialog.showError(errorManager, true, new QuickFixListCellRenderer(true), position);
	}
	
	/**
	 * Each call registers the plug-in with the shared facade before returning it.
	 */
	public AspideCommandsFacade getAspideCommandsFacade(Plugin plg) {
		AspideCommandsFacadeImpl acf = AspideCommandsFacadeImpl.getInstance();
		acf.registerPlugin(plg);
		return acf;		
	}
	
	/**
	 * Filters the configured entries by kind while keeping preference order: SOLVERS keeps SOLVER
	 * entries, EXECUTABLES keeps EXECUTABLE entries, and EXECUTABLES_SOLVERS keeps both. For
	 * example, preferences [solver A, executable B] with SOLVERS give a list holding only A's
	 * clone.
	 */
	public List<ExecutableInfo> getExecutablesSolvers(AspideEnvironment.ExecType executablesType) {
		List<ExecutableInfo> execsToReturn = new ArrayList<ExecutableInfo>();
		// The GUI setting is cast to GuiSetting to reach the preferences, so any other setting
		// implementation fails here with a ClassCastException.
		List<ExecutableInfo> execs = ((GuiSetting)GuiAbstractManager.getInstance().getGuiInvocator().getGuiSetting()).getPreferencesSettings().getExecutablesSolvers();
		
		for (ExecutableInfo exec : execs) {
			boolean canAdd = false;
			if (exec.getTypeExecutable() == ExecutableInfo.TypeExecutable.SOLVER) {
				if (executablesType == AspideEnvironment.ExecType.SOLVERS || executablesType == AspideEnvironment.ExecType.EXECUTABLES_SOLVERS) {
					canAdd = true;
				}
			} else if (exec.getTypeExecutable() == ExecutableInfo.TypeExecutable.EXECUTABLE) {
				if (executablesType == AspideEnvironment.ExecType.EXECUTABLES || executablesType == AspideEnvironment.ExecType.EXECUTABLES_SOLVERS) {
					canAdd = true;
				}
			}
			// Entries of any other kind never set canAdd and are skipped; matches are added
			// through clone() rather than as the stored preference objects.
			if (canAdd)
				execsToReturn.add(exec.clone());
		}
		return execsToReturn;
	}

	public Properties getPluginProperties(Plugin plg) {
		return PluginManager.getInstance().getPluginSupport(plg).getProperties();
	}	
}
