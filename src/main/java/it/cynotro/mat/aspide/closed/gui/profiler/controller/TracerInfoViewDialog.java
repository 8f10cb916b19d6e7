/*
 * Shows one variable's value in a modal, read-only, non-resizable dialog titled with the variable
 * name. The constructor adds the styles, inserts the value in the large style, places the text
 * pane above an Ok button and shows the dialog. Because it is modal, the constructing call returns
 * only after Ok or the window close disposes it.
 */
package it.cynotro.mat.aspide.closed.gui.profiler.controller;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

@SuppressWarnings("serial")
public class TracerInfoViewDialog extends JDialog {

	private JPanel contentPane;
	private JTextPane text;
	private JButton ok;

	public TracerInfoViewDialog(JFrame cw, String variable, String value){
		super(cw,true);
		contentPane= new JPanel();
		text=new JTextPane();
		text.setPreferredSize(new Dimension(900,300));
		text.setEditable(false);
		
		String[] initStyles = { "regular", "italic", "bold", "small", "large" 
		};
		
		StyledDocument doc = text.getStyledDocument();
        addStylesToDocument(doc);
        
        try {
			// The document is new and empty, so the value goes in at offset 0; initStyles[4] names
			// the large style, 16 points.
			doc.insertString(doc.getLength(), value, doc.getStyle(initStyles[4]));
		} catch (BadLocationException ble) {
            System.err.println("Couldn't insert initial text into text pane.");
        }
		
		JScrollPane textPane=new JScrollPane();
		textPane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Value: "),
				BorderFactory.createLineBorder(Color.BLACK,2)));
		
		textPane.setPreferredSize(new Dimension(900,300));
		textPane.getViewport().add(text);
		
		ok=new JButton("Ok");	
		BorderLayout b= new BorderLayout();
		contentPane.setLayout(b);
		
		this.contentPane.add(textPane,BorderLayout.CENTER);
		JPanel buttonPanel= new JPanel();
		buttonPanel.add(ok);
		this.contentPane.add(buttonPanel,BorderLayout.SOUTH);
		setContentPane(contentPane);
		setSize(920,400);
		setResizable(false);
		setTitle("Tracer Info: " +variable);
		
		ok.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {	
				dispose();	
			}
		});
		
		this.setVisible(true);
		
	}
	
	
	/**
	 * Every added style descends from regular, whose parent is the shared default style; the font
	 * family is set on that parent, so regular and its children inherit Times New Roman.
	 */
	protected void addStylesToDocument(StyledDocument doc) {
        //Initialize some styles.
        Style def = StyleContext.getDefaultStyleContext().
                        getStyle(StyleContext.DEFAULT_STYLE);

        Style regular = doc.addStyle("regular", def);
        StyleConstants.setFontFamily(def, "Times New Roman");
        

        Style s = doc.addStyle("italic", regular);
        StyleConstants.setItalic(s, true);

        s = doc.addStyle("bold", regular);
        StyleConstants.setBold(s, true);

        s = doc.addStyle("small", regular);
        StyleConstants.setFontSize(s, 10);

        s = doc.addStyle("large", regular);
        StyleConstants.setFontSize(s, 16);

       

    }
	
}
