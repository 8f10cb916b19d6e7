/*
 * Builds a docking layout of four non-closable views: graph, entity details, comments and
 * directives. Their panels come from a SupportVisualProgramEditor2. The views are registered by
 * index in a ViewMap, grouped into two tab windows and split vertically inside an infonode
 * RootWindow. A root-window listener keeps the registry of dynamic views current, sends close
 * requests to GuiAbstractManager and hides popups when view focus changes. Undo, redo and
 * hidePopups forward to the support object, which getSupportVisualProgramEditor also exposes,
 * while copy, cut, paste, find and the selection methods have empty bodies.
 */
package it.cynotro.mat.aspide.gpl.gui;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.TextPortionPosition;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.SupportVisualProgramEditor2;
import it.cynotro.mat.aspide.lgpl.gui.VisualProgramEditorComponent2;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.DockingWindowAdapter;
import net.infonode.docking.OperationAbortedException;
import net.infonode.docking.RootWindow;
import net.infonode.docking.SplitWindow;
import net.infonode.docking.TabWindow;
import net.infonode.docking.View;
import net.infonode.docking.ViewSerializer;
import net.infonode.docking.mouse.DockingWindowActionMouseButtonListener;
import net.infonode.docking.properties.RootWindowProperties;
import net.infonode.docking.theme.ShapedGradientDockingTheme;
import net.infonode.docking.util.DockingUtil;
import net.infonode.docking.util.MixedViewHandler;
import net.infonode.docking.util.ViewMap;
import net.infonode.util.Direction;

public class VisualProgramDock2 implements VisualProgramEditorComponent2{
	
	
	
    /**
     * Index i matches the view's id in viewMap and its slot in viewItems.
     */
    private View views[] = new View[4];
    private ViewMap viewMap = new ViewMap();
    /**
     * Same length as views. updateViews skips any slot that is still null.
     */
    private JMenuItem viewItems[] = new JMenuItem[views.length];
    SupportVisualProgramEditor2 fileGuiSupport;
    RootWindow rootWindow;
    /**
     * Changed only through setModified.
     */
    private boolean modified=false;
    
