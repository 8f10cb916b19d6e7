package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.VisualUtils;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.ProgramView;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.border.LineBorder;

/**
 * Graph view of a program: a toolbar above a scrollable graph, plus a set of icon labels for
 * entity operations. Each operation label has a plain icon and a "Selected" icon that it shows
 * while hovered.
 */
public class GraphPanel extends JPanel implements ProgramView {

    /**
     * Null until initToolbar builds it. initialize adds it to the panel right after that call, so
     * the call must come first.
     */
    private JToolBar toolbar = null;

    private JLabel lblCollapse;
    private JLabel lblCollapseMasterStructure;
    private JLabel lblAddAttribute;
    private JLabel lblRemoveAttribute;
    private JLabel lblJoin;
    private JLabel lblJoinPlus;
    private JLabel lblCartesianProduct;
    private JLabel lblNewPredicate;
    private JLabel lblNewArithmetic;
    private JLabel lblNot;
    private JLabel lblTrueNot;
    private JLabel lblAggregate;

    private JLabel lblEditSetEntityContent;
    private JLabel lblEditInternalLiteral;

    private JLabel lblExpand;

    private JLabel lblRemove;

    private JLabel lblEditEntityName;

    /**
     * Icons come in pairs. The first is shown at rest and the "Selected" one is shown while the
     * pointer is over the label.
     */
    private ImageIcon imgCollapse = null;
    private ImageIcon imgCollapseSelected = null;

    private ImageIcon imgCollapseMasterStruct = null;
    private ImageIcon imgCollapseMasterStructSelected = null;

    private ImageIcon imgAddAttribute = null;
    private ImageIcon imgAddAttributeSelected = null;

    private ImageIcon imgRemoveAttribute = null;
    private ImageIcon imgRemoveAttributeSelected = null;

    private ImageIcon imgExpand = null;
    private ImageIcon imgExpandSelected = null;

    private ImageIcon imgJoin = null;
    private ImageIcon imgJoinSelected = null;

    private ImageIcon imgJoinPlus = null;
    private ImageIcon imgJoinPlusSelected = null;

    private ImageIcon imgCartesianProduct = null;
    private ImageIcon imgCartesianProductSelected = null;

    private ImageIcon imgNewPredicate = null, imgNewPredicateSelected = null;

    private ImageIcon imgNewArithmetic = null, imgNewArithmeticSelected = null;

    private ImageIcon imgEditEntityName = null, imgEditEntityNameSelected = null;

    private ImageIcon imgNot = null, imgNotSelected = null;

    private ImageIcon imgTrueNot = null, imgTrueNotSelected = null;

    private ImageIcon imgAggregate = null, imgAggregateSelected = null;

    private ImageIcon imgEditSetEntityContent = null, imgEditSetEntityContentSelected = null;

    private ImageIcon imgEditInternalLiteral = null, imgEditInternalLiteralSelected = null;

    private ImageIcon imgRemove = null, imgRemoveSelected = null;

