/*
 * Shows a correlation matrix in a MatrixViewer window and turns mouse clicks on its cells into
 * selections that are reported to a MainFrame. Each constructor builds the base viewer and then
 * calls updateMatrixPanel, which swaps in a CorrMatrixPanel and builds the right-click popup. The
 * panel maps a pressed point to a (row, column) cell, stores it in selectedCells and outlines both
 * that cell and its mirror cell. The popup items and the window-close handler call back into
 * MainFrame using mFrame, type and viewDesc, so these only act in viewers built with a MainFrame.
 */
package interf;

import dataStorage.ToString;

import edu.uci.ics.jung.graph.util.Pair;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.math.array.DoubleArray;

/**
 * Class to display a color-coded correlation Matrix and to get row/column-pair selection actions by the user  
 */
public class CorrMatrixViewer extends MatrixViewer implements WindowListener {

	private static final long serialVersionUID = 1L;
	
	private MainFrame<?, ?> mFrame;
	
	/**
	 * Flat list of cell indices: even positions hold rows and odd positions hold columns. It stays
	 * null until the first addSelectedCell.
	 */
	protected Vector<Integer> selectedCells;
	
	private DataModel.DataType type;
	/**
	 * Passed to MainFrame with every selection; windowClosed checks it for "timepoint" to decide
	 * whether to unregister the matrix.
	 */
	protected String viewDesc = "";
	/**
	 * Stays -1 unless the title contains "timepoint".
	 */
	protected float timepoint = -1;
	
	private JPopupMenu popupM;
	private JMenuItem pmShowScatPlot;
	private JMenuItem pmShowHistogram;

	public CorrMatrixViewer(String title, double[][] matrixValues, Vector<String> rowNames, Vector<String> colNames) {
		super(title, matrixValues, rowNames, colNames, true);
		addWindowListener(this);
		updateMatrixPanel();
	}
	
	public CorrMatrixViewer(String title, double[][] matrixValues, Vector<String> rowNames, Vector<String> colNames, MainFrame<?, ?> mFrame, DataModel.DataType type) {
		super(title, matrixValues, rowNames, colNames, true);
		addWindowListener(this);
		// The first keyword that matches wins, so a title holding both "mean" and "timepoint" gets
		// ":mean". A title with none of the keywords leaves viewDesc empty.
		if (title.contains("mean")) { 
			viewDesc = type.toString() + ":mean"; 
			
		} else if (title.contains("std")) { 
			viewDesc = type.toString() + ":sd"; 
			
		} else if (title.contains("timepoint")) { 
			// The tail starts at the last space, so "... timepoint 2.5" gives " 2.5".
			// Float.valueOf trims the whitespace and yields 2.5, and a non-numeric tail throws
			// NumberFormatException.
			String timeS = title.substring(title.lastIndexOf(" "), title.length());
			this.timepoint = Float.valueOf(timeS);
			viewDesc = type.toString() + ":timepoint" + ToString.getPrintableDouble(timepoint);
			
		} else if (title.contains("Pearson")) {
			viewDesc = type.toString() + ":" + "Pearsons"; 
			
		} else if (title.contains("PCA")) {
			viewDesc = type.toString() + ":" + "PCA"; 
		}
		this.mFrame = mFrame; 
		// type is set before updateMatrixPanel, which reads it to decide whether to add the
		// histogram item.
		this.type = type;
		updateMatrixPanel();
	}
	
	public CorrMatrixViewer(String title, double[][] matrixValues) {
		super(title, matrixValues, true);
		addWindowListener(this);
		updateMatrixPanel();
	}
	
	public CorrMatrixViewer(String title, double[][] matrixValues, MainFrame<?, ?> mFrame, DataModel.DataType type) {
		super(title, matrixValues, true);
		addWindowListener(this);
		this.mFrame = mFrame; 
		this.type = type;
		updateMatrixPanel();
	}
	
	/////////////////////////
	//////   CLASSES   //////
	/////////////////////////
	
	public class CorrMatrixPanel extends MatrixViewer.MatrixPanel implements MouseListener, MouseMotionListener {

		private static final long serialVersionUID = 1L;
		
		/**
		 * Bold font used to print values inside highlighted cells.
		 */
		protected Font fontH = new Font("monospaced", Font.BOLD, 13);
		
		/**
		 * Set on each press; mouseReleased turns this point, not the release point, into the
		 * selected cell.
		 */
		protected Point mousePressedPos;
		/**
		 * Null whenever the pointer is outside the cell grid; mouseMoved keeps this up to date.
		 */
		public Point mousePos;
		protected boolean mouseIn;
		
