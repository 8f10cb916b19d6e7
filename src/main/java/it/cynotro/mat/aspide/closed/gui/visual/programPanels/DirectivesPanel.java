/*
 * Shows an editing panel for one program directive, chosen through controller events. A
 * SelectDirectivesEvent passes its first directive to ContentPanel.setDirective, which records it
 * and calls selectDirective. selectDirective builds a SingleDirectivePanel through getPanel,
 * places it in the shared scroll pane and re-lays out the outer panel on the event thread. The
 * scroll pane must exist before ContentPanel is constructed, because that constructor adds it. A
 * removal event for the recorded directive clears the display.
 */
package it.cynotro.mat.aspide.closed.gui.visual.programPanels;

import it.cynotro.mat.aspide.closed.gui.visual.ProgramView;
import it.cynotro.mat.aspide.closed.gui.visual.programPanels.directivesPanel.SingleDirectivePanel;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.controller.events.LoadModelEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.NewModelEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.SelectDirectivesEvent;
import it.cynotro.mat.aspide.closed.visual.controller.events.VisualExpressionImplEditedEvent;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.VisualExpressionImpl;
import it.cynotro.mat.dlv.program.Directive;
import it.cynotro.mat.dlv.program.ExportDirective;
import it.cynotro.mat.dlv.program.ImportDirective;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Main panel where are displayed the panels of each directive available
 *
 *
 */
public class DirectivesPanel extends JPanel implements ProgramView
{
    /**
     * Directive names checked by getPanel: a directive whose name is in this list gets false as
     * the second SingleDirectivePanel argument, and any other name gets true.
     */
    String directives[] = {
            "maxint",
            "const",
            "include",
            "import",
            "export",
    };

    /**
     * Shared by ContentPanel, which contains it, and by selectDirective, which swaps its viewport
     * view.
     */
    JScrollPane scrollPaneDirective;
    ContentPanel contentPanel;
    VisualModel vModel;
    VisualProgramController vController;

    public DirectivesPanel(VisualModel vModel)
    {
        this.vModel = vModel;

        // initialize must run before drawPanel, since drawPanel adds the contentPanel that
        // initialize creates.
        initialize();

        drawPanel();

        addEvents();
    }

    /**
     * Inizialize the components
     */
    private void initialize()
    {
        scrollPaneDirective = new JScrollPane();
        contentPanel = new ContentPanel();
    }

    /**
     * Draw the main panel
     */
    private void drawPanel()
    {
        setLayout(new GridLayout(1, 1));

        List<Component> horComponents = new ArrayList<Component>();

        horComponents.add(contentPanel);

        add(contentPanel, BorderLayout.CENTER);
    }

    /**
     * Adapt the panel layout to the selected directive
     *
     * @param directive
     */
    private void adaptPanelLayout(final VisualExpressionImpl<Directive> directive)
    {
        // The re-layout is queued on the event dispatch thread, so it takes effect after the
        // viewport has already been swapped.
        EventQueue.invokeLater(new Runnable()
        {	                	
            public void run()
            {
                removeAll();

                // Import and export directives put contentPanel directly into this panel; every
                // other directive wraps it in a horizontal BoxedPanel.
                if (!(directive.getContent() instanceof ImportDirective) && !(directive.getContent() instanceof ExportDirective))
                {
                    List<Component> horComponents = new ArrayList<Component>();

                    horComponents.add(contentPanel);

                    add(new BoxedPanel(true, horComponents), BorderLayout.CENTER);
                } else
                {
                    add(contentPanel, BorderLayout.CENTER);
                }
                // updateUI re-applies the look and feel to the rebuilt component tree so that the
                // changed children are displayed.
                updateUI();

            }
        });

    }

    /**
     * Hook for adding listeners for this & its components; does nothing here
     */
    protected void addEvents()
    {
    }