    public VisualProgramDock2(SupportVisualProgramEditor2 fileGuiSupport) {
        this.fileGuiSupport=fileGuiSupport;
    	
    
        View graphBody= new View(GuiAbstractManager.getText("VISUAL_PROGRAM_GRAPH_TITLE"), GuiAbstractManager.getIcon("BODY_GRAPH_TAB_ICON"), fileGuiSupport.getGraphPanel());
        views[0] =  graphBody;
        // Close is disabled on each view, so no panel can be dismissed through its own close
        // button.
        views[0].getWindowProperties().setCloseEnabled(false);
        
        View detailsEntity= new View(GuiAbstractManager.getText("VISUAL_PROGRAM_DETAILS_TITLE"), GuiAbstractManager.getIcon("ENTITY_DETAILS_TAB_ICON"), fileGuiSupport.getDetailsEntityPanel());
        views[1] = detailsEntity;
        views[1].getWindowProperties().setCloseEnabled(false);
        
        View commentEntity= new View(GuiAbstractManager.getText("COMMENTS_TAB_TITLE"), GuiAbstractManager.getIcon("COMMENT_TAB_ICON"), fileGuiSupport.getCommentPanel());
        views[2] = commentEntity;
        views[2].getWindowProperties().setCloseEnabled(false);
        
        View directivesEntity= new View(GuiAbstractManager.getText("DIRECTIVES_TAB_TITLE"), GuiAbstractManager.getIcon("DIRECTIVE_ICON"), fileGuiSupport.getDirectivesPanel());
        views[3] = directivesEntity;
        views[3].getWindowProperties().setCloseEnabled(false);
        
        
        // Two tab containers: graph with directives on top, and entity details with comments
        // below.
        TabWindow bodyGraphTab= new TabWindow();
        bodyGraphTab.getWindowProperties().setCloseEnabled(false);
        TabWindow entityDetailsTab = new TabWindow();
        entityDetailsTab.getWindowProperties().setCloseEnabled(false);

        // The ids 0 to 3 let the handler below identify the fixed views in a saved layout.
        viewMap.addView(0, graphBody);
        viewMap.addView(1, detailsEntity);
        viewMap.addView(2, commentEntity);
        viewMap.addView(3, directivesEntity);

        // Views present in viewMap are handled by the map. Any other view is written as only its
        // DynamicView id and read back through getDynamicView.
        MixedViewHandler handler = new MixedViewHandler(viewMap, new ViewSerializer() {
					public void writeView(View view, ObjectOutputStream out)
							throws IOException {
						// The cast limits this serializer to DynamicView instances.
						out.writeInt(((DynamicView)view).getId());
					}
					public View readView(ObjectInputStream in) throws IOException {
						return getDynamicView(in.readInt());
					}
				});
        

        rootWindow = DockingUtil.createRootWindow(viewMap, handler, true);
        
        RootWindowProperties properties = new RootWindowProperties();
        // Theme properties sit beneath a fresh property set, which sits beneath the root window's
        // own properties, so explicit root-window settings override the theme.
        properties.addSuperObject(new ShapedGradientDockingTheme().getRootWindowProperties());
        rootWindow.getRootWindowProperties().addSuperObject(properties);
        // Turns on the bottom window bar, which holds minimized windows.
        rootWindow.getWindowBar(Direction.DOWN).setEnabled(true);
        
        rootWindow.addListener(new DockingWindowAdapter() {
            	public void windowAdded(DockingWindow addedToWindow, DockingWindow addedWindow) {
                updateViews(addedWindow, true);
            }
            public void windowRemoved(DockingWindow removedFromWindow,
                                      DockingWindow removedWindow) {
                updateViews(removedWindow, false);
            }
			
			
			// Wraps any failure from GuiAbstractManager.closingWindow in
			// OperationAbortedException, which makes the docking framework keep the window open.
			public void windowClosing(DockingWindow window)
					throws OperationAbortedException {
				try {
					GuiAbstractManager.getInstance().closingWindow(window,true);
				} catch (Exception e) {
					throw new OperationAbortedException();
				}
				
			}

			public void viewFocusChanged(View previouslyFocusedView,
					View focusedView) {
				hidePopups();
				
			}
			
	
    });
        
        // A middle-click on a tab requests a close, which is routed through windowClosing.
        rootWindow.addTabMouseButtonListener(DockingWindowActionMouseButtonListener.MIDDLE_BUTTON_CLOSE_LISTENER);
        
        // Losing focus on the root window hides popups, just as a view focus change does.
        rootWindow.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				hidePopups();
				
			}
			public void focusGained(FocusEvent e) {
				
			}
        	
        });
        
        bodyGraphTab.addTab(graphBody);
        bodyGraphTab.addTab(directivesEntity);
        entityDetailsTab.addTab(detailsEntity);
        entityDetailsTab.addTab(commentEntity);
        // Index 0 selects the first tab added to each container: graph on top and entity details
        // below.
        bodyGraphTab.setSelectedTab(0);
        entityDetailsTab.setSelectedTab(0);
        
        // A single vertical split gives bodyGraphTab 80% of the height and entityDetailsTab the
        // remaining 20%.
        rootWindow.setWindow(new SplitWindow(
            false,
            0.8f,
            bodyGraphTab,
            entityDetailsTab)); 
        
        
    }
	
	
	 /**
	  * Exposes the same support object that supplies the panels and receives undo, redo and
	  * hidePopups.
	  */
	 public SupportVisualProgramEditor2 getSupportVisualProgramEditor() {
		return fileGuiSupport;
	}
	 
	public RootWindow getRootWindow(){
		return rootWindow;
	}

    /**
     * A View tagged with an integer id, used for views outside viewMap so the serializer can save
     * and restore them by that id.
     */
    private static class DynamicView extends View {
		private int id;
        DynamicView(String title, Icon icon, Component component, int id) {
            super(title, icon, component);
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }
	public File getFile() {
		// Derived on every call from the storage support's absolute path. setFile does not change
		// what it returns.
		return new File(fileGuiSupport.getStorageSupport().getAbsolutePath());
	}
	public void setFile(File file) {
		
	}
	public boolean isModified() {
		return modified;
	}
	public void setModified(boolean modified) {
		this.modified=modified;
	}
	   /**
	    * Descends through container windows to single views. A fixed view toggles its menu item,
	    * disabled while shown and enabled after removal. A DynamicView is registered in or dropped
	    * from dynamicViews by id, which keeps getDynamicView able to hand back the live instance.
	    */
	   private void updateViews(DockingWindow window, boolean added) {
	        if (!(window instanceof View)) {
	            for (int i = 0; i < window.getChildWindowCount(); i++)
	                updateViews(window.getChildWindow(i), added);
	            return;
	        }

	        if (!(window instanceof DynamicView)) {
	            for (int i = 0; i < views.length; i++) {
	                if (views[i] == window) {
	                    if (viewItems[i] != null)
	                        viewItems[i].setEnabled(!added);
	                }
	            }
	            return;
	        }
            
	        if (added)
	            dynamicViews.put(new Integer(((DynamicView)window).getId()), window);
	        else
	            dynamicViews.remove(new Integer(((DynamicView)window).getId()));
	    }
	    /**
	     * Maps each id to a DynamicView currently inside the root window, maintained by
	     * updateViews.
	     */
	    private HashMap dynamicViews = new HashMap();

	    /**
	     * Returns the registered view for the id, or a new placeholder with an empty icon and
	     * panel; for id 3 the title is "Dynamic View 3".
	     */
	    private View getDynamicView(int id) {
	        View view = (View)dynamicViews.get(new Integer(id));
	        if (view == null) {
	            view = new DynamicView("Dynamic View " + id, new ImageIcon(), new JPanel(), id);
	        }
	        return view;
	    }
		public void undo() {
			// Undo history is held by the support object, not by this dock.
			fileGuiSupport.undo();
			
		}
		public void redo() {
			fileGuiSupport.redo();
			
		}
		public void copy() {
			
		}
		public void cut() {
			
		}
		public void selectLine(int line) {
			
		}
		public void selectPortion(TextPortionPosition portion) {
			
		}
		public void selectMultiple(List<TextPortionPosition> portionPositionList) {
			
		}
		public void paste() {
			
		}
		public void find() {
			
		}
		public void findNext() {
			
		}
		public void refresh() {
			
		}
		/**
		 * Called from the focus-lost and view-focus-changed listeners.
		 */
		public void hidePopups() {
			fileGuiSupport.hidePopups();
		}
}
