package interf;
import edu.uci.ics.jung.graph.util.Pair;

import graph.ArchetypeEdge;
import graph.ArchetypeVertex;
import interf.DataModel.DataType;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeListener;

import org.math.array.DoubleArray;

/**
 * Aggregation of ALL components needed for viewing an extended SBML model.
 * It handles any graph and any visualization of the specifications or data
 * associated with an extended SBML model, including loading, showing,
 * modifying any features or attributes.
 */
public class MainFrame<V extends ArchetypeVertex, E extends ArchetypeEdge> extends JFrame implements ActionListener, ComponentListener, ChangeListener, MouseListener{
	
	//basic general component of every main frame
	/**
	 * Data model of the displayed graph.
	 */
	public DataModel<V,E> dMod;
	
	public GraphApplet<V,E> graphApp; //the applet and its entire functionality

    private ImageIcon iconFrame; //icon for this frame
    
    /**
     * Menu items of these classes keep their state when accessibility is updated.
     */
    HashSet<Class<?>> disregardedTypes; //for I/O of the frame, menuitems of these classes won't be disabled

    //specific GUI components for MainFrame for this application

	//parameter
    private JComboBox experCB;
	
    private JComboBox colS4EdgeMeanCM,colS4EdgeSTDCM;
	
    private JRadioButton showParamStatRB;
    protected TableMatrixViewer paramTableMViewer;
    /**
     * Cache of the mean and STD rows filled on the first table display. Row 0 holds means, row 1
     * holds STDs, with one column per loaded parameter.
     */
    protected double[][] paramTableEntries; //used to avoid recalculations
    //fluxes
    protected CorrMatrixViewer fluxMeanCorrMViewer;
    protected CorrMatrixViewer fluxSTDCorrMViewer;
    //states
    protected CorrMatrixViewer stateMeanCorrMViewer;
    protected CorrMatrixViewer stateSTDCorrMViewer;
    //both (parameter and flux)
    protected ColorScaleViewer edgeColSViewer; //color scale legend for the mean and sd values mapped to edges

    private LinkedUncertainLinePlotViewer fluxLPViewer,stateLPViewer; //individual
    private LinkedUncertaintyLineDotPlotViewer outputLPViewer; //individual
    private UncertainLineplotViewerOrgMath fluxCompareLPViewer,stateCompareLPViewer; //compare individuals
    private UncertainLineDotPlotViewerOrgMath outputCompareLPViewer; //compare individuals
    
    //collections of individual linked viewers
    private HashMap<Pair<String>,LinkedPCA2D> fluxScatterplots=
        new HashMap<Pair<String>,LinkedPCA2D>();
    private HashMap<Pair<String>,LinkedPCA2D> stateScatterplots=
        new HashMap<Pair<String>,LinkedPCA2D>();
    /**
     * Correlation matrix windows keyed by a float value. They are emptied whenever the flux data
     * change.
     */
    private HashMap<Float,CorrMatrixViewer> fluxCorrMatrices=
        new HashMap<Float,CorrMatrixViewer>();
    private HashMap<Float,CorrMatrixViewer> stateCorrMatrices=
        new HashMap<Float,CorrMatrixViewer>();
    
    //shared components, string arrays, etc.
    private String[] colorScalesMean;
    private String[] colorScalesSTD;  
    
