/*
 * Handles mouse clicks for the workflow editor: every click first calls editor.delete(), and a
 * click on the editor's write component also saves the graph as a JPEG image.
 */
package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model;

import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.view.MyToolBar;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.jgraph.JGraph;

public class MyMouseAdapter extends MouseAdapter {
	Editor editor;
	MyToolBar toolBar;

	public MyMouseAdapter(Editor editor){
		this.editor= editor;
	}

	public void mouseClicked(MouseEvent e) {
		super.mouseClicked(e);
		editor.delete();	

		// Clicking the write button exports the graph as a JPEG image.
		if(e.getSource().equals(editor.write)) {
			JGraph graph = editor.graph;		
			
			OutputStream out = null;
			try {
			 // The path is relative to the working directory and has no extension; an existing
			 // file there is overwritten, and if the file cannot be opened the export is dropped.
			 out = new FileOutputStream("./imageswf/documento/grafico");
			}catch(FileNotFoundException e1) {e1.printStackTrace();}
			if(out == null)
				return;
				
			// Renders the graph over its own background color at scale 1.
			BufferedImage img = graph.getImage(graph.getBackground(), 1); 
			
			try{ImageIO.write(img, "jpg", out);}
				catch(IOException e1) {e1.printStackTrace();}
			finally {
			// Flush and close are tried separately, so close still runs when flush fails.
			try{out.flush();}catch(IOException e1) {e1.printStackTrace();}
			try{out.close();}catch(IOException e1) {e1.printStackTrace();}		
			}
			}
		
		Object o=e.getSource();
		
	}
}
