package interf;
import edu.uci.ics.jung.visualization.picking.PickedState;

import graph.ArchetypeEdge;
import graph.ArchetypeVertex;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Main window that links the data model, the graph view and the comparison plots, keeps their
 * selection in step and enables controls according to what data is loaded.
 */
public class MainFrame <V extends ArchetypeVertex, E extends ArchetypeEdge> extends JFrame implements ActionListener, ComponentListener, ChangeListener, MouseListener{    
    /*
     * Attributes
     */
    /* concerning main frame layout  */
    private JLabel infoPanelL;
    /*** core elements ****************************************************************/    
    // data model
    public DataModel<V, E> dMod;
    // visualization panel
    public GraphApplet<V, E> graphApp;    
    // class internal variables
    private String sourceOfSel = "";
    private JFrame sbmlTreeF; 
    // component classes that are ignored when checking the state of a popup menu
    HashSet<Class<?>> disregardedTypes;
    // maps a popup menu onto the menu it belongs to
    private HashMap<JPopupMenu, JMenu> popupMenu2Parent;
    /*** ENUM DEFINITIONS **********************************************************/
    public enum PickedElementType{
        /**
         * ALL marks a selection that covers both edges and vertices.
         */
        EDGE,VERTEX,ALL
    }
    
    private LayoutChooser<V,E> layoutChooser;
    private JButton refreshLayoutB;
    private JButton showImportInfoB;
    
    private JButton tbbZoomIn;
    private JButton tbbZoomOut;  
    private JButton tbbShowImportInfo;
    private JButton tbtbShowSBML;
    
    private JComboBox layoutsCB;
    private JComboBox experCB;
    private JButton addExpB,deleteExpB;
   
    /* menu items for menu buttons */
    // open
    private JMenuItem mmOpenSBML;
    private JMenuItem mmOpenLayout;
    private JMenuItem mmOpenParam;
    private JMenuItem mmOpenFlux;
    private JMenuItem mmOpenState;  
    private JMenuItem mmOpenOutput;  
    private JMenuItem mmOpenExperiment; 
    
    // save
    private JMenuItem mmSaveLayout;
    private JMenuItem mmSaveImg;   
    // info
    private JMenuItem mmInfo;
    /* edge  settings */
    // en- or disable flux statistics mode
    private JRadioButton showParamStatRB;
    private JRadioButton showFluxStatRB; 
    // determine color scale, specify whether mean etc. shall be displayed or not
    private JCheckBox showMeanValOnEdgeCB;
    private JCheckBox showSTDvalOnEdgeCB;      
    // reaction labels
    private JCheckBox showPLabelCB;
    private JCheckBox showRLabelCB;    
    // color scale			
    private JComboBox colS4EdgeMeanCM;
    private JComboBox colS4EdgeSTDCM;
    // flux normalization
    private JCheckBox localFluxNorm;   
    /* vertex settings */
    private JCheckBox showStateStatCB;	        
    private JCheckBox showMeanValOnVertexCB;
    private JCheckBox showSTDvalOnVertexCB;
    private JComboBox colS4VertexMeanCM;
    private JComboBox colS4VertexSTDCM;
    // state normalization
    private JCheckBox localStateNorm;  
    
    /* select current x-axis value, i.e. time point */
    /* settings for time slider */
    private JSlider timeSliderFaC;
    private JButton forwardB;
    private JButton backwardB;
    private JLabel selectedTPoint;       // JLabel showing the currently set time point
    
    private Timer timerHighlAnim;      // timer for highlight animation
    private Timer timerHighlExtAnim;   // timer for external highlight animation
    
    private boolean percThresChosen =false;
    
    private UncertainLineplotViewerOrgMath fluxCompareLPViewer;
    private UncertainLineplotViewerOrgMath stateCompareLPViewer;
    private UncertainLineDotPlotViewerOrgMath outputCompareLPViewer;
    private DataModel.DataType typeOfLastSelection;
    private PickedElementType lastPickedType;
    