		public CorrMatrixPanel() {
			super(); 
			initVars();
		}
	
		@Override
		public void paintComponent(Graphics g) {
			this.paintFctEnabled = false;
			
			Graphics2D g2d = (Graphics2D)g;
			draw(g2d);

			// Outlines are drawn after the matrix so they appear on top of the cell colours.
			if (selectedCells != null) {
				highlightSelectedCells(g2d);
			}
		}
		
		private void highlightSelectedCells(Graphics2D g2d) {
			// selectedCells holds (row, column) pairs one after another
			int numSelectedCells = selectedCells.size() / 2;
			// Walks the pairs from the last one back to the first.
			while (numSelectedCells > 0) {
				int i = selectedCells.elementAt(numSelectedCells * 2 - 2);
				int j = selectedCells.elementAt(numSelectedCells * 2 - 1);
				
				highlightSelectedCell(g2d, i, j);
				
				numSelectedCells--;
			}
		}
		
		private void highlightSelectedCell(Graphics2D g2d, int i, int j) {
			// vertical
			g2d.setStroke(new BasicStroke(2.0f)); // set line stroke width
			g2d.setFont(fontH); // set font
			
			// draw area offset 25, row height 15
			int y = 25 + firstRowHeight + 0 + i * 15;
			int x = 25 + firstColumnWidth + j * pixelWidth;
			
			g2d.setColor(Color.black);
			g2d.drawRect(x, y, pixelWidth, 15);
			
			double dVal = matrixValues[i][j];
			// The minimum and maximum are taken over the whole matrix, and absMax is the larger
			// magnitude. For min -0.8 and max 0.5, absMax is 0.8, the same scale used to colour
			// the cell.
			double min = DoubleArray.min(DoubleArray.min(matrixValues));
			double max = DoubleArray.max(DoubleArray.max(matrixValues));
			double absMax = Math.abs(max);
			if (min < 0 && Math.abs(min) > max) absMax = Math.abs(min);
			Color cellCol = getColor4Cell(dVal, min, max, absMax);
			
			// draw value
			String dValS = ToString.getPrintableDouble(dVal);
			// The text colour is picked to contrast with the cell colour.
			g2d.setColor(Colors.getSuitableFontGrayColorForBackground(Color.black, cellCol, 70));

			g2d.drawString(dValS, x + 1, y + 13);
		
			// horizontal
			y = 25 + firstRowHeight + 0 + j * 15;
			x = 25 + firstColumnWidth + i * pixelWidth;
			
			g2d.setColor(Color.black);
			g2d.drawRect(x, y, pixelWidth, 15);
			
			dVal = matrixValues[j][i];
			
			// draw value
			dValS = ToString.getPrintableDouble(dVal);
			g2d.setColor(Colors.getSuitableFontGrayColorForBackground(Color.black, cellCol, 70));
			
			g2d.drawString(dValS, x + 1, y + 13);
			
			// Restores the stroke width of 1 so that later drawing is not done with the thick
			// outline.
			g2d.setStroke(new BasicStroke(1.0f)); // set line stroke width
		}
		
		private void initVars() {
			mousePos = new Point();
			mousePressedPos = new Point();
			mouseIn = false;
			
			this.addMouseListener(this);
			this.addMouseMotionListener(this);
		}
		
		/**
		 * Inverse of the cell layout, using integer division. With firstColumnWidth 100,
		 * pixelWidth 20 and x = 167, the column is (167 - 125) / 20 = 2.
		 */
		private Pair<Integer> screen2CellID(Point point) { // returns i, j 
			int idCol = (point.x - (25 + firstColumnWidth)) / pixelWidth;
			int idRow = (point.y - (25 + firstRowHeight + 0)) / 15;
			
			return new Pair<Integer>(idRow, idCol);
		}

		@Override
		public void mouseClicked(MouseEvent evt) { }

		@Override
		public void mouseEntered(MouseEvent evt) { mouseIn = true; }

		@Override
		public void mouseExited(MouseEvent evt) { mouseIn = false; }

		@Override
		public void mousePressed(MouseEvent evt) { mousePressedPos = evt.getPoint(); }

