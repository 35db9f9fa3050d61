package interf;

import dataStorage.ToString;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.math.array.DoubleArray;

/**
 * Frame showing a matrix as a grid of colored cells with row and column labels. Layout: 25 px
 * margin, rows 15 px high, cell (i, j) at x = 25 + firstColumnWidth + j * pixelWidth, y = 25 +
 * firstRowHeight + i * 15. The frame shows itself when constructed.
 */
public class MatrixViewer extends JFrame implements ActionListener {

	private static final long serialVersionUID = 1L;

	protected double[][] matrixValues;
	protected Color[][] matrixCellColors; // null: colors come from getColor4Cell
	protected Vector<String> rowNames, columnNames; // null: labels "p"+index
	protected Vector<Color> rowHColors, columnHColors; // header backgrounds, null: white
	protected boolean printCellStrings;
	protected boolean rotateColumnLabels = false;

	protected int pixelWidth = 15;
	protected int firstColumnWidth = 15;
	protected int firstRowHeight = 15;

	protected Font font = new Font("monospaced", Font.PLAIN, 13);

	protected MatrixPanel drawPanel;
	protected MatrixScrollPanel scrollPanel;

	public MatrixViewer(String title, double[][] matrixValues, boolean printCellStrings) {
		this(title, matrixValues, null, null, null, null, null, printCellStrings);
	}

	public MatrixViewer(String title, double[][] matrixValues, Vector<String> rowNames, Vector<String> colNames, boolean printCellStrings) {
		this(title, matrixValues, null, rowNames, colNames, null, null, printCellStrings);
	}

	public MatrixViewer(String title, double[][] matrixValues, Color[][] matrixCellColors, Vector<String> rowNames,
			Vector<String> colNames, Vector<Color> rowC, Vector<Color> colC, boolean printCellStrings) {
		super(title);
		this.matrixValues = matrixValues;
		this.matrixCellColors = matrixCellColors;
		this.rowNames = rowNames;
		this.columnNames = colNames;
		this.rowHColors = rowC;
		this.columnHColors = colC;
		this.printCellStrings = printCellStrings;

		initSizes();
		drawPanel = new MatrixPanel();
		scrollPanel = new MatrixScrollPanel();
		getContentPane().add(scrollPanel);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		// keep large matrices on screen, the scroll bars do the rest
		setSize(Math.min(getWidth(), 1000), Math.min(getHeight(), 750));
		setVisible(true);
	}

	/**
	 * Widths from the font: row labels give firstColumnWidth, printed values give pixelWidth.
	 * Column labels wider than a cell are rotated and give firstRowHeight.
	 */
	private void initSizes() {
		FontMetrics fm = getFontMetrics(new Font(font.getName(), Font.BOLD, font.getSize()));

		int maxW = 0;
		for (int i = 0; i < matrixValues.length; i++) {
			maxW = Math.max(maxW, fm.stringWidth(getRowName(i)));
		}
		firstColumnWidth = maxW + 8;

		pixelWidth = 15;
		if (printCellStrings) {
			for (double[] row : matrixValues) {
				for (double v : row) {
					pixelWidth = Math.max(pixelWidth, fm.stringWidth(ToString.getPrintableDouble(v)) + 6);
				}
			}
		}

		maxW = 0;
		int nCols = matrixValues.length > 0 ? matrixValues[0].length : 0;
		for (int j = 0; j < nCols; j++) {
			maxW = Math.max(maxW, fm.stringWidth(getColumnName(j)));
		}
		rotateColumnLabels = maxW + 2 > pixelWidth;
		if (rotateColumnLabels) {
			firstRowHeight = maxW + 8;
		} else {
			firstRowHeight = 16;
		}
	}

	protected String getRowName(int i) {
		if (rowNames != null) return rowNames.get(i);
		return "p" + i;
	}

	protected String getColumnName(int j) {
		if (columnNames != null) return columnNames.get(j);
		return "p" + j;
	}

	/** Replaces the cell colors (row/column as in matrixValues) and repaints. */
	public void setMatrixCellColors(Color[][] matrixCellColors) {
		this.matrixCellColors = matrixCellColors;
		drawPanel.repaint();
	}

	/** MatrixViewer has no items of its own; subclasses call this first. */
	@Override
	public void actionPerformed(ActionEvent evt) {
	}

	/////////////////////////
	//////   CLASSES   //////
	/////////////////////////

	/**
	 * Scroll pane around drawPanel; refreshScrollPanel must be called after drawPanel is replaced.
	 */
	public class MatrixScrollPanel extends JScrollPane {

		private static final long serialVersionUID = 1L;

		public MatrixScrollPanel() {
			super(drawPanel);
			getVerticalScrollBar().setUnitIncrement(15);
			getHorizontalScrollBar().setUnitIncrement(15);
		}

		public void refreshScrollPanel() {
			setViewportView(drawPanel);
			revalidate();
			repaint();
		}
	}