    /**********************************************************************************
     * inner classes
     **********************************************************************************/
    
    /**
     * Animation class; this section implements a custum TimerTask.
     * This animation serves to highlight one (or multiple equal) item(s) in the 
     * heat map, i.e. in the main-window, at the reaction- or state-charts, etc.
     */
    public class HighlightAnimation extends TimerTask {
        int maxStep = 6;
        int step = 0;
        
        Vector<String> selNames;
        
        public HighlightAnimation(Vector<String> selNames){
            this.selNames = selNames;
        }
    
        @Override
        public void run() {            
           // Ticks 0 to 6 alternate shown and cleared, so the highlight is drawn 4 times and
           // cleared 3 times. With a 10 ms delay and 170 ms period, the last draw is at about 1030
           // ms and the timer is cancelled on the tick at about 1200 ms, leaving the highlight
           // visible.
           if(step <= maxStep){
               if( step%2 == 0 )
                   // display highlighting
                   updateSelectedItems(selNames, true );
               else            
                   // display not highlighting
                   updateSelectedItems(new Vector<String>(), true );
               step++;
           }
           else{                          
                // Cancelling from inside the task lets this run finish but schedules no more. The
                // selection source is cleared only after the animation ends.
                timerHighlAnim.cancel();          
                timerHighlAnim = null;
                sourceOfSel="";
           }
        }       
    }
    
    /**
     * Animation class; this section implements a custom TimerTask.
     * This animation serves to highlight an edge and/or an vertex in
     * an external window.
     */
    public class HighlightExternalAnimation extends TimerTask {
        int maxStep = 6;
        int step = 0;
    
        @Override
        public void run() {
           if(step <= maxStep){
               if( step%2 == 0 )
                   // display highlighting
                   updateSelectionInExternalWindows(graphApp.pickedE_state, graphApp.pickedV_state);
               else            
                   // display not highlighting
                   updateSelectionInExternalWindows(null, null);
               step++;
           }
           else{           
               // A new external animation is started only while this field is null. Clearing it
               // here is what allows the next request to start a fresh one.
               if( timerHighlExtAnim != null ) {
                   timerHighlExtAnim.cancel();
                   timerHighlExtAnim = null;
               }
           }
        }       
    }
    
    /**
     * Collects all necessary information to update
     * the accessibility of menu items. 
     */
    private Map<Component,Boolean> initMenuItemsAccessibility(){
        // Every listed control starts disabled until data is available.
        HashMap<Component,Boolean> map = new HashMap<Component,Boolean>();
        map.put(layoutsCB, false);
        map.put(refreshLayoutB, false);
        map.put(experCB, false);
        map.put(addExpB, false);
        map.put(deleteExpB, false);
        map.put(showImportInfoB, false);
        // edge options
        map.put(showParamStatRB, false);
        map.put(showFluxStatRB, false);       
        map.put(showMeanValOnEdgeCB, false); 
        map.put(showSTDvalOnEdgeCB, false); 
        map.put(localFluxNorm, false);
        map.put(showPLabelCB, false);
        map.put(showRLabelCB, false);
        map.put(colS4EdgeMeanCM, false);
        map.put(colS4EdgeSTDCM, false);
        // vertex options
        map.put(showStateStatCB, false);
        map.put(showMeanValOnVertexCB, false);
        map.put(showSTDvalOnVertexCB, false);
        map.put(colS4VertexMeanCM, false);
        map.put(colS4VertexSTDCM, false);
        map.put(localStateNorm, false);
        map.put(timeSliderFaC, false);
        map.put(backwardB, false);
        map.put(forwardB, false);
        return map;
    }
    
    /**
     * Initialize menu bar accessibility, i.e. 
     * disable compounds and enable 'open sbml' and 'info'.
     */
    private Map<Component,Boolean> initMenuBarAccessibility(){
        return updateMenuBarAccessibility(false);
    }
    
