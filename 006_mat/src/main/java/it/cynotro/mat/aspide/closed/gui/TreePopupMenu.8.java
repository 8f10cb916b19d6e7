package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.asp.testing.exceptions.TestSuiteException;
import it.cynotro.mat.aspide.closed.GuiInvocator;
import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.NewFeaturesDisablingManagement;
import it.cynotro.mat.aspide.closed.gui.testing.utils.TestSuitesMenus;
import it.cynotro.mat.aspide.closed.model.AspCore2File;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.closed.plugin.PluginManager;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingSystemException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.MissingValuesOnRunConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.ProjectFileConfigurationException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RemovalDLVFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.StorageFilesNotFoundException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WorkspaceConfigurationFileException;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.WrongSystemException;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.model.ProxyFileSupport;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;
import it.cynotro.mat.aspide.lgpl.plugin.defaultElements.MenuItemSeparator;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.CustomMenuItem;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.EditorView;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.Plugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPluginCollector;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingPluginItem;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RewritingToASPPlugin;
import it.cynotro.mat.wrapper.DLVInvocationException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.jdom.JDOMException;

/**
 * Context menu for one file in the workspace tree, built entirely in the constructor. Which
 * sections appear depends on whether the handler is enabled, the file name's extension, the plugin
 * currently bound to the file and the plugins registered with PluginManager. Listeners capture
 * storageFile, selectedObjects, project, file and currentPlugin as they were at construction; only
 * some of them read fresh state when clicked.
 */
public class TreePopupMenu extends JPopupMenu {
    /**
     * Instantiates a new tree popup menu.
     *
     * @param storageFile     the storage file
     * @param selectedObjects the selected objects
     */

    public TreePopupMenu(InputStorageHandler storageFile, List<Object> selectedObjects) {
        // The project is looked up by name through the workspace. The DLV, ASP Core 2, TYP, Test
        // and proxy listeners query this instance for the converted file after a type change, and
        // the import item uses its path.
        ProjectInterface project = Workspace.getWorkspace().getProject(storageFile.getProject().getName());

        // Disabled handlers skip Open, Open With, Open in ASP, plugin commands and the Rewrite
        // menus. They get only the New, Import, Export, Rename, Delete, Run and workspace items
        // below.
        if (storageFile.isEnabled()) {
            File file = new File(storageFile.getAbsolutePath());

            // The Rewrite section comes after this inner block but inside the outer one, so it too
            // is built only for enabled handlers.
            if (storageFile.isEnabled()) {
                // plugin management --------------------------------
                Plugin currentPlugin = (Plugin) PluginManager.getInstance().getFileCurrentPluginMap().get(file);
                JMenuItem open = new JMenuItem(GuiAbstractManager.getText("OPEN_COMMAND"));
                open.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The plugin's default view is preferred, then its first view; with no
                        // view at all the file is opened as a plain file.
                        EditorView openWith = null;
                        if (((InputPlugin) currentPlugin).getDefaultView() != null)
                            openWith = ((InputPlugin) currentPlugin).getDefaultView();
                        else if (!((InputPlugin) currentPlugin).getViews().isEmpty())
                            openWith = ((InputPlugin) currentPlugin).getViews().get(0);

                        if (openWith != null) {
                            storageFile.setView(openWith);
                            openWith.setInputStorageHandler(storageFile);
                            GuiController.getInstance().openInputHandlerFile(storageFile, -1, true);
                        } else
                            GuiAbstractManager.getInstance().openFile(new File(storageFile.getAbsolutePath()), -1,
                                    true);

                        // This call runs after either branch, so the handler is also opened
                        // through GuiAbstractManager with position 0.
                        GuiAbstractManager.getInstance().openInputHandlerFile(storageFile, 0, true);
                    }
                });
                // Every item that reads the file's content is disabled when the file is missing.
                // The New, Import, Delete, Run and workspace items stay enabled.
                open.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
                add(open);

