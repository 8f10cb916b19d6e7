package it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.graph;

import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.Entity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.StructureEntity;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgram;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.view.ProgramView;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

public class GraphPanel extends JPanel implements ProgramView {

	private JGraph graph = null;
	
	private Entity parentEntity;

	private void relayout() {
		if(parentEntity instanceof VisualProgram) {
			int rowPosition = 1;
			for(Entity expr : ((VisualProgram)parentEntity).getEntities()) {
				relayoutExpression(expr, rowPosition);
				rowPosition++;
			}
		} else if(parentEntity instanceof StructureEntity) {
			relayoutExpression((StructureEntity)parentEntity, 1);
		}
	}
	
	/* 
	 * Calcola dinamicamente la posizione X e Y di ciascuna classe, posizionando
	 * ciascuna classe nella riga indicata.
	 * @rowPosition indica il numero di riga nella quale posizionare la classe "entity".
	 */
	// TODO: utilizzare un algoritmo, per la calcolare della posizione X e Y, piu'
	// complesso affinche' le classi vengano posizionate nel mioglior modo possibile
	// muovendosi in mezzo alle altre.
	private void relayoutExpression(Entity entity, int rowPosition) {
		List<Entity> exprs = new ArrayList<Entity>();
		if(entity instanceof StructureEntity) {
			// The structure shown as the panel's root is always unfolded, even when collapsed.
			if(((StructureEntity)entity).isExpanded() || parentEntity == entity) {
				exprs.addAll(((StructureEntity)entity).getUnfoaldedEntities());
			}
		}
		if(!exprs.isEmpty()) {
			// Index 0 counts placed nodes from 1; index 1 holds the previous node's right edge.
			int[] colPosition = new int[2];
			colPosition[0] = 1;
			for(Entity ent : exprs) {
				DefaultGraphCell cell = getNodeFromEntity(getGraph(), ent);
				// Entities without a graph node are skipped and leave no gap.
				if(cell != null) {
					double x = 20;
					double y = 20;
					
					if(colPosition[0] > 1) {
						x = colPosition[1] + 100.0;
					}
					
					if(rowPosition > 1) {
						y = generateYFromRow(graph, rowPosition, y);
					}
					
					placeGraphNode(cell, new Point((int) x, (int) y));
					colPosition[0]++;
					
					int width = (int)GraphConstants.getBounds(cell.getAttributes()).getWidth();
					if(width >= 100) {
						colPosition[1] = width;
					} else {
						colPosition[1] = 100;	
					}
					
					// Right edge of this node, used to start the next column: a node at x 20 with
					// width 80 counts as 100 wide, giving 120, so the next node goes at 220.
					colPosition[1] = (int)(colPosition[1] + GraphConstants.getBounds(cell.getAttributes()).getX());
					refreshGraphNode(cell, false);
				}
			}
		} else {
			DefaultGraphCell cell = getNodeFromEntity(getGraph(), entity);
			if(cell != null) {
				double x = 20;
				double y = 20;
				
				if(rowPosition > 1) {
					// Rows are 100 apart, so row 3 lands at y 220.
					y += (100 * (rowPosition-1));
				}
				
				placeGraphNode(cell, new Point((int) x, (int) y));
				refreshGraphNode(cell, false);
			}
		}
	}

}
