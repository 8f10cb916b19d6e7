/*
 * Lets the user choose which of the tracer's possible info are included by moving names between
 * two lists, then sends the choice to the interpreter. The constructor splits possibleInfo into
 * the included list (names also in currentInfo) and the not included list, keeping possibleInfo's
 * order, and lays everything out with one reused GridBagConstraints. The arrow and Empty buttons
 * change only the two list models; nothing reaches the interpreter until Save. The dialog is modal
 * and shown last, so the caller continues only once it is disposed.
 */
package it.cynotro.mat.aspide.closed.gui.profiler.controller;

import it.cynotro.mat.aspide.closed.gui.profiler.interpreter.Interpreter;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

@SuppressWarnings("serial")
public class TracerManagerMask extends JDialog {

	private JPanel contentPane;
	private JLabel messageLabel1;
	private JLabel messageLabel2;
	private JButton save;
	private JButton cancel;
	private JButton add;
	private JButton del;
	private JButton empty;

	private JScrollPane currentInfoPane;
	private JScrollPane notCurrentInfoPane;

	private JList currentInfoList;
	/**
	 * Holds the names that Save sends, in list order.
	 */
	private DefaultListModel currentInfoModel;
	private JList notCurrentInfoList;
	private DefaultListModel notCurrentInfoModel;
	private Interpreter interpreter;