    /**
     * Query the accessibility of the menu bar denpending on whether data was already loaded.
     * @param hasMod  true if a model has been loaded
     * @return the map of all menu elements and their status
     */
    private Map<Component,Boolean> updateMenuBarAccessibility(boolean hasMod){
        // Opening SBML and the info entry are always enabled; every other entry follows whether a
        // model is loaded.
        HashMap<Component,Boolean> map = new HashMap<Component,Boolean>();
       // open all
        map.put(mmOpenSBML, true);
        map.put(mmOpenLayout, hasMod);
        map.put(mmOpenParam, hasMod);
        map.put(mmOpenFlux, hasMod);
        map.put(mmOpenState, hasMod);
        map.put(mmOpenOutput, hasMod);
        map.put(mmOpenExperiment, hasMod);
        // save all
        map.put(mmSaveLayout, hasMod);
        map.put(mmSaveImg, hasMod);
        // helpful information
        map.put(mmInfo, true);
        return map;
    }
    
    /**
     * All toolbar buttons follow whether a model is loaded.
     */
    private Map<Component,Boolean> updateMenuButtonAccessibility(boolean hasMod){
        HashMap<Component,Boolean> map = new HashMap<Component,Boolean>();        
        map.put(tbbZoomIn, hasMod);
        map.put(tbbZoomOut, hasMod);
        map.put(tbtbShowSBML, hasMod);
        map.put(tbbShowImportInfo, hasMod);
        return map;
    }
    
    /**
     * Initialize button accessibility, i.e. disable all toolbar buttons.
     */
    private Map<Component,Boolean> initMenuButtonAccessibility(){        
        return updateMenuButtonAccessibility(false);
    }
    
    /**
     * Set the text of the info panel.
     * @param infoText  the text to display
     */
    public void updateInfoPanelText( String infoText ){
        infoPanelL.setText(infoText);
    }
    
