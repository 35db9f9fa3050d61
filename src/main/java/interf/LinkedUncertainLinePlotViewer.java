package interf;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.math.plot.render.AWTDrawer2D;
import org.math.plot.render.AbstractDrawer;
import org.math.plot.utils.Array;

/**
 *	Uncertain line plot viewer linked to the selection and time slider of the main frame
 */

public class LinkedUncertainLinePlotViewer 
				extends UncertainLineplotViewerOrgMath
				implements MouseListener, MouseMotionListener{

	private static final long serialVersionUID = 1L;

	private boolean hoovering=false;
	
	protected Point mousePressedPos;
	public	  Point mousePos;
	protected boolean mouseIn;

	// main-frame is given to link to the frame to get access to the time slider stuff
	private MainFrame<?,?> mFrame;
	
	private DataModel.DataType type;
	
	private int expNr;

	
	// the lineplot that represents the time slider in the above plot
	private int timeLinePlotIDX = -1;
	/**
	 * Placeholder y span until initTimeLine replaces it with the data's y range.
	 */
	private double[] timeSliderY = new double[]{0,1};
	
	
	public LinkedUncertainLinePlotViewer(String title, ImageIcon iconFrame, double[] xValues, double[][] yValues, double[][] uncertaintyValues, String[] lineNames, MainFrame<?,?> frame, int nrOfExp, DataModel.DataType type) {
		super(title, xValues, yValues, uncertaintyValues, lineNames);
		setIconImage(iconFrame.getImage());
		
		mFrame = frame;
		expNr = nrOfExp;
		this.type = type;
		// Runs after the super constructor, so the time line gets a plot index after all data
		// lines.
		initTimeLine();
	}


	public int getExpNr() {
		return expNr;
	}
	
	public void updateTimeLine(){
		float t = mFrame.getCurrentTimePoint();
		// A vertical segment at t. For example, t=3 with data y in [0,10] gives the points (3,0)
		// and (3,10). The y span is fixed at creation.
		double[] X = new double[]{t, t};
		double[][] data = Array.mergeColumns(X, timeSliderY);
		plot.getPlot(timeLinePlotIDX).setData(data);
		plot.repaint();
	}

	@Override
	public void resetRenderingOptions() {
		super.resetRenderingOptions();
		plot.getPlot(timeLinePlotIDX).setVisible(true);
		updatePlot();
	}
	
	@Override
	protected void setPlotVisibility(int idx, boolean visible, boolean init) {
		super.setPlotVisibility(idx, visible, init);
		// add to marking-register stuff as well
		if(!init && visible)
			plot.getPlot(idx).noted = true;
		if(mFrame!=null){
			// remove from highlighted lines as well if in
			if(!visible && highlightedLines.contains(idx)){
				highlightedLines.removeElement(idx);		
				String name = plot.getPlot(idx).getName();
				// Maps the plot's name back to its index among the data lines for the main frame.
				mFrame.deselectElement(type, lineNamesV.indexOf(name));
			}
			
			if(visible)
				updateListOfSelectedPlots();
		}
		
	}
	
	@Override
	protected void initViewer(){
		super.initViewer();
		
		// register mouse and mouse motion listener at the dialog
		addMouseListener(this);
		addMouseMotionListener(this);
		
		// Mouse events go to the deepest component under the cursor, so the canvas needs its own
		// registration for the plot area to report moves and clicks.
		plot.addMouseListener(this);
		plot.addMouseMotionListener(this);
		
		plot.plotCanvas.addMouseListener(this);
		plot.plotCanvas.addMouseMotionListener(this);
		
		
		
	}
	
	private void initTimeLine(){
		// add a new line to the plot ('timeLine' to see the current time-pos of the slider of 
		// the Individuals Panel), spanning the whole y range of the data
		timeSliderY = new double[]{absMinY, absMaxY};
		
		// get the current time slider position and set the line of the plot (timeLine) to it
		float t = mFrame.getCurrentTimePoint();
		double[] X = new double[]{t, t}; 
		double[][] data = Array.mergeColumns(X, timeSliderY);
		
		// add a line plot representing the time-slider-bar
		timeLinePlotIDX = plot.addLinePlot("t-Slider", defLineColor, data);
	}
	
	@Override
	protected void initRenderingOptions(){
		super.initRenderingOptions();
		// overwrite only those parameters that should look different for the time slider line
		defaultLineTypes[timeLinePlotIDX] = AbstractDrawer.CONTINOUS_LINE;
		defaultLineWidths[timeLinePlotIDX] = 1;
		defaultLineWidthsHighl[timeLinePlotIDX] = 1;
		// keep the color of the time slider plot
		lineColors[timeLinePlotIDX] = plot.getPlot(timeLinePlotIDX).getColor();
		
		// Applies the adjusted defaults right away.
		resetRenderingOptions();
	}
	
	private void updateListOfSelectedPlots(){
		// create a selection for the main-frame which contains all lines (item ID) of this dialog plotter which are currently marked
		Vector<String> selPlots_Names = new Vector<String>();
		for(int i=0; i<plot.getPlots().size(); i++){
			if (plot.getPlot(i).noted){
				plot.getPlot(i).noted = false;
				if(plot.getPlot(i).visible){
					String pName = plot.getPlot(i).getName();
					//ignore pos and neg deviation of plots
					if(!pName.endsWith("-sd") && !pName.endsWith("+sd")){
						pName = mFrame.getID4Name(pName, type);
						selPlots_Names.add(pName);
					}
				}	
			}
		}	
		// set the selection in the main-frame and update all depending components
		mFrame.setSelectedItems(selPlots_Names, true, type); 
	}
	
	//// implementation of MOUSE LISTENER

	@Override
	public void mouseClicked(MouseEvent evt) {
		if (mouseIn) {
			// marked status of lines has changed
			updateListOfSelectedPlots();
		}
	}
	
	@Override
	public void mouseEntered(MouseEvent evt){
		mouseIn = true;
	}
	
	@Override
	public void mouseExited(MouseEvent evt){
		mouseIn = false;
	}
	
	@Override
	public void mousePressed(MouseEvent evt) {
		mousePressedPos = evt.getPoint();
	}
	
	@Override
	public void mouseReleased(MouseEvent evt) {
	}
	
	@Override
	public void mouseMoved(MouseEvent evt) {
		if(mouseIn){
			mousePos = evt.getPoint();
			
			// if shift or control is down remember all lines which have the mouse inside this moment
			if(evt.isShiftDown() || evt.isControlDown()){
				hoovering = true; // indicate that hovering is in progress so the selection is restored afterwards
				Vector<String> hovPlots_Names = new Vector<String>();
				for(int i=0; i<plot.getPlots().size(); i++){
					String name = plot.getPlot(i).getName();
					if (plot.getPlot(i).isSelected(new int[]{mousePos.x, mousePos.y}, new AWTDrawer2D(plot.plotCanvas)) != null){
						// deviation lines carry a "-sd"/"+sd" suffix; strip it to get the name of the line
						if(name.endsWith("-sd") || name.endsWith("+sd"))
							name = name.substring(0,name.length()-3);
						int idx = lineNamesV.indexOf(name);
						// Uses the index from lineNamesV as a plot index, which relies on the data
						// lines coming first in plot order.
						if(idx >= 0 && plot.getPlot(idx).visible && !hovPlots_Names.contains(mFrame.getID4Name(name, type)))
							hovPlots_Names.add(mFrame.getID4Name(name, type));
					}
				}
				
				// temporarily select the hovered lines in the main-frame
				mFrame.setSelectedItems(hovPlots_Names, type);
				return;
			}
			
			// if we stopped hoovering --> activate all the lines back as they were
			if(hoovering)
				updateListOfSelectedPlots();
			hoovering = false;
		}
		else mousePos = null; 
	}
	
	@Override
	public void mouseDragged(MouseEvent evt) {}

}