                // Open with
                JMenu openWithMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_COMMAND"));
                // This flag is shared by the plugin list and by the DLV, ASP Core 2, TYP and Test
                // blocks below, so Open With gets at most one separator. That separator sits
                // between the current plugin's submenu and everything after it. If the current
                // plugin has no views, no submenu is made for it and the separator comes first.
                boolean separatorAdded = false;
                List<InputPlugin> supportedPlugins = new ArrayList<InputPlugin>();
                supportedPlugins.addAll(PluginManager.getInstance().getInputPlugins(file));
                // Removing and then inserting at index 0 puts the current plugin first without
                // listing it twice. The list is a copy, so PluginManager's own list is left as it
                // was. Example: supported [A, B, C] with current B gives [B, A, C]. If the current
                // plugin was not in the list, remove changes nothing and the plugin is still
                // inserted first.
                supportedPlugins.remove((InputPlugin) currentPlugin);
                supportedPlugins.add(0, (InputPlugin) currentPlugin);
                for (final InputPlugin plugin : supportedPlugins) {
                    // Plugins whose view list is null or empty get no submenu at all.
                    if (plugin.getViews() != null && plugin.getViews().size() > 0) {
                        JMenu pluginEditorMenu = new JMenu(PluginManager.getInstance().getPluginName(plugin));
                        boolean fatto = false;
                        EditorView defaultView = plugin.getDefaultView();
                        List<EditorView> views = plugin.getViews();
                        List<EditorView> orderedViews = new ArrayList<EditorView>();
                        if (defaultView != null) {
                            orderedViews.add(defaultView);

                            // Views are matched by editor name, so every view with the default's
                            // name is dropped, not only the default itself. Example: views [X, D,
                            // D2], where D2 has the same name as D and D is the default, give [D,
                            // X].
                            for (EditorView view : views)
                                if (!view.getEditorName().equals(defaultView.getEditorName()))
                                    orderedViews.add(view);
                        } else
                            orderedViews.addAll(plugin.getViews());

                        for (final EditorView view : orderedViews) {
                            JMenuItem editorItem = new JMenuItem(view.getEditorName());
                            editorItem.addActionListener(new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    try {
                                        InputStorageHandler storageFile2 = storageFile;
                                        // The plugin map is read again when the item is clicked,
                                        // not taken from currentPlugin, so a type change made
                                        // after the menu opened is respected. When the chosen
                                        // plugin is not the bound one, the file type is changed
                                        // first. The handler is then fetched from the project by
                                        // URI, so the view is attached to the handler the project
                                        // holds after the change, not to the one this menu was
                                        // built with.
                                        if (PluginManager.getInstance().getFileCurrentPluginMap()
                                                .get(file) != plugin) {
                                            GuiController.getInstance().changeFileType(storageFile, plugin);
                                            storageFile2 = project
                                                    .getInputStorageHandlerByURI(storageFile.getURI());
                                        }

                                        // The view and the handler are linked in both directions
                                        // before opening, as in the plain Open action.
                                        storageFile2.setView(view);
                                        view.setInputStorageHandler(storageFile2);
                                        GuiController.getInstance().openInputHandlerFile(storageFile2, -1,
                                                true);
                                    } catch (Exception e1) {
                                        GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                "Problem on opening the editor.", e1, false);
                                    }
                                }
                            });
                            pluginEditorMenu.add(editorItem);