    private Vector<String> experimentLabels4CB;
    
    
    private void handleShowEdgeColorScale(boolean setVisible){
        //get arrays -> get min , max values, if mean, if sd, or both
        double minMean=Double.NaN; double maxMean=Double.NaN; 
        double maxSTD=Double.NaN;
        // The radio button decides whether the legend shows parameter or flux ranges.
        if (showParamStatRB.isSelected()){ //param values
        	minMean=dMod.minMaxMeanParamValues.getFirst();
        	maxMean=dMod.minMaxMeanParamValues.getSecond();
        	maxSTD=dMod.minMaxSTDParamValues.getSecond();
        }
        else{ //flux values
        	int expId=getExpID();
        	// containsExp takes the 1-based experiment number, so the 0-based id is shifted by
        	// one.
        	if (dMod.containsExp(DataType.FLUX, expId+1)){ //only adjust if fluxes of this experiment are loaded
        		// The flux min/max lists hold two entries per experiment, min then max, indexed by
        		// the 0-based id. For expId=2 the min is at 4 and the max at 5.
        		minMean=dMod.minMaxMeanFluxValues.get(2*expId);
        		maxMean=dMod.minMaxMeanFluxValues.get(1+2*expId);
        		maxSTD=dMod.minMaxSTDFluxValues.get(1+2*expId);
        	}
        }
       
        // NaN means no range was found: either no flux data for this experiment, or NaN stored in
        // the model. The legend is hidden and dropped, so the next request builds a new one.
        if (Double.isNaN(minMean)){
        	if (edgeColSViewer!=null){
        		edgeColSViewer.setVisible(false);
        		edgeColSViewer=null;
        	}
        	return;
        }
        // A new legend is only built when it should be shown. Otherwise an existing one is
        // refreshed and stays hidden unless setVisible is true.
        if (edgeColSViewer==null && setVisible){
            edgeColSViewer = initColorScale(minMean, maxMean, maxSTD, GraphApplet.meanColorScaleEdges, GraphApplet.sdColorScaleEdges, true);
            if (showParamStatRB.isSelected()){
            	updateColSViewer(minMean, maxMean, maxSTD, GraphApplet.meanColorScaleEdges, GraphApplet.sdColorScaleEdges, edgeColSViewer, getAttrValDescrip(DataType.PARAMETER,"Theta"));
            }
            else{
            	updateColSViewer(minMean, maxMean, maxSTD, GraphApplet.meanColorScaleEdges, GraphApplet.sdColorScaleEdges, edgeColSViewer, getAttrValDescrip(DataType.FLUX,"max(V,perc_5(V))"));
            }
        }
        else if(edgeColSViewer!=null){ //refresh and set visible
        	if (showParamStatRB.isSelected()){
            	updateColSViewer(minMean, maxMean, maxSTD, GraphApplet.meanColorScaleEdges, GraphApplet.sdColorScaleEdges, edgeColSViewer, getAttrValDescrip(DataType.PARAMETER,"Theta"));
            }
            else{
            	updateColSViewer(minMean, maxMean, maxSTD, GraphApplet.meanColorScaleEdges, GraphApplet.sdColorScaleEdges, edgeColSViewer, getAttrValDescrip(DataType.FLUX,"max(V,perc_5(V))"));
            }
        	if (setVisible) edgeColSViewer.setVisible(setVisible);
        }
    }
    private void updateColSViewer(double minMean,double maxMean,double maxSTD,
                                  String meanColorScale,String sdColorScale,
                                  ColorScaleViewer colSViewer,String transfDescr){
        String[] rowNames=null;
        // Rounds to two decimals for the labels. 3.14159 becomes 314.159, then 314, then 3.14.
        minMean=minMean*100.0; minMean=Math.round(minMean); minMean=minMean/100.0;
        maxMean=maxMean*100.0; maxMean=Math.round(maxMean); maxMean=maxMean/100.0;
        Pair<Double> rangeMean=new Pair<Double>(minMean,maxMean);
        String[] rangeMeanA=new String[2];
        String[] colRange=null;
        maxSTD=maxSTD*100.0; maxSTD=Math.round(maxSTD); maxSTD=maxSTD/100.0;
        // The STD range always starts at zero; only its upper end comes from the data.
        Pair<Double> rangeSTD=new Pair<Double>(0.0,maxSTD);
        Pair<String> rowColHeader=null;
        Color[][] colors=null;
        colors=getColorsForColorScaleM(meanColorScale,sdColorScale);
        
        if (meanColorScale!=null){ //mean color scale
            if (sdColorScale!=null){ //both
                rowColHeader=new Pair<String>("STD", "Mean");
                rowNames=new String[6]; 
                for (int i=0;i<colors.length;i++){
                    // STD row labels rise in steps of a fifth of maxSTD. With maxSTD=2.5 they read
                    // 0.0, 0.5, 1.0, 1.5, 2.0, 2.5.
                    String sdS=String.valueOf(Math.round(100.0*(i*0.2f*maxSTD))/100.0);
                    rowNames[i]=sdS;
                }
                rangeMeanA[0]=String.valueOf(rangeMean.getFirst()); 
                rangeMeanA[1]=String.valueOf(rangeMean.getSecond());
                colRange=rangeMeanA;
            }
            else{ //mean only color scale
                rowColHeader=new Pair<String>("", "Mean");
                rowNames=new String[1]; 
                rowNames[0]=meanColorScale;
                rangeMeanA[0]=String.valueOf(rangeMean.getFirst()); 
                rangeMeanA[1]=String.valueOf(rangeMean.getSecond());
                colRange=rangeMeanA;
            }
        }
        else{ //just std colors or nothing
            if (sdColorScale!=null){ //std color/greyscale
                rowColHeader=new Pair<String>("", "STD"); 
                rowNames=new String[1]; 
                rowNames[0]=sdColorScale;
                rangeMeanA[0]=String.valueOf(rangeSTD.getFirst()); 
                rangeMeanA[1]=String.valueOf(rangeSTD.getSecond());
                colRange=rangeMeanA;
            }
            else{ //no color mapping
            	JOptionPane.showMessageDialog(this,
                "<html>Neither mean, nor sd values are currently mapped to color.</html>", "Warning",
                JOptionPane.INFORMATION_MESSAGE);
            }
        }
        
        // The legend is only updated when a color array is available.
        if (colors!=null){
            colSViewer.setColorScales(colors);
            colSViewer.setRowNames(rowNames);
            colSViewer.setColNames(colRange);
            colSViewer.setRowColHeader(rowColHeader);
            colSViewer.repaint();
        }
    }
    private Color[][] getColorsForArrayPerRowByColScale(double[][] entryVals){
    	Color[][] colors=new Color[entryVals.length][entryVals[0].length];
        String colM=colorScalesMean[colS4EdgeMeanCM.getSelectedIndex()];
        String colSTD=colorScalesSTD[colS4EdgeSTDCM.getSelectedIndex()];
        for (int i=0;i<entryVals.length;i++){
            double[] values=DoubleArray.getRowCopy(entryVals,i);
            double min=DoubleArray.min(values);
            double max=DoubleArray.max(values);
            for (int j=0;j<values.length;j++){
                double dVal=values[j];
                // Each row is scaled to 0..1 by its own min and max. For values 2, 4, 6 this gives
                // 0, 0.5, 1. With equal values the divisor is zero.
                dVal=(dVal-min)/(max-min); //normalize to min..max range
                // Row 0 is taken as the mean row; every other row uses the STD scale.
                if (i==0){ //first row=mean
                    if (colM.contains("Rainbow")) dVal = 1.0-dVal; //rainbow scales are inverted
                    colors[i][j]=ColorScale.getColor4ColorScale(colM, (float) dVal); 
                }
                else { //std or variance values
                    // Gray scales use 0..0.8 of the scale. Other STD scales run backwards from
                    // 0.95 (dVal=0) down to 0.095 (dVal=1).
                    if (colSTD.contains("Gray")) colors[i][j]=ColorScale.getColor4ColorScale(colSTD, 0.8f*(float) dVal);
                    else colors[i][j]=ColorScale.getColor4ColorScale(colSTD, 0.95f*(float) (1-0.9f*(float) dVal));
                }
                
            }
        }
    	return colors;
    }
    private String getAttrValDescrip(DataType dt, String descrip){
        // The map must hold an entry for dt, because the Boolean is unboxed.
        if (dMod.dataTransfTypes.get(dt)){
            return "log10(" + descrip + ")"; //else just the entry, parameter or flux expression!
        }
        else {
        	return descrip;
        }
    }
    /**
     * The 1-based experiment number used by the data model.
     */
    private int getExpNr(){
    	return getExpID()+1;
    }
    /**
     * Returns the 0-based experiment id parsed from the selected combo box label. The combo box
     * must have a selection.
     */
    private int getExpID(){
        String s=experCB.getSelectedItem().toString();
        int id = DataModel.getExpIdFromAttrName(s);
        return id;
    }
    /**
     * rowID and colID index listOfLoadedRctParam. Both parameters go into one combined histogram.
     */
    protected void handleShowParamHistogram(int rowID,int colID){
    	Vector<String> pIDs=new Vector<String>();
    	pIDs.add(dMod.listOfLoadedRctParam.get(rowID));
    	pIDs.add(dMod.listOfLoadedRctParam.get(colID));
        handleShowParamHistogram(pIDs,false);
    }
    protected void handleShowParamHistogram(Vector<Integer> paramIDs){
    	Vector<String> pIDs=new Vector<String>();
    	for (int pID:paramIDs) pIDs.add(dMod.listOfLoadedRctParam.get(pID));
        handleShowParamHistogram(pIDs,false);
    }
    private void handleShowParamHistogram(boolean singleHists){
        Vector<String> pIDs=getIDs4SelectedItems(DataType.PARAMETER);
        handleShowParamHistogram(pIDs,singleHists);
    }
    private void handleShowParamHistogram(Vector<String> pIDs, boolean singleHists){
        double stepS=1.0; int minNumBins=25;

        // A single parameter gets its own histogram from one column of paramValues.
        if (pIDs.size()==1){
            int idx=dMod.listOfLoadedRctParam.indexOf(pIDs.get(0));
            double[] subparamValues=DoubleArray.getColumnCopy(dMod.paramValues,idx);
            double max=DoubleArray.max(subparamValues);
            double min=DoubleArray.min(subparamValues);
            // reasonable number of bins
            while ((max-min)/stepS<minNumBins){
            	if (stepS>0.05) stepS=stepS-0.05;
            	else stepS=stepS/1.5;
            }
            HistogramViewer hist=new HistogramViewer(subparamValues,dMod.listOfParameters.get(pIDs.get(0)));
            hist.setStepSize(new double[]{stepS});
            hist.plot(20);
            hist.setIcon(iconFrame);
            return;
        }
                
        int[] columnIndices=new int[pIDs.size()];
    	for (int i=0; i< pIDs.size();i++){
    		columnIndices[i]=dMod.listOfLoadedRctParam.indexOf(pIDs.get(i));
    	}
        double[][] subparamValues=DoubleArray.getColumnsCopy(dMod.paramValues,columnIndices);
        double max=DoubleArray.max(DoubleArray.max(subparamValues));
        double min=DoubleArray.min(DoubleArray.min(subparamValues));
        // reasonable number of bins
        while ((max-min)/stepS<minNumBins){
        	if (stepS>0.05) stepS=stepS-0.05;
        	else stepS=stepS/1.5;
        }
        
        String[] pNamesA=new String[pIDs.size()];
        for (int i=0;i<pNamesA.length;i++){
        	pNamesA[i]=dMod.listOfParameters.get(pIDs.get(i));
        }
        HistogramViewer hist=new HistogramViewer(subparamValues, pNamesA);
        // Unless single histograms are asked for, all selected parameters share one plot.
        if (!singleHists) hist.setNumHist(1); //combination of several
        hist.setStepSize(new double[]{stepS});
        hist.plot(20);
        hist.setIcon(iconFrame);
        hist.plotF.setLocationRelativeTo(this); //move close to viewer
    }
    
