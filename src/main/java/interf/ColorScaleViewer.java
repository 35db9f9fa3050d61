package interf;

import edu.uci.ics.jung.graph.util.Pair;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Legend of a color mapping: colors[row][col] drawn as a grid of cells, the row labels on the
 * left, the column range (min, max) under the first and last column, and the row and column axis
 * titles on top. The frame shows itself when constructed.
 */
public class ColorScaleViewer extends JFrame {

	private static final long serialVersionUID = 1L;

	private static final int CELL_W = 25;
	private static final int CELL_H = 20;
	private static final int MARGIN = 10;

	private Color[][] colors;
	private String[] rowNames;
	private String[] colNames; // {min, max} of the column axis
	private Pair<String> rowColHeader; // (row axis title, column axis title)

	private Font font = new Font("SansSerif", Font.PLAIN, 12);
	private Font fontH = new Font("SansSerif", Font.BOLD, 12);

	private ColorScalePanel panel;

	public ColorScaleViewer(String title, Color[][] colors) {
		super(title);
		this.colors = colors;
		panel = new ColorScalePanel();
		getContentPane().add(panel);
		pack();
		setVisible(true);
	}

	public void setColorScales(Color[][] colors) {
		this.colors = colors;
		fit();
	}

	public void setRowNames(String[] rowNames) {
		this.rowNames = rowNames;
		fit();
	}

	public void setColNames(String[] colNames) {
		this.colNames = colNames;
		fit();
	}

	public void setRowColHeader(Pair<String> rowColHeader) {
		this.rowColHeader = rowColHeader;
		fit();
	}

	/** resizes the frame to the legend (its size depends on the colors and labels) */
	private void fit() {
		panel.invalidate();
		pack();
		panel.repaint();
	}

	private class ColorScalePanel extends JPanel {

		private static final long serialVersionUID = 1L;

		public ColorScalePanel() {
			super();
			setBackground(Color.white);
		}

		/** width of the row label column */
		private int getLabelWidth() {
			FontMetrics fm = getFontMetrics(fontH);
			int w = 0;
			if (rowNames != null) {
				for (String s : rowNames) {
					if (s != null) w = Math.max(w, fm.stringWidth(s));
				}
			}
			if (rowColHeader != null && rowColHeader.getFirst() != null) {
				w = Math.max(w, fm.stringWidth(rowColHeader.getFirst()));
			}
			return w + 8;
		}

		@Override
		public Dimension getPreferredSize() {
			int nRows = colors != null ? colors.length : 0;
			int nCols = (colors != null && colors.length > 0) ? colors[0].length : 0;
			int w = 2 * MARGIN + getLabelWidth() + Math.max(nCols * CELL_W, 150);
			int h = 2 * MARGIN + 20 + nRows * CELL_H + 20;
			return new Dimension(w, h);
		}

		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (colors == null) return;
			Graphics2D g2d = (Graphics2D) g;
			FontMetrics fm = g2d.getFontMetrics(font);

			int nRows = colors.length;
			int nCols = nRows > 0 ? colors[0].length : 0;
			int x0 = MARGIN + getLabelWidth();
			int y0 = MARGIN + 20;

			// axis titles
			g2d.setColor(Color.black);
			g2d.setFont(fontH);
			if (rowColHeader != null) {
				if (rowColHeader.getFirst() != null) g2d.drawString(rowColHeader.getFirst(), MARGIN, y0 - 6);
				if (rowColHeader.getSecond() != null) {
					int w = g2d.getFontMetrics().stringWidth(rowColHeader.getSecond());
					g2d.drawString(rowColHeader.getSecond(), x0 + (nCols * CELL_W - w) / 2, y0 - 6);
				}
			}

			// rows of colored cells with their labels
			for (int i = 0; i < nRows; i++) {
				int y = y0 + i * CELL_H;
				for (int j = 0; j < nCols; j++) {
					int x = x0 + j * CELL_W;
					if (colors[i][j] != null) {
						g2d.setColor(colors[i][j]);
						g2d.fillRect(x, y, CELL_W, CELL_H);
					}
				}
				g2d.setColor(Color.black);
				g2d.setFont(font);
				if (rowNames != null && i < rowNames.length && rowNames[i] != null) {
					g2d.drawString(rowNames[i], MARGIN, y + CELL_H / 2 + fm.getAscent() / 2 - 1);
				}
			}
			g2d.setColor(Color.gray);
			g2d.drawRect(x0, y0, nCols * CELL_W, nRows * CELL_H);

			// column range: min under the first column, max under the last one
			if (colNames != null) {
				g2d.setColor(Color.black);
				g2d.setFont(font);
				int y = y0 + nRows * CELL_H + fm.getAscent() + 3;
				if (colNames.length > 0 && colNames[0] != null) {
					g2d.drawString(colNames[0], x0, y);
				}
				if (colNames.length > 1 && colNames[colNames.length - 1] != null) {
					String s = colNames[colNames.length - 1];
					g2d.drawString(s, x0 + nCols * CELL_W - fm.stringWidth(s), y);
				}
			}
		}
	}
}
