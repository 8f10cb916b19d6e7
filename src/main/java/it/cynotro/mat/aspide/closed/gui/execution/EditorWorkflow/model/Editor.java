/*
 * A Swing component that edits a workflow as a JGraph drawing and keeps a parallel JGraphT
 * directed graph (grapht) of the same cells. Cells are made from a type string at the mouse
 * position, and edges join the workflow cells behind two graph cells. getWorkflow turns the
 * drawing into a Workflow, and openWorkflow rebuilds both graphs from one. The fields graph,
 * grapht, numCell and celltmp are shared by all methods. Whenever graph is replaced, init must run
 * again because its listeners belong to the old instance. Selecting a cell writes a Perl script
 * for its command, which help later runs to fill the help area.
 */
package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model;

import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.scan.WriteScript;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.MenuToolBar;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.MyMarqueeHandler;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.MyPopupMenu;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.MyToolBar;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.WorkFlowDialog;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.jGraph.GraphCell;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.jGraph.GraphCellFactoryView;
import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.jGraph.GraphEdge;
import it.cynotro.mat.aspide.closed.model.WorkflowFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.jgraph.JGraph;
import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgrapht.graph.DefaultDirectedGraph;

public class Editor extends JComponent implements GraphSelectionListener
{
	/**
	 * Count of cells, incremented by createCell, reset by newGraph, restored from the loaded
	 * workflow by openWorkflow and saved into the Workflow by getWorkflow.
	 */
	public int numCell=0;
	public MenuToolBar menuToolBar;
	/**
	 * Last cell created by createCell, added by createGraph or selected in valueChanged.
	 */
	public  GraphCell celltmp=null;
	public  String nameCell=null;
	public ProjectInterface project;//variable to show name of project
	public int numWorkflow=0;
	
	public JGraph graph;
	public WorkFlowDialog.WorkflowPanel workflowPanel;
	JButton write;
	MyMouseAdapter myMouseAdapter;
	private MyToolBar toolBarElement; 
	public MyPopupMenu myPopupMenu;
	private JPanel panelToolBarElement;
	private JScrollPane  scroll;
	/**
	 * JGraphT mirror of the drawing, filled by createGrapht and createGraph; createCell and
	 * createEdge only touch the view, not this graph.
	 */
	public DefaultDirectedGraph<Node,GraphEdge>grapht;
	private DefaultGraphModel model;
	private GraphLayoutCache view;
	private JPanel console;
	public JTextArea consoleArea;
	private JPanel helpPanel;
	private JTextArea helpTextArea;
	public WriteScript scan;
	