    /**
     * Builds the layout first: the toolbar, then the scrollable graph. After that it creates the
     * operation labels and wires their listeners. The labels are not added to this panel here.
     */
    private void initialize() {
        // Children are stacked top to bottom in the order they are added, so the toolbar sits
        // above the graph.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        initializeLocationNewEntity();

        initToolbar();

        // Swing rejects a null component, so initToolbar must have assigned toolbar by this point.
        add(toolbar);

        // createGraph is called once per initialize, and its component is placed inside the scroll
        // pane.
        JScrollPane pane = new JScrollPane(createGraph());
        // A Y_AXIS BoxLayout lines children up by their alignmentX. Left alignment keeps the pane
        // on the left edge instead of the default centred position.
        pane.setAlignmentX(LEFT_ALIGNMENT);

        add(pane);

        /*########################## Creating labels ########################## */

        lblEditSetEntityContent = new JLabel();

        // Each icon is fetched by key from GuiAbstractManager. The highlighted variant uses the
        // same key with a "_SELECTED" suffix.
        imgAddAttribute = GuiAbstractManager.getIcon("ADD_ATTRIBUTE");
        imgAddAttributeSelected = GuiAbstractManager.getIcon("ADD_ATTRIBUTE_SELECTED");
        lblAddAttribute = new JLabel(imgAddAttribute);
        lblAddAttribute.setToolTipText("Add Attribute");

        imgRemoveAttribute = GuiAbstractManager.getIcon("REMOVE_ATTRIBUTE");
        imgRemoveAttributeSelected = GuiAbstractManager.getIcon("REMOVE_ATTRIBUTE_SELECTED");
        lblRemoveAttribute = new JLabel(imgRemoveAttribute);
        lblRemoveAttribute.setToolTipText("Remove Attribute(s)");

        imgCollapse = GuiAbstractManager.getIcon("COLLAPSE");
        imgCollapseSelected = GuiAbstractManager.getIcon("COLLAPSE_SELECTED");
        lblCollapse = new JLabel(imgCollapse);
        lblCollapse.setToolTipText("Collapse");

        imgCollapseMasterStruct = GuiAbstractManager.getIcon("COLLAPSE_MASTER_STRUCT");
        imgCollapseMasterStructSelected = GuiAbstractManager.getIcon("COLLAPSE_MASTER_STRUCT_SELECTED");
        lblCollapseMasterStructure = new JLabel(imgCollapseMasterStruct);
        lblCollapseMasterStructure.setToolTipText("Collapse Rule");

        imgExpand = GuiAbstractManager.getIcon("EXPAND");
        imgExpandSelected = GuiAbstractManager.getIcon("EXPAND_SELECTED");
        lblExpand = new JLabel(imgExpand);
        lblExpand.setToolTipText("Expand");

        imgAggregate = GuiAbstractManager.getIcon("AGGREGATE");
        imgAggregateSelected = GuiAbstractManager.getIcon("AGGREGATE_SELECTED");
        lblAggregate = new JLabel(imgAggregate);
        lblAggregate.setToolTipText("Aggregate");

        imgEditInternalLiteral = GuiAbstractManager.getIcon("EDIT_INTERNAL_LITERAL");
        imgEditInternalLiteralSelected = GuiAbstractManager.getIcon("EDIT_INTERNAL_LITERAL_SELECTED");
        lblEditInternalLiteral = new JLabel(imgEditInternalLiteral);
        // The tooltip says "Choice Literal" although the icon key and fields say internal literal.
        lblEditInternalLiteral.setToolTipText("Edit Choice Literal");

        imgJoin = GuiAbstractManager.getIcon("JOIN");
        imgJoinSelected = GuiAbstractManager.getIcon("JOIN_SELECTED");
        lblJoin = new JLabel(imgJoin);
        lblJoin.setToolTipText("Join");

        imgJoinPlus = GuiAbstractManager.getIcon("JOIN_PLUS");
        imgJoinPlusSelected = GuiAbstractManager.getIcon("JOIN_PLUS_SELECTED");
        lblJoinPlus = new JLabel(imgJoinPlus);
        lblJoinPlus.setToolTipText("Join with new Predicate");

        imgCartesianProduct = GuiAbstractManager.getIcon("CARTESIAN_PRODUCT");
        imgCartesianProductSelected = GuiAbstractManager.getIcon("CARTESIAN_PRODUCT_SELECTED");
        lblCartesianProduct = new JLabel(imgCartesianProduct);
        lblCartesianProduct.setToolTipText("Cartesian Product with existing Predicate");

        imgNewPredicate = GuiAbstractManager.getIcon("NEW_PREDICATE");
        imgNewPredicateSelected = GuiAbstractManager.getIcon("NEW_PREDICATE_SELECTED");
        lblNewPredicate = new JLabel(imgNewPredicate);
        lblNewPredicate.setToolTipText("New Predicate");

        // These keys carry an "_ICON" suffix, unlike most of the other operations.
        imgNewArithmetic = GuiAbstractManager.getIcon("ARITHMETIC_ICON");
        imgNewArithmeticSelected = GuiAbstractManager.getIcon("ARITHMETIC_ICON_SELECTED");
        lblNewArithmetic = new JLabel(imgNewArithmetic);
        lblNewArithmetic.setToolTipText("New Arithmetic Operation");

        imgNot = GuiAbstractManager.getIcon("NOT_ICON");
        imgNotSelected = GuiAbstractManager.getIcon("NOT_ICON_SELECTED");
        lblNot = new JLabel(imgNot);
        lblNot.setToolTipText("Not");

        imgTrueNot = GuiAbstractManager.getIcon("TRUE_NOT_ICON");
        imgTrueNotSelected = GuiAbstractManager.getIcon("TRUE_NOT_ICON_SELECTED");
        lblTrueNot = new JLabel(imgTrueNot);
        lblTrueNot.setToolTipText("True Not");

        imgEditEntityName = GuiAbstractManager.getIcon("EDIT_ENTITY_NAME");
        imgEditEntityNameSelected = GuiAbstractManager.getIcon("EDIT_ENTITY_NAME_SELECTED");
        lblEditEntityName = new JLabel(imgEditEntityName);
        lblEditEntityName.setToolTipText("Edit Name");

        imgRemove = GuiAbstractManager.getIcon("REMOVE_ENTITY");
        imgRemoveSelected = GuiAbstractManager.getIcon("REMOVE_ENTITY_SELECTED");
        lblRemove = new JLabel(imgRemove);
        lblRemove.setToolTipText("Remove");

        /* Setting background and default border */
        JLabel labels[] = {lblNot, lblEditEntityName, lblTrueNot, lblRemove, lblAddAttribute, lblRemoveAttribute,
                lblJoin, lblJoinPlus, lblCartesianProduct, lblNewPredicate, lblNewArithmetic, lblAggregate, lblCollapse,
                lblExpand, lblCollapseMasterStructure, lblEditSetEntityContent, lblEditInternalLiteral};

        // Every label must be listed in the array above to get the shared white background and
        // blue border. Order in the array does not matter.
        for (JLabel l : labels) {
            // JLabel is not opaque by default, so without this the white background would not be
            // painted.
            l.setOpaque(true);
            l.setBackground(Color.WHITE);
            l.setBorder(new LineBorder(Color.BLUE));
        }

        // All handlers below follow one pattern. Entering swaps in the Selected icon, and exiting
        // restores the plain one. A click runs the operation and then puts the plain icon back
        // without waiting for mouseExited.
        lblEditInternalLiteral.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblEditInternalLiteral, imgEditInternalLiteralSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblEditInternalLiteral, imgEditInternalLiteral);
            }

            @Override
            public void mouseClicked(MouseEvent e) {

                doEditChoiceLiteral();
                // The flag is set to true after the edit returns and before hideEntityOperation
                // runs.
                setCanHideEntityOperations(true);
                hideEntityOperation();
                VisualUtils.switchLabelColor(lblEditInternalLiteral, imgEditInternalLiteral);

            }
        });

        lblCollapse.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblCollapse, imgCollapseSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblCollapse, imgCollapse);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // The flag is held false while doCollapse runs and is set back to true only after
                // it returns. hideEntityOperation is then called with the flag true.
                setCanHideEntityOperations(false);
                doCollapse();
                setCanHideEntityOperations(true);
                hideEntityOperation();
                VisualUtils.switchLabelColor(lblCollapse, imgCollapse);
            }
        });

        lblCollapseMasterStructure.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblCollapseMasterStructure, imgCollapseMasterStructSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblCollapseMasterStructure, imgCollapseMasterStruct);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                doCollapseRules();
                setCanHideEntityOperations(true);
                hideEntityOperation();
                VisualUtils.switchLabelColor(lblCollapseMasterStructure, imgCollapseMasterStruct);
            }
        });

        lblExpand.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblExpand, imgExpandSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblExpand, imgExpand);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // Here the flag is set to true before the operation, not after it.
                setCanHideEntityOperations(true);
                doExpand();
                hideEntityOperation();
                VisualUtils.switchLabelColor(lblExpand, imgExpand);
            }
        });

        lblEditSetEntityContent.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblEditSetEntityContent, imgEditSetEntityContentSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblEditSetEntityContent, imgEditSetEntityContent);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                doEditSetEntityContent();
                setCanHideEntityOperations(true);
                hideEntityOperation();
                VisualUtils.switchLabelColor(lblEditSetEntityContent, imgEditSetEntityContent);
            }
        });

        // This is a full MouseListener rather than a MouseAdapter, so the empty mousePressed and
        // mouseReleased below are required by the interface.
        lblJoin.addMouseListener(new MouseListener() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblJoin, imgJoinSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblJoin, imgJoin);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // Any exception from doJoin is printed and swallowed. hideEntityOperation and the
                // icon reset below still run when the join fails.
                try {
                    // In the join handlers the flag is set to false and is not set back to true
                    // after doJoin returns.
                    setCanHideEntityOperations(false);
                    // The source component and the click point are passed on. The point is in the
                    // clicked label's coordinate space, not this panel's.
                    doJoin(e.getComponent(), e.getPoint(), VisualUtils.JoinType.JOIN, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                hideEntityOperation();
                VisualUtils.switchLabelColor(lblJoin, imgJoin);
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

        });

        lblJoinPlus.addMouseListener(new MouseListener() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblJoinPlus, imgJoinPlusSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblJoinPlus, imgJoinPlus);

            }

            @Override
            public void mouseClicked(MouseEvent e) {

                try {
                    setCanHideEntityOperations(false);
                    // This is the same flow as Join, differing only in the JoinType passed.
                    doJoin(e.getComponent(), e.getPoint(), VisualUtils.JoinType.JOIN_PLUS, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                hideEntityOperation();
                VisualUtils.switchLabelColor(lblJoinPlus, imgJoinPlus);

            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

        });

        lblCartesianProduct.addMouseListener(new MouseListener() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblCartesianProduct, imgCartesianProductSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblCartesianProduct, imgCartesianProduct);
            }

            @Override
            public void mouseClicked(MouseEvent e) {

                try {
                    setCanHideEntityOperations(false);
                    // This is the same flow as Join, with JoinType.CARTESIAN_PRODUCT.
                    doJoin(e.getComponent(), e.getPoint(), VisualUtils.JoinType.CARTESIAN_PRODUCT, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                hideEntityOperation();
                VisualUtils.switchLabelColor(lblCartesianProduct, imgCartesianProduct);

            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

        });

        lblAddAttribute.addMouseListener(new MouseListener() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblAddAttribute, imgAddAttributeSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblAddAttribute, imgAddAttribute);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // The add and remove attribute handlers never touch the flag before calling
                // hideEntityOperation.
                doAddAttribute();
                hideEntityOperation();
                VisualUtils.switchLabelColor(lblAddAttribute, imgAddAttribute);
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

        });

        lblRemoveAttribute.addMouseListener(new MouseListener() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblRemoveAttribute, imgRemoveAttributeSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblRemoveAttribute, imgRemoveAttribute);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                doRemoveAttributes();
                hideEntityOperation();
                VisualUtils.switchLabelColor(lblRemoveAttribute, imgRemoveAttribute);
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

        });

        lblNewPredicate.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblNewPredicate, imgNewPredicateSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblNewPredicate, imgNewPredicate);
            }

            @Override
            public void mouseClicked(MouseEvent e) {

                // The flag is false during doNewPredicate and true again before
                // hideEntityOperation.
                setCanHideEntityOperations(false);
                doNewPredicate();
                setCanHideEntityOperations(true);
                VisualUtils.switchLabelColor(lblNewPredicate, imgNewPredicate);
                hideEntityOperation();
            }
        });

        lblNewArithmetic.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblNewArithmetic, imgNewArithmeticSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblNewArithmetic, imgNewArithmetic);

            }

            @Override
            public void mouseClicked(MouseEvent e) {

                setCanHideEntityOperations(false);
                // The point comes from the event's x and y, so it is relative to lblNewArithmetic,
                // which is also passed as the anchor component.
                showPopupCompareArithmetic(lblNewArithmetic, new Point(e.getX(), e.getY()));
                setCanHideEntityOperations(true);
                // This handler never calls hideEntityOperation, so the operation labels are left
                // as they are after the popup call.
                VisualUtils.switchLabelColor(lblNewArithmetic, imgNewArithmetic);

            }
        });

        lblEditEntityName.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblEditEntityName, imgEditEntityNameSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblEditEntityName, imgEditEntityName);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // The flag is not set to false beforehand, and hideEntityOperation is not called
                // afterwards.
                doEditEntityName(e.getComponent(), e.getPoint());
                setCanHideEntityOperations(true);
                VisualUtils.switchLabelColor(lblEditEntityName, imgEditEntityName);
            }
        });

        lblRemove.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblRemove, imgRemoveSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblRemove, imgRemove);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // The flag is set to true only after doRemoveEntities returns, and
                // hideEntityOperation runs last, after the icon reset.
                doRemoveEntities();
                setCanHideEntityOperations(true);
                VisualUtils.switchLabelColor(lblRemove, imgRemove);
                hideEntityOperation();
            }
        });

        lblNot.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblNot, imgNotSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblNot, imgNot);
            }

            @Override
            public void mouseClicked(MouseEvent e) {

                setCanHideEntityOperations(false);
                // The flag is false while the negation is applied and true again before
                // hideEntityOperation runs.
                doNegationAsFailure();
                setCanHideEntityOperations(true);
                VisualUtils.switchLabelColor(lblNot, imgNot);
                hideEntityOperation();

            }
        });

        lblTrueNot.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblTrueNot, imgTrueNotSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblTrueNot, imgTrueNot);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                setCanHideEntityOperations(false);
                // This uses the same flag sequence as the Not handler.
                doTrueNot();
                setCanHideEntityOperations(true);
                VisualUtils.switchLabelColor(lblTrueNot, imgTrueNot);
                hideEntityOperation();
            }
        });

        lblAggregate.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                VisualUtils.switchLabelColor(lblAggregate, imgAggregateSelected);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VisualUtils.switchLabelColor(lblAggregate, imgAggregate);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                setCanHideEntityOperations(false);
                // Like the arithmetic handler, this passes the label and a label-relative point.
                // No hideEntityOperation call follows.
                doAggregate(e.getComponent(), e.getPoint());
                setCanHideEntityOperations(true);
                VisualUtils.switchLabelColor(lblAggregate, imgAggregate);
            }
        });

    }


}
