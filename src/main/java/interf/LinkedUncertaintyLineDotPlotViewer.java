package interf;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.math.plot.render.AWTDrawer2D;

/**
 *	Uncertain line/dot plot viewer of the outputs linked to the selection of the main frame
 */

public class LinkedUncertaintyLineDotPlotViewer 
				extends UncertainLineDotPlotViewerOrgMath
				implements MouseListener, MouseMotionListener{

	private static final long serialVersionUID = 1L;

	private boolean hoovering=false;
	
	protected Point mousePressedPos;
	public	  Point mousePos;
	protected boolean mouseIn;

	// main-frame is given to link the selection of the outputs
	private MainFrame<?,?> mFrame;
	
	private int expNr;
	
	
	// the line colors are the default ones (suitableColors[i]), as for the output outlines in the graph
	public LinkedUncertaintyLineDotPlotViewer(String title, double[] tPointsSim, double[][] averVal, double[][] uncertainty, double[] tPointsMeas, double[][][] measData, String[] lineNames, MainFrame<?,?> frame, int expNr, ImageIcon iconFrame) {
		super(title, tPointsSim, averVal, uncertainty, tPointsMeas, measData, lineNames);
		setIconImage(iconFrame.getImage());
		
		mFrame = frame;
		this.expNr = expNr;
	}


	public int getExpNr() {
		return expNr;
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
				mFrame.deselectOutput(mFrame.getID4Name(plot.getPlot(idx).getName(), DataModel.DataType.OUTPUT));
			}
			
			if(visible)
				updateListOfSelectedPlots();
		}
	}
	
	@Override
	protected void initViewer(){
		super.initViewer();
		
		// register mouse and mouse motion listener at the dialog, the plot panel and its canvas
		addMouseListener(this);
		addMouseMotionListener(this);
		
		plot.addMouseListener(this);
		plot.addMouseMotionListener(this);
		
		plot.plotCanvas.addMouseListener(this);
		plot.plotCanvas.addMouseMotionListener(this);
	}
	
	// the lower and upper borders of the uncertainty band carry a "-sd"/"+sd" suffix
	private boolean isBandBorder(String name){
		return name.endsWith("-sd") || name.endsWith("+sd");
	}
	
	private void updateListOfSelectedPlots(){
		// the selection for the main-frame: all outputs (keys) of the lines or data points which are currently marked
		Vector<String> selOutputs = new Vector<String>();
		for(int i=0; i<plot.getPlots().size(); i++){
			if (plot.getPlot(i).noted){
				plot.getPlot(i).noted = false;
				String name = plot.getPlot(i).getName();
				// the band borders are ignored, the data points carry the name of their line
				if(plot.getPlot(i).visible && !isBandBorder(name)){
					String id = mFrame.getID4Name(name, DataModel.DataType.OUTPUT);
					if(!selOutputs.contains(id))
						selOutputs.add(id);
				}
			}
		}
		mFrame.setSelectedItems(selOutputs, true, DataModel.DataType.OUTPUT); 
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
			
			// if shift or control is down select all lines which have the mouse near one of their points
			if(evt.isShiftDown() || evt.isControlDown()){
				hoovering = true;
				Vector<String> hovOutputs = new Vector<String>();
				AWTDrawer2D drawer = new AWTDrawer2D(plot.plotCanvas);
				for(int i=0; i<plot.getPlots().size(); i++){
					String name = plot.getPlot(i).getName();
					if (plot.getPlot(i).visible && plot.getPlot(i).isSelected(new int[]{mousePos.x, mousePos.y}, drawer) != null){
						// band borders belong to their line
						if(isBandBorder(name))
							name = name.substring(0,name.length()-3);
						if(lineNamesV.contains(name)){
							String id = mFrame.getID4Name(name, DataModel.DataType.OUTPUT);
							if(!hovOutputs.contains(id))
								hovOutputs.add(id);
						}
					}
				}
				
				// temporarily select the hovered outputs in the main-frame
				mFrame.setSelectedItems(hovOutputs, DataModel.DataType.OUTPUT);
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