	public class MatrixPanel extends JPanel {

		private static final long serialVersionUID = 1L;

		/** paintComponent draws the matrix only while true; subclasses paint themselves */
		public boolean paintFctEnabled = true;

		public MatrixPanel() {
			super();
			setBackground(Color.white);
		}

		@Override
		public Dimension getPreferredSize() {
			int nCols = matrixValues.length > 0 ? matrixValues[0].length : 0;
			return new Dimension(50 + firstColumnWidth + nCols * pixelWidth, 50 + firstRowHeight + 15 * matrixValues.length);
		}

		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (paintFctEnabled) draw((Graphics2D) g);
		}

		/**
		 * Paints the whole panel: background, column headers, row headers and the cells (with
		 * their values if printCellStrings).
		 */
		protected void draw(Graphics2D g2d) {
			g2d.setColor(Color.white);
			g2d.fillRect(0, 0, getWidth(), getHeight());
			g2d.setFont(font);

			int nRows = matrixValues.length;
			int nCols = nRows > 0 ? matrixValues[0].length : 0;
			int x0 = 25 + firstColumnWidth;
			int y0 = 25 + firstRowHeight;

			// column headers
			for (int j = 0; j < nCols; j++) {
				int x = x0 + j * pixelWidth;
				g2d.setColor(columnHColors != null ? columnHColors.get(j) : Color.white);
				if (rotateColumnLabels) {
					g2d.fillRect(x, 23, pixelWidth, firstRowHeight);
					g2d.setColor(Color.black);
					// text starts at the bottom of the header and reads upward
					AffineTransform saved = g2d.getTransform();
					g2d.translate(x + 13, 22 + firstRowHeight);
					g2d.rotate(-Math.PI / 2);
					g2d.drawString(getColumnName(j), 0, 0);
					g2d.setTransform(saved);
				} else {
					g2d.fillRect(x, 21, pixelWidth, firstRowHeight);
					g2d.setColor(Color.black);
					g2d.drawString(getColumnName(j), x + 1, 35);
				}
			}

			// row headers, labels after all fills so that descenders stay visible
			for (int i = 0; i < nRows; i++) {
				g2d.setColor(rowHColors != null ? rowHColors.get(i) : Color.white);
				g2d.fillRect(25, y0 + i * 15, firstColumnWidth, 15);
			}
			g2d.setColor(Color.black);
			for (int i = 0; i < nRows; i++) {
				g2d.drawString(getRowName(i), 26, y0 + i * 15 + 13);
			}

			// cells
			double min = DoubleArray.min(DoubleArray.min(matrixValues));
			double max = DoubleArray.max(DoubleArray.max(matrixValues));
			double absMax = Math.abs(max);
			if (min < 0 && Math.abs(min) > max) absMax = Math.abs(min);
			for (int i = 0; i < nRows; i++) {
				int y = y0 + i * 15;
				for (int j = 0; j < nCols; j++) {
					int x = x0 + j * pixelWidth;
					double dVal = matrixValues[i][j];
					Color cellCol;
					if (matrixCellColors != null) cellCol = matrixCellColors[i][j];
					else cellCol = getColor4Cell(dVal, min, max, absMax);

					g2d.setColor(cellCol);
					g2d.fillRect(x, y, pixelWidth, 15);
					g2d.setColor(Color.lightGray);
					g2d.drawRect(x, y, pixelWidth, 15);

					if (printCellStrings) {
						g2d.setColor(Colors.getSuitableFontGrayColorForBackground(Color.black, cellCol, 70));
						g2d.drawString(ToString.getPrintableDouble(dVal), x + 1, y + 13);
					}
				}
			}
		}

		/**
		 * Cell color: with negative values (e.g. correlations) blue-white-red on v/absMax, otherwise
		 * white to red on (v-min)/(max-min); gray for NaN or infinite values. Bounds that are NaN
		 * or infinite (from such cells) are replaced by the range of the finite cells.
		 */
		protected Color getColor4Cell(double v, double min, double max, double absMax) {
			if (Double.isNaN(v) || Double.isInfinite(v)) return Color.gray;

			if (Double.isNaN(min) || Double.isInfinite(min) || Double.isNaN(max) || Double.isInfinite(max)) {
				min = Double.MAX_VALUE;
				max = -Double.MAX_VALUE;
				for (double[] row : matrixValues) {
					for (double d : row) {
						if (Double.isNaN(d) || Double.isInfinite(d)) continue;
						min = Math.min(min, d);
						max = Math.max(max, d);
					}
				}
				absMax = Math.max(Math.abs(min), Math.abs(max));
			}

			float val;
			if (min < 0) {
				val = (float) (v / absMax);
			} else if (max > min) {
				val = (float) ((v - min) / (max - min));
			} else {
				val = 0f;
			}
			return ColorScale.getColor4ColorScale("Cool-Warm (B-W-R)", val);
		}
	}
}