		@Override
		public void mouseReleased(MouseEvent evt) {
			// Acts only when a MainFrame is attached and the pointer is currently over the grid.
			if (mFrame != null && mouseIn && mousePos != null) {
				
				Pair<Integer> rcIDs = screen2CellID(mousePressedPos);
				
				if (rowNames != null && columnNames != null) {
					
					// MainFrame is told about the cell before the local selection is replaced.
					mFrame.setSelectedCell(rcIDs.getFirst(), rcIDs.getSecond(), true, type, viewDesc);
					
					// Any earlier selection is dropped, so after this step the list holds exactly
					// one pair.
					if (selectedCells != null) {
						selectedCells.clear();
					}
					
					addSelectedCell(rcIDs.getFirst(), rcIDs.getSecond());
					
					repaint();
				}
				
				// isMetaDown is true for the right mouse button. The popup only opens when exactly
				// one pair is selected.
				if (evt.isPopupTrigger() || evt.isMetaDown()) {
					if (selectedCells.size() != 2) return;
					popupM.show(evt.getComponent(), evt.getX(), evt.getY());
				}
				
			} else if (mouseIn && mousePos == null && mFrame != null && selectedCells != null) {
				// Releasing outside the grid clears the selection and reports the empty list to
				// MainFrame.
				selectedCells.clear();
				mFrame.setSelectedColumns(selectedCells, true, type, viewDesc);
				repaint();
			}
		}
	
		@Override
		public void mouseDragged(MouseEvent evt) { }

		@Override
		public void mouseMoved(MouseEvent evt) {
			if (mouseIn) {
				mousePos = evt.getPoint();
				
				// The grid spans pixelWidth times the column count horizontally and 15 pixels
				// times the row count vertically; any point outside it clears mousePos.
				if (mousePos.x < 25 + firstColumnWidth || mousePos.x >= (25 + firstColumnWidth + pixelWidth * matrixValues[0].length)) {
					mousePos = null;

				} else if (mousePos.y < 25 + firstRowHeight + 0 || mousePos.y >= (25 + firstRowHeight + 0 + 15 * matrixValues.length)) {
					mousePos = null;
				}
				
			} else {
				mousePos = null;
			}
		}
	}
	 
	// ///////////////////////////////////
	// //////       FUNCTIONS       //////
	// ///////////////////////////////////
	
	public void addSelectedCell(int i, int j) {
		// The list is created on first use.
		if (selectedCells == null) {
			selectedCells = new Vector<Integer>();
		}
		
		selectedCells.add(i);
		selectedCells.add(j);
	}
	
	private void updateMatrixPanel() {
		// Painting is disabled on the old panel before it is replaced, and again on the new one.
		drawPanel.paintFctEnabled = false;
		drawPanel = new CorrMatrixPanel();
		drawPanel.paintFctEnabled = false;
		
		scrollPanel.refreshScrollPanel();
		repaint();
		
		// The popup is rebuilt here. The histogram item is only added for PARAMETER data, so
		// viewers built without a type offer only the scatterplot.
		popupM = new JPopupMenu();
		pmShowScatPlot = new JMenuItem("Show scatterplot");
		pmShowScatPlot.addActionListener(this);
		pmShowHistogram = new JMenuItem("Show histogram");
		pmShowHistogram.addActionListener(this);
		popupM.add(pmShowScatPlot);
		if (type == DataModel.DataType.PARAMETER) popupM.add(pmShowHistogram); 
	}
	
	// ///////////////////////////////////
	// //  >>>   ACTION LISTENER    <<< //
	// ///////////////////////////////////
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		// The base viewer handles its own actions first.
		super.actionPerformed(evt);
	
		if (evt.getSource() == pmShowScatPlot) {
			System.out.println("Open Scatterplot");
			if (type == DataModel.DataType.PARAMETER) {
				// Uses the first selected pair as the row and column indices.
				mFrame.handleShowParamScatterplot(selectedCells.get(0), selectedCells.get(1));			
			} else {
				mFrame.handleShowScatterplot(type);
			}
		}
		
		if (evt.getSource() == pmShowHistogram) {
			mFrame.handleShowParamHistogram(selectedCells.get(0), selectedCells.get(1));
		}
	}
	
	// //////////////////////////////////////
	// //  >>>   WINDOW LISTENER    <<< //
	// //////////////////////////////////////
	
	@Override
	public void windowActivated(WindowEvent e) { }

	@Override
	public void windowClosed(WindowEvent e) {
		// Only timepoint views unregister themselves, identified by their timepoint and data type.
		if (this.mFrame != null && viewDesc.contains("timepoint")) {
			this.mFrame.removeCorrMatrix(timepoint, type);
		}
	}

	@Override
	public void windowClosing(WindowEvent e) { }

	@Override
	public void windowDeactivated(WindowEvent e) { }

	@Override
	public void windowDeiconified(WindowEvent e) { }

	@Override
	public void windowIconified(WindowEvent e) { }

	@Override
	public void windowOpened(WindowEvent e) { }
	
}
