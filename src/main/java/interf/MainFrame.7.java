package interf;

import graph.ArchetypeEdge;
import graph.ArchetypeVertex;

import io.IO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Main window, generic over the graph's vertex and edge types. It registers itself as listener for
 * actions, resizes, state changes and mouse events.
 */
public class MainFrame <V extends ArchetypeVertex, E extends ArchetypeEdge> extends JFrame
	implements ActionListener, ComponentListener, ChangeListener, MouseListener{
    
	public DataModel<V, E> dMod;
    public GraphApplet<V, E> graphApp;
    
    // Variables
    private Vector<String> experimentLabels4CB;
    private JComboBox layoutsCB;
    private JComboBox experCB;
    private JRadioButton showParamStatRB;
	private LayoutChooser<V, E> layoutChooser;
	protected CorrMatrixViewer paramCorrMViewer;
	protected CorrMatrixViewer paramPCAMViewer;
	protected TableMatrixViewer paramTableMViewer;
	protected CorrMatrixViewer fluxMeanCorrMViewer;
	protected CorrMatrixViewer fluxSTDCorrMViewer;
	protected CorrMatrixViewer stateMeanCorrMViewer;
	protected CorrMatrixViewer stateSTDCorrMViewer;
    // flux
    private LinkedUncertainLinePlotViewer fluxLPViewer;
    /**
     * Open flux correlation matrix viewers keyed by a float value. resetFluxViewers hides them all
     * and empties the map.
     */
    private HashMap<Float, CorrMatrixViewer> fluxCorrMatrices= new HashMap<Float, CorrMatrixViewer>();
    // state
    private LinkedUncertainLinePlotViewer stateLPViewer;
    private HashMap<Float, CorrMatrixViewer> stateCorrMatrices= new HashMap<Float, CorrMatrixViewer>();
    // output
    private LinkedUncertaintyLineDotPlotViewer outputLPViewer;
    // LP for all fluxes/states/outputs within one org math
    private UncertainLineplotViewerOrgMath fluxCompareLPViewer;
    private UncertainLineplotViewerOrgMath stateCompareLPViewer;
    private UncertainLineDotPlotViewerOrgMath outputCompareLPViewer;
    
    protected File layoutFile= null;
    /**
     * Gates the import of every type in handleLoadExperiment.
     */
    private boolean percThresChosen=false;
    
    private void handleShowImportOverview() {
    	// The ARGB int gives eight hex digits with alpha first, "ffffffff" for white.
    	String hexColorS= Integer.toHexString(Color.white.getRGB());
    	String tableContent= "<html>\n";
    	tableContent+= "<body>\n<table border=\"1\" bgcolor=#"+hexColorS+">\n";
    	tableContent+= "<tr>\n";
    	tableContent+= "<th> </th>\n";
    	for (String expName: experimentLabels4CB)
    		tableContent+= "<th><b>" +expName +"</b></th>\n";
    	tableContent+= "</tr>\n";
    	// model
    	tableContent+= "<tr>\n";
    	tableContent+= "<td><b>SBML model</b></td>\n";
    	// The model is not stored per experiment, so every column shows the same mark.
    	for (int i=0;i<experimentLabels4CB.size();i++) {
    		if (dMod.sbmlDoc!=null)
    			tableContent+= "<td>X</td>\n";
    		else
    			tableContent+= "<td></td>\n";
    	}
    	tableContent+= "</tr>\n";
    	// param
    	tableContent+= "<tr>\n";
    	tableContent+= "<td><b>Parameter</b></td>\n";
    	// Parameters are shared by all experiments, so every column shows the same mark.
    	for (int i=0;i<experimentLabels4CB.size();i++) {
    		if (dMod.paramMeanSTDValues!=null)
    			tableContent+= "<td>X</td>\n";
    		else
    			tableContent+= "<td></td>\n";
    	}
    	tableContent+= "</tr>\n";
    	// output
    	tableContent+= "<tr>\n";
    	tableContent+= "<td><b>Output</b></td>\n";
    	for (String expName: experimentLabels4CB) {
    		// The column label is mapped back to its experiment number so per-experiment data can
    		// be looked up.
    		int expNr= DataModel.getExpNrFromAttrName(expName);
    		if (dMod.containsExp(DataModel.DataType.OUTPUT, expNr))
    			tableContent+= "<td>X</td>\n";
    		else
    			tableContent+= "<td></td>\n";
    	}
    	tableContent+= "</tr>\n";
    	// flux
    	tableContent+= "<tr>\n";
    	tableContent+= "<td><b>Flux</b></td>\n";
    	for (String expName: experimentLabels4CB) {
    		int expNr= DataModel.getExpNrFromAttrName(expName);
    		if (dMod.containsExp(DataModel.DataType.FLUX, expNr))
    			tableContent+= "<td>X</td>\n";
    		else
    			tableContent+= "<td></td>\n";
    	}
    	tableContent+= "</tr>\n";
    	// state
    	tableContent+= "<tr>\n";
    	tableContent+= "<td><b>State</b></td>\n";
    	for (String expName: experimentLabels4CB) {
    		int expNr= DataModel.getExpNrFromAttrName(expName);
    		if (dMod.containsExp(DataModel.DataType.STATE, expNr))
    			tableContent+= "<td>X</td>\n";
    		else
    			tableContent+= "<td></td>\n";
    	}
    	tableContent+= "</tr>\n";
    	
    	tableContent+= "</table>\n</body>\n</html>\n";
    	// Swing renders the label as HTML because the text starts with "<html>".
    	JLabel table= new JLabel(tableContent);
    	JFrame tableF= new JFrame();
    	tableF.add(table);
    	tableF.pack();
    	tableF.setVisible(true);
    } // end of handleShowImportOverview()
    
    
    private void handleSaveToPng() {
    	if (dMod!=null && dMod.sbmlDoc!=null) {
			String path= "";
			if (dMod.loadedSBMLFile != null) {
				path= dMod.loadedSBMLFile.getAbsolutePath();
				// Drops the last three characters and appends "png", so "/data/net.xml" becomes
				// "/data/net.png". This assumes the loaded file name ends in a three-letter
				// extension.
				path= path.substring(0, path.length()-3);
				path+= "png";
			}
    		JFileChooser fileChooser = new JFileChooser(path);
    		javax.swing.filechooser.FileFilter filter = new FileNameExtensionFilter("PNG file", "png");
    		fileChooser.setFileFilter(filter);
    		fileChooser.setSelectedFile(new File(path));
    		int ret = fileChooser.showSaveDialog(this);
    		if (ret == JFileChooser.APPROVE_OPTION) {
    			File chosenFile = fileChooser.getSelectedFile();
    			if (IO.confirmOverwrite(this, chosenFile)){
    				// The image has the viewer's current on-screen size and no alpha channel.
    				BufferedImage bufferedImage = new BufferedImage(graphApp.vv.getWidth(), graphApp.vv.getHeight(), BufferedImage.TYPE_INT_RGB);
    				Graphics2D g2d = bufferedImage.createGraphics();
    				// Paints the viewer into the image instead of onto the screen.
    				graphApp.vv.update(g2d);
    				try {
						ImageIO.write(bufferedImage, "png", chosenFile);
						System.out.println("File "+chosenFile.getPath()+" saved.");
					} catch (IOException e) {
						System.err.println("Error while trying to write to PNG file "+ chosenFile.getPath());
					}
    			}
    		}
    	}
    	else
    		JOptionPane.showMessageDialog(this, "Graph is empty!", "Warning", JOptionPane.WARNING_MESSAGE);
    } // end of handleSaveToPng
    
    
    private void handleSaveLayout() {
    	// dMod is checked first so graph_2 is only read when a model exists. An empty graph gets a
    	// warning instead.
    	if (dMod!= null && dMod.graph_2.getVertices().size()!=0) {
			String path= "";
			if (dMod.loadedSBMLFile != null) {
				path= dMod.loadedSBMLFile.getAbsolutePath();
				// Drops the last four characters and appends one suffix per active option. For
				// example, "/data/net.xml" with modifiers and loops included becomes
				// "/data/net_inclM_inclL_layout.layout".
				path= path.substring(0, path.length()-4);	// remove ".xml"
				if (dMod.includeModifiers)
					path+= "_inclM";
				if (dMod.duplModifCB)
					path+= "_duplM";
				if (dMod.includeLoops)
					path+= "_inclL";
				path+= "_layout.layout";
			}
    		JFileChooser fileChooser = new JFileChooser(path);
    		javax.swing.filechooser.FileFilter filter = new FileNameExtensionFilter("LAYOUT file", "layout");
    		fileChooser.setFileFilter(filter);
    		fileChooser.setSelectedFile(new File(path));
    		int ret = fileChooser.showSaveDialog(this);
    		if (ret == JFileChooser.APPROVE_OPTION) {
    			File chosenFile = fileChooser.getSelectedFile();
    			if (IO.confirmOverwrite(this, chosenFile))
    				graphApp.exportLayout(chosenFile);    				
    		}
    	}
    	else
    		JOptionPane.showMessageDialog(this, "Graph is empty!", "Warning", JOptionPane.WARNING_MESSAGE);
    } // end of handleSaveLayout
    
    
    private void handleShowInfo() {
    	String text= "<html><p></p>"
    			+"<p>iVUN "+String.valueOf("1.1")+"</p>"
    			+"<p></p>"
    			+"<p>(C) 2011 Example Lab</p>"
    			+"<p>Example University</p>"
    			+"<p>Example City, Exampleland</p>"
    			+"<p></p>"
    			+"</html>";
    	JOptionPane.showMessageDialog(this,text, "About iVUN",JOptionPane.PLAIN_MESSAGE);
    }
    
    
    private void handleLoadLayout() {
    	if (dMod!= null && dMod.graph_2.getVertices().size()!=0) {
			String path= "";
			if (dMod.loadedSBMLFile != null)
				path= dMod.loadedSBMLFile.getParent();
			JFileChooser jfc= new JFileChooser(path);
			jfc.setDialogTitle("Choose a file containing layout coordinates for the network (.layout)");
			jfc.setDialogType(JFileChooser.OPEN_DIALOG);
			jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			jfc.setMultiSelectionEnabled(false);
			javax.swing.filechooser.FileFilter filter = new FileNameExtensionFilter("LAYOUT file", "layout");
			jfc.setFileFilter(filter);
			jfc.setVisible(true);
			int returnVal= jfc.showOpenDialog(this);
			if (returnVal==JFileChooser.APPROVE_OPTION) {
				File firstFile= jfc.getSelectedFile();
				boolean sucess= graphApp.importLayout(firstFile);
				if (sucess) {
					// The file is recorded only when the import matched the loaded graph.
					layoutFile= firstFile;
					// The chooser and the combo box get the same index so they stay consistent.
					// Both change only after a successful import.
					layoutChooser.resetLayout(2);
					layoutsCB.setSelectedIndex(2);
				}
				else
					JOptionPane.showMessageDialog(this, "<html>Layout does not match to the loaded graph.<br>Number and/or names of vertices do not fit in with the graphs vertices.</html>", "Warning", JOptionPane.WARNING_MESSAGE);
			}
    	}
    	else
    		JOptionPane.showMessageDialog(this, "Graph is empty!", "Warning", JOptionPane.WARNING_MESSAGE);
    } // end of handleLoadLayout

    
    private boolean handleLoadSimParam() {
    	if (dMod!= null && dMod.graph_2.getVertices().size()!=0) {
			// The overwrite check comes before the file dialog, so declining never opens a
			// chooser.
			if (!overwriteExistingExperiment(DataModel.DataType.PARAMETER)){
				JOptionPane.showMessageDialog(this, "<html>Import not successful.</html>", "Warning", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			String path= "";
			if (dMod.loadedSBMLFile != null)
				path= dMod.loadedSBMLFile.getParent();
			JFileChooser jfc= new JFileChooser(path);
			jfc.setDialogTitle("Choose a file containing parameter simulation data for the network");
			jfc.setDialogType(JFileChooser.OPEN_DIALOG);
			jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			jfc.setMultiSelectionEnabled(false);
			javax.swing.filechooser.FileFilter filter = new FileNameExtensionFilter("CSV file (*.csv,*.txt)", "csv", "txt");
			jfc.setFileFilter(filter);
			jfc.setVisible(true);
			int returnVal= jfc.showOpenDialog(this);
			if (returnVal==JFileChooser.APPROVE_OPTION) {
				// data transformation type
				askForDataTransfType(DataModel.DataType.PARAMETER);
				// The import runs only if a transformation type for PARAMETER is present after the
				// prompt. If not, it returns false without a message.
				if (dMod.dataTransfTypes.containsKey(DataModel.DataType.PARAMETER)) {
					startWaitCursor(getRootPane());
					File firstFile= jfc.getSelectedFile();
					System.out.println(firstFile.getPath() +"  :  "+ firstFile.getName());
					boolean sucess= dMod.importParamSimData(firstFile);
					stopWaitCursor(getRootPane());
					if (sucess) {
						// closing all existing views
						if (paramCorrMViewer!= null) {
							paramCorrMViewer.setVisible(false);
							paramCorrMViewer=null;
						}
						if (paramPCAMViewer!=null) {
							paramPCAMViewer.setVisible(false);
							paramPCAMViewer=null;
						}
						if (paramTableMViewer!=null) {
							paramTableMViewer.setVisible(false);
							paramTableMViewer=null;
						}
	            		showParamStatRB.setSelected(true);
	            		graphApp.setShowParamInsteadFlux(true);
	            		paramPCAMViewer= null;
	    				graphApp.vv.repaint();
	    				graphApp.svv.repaint();
	    				updateEColorMapDescription();
						updateGUIStatus();
						return true;
					}
					else {
						JOptionPane.showMessageDialog(this, "<html>Parameter-Names do not match these of the loaded network.</html>", "Warning", JOptionPane.WARNING_MESSAGE);
						return false;
					}
				}
				else
					return false;
			}
    	}
    	else
    		JOptionPane.showMessageDialog(this, "Graph is empty!", "Warning", JOptionPane.WARNING_MESSAGE);
    	return false;
    } // end of handleLoadSimParam
    
    
    private void resetFluxViewers() {
    	// close flux viewers
    	if (fluxLPViewer!=null) {
			fluxLPViewer.setVisible(false);
			fluxLPViewer= null;
    	}
    	
    	// A visible compare plot is not closed but passed to handleShowLinePlotSelData. A hidden
    	// one is left alone.
    	if (fluxCompareLPViewer!=null && fluxCompareLPViewer.isVisible()) {
    		handleShowLinePlotSelData(DataModel.DataType.FLUX);
    	}
    	if (fluxMeanCorrMViewer!=null) {
    		fluxMeanCorrMViewer.setVisible(false);
    		fluxMeanCorrMViewer= null;
    	}
    	if (fluxSTDCorrMViewer!=null) {
    		fluxSTDCorrMViewer.setVisible(false);
    		fluxSTDCorrMViewer= null;
    	}
    	// Every matrix viewer is hidden before the map is cleared, so no window stays open without
    	// an entry.
    	for (CorrMatrixViewer viewer: fluxCorrMatrices.values())
    		viewer.setVisible(false);
    	fluxCorrMatrices.clear();
    } // end of resetFluxViewers()
    
    
    private void resetStateViewers() {
    	// close state viewers
    	if (stateLPViewer!=null) {
			stateLPViewer.setVisible(false);
			stateLPViewer= null;
    	}
    	
    	if (stateCompareLPViewer!=null && stateCompareLPViewer.isVisible()) {
    		handleShowLinePlotSelData(DataModel.DataType.STATE);
    	}
    	if (stateMeanCorrMViewer!=null) {
    		stateMeanCorrMViewer.setVisible(false);
    		stateMeanCorrMViewer= null;
    	}
    	if (stateSTDCorrMViewer!=null) {
    		stateSTDCorrMViewer.setVisible(false);
    		stateSTDCorrMViewer= null;
    	}
    	for (CorrMatrixViewer viewer: stateCorrMatrices.values())
    		viewer.setVisible(false);
    	stateCorrMatrices.clear();
    } // end of resetStateViewers()
    
    
    private void resetOutputViewers() {
    	// close output viewers
    	if (outputLPViewer!=null) {
    		outputLPViewer.setVisible(false);
    		outputLPViewer= null;
    	}
    	// A visible output compare plot goes through handleShowLinePlotSelOutputs instead of being
    	// closed.
    	if (outputCompareLPViewer!=null && outputCompareLPViewer.isVisible()) {
    		handleShowLinePlotSelOutputs();
    	}
    } // end of resetOutputViewers
    
    
    /**
     * Returns true when nothing exists yet or the user agrees to overwrite. It returns false only
     * when the user declines.
     */
    private boolean overwriteExistingExperiment(DataModel.DataType type) {
    	boolean exists= false;
    	int expNr= getExpNr();
    	// Requires a selected item in experCB, because toString() on null throws.
    	String expS= experCB.getSelectedItem().toString();
    	// check whether new entry of data already exists
    	if (type==DataModel.DataType.PARAMETER) {
    		expS= "ALL";
    		if (dMod.paramValues!=null)
    			exists= true;
    	}
    	else
    		exists= dMod.containsExp(type, expNr);
    	if (exists) {
    		int n= JOptionPane.showConfirmDialog(
        		    this,
        		    "You have already imported "+type.toString().toLowerCase()+"\n"
        		    +"samples for experiment: "+ expS+"!\n"
        		    +"Do you want to overwrite them?",
        		    "Confirm Overwrite",
        		    JOptionPane.YES_NO_OPTION);
    		// overwrite if yes
    		if (n==JOptionPane.YES_OPTION)
    			return true;
    		else
    			return false;
    	}
    	return true;	// new
    } // end of overwriteExistingExperiment()
    
    
    /**
     * Expects a directory holding one subfolder per non-parameter data type. All prompts run for
     * every type before any file is read.
     */
    private boolean handleLoadExperiment() {
    	if (dMod!= null && dMod.graph_2.getVertices().size()!=0) {
			String path= "";
			if (dMod.loadedSBMLFile != null)
				path= dMod.loadedSBMLFile.getParent();
			JFileChooser jfc= new JFileChooser(path);
			jfc.setDialogTitle("Choose (a) file(s) containing data for the current experiment");
			jfc.setDialogType(JFileChooser.OPEN_DIALOG);
			jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			jfc.setMultiSelectionEnabled(false);
			jfc.setVisible(true);
			int returnVal= jfc.showOpenDialog(this);
			if (returnVal==JFileChooser.APPROVE_OPTION) {
				for (DataModel.DataType type: DataModel.DataType.values()) {
					if (type!=DataModel.DataType.PARAMETER) {
						// The answer is not used here. Each type is still asked for its threshold
						// and transformation type.
						overwriteExistingExperiment(type);
						askForPercentileThreshold();
						askForDataTransfType(type);
					}
				}
				int expNr= getExpNr();
				String expPath= jfc.getSelectedFile().getAbsolutePath();
				startWaitCursor(getRootPane());
				boolean completeSucc= true;
				for (DataModel.DataType type: DataModel.DataType.values()) {
					// A type is imported only when a transformation type was stored for it and a
					// percentile threshold was chosen.
					if (dMod.dataTransfTypes.containsKey(type) && percThresChosen) {
						// check path
						String pathD= expPath +"/"+ type.toString().toLowerCase();
						File folder= new File(pathD);
						// dataTransfTypes can still hold PARAMETER from an earlier parameter
						// import, so parameters are excluded here explicitly.
						if (type!=DataModel.DataType.PARAMETER) {
							if (!folder.isDirectory()) {
								JOptionPane.showMessageDialog(this,
										"The path "+folder.getPath()+" does not exist, \n"
										+type.toString()+"-import will be skipped!",
										"Warning", JOptionPane.WARNING_MESSAGE);
							}
							else {
								// An empty folder is skipped without a message.
								File[] files= folder.listFiles();
								// empty directories are skipped
								if (files.length!=0) {
									// Outputs also need an annotation file in the experiment
									// folder itself, not in the output subfolder. Without it, only
									// the output import is skipped.
									File file= new File(expPath +"/output_labels.txt");
									if (type==DataModel.DataType.OUTPUT && !file.exists()) {
										JOptionPane.showMessageDialog(this,
												"The output annotation file:\n"
												+file.toString()+"\n"
												+"does not exist for the selected experiment!\n"
												+"The import of outputs will be skipped!","Warning",JOptionPane.WARNING_MESSAGE);
									}
									else {
										boolean success= importDynamicData(type, files, file, expNr);
										updateLinkedViews(type);
										// One failed type marks the whole import incomplete, but
										// the remaining types are still imported.
										completeSucc= completeSucc & success;
									}
								}
							}
						}
					}
				}
				if (!completeSucc) {
					// The wait cursor is stopped on both paths before any dialog appears.
					stopWaitCursor(getRootPane());
					JOptionPane.showMessageDialog(this, "<html>Import is not complete.<br>Some attributes could not be imported (see ImportOverviewTable).</html>", "Warning", JOptionPane.WARNING_MESSAGE);
					return false;
				}
				else{
					stopWaitCursor(getRootPane());
					return true;
				}
			}
		}
		else {
			JOptionPane.showMessageDialog(this, "Graph is empty!", "Warning", JOptionPane.WARNING_MESSAGE);
			return true;
		}
    	
    	return false;
    } // end of handleLoadExperiment()
	
}
