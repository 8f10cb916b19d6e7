/*
 * Shows the tracer's info as a variable/value table with a fixed Breakpoint Message row on top,
 * plus buttons to view a full value and to choose which info is traced. Each TracerInfoNode in
 * nodesMap, keyed by variable name, holds its full value, a changed flag, whether its row is shown
 * and its row index in the model. init builds the map and has to run before any lookup;
 * updateTable then adds or removes rows to match the current info. setRowValue flags a node as
 * changed so ColorColumns paints its row red until resetColoursOfTable clears the flags.
 */
package it.cynotro.mat.aspide.closed.gui.profiler.controller;

import it.cynotro.mat.aspide.closed.gui.profiler.interpreter.Interpreter;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class TracerInfoTablePane extends JPanel{

	private JTable tracerInfoTable;
	private TracerInfoNode breakpointMessageRow;
	/**
	 * Keyed by the variable name shown in column 0; the Enlarge action and the renderer both find
	 * nodes through that text.
	 */
	private HashMap<String,TracerInfoNode> nodesMap;

	private JButton enlarge;
	JButton manageInfoButton;
	private JLabel labelEnlarge;
	private JLabel labelManage;

	private ControllerWindow window;
	private Interpreter interpreter;

	public TracerInfoTablePane(ControllerWindow cw, Interpreter interp){

		super(new BorderLayout());

		window=cw;
		interpreter=interp;

		/* tracerInfoTable */

		ColorColumns renderer=new ColorColumns();
		tracerInfoTable=new JTable();
		// Registered for Object.class so it paints every cell, since the default model reports
		// Object as the class of both columns.
		tracerInfoTable.setDefaultRenderer(Object.class, renderer);

		//Aggiungo le colonne
		DefaultTableModel model=(DefaultTableModel)tracerInfoTable.getModel();
		model.addColumn("Variable:");
		model.addColumn("Value:");

		TableColumn column=null;
		//Setto la larghezza
		for (int i = 0; i < 2; i++) {
			column= tracerInfoTable.getColumnModel().getColumn(i);
			if (i==1)	
				column.setPreferredWidth(650);	
			else
				column.setPreferredWidth(300);
		}


		/* Creo la riga per l'info breakpoint message */
		breakpointMessageRow=new TracerInfoNode("Breakpoint Message",true);
		// Row 0 belongs to this entry; enable appends all other info after it, so their positions
		// start at 1.
		breakpointMessageRow.setPosition(0);

		/* Inserisco la riga per breakpoint message */
		model.insertRow(0, new Object[]{breakpointMessageRow.getVariable(),
				breakpointMessageRow.getValue(),new JButton("Click")});

		//Setto l'altezza delle righe
		tracerInfoTable.setRowHeight(30);

		//Settaggio di colori
		tracerInfoTable.setBackground(Color.GRAY);
		tracerInfoTable.setForeground(Color.WHITE);
		tracerInfoTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tracerInfoTable.setFont(new Font("Times New Roman",Font.BOLD,14));

		//Setto le dimensioni preferite
		tracerInfoTable.setPreferredScrollableViewportSize(new Dimension(1000,190));

		//Aggiungo una JScrollPane contenente una tabella
		JScrollPane scrollPane=new JScrollPane(tracerInfoTable);
		add(scrollPane, BorderLayout.CENTER);

		/* Creo un pannello di bottoni */
		JPanel buttonPanel = new JPanel();
		labelEnlarge= new JLabel("Click to view the value of the selected info: ");
		labelEnlarge.setFont(new Font("Times New Roman",Font.BOLD, 14));
		enlarge = new JButton("Enlarge");
		manageInfoButton = new JButton("Manage Info");
		labelManage= new JLabel("Click to manage the info: ");
		labelManage.setFont(new Font("Times New Roman",Font.BOLD, 14));
		buttonPanel.add(labelEnlarge);
		buttonPanel.add(enlarge);
		buttonPanel.add(labelManage);
		buttonPanel.add(manageInfoButton);
		buttonPanel.setBackground(Color.WHITE);

		//Aggiungo il pannello dei pulsanti in basso all'interno di questo pannello
		add(buttonPanel, BorderLayout.SOUTH);

		//Aggiungo un doppio bordo al tutto
		setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Tracer Info Table: "),
				BorderFactory.createEmptyBorder()));

		setBackground(Color.WHITE);

		/* Corpi del listener degli eventi */

		/* Action da eseguire al click di enlarge*/
		enlarge.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// getSelectedRow gives -1 when no row is selected, and then nothing opens.
				int row=tracerInfoTable.getSelectedRow();
				/* Se è stata selezionata una riga..*/
				if ( row!= -1){
					DefaultTableModel m = (DefaultTableModel)tracerInfoTable.getModel();
					//ricavo la variabile dell'informazione(che funge da chiave della hash map)
					String variable=(String) m.getValueAt(row, 0);
					// The node keeps the full value, which setRowValue may have shortened in the
					// cell.
					TracerInfoNode node= nodesMap.get(variable);
					if (node!=null)
						new TracerInfoViewDialog(GuiAbstractManager.getInstance().getMasterFrame(),node.getVariable(),node.getValue());

				}

			}
		});

		/* Action to execute at the selection of manageInfoButton */
		manageInfoButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// While the interpreter is stopped, no command is sent and a stopped marker is
				// appended to the console instead.
				if (!interpreter.isStopped()) {
					// The loaded flag is cleared under the interpreter's lock before the command
					// is submitted, so the loop after this block cannot pass on a flag left true
					// by an earlier load. That loop holds this thread until isInfoLoaded turns
					// true, and only then is TracerManagerMask opened to read the freshly loaded
					// info.
					synchronized (interpreter.getLock()) {
						interpreter.setInfoLoaded(false);
						interpreter.submitCommand("<ui_show_t/>");
					}
					// Attesa attiva finché le info non sono caricate
					while (!interpreter.isInfoLoaded());
					/* Apro il dialog per gestire le tracer info */
					new TracerManagerMask(GuiAbstractManager.getInstance().getMasterFrame(), window);
				}
				else {
					window.getConsoleArea().append("<process_stopped/>\n\n");
					window.getConsoleArea().setCaretPosition(window.getConsoleArea().getDocument().getLength());
				}
			}
		});


	}

	/**
	 * Rebuilds nodesMap on each call, reusing the Breakpoint Message node from the constructor and
	 * making a new node for each possible info; a repeated name keeps only the later node.
	 */
	public void init(){

		Vector<String> possibleInfo= interpreter.getPossibleInfoOfTracer();
		Vector<String> currentInfo= interpreter.getCurrentInfoOfTracer();
		this.nodesMap= new HashMap<String, TracerInfoNode>();


		//Inserisco nella HashMap la prima riga per l'info breackpointmessage
		nodesMap.put("Breakpoint Message", this.breakpointMessageRow);

		//Costruisco i nodi per ogni info possibile
		for (int i = 0; i < possibleInfo.size(); i++) {
			nodesMap.put(possibleInfo.get(i), new TracerInfoNode(possibleInfo.get(i),false));
		}

		/* Aggiorno le righe della JTable */
		updateTable(currentInfo,possibleInfo);

	}

	/* Update the rows in JTable */
	public void updateTable(Vector<String> currentInfo, Vector<String> possibleInfo){

		// enable and disable do nothing when a node is already in the wanted state, so rows that
		// stay keep their place and newly included info is appended at the bottom. Only names in
		// possibleInfo are visited.
		if (tracerInfoTable!=null){

			//abilito le tracer info correnti e disabilito le altre
			String info;
			for (int i = 0; i < possibleInfo.size(); i++) {
				info=possibleInfo.get(i);
				if (currentInfo.contains(info))
					enable(info);
				else
					disable(info);
			}

			tracerInfoTable.repaint();

		}

	}

	/**
	 * Appends the row at the end and stores that row index as the node's position.
	 */
	public void enable(String info){
		TracerInfoNode node= nodesMap.get(info);
		if (!node.isEnabled()){
			node.setValue("Not initialized");
			node.setEnabled(true);
			DefaultTableModel model=(DefaultTableModel)tracerInfoTable.getModel();
			node.setPosition(model.getRowCount());
			model.insertRow(model.getRowCount(), new Object[]{node.getVariable(),
					node.getValue(),new JButton("Click")});
		}


	}


	/**
	 * Nodes below are shifted up so positions keep matching row indexes: with Breakpoint Message,
	 * A, B, C at rows 0 to 3, disabling A at 1 moves B to 1 and C to 2, then row 1 is removed.
	 */
	public void disable(String info){
		TracerInfoNode node= nodesMap.get(info);
		if (node.isEnabled()){
			node.setEnabled(false);
			DefaultTableModel model=(DefaultTableModel)tracerInfoTable.getModel();
			//shifto le posizioni di tutte le info dietro di lei
			shiftPositionsOfOtherInfo(node.getPosition());

			//Remove della riga da disabilitare
			model.removeRow(node.getPosition());		
		}

	}

	/* Shift dopo una cancellazione */
	private void shiftPositionsOfOtherInfo(int from){

		Collection<TracerInfoNode> nodes= nodesMap.values();
		for (TracerInfoNode node : nodes) {
			if (node.getPosition()>from)
				node.setPosition(node.getPosition()-1);

		}

	}

	/**
	 * Tabs are stripped and the full value is kept in the node. A value over 60 characters is cut:
	 * a 75-character value shows its first 60 followed by "... click enlarge!", while Enlarge
	 * still shows all 75.
	 */
	public void setRowValue(String var, String value){

		TracerInfoNode node= nodesMap.get(var);
		value=value.replace("\t", "");
		node.setValue(value);

		if(value.length()>60){
			DefaultTableModel model= (DefaultTableModel) tracerInfoTable.getModel();
			model.setValueAt(node.getValue().substring(0, 60)+ "... click enlarge!", node.getPosition(), 1);
		}
		else {
			DefaultTableModel model= (DefaultTableModel) tracerInfoTable.getModel();
			model.setValueAt(node.getValue(), node.getPosition(), 1);
		}


		setRedColourForInfo(node);

	}

	/**
	 * Changes only the cells; node values and changed flags stay as they are.
	 */
	public void resetInfoValue() {
		DefaultTableModel model= (DefaultTableModel) tracerInfoTable.getModel();

		for (int i=0; i<model.getRowCount();i++)
			model.setValueAt("Not Initialized", i, 1);
	}

	/**
	 * Each pass removes whatever row sits at index 1, and the shift moves the next row into index
	 * 1, until only row 0 is left.
	 */
	public void resetTable(){

		DefaultTableModel model= (DefaultTableModel) tracerInfoTable.getModel();

		model.setValueAt("Not Initialized", 0, 1);

		while (model.getRowCount()>1){
			String info=(String)model.getValueAt(1,0);
			TracerInfoNode node=nodesMap.get(info);
			if (node.isEnabled()){
				node.setEnabled(false);
				shiftPositionsOfOtherInfo(node.getPosition());
				model.removeRow(node.getPosition());		
			}
		}

	}

	/**
	 * Only nodes of shown rows are reset; hidden nodes keep their flags.
	 */
	public void resetColoursOfTable(){

		DefaultTableModel model= (DefaultTableModel) tracerInfoTable.getModel();
		for (int i=0; i<model.getRowCount();i++){
			String varOfInfo=(String) tracerInfoTable.getValueAt(i, 0);
			TracerInfoNode node=  nodesMap.get(varOfInfo);
			node.setChanged(false);
		}
		System.out.println("Resetto i colori della tabella;");
		tracerInfoTable.repaint();
	}

	private void setRedColourForInfo(TracerInfoNode infoNode){

		infoNode.setChanged(true);

		tracerInfoTable.repaint();

	}


	/* Classe da usare per settare il colore della cella */

	public class ColorColumns implements TableCellRenderer {

		public final DefaultTableCellRenderer DEFAULT_RENDERER =
				new DefaultTableCellRenderer();

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			Component renderer =DEFAULT_RENDERER.getTableCellRendererComponent(table, 
					value, isSelected, hasFocus, row, column);
			((JLabel)renderer).setOpaque(true);
			Color foreground=Color.WHITE;
			String valueOfInfo;
			// Both columns find the node through column 0 of the same row, so a whole row takes a
			// single colour.
			if (column==0)
				valueOfInfo=(String) table.getValueAt(row, column);
			else
				valueOfInfo=(String) table.getValueAt(row, column-1);
			TracerInfoNode node=nodesMap.get(valueOfInfo);
			if (node.isChanged()){
				System.out.println("FessoRED");
				foreground=Color.RED;
			}
			else
				System.out.println("FessoWHITE");

			renderer.setForeground(foreground);

			return renderer;
		}

	}

}
