package it.cynotro.mat.aspide.closed.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/** Class a {@link JButton} with margin equals to zero <br>
 */
public class FlatButton extends JButton
{

	/** Margin for this {@link FlatButton}
	 */
	private final Insets margins = new Insets(0,0,0,0);
	
	/** 
	 * Creation of a new {@link FlatButton} with an {@link Icon} as parameter
	 * @param icon is the {@link Icon} for the {@link FlatButton} 
	 */
	public FlatButton(Icon icon){
		super(icon);
		setBackground(new Color(210,210,210));
		// Zero insets let the icon fill the button with no padding.
		setMargin(margins);
		// This is only the initial size. A layout manager may size the button differently.
		setSize(new Dimension(25,25));
	}

	/**
	 * Creation of a new {@link FlatButton} with an image as parameter
	 * @param imageFile is the image for the {@link FlatButton} 
	 */
	public FlatButton(String imageFile){
		// ImageIcon does not throw for a path that cannot be read. The button then shows no image.
		this(new ImageIcon(imageFile));
	}
	/**
	 * Creation of a new {@link FlatButton}
	 * @param imageFile is the image for the {@link FlatButton}
	 * @param text is the {@link String} for the {@link FlatButton}
	 */
	public FlatButton(String imageFile,String text){
		this(new ImageIcon(imageFile));
		this.setText(text);
	}
}
