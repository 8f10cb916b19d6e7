/*
 * Serves as a separator among rewriting plugin items: it has no name and no owning plugin, and its
 * callback does nothing.
 */
package it.cynotro.mat.aspide.lgpl.plugin.defaultElements;

import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPluginItem;

public final class MenuItemSeparator implements RewritingPluginItem {

	@Override
	public void callBack() {
		
	}

	@Override
	public RewritingPlugin getRewritingPlugin() {
		return null;
	}

	@Override
	public String getItemName() {
		return null;
	}


}