                            // One separator is placed after the first entry only. It sets the
                            // default view, or the first view when there is no default, apart from
                            // the rest. With a single view no separator is added. Example: [D, X,
                            // Y] becomes D, separator, X, Y.
                            if (!fatto && orderedViews.size() > 1) {
                                pluginEditorMenu.addSeparator();
                                fatto = true;
                            }
                        }

                        // This fires on the first plugin other than the current one. Because of
                        // the reordering above, that is the second entry whenever the current
                        // plugin has views.
                        if (currentPlugin != plugin && !separatorAdded) {
                            openWithMenu.addSeparator();
                            separatorAdded = true;
                        }
                        openWithMenu.add(pluginEditorMenu);
                    }
                }

                // The submenus are built regardless; disabling the parent is what blocks them for
                // a missing file.
                openWithMenu.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);

                // Open with DLV files
                if (WorkspaceInterface.hasDLVFileExtension(file.getName())) {
                    if (!separatorAdded) {
                        openWithMenu.addSeparator();
                        separatorAdded = true;
                    }

                    JMenu openWithDLVMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_DLV_COMMAND"));
                    JMenuItem openDLVTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
                    openDLVTextual.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                // The type is changed before the lookup because the project is
                                // then queried for a DLVFile with this URI. The cast is inside the
                                // try, so a lookup that returns another type is reported through
                                // the generic message dialog like any other failure.
                                GuiController.getInstance().changeFileTypeInDLVFile(storageFile);
                                DLVFile dlvFile = (DLVFile) project.getDLVFileByURI(storageFile.getURI());
                                GuiController.getInstance().openDLVTextFile(dlvFile, -1, true);
                            } catch (Exception e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on opening the editor.", e1, false);
                            }
                        }
                    });
                    openDLVTextual.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
                    openWithDLVMenu.add(openDLVTextual);
                    // The textual and visual items are always separated, whether or not Visual
                    // Editor 2 is added after the visual item.
                    openWithDLVMenu.addSeparator();

                    JMenuItem openDLVVisual = new JMenuItem(GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
                    openDLVVisual.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                GuiController.getInstance().changeFileTypeInDLVFile(storageFile);
                                DLVFile dlvFile = (DLVFile) project.getDLVFileByURI(storageFile.getURI());
                                GuiController.getInstance().openFileInVisualProgramEditor(dlvFile, null, -1);
                            } catch (Exception e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on opening the editor.", e1, false);
                            }
                        }
                    });
                    openDLVVisual.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
                    openWithDLVMenu.add(openDLVVisual);
                    // The submenu is attached here but may still receive the Visual Editor 2 item
                    // below; Swing shows items added to a JMenu after it has been placed in
                    // another menu.
                    openWithMenu.add(openWithDLVMenu);

                    // Visual Editor 2 items exist only when this flag is set at the moment the
                    // menu is built.
                    if (NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2) {
                        JMenuItem openVisualProgramEditor2 = new JMenuItem("Visual Editor 2");
                        openVisualProgramEditor2.addActionListener(new ActionListener() {

                            public void actionPerformed(ActionEvent e) {
                                try {
                                    GuiController.getInstance().changeFileTypeInDLVFile(storageFile);
                                    DLVFile dlvFile = (DLVFile) project.getDLVFileByURI(storageFile.getURI());
                                    GuiController.getInstance().openFileInVisualProgramEditor2(dlvFile, -1);
                                } catch (Exception e1) {

                                    GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                            "Problem on opening the editor.", e1, false);
                                }
                            }
                        });
                        openVisualProgramEditor2
                                .setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
                        openWithDLVMenu.add(openVisualProgramEditor2);
                    }
                }

                if (WorkspaceInterface.hasASPCore2FileExtension(file.getName())) {
                    if (!separatorAdded) {
                        openWithMenu.addSeparator();
                        separatorAdded = true;
                    }

                    // This label is a literal, unlike the getText keys used for the other type
                    // submenus.
                    JMenu openWithASPCore2Menu = new JMenu("ASP Core 2 Editor");
                    JMenuItem openTextualEditor = new JMenuItem(
                            GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
                    openTextualEditor.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                GuiController.getInstance().changeFileTypeInAspCore2File(storageFile);
                                AspCore2File aspFile = (AspCore2File) project
                                        .getAspCore2FileByURI(storageFile.getURI());
                                // ASP Core 2 files are opened through the same textual-editor call
                                // that DLV files use.
                                GuiController.getInstance().openDLVTextFile(aspFile, -1, true);
                            } catch (Exception e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on opening the editor.", e1, false);
                            }
                        }
                    });

                    openTextualEditor.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
                    openWithASPCore2Menu.add(openTextualEditor);
                    openWithMenu.add(openWithASPCore2Menu);

                    if (NewFeaturesDisablingManagement.isEnabledVisualProgramEditor2) {
                        // This separator is added only together with the Visual Editor 2 item, so
                        // the submenu never ends with a separator. The DLV submenu, by contrast,
                        // always separates its textual and visual items.
                        openWithASPCore2Menu.addSeparator();

                        JMenuItem openVisualProgramEditor2 = new JMenuItem("Visual Editor 2");
                        openVisualProgramEditor2.addActionListener(new ActionListener() {

                            public void actionPerformed(ActionEvent e) {
                                try {
                                    GuiController.getInstance().changeFileTypeInAspCore2File(storageFile);
                                    AspCore2File aspFile = (AspCore2File) project
                                            .getAspCore2FileByURI(storageFile.getURI());
                                    GuiController.getInstance().openFileInVisualProgramEditor2(aspFile, -1);
                                } catch (Exception e1) {

                                    GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                            "Problem on opening the editor.", e1, false);
                                }
                            }
                        });
                        openVisualProgramEditor2
                                .setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
                        openWithASPCore2Menu.add(openVisualProgramEditor2);
                    }
                }

                // Open with TYP files
                if (WorkspaceInterface.hasTYPFileExtension(file.getName())) {
                    if (!separatorAdded) {
                        openWithMenu.addSeparator();
                        separatorAdded = true;
                    }

                    JMenu openWithTYPMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_TYP_COMMAND"));
                    JMenuItem openTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
                    openTextual.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                GuiController.getInstance().changeFileTypeInTYPFile(storageFile);
                                TYPFile typFile = (TYPFile) project.getTYPFileByURI(storageFile.getURI());
                                GuiController.getInstance().openTYPTextFile(typFile, -1);
                            } catch (Exception e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on opening the editor.", e1, false);
                            }
                        }
                    });
                    openTextual.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
                    openWithTYPMenu.add(openTextual);
                    openWithTYPMenu.addSeparator();

                    JMenuItem openVisual = new JMenuItem(GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
                    openVisual.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                GuiController.getInstance().changeFileTypeInTYPFile(storageFile);
                                TYPFile typFile = (TYPFile) project.getTYPFileByURI(storageFile.getURI());
                                GuiController.getInstance().openTYPVisual(typFile, -1);
                            } catch (Exception e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on opening the editor.", e1, false);
                            }
                        }
                    });

                    openVisual.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
                    openWithTYPMenu.add(openVisual);
                    openWithMenu.add(openWithTYPMenu);
                }

                // Open with TEST files
                if (WorkspaceInterface.hasTestFileExtension(file.getName())) {
                    if (!separatorAdded) {
                        openWithMenu.addSeparator();
                        separatorAdded = true;
                    }

                    JMenu openWithTestMenu = new JMenu(GuiAbstractManager.getText("OPEN_WITH_TEST_COMMAND"));
                    JMenuItem openTextual = new JMenuItem(GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
                    openTextual.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                GuiController.getInstance().changeFileTypeInTestFile(storageFile);
                                TestFile dlvFile = (TestFile) project.getTestFileByURI(storageFile.getURI());
                                GuiController.getInstance().openTestTextFile(dlvFile, -1);
                            } catch (Exception e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on opening the editor.", e1, false);
                            }
                        }
                    });

                    openTextual.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
                    openWithTestMenu.add(openTextual);
                    openWithMenu.add(openWithTestMenu);
                }

                add(openWithMenu);

                // Only plugins that can rewrite to ASP get Open in ASP. It works on a generated
                // proxy DLV file rather than on the source.
                if (currentPlugin instanceof RewritingToASPPlugin) {
                    JMenu openInASPMenu = new JMenu(GuiAbstractManager.getText("OPEN_IN_ASP_COMMAND"));
                    JMenuItem openInASPTextual = new JMenuItem(
                            GuiAbstractManager.getText("OPEN_TEXTUAL_COMMAND"));
                    openInASPTextual.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                ProxyFileSupport proxyFileSupport = new ProxyFileSupport(file);
                                File proxyFile = proxyFileSupport.getProxyFile();

                                // The proxy is generated only when the project does not hold one
                                // yet; an existing proxy is opened as it is, without rewriting the
                                // source again. createProxyDLVFile runs before the content is
                                // written. Both paths then reach the same lookup of the DLVFile by
                                // the proxy's absolute path.
                                if (!proxyFileSupport.existsProxyFile(project)) {
                                    GuiController.getInstance().createProxyDLVFile(proxyFileSupport, project);
                                    RewritingToASPPlugin toASPPlugin = (RewritingToASPPlugin) currentPlugin;

                                    // A PrintWriter on a File creates or truncates it, so the
                                    // plugin's rewrite output replaces whatever the proxy file
                                    // held.
                                    PrintWriter writer = new PrintWriter(proxyFile);
                                    writer.write(toASPPlugin.rewrite(new FileInputStream(file)).toString());
                                    writer.flush();
                                    writer.close();

                                }

                                DLVFile dlvFile = (DLVFile) project
                                        .getDLVFileByAbsolutePath(proxyFileSupport.getProxyFile().getAbsolutePath());

                                GuiController.getInstance().openProxyDLVTextFile(proxyFileSupport, dlvFile, -1, true);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on opening the editor.", e1, false);
                            }
                        }
                    });

                    openInASPTextual.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
                    openInASPMenu.add(openInASPTextual);

                    JMenuItem openInASPVisual = new JMenuItem(GuiAbstractManager.getText("OPEN_VISUAL_COMMAND"));
                    openInASPVisual.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                ProxyFileSupport proxyFileSupport = new ProxyFileSupport(file);
                                File proxyFile = proxyFileSupport.getProxyFile();

                                // The proxy handling is the same as in the textual item above;
                                // only the final open call differs.
                                if (!proxyFileSupport.existsProxyFile(project)) {
                                    GuiController.getInstance().createProxyDLVFile(proxyFileSupport, project);
                                    RewritingToASPPlugin toASPPlugin = (RewritingToASPPlugin) currentPlugin;

                                    PrintWriter writer = new PrintWriter(proxyFile);
                                    writer.write(toASPPlugin.rewrite(new FileInputStream(file)).toString());
                                    writer.flush();
                                    writer.close();

                                }

                                DLVFile dlvFile = (DLVFile) project
                                        .getDLVFileByAbsolutePath(proxyFileSupport.getProxyFile().getAbsolutePath());
                                GuiController.getInstance().openProxyDLVVisualFile(proxyFileSupport, dlvFile, -1,
                                        true);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on opening the editor.", e1, false);
                            }
                        }
                    });

                    openInASPVisual.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
                    openInASPMenu.add(openInASPVisual);
                    add(openInASPMenu);
                }
                addSeparator();

                // Plugin commands come from the bound plugin, and a null or empty list adds no
                // submenu. Each callback receives the handler this menu was built for.
                if (currentPlugin instanceof InputPlugin) {
                    List<CustomMenuItem> menuItems = ((InputPlugin) currentPlugin).getFileMenuItems(storageFile);
                    if (menuItems != null && menuItems.size() > 0) {
                        JMenu pluginCommandsMenu = new JMenu(GuiAbstractManager.getText("PLUGIN_COMMAND"));

                        for (final CustomMenuItem menuItem : menuItems) {
                            JMenuItem menuCommand = new JMenuItem(menuItem.getLabel());
                            menuCommand.addActionListener(new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    menuItem.callBack(storageFile);
                                }
                            });
                            pluginCommandsMenu.add(menuCommand);
                        }

                        add(pluginCommandsMenu);
                    }
                }

            }
            // Rewrite--------------------
            JMenu rewriteMenu = new JMenu(GuiAbstractManager.getText("REWRITE_COMMAND"));
            JMenu rewriteAsMenu = new JMenu(GuiAbstractManager.getText("REWRITE_AS_COMMAND"));
            // This becomes true as soon as one rewriting plugin is registered, even a collector
            // with no items. With no rewriting plugins, neither menu nor its trailing separator is
            // added.
            boolean canShowRewrite = false;
            for (final RewritingPlugin plugin : PluginManager.getInstance().getRewritingPlugins()) {
                canShowRewrite = true;
                // A collector plugin becomes a submenu holding its items in both Rewrite and
                // Rewrite As, and MenuItemSeparator entries become separators in both. Any other
                // plugin becomes a single item named after the plugin.
                if (plugin instanceof RewritingPluginCollector) {
                    JMenu menuRewriter = new JMenu(PluginManager.getInstance().getPluginName(plugin));
                    JMenu menuRewriterAs = new JMenu(PluginManager.getInstance().getPluginName(plugin));
                    for (final RewritingPluginItem item1 : ((RewritingPluginCollector) plugin).getRewritingItems()) {
                        if (item1 instanceof MenuItemSeparator) {
                            menuRewriter.addSeparator();
                            menuRewriterAs.addSeparator();
                        } else {
                            JMenuItem itemRewriter = new JMenuItem(item1.getItemName());
                            itemRewriter.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    // The rewriting plugin is requested when the item is clicked.
                                    // Items that return none run their own callback and then
                                    // refresh the open editors instead of going through
                                    // rewriteFile.
                                    RewritingPlugin innerPlugin = item1.getRewritingPlugin();
                                    if (innerPlugin != null) {
                                        try {
                                            // The whole tree selection is passed, not only this
                                            // file. The last argument is true for the Rewrite menu
                                            // and false for Rewrite As; that flag is the only
                                            // difference between the two listeners.
                                            GuiAbstractManager.getGuiInvocator().rewriteFile(file, innerPlugin,
                                                    selectedObjects, true);
                                        } catch (IOException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem on the rewriting process.", e1, false);
                                        } catch (ProjectFileConfigurationException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem on the creating the rewritten file.", e1, false);
                                        } catch (JDOMException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem on the project configuration.", e1, false);
                                            e1.printStackTrace();
                                        } catch (StorageFilesNotFoundException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem on the creating the rewritten file.", e1, false);
                                            e1.printStackTrace();
                                        } catch (RemovalDLVFileException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem on the creating the rewritten file.", e1, false);
                                            e1.printStackTrace();
                                        } catch (RenameFileException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem on the creating the rewritten file.", null, false);
                                            e1.printStackTrace();
                                        } catch (PluginException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem rewriting process.", e1, false);
                                        }
                                    } else {
                                        item1.callBack();
                                        GuiAbstractManager.getInstance().updateEditors();
                                    }
                                }
                            });
                            menuRewriter.add(itemRewriter);

                            JMenuItem itemRewriterAs = new JMenuItem(item1.getItemName());
                            itemRewriterAs.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    RewritingPlugin innerPlugin = item1.getRewritingPlugin();
                                    if (innerPlugin != null) {
                                        try {
                                            GuiAbstractManager.getGuiInvocator().rewriteFile(file, innerPlugin,
                                                    selectedObjects, false);
                                        } catch (IOException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem on the rewriting process.", e1, false);
                                        } catch (ProjectFileConfigurationException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem on the creating the rewritten file.", e1, false);
                                        } catch (JDOMException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem on the project configuration.", e1, false);
                                            e1.printStackTrace();
                                        } catch (StorageFilesNotFoundException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem on the creating the rewritten file.", e1, false);
                                            e1.printStackTrace();
                                        } catch (RemovalDLVFileException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem on the creating the rewritten file.", e1, false);
                                            e1.printStackTrace();
                                        } catch (RenameFileException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem on the creating the rewritten file.", null, false);
                                            e1.printStackTrace();
                                        } catch (PluginException e1) {
                                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                                    "Problem rewriting process.", e1, false);
                                        }
                                    } else {
                                        item1.callBack();
                                        GuiAbstractManager.getInstance().updateEditors();
                                    }
                                }
                            });
                            menuRewriterAs.add(itemRewriterAs);
                        }
                    }

                    rewriteMenu.add(menuRewriter);
                    rewriteAsMenu.add(menuRewriterAs);
                } else {
                    JMenuItem itemRewriter = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
                    itemRewriter.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // A plain rewriting plugin is passed to rewriteFile directly, with no
                            // item in between.
                            try {
                                GuiAbstractManager.getGuiInvocator().rewriteFile(file, plugin, selectedObjects,
                                        true);
                            } catch (IOException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on the rewriting process.", e1, false);
                            } catch (ProjectFileConfigurationException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on the creating the rewritten file.", e1, false);
                            } catch (JDOMException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on the project configuration.", e1, false);
                                e1.printStackTrace();
                            } catch (StorageFilesNotFoundException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on the creating the rewritten file.", e1, false);
                                e1.printStackTrace();
                            } catch (RemovalDLVFileException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on the creating the rewritten file.", e1, false);
                                e1.printStackTrace();
                            } catch (RenameFileException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on the creating the rewritten file.", null, false);
                                e1.printStackTrace();
                            } catch (PluginException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem rewriting process.", e1, false);
                            }
                        }
                    });
                    rewriteMenu.add(itemRewriter);

                    JMenuItem itemRewriterAs = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
                    itemRewriterAs.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            try {
                                GuiAbstractManager.getGuiInvocator().rewriteFile(file, plugin, selectedObjects,
                                        false);
                            } catch (IOException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on the rewriting process.", e1, false);
                                e1.printStackTrace();
                            } catch (ProjectFileConfigurationException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on the creating the rewritten file.", e1, false);
                            } catch (JDOMException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on the project configuration.", e1, false);
                                e1.printStackTrace();
                            } catch (StorageFilesNotFoundException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on the creating the rewritten file.", e1, false);
                                e1.printStackTrace();
                            } catch (RemovalDLVFileException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on the creating the rewritten file.", e1, false);
                                e1.printStackTrace();
                            } catch (RenameFileException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem on the creating the rewritten file.", null, false);
                                e1.printStackTrace();
                            } catch (PluginException e1) {
                                GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                        "Problem rewriting process.", e1, false);
                            }
                        }
                    });
                    rewriteAsMenu.add(itemRewriterAs);

                }

            }
            // Both menus are still built when the file is missing; they are only disabled.
            rewriteMenu.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
            rewriteAsMenu.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);

            if (canShowRewrite) {
                add(rewriteMenu);
                add(rewriteAsMenu);
                addSeparator();
            }
        }

        // New DLV File
        JMenuItem newDLVFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_REPOSITORY_COMMAMD"));
        newDLVFileItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog is created for its own effect, and the reference is not used again.
                // The New items target the directory that holds the selected file.
                NewDLVFileDialog newFileDialog = new NewDLVFileDialog(
                        new File(storageFile.getAbsolutePath()).getParentFile());
            }
        });

        JMenuItem newDLVFileEx = new JMenuItem("DLV File with Existential Expressions");
        newDLVFileEx.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each of these items passes exactly one program nature to the dialog.
                List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
                natures.add(GuiUtil.ProgramNature.EXISTENTIAL_TERMS);
                NewDLVFileDialog newFileDialog = new NewDLVFileDialog(
                        new File(storageFile.getAbsolutePath()).getParentFile(), natures);
            }
        });

        JMenuItem newDLVFileArith = new JMenuItem("DLV File with Arithmetic Expressions");
        newDLVFileArith.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                List<GuiUtil.ProgramNature> natures = new ArrayList<GuiUtil.ProgramNature>();
                natures.add(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION);
                NewDLVFileDialog newFileDialog = new NewDLVFileDialog(
                        new File(storageFile.getAbsolutePath()).getParentFile(), natures);
            }
        });

        JMenuItem newAspCore2File = new JMenuItem("ASP core 2 File");
        newAspCore2File.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                NewAspCore2FileDialog newFileDialog = new NewAspCore2FileDialog(
                        new File(storageFile.getAbsolutePath()).getParentFile());
            }
        });

        // New TYP File
        JMenuItem newTypFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_TYPFILE_COMMAND"));
        newTypFileItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                NewTypFileDialog newFileDialog = new NewTypFileDialog(
                        new File(storageFile.getAbsolutePath()).getParentFile());
            }
        });

        // New TEST File
        TestSuitesMenus menusManager = new TestSuitesMenus();
        // The item is built by TestSuitesMenus against the project, which is looked up by name
        // again here.
        JMenuItem newTestFileItem = menusManager.getMenuItemTestFileCreation(
                GuiAbstractManager.getInstance().getMasterFrame(),
                Workspace.getWorkspace().getProject(storageFile.getProject().getName()));
        // New Project
        JMenuItem newProjectItem = new JMenuItem(GuiAbstractManager.getText("NEW_PROJECT_COMMAMD"));
        newProjectItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                NewProjectDialog newProjectDialog = new NewProjectDialog();
            }
        });
        // New folder
        JMenuItem newFolderItem = new JMenuItem(GuiAbstractManager.getText("NEW_FOLDER_COMMAND"));
        newFolderItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                NewFolderDialog newFolderDialog = new NewFolderDialog(
                        new File(storageFile.getAbsolutePath()).getParentFile());
            }
        });
        // New file
        JMenu newFileMenu = new JMenu(GuiAbstractManager.getText("NEW_FILE_COMMAND"));
        JMenuItem newSimpleFileItem = new JMenuItem(GuiAbstractManager.getText("NEW_SIMPLE_FILE_COMMAND"));
        newSimpleFileItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                NewFileDialog newFolderDialog = new NewFileDialog(
                        new File(storageFile.getAbsolutePath()).getParentFile());
            }
        });
        // The New File order is the built-in types, then one item per registered input plugin, a
        // separator, and finally a plain file.
        newFileMenu.add(newDLVFileItem);
        newFileMenu.add(newDLVFileEx);
        newFileMenu.add(newDLVFileArith);
        newFileMenu.add(newAspCore2File);
        newFileMenu.add(newTypFileItem);
        newFileMenu.add(newTestFileItem);
        // This covers all registered input plugins, not only those that accept the selected file
        // as in Open With.
        List<InputPlugin> inputPlugins = PluginManager.getInstance().getInputPlugins();
        for (final InputPlugin plugin : inputPlugins) {
            JMenuItem newFileItem = new JMenuItem(
                    PluginManager.getInstance().getPluginName(plugin) + " File");
            newFileItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    NewPluginFileDialog newFileDialog = new NewPluginFileDialog(
                            new File(storageFile.getAbsolutePath()).getParentFile(), plugin);
                }
            });
            newFileMenu.add(newFileItem);
        }
        newFileMenu.addSeparator();
        newFileMenu.add(newSimpleFileItem);
        JMenu newMenu = new JMenu(GuiAbstractManager.getText("NEW_COMMAND"));
        newMenu.add(newFileMenu);

        newMenu.add(newProjectItem);
        List<ProjectPlugin> projectPlugins = PluginManager.getInstance().getProjectPlugins();
        for (final ProjectPlugin plugin : projectPlugins) {
            JMenuItem newPluginProjectItem = new JMenuItem(
                    PluginManager.getInstance().getPluginName(plugin) + " Project");
            newPluginProjectItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    NewPluginProjectDialog newProjectDialog = new NewPluginProjectDialog(plugin);
                }
            });
            newMenu.add(newPluginProjectItem);
        }

        newMenu.add(newFolderItem);
        add(newMenu);
        addSeparator();

        // Import As is added only when at least one conversion target exists.
        boolean isSomeFileType = false;
        JMenu importAsMenu = new JMenu(GuiAbstractManager.getText("IMPORT_AS_COMMAND"));
        // The file is made again here because the earlier variable belongs to the enabled-only
        // block, and this part also runs for disabled handlers.
        File file = new File(storageFile.getAbsolutePath());
        if (WorkspaceInterface.hasDLVFileExtension(file.getName())) {
            JMenuItem importAsDlvFile = new JMenuItem(GuiAbstractManager.getText("NEW_DLV_FILE_COMMAND"));
            importAsDlvFile.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        GuiController.getInstance().changeFileTypeInDLVFile(storageFile);
                    } catch (Exception e1) {
                        GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                "Problem on changing the file type.", e1, false);
                        e1.printStackTrace();
                    }
                }
            });
            importAsMenu.add(importAsDlvFile);
            isSomeFileType = true;
        }

        if (WorkspaceInterface.hasASPCore2FileExtension(file.getName())) {
            JMenuItem importAsAspCore2File = new JMenuItem("ASP Core 2 File");
            importAsAspCore2File.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        GuiController.getInstance().changeFileTypeInAspCore2File(storageFile);
                    } catch (Exception e1) {
                        GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                "Problem on changing the file type.", e1, false);
                        e1.printStackTrace();
                    }
                }
            });

            isSomeFileType = true;
            importAsMenu.add(importAsAspCore2File);
        }

        if (WorkspaceInterface.hasTYPFileExtension(file.getName())) {
            JMenuItem importAsTypFile = new JMenuItem(GuiAbstractManager.getText("NEW_TYP_FILE_COMMAND"));
            importAsTypFile.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        GuiController.getInstance().changeFileTypeInTYPFile(storageFile);
                    } catch (Exception e1) {
                        GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                "Problem on changing the file type.", e1, false);
                        e1.printStackTrace();
                    }
                }
            });
            isSomeFileType = true;
            importAsMenu.add(importAsTypFile);
        }

        if (WorkspaceInterface.hasTestFileExtension(file.getName())) {
            JMenuItem importAsTestFile = new JMenuItem(GuiAbstractManager.getText("NEW_TEST_FILE_COMMAND"));
            importAsTestFile.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        GuiController.getInstance().changeFileTypeInTestFile(storageFile);

                    } catch (ProjectFileConfigurationException e1) {
                        // A corrupted project configuration gets its own dialog title; a missing
                        // file is reported with its message only.
                        JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
                                "The configuration file of the Project is corrupted. \n" + e1.getMessage(),
                                "Configuration File Error", JOptionPane.ERROR_MESSAGE);

                    } catch (FileNotFoundException e1) {
                        JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
                                e1.getMessage(), "Import File Error", JOptionPane.ERROR_MESSAGE);
                    } catch (Exception e1) {

                        // DLVInvocationException and TestSuiteException end the action with no
                        // dialog and no stack trace. Any other exception is shown and printed.
                        if (!(e1 instanceof DLVInvocationException) && !(e1 instanceof TestSuiteException)) {
                            JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
                                    e1.getMessage(), "Import File Error", JOptionPane.ERROR_MESSAGE);
                            e1.printStackTrace();
                        }

                    }

                }
            });
            isSomeFileType = true;
            importAsMenu.add(importAsTestFile);
        }
        // Every plugin that accepts the file, except the one bound when the menu was built, is
        // offered as a conversion target.
        for (final InputPlugin plugin : PluginManager.getInstance().getInputPlugins(file)) {
            if (PluginManager.getInstance().getFileCurrentPluginMap().get(file) != plugin) {
                JMenuItem pluginItem = new JMenuItem(PluginManager.getInstance().getPluginName(plugin));
                pluginItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        try {
                            GuiController.getInstance().changeFileType(storageFile, plugin);
                        } catch (Exception e1) {
                            GuiAbstractManager.getInstance().showGenericExceptionMessage(
                                    "Problem on changing the file type.", e1, false);
                            e1.printStackTrace();
                        }
                    }
                });
                isSomeFileType = true;
                importAsMenu.add(pluginItem);
            }
        }
        if (isSomeFileType) {
            add(importAsMenu);
            addSeparator();
        }
        // Import menu
        JMenuItem importRepositoryItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_FILE_COMMAND"));
        importRepositoryItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Imports target the project root, while the New items use the selected file's
                // directory.
                ImportFileDialog importFileDialog = new ImportFileDialog(new File(project.getAbsolutePath()));
            }
        });
        add(importRepositoryItem);
        JMenuItem importProjectItem = new JMenuItem(GuiAbstractManager.getText("IMPORT_PROJECT_TITLE_INFO"));
        importProjectItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ImportProjectDialog importFileDialog = new ImportProjectDialog();
            }
        });
        add(importProjectItem);
        // import export
        JMenuItem exportInFile = new JMenuItem(GuiAbstractManager.getText("EXPORT_IN_EXTERNAL_FILE_COMMAND"));
        exportInFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GuiAbstractManager.getInstance().exportFile(new File(storageFile.getAbsolutePath()));
            }
        });
        exportInFile.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
        add(exportInFile);
        addSeparator();
        // Rename
        JMenuItem rename = new JMenuItem(GuiAbstractManager.getText("RENAME_COMMAND"));
        rename.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GuiAbstractManager.getInstance().getGuiInvocator().renameStorageSupport(storageFile);
            }
        });
        rename.setEnabled(storageFile.getState() != StorageSupport.State.FILE_MISSING);
        add(rename);
        // Delete
        JMenuItem deleteRepository = new JMenuItem(GuiAbstractManager.getText("DELETE_COMMAND"));
        deleteRepository.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With a non-empty selection every selected object is deleted and the dialog for
                // this file is not shown. The dialog appears only when the selection is empty.
                if (!selectedObjects.isEmpty()) {
                    for (Object obj : selectedObjects)
                        GuiUtil.deleteWorkspaceObject(obj);
                } else {
                    DeleteInputPluginFileDialog deleteRepositoryDialog = new DeleteInputPluginFileDialog(
                            storageFile);
                }
            }
        });
        add(deleteRepository);
        addSeparator();

        JMenu menuRun = new JMenu(GuiAbstractManager.getText("RUN_COMMAND"));
        // Run
        JMenuItem runQuickly = new JMenuItem(GuiAbstractManager.getText("RUN_QUICKLY_COMMAND"));
        runQuickly.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The project is looked up again when clicked instead of reusing the one captured
                // at construction. The query, debug and run-configuration items do the same.
                ProjectInterface project = Workspace.getWorkspace().getProject(storageFile.getProject().getName());
                // The invocator is cast to GuiInvocator for the quick commands, and every
                // exception, checked or not, is shown with the same message.
                try {
                    ((GuiInvocator) GuiAbstractManager.getInstance().getGuiInvocator()).executeQuickly(project,
                            selectedObjects);
                } catch (MissingValuesOnRunConfigurationException e1) {
                    GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.",
                            e1, false);
                } catch (WrongSystemException e1) {
                    GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.",
                            e1, false);
                } catch (IOException e1) {
                    GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.",
                            e1, false);
                } catch (MissingSystemException e1) {
                    GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.",
                            e1, false);
                } catch (Exception e1) {
                    GuiAbstractManager.getInstance().showGenericExceptionMessage("Problem with the execution.",
                            e1, false);
                }
            }
        });
        menuRun.add(runQuickly);
        JMenuItem queryQuickly = new JMenuItem(GuiAbstractManager.getText("QUERY_QUICKLY_COMMAND"));
        queryQuickly.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ProjectInterface project = Workspace.getWorkspace().getProject(storageFile.getProject().getName());
                ((GuiInvocator) GuiAbstractManager.getInstance().getGuiInvocator()).queryQuickly(project,
                        selectedObjects);
            }
        });
        menuRun.add(queryQuickly);
        JMenuItem debugQuickly = new JMenuItem(GuiAbstractManager.getText("DEBUG_QUICKLY_COMMAND"));
        debugQuickly.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ProjectInterface project = Workspace.getWorkspace().getProject(storageFile.getProject().getName());
                ((GuiInvocator) GuiAbstractManager.getInstance().getGuiInvocator()).debugQuickly(project,
                        selectedObjects);
            }
        });
        menuRun.add(debugQuickly);
        // Arvis
        this.showArvisItem(menuRun, selectedObjects);

        menuRun.addSeparator();
        // Call Dialog for creating new run
        JMenuItem createRunConfiguration = new JMenuItem(
                GuiAbstractManager.getText("CREATE_RUN_CONFIGURATION_QUICKLY_COMMAND"));
        createRunConfiguration.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ProjectInterface project = Workspace.getWorkspace().getProject(storageFile.getProject().getName());
                ((GuiInvocator) GuiAbstractManager.getInstance().getGuiInvocator())
                        .createRunConfigurationQuickly(project, selectedObjects);
            }
        });
        menuRun.add(createRunConfiguration);
        add(menuRun);
        addSeparator();

        // Refresh workspace
        JMenuItem refreshWorkspace = new JMenuItem(GuiAbstractManager.getText("REFRESH_COMMAND"));
        refreshWorkspace.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only the two configuration exceptions are caught. Each is shown with a fixed
                // message that leaves out the exception's own text.
                try {
                    GuiController.getInstance().refreshWorkspace();
                } catch (ProjectFileConfigurationException e1) {
                    JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
                            "The configuration file of the Project is corrupted", "Configuration File Error",
                            JOptionPane.ERROR_MESSAGE);
                    e1.printStackTrace();
                } catch (WorkspaceConfigurationFileException e1) {
                    JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(),
                            "The configuration file of the Workspace is corrupted", "Configuration File Error",
                            JOptionPane.ERROR_MESSAGE);
                    e1.printStackTrace();
                }
            }
        });
        add(refreshWorkspace);

        // Export the workspace
        JMenuItem exportWorkspace = new JMenuItem("Export Workspace");
        exportWorkspace.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                GuiController.getInstance().exportWorkspace();

            }
        });

        add(exportWorkspace);

        JMenuItem switchWorkspace = new JMenuItem(GuiAbstractManager.getText("SWITCH_WOKSPACE_COMMAND"));
        switchWorkspace.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GuiAbstractManager.getInstance().switchWorkspace();
            }
        });
        add(switchWorkspace);
    }

}
