/*
 * Declares what a syntax editor kit offers a JEditorPane: installing and removing itself, adding a
 * popup menu, actions and SyntaxComponent instances, supplying a ViewFactory, views and documents,
 * and reading or writing configuration through single properties, a Properties set or a
 * jsyntaxpane Configuration.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor;

import jsyntaxpane.components.SyntaxComponent;
import jsyntaxpane.util.Configuration;

import java.util.Map;
import java.util.Properties;

import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public interface SyntaxKit {

	public void refreshSyntaxKit(JEditorPane editorArea);
	
	public ViewFactory getViewFactory();

	public Map<String, String> getAbbreviations();

	public void setProperty(String name, String value);

	public String getProperty(String name);

	public void setConfig(Properties p);

	public Configuration getConfig();

	public View create(final Element element);

	public Document createDefaultDocument();

	public String getContentType();

	public void installComponent(final JEditorPane pane,
			SyntaxComponent component);

	public void addComponents(final JEditorPane pane);

	/**
	 * Installed components are checked and removed by a String name, while installComponent takes
	 * the SyntaxComponent object itself.
	 */
	public boolean isComponentInstalled(final JEditorPane pane, String component);

	public void deinstallComponent(final JEditorPane editorPane,
			final String component);

	public void addPopupMenu(final JEditorPane pane);

	public void addActions(final JEditorPane pane);

	public void deinstall(final JEditorPane pane);

	public void install(final JEditorPane pane);



}
