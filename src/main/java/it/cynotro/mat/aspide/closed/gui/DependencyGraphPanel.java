/*
 * Shows the dependency graph of a project's logic program in a Swing panel and lists the rules
 * behind a clicked vertex or edge. Each build method merges the project's files into
 * projectProgram and asks the DependencyGraph factory for one of three graph kinds. It then copies
 * the vertices and typed connections into a JGraphT multigraph keyed by atom lists, records each
 * edge's kind in edgesMap, and swaps a new JGraphModelAdapter into the shared JGraph. displayGraph
 * then lays the cells out as an organizational chart and colors and labels the edges from
 * edgesMap. Combo boxes, the checkbox and controller events all lead back to these build methods,
 * while the console list lets a double-clicked rule open its source file.
 */
package it.cynotro.mat.aspide.closed.gui;

import com.jgraph.layout.JGraphFacade;
import com.jgraph.layout.tree.OrganizationalChart;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.external.visual.loading.dlv.VisualProgramDlv;
import it.cynotro.mat.aspide.closed.gui.visual.dependencyGraph.EdgeData;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.visual.model.program.ComposedEntity;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.FlexGridLayout;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.VisualProgramEditorComponent;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.gui.controller.Observer;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DeleteDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DisableDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.DisableProjectEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.EnableDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.Event;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.RenameDLVFileEvent;
import it.cynotro.mat.aspide.lgpl.gui.controller.event.SaveDLVFileEvent;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.IndexedProgram;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.wrapper.util.dependencygraph.CompleteGraph;
import it.cynotro.mat.wrapper.util.dependencygraph.DependencyGraph;
import it.cynotro.mat.wrapper.util.dependencygraph.PositiveGraph;
import it.cynotro.mat.wrapper.util.dependencygraph.StronglyConnectedComponentGraph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

import org.apache.commons.collections.map.IdentityMap;
import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgrapht.ext.JGraphModelAdapter;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.graph.DirectedMultigraph;

/**
 * The panel is also an Observer: initialize subscribes it through subscriveEvent, and update
 * rebuilds the shown graph when a file of this project changes.
 */
public class DependencyGraphPanel extends JPanel implements Observer {
	
	/**
	 * Project whose DLV files are merged into projectProgram on every build; the console
	 * double-click also scans its files to find a rule's source.
	 */
	Project project;
	DependencyGraph dependencyGraph;
	/**
	 * Program from the most recent build; the graph click handler indexes it to find the rules
	 * behind a vertex or edge, so it stays in step with the shown graph.
	 */
	Program projectProgram;
	/**
	 * Each vertex is a list of atoms: one atom for the complete and positive graphs, all atoms of
	 * a component for the connected-components graph. Vertices are matched by List.equals, so a
	 * freshly built list with the same atoms in the same order finds the existing vertex.
	 */
	DirectedMultigraph<List<Atom>, DefaultEdge> graph;
	/**
	 * Replaced on every build; displayGraph walks it to color edges.
	 */
	JGraphModelAdapter<List<Atom>, DefaultEdge> graphModel;
	JList consoleArea;
	
	/**
	 * Kind of dependency an edge stands for; stored per edge in edgesMap and turned into a color
	 * and label by displayGraph.
	 */
	enum EdgeType {
		POSITIVE, NEGATIVE, AGGREGATE_POSITIVE, AGGREGATE_NEGATIVE
	}
	
	/**
	 * Backing model of the console list; cleared on each left click on a graph cell and on each
	 * controller event.
	 */
	DefaultListModel consoleAreaModel = new DefaultListModel();

	JPanel commandPanel;
	JPanel graphPanelContainer;
	JSplitPane graphPanel;
	JComboBox graphType;
	JComboBox layoutType;
	JCheckBox showDisjunctionConnections;
	/**
	 * Default panel size in pixels; the split pane divider is derived from YFrameSize.
	 */
	int XFrameSize = 800, YFrameSize = 600;
	/**
	 * Orientation handed to the chart layout; changed only by the layout combo box.
	 */
	int layoutOrientation = SwingConstants.NORTH;
	/**
	 * Keys are compared by identity, so each JGraphT edge object maps to its own type even if two
	 * edges are equal. The map is cleared at the start of each build, so only edges of the current
	 * graph remain; canAddEdge and displayGraph both expect every edge in graph to have an entry.
	 */
	IdentityMap edgesMap = new IdentityMap(); // graph edge --> type of the
												// dependency graph connection
	boolean ignoreFilesWithError = true;
	/**
	 * Cell-to-attributes map from the last layout run, extended with edge colors before being
	 * applied.
	 */
	Map nested;
	JGraph jGraph;

