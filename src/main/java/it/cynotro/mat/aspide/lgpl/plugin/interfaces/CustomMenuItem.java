package it.cynotro.mat.aspide.lgpl.plugin.interfaces;

/**
 * This interface allows users to add custom items in the contextual menu 
 * that appears in the explorer tree when a file 
 * is right clicked.
 * <p>
 * Instances of this interface are returned by
 * {@link InputPlugin#getFileMenuItems(InputStorageHandler) InputPlugin.getFileMenuItems(InputStorageHandler)}
 * to interact with an input file in a custom way. 
 * </p>
 */
public interface CustomMenuItem {

	
	/**
	 * Returns a String that appears in the contextual menu
	 * 
	 * @return the name of the menu
	 */
	public String getLabel();
	
	/**
	 * This method is called when an action delegated to plugin is performed 
	 * i.e. when the user clicks on the menu item associated to the implementing
	 * instance.
	 * 
	 * @param handler the selected InputStorageHandler
	 */
	public void callBack(InputStorageHandler handler);
}
