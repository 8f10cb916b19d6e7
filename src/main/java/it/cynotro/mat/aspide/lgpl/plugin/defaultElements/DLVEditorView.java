/*
 * Provides an editor view for DLV text whose syntax kit is loaded by reflection from a class name,
 * so that class is only needed at run time. initKit creates the kit and registers it for the
 * "text/java" content type, and initializeEditor later sets that same type so the pane picks up
 * the registered kit. refreshSyntaxKit calls the kit's refreshSyntaxKit(JEditorPane) method
 * reflectively, passing this view.
 */
package it.cynotro.mat.aspide.lgpl.plugin.defaultElements;

import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;

import java.lang.reflect.Method;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JEditorPane;

public class DLVEditorView extends DefaultEditorView {

    public DLVEditorView() {
        super();
    }

    public DLVEditorView(InputStorageHandler storageFile) {
        super(storageFile);
    }

    @Override
    public String getEditorName() {
        return "DLV Editor";
    }

    @Override
    public void initKit() {
        try {
            // Any failure here, such as the class being absent, is printed and not rethrown, so
            // syntaxKit is left unassigned by this call.
            Class DLVSyntaxKit = Class
                    .forName("it.cynotro.mat.aspide.closed.gui.syntaxeditor.syntaxkits.DLVCreatorSyntaxKitLight");
            syntaxKit = DLVSyntaxKit.newInstance();
            // The kit class's canonical name is registered under "text/java", which is what
            // setContentType in initializeEditor relies on.
            JEditorPane.registerEditorKitForContentType("text/java",
                    DLVSyntaxKit.getCanonicalName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshSyntaxKit() {
        // Skips the refresh when initKit has not produced a kit.
        if (syntaxKit != null) {
            try {
                Method refreshMethod = syntaxKit.getClass().getMethod(
                        "refreshSyntaxKit", JEditorPane.class);
                refreshMethod.invoke(syntaxKit, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void updateHighlighter() {
          ActionMap action = getActionMap();
          Action quickFix= action.get("quick-fix");
       
    }

    @Override
    public void initializeEditor() {
        // Must match the content type registered in initKit, or the DLV kit is not used.
        String lang = "text/java";
        setContentType(lang);
        requestFocusInWindow();
    }

		

		
}