	/**
	 * initialize must run first: it creates jGraph and the controls whose state buildCompleteGraph
	 * reads. The first graph shown is the complete one, matching the graph combo box's first item.
	 */
	public DependencyGraphPanel(Project project) {
		this.project = project;
		initialize();
		buildCompleteGraph();
	}

	/**
	 * Lays out a command row above a split pane holding the graph and a rule console, wires every
	 * listener and finally subscribes to controller events.
	 */
	public void initialize() {
		setLayout(new FlexGridLayout(2, 1));

		// Empty placeholder model so jGraph can be constructed before any program is loaded; each
		// build replaces it.
		graphModel = new JGraphModelAdapter<List<Atom>, DefaultEdge>(
				new DefaultDirectedGraph<List<Atom>, DefaultEdge>(
						DefaultEdge.class));

		commandPanel = new JPanel();
		commandPanel.setLayout(new FlexGridLayout(1, 6));

		commandPanel.setMinimumSize(new Dimension(XFrameSize, 30));
		commandPanel.setPreferredSize(new Dimension(XFrameSize, 30));
		commandPanel.setMaximumSize(new Dimension(XFrameSize, 30));

		JLabel graphTypeLabel = new JLabel("Graph type      ", SwingConstants.RIGHT);
		graphTypeLabel.setPreferredSize(new Dimension(100, 30));
		commandPanel.add(graphTypeLabel);

		graphType = new JComboBox();
		graphType.addItem("Complete");
		graphType.addItem("Positive");
		graphType.addItem("Connected components");
		graphType.setPreferredSize(new Dimension(150, 30));

		// Selecting a graph kind rebuilds the graph from the current project contents, not just
		// its layout.
		graphType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (graphType.getSelectedItem().equals("Complete")) {
					buildCompleteGraph();
					jGraph.updateUI();
				} else if (graphType.getSelectedItem().equals("Positive")) {
					buildPositoveGraph();
					jGraph.updateUI();
				} else if (graphType.getSelectedItem().equals(
						"Connected components")) {
					buildConnectedComponentsGraph();
					jGraph.updateUI();
				}
			}
		});
		graphType.setPreferredSize(new Dimension(100, 20));
		commandPanel.add(graphType);

		JLabel layoutTypeLabel = new JLabel("Layout type     ", SwingConstants.RIGHT);
		layoutTypeLabel.setPreferredSize(new Dimension(100, 30));
		commandPanel.add(layoutTypeLabel);

		layoutType = new JComboBox();
		layoutType.addItem("NORTH");
		layoutType.addItem("SOUTH");
		layoutType.addItem("EAST");
		layoutType.addItem("WEST");
		layoutType.setPreferredSize(new Dimension(150, 30));

		// Changing orientation only reruns the layout on the current model; the graph is not
		// rebuilt. Edges handled by an earlier displayGraph call already hold EdgeData user
		// objects, so this call does not recolor or relabel them.
		layoutType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (layoutType.getSelectedItem().equals("NORTH"))
					layoutOrientation = SwingConstants.NORTH;
				else if (layoutType.getSelectedItem().equals("SOUTH"))
					layoutOrientation = SwingConstants.SOUTH;
				else if (layoutType.getSelectedItem().equals("EAST"))
					layoutOrientation = SwingConstants.EAST;
				else if (layoutType.getSelectedItem().equals("WEST"))
					layoutOrientation = SwingConstants.WEST;
				displayGraph();
				jGraph.updateUI();
			}
		});
		commandPanel.add(layoutTypeLabel);
		commandPanel.add(layoutType);

		showDisjunctionConnections = new JCheckBox();
		showDisjunctionConnections.setText("Shows disjunction connections");
		showDisjunctionConnections.setSelected(false);
		showDisjunctionConnections.setPreferredSize(new Dimension(220, 30));
		// The checkbox value is read inside each build method and passed to the DependencyGraph
		// factory, so toggling it rebuilds whichever graph kind is selected.
		showDisjunctionConnections.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (graphType.getSelectedItem().equals("Complete")) {
					buildCompleteGraph();
					jGraph.updateUI();
				} else if (graphType.getSelectedItem().equals("Positive")) {
					buildPositoveGraph();
					jGraph.updateUI();
				} else if (graphType.getSelectedItem().equals(
						"Connected components")) {
					buildConnectedComponentsGraph();
					jGraph.updateUI();
				}
			}
		});
		commandPanel.add(showDisjunctionConnections);

		JLabel separator = new JLabel();
		separator.setOpaque(false);
		separator.setPreferredSize(new Dimension(150, 30));
		commandPanel.add(separator);

		add(commandPanel);

		// Read-only view: cells can't be edited or detached from their ports.
		jGraph = new JGraph(graphModel);
		jGraph.setEditable(false);
		jGraph.setDisconnectable(false);
		jGraph.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			// A left click on a cell fills the console with the rules behind it.
			@SuppressWarnings("unchecked")
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					Object cell = jGraph.getFirstCellForLocation(e.getX(), e
							.getY());
					// Edges must be tested before generic cells, because a JGraph edge is itself a
					// DefaultGraphCell.
					if (cell instanceof org.jgraph.graph.DefaultEdge) {
						consoleAreaModel.removeAllElements();
						// The adapter's vertex cells carry the List<Atom> vertex as user object;
						// it is reached through the edge's port and the port's parent cell.
						List<Atom> source = (List<Atom>) ((DefaultGraphCell) ((DefaultPort) ((org.jgraph.graph.DefaultEdge) cell)
								.getSource()).getParent()).getUserObject();
						List<Atom> target = (List<Atom>) ((DefaultGraphCell) ((DefaultPort) ((org.jgraph.graph.DefaultEdge) cell)
								.getTarget()).getParent()).getUserObject();
						IndexedProgram tmpProgram = new IndexedProgram(
								projectProgram);
						// The edge source is treated as a body predicate and the target as a head
						// predicate. For each pair, rules with the target predicate in their head
						// are narrowed to those that also have the source predicate in their body.
						// A component vertex with two atoms on each side gives four lookups. Each
						// atom is cast to NormalAtom.
						for (Atom sourceAtom : source) {
							for (Atom targetAtom : target) {

								String predicateHeadName = ((NormalAtom) targetAtom)
										.getName();
								String predicateBodyName = ((NormalAtom) sourceAtom)
										.getName();

								List<Rule> rules = tmpProgram
										.getRulesWithPredicateInHead(predicateHeadName);
								Program littleProgram = new Program();
								littleProgram.addAll(rules);
								IndexedProgram tmpProgram2 = new IndexedProgram(
										littleProgram);
								List<Rule> rules2 = tmpProgram2
										.getRulesWithPredicateInBody(predicateBodyName);
								// null means no rule in the narrowed set has the source predicate
								// in its body, so nothing is added.
								if (rules2 != null) {
									boolean primo = true;
									for (Rule rule : rules2) {
										if (primo) {
											primo = false;
											consoleAreaModel.addElement(rule);
										} else
											consoleAreaModel.addElement(rule);
									}
								}
							}
						}
					} else if (cell instanceof DefaultGraphCell) {
						// A vertex click lists every rule that mentions any of its atoms in head
						// or body. Cells whose user object is not a List, such as ports, leave the
						// console empty.
						consoleAreaModel.removeAllElements();

						Object atomList = ((DefaultGraphCell) cell).getUserObject();

						if (atomList instanceof List) {
							IndexedProgram tmpProgram = new IndexedProgram(
									projectProgram);

							List<Rule> rulesToPrint = new ArrayList<Rule>();

							for (Atom atom : (List<Atom>) atomList) {
								List<Rule> rulesInBody = new ArrayList<Rule>();
								List<Rule> tempList = tmpProgram
										.getRulesWithAtomInBody(atom.getName());
								if (tempList != null) {
									rulesInBody.addAll(tempList);
								}

								List<Rule> rulesInHead = new ArrayList<Rule>();
								List<Rule> tmpList = tmpProgram
										.getRulesWithAtomInHead(atom.getName());
								if (tmpList != null) {
									rulesInHead.addAll(tmpList);
								}
								// Removing before adding keeps each rule once and moves it to the
								// end. For a rule r with atom a in both head and body, the head
								// step gives [r]; the body step removes r and adds it again, still
								// [r].
								rulesToPrint.removeAll(rulesInHead);
								rulesToPrint.addAll(rulesInHead);
								rulesToPrint.removeAll(rulesInBody);
								rulesToPrint.addAll(rulesInBody);
							}

							boolean primo = true;
							for (Rule rule : rulesToPrint) {
								if (primo) {
									primo = false;
									consoleAreaModel.addElement(rule);
								} else
									consoleAreaModel.addElement(rule);
							}

						}
					}
				}
			}
		});

		graphPanelContainer = new JPanel();
		graphPanelContainer.setLayout(new FlexGridLayout(1, 2));

		graphPanelContainer.add(jGraph);

		JScrollPane graphScroll = new JScrollPane(graphPanelContainer);

		consoleArea = new JList(consoleAreaModel);
		// A double left click on a listed rule jumps to that rule in its source file.
		consoleArea.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
					Object rule = consoleArea.getSelectedValue();
					if (rule instanceof Rule) {
						// Rules are matched by their string form against each file's program; the
						// first match ends the whole search through the labeled break.
						searchFile: for (DLVFile dlvFile : project
								.getDLVFileList()) {
							try {
								for (Expression tmpRule : dlvFile
										.getProgram()) {
									if (tmpRule.toString().equals(
											rule.toString())) {
										// Opens the file, then selects the rule's first line in
										// the editor that becomes current.
										GuiAbstractManager
												.getInstance()
												.openFile(
														new File(
																dlvFile
																		.getAbsolutePath()),
														0,
														true);
										GuiAbstractManager
												.getInstance()
												.selectLine(
														((Rule) tmpRule)
																.getBeginLine());
										// If the current editor shows a visual program, the rule's
										// visual entity is scrolled into view, but only while the
										// visual editor component is the current one.
										FileSupportVisualProgramEditor guiSupport = (FileSupportVisualProgramEditor) GuiAbstractManager
												.getInstance()
												.getCurrentGuiSupport();

										if (guiSupport
												.getVisualModel().getProgram() instanceof VisualProgramDlv) {
											ComposedEntity entity = (ComposedEntity) ((VisualProgramDlv) guiSupport
													.getVisualModel()
													.getProgram())
													.getVisualExpression((Rule) tmpRule);
											if (GuiAbstractManager
													.getInstance()
													.getCurrentGuiComponent() instanceof VisualProgramEditorComponent) {
												guiSupport.getGraphPanel()
														.showScrollGraph(
																entity);
											}

										}

										break searchFile;
									}
								}
							} catch (Exception e1) {
								// Any exception while handling a file is printed, and the search
								// goes on with the next file because the break is never reached.
								e1.printStackTrace();
							}
						}
					}// if selected value is a rule
				} // if double left click
			}// method
		});

		JScrollPane scrollConsole = new JScrollPane(consoleArea);

		graphPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, graphScroll,
				scrollConsole);
		// With the default height of 600, the divider sits at 600 - 150 = 450 pixels, giving the
		// graph three quarters of the height.
		graphPanel.setDividerLocation(YFrameSize - YFrameSize / 4);
		graphPanel.setPreferredSize(new Dimension(XFrameSize, YFrameSize));

		add(graphPanel);

		subscriveEvent();
	}// initialize

	/**
	 * Passes one instance of each of six file and project event classes to the controller, which
	 * then calls update for them.
	 */
	public void subscriveEvent() {
		List<Event> eventList = new ArrayList<Event>();
		eventList.add(new DeleteDLVFileEvent());
		eventList.add(new RenameDLVFileEvent());
		eventList.add(new DisableDLVFileEvent());
		eventList.add(new DisableProjectEvent());
		eventList.add(new EnableDLVFileEvent());
		eventList.add(new SaveDLVFileEvent());

		GuiController.getInstance().subscribe(this, eventList);
	}

	/**
	 * Every subscribed event clears the graph selection and the console, so no stale rule list
	 * stays shown. The selected graph kind is rebuilt only when the event's observed object is a
	 * DLVFile of this project; any other event stops after the clearing.
	 */
	public void update(Event event) {
		Object cellsSelected[] = jGraph.getSelectionCells();
		for (int i = 0; i < cellsSelected.length; i++)
			jGraph.removeSelectionCell(cellsSelected[i]);

		consoleAreaModel.removeAllElements();

		if ((event.getObserved() instanceof DLVFile)
				&& ((DLVFile) event.getObserved()).getProject().equals(project)) {
			if (graphType.getSelectedItem().equals("Complete")) {
				buildCompleteGraph();
				jGraph.updateUI();
			} else if (graphType.getSelectedItem().equals("Positive")) {
				buildPositoveGraph();
				jGraph.updateUI();
			} else if (graphType.getSelectedItem().equals("Connected components")) {
				buildConnectedComponentsGraph();
				jGraph.updateUI();
			}
		}
	}

	/**
	 * Runs the organizational chart layout on the current JGraph model and merges edge colors into
	 * the resulting attribute map, then applies everything in one edit.
	 */
	private void displayGraph() {
		JGraphFacade facade = new JGraphFacade(jGraph); // facade to interface
		OrganizationalChart layout = new OrganizationalChart();
		layout.setAlignment(SwingConstants.CENTER); // left, right, center
		layout.setNodeDistance(150);
		layout.setLevelDistance(150D);
		layout.setPositionMultipleTrees(true);
		layout.setOrientation(layoutOrientation);
		layout.setRouteTreeEdges(true); // true, false
		layout.setTreeDistance(150);
		layout.setCombineLevelNodes(true);
		layout.run(facade);
		// Maps each cell to the attributes holding the positions the layout computed; nothing
		// reaches the view until edit is called below.
		nested = facade.createNestedMap(true, true); // Obtain a cell map of the
		// graph

		// adding color
		for (Object e : DefaultGraphModel.getAll(graphModel)) {
			if (e instanceof org.jgraph.graph.DefaultEdge) {
				DefaultGraphCell sourceVertex = (DefaultGraphCell) DefaultGraphModel
						.getSourceVertex(graphModel, e);
				DefaultGraphCell targetVertex = (DefaultGraphCell) DefaultGraphModel
						.getTargetVertex(graphModel, e);

				String label = "";

				// Only cells whose user object is still the JGraphT edge are colored and labelled;
				// the user object is then replaced by EdgeData. The color is merged into the
				// edge's layout attributes; POSITIVE edges keep those and get no label.
				if (((org.jgraph.graph.DefaultEdge) e).getUserObject() instanceof DefaultEdge) {
					DefaultEdge exUserObject = (DefaultEdge) ((org.jgraph.graph.DefaultEdge) e)
							.getUserObject();

					Map labelAttr = new Hashtable();
					// A POSITIVE edge matches none of these branches, so labelAttr stays empty and
					// the label blank.
					if (edgesMap.get(exUserObject).equals(EdgeType.NEGATIVE)) { // make
						// red
						// the
						// edge
						// if
						// it
						// is
						// negative
						// connection
						GraphConstants.setLineColor(labelAttr, Color.red);
						label = "not";
					} else if (edgesMap.get(exUserObject).equals(
							EdgeType.AGGREGATE_POSITIVE)) { // if true the
						// connection is a
						// positive aggregate
						GraphConstants.setLineColor(labelAttr, Color.GREEN);
						label = "#aggregate";
					} else if (edgesMap.get(exUserObject).equals(
							EdgeType.AGGREGATE_NEGATIVE)) {
						GraphConstants.setLineColor(labelAttr, Color.ORANGE);
						label = "not #aggregate";
					}
					((org.jgraph.graph.DefaultEdge) e).setUserObject(new EdgeData(
							exUserObject, label));

					// Merges the color into the edge's layout attributes if present, or adds a new
					// entry, so a single edit call applies both.
					Map edgeAttr = (Map) nested.get(e);
					if (edgeAttr != null)
						edgeAttr.putAll(labelAttr);
					else
						nested.put(e, labelAttr);

				}

			}// if
		}// for
		jGraph.getGraphLayoutCache().edit(nested); // Apply the results to the
		// actual graph
	}// method

	/**
	 * ignoreFilesWithError starts as true. The dialog appears at most once per call, at the first
	 * file whose state is not FILE_OK; later files cause no further dialog. Yes sets the flag and
	 * No clears it, while closing the dialog leaves the previous value. Every build calls this, so
	 * the question is asked again at each rebuild while a file has errors.
	 */
	private void checkDlvFilesState() {
		boolean canRequest = true;
		for (DLVFile file : project.getDLVFileList()) {

			if (file.getState() != StorageSupport.State.FILE_OK && canRequest) {
				canRequest = false;
				int choice = JOptionPane
						.showConfirmDialog(
								GuiAbstractManager.getInstance()
										.getMasterFrame(),
								new StringBuilder(
										"The project '")
										.append(project.getName())
										.append(
												"' contains some file with errors (or warnings). ")
										.append("Do tou want to ignore its??")
										.toString(),
								"Dependency graph warning", JOptionPane.YES_NO_OPTION);
				if (choice == JOptionPane.YES_OPTION)
					ignoreFilesWithError = true;
				else if (choice == JOptionPane.NO_OPTION)
					ignoreFilesWithError = false;
			}// if file in error
		}// for
	}// method

	/**
	 * All three build methods follow the same order. They check file states, merge the program,
	 * build the dependency graph, add all vertices before any edge so both endpoints exist, add
	 * typed edges, then swap in a new adapter and lay it out.
	 */
	private void buildCompleteGraph() {
		checkDlvFilesState();
		// Local copy that shadows the checkbox field; only the current selection is needed.
		boolean showDisjunctionConnections = this.showDisjunctionConnections
				.isSelected();

		projectProgram = GuiUtil.getProjectProgram(project,
				ignoreFilesWithError);
		dependencyGraph = DependencyGraph.createCompleteGraph(projectProgram,
				showDisjunctionConnections);
		graph = new DirectedMultigraph<List<Atom>, DefaultEdge>(DefaultEdge.class);
		edgesMap.clear();

		// If the factory returns another kind of graph, graph stays empty and an empty view is
		// shown.
		if (dependencyGraph instanceof CompleteGraph) {
			for (Atom atom : ((CompleteGraph) dependencyGraph)
					.getVertices()) {
				// Each atom becomes a one-element list; an edge endpoint built the same way equals
				// this vertex.
				List<Atom> tmpSet = new ArrayList<Atom>();
				tmpSet.add(atom);
				graph.addVertex(tmpSet);
			}
			for (Atom source : ((CompleteGraph) dependencyGraph)
					.getVertices()) {
				List<Atom> tmpSetSource = new ArrayList<Atom>();
				tmpSetSource.add(source);
				for (Atom dest : ((CompleteGraph) dependencyGraph)
						.getPositiveConnectionsWithNode(source)) {
					List<Atom> tmpSetDest = new ArrayList<Atom>();
					tmpSetDest.add(dest);
					// The multigraph accepts parallel edges, so canAddEdge is what keeps at most
					// one edge of each type per ordered pair.
					if (canAddEdge(tmpSetSource, tmpSetDest, EdgeType.POSITIVE)) {
						DefaultEdge edge = graph
								.addEdge(tmpSetSource, tmpSetDest);
						edgesMap.put(edge, EdgeType.POSITIVE);
					}
				}
				for (Atom dest : ((CompleteGraph) dependencyGraph)
						.getNegativeConnectionsWithNode(source)) {
					List<Atom> tmpSetDest = new ArrayList<Atom>();
					tmpSetDest.add(dest);
					if (canAddEdge(tmpSetSource, tmpSetDest, EdgeType.NEGATIVE)) {
						DefaultEdge edge = graph
								.addEdge(tmpSetSource, tmpSetDest);
						edgesMap.put(edge, EdgeType.NEGATIVE);
					}
				}
				for (Atom dest : ((CompleteGraph) dependencyGraph)
						.getAggregatePositiveConnectionsWithNode(source)) {
					List<Atom> tmpSetDest = new ArrayList<Atom>();
					tmpSetDest.add(dest);
					if (canAddEdge(tmpSetSource, tmpSetDest,
							EdgeType.AGGREGATE_POSITIVE)) {
						DefaultEdge edge = graph
								.addEdge(tmpSetSource, tmpSetDest);
						edgesMap.put(edge, EdgeType.AGGREGATE_POSITIVE);
					}
				}
				for (Atom dest : ((CompleteGraph) dependencyGraph)
						.getAggregateNegativeConnectionsWithNode(source)) {
					List<Atom> tmpSetDest = new ArrayList<Atom>();
					tmpSetDest.add(dest);
					if (canAddEdge(tmpSetSource, tmpSetDest,
							EdgeType.AGGREGATE_NEGATIVE)) {
						DefaultEdge edge = graph
								.addEdge(tmpSetSource, tmpSetDest);
						edgesMap.put(edge, EdgeType.AGGREGATE_NEGATIVE);
					}
				}
			}
		}

		graphModel = new JGraphModelAdapter<List<Atom>, DefaultEdge>(graph);

		// Display errors are swallowed, leaving whatever the view shows after setModel.
		if (jGraph != null) {
			try {
				jGraph.setModel(graphModel);
				jGraph.updateUI();
				displayGraph();
			} catch (Exception e) {
				// display errors are ignored
			}
		}

	}// costruction of graph methods

	/**
	 * Same steps as buildCompleteGraph, but only positive and positive aggregate connections are
	 * copied; the factory's first argument is passed as false.
	 */
	private void buildPositoveGraph() {
		checkDlvFilesState();
		boolean showDisjunctionConnections = this.showDisjunctionConnections
				.isSelected();

		projectProgram = GuiUtil.getProjectProgram(project,
				ignoreFilesWithError);
		dependencyGraph = DependencyGraph.createPositiveGraph(false,
				projectProgram, showDisjunctionConnections);
		graph = new DirectedMultigraph<List<Atom>, DefaultEdge>(DefaultEdge.class);
		edgesMap.clear();

		if (dependencyGraph instanceof PositiveGraph) {
			for (Atom atom : ((PositiveGraph) dependencyGraph).getVertices()) {
				List<Atom> tmpSet = new ArrayList<Atom>();
				tmpSet.add(atom);
				graph.addVertex(tmpSet);
			}

			for (Atom source : ((PositiveGraph) dependencyGraph).getVertices()) {
				List<Atom> tmpSetSource = new ArrayList<Atom>();
				tmpSetSource.add(source);
				for (Atom dest : ((PositiveGraph) dependencyGraph)
						.getPositiveConnectionsWithNode(source)) {
					List<Atom> tmpSetDest = new ArrayList<Atom>();
					tmpSetDest.add(dest);
					if (canAddEdge(tmpSetSource, tmpSetDest, EdgeType.POSITIVE)) {
						DefaultEdge edge = graph
								.addEdge(tmpSetSource, tmpSetDest);
						edgesMap.put(edge, EdgeType.POSITIVE);
					}
				}
				for (Atom aggrDest : ((PositiveGraph) dependencyGraph)
						.getAggregatePositiveConnectionsWithNode(source)) {
					List<Atom> tmpSetDest = new ArrayList<Atom>();
					tmpSetDest.add(aggrDest);
					if (canAddEdge(tmpSetSource, tmpSetDest,
							EdgeType.AGGREGATE_POSITIVE)) {
						DefaultEdge edge = graph
								.addEdge(tmpSetSource, tmpSetDest);
						edgesMap.put(edge, EdgeType.AGGREGATE_POSITIVE);
					}
				}
			}
		}

		graphModel = new JGraphModelAdapter<List<Atom>, DefaultEdge>(graph);

		if (jGraph != null) {
			try {
				jGraph.setModel(graphModel);
				jGraph.updateUI();
				displayGraph();
			} catch (Exception e) {
				// display errors are ignored
			}
		}

	}

	/**
	 * Same steps as buildCompleteGraph, but each vertex holds all atoms of a component.
	 */
	private void buildConnectedComponentsGraph() {
		checkDlvFilesState();
		boolean showDisjunctionConnections = this.showDisjunctionConnections
				.isSelected();

		projectProgram = GuiUtil.getProjectProgram(project,
				ignoreFilesWithError);
		dependencyGraph = DependencyGraph
				.createStronglyConnectedComponentGraph(projectProgram,
						showDisjunctionConnections);
		graph = new DirectedMultigraph<List<Atom>, DefaultEdge>(DefaultEdge.class);
		edgesMap.clear();

		if (dependencyGraph instanceof StronglyConnectedComponentGraph) {
			for (Set<Atom> vertex : ((StronglyConnectedComponentGraph) dependencyGraph)
					.getVertices()) {
				List<Atom> tmpSet = new ArrayList<Atom>();
				// The list order comes from the set's iteration order. An edge endpoint finds its
				// vertex only if copying the same set yields the same order, because List.equals
				// is order-sensitive.
				tmpSet.addAll(vertex);
				graph.addVertex(tmpSet);
			}
			for (Set<Atom> source : ((StronglyConnectedComponentGraph) dependencyGraph)
					.getVertices()) {
				List<Atom> tmpSetSource = new ArrayList<Atom>();
				tmpSetSource.addAll(source);
				for (Set<Atom> dest : ((StronglyConnectedComponentGraph) dependencyGraph)
						.getPositiveConnectionsWithNode(source)) {
					List<Atom> tmpSetDest = new ArrayList<Atom>();
					tmpSetDest.addAll(dest);
					if (canAddEdge(tmpSetSource, tmpSetDest, EdgeType.POSITIVE)) {
						DefaultEdge edge = graph
								.addEdge(tmpSetSource, tmpSetDest);
						edgesMap.put(edge, EdgeType.POSITIVE);
					}
				}
				for (Set<Atom> dest : ((StronglyConnectedComponentGraph) dependencyGraph)
						.getNegativeConnectionsWithNode(source)) {
					List<Atom> tmpSetDest = new ArrayList<Atom>();
					tmpSetDest.addAll(dest);
					if (canAddEdge(tmpSetSource, tmpSetDest, EdgeType.NEGATIVE)) {
						DefaultEdge edge = graph
								.addEdge(tmpSetSource, tmpSetDest);
						edgesMap.put(edge, EdgeType.NEGATIVE);
					}
				}
				for (Set<Atom> dest : ((StronglyConnectedComponentGraph) dependencyGraph)
						.getAggregatePositiveConnectionsWithNode(source)) {
					List<Atom> tmpSetDest = new ArrayList<Atom>();
					tmpSetDest.addAll(dest);
					if (canAddEdge(tmpSetSource, tmpSetDest,
							EdgeType.AGGREGATE_POSITIVE)) {
						DefaultEdge edge = graph
								.addEdge(tmpSetSource, tmpSetDest);
						edgesMap.put(edge, EdgeType.AGGREGATE_POSITIVE);
					}
				}
				for (Set<Atom> dest : ((StronglyConnectedComponentGraph) dependencyGraph)
						.getAggregateNegativeConnectionsWithNode(source)) {
					List<Atom> tmpSetDest = new ArrayList<Atom>();
					tmpSetDest.addAll(dest);
					if (canAddEdge(tmpSetSource, tmpSetDest,
							EdgeType.AGGREGATE_NEGATIVE)) {
						DefaultEdge edge = graph
								.addEdge(tmpSetSource, tmpSetDest);
						edgesMap.put(edge, EdgeType.AGGREGATE_NEGATIVE);
					}
				}
			}

		}

		graphModel = new JGraphModelAdapter<List<Atom>, DefaultEdge>(graph);

		if (jGraph != null) {
			try {
				jGraph.setModel(graphModel);
				jGraph.updateUI();
				displayGraph();
			} catch (Exception e) {
				// display errors are ignored
			}
		}

	}

	/**
	 * Returns false when an edge of the same type already joins source to dest in that direction,
	 * and true otherwise, so a POSITIVE and a NEGATIVE edge may share a pair. For example, if two
	 * rules make the same positive connection, the second POSITIVE edge is refused. Every existing
	 * edge has an edgesMap entry, because each addEdge is followed at once by a put.
	 */
	private boolean canAddEdge(List<Atom> source, List<Atom> dest, EdgeType type) {
		Set<DefaultEdge> edges = graph.getAllEdges(source, dest);
		for (DefaultEdge edge : edges) {
			if (edgesMap.get(edge).equals(type)) {
				return false;
			}
		}
		return true;
	}

}
