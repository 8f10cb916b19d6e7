package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

import java.util.List;

/**
 * Interface that is implemented by an {@link RewritingPlugin} which
 * wants to be seen as collector of multiple {@link RewritingPlugin}s in a unified
 * wrapper.
 * <p>
 * Such {@link RewritingPluginCollector} will be showed as a single plugin,
 * even if it contains multiple {@link RewritingPlugin}s.
 * 
 * @see RewritingPlugin
 * 
 *
 */
public interface RewritingPluginCollector extends RewritingPlugin {
	
	/**
	 * 
	 * @return the {@link RewritingPluginItem}s associated with this 
	 * {@link RewritingPluginCollector}
	 */
	List<RewritingPluginItem> getRewritingItems();
}