    private void handleShowParamTable(){
        // The table is built once and its numbers are cached in paramTableEntries. Later calls
        // only recolor the cached values with the currently selected scales and show the table
        // again.
        if (paramTableMViewer==null){
        	Vector<String> rowV=new Vector<String>();
        	Vector<String> colV=new Vector<String>();
        	String[] rowA=new String[]{"Mean","STD"};
        	rowV.add("Mean");
        	rowV.add("STD");
            String[] columnA=new String[dMod.listOfLoadedRctParam.size()];
            for (int i=0;i<columnA.length;i++){
                columnA[i]=dMod.listOfParameters.get(dMod.listOfLoadedRctParam.get(i));
            	colV.add(dMod.listOfParameters.get(dMod.listOfLoadedRctParam.get(i)));
            }
            String[][] entries=new String[rowA.length][columnA.length];
            double[][] entryVals=new double[rowA.length][columnA.length];
            
            for (int idx=0;idx<columnA.length;idx++){
            	String pN=dMod.listOfLoadedRctParam.get(idx);
            	double m=dMod.paramMeanSTDValues.get(pN).getFirst();
            	double sd=dMod.paramMeanSTDValues.get(pN).getSecond();
            	entryVals[0][idx]=m;
            	entryVals[1][idx]=sd;
            	String mS=String.valueOf(m);
            	// Values longer than five characters are cut to three decimals. "0.123456" becomes
            	// "0.123".
            	if (mS.length()>5)mS=mS.substring(0,Math.min(mS.length(),mS.indexOf(".")+4));
            	String sdS=String.valueOf(sd);
            	if (sdS.length()>5)sdS=sdS.substring(0,Math.min(sdS.length(),sdS.indexOf(".")+4));
            	entries[0][idx]=mS;
            	entries[1][idx]=sdS;
        	}
            paramTableEntries=entryVals; //just once
            //the table viewer is displayed on demand...
            String title="Parameters: Mean & STD";
            Color[][] colors=getColorsForArrayPerRowByColScale(entryVals);
            paramTableMViewer=new TableMatrixViewer(title,entryVals,colors,rowV,colV,
                                                    null,null,true,this); //display all
            paramTableMViewer.setIconImage(iconFrame.getImage());
        }
        else{
            // Colors follow the scale chosen in the combo boxes at the time of the call, so a
            // change of scale shows up here.
            Color[][] colors=getColorsForArrayPerRowByColScale(paramTableEntries);
            paramTableMViewer.setMatrixCellColors(colors);
            paramTableMViewer.setVisible(true);
        }//nothing else to change here...
        if (paramTableMViewer!=null){
			updateSelectionInExternalWindows();
		}
    }
    