	public Editor(ProjectInterface progetto,WorkFlowDialog.WorkflowPanel workflowPanel)
	{
		this.workflowPanel=workflowPanel;
		this.project=progetto;
		model = new DefaultGraphModel();
		view  = new GraphLayoutCache(model,new GraphCellFactoryView(this) );
		graph= new JGraph(model,view);
		grapht = new DefaultDirectedGraph<Node,GraphEdge>(GraphEdge.class);
		scan=new WriteScript(this);
		write=new JButton();
		myMouseAdapter=new MyMouseAdapter(this);
		
		write.addMouseListener(myMouseAdapter);
		
		
		try {
			File f=new File("out.txt");
			File f1 =new File("test.txt");
			if(f==null && f1==null)
			{
				FileOutputStream out = new FileOutputStream("out.txt");
				FileOutputStream out1= new FileOutputStream("test.txt");
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		 
		panelToolBarElement=new JPanel(new BorderLayout());
		toolBarElement= new MyToolBar(this);
		panelToolBarElement.add(toolBarElement,BorderLayout.CENTER);
		panelToolBarElement.setPreferredSize(new Dimension(62,200));
		// This scroll pane, not panelToolBarElement, is what visualize places on the west side.
		scroll=new JScrollPane(toolBarElement);
		scroll.setPreferredSize(new Dimension(100,700));
		
		myPopupMenu=new MyPopupMenu(this);
	
		//costruisco il menu della barre degli elementi
		menuToolBar=new MenuToolBar(this);
		// Order matters here: menuToolBar and the console must exist before visualize runs,
		// because visualize adds menuToolBar.toolBar and the console panel to the layout.
		init();
		this.console=new JPanel();
		console.setPreferredSize(new Dimension(100,100));
		console.setLayout(new BorderLayout());
		consoleArea=new JTextArea();
		console.add(new JScrollPane(consoleArea),BorderLayout.CENTER);
		consoleArea.setEditable(false);
		consoleArea.setLineWrap(true);
		consoleArea.setWrapStyleWord(true);
		this.helpPanel=new JPanel();
		this.helpPanel.setLayout(new BorderLayout());
		helpTextArea=new JTextArea();
		helpTextArea.setEditable(false);
		helpTextArea.setFont(new Font("SansSerif",Font.BOLD,14));
		helpPanel.add(new JScrollPane(helpTextArea));
		visualize();
		
	}
	public void init()
	{
		// Binds the marquee handler and this selection listener to the current graph instance, so
		// it has to be repeated after openWorkflow or newGraph swaps graph.
		graph.setMarqueeHandler(new MyMarqueeHandler(this));
		graph.addGraphSelectionListener(this);
	}
	public void createCell(String type)
	{
		DefaultGraphCell cell=null;
		
		// getMousePosition is null when the pointer is outside the graph, and the cell then goes
		// at the origin. Otherwise screen coordinates are divided by the zoom scale to get model
		// coordinates, for example x=300 at scale 1.5 becomes 200.
		Point point =graph.getMousePosition();
		if(point!=null)
			point.setLocation((int)(point.x/graph.getScale()), (int)(point.y/graph.getScale()));
		else 
			point=new Point(0,0);
		// An unrecognised type matches no branch and leaves cell null; that null is still stored
		// in celltmp, counted in numCell and passed to insert.
		if(type.compareTo("START")==0)
		{
			cell=GraphCellUtils.insertVertexOv(point,"START");
		}
		else if(type.compareTo("runconfiguration")==0)
		{
			cell = GraphCellUtils.insertVertexRunConfiguration(point);
		}
		else if(type.compareTo("executable" )==0)
		{
			cell=GraphCellUtils.insertVertexRun(point);
		}
		else if(type.compareTo("fork")==0)
		{
			cell=GraphCellUtils.insertVertexFork(point);
		}
		else if(type.compareTo("join")==0)
		{
			cell=GraphCellUtils.insertVertexJoin(point);
		}
		else if(type.compareTo("file")==0)
		{
			cell=GraphCellUtils.insertVertexFile(point);
		}
		else if(type.compareTo("cons")==0)
		{
			cell=GraphCellUtils.insertVertexCons(point);
		}
		else if(type.compareTo("tab")==0)
		{
			cell=GraphCellUtils.insertVertexTab(point);
		}
		this.celltmp=(GraphCell)cell;
		numCell++;
		graph.getGraphLayoutCache().insert( cell );
	}
	public void createEdge(Object source,Object target)
	{
		GraphCell sourceCell=(GraphCell)source;
		GraphCell targetCell=(GraphCell)target;
		// Links the workflow cells behind the two graph cells with a label of a single space. If
		// insertEdge gives null, nothing is inserted and the graph is only repainted.
		WorkflowEdge workflowEdge=new WorkflowEdge(" ");
		workflowEdge.setSource(sourceCell.getWorkflowCell());
		workflowEdge.setTarget(targetCell.getWorkflowCell());
		GraphEdge edge=GraphCellUtils.insertEdge(workflowEdge,source,target);
		if(edge!=null)
		graph.getGraphLayoutCache().insertEdge(edge,edge.getSource(),edge.getTarget());
		else
			graph.repaint();
	}
	/**
	 * Expands the selection to its descendants, such as child ports, and removes them from the
	 * model. grapht is left as it was.
	 */
	public void delete()
	{
		
		Object[]o=graph.getSelectionCells();
		o=graph.getDescendants(o);
		graph.getModel().remove(graph.getDescendants(o));
		graph.getModel().remove(o);
		graph.repaint();
		
	}
	public void scan() throws WriteScript.WorkflowException
	{
		scan.scan();
	}
	/**
	 * Runs the script written to comand.pl by fileComand and copies its standard output, line by
	 * line, into the help area. The area is cleared only once the process has started. I/O and
	 * interrupt failures are printed and leave whatever text is there.
	 */
	public void help()
	{
	   String line;
		Runtime rt= Runtime.getRuntime();
		try {
			Process pr=rt.exec("perl comand.pl");
			helpTextArea.setText("");
			BufferedReader pl =new BufferedReader(new InputStreamReader(pr.getInputStream()));
			line=null;
			// Output is read to end of stream before waitFor, so the child cannot block on a full
			// output pipe while this thread waits for it.
			while((line=pl.readLine())!=null)
				helpTextArea.append(line+"\n");
		
		 pr.waitFor();
		 pl.close();
		 pr.getErrorStream().close();
		 pr.getOutputStream().close();
		} catch (IOException e) 
		{
			e.printStackTrace();
		} catch (InterruptedException e) 
		{
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes a short Perl script to comand.pl. It stores the command name in $r, captures the
	 * output of "$r -h" and of "help $r" with metacharacters quoted by \Q..\E, and prints the
	 * first output if it contains the name, otherwise the second.
	 */
	public void fileComand(String app)
	{
		try {
				FileOutputStream out= new FileOutputStream("comand.pl");
				PrintStream print=new PrintStream("comand.pl");
				// The name is escaped so it stays literal inside Perl single quotes, for example
				// it's becomes it\'s.
				print.print("$r='"+perlSingleQuoted(app)+"';");
				print.print("$out1= qx{\\Q$r\\E -h};");
				print.print("$out3= qx{help \\Q$r\\E};");
				print.print("if($out1=~/\\Q$r\\E/) {print \"$out1\";} else {print \"$out3\";}");
				out.close();
				print.close();
			} catch (FileNotFoundException e) 
			{
				e.printStackTrace();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
	}
	/**
	 * Backslashes are doubled before quotes are escaped. In the other order, the backslash added
	 * before each quote would itself be doubled. For example, a\b'c becomes a\\b\'c.
	 */
	private static String perlSingleQuoted(String s)
	{
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}
	/**
	 * A file whose workflow is null only triggers a parse error message. Otherwise the old JGraph
	 * is taken out of its container and replaced by a fresh one that gets the loaded cells, and
	 * grapht is replaced as well.
	 */
	public void openWorkflow(WorkflowFile workflowFile){
		Workflow workflow=workflowFile.getWorkflow();
		if(workflow!=null){
			workflowPanel.setWorkflowFile(workflowFile);
			Container container=graph.getParent();
			grapht = new DefaultDirectedGraph<Node,GraphEdge>(GraphEdge.class);
			container.remove(graph);
			graph=new JGraph(new GraphLayoutCache(new DefaultGraphModel(),new GraphCellFactoryView(this)));
			openWorkflow(workflow,grapht);
			container.add(graph);
			// The new graph instance needs its marquee handler and selection listener again.
			init();
		}
		else
			GuiAbstractManager.getInstance().showParseExceptionMessage(workflowFile.getFileName(), null);
	
	}
	/**
	 * Starts an empty drawing. It resets grapht and numCell, creates a new JGraph whose factory is
	 * set after construction, adds it to the old graph's container and rebinds listeners.
	 */
	public void newGraph()
	{
		
		Container cont=graph.getParent();
		grapht = new DefaultDirectedGraph<Node,GraphEdge>(GraphEdge.class);
		graph=new JGraph(new DefaultGraphModel(),new GraphLayoutCache());
		graph.getGraphLayoutCache().setFactory(new GraphCellFactoryView(this));
		cont.add(graph);
		numCell=0;
		init();
	}
	/**
	 * Vertices are added in a first pass because JGraphT's addEdge needs both endpoints already in
	 * the graph. Non-GraphCell and non-GraphEdge entries, including nulls, are skipped.
	 */
	public void createGrapht(Object[]cell,Object[]edge,DefaultDirectedGraph<Node,GraphEdge>grapht)
	{
		for(int i=0;i<cell.length;i++)
		{	
			if(cell[i] instanceof GraphCell)
			 {
				GraphCell celltmp=(GraphCell)cell[i];
				grapht.addVertex(celltmp);
				// An icon is set only when the workflow cell names a non-empty image.
				if(celltmp.getWorkflowCell().getImage().compareTo("")!=0)
				GraphConstants.setIcon(celltmp.getAttributes(),GuiAbstractManager.getIcon(celltmp.getWorkflowCell().getImage()));
			
				graph.getGraphLayoutCache().insert(celltmp);
			}
					
		}
		for(int i=0;i<edge.length;i++)
		{
			if(edge[i] instanceof GraphEdge)
			{
				GraphEdge edgetmp=(GraphEdge)edge[i];
				// Edge endpoints come from the parents of the edge's source and target ports,
				// which are the GraphCells added in the first pass.
				DefaultPort portt=(DefaultPort)edgetmp.getTarget();
				DefaultPort ports=(DefaultPort)edgetmp.getSource();
				grapht.addEdge((GraphCell)ports.getParent(),(GraphCell)portt.getParent(),edgetmp);
				graph.getGraphLayoutCache().insert(edgetmp);
			}
		}
		
	}
	//CREA IL GRAPHT TMP NELLA VIEW DOPO CHE HO APPENA CREATO LA CELL
	public void createGraph( Object[]cell)
	{
		 // Adds each GraphCell to grapht and the view, which leaves celltmp pointing at the last
		 // one. WorkflowEdge entries are ignored.
		 for(int i=0;i<cell.length;i++)
		 {	
			if(cell[i] instanceof GraphCell)
			 {
				celltmp=(GraphCell)cell[i];
				grapht.addVertex(celltmp);
				graph.getGraphLayoutCache().insert(celltmp);
			}
			else if(cell[i] instanceof WorkflowEdge)
			 {
			}
		 }
		
	}
	//metodo che visualizza l'applicazione
	public void visualize()
	{
		// The graph sits in a scroll pane above a tabbed console, with the divider 400 pixels from
		// the top. The element tool bar goes west and the menu tool bar north.
		setLayout(new BorderLayout());
		JScrollPane panelEditor=new JScrollPane(graph);
		JTabbedPane paneBott=new JTabbedPane();
	    paneBott.add("Console",console);
		JSplitPane panesplit=new JSplitPane(JSplitPane.VERTICAL_SPLIT,panelEditor,paneBott);
	    panesplit.setDividerSize(2);
	    panesplit.setDividerLocation(400);
	    add(panesplit,BorderLayout.CENTER);
		add(scroll,BorderLayout.WEST);
		add(this.menuToolBar.toolBar,BorderLayout.NORTH);
		setVisible(true);
	}
	
	/*Metodo che mi dice quando viene selezionato un nodo, abilita i port ed ottengo le informazioni della cella selezionata*/
	@Override
	public void valueChanged(GraphSelectionEvent e) 
	{
		
		// Only GraphCell selections react. They enable ports on the element tool bar, record the
		// cell and, for a non-empty command, write comand.pl for its first space-separated word,
		// for example dlv from "dlv -n=1 p.dl". A leading space gives an empty first word.
		if((e.getCell() instanceof GraphCell)){
			toolBarElement.port=true;
			toolBarElement.port();
			GraphCell cell=(GraphCell)e.getCell();
			celltmp=cell;
			String s=cell.getWorkflowCell().getComand();
			if(s!=null && !s.isEmpty())
			{
				String []sp=s.split(" ");
				if(sp.length>0)
				{
					fileComand(sp[0]);
				}
			}
			
			
		}
		
	}
	/**
	 * Collects the workflow edge behind every view edge and the workflow cell behind every
	 * GraphCell, then packs them with the project name and the current numCell into a new
	 * Workflow.
	 */
	public Workflow getWorkflow(String name){
		Object[]o;
		int numcell=this.numCell;
		ArrayList<WorkflowEdge> graphEdges=new ArrayList<WorkflowEdge>();
		ArrayList<WorkflowCell> graphCells=new ArrayList<WorkflowCell>();
		 o= graph.getGraphLayoutCache().getCells(false,true,false,true);
		if(o.length>0)
		{
			for(int i=0;i<o.length;i++){
				if(o[i] instanceof GraphEdge){
					GraphEdge edgetmp=(GraphEdge)o[i];
					// Edges missing a source or target are left out of the saved workflow.
					if(edgetmp.getTarget()!=null && edgetmp.getSource()!=null )
					{
						graphEdges.add(edgetmp.getWorkflowEdge());
					}
				}
				else if(o[i] instanceof GraphCell)
				{
					GraphCell myCelltmp=(GraphCell)o[i];
					graphCells.add(myCelltmp.getWorkflowCell());
				}
				
				
			}
		}
			
		Workflow workflow=new Workflow(name,this.project.getName(),
				graphEdges.toArray(new WorkflowEdge[]{}),graphCells.toArray(new WorkflowCell[]{}),numcell);
		return workflow;
	}
	/**
	 * Builds one GraphCell per workflow cell and maps each workflow cell to its graph cell, so
	 * every edge can find the graph cells for its source and target.
	 */
	public void openWorkflow(Workflow workflow,DefaultDirectedGraph<Node,GraphEdge>grapht){
		Object[]workflowCells=workflow.getMyWorkflowCells();
		Object[]workflowEdges=workflow.getMyWorkflowEdges();
		
		Object[]cells=new Object[workflowCells.length];
		Object[]edges=new Object[workflowEdges.length];
		HashMap<WorkflowCell, GraphCell> mapGraphCells=new  HashMap<WorkflowCell, GraphCell>();
		for(int i=0;i<workflowCells.length;i++)
		{
			cells[i]=GraphCellUtils.insertVertex((WorkflowCell)workflowCells[i]);
			mapGraphCells.put(((WorkflowCell)workflowCells[i]),(GraphCell)cells[i]);
		}
		for(int i=0;i<workflowEdges.length;i++){
			
			edges[i]=GraphCellUtils.insertEdge((WorkflowEdge)workflowEdges[i], mapGraphCells.get(((WorkflowEdge)workflowEdges[i]).getSource()),
					mapGraphCells.get(((WorkflowEdge)workflowEdges[i]).getTarget()));
		}
		createGrapht(cells,edges,grapht);
		// numCell is restored from the file so that later cells keep counting from the saved
		// value.
		numCell=workflow.getNum();
	}
	
	
}