	public TracerManagerMask(JFrame frame, ControllerWindow cw){

		super(frame,true);
		this.interpreter = cw.getInterpreter();
		Vector<String> possibleInfo= interpreter.getPossibleInfoOfTracer();
		Vector<String> currentInfo = interpreter.getCurrentInfoOfTracer();

		//Prendo un modello per una lista
		currentInfoModel = new DefaultListModel();
		//Istanzio la lista
		currentInfoList = new JList(currentInfoModel);

		//Prendo un modello per una lista
		notCurrentInfoModel = new DefaultListModel();
		//Istanzio la lista
		notCurrentInfoList = new JList(notCurrentInfoModel);

		//Costruisco i modelli delle liste

		for (int i = 0; i < possibleInfo.size(); i++) {
			if (currentInfo.contains(possibleInfo.get(i)))
				currentInfoModel.addElement(possibleInfo.get(i));
			else
				notCurrentInfoModel.addElement(possibleInfo.get(i));
		}


		//1. Content pane
		contentPane=new JPanel();

		//Inizializzo il layout
		GridBagLayout layout = new GridBagLayout();
		// This one constraints object is reused for every component and its fields carry over, so
		// each block sets again every field it relies on; any field a block leaves out keeps the
		// previous component's value.
		GridBagConstraints lim = new GridBagConstraints();
		contentPane.setLayout(layout);

		//2. Label
		messageLabel1= new JLabel("Included info:",JLabel.CENTER);
		messageLabel1.setFont(new Font("Verdana",Font.BOLD,16));

		//Costruisco la label
		lim.gridx=0;
		// The included label and list span columns 0 and 1, the arrows sit in column 2 at rows 1
		// and 2, the not included label and list span columns 3 and 4, and row 3 holds Empty on
		// the left and Save with Cancel on the right.
		lim.gridy=0;
		lim.weightx=0.1;
		lim.weighty=0.1;
		lim.fill=GridBagConstraints.BOTH;
		lim.anchor=GridBagConstraints.CENTER;
		lim.insets.top=10;
		lim.insets.bottom=0;
		lim.insets.left=0;
		lim.insets.right=0;
		lim.gridheight=1;
		lim.gridwidth=2;
		layout.setConstraints(messageLabel1,lim);
		//Aggiungo la mia label al Panel
		contentPane.add(messageLabel1);

		//3. Scroll pane
		currentInfoPane = new JScrollPane();
		currentInfoPane.setBorder(BorderFactory.createLineBorder(Color.BLACK,2));
		currentInfoPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		currentInfoPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		//AggiungoJlist
		currentInfoPane.setViewportView(currentInfoList);

		lim.gridx=0;
		lim.gridy=1;
		lim.weightx=1;
		lim.weighty=1;
		// Widens each list by 150 pixels over its preferred width; the add button sets it back to
		// 0 and del inherits that 0.
		lim.ipadx=150;
		lim.fill=GridBagConstraints.BOTH;
		lim.anchor=GridBagConstraints.CENTER;
		lim.insets.top=10;
		lim.insets.bottom=10;
		lim.insets.left=30;
		lim.insets.right=10;
		lim.gridheight=2;
		lim.gridwidth=2;
		layout.setConstraints(currentInfoPane,lim);
		contentPane.add(currentInfoPane);

		//4. Pulsante <--
		add= new JButton();
		// The path is relative to the process working directory.
		add.setIcon(new ImageIcon("images/frecciaSx.jpg"));

		//Costruzione del pulsante
		lim.gridx=2;
		lim.gridy=1;
		lim.weightx=0.3;	
		lim.weighty=0.3;
		lim.ipadx=0;
		lim.fill=GridBagConstraints.NONE;
		lim.anchor=GridBagConstraints.CENTER;
		lim.insets.top=0;
		lim.insets.bottom=0;
		lim.insets.left=0;
		lim.insets.right=0;
		lim.gridheight=1;
		lim.gridwidth=1;
		layout.setConstraints(add,lim);
		//aggiunta del mio pulsante al contentpane
		contentPane.add(add);

		//5. Pulsante -->
		del= new JButton();
		del.setIcon(new ImageIcon("images/frecciaDx.gif"));

		//Costruzione del pulsante
		lim.gridx=2;
		lim.gridy=2;
		lim.weightx=0.3;	
		lim.weighty=0.3;
		lim.fill=GridBagConstraints.NONE;
		lim.anchor=GridBagConstraints.CENTER;
		lim.insets.top=0;
		lim.insets.bottom=0;
		lim.insets.left=0;
		lim.insets.right=0;
		lim.gridheight=1;
		lim.gridwidth=1;
		layout.setConstraints(del,lim);
		//aggiunta del mio pulsante al contentpane
		contentPane.add(del);

		//6. Label
		messageLabel2= new JLabel("Not included info:",JLabel.CENTER);
		messageLabel2.setFont(new Font("Verdana",Font.BOLD,16));

		//Costruisco la label
		lim.gridx=3;
		lim.gridy=0;
		lim.weightx=0.1;
		lim.weighty=0.1;
		lim.fill=GridBagConstraints.BOTH;
		lim.anchor=GridBagConstraints.CENTER;
		lim.insets.top=10;
		lim.insets.bottom=0;
		lim.insets.left=0;
		lim.insets.right=0;
		lim.gridheight=1;
		lim.gridwidth=2;
		layout.setConstraints(messageLabel2,lim);
		//Aggiungo la mia label al Panel
		contentPane.add(messageLabel2);

		//7. Scroll pane
		notCurrentInfoPane = new JScrollPane();
		notCurrentInfoPane.setBorder(BorderFactory.createLineBorder(Color.BLACK,2));
		notCurrentInfoPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		notCurrentInfoPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		//AggiungoJlist
		notCurrentInfoPane.setViewportView(notCurrentInfoList);

		lim.gridx=3;
		lim.gridy=1;	
		lim.weightx=1;
		lim.weighty=1;
		lim.ipadx=150;
		lim.fill=GridBagConstraints.BOTH;
		lim.anchor=GridBagConstraints.CENTER;
		lim.insets.top=10;
		lim.insets.bottom=10;
		lim.insets.left=10;
		lim.insets.right=30;
		lim.gridheight=2;
		lim.gridwidth=2;
		layout.setConstraints(notCurrentInfoPane,lim);
		contentPane.add(notCurrentInfoPane);

		//8. Pannello con 2 pulsanti (save e cancel)	
		JPanel buttonPanel= new JPanel();
		save= new JButton("Save");
		cancel=new JButton("Cancel");

		buttonPanel.add(save);
		buttonPanel.add(cancel);

		lim.gridx=3;
		lim.gridy=3;
		lim.weightx=0.3;	
		lim.weighty=0.3;
		lim.ipadx=0;
		lim.fill=GridBagConstraints.BOTH;
		lim.anchor=GridBagConstraints.CENTER;
		lim.insets.top=20;
		lim.insets.bottom=0;
		lim.insets.left=0;
		lim.insets.right=0;
		lim.gridheight=1;
		lim.gridwidth=2;
		layout.setConstraints(buttonPanel,lim);
		contentPane.add(buttonPanel);

		//9. Pannello con 1 pulsante  (empty)	
		JPanel emptyPanel= new JPanel();
		empty= new JButton("Empty");
		emptyPanel.add(empty);

		lim.gridx=0;
		lim.gridy=3;
		// Only the grid cell changes; width 2, the 20-pixel top inset and all other constraints
		// come from the Save and Cancel panel.
		layout.setConstraints(emptyPanel,lim);
		contentPane.add(emptyPanel);


		/* Parte che gestisce gli eventi */

		//Corpo del listener del pulsante <--
		add.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try{
					// With no selection the index is -1, remove throws, and the empty catch turns
					// the click into a no-op; otherwise the name moves to the end of the included
					// list.
					int iNotInfo= notCurrentInfoList.getSelectedIndex();
					String newInfo=(String) notCurrentInfoModel.remove(iNotInfo);
					currentInfoModel.addElement(newInfo);
				}
				catch(Exception n) {
				}

			}

		});

		//Corpo del listener del pulsante -->
		del.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try{		
					// Mirror of the add action: the selected included name moves to the end of the
					// not included list, and no selection changes nothing.
					int iCurrInfo= currentInfoList.getSelectedIndex();
					String newInfo=(String) currentInfoModel.remove(iCurrInfo);
					notCurrentInfoModel.addElement(newInfo);
				}
				catch(Exception n) {
				}

			}

		});

		//Corpo del listener del pulsante Empty
		empty.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try{
					System.out.println("Size: "+currentInfoModel.size());
					// The size is read once, and the included list is cleared only after each of
					// its names has been appended, in order, to the not included list.
					int size=currentInfoModel.size();
					for (int i = 0; i < size; i++) {
						String info=(String)currentInfoModel.getElementAt(i);
						notCurrentInfoModel.addElement(info);
					}
					currentInfoModel.clear();
				}
				catch(Exception n) {
				}

			}

		});

		//Corpo del listener del pulsante Save
		save.addActionListener(new ActionListener() {
			// Sends two commands in order, first <e_of_t/>, then <a_to_t> with the included names
			// in quotes, joined by semicolons: included a and b give <a_to_t>"a;b"</a_to_t>. A
			// separator goes before each name except the first, so there is no trailing semicolon.
			@Override
			public void actionPerformed(ActionEvent e) {
				// Inizializzo il comando a_to_t da mandare all'interprete
				interpreter.submitCommand("<e_of_t/>");
				String aToTCommand="<a_to_t>\"";
				for (int i = 0; i < currentInfoModel.size(); i++) {
					if (i != 0)
						aToTCommand+=";";
					aToTCommand+=currentInfoModel.get(i);
				}
				aToTCommand+="\"</a_to_t>";
				interpreter.submitCommand(aToTCommand);
				dispose();
			}
		});

		//Corpo del listener del pulsante Cancel
		cancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Closes without sending anything, so every move made in the lists is discarded.
				dispose();

			}

		});

		//Setto il tutto
		setContentPane(contentPane);
		setTitle("Tracer Info Manager");
		setSize(600,400);
		setResizable(false);
		setVisible(true);
	}

}