	private void handleEdgeRendActions(){
        graphApp.vv.repaint();
        graphApp.svv.repaint();
	    // Menu items are enabled only while an SBML file is loaded.
	    setAccessibility(updateMenuItemsAccessibility(dMod.loadedSBMLFile!=null), true, null, disregardedTypes);
        // Refreshes the edge legend without making it visible.
        handleShowEdgeColorScale(false); //not visible now
        // The table is only recolored when it is on screen.
        if (paramTableMViewer!=null && paramTableMViewer.isVisible()){
            handleShowParamTable(); //refresh colors
        }
        updateEColorMapDescription();
    }
    private void handleVertexRendActions(){
        graphApp.vv.repaint();
        graphApp.svv.repaint();
	    setAccessibility(updateMenuItemsAccessibility(dMod.loadedSBMLFile!=null), true, null, disregardedTypes);
	    handleShowVertexColorScale(false);
	    updateVColorMapDescription();
    }
    
    private void addExperimentToCB(){
    	// The new experiment number is one more than the number of the last label.
    	int expNr=DataModel.getExpNrFromAttrName((experimentLabels4CB.lastElement()))+1;
    	String additionalString=DataModel.getExpNameForExpNr(expNr);
    	experimentLabels4CB.add(additionalString);
    	experCB.insertItemAt(additionalString,experimentLabels4CB.indexOf(additionalString));
    	// The combo box is only enabled once there are at least two experiments to choose from.
    	if (!experCB.isEnabled() && experimentLabels4CB.size()>1){
    		experCB.setEnabled(true); 
    	}
    	// The combo box index of experiment n is n-1.
    	if (experCB.getSelectedIndex()!=expNr-1){ //otherwise status corresponds and there may be no reaction necessary
    		experCB.setSelectedIndex(expNr-1);
	    	}
    }
    private void deleteExperimentFromCB(){
    	// Clears flux, state and output data of the currently selected experiment only.
    	int expNr=getExpNr();
    	dMod.emptyFluxesForExp(expNr);
    	dMod.emptyStatesForExp(expNr);
    	dMod.emptyOutputsForExp(expNr);
    	resetFluxViewers();
        resetStateViewers();
        resetOutputViewers();
        graphApp.vv.repaint();
        graphApp.svv.repaint();
        updateGUIStatus();
    }

