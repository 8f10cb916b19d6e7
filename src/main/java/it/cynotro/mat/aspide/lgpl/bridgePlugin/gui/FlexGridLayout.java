package it.cynotro.mat.aspide.lgpl.bridgePlugin.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * A grid like GridLayout (rows, columns, gaps; 0 rows or columns means as many as the components
 * need), but each column is as wide as its widest component and each row as high as its highest.
 * Space beyond the preferred size, or short of it, is shared among columns and rows in proportion
 * to their size, so that the cells always fill the container.
 */
public class FlexGridLayout implements LayoutManager {

	private int rows;
	private int cols;
	private int hgap;
	private int vgap;

	public FlexGridLayout(int rows, int cols) {
		this(rows, cols, 0, 0);
	}

	public FlexGridLayout(int rows, int cols, int hgap, int vgap) {
		this.rows = rows;
		this.cols = cols;
		this.hgap = hgap;
		this.vgap = vgap;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	/**
	 * Columns and rows of the grid for n components.
	 */
	private int[] grid(int n) {
		if (rows > 0)
			return new int[] { rows, Math.max(1, (n + rows - 1) / rows) };
		int c = Math.max(1, cols);
		return new int[] { Math.max(1, (n + c - 1) / c), c };
	}

	/**
	 * Column widths (index 0) and row heights (index 1) from the components' sizes.
	 */
	private int[][] sizes(Container parent, boolean minimum) {
		int n = parent.getComponentCount();
		int[] g = grid(n);
		int[][] s = { new int[g[1]], new int[g[0]] };
		for (int i = 0; i < n; i++) {
			Component c = parent.getComponent(i);
			Dimension d = minimum ? c.getMinimumSize() : c.getPreferredSize();
			int r = i / g[1], col = i % g[1];
			if (r < g[0]) {
				s[0][col] = Math.max(s[0][col], d.width);
				s[1][r] = Math.max(s[1][r], d.height);
			}
		}
		return s;
	}

	private Dimension layoutSize(Container parent, boolean minimum) {
		synchronized (parent.getTreeLock()) {
			int[][] s = sizes(parent, minimum);
			Insets in = parent.getInsets();
			return new Dimension(in.left + in.right + sum(s[0]) + hgap * (s[0].length - 1),
					in.top + in.bottom + sum(s[1]) + vgap * (s[1].length - 1));
		}
	}

	private static int sum(int[] a) {
		int t = 0;
		for (int x : a)
			t += x;
		return t;
	}

	/**
	 * Stretches or shrinks the sizes to fill total, in proportion to each size.
	 */
	private static void fill(int[] a, int total) {
		int sum = sum(a);
		int extra = Math.max(total, 0) - sum;
		if (extra == 0 || a.length == 0)
			return;
		int given = 0;
		for (int i = 0; i < a.length; i++) {
			int add = sum == 0 ? extra / a.length : (int) ((long) extra * a[i] / sum);
			a[i] += add;
			given += add;
		}
		a[a.length - 1] = Math.max(0, a[a.length - 1] + extra - given);
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			int[][] s = sizes(parent, false);
			Insets in = parent.getInsets();
			fill(s[0], parent.getWidth() - in.left - in.right - hgap * (s[0].length - 1));
			fill(s[1], parent.getHeight() - in.top - in.bottom - vgap * (s[1].length - 1));
			int n = parent.getComponentCount();
			int y = in.top;
			for (int r = 0, i = 0; r < s[1].length; r++) {
				int x = in.left;
				for (int c = 0; c < s[0].length; c++, i++) {
					if (i < n)
						parent.getComponent(i).setBounds(x, y, s[0][c], s[1][r]);
					x += s[0][c] + hgap;
				}
				y += s[1][r] + vgap;
			}
		}
	}
}
