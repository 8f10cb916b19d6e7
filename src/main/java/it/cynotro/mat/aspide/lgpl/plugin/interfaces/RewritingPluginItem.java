package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

/**
 * An item provided by a {@link RewritingPluginCollector}, associating a name
 * to be shown in the GUI with a {@link RewritingPlugin}.
 *
 */
public interface RewritingPluginItem{

	/**
	 * Name shown in the GUI for this item of its collector.
	 */
	public String getItemName();
	
	public RewritingPlugin getRewritingPlugin();
	
	/**
	 * This method is invoked whenever the {@link RewritingPlugin}
	 * associated with the item is called.
	 */
	public void callBack();
}