    /**
     * Select a directive
     *
     * @param directive
     */
    public void selectDirective(VisualExpressionImpl<Directive> directive)
    {
        // For a null directive, getPanel returns null, so the viewport is given no view and no
        // layout change is queued.
        JPanel panel = contentPanel.getPanel(directive);
        scrollPaneDirective.setViewportView(panel);
        if (directive != null)
        {
            adaptPanelLayout(directive);
        }
    }

    /**
     * Panel holding the scroll pane that shows the selected directive
     *
     */

    private class ContentPanel extends JPanel
    {
        /**
         * Only setDirective updates this field, so calling selectDirective directly does not
         * change which directive a removal event compares against.
         */
        VisualExpressionImpl currentDirective = null;

        public ContentPanel()
        {
            setLayout(new GridLayout(1, 1));

            add(scrollPaneDirective);
        }

        public void setDirective(VisualExpressionImpl directive)
        {
            currentDirective = directive;
            selectDirective(directive);
        }

        public VisualExpressionImpl getCurrentDirective()
        {
            return currentDirective;
        }

        // get the selected panel
        public SingleDirectivePanel getPanel(VisualExpressionImpl<Directive> directive)
        {
            if (directive == null)
                return null;

            boolean found = false;

            // The loop stops at the first name that matches; for example, a directive named
            // "import" sets found at index 3.
            for (int i = 0; i < directives.length && !found; i++)
            {
                if (directives[i].equals(directive.getContent().getName()))
                {
                    found = true;
                }
            }

            // A new SingleDirectivePanel is built on each selection, using the controller and
            // model held at that moment.
            return new SingleDirectivePanel(directive, !found, vController, vModel);
        }
    }

    /**
     * Create a vertical or horizontal box with a list of Components
     *
     */
    private class BoxedPanel extends JPanel
    {
        public BoxedPanel(boolean horizontal, List<Component> components)
        {
            Box box;
            // The boolean picks a horizontal or vertical Box, and the components are added in list
            // order.
            if (horizontal)
            {
                box = Box.createHorizontalBox();
            } else
            {
                box = Box.createVerticalBox();
            }

            for (Component comp : components)
            {
                box.add(comp);
            }

            add(box);
        }
    }

    @Override
    public void setVeController(VisualProgramController vController)
    {
        this.vController = vController;
    }

    @Override
    public VisualProgramController getVeController()
    {
        return vController;
    }

    @Override
    public VisualModel getVeModel()
    {
        return vModel;
    }

    @Override
    public void setVeModel(VisualModel vModel)
    {
        this.vModel = vModel;
    }

    @Override
    public void refresh()
    {
    }

    @Override
    public void update(Object event)
    {
        // Both model events only swap the model reference, since refresh does nothing here; the
        // directive on display is left as it is.
        if (event instanceof NewModelEvent)
        {
            NewModelEvent newModelEvent = (NewModelEvent) event;
            setVeModel(newModelEvent.getVeModel());
            refresh();
        }
        if (event instanceof LoadModelEvent)
        {
            LoadModelEvent loadModelEvent = (LoadModelEvent) event;
            setVeModel(loadModelEvent.getVeModel());
            refresh();

        }
        if (event instanceof SelectDirectivesEvent)
        {
            SelectDirectivesEvent selDir = (SelectDirectivesEvent) event;

            // Only the first directive of the selection is shown; an empty selection leaves the
            // current display unchanged.
            if (!selDir.getDirectives().isEmpty())
            {
                //display the first entity of the event
                contentPanel.setDirective(selDir.getDirectives().get(0));
            }
        }       
        if(event instanceof VisualExpressionImplEditedEvent){
			VisualExpressionImplEditedEvent visualImplEvent=(VisualExpressionImplEditedEvent)event;
			if(visualImplEvent.getWhatChanged()==VisualExpressionImplEditedEvent.REMOVED){
				// Identity comparison: the display is cleared only when the removed expression is
				// the same object as the one currently shown.
				if(contentPanel.getCurrentDirective()==visualImplEvent.getVisualExpression())
					contentPanel.setDirective(null);
			}
		}			 
    }
}