    /**
     * Opens simple modal window that shows the given message.
     */
    public void showMessage( String message ){
        JOptionPane.showMessageDialog( this, message, "Warning", JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * Get the current time point shown in the time point label.
     */
    public float getCurrentTimePoint(){
        // The label text must parse as a float after trimming, for example " 2.5 " gives 2.5f;
        // anything else throws NumberFormatException.
        String lastTS = selectedTPoint.getText();
        lastTS = lastTS.trim();
        float lastT = Float.valueOf(lastTS);
        return lastT;
    }
    
    /**
     * Highlights the current picked edges and vertices and updates 
     * all linked windows and charts.
     * @param anim
     * @param piType  the current type of selection
     */
    public void highlightSelectionInExternalWindows( boolean anim, PickedElementType piType){
        sourceOfSel="";
        lastPickedType = piType;
        
        // A request arriving while an external animation is still running is ignored rather than
        // restarted; setSelectedItems instead replaces a running animation.
        if( anim ) {
            // start new timer
            if( timerHighlExtAnim == null ){                
                timerHighlExtAnim = new java.util.Timer();
                // 17*10 gives a 170 ms blink period after a 10 ms start delay; the task runs on
                // the timer's own background thread.
                timerHighlExtAnim.schedule(new HighlightExternalAnimation(), 10, 17*10);
            }
        }
        else 
            updateSelectionInExternalWindows();
    }
    
    /**
     * Updates the selection in external windows.
     */
    public void updateSelectionInExternalWindows() {
        updateSelectionInExternalWindows(graphApp.pickedE_state, graphApp.pickedV_state);        
    }
    
    /**
     * Update comparison windows: 
     * LP for flux (if visible and given selection), state (if visible and given selection), 
     * or output (if visible and given selection)
     * c.f. updateSelectionInExternalWindows()
     */
    public void updateComparisonLPs(){
        // ALL refreshes all three comparison plots; each plot is refreshed only if it exists and
        // is visible.
        if( lastPickedType == PickedElementType.EDGE || lastPickedType == PickedElementType.ALL)
            if(fluxCompareLPViewer != null && fluxCompareLPViewer.isVisible() )
                handleShowLinePlotSelData(DataModel.DataType.FLUX);
        if( lastPickedType == PickedElementType.VERTEX || lastPickedType == PickedElementType.ALL){
            if(stateCompareLPViewer != null && stateCompareLPViewer.isVisible() )
                handleShowLinePlotSelData(DataModel.DataType.STATE);
            if(outputCompareLPViewer != null && outputCompareLPViewer.isVisible() )
                handleShowLinePlotSelOutputs();        
        }
    }
    
    /**
     * Set search column field.
     * @param rowID
     * @param colID
     */
    public void setSelectedCell(int rowID, int colID, boolean anim, DataModel.DataType type, String viewDesc){
        // Both indices look up names in the same list, so a cell selects two items, for example
        // row 2 and column 5 select the names at positions 2 and 5. FLUX and STATE lists are per
        // experiment and indexed by the current experiment number; any other type yields an empty
        // selection.
        sourceOfSel = viewDesc;
        
        Vector<String >selItems = new Vector<String>();
        
        // Parameter
        if( type == DataModel.DataType.PARAMETER ){
            selItems.add(dMod.listOfLoadedRctParam.get(rowID));
            selItems.add(dMod.listOfLoadedRctParam.get(colID));
        }
        // Input ( Flux )
        else if( type == DataModel.DataType.FLUX ){
            selItems.add(dMod.listOfLoadedRctFluxes.get(getExpNr()).get(rowID));
            selItems.add(dMod.listOfLoadedRctFluxes.get(getExpNr()).get(colID));
        }
        // State
        else if( type == DataModel.DataType.STATE ){
            selItems.add(dMod.listOfLoadedMCompStates.get(getExpNr()).get(rowID));
            selItems.add(dMod.listOfLoadedMCompStates.get(getExpNr()).get(colID));
        }               
        setSelectedItems(selItems, anim, type);
    }
    
    /**
     * Set search item.
     * Updates compound selection.
     * @param colID
     */
    public void setSelectedColumn(int colID, boolean anim, DataModel.DataType type, String viewDesc){
        sourceOfSel = viewDesc;
                
        Vector<String >selItems = new Vector<String>();
        
        // Parameter
        if( type == DataModel.DataType.PARAMETER )
            selItems.add(dMod.listOfLoadedRctParam.get(colID));
        
        setSelectedItems(selItems, anim, type);
    }
    
    /**
     * Set search item.
     * Updates compound selection.
     * @param colIDs 
     */
    public void setSelectedColumns(Vector<Integer> colIDs, boolean anim, DataModel.DataType type, String viewDesc){
        sourceOfSel = viewDesc;
        
        Vector<String >selItems = new Vector<String>();
        
        // Parameter
        if( type == DataModel.DataType.PARAMETER ){
            for( int colID: colIDs )
                selItems.add(dMod.listOfLoadedRctParam.get(colID));
        }
        setSelectedItems(selItems, anim, type);
    }
    
    /**
     * Update UI selected items.
     * c.f. updateSelectedItems( Vector<String> selIDs, boolean replaceOldSel )
     * @param selIDs
     */
    public void setSelectedItems(Vector<String> selIDs, DataModel.DataType type){
        setSelectedItems(selIDs, false, type);
    }
    
    /**
     * Update UI selected items.
     * c.f. updateSelectedItems( Vector<String> selIDs, boolean replaceOldSel )
     * @param selIDs
     */
    public void setSelectedItems(Vector<String> selIDs, boolean anim, DataModel.DataType type){
        typeOfLastSelection = type;
        
        // PARAMETER and FLUX selections count as edges; every other type, including null, counts
        // as a vertex. This decides which comparison plots updateComparisonLPs refreshes.
        if( typeOfLastSelection == DataModel.DataType.PARAMETER )
            lastPickedType = PickedElementType.EDGE;
        else if( typeOfLastSelection == DataModel.DataType.FLUX )
            lastPickedType = PickedElementType.EDGE;
        else 
            lastPickedType = PickedElementType.VERTEX;   
        
        if( anim ){
            // Any running highlight animation is cancelled first, so the new selection restarts
            // the blink from step 0.
            if( timerHighlAnim != null ){
                timerHighlAnim.cancel();
                timerHighlAnim = null;            
            }        
            
            if( timerHighlAnim == null ){   
                // start new timer                
                timerHighlAnim = new java.util.Timer();
                timerHighlAnim.schedule(new HighlightAnimation(selIDs), 10, 17*10);
            }
        }
        else
            updateSelectedItems(selIDs, true );
    }
        
    /**
     * For a given name and its data type converts it into an ID
     * of the current experiment.
     * @param name
     * @param type
     */
    public String getID4Name( String name, DataModel.DataType type){
        // Order matters: the name is made absolute, mapped to an absolute ID, then turned into the
        // ID for the current experiment number.
        name = DataModel.getAbsoluteAttrName(name);                
        String id = dMod.getAbsID4AbsName(name, type);
        id = DataModel.getAttrNameForExpNr(id,getExpNr());
        return id;
    }
    
    /**
     * Set the accessibility status of all mapped menu items; accessibility within a Popupmenu is also 
     * propagated to the top most parent menu. I.e. if all children of a menu are disabled, the menu itself is disabled.
     * 
     * @param components
     * @param parentCheck  determines whether parents that have been enabled/disabled have to be handled
     * @param topLevelComponent  the top level component of the menu-tree b which the parent menu shall be denoted
     * @param notOfInterest  the list of classes that do not have to be considered when interpreting the state of a popupmenu with several sub-components
     */
    public void setAccessibility( Map<Component,Boolean> components, boolean parentCheck, Component topLevelComponent, Collection<Class<?>> notOfInterest){
        // Entries with a null component are skipped. The maps are filled from fields, so any
        // widget not yet created shows up as a null key, and HashMap folds all of those into one
        // entry.
        for( Component c: components.keySet() )
            if( c != null )
                setAccessibility( c, components.get(c), parentCheck, topLevelComponent, notOfInterest);
    }   
    
    /**
     * Sets the accessibility of a given component and, if requested, propagates it to its parents
     * in a menu bar, toolbar or popupmenu.
     * @param visible   the accessibility status of the given component 
     * @param comp
     * @param parentCheck  determines whether the parent shall be enabled/disabled if necessary
     * @param topLevelComponent  the top level component of the menu-tree b which the parent menu shall be denoted
     * @param notOfInterest  the list of classes that do not have to be considered when interpreting the state of a popupmenu with several sub-components
     */
    public void setAccessibility( Component comp, boolean visible, boolean parentCheck, Component topLevelComponent, Collection<Class<?>> notOfInterest){
        // stop at the top level component
        if( comp == topLevelComponent )
            return;
               
        // Climbs one level per call and stops once comp equals topLevelComponent. With a null
        // topLevelComponent, as in updatePopupMenuGUIStatus, the climb ends at the first component
        // without a parent.
        Component parent = comp.getParent();
        
        // direct children of the top level component keep their status
        if( parent != topLevelComponent )
            comp.setEnabled(visible);                
        
        // propagate accessibility to the parent only if requested 
        if( !parentCheck )
            return;
        
        // parent could not correspond to a menu component (i.e. for top level parents)
        // thus, its accessibility does not have to be treated
        if( popupMenu2Parent != null ) {
            // When the popup map exists, propagation continues only if the parent is a popup
            // registered in it; otherwise the change stays local. When the map is null, this gate
            // is skipped entirely.
            JMenu menu = popupMenu2Parent.get(parent);
    
            if( parent == null || menu == null )
                return;
        }
        
        // a component of the item's children's menu has been disabled and if all other items of the sub-menu are disabled, 
        // disable the parent menu entry as well
        if( !visible && parent.isEnabled() ){
            // Exact class comparison, so subclasses of JPopupMenu or Container fall through to the
            // error branch and nothing propagates.
            if( parent.getClass() == JPopupMenu.class || parent.getClass() == Container.class ){
                 Component tempChildren[] = ((Container) parent).getComponents();
     
                 boolean allChildrenDisabled = true;
                 for( Component c: tempChildren ){
                     // the menu item is known not to be of any interest
                     // there for, we do not need to take it into account and can simply skip it
                     if( notOfInterest.contains(c.getClass()) )
                         continue;
                     
                     // a child of interest has been found which is still enabled
                     if( c.isEnabled() ) {
                         allChildrenDisabled = false;
                         break;
                     }
                 }
                 
                 // disable parent if this hasn't been done yet
                 if( allChildrenDisabled ){
                     // A popup is not the visible menu entry, so disabling is passed to the JMenu
                     // that owns it rather than to the popup itself.
                     if( parent.getClass() == JPopupMenu.class && popupMenu2Parent != null )
                         setAccessibility( popupMenu2Parent.get(parent), false, true, topLevelComponent, notOfInterest);
                     else
                         setAccessibility( parent, false, true, topLevelComponent, notOfInterest);
                     return;
                 }
            }
            else
                System.err.println("Cannot handle component type: "+parent.getClass());     
        }
        // re-enable the parent since the subcomponent is enabled for sure
        else if( visible )
            setAccessibility( parent, true, true, topLevelComponent, notOfInterest);           
    }
    
    /**
     * Concerning the current selection this menu updates the status
     * of possible interactions, e.g. showing labels or statistics.
     */   
    public void updatePopupMenuGUIStatus(PickedState<E> pickedE_state, PickedState<V> pickedV_state ){      
        // topLevelComponent is null here, so propagation climbs until a component has no parent.
        setAccessibility(updatePopupMenuAccessibility(pickedE_state, pickedV_state), true, null, disregardedTypes);
    }
    
    /**
     * Is called when a data type is deployed whose transformation type is not set yet. 
     * Sets linear scaling for this data type.
     * @param dt
     */
    private void askForDataTransfType( DataModel.DataType dt ){
        // A data type that already has a transformation entry keeps it; only unset types get
        // linear scaling.
        if( !dMod.dataTransfTypes.containsKey(dt) ) {
            dMod.setUseLogScaling(dt, false);
        }
    }
       
    /*
     * Class that implements multiple input windows
     */
    public class MultipleInputDialog extends JDialog {
        private static final long serialVersionUID = 1L;
        private JTextField lowerPercTF;
        private JTextField upperPercTF;
        /**
         * Defaults of 5 and 95 are offered, which would become 0.05 and 0.95.
         */
        private int lowerPerc = 5;
        private int upperPerc = 95;
     
        public MultipleInputDialog(){         
            lowerPercTF = new JTextField(3);
            upperPercTF = new JTextField(3);
            lowerPercTF.setText( String.valueOf(lowerPerc));
            upperPercTF.setText( String.valueOf(upperPerc));

            JPanel mainP = new JPanel();
                mainP.add( new JLabel("Percentiles [0:100]:  "));
                mainP.add( new JLabel("lower percentile="));
                mainP.add( lowerPercTF);
                mainP.add( new JLabel("upper percentile="));
                mainP.add( upperPercTF );
                
             // Pop a JOptionPane that uses the provided panel as the options.
            int result = JOptionPane.showConfirmDialog(this, mainP,
                                               "Please enter percentiles for fluxes, states and outputs:", JOptionPane.OK_CANCEL_OPTION);

            // If user presses OK button the result will be 0.
            if (result == JOptionPane.OK_OPTION ) { 
                String lPString = lowerPercTF.getText();
                String uPString = upperPercTF.getText();
                
                if (lPString == null || lPString.length() <= 0 || uPString == null || uPString.length() <= 0 ){                    
                        String msg = "You did not enter both percentile thresholds!\nThe data import will be canceled!";
                        JOptionPane.showMessageDialog(this, msg, "Warning", JOptionPane.INFORMATION_MESSAGE);                  
                }
                else{                
                    try{
                        int lP = Integer.valueOf(lPString);
                        int uP = Integer.valueOf(uPString);
                        
                        // Accepted input satisfies 0 <= lower <= upper <= 100, and equal values
                        // are allowed.
                        if( (lP < 0) || (lP > uP) || (uP > 100) ){
                            String msg = "The entered numbers do not lie in the expected range [0:100]!";
                            JOptionPane.showMessageDialog(this, msg, "Warning", JOptionPane.INFORMATION_MESSAGE);
                        }
                        else{
                            // Dividing by 100.0 keeps the fraction, for example 10 and 90 become
                            // 0.1 and 0.9; integer division would give 0.
                            dMod.setCustomizedLPercThres( lP/100.0);
                            dMod.setCustomizedUPercThres( uP/100.0);
                        }
                    
                        percThresChosen = true;
                    }
                    catch( NumberFormatException e ){
                        String msg = "The entered strings are not convertable into an integer!\nThe data import will be canceled!";
                        JOptionPane.showMessageDialog(this, msg, "Warning", JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
        }
    } 
    
    private void askForPercentileThreshold(){
        // Once a choice has been recorded, the percentile question is not asked again for the
        // lifetime of this frame.
        if( percThresChosen == false )
            new MultipleInputDialog();
    }
    
    /**
     * Asks for a new SBML file, opens it and updates the experiment list.
     */
    @SuppressWarnings("all")
    private void handleLoadSBML(){      
        String path = "C:/Users/someuser/workspace/Data";
        if( !(new File(path)).exists() )        
        	path = "//fileserver.example/homes/someuser/Documents/Data/SBML/SystemBio/";
  
        // show dialog to import data
        JFileChooser jfc;
        if( (new File(path)).exists() )
        	jfc = new JFileChooser(path);
        else	
        	jfc = new JFileChooser("D:/Workspaces/Eclipse/Data/SBML/SystemBio");
        
        jfc.setDialogTitle("Choose a SBML file (.xml)");           
        // open dialog type
        jfc.setDialogType(0);           
        // Flags the file chooser so the user can choose only files
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY); 
        // Flags the file chooser so the user cannot choose multiple files
        jfc.setMultiSelectionEnabled(false); 
        // Set the file extension filter for locating XML files
        FileFilter filter = new FileNameExtensionFilter("XML file", "xml");
        jfc.setFileFilter(filter);
        
        // show dialog
        jfc.setVisible(true);            
        int returnVal = jfc.showOpenDialog(this);      
        
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // The wait cursor is set only after a file was approved; cancelling the dialog leaves
            // the cursor unchanged.
            startWaitCursor(this.getRootPane());
            
            File firstFile = jfc.getSelectedFile();
            System.out.println(firstFile.getPath()+"  :  "+firstFile.getName());
            
            // The import must run before the layout refresh and the GUI status update, since both
            // read the model it fills.
            dMod.importSBML( firstFile, getExpNr());
            System.out.println("SBML-import finished");
            
            layoutChooser.refreshLayouts( dMod.graph_2);
            
            setTitle("iVUN 1.1   "+firstFile.getName());
                                    
            // update enabled status
            updateGUIStatus();                        
            
            stopWaitCursor(this.getRootPane());
        }
        
        validate();
        
        return;
    }
    
    /**
     * Show a tree structure of the SBML file's data structure.
     */
    private void handleShowSBMLstructure() {           
        if( dMod == null || dMod.sbmlDoc == null ) {
            String msg = "Graph is empty!"; 
            JOptionPane.showMessageDialog(this, msg, "Warning", JOptionPane.INFORMATION_MESSAGE);                  
        }
        else {   
            // The tree frame is built on the first request and afterwards only shown again.
            if( sbmlTreeF == null ){
                sbmlTreeF = new JFrame( dMod.loadedSBMLFile.getName() );
                sbmlTreeF.getContentPane().add(new JScrollPane(new JTree(dMod.sbmlDoc)));
                sbmlTreeF.pack();
            }
            
            sbmlTreeF.setVisible(true);
        }
    }
}
