/*
 * Shows a parameter table as a matrix whose columns the user selects with the mouse and then opens
 * as plots. The constructor swaps the inherited drawing panel for a TableMatrixPanel, which paints
 * the base matrix and then outlines each selected column and redraws its header. Mouse motion
 * records whether the pointer is over the matrix. A release picks the column under the press
 * point, updates selectedColumns and reports it to the main frame, and a popup builds scatterplot
 * or histogram views from the same list.
 */
package interf;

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
import java.awt.geom.AffineTransform;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TableMatrixViewer extends MatrixViewer {

	private static final long serialVersionUID = 1L;
	private MainFrame<?,?> mFrame;
	/**
	 * Column indices in selection order, created on first add; duplicates are kept, and the
	 * scatterplot uses the first two entries.
	 */
	protected Vector<Integer> selectedColumns;
	private JPopupMenu popupM ;
	private JMenuItem pmShowScatPlot, pmShowHistogram;
	String viewDesc = "PARAMETER:Table";
	
	public TableMatrixViewer(String title, double[][] matrixValues,
			Color[][] matrixCellColors, Vector<String> rowNames,
			Vector<String> colNames, Vector<Color> rowC, Vector<Color> colC, 
			boolean printCellStrings, MainFrame<?,?> mFrame) {
		super(title, matrixValues, matrixCellColors, rowNames, colNames,
				rowC, colC, printCellStrings);
		this.mFrame = mFrame;
		updateMatrixPanel();
	}	

	public void addSelectedColumn(int i){
		if(selectedColumns==null)
			selectedColumns=new Vector<Integer>();
		selectedColumns.add(i);
	}
	
	private void updateMatrixPanel() {
		drawPanel.paintFctEnabled=false;
		drawPanel = new TableMatrixPanel();
		drawPanel.paintFctEnabled=false;
		scrollPanel.refreshScrollPanel(); // called after assigning the new panel

		this.repaint();
	}
	
	public class TableMatrixPanel extends MatrixPanel implements MouseListener, MouseMotionListener {
			
		private static final long serialVersionUID = 1L;
		
		protected Font fontH = new Font("monospaced", Font.BOLD, 13);
		
		protected Point mousePressedPos;
		public Point mousePos;
		protected boolean mouseIn;

		public TableMatrixPanel(){
			super();
			initVars();
		}
		
		@Override
		public void paintComponent(Graphics g) {
	    	
			paintFctEnabled=false;
		    Graphics2D g2d = (Graphics2D)g;

		    draw(g2d);
		    if(selectedColumns!=null)
		    	highlightSelectedColumns(g2d);
		}
		
		/**
		 * Walks the list from the last entry to the first and outlines each index, so an index
		 * added twice is drawn twice.
		 */
		private void highlightSelectedColumns(Graphics2D g2d){
			int numSelectedColumns = selectedColumns.size();
		    for(;numSelectedColumns>0;numSelectedColumns--){
		    	int j = selectedColumns.elementAt(numSelectedColumns-1);
		    	highlightSelectedColumn(g2d, j);
		    }
		}
		
		private void highlightSelectedColumn(Graphics2D g2d, int colI){
			g2d.setStroke(new BasicStroke(2));
		    // The outline runs from the bottom of the header down through every row at 15 px each,
		    // e.g. firstRowHeight 40 and 10 rows give yS 65 and yE 215.
		    int yS = 25 + firstRowHeight;
		    int yE = yS + matrixValues.length * 15;
		    // Columns start after a 25 px margin plus the row-label column: with firstColumnWidth
		    // 100 and pixelWidth 20, column 3 starts at x = 185.
		    final int x = 25 + firstColumnWidth + colI*pixelWidth;
		    g2d.drawRect(x,yS,pixelWidth,yE-yS);

		    g2d.setFont(fontH);
		    
		    int dX = getWidth()/2;
		    int dY = getHeight()/2;

		    // For rotated labels the canvas is moved to the panel centre and turned a quarter turn
		    // counterclockwise, so the header coordinates below are expressed in that rotated
		    // frame through dX and dY.
		    if (rotateColumnLabels){
				AffineTransform aTransform = new AffineTransform();
				aTransform.setToTranslation(dX,dY);
				g2d.transform(aTransform);
				
				aTransform.setToRotation(-Math.PI/2);
				g2d.transform(aTransform);
		    }
		    
		    String l ;
			
			{
			    yS = 36;
			    final int x2 = 25 + firstColumnWidth + colI*pixelWidth;
			    l = new String();
			    // Without column names the label is "p" plus the index, e.g. p3.
			    if(columnNames!=null)
			    	l = columnNames.get(colI);
			    else
			    	l+="p"+colI;
			    if(columnHColors!=null)
			    	g2d.setColor(columnHColors.get(colI));
			    else
			    	g2d.setColor(Color.white);
			    if (rotateColumnLabels){
			    	g2d.fillRect(dY-firstRowHeight-25+2,-dX+x2+13-15+2,firstRowHeight,pixelWidth);
				    g2d.setColor(Color.black);
				    g2d.drawString(l,dY-firstRowHeight-25+3,-dX+x2+13);
			    }
			    else{
			    	g2d.fillRect(x2,(yS-15),pixelWidth,firstRowHeight);
				    g2d.setColor(Color.black);
				    g2d.drawString(l,x2+1,yS-1);
			    }	    
			}

			
		    g2d.setStroke(new BasicStroke(1));
		    // Undoes the earlier transforms in reverse order, rotating back before translating
		    // back; the opposite order would leave the graphics context shifted for anything
		    // painted afterwards.
		    if (rotateColumnLabels){
				AffineTransform aTransform = new AffineTransform();
				aTransform.setToRotation(Math.PI/2);				
				g2d.transform(aTransform);
				
				aTransform.setToTranslation(-dX,-dY);				
				g2d.transform(aTransform);
		    }
			 
		}
		private void initVars() {
			mousePos = new Point();
			mousePressedPos = new Point();
			mouseIn = false ;
			addMouseListener(this);
			addMouseMotionListener(this);
		}
		
		/**
		 * Integer division maps x to a column: with firstColumnWidth 100 and pixelWidth 20, x =
		 * 167 gives (167 - 125) / 20 = 2.
		 */
		private int screen2ColumnID(Point point){
			int idCol=0;
			idCol = (point.x - (25+firstColumnWidth))/pixelWidth;
			return idCol;
		}
		
		public void mouseClicked(MouseEvent evt) {
		}
		public void mouseEntered(MouseEvent evt) {
			mouseIn = true ;
		}
		public void mouseExited(MouseEvent evt) {
			mouseIn = false ;
		}
		public void mousePressed(MouseEvent evt) {
			mousePressedPos = evt.getPoint();
		}
		/**
		 * The column comes from the press point, not the release point.
		 */
		public void mouseReleased(MouseEvent evt) {
			 if( (mFrame != null) && mouseIn && (mousePos!=null) ){
				 
				int cID = screen2ColumnID(mousePressedPos);
					 
				// A popup trigger or Meta-click only opens the menu, and only with at least two
				// columns selected; the selection itself stays unchanged.
				if(evt.isPopupTrigger() || evt.isMetaDown()){
					if(selectedColumns!=null && selectedColumns.size()>=2){
						updatePopupM();
						popupM.show(evt.getComponent(), evt.getX(), evt.getY());
					}
					return ;
				}
				 
				if(rowNames!=null && columnNames!=null){
					// Shift or Ctrl extends the selection; otherwise it restarts with just the
					// clicked column.
					if(selectedColumns!=null && !evt.isShiftDown() && !evt.isControlDown())
						selectedColumns.clear();
					
					addSelectedColumn(cID);
					mFrame.setSelectedColumns(selectedColumns, true, DataModel.DataType.PARAMETER, viewDesc );
					
					repaint();
				}			
			 }
			 else if( mouseIn && mousePos==null && selectedColumns!=null ) {
				// Reached when the pointer last moved outside the matrix (mousePos null): the
				// selection is emptied and the empty list is reported.
				selectedColumns.clear();
				mFrame.setSelectedColumns(selectedColumns, true, DataModel.DataType.PARAMETER, viewDesc );
				
				repaint();
			 }
		}
		public void mouseDragged(MouseEvent evt) {
		}
		/**
		 * mousePos changes only on motion with no button held, because mouseDragged is empty; the
		 * bounds test includes the header band from y = 25.
		 */
		public void mouseMoved(MouseEvent evt) {
			if( mouseIn ){
				mousePos = evt.getPoint() ;

				// Check whether mousePos lies within the matrix
				if( !(mousePos.x >= 25+firstColumnWidth && mousePos.x < 25+firstColumnWidth+pixelWidth*matrixValues[0].length
						&& mousePos.y >= 25 && mousePos.y <= 25+firstRowHeight+15*matrixValues.length) )
					mousePos = null ;
			}
			else mousePos = null ;
		}
		
	}

	/**
	 * Builds the menu once and reuses it; the scatterplot entry is enabled only for exactly two
	 * columns.
	 */
	private void updatePopupM(){
		
		if(popupM==null){
			popupM = new JPopupMenu();
			pmShowScatPlot = new JMenuItem("Show scatterplot");
			pmShowScatPlot.addActionListener(this);
			pmShowHistogram = new JMenuItem("Show histogram");
			pmShowHistogram.addActionListener(this);
			popupM.add(pmShowScatPlot);
			popupM.add(pmShowHistogram);
		}
		
		if(selectedColumns.size()==2)
			pmShowScatPlot.setEnabled(true);
		else
			pmShowScatPlot.setEnabled(false);
	}

	/**
	 * Base actions run first; the scatterplot takes the first two selected indices, the histogram
	 * the whole list.
	 */
	public void actionPerformed(ActionEvent evt) {
		super.actionPerformed(evt);
		if( evt.getSource() == pmShowScatPlot){
			System.out.println("Open Scatterplot");
			mFrame.handleShowParamScatterplot(selectedColumns.get(0),selectedColumns.get(1));
		}
		if( evt.getSource() == pmShowHistogram){
	
			mFrame.handleShowParamHistogram(selectedColumns);
            
		}
	}

}
