package it.cynotro.mat.aspide.closed.gui.visual.dependencyGraph.graphUtils;

import java.util.Map;

import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.VertexView;

/**
 * Makes each vertex the view named in its attributes by setViewClass; a vertex without one gets
 * the default view. Names are taken relative to the dependencyGraph package, for example
 * "graphUtils.JGraphEllipseView".
 */
public class GPCellViewFactory extends DefaultCellViewFactory {

	public static final String VIEW_CLASS_KEY = "viewClassKey";

	@SuppressWarnings("unchecked")
	public static void setViewClass(Map attributes, String viewClass) {
		attributes.put(VIEW_CLASS_KEY, viewClass);
	}

	@Override
	protected VertexView createVertexView(Object cell) {
		Object viewClass = cell instanceof DefaultGraphCell ? ((DefaultGraphCell) cell).getAttributes().get(VIEW_CLASS_KEY) : null;
		if (viewClass != null) {
			String pkg = GPCellViewFactory.class.getPackage().getName();
			try {
				VertexView view = (VertexView) Class.forName(pkg.substring(0, pkg.lastIndexOf('.') + 1) + viewClass)
						.getDeclaredConstructor().newInstance();
				view.setCell(cell);
				return view;
			} catch (ReflectiveOperationException e) {
				e.printStackTrace();
			}
		}
		return super.createVertexView(cell);
	}
}