    /**
     * Updates the contents of all data viewer windows and collections linked to the concerned type.
     * @param type data type whose linked viewers are updated or closed
     */
    private void updateLinkedViews(DataType type){
        // Line plots are only redrawn if they are open. Scatterplots are updated. Correlation
        // matrices are closed and dropped, so they are recomputed on the next request.
        if (type==DataType.FLUX){
            //simple linked viewers
            if (fluxLPViewer!=null && fluxLPViewer.isVisible()) handleShowLinePlotAllDataForExp(DataType.FLUX); //update
            if (fluxCompareLPViewer!=null && fluxCompareLPViewer.isVisible()) handleShowLinePlotSelData(DataType.FLUX);
            
            //collections
            if (fluxScatterplots!=null) handleUpdateScatterplot(DataType.FLUX); //will now be updated
            if (fluxMeanCorrMViewer!=null){
            	fluxMeanCorrMViewer.setVisible(false);
            	fluxMeanCorrMViewer=null;
            }
            if (fluxSTDCorrMViewer!=null){
            	fluxSTDCorrMViewer.setVisible(false);
            	fluxSTDCorrMViewer=null;
            }
            // The keys are copied first so that entries can be removed while looping.
            Vector<Float> keySet=new Vector<Float>(fluxCorrMatrices.keySet());
            for (float key:keySet){
                fluxCorrMatrices.get(key).setVisible(false);
                fluxCorrMatrices.remove(key);
            }
            return;
        }
        if (type==DataType.STATE){
            if (stateLPViewer!=null && stateLPViewer.isVisible()) handleShowLinePlotAllDataForExp(DataType.STATE);
            if (stateCompareLPViewer!=null && stateCompareLPViewer.isVisible()) handleShowLinePlotSelData(DataType.STATE);
            
            if (stateScatterplots!=null) handleUpdateScatterplot(DataType.STATE); //will now be updated
            if (stateMeanCorrMViewer!=null){
            	stateMeanCorrMViewer.setVisible(false);
            	stateMeanCorrMViewer=null;
            }
            if (stateSTDCorrMViewer!=null){
            	stateSTDCorrMViewer.setVisible(false);
            	stateSTDCorrMViewer=null;
            }
            Vector<Float> keySet=new Vector<Float>(stateCorrMatrices.keySet());
            for (float key:keySet){
                stateCorrMatrices.get(key).setVisible(false);
                stateCorrMatrices.remove(key);
            }
            return;
        }
        // Outputs have only line plot viewers, so nothing is closed here.
        if (type==DataType.OUTPUT){
            if (outputLPViewer!=null && outputLPViewer.isVisible()) handleShowLinePlotAllOutputsForExp();
            if (outputCompareLPViewer!=null && outputCompareLPViewer.isVisible()) handleShowLinePlotSelOutputs();
        }
    }
    
    protected void handleShowPopupSucessInfo(){
    	JOptionPane.showMessageDialog(this,
    	        "Yeah, the first popupmenu option worked!", "Info",
    	        JOptionPane.INFORMATION_MESSAGE);
    }
}
