/*
 * A white bordered panel with a bold title, a larger info message, an optional icon at the top
 * right, and a hidden row for an error or warning. Children are placed by hand in a null layout.
 * Their locations are fixed in the constructor, and their widths are recomputed from the panel
 * width on every paint.
 */
package it.cynotro.mat.aspide.lgpl.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class InfoPanel extends JPanel {

	JLabel info;
	JLabel titleInfo;
	JLabel iconLabel;

	JPanel errorPanel;
	JLabel errorIcon;
	JLabel errorText;

	public InfoPanel(String titleTX, String infoTX) {
		setLayout(null);
		setBackground(Color.WHITE);
		setBorder(new EtchedBorder(3));
		info = new JLabel(infoTX);
		info.setFont(new Font("Dialog", Font.PLAIN, 14));
		info.setLocation(20, 25);
		add(info);

		titleInfo = new JLabel(titleTX);
		titleInfo.setFont(new Font("Dialog", Font.BOLD, 12));
		titleInfo.setLocation(10, 5);

		add(titleInfo);

		errorPanel = new JPanel();
		errorPanel.setOpaque(false);
		// The message row starts hidden. setError and setWarning share this one row, so only one
		// message shows at a time and either clear method hides it.
		errorPanel.setVisible(false);

		errorPanel.setLocation(20, 65);
		errorPanel.setLayout(null);
		add(errorPanel);

		errorIcon = new JLabel(GuiAbstractManager.getIcon("ERROR_ICON"));
		errorIcon.setSize(22, 22);
		errorPanel.add(errorIcon);
		errorText = new JLabel();
		errorText.setLocation(25, 2);

		errorPanel.add(errorText);
	}

	public JLabel getInfo() {
		return info;
	}

	public void setError(String text) {
		errorText.setText(text);
		errorText.setToolTipText(text);
		errorIcon.setToolTipText(text);
		// The icon is reset on each call because setWarning may have replaced it with the warning
		// icon.
		errorIcon.setIcon(GuiAbstractManager.getIcon("ERROR_ICON"));
		errorPanel.setVisible(true);
	}

	public void setWarning(String text) {
		errorText.setText(text);
		errorText.setToolTipText(text);
		errorIcon.setToolTipText(text);
		errorIcon.setIcon(GuiAbstractManager.getIcon("WARNING_ICON"));
		errorPanel.setVisible(true);

	}

	public void setInfo(String info) {
		this.info.setText(info);
	}

	public void setTitleInfo(String titleInfo) {
		this.titleInfo.setText(titleInfo);
	}



	public void setIconLabel(ImageIcon icon) {

		// The first call creates and adds a 50x50 label; later calls only swap the image, so the
		// label is never added twice.
		if (iconLabel == null) {
			iconLabel = new JLabel(icon);
			iconLabel.setSize(50, 50);
			add(iconLabel);
		} else {
			iconLabel.setIcon(icon);
		}
		repaint();
	}

	public void clearError() {
		errorPanel.setVisible(false);
	}

	public void clearWarning() {
		clearError();
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// Example at width 400 with an icon: the icon sits at x = 400 - (50 + 20) = 330, title 300
		// wide, info 300 by 40, message row 380 by 25, message text 355 by 22. Without an icon,
		// title is 380 and info 370 wide.
		int w = getWidth();
		if (iconLabel != null) {
			iconLabel.setLocation(w - (iconLabel.getWidth() + 20), 5);
			titleInfo.setSize(w - 100, 20);
			info.setSize(w - 100, 40);
			errorPanel.setSize(w - 20, 25);
			errorText.setSize(w - 45, 22);
		} else {
			titleInfo.setSize(w - 20, 20);
			info.setSize(w - 30, 40);
			errorPanel.setSize(w - 20, 25);
			errorText.setSize(w - 45, 22);
		}
	}

}
