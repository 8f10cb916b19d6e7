package it.cynotro.mat.aspide.lgpl.plugin.environment;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.AspideCommandsFacade;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.ExecutableInfo;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.GuiErrorDescriptor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.QuickFixErrorAction;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.EditorView;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.OutputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.Plugin;

import java.awt.Component;
import java.awt.Point;
import java.util.List;
import java.util.Properties;

import javax.swing.ImageIcon;

/**
 * Questa classe fornisce dei metodi di utilita' che possono essere utilizzati
 * dai plugin, al fine di interagire con l'ambiente IDE.
 */
public abstract class AspideEnvironment {

	/**
	 * The one environment shared by all plugins. Because the field is protected, a subclass or
	 * code in this package can assign it. Plugins only read it through getInstance.
	 */
	protected static AspideEnvironment instance;
	
	/**
	 *  Valori disponibili per getExecutableSolvers
	 *
	 *	<table border="1">
	 *	<tr>
	 *	<td>EXECUTABLES</td>
	 *	<td>ritorna tutti gli eseguibili</td>
	 *	</tr>
	 *	<tr>
	 *	<td>SOLVERS</td>
	 *	<td>ritorna tutti gli eseguibili di tipo solver</td>
 	 *	</tr>
	 *	<tr>
	 *	<td>EXECUTABLES_SOLVERS</td>
	 *	<td>ritorna sia gli eseguibili sia i solver</td>
	 *	</tr>
	 *	</table>
	 */
	public enum ExecType {EXECUTABLES, SOLVERS, EXECUTABLES_SOLVERS};

	/**
	 * Valori da utilizzare per invocare il metodo getIcon
	 *
	 * <table border="1">
	 *  <tr>
	 *  <td>PREDICATE</td>
	 *  <td>ritorna l'icona che rappresenta un predicato</td>
	 *  </tr>
	 *  <tr>
	 *  <td>ERROR_ICON_SMALL</td>
	 *  <td>ritorna l'icona di errore</td>
	 *  </tr>
	 *  <tr>
	 *  <td>WARNING_ICON_SMALL</td>
	 *  <td>ritorna l'icona di warning</td>
	 *  </tr>
	 *  <tr>
	 *  <td>CANCEL_ICON_SMALL</td>
	 *  <td>ritorna l'icona per segnalare il cancellamento di un'operazione</td>
	 *  </tr>
	 *  <tr>
	 *  <td>OK_ICON_SMALL</td>
	 *  <td>ritorna l'icona per segnalare il completamento di un'operazione</td>
	 *  </tr>
	 * </table>
	 */
	public enum IconType {PREDICATE, ERROR_ICON_SMALL, WARNING_ICON_SMALL, CANCEL_ICON_SMALL, OK_ICON_SMALL};
	
	/**
	 * Ritorna un'istanza che permette l'accesso ai servizi offerti.
	 * 
	 */
	public static AspideEnvironment getInstance() {
		// There is no lazy creation. Until an implementation assigns instance, this returns null,
		// so a plugin that calls it too early gets null. After that, each call returns whatever
		// instance holds at that moment, so a later assignment changes what the next caller gets.
		return instance;
	}
	
	/**
	 * Notifica all'IDE che una determinata editor view, e' stata modificata.
	 * Quest'operazione serve ad informare l'IDE del fatto che l'editor deve
	 * mostrare i simboli di modificazione dietro al nome del file
	 * ed abilitare le appropriate azioni del menu.
	 * 
	 * @param editorView
	 *            EditorView che e' stato modificato
	 */
	public abstract void notifyModified(EditorView editorView);
	
	/**
	 * Notifica che l'esecuzione di un plugin e' conclusa.
	 * 
	 * @param outputPlugin
	 *            L'output eseguito
	 * @param fromModifiedInput
	 *            Vale true se l'esecuzione avviene sull'input modificato
	 */
	public abstract void notifyExecutionFinished(OutputPlugin outputPlugin,	boolean fromModifiedInput);
	
	/**
	 * Ritorna un'icona del tipo indicato
	 * 
	 * @param type
	 *            determina il tipo di icona che si desidera
	 * @return un'icona
	 */
	public abstract ImageIcon getIcon(IconType type);

	/**
	 * Ritorna un'icona di un plugin
	 * 
	 * @param plugin
	 *            il Plugin chiamante
	 * @param s
	 *            nome dell'icona
	 * @return un'icona
	 */
	public abstract ImageIcon getIcon(Plugin plugin, String s);
	
	/**
	 * Mostra i QuickFixErrorAction relativi ad un errore
	 * 
	 * @param ged L'errore
	 * @param actions L'insieme di QuickFixErrorAction che rappresentano le azioni che si possono compiere per risolvere l'errore
	 * @param component Il componente in cui mostrare i QuickFixErrorAction (di solito un EditorView)
	 * @param point La posizione in cui mostrare QuickFixErrorAction
	 */
	public abstract void showErrorWithQuickFix(GuiErrorDescriptor ged, List<QuickFixErrorAction> actions, Component component, Point point);

	/**
	 * @param plugin
	 *            il Plugin chiamante
	 * @return Un'interfaccia AspideCommandsFacade che permette al Plugin di
	 *         interagire direttamente con Aspide
	 */
	public abstract AspideCommandsFacade getAspideCommandsFacade(Plugin plugin);

	/**
	 * Ritorna le informazioni relative agli eseguibili
	 * 
	 * @param execType Il tipo di eseguibile che si vuole
	 * @return Una lista di ExecutableInfo
         * @see it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.ExecutableInfo
	 */
	public abstract List<ExecutableInfo> getExecutablesSolvers(ExecType execType);

	/**
         * Metodo che, dato un plugin, restituisce il file delle properties relativo ad esso
	 * @param plugin Il plugin chiamante
	 * @return Un Properties
	 */	
	public abstract Properties getPluginProperties(Plugin plugin);
}
