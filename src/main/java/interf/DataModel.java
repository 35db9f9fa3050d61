/*
 * Builds a JUNG multigraph of compound vertices and reaction edges from an SBML model, then loads
 * sampled parameter, flux, state and output data from comma-separated files and turns them into
 * per-time-point statistics for display. importSBML resets all state and calls
 * createGraphFromSBMLDoc, which fills the id-to-name maps that every import method uses to pick
 * matching files, so it must run before any import. Each import takes time points and a sample
 * count from readTimePoints, then reads each file through readData or readMeanSTDdata; readData
 * leaves the file's percentiles in lowerPerc and upperPerc, and the caller copies them at once.
 * Per-experiment data are keyed as "id:expNr" and tracked by per-experiment flag vectors.
 * getNormalizedMeanSTD and the findInteresting methods later scale the stored statistics into a
 * 0..1 range.
 */
package interf;

import algorithms.sorting.MapValueComparator;

import dataStorage.DoubleArrayFunctions;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.SparseMultigraph;
import edu.uci.ics.jung.graph.util.EdgeType;
import edu.uci.ics.jung.graph.util.Pair;

import graph.ArchetypeEdge;
import graph.ArchetypeVertex;
import graph.bioNetwork.CompoundVertex;
import graph.bioNetwork.ReactionEdge;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;

import org.apache.commons.math.stat.StatUtils;
import org.math.array.DoubleArray;
import org.sbml.jsbml.ASTNode;
import org.sbml.jsbml.CVTerm;
import org.sbml.jsbml.Compartment;
import org.sbml.jsbml.ListOf;
import org.sbml.jsbml.ModifierSpeciesReference;
import org.sbml.jsbml.Parameter;
import org.sbml.jsbml.Reaction;
import org.sbml.jsbml.SBMLDocument;
import org.sbml.jsbml.SBMLReader;
import org.sbml.jsbml.Species;
import org.sbml.jsbml.SpeciesReference;

/**
 * Vertices are cast to CompoundVertex and edges to ReactionEdge throughout, so V and E must be
 * those types (or their subclasses) for the graph building and lookups to work.
 */
public class DataModel<V extends ArchetypeVertex, E extends ArchetypeEdge> {

	/**
	 * Selects which maps, flags and statistics a call works on; OUTPUT has no per-key
	 * normalization and PARAMETER has no per-experiment data.
	 */
	public static enum DataType {PARAMETER, FLUX, STATE, OUTPUT};
	
	/**
	 * Default side compound names, copied into listOfTypicalSideCompounds; createGraphFromSBMLDoc
	 * adds to that list any species that appears with the same stoichiometry among both reactants
	 * and products.
	 */
	protected String sc[] = new String[] {"ADP","AMP","ATP","CDP","CO2","CTP","FAD","FADH2","H+","H2O","NAD","NAD+","NADH","NADP","NADPH"};
	protected Vector<String> listOfTypicalSideCompounds = new Vector<String>(Arrays.asList(sc));
	/**
	 * Minimum change of a normalized value (0..1 scale) between two time indices for an edge or
	 * vertex to count as interesting; 0.03 means 3% of the normalized range.
	 */
	private static final double MIN_PERCENTUAL_CHANGE = 0.03;
	/**
	 * Default quantile fractions used by readData and readMeanSTDdata; they can be replaced
	 * through setCustomizedLPercThres and setCustomizedUPercThres.
	 */
	public static final double DEF_LOWER_PERCENTILE_THRESHOLD = 0.05;		// lower 5%
	public static final double DEF_UPPER_PERCENTILE_THRESHOLD = 0.95; 	// upper 95%

	public Graph<V,E> graph;
	
	/**
	 * Parameter id to every main reaction edge whose kinetic law uses it; built by
	 * initParamEdgeHashMap after a parameter import.
	 */
	protected HashMap<String,Vector<E>> pIDsEdgeHM = null;
	/**
	 * Reaction id to its main edge, and below species id to its main compound vertex; both are
	 * rebuilt from the current graph by their init methods and are used to map data keys back to
	 * graph elements.
	 */
	protected HashMap<String,E> rctIDsEdgeHM = null;
	protected HashMap<String,V> compIDsVertexHM = null;
	
	public SBMLDocument sbmlDoc;						// SBML model
	public File loadedSBMLFile;							// sbml file
	public boolean includeModifiers = true;				// false: don't include Modifiers
	public boolean duplModifCB = false;					// false: don't duplicate Modifiers for each occurrence
	public boolean includeLoops = true;					// Loops : enable stoichiometric loops, centrifuge reaction at one compound
	/**
	 * Each DataType that gets imported needs an entry here before its import, because the lookup
	 * is unboxed to boolean; resetDataStructures replaces the map with an empty one.
	 */
	protected HashMap<DataType, Boolean> dataTransfTypes;	// flux, state : enable log transformation of the given data
	protected boolean globalNormFlux = true;  				// global normalization
	protected boolean globalNormState = true; 	
	private double lowerPercThres = DEF_LOWER_PERCENTILE_THRESHOLD;
	private double upperPercThres = DEF_UPPER_PERCENTILE_THRESHOLD;
	/**
	 * Vertex id to SBML Species, filled when createGraphFromSBMLDoc creates a compound vertex.
	 */
	private HashMap<Integer,Species> mapOfSpeciesID;
	/**
	 * Species id to its single compound vertex, so that every reaction that mentions a species
	 * reuses the same vertex.
	 */
	protected HashMap<String,V> listOfVertices;
	protected Vector<String> listOfSideCompounds;
	protected Vector<String> listOfMainCompounds;
	private Vector<String> listOfCVTerms;
	/**
	 * Id-to-name maps for parameters, species and reactions, filled from the SBML model; their
	 * keys decide which data files the imports accept.
	 */
	protected HashMap<String,String> listOfParameters;
	protected HashMap<String,String> listOfSpecies;
	protected HashMap<String,String> listOfReactions;
	protected Vector<String> listOfAllReactionNames;
	
	/**
	 * Parameter id to (mean, standard deviation) over all samples; paramValues holds the raw
	 * values as [sample][index in listOfLoadedRctParam].
	 */
	protected HashMap<String, Pair<Double>> paramMeanSTDValues;
	protected double[][] paramValues;
	/**
	 * Key "id:expNr" to a 5-row array (mean, std, lower percentile, upper percentile, median) with
	 * one column per time point.
	 */
	protected HashMap<String, double[][]> fluxMeanSTDValues;
	protected HashMap<String, double[][]> stateMeanSTDValues;
	protected HashMap<String, double[][]> outputSimMeanSTDValues;	// [mean,std,lower perc.,upper perc.,median]x[t1,...,tn]
	/**
	 * One flag per experiment at index expNr-1, true while that kind of data is loaded for it;
	 * updateExpsStatus pads the vectors with false.
	 */
	Vector<Boolean> fluxExps;
	Vector<Boolean> stateExps;
	Vector<Boolean> outputExps;
	protected HashMap<String, double[][]> outputMeasuremValues;		// [samples]x[t1,...,tn]
	protected HashMap<String, Vector<String>> outputSpeciesAnnot;	// strings of species
	protected Vector<String> listOfOutputKeys;						// keys of all annotations and corresponding files
	private HashMap<String,String> outputUnits;						// units of all outputs (needed later)
	protected HashMap<Integer,Vector<Float>> timepointsFaC; 		// time points of flux and state data per experiment
	protected HashMap<Integer,Pair<Vector<Float>>> timepointsOutputs;	// first/second element: time of output measurements / time of output simulations
	/**
	 * Per experiment, the loaded "id:expNr" keys in the order MapValueComparator gives over the
	 * species or reaction map.
	 */
	protected HashMap<Integer,Vector<String>> listOfLoadedMCompStates;
	protected HashMap<Integer,Vector<String>> listOfLoadedRctFluxes;
	protected Vector<String> listOfLoadedRctParam;
	/**
	 * Per experiment, the number of sample rows in its flux and state files, as counted by
	 * readTimePoints on the first file of the import.
	 */
	private HashMap<Integer,Integer> numFluxSamples;
	private HashMap<Integer,Integer> numStateSamples;
	protected Pair<Double> minMaxMeanParamValues;
	protected Pair<Double> minMaxSTDParamValues;
	/**
	 * The standard deviation and state vectors use the same layout: experiment n keeps its min at
	 * index 2*(n-1) and its max at 2*(n-1)+1; unfilled slots are NaN.
	 */
	protected Vector<Double> minMaxMeanFluxValues;   // (min1, max1, min2, max2)
	protected Vector<Double> minMaxSTDFluxValues;
	protected Vector<Double> minMaxMeanStateValues;
	protected Vector<Double> minMaxSTDStateValues;
	/**
	 * Source file for each "id:expNr" key, kept so that single-time-point samples can be re-read
	 * from disk by readSampleForTimepoint.
	 */
	private HashMap<String,File> fluxFiles;
	private HashMap<String,File> stateFiles;
	/**
	 * Percentile per "id:expNr" key, plus one "Exp:n" entry per experiment holding the widest band
	 * over all of that experiment's files.
	 */
	protected HashMap<String,Double> fluxLPerc;
	protected HashMap<String,Double> stateLPerc;
	protected HashMap<String,Double> outputLPerc;
	protected HashMap<String,Double> fluxUPerc;
	protected HashMap<String,Double> stateUPerc;
	protected HashMap<String,Double> outputUPerc;
	
	/**
	 * Set as a side effect of readData for the last file read; import code reads them right after
	 * each readData or readMeanSTDdata call.
	 */
	private double lowerPerc;
	private double upperPerc;

	public DataModel() {
		resetDataStructures();
	}

	/**
	 * Clears the model, graph and all loaded data, restores the side compound list from the
	 * typical list, and flags experiment 1 as holding no data of any type; the log-scaling flags
	 * are lost with the new empty map.
	 */
	private void resetDataStructures() {
		sbmlDoc = null;
		graph = new SparseMultigraph<V, E>();
		loadedSBMLFile = null;
		mapOfSpeciesID = null;
		listOfVertices = null;
		listOfMainCompounds = null;
		// Collections.copy needs a destination at least as long as the source, hence the setSize
		// before copying.
		listOfSideCompounds = new Vector<String>(); listOfSideCompounds.setSize(listOfTypicalSideCompounds.size()); 
		Collections.copy(listOfSideCompounds,listOfTypicalSideCompounds);
		listOfCVTerms = null;
		pIDsEdgeHM = null;
		rctIDsEdgeHM = null;
		compIDsVertexHM = null;
		mapOfSpeciesID = null;
		listOfParameters = null;
		listOfSpecies = null;
		listOfReactions = null;
		listOfAllReactionNames = null;
		paramMeanSTDValues = null;
		paramValues = null;
		fluxMeanSTDValues = null;
		stateMeanSTDValues = null;
		outputSimMeanSTDValues = null;
		fluxExps = new Vector<Boolean>(); stateExps = new Vector<Boolean>(); outputExps = new Vector<Boolean>();
		addExpsStatus(1);
		outputMeasuremValues = null;
		outputSpeciesAnnot = null;
		listOfOutputKeys = null;
		outputUnits = null;
		timepointsFaC = null; 
		timepointsOutputs = null;
		listOfLoadedMCompStates = null;
		listOfLoadedRctFluxes = null;
		listOfLoadedRctParam = null;
		numFluxSamples = null; 
		numStateSamples = null;
		minMaxMeanParamValues = null; 
		minMaxSTDParamValues = null; 
		minMaxMeanFluxValues = null; 
		minMaxSTDFluxValues = null;
		minMaxMeanStateValues = null;
		minMaxSTDStateValues = null;
		fluxFiles = null;
		stateFiles = null;
		fluxLPerc = null; 
		stateLPerc = null;
		outputLPerc = null;
		fluxUPerc = null;
		stateUPerc = null;
		outputUPerc = null;
		dataTransfTypes = new HashMap<DataType, Boolean>();
	}

	/**
	 * Reads the given data file and tries to create a consistent data structure of all elements in the given SBML file.
	 * 
	 * @param firstFile	sbml file to be parsed
	 * @param expNr	experiment number
	 */
	public void importSBML(File firstFile, int expNr) {
		// Reset comes first, so earlier data and log-scaling flags are dropped; call
		// setUseLogScaling again after this method and before importing data.
		resetDataStructures();
		SBMLReader reader = new SBMLReader();
		try {
			
			// On a read error the exception is only printed, so sbmlDoc and loadedSBMLFile stay
			// null and the graph stays empty.
			sbmlDoc = reader.readSBML(firstFile);
			
			loadedSBMLFile = firstFile;
			createGraphFromSBMLDoc(expNr);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XMLStreamException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives an empty graph and empty name maps while leaving any imported data in place, unlike
	 * resetDataStructures.
	 */
	public void resetEmptyGraph() {
		loadedSBMLFile = null;
		sbmlDoc = null;
		graph = new SparseMultigraph<V, E>();
		mapOfSpeciesID = new HashMap<Integer,Species>();
		listOfVertices = new HashMap<String,V>();
		listOfCVTerms = new Vector<String>();
		listOfMainCompounds = new Vector<String>();
		listOfSideCompounds = new Vector<String>(); listOfSideCompounds.setSize(listOfTypicalSideCompounds.size());
		Collections.copy(listOfSideCompounds,listOfTypicalSideCompounds);
		listOfParameters = new HashMap<String,String>();
		listOfSpecies = new HashMap<String,String>();
		listOfReactions = new HashMap<String,String>();
		listOfAllReactionNames = new Vector<String>();
	}

	/**
	 * Two passes over the file: the first reads the header of parameter ids and counts the lines
	 * whose token count matches it; the second fills paramValues for the parameters present in
	 * both header and model. Needs listOfParameters from an earlier importSBML. Returns false and
	 * clears all parameter results if the second pass fails.
	 */
	public boolean importParamSimData(File firstFile) {
		System.out.println("importParamSimData: " + firstFile.toString());
		paramMeanSTDValues = new HashMap<String, Pair<Double>>();
		listOfLoadedRctParam = new Vector<String>();
		Vector<String> paramIDs = new Vector<String>();
		int numLines = 0;
		int numColumns = 0;
		try {
			BufferedReader bufRdr  = new BufferedReader(new FileReader(firstFile));
			String line = null;
			String token = null;
			// for each line a new StringTokenizer is needed
			numLines = 0;
			while ((line = bufRdr.readLine()) != null) {
				StringTokenizer  st = new StringTokenizer(line, ",");
				// Lines with a token count different from the header are not counted, so
				// numLines-1 equals the number of rows the second pass will store.
				if ((numLines == 0 || st.countTokens() == numColumns)) {
					if (++numLines == 1) {
						numColumns = st.countTokens();
						while (st.hasMoreTokens()) {
							// get next token
							token = st.nextToken().trim();  // trim spaces
							if (numLines == 1) {
								paramIDs.add(token);
							}
						} 

					}
				}
			}
			bufRdr.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Only header columns that are parameter ids in the model are loaded, in the order
		// MapValueComparator gives; each parameter's position in listOfLoadedRctParam becomes its
		// column in paramValues.
		MapValueComparator<String, String> vc = new MapValueComparator<String, String>(listOfParameters);
		TreeMap<String, String> sorted_map = new TreeMap<String, String>(vc);
		sorted_map.putAll(listOfParameters);
		for (  String key :  sorted_map.keySet() ) {
			if (paramIDs.contains(key)) {
				listOfLoadedRctParam.add(key);
			}
		}
		System.out.println(listOfParameters.toString());
		// Row count excludes the header line. Example: header plus 100 matching lines gives
		// numLines 101 and 100 rows.
		int numRows = numLines-1;
		paramValues = new double[numRows][listOfLoadedRctParam.size()];
		
		try (BufferedReader bufRdr  = new BufferedReader(new FileReader(firstFile))) {
			String line = null;
			String token = null;
			// for each line a new StringTokenizer is needed
			numLines = 0;
			int rowIndex = 0;
			while ((line = bufRdr.readLine()) != null) {
				// Skips the header line.
				if (++numLines <= 1) continue;
				int colIndex = 0;
				StringTokenizer  st = new StringTokenizer(line, ",");
				// The same token-count rule as the first pass, so rowIndex cannot pass numRows.
				if (st.countTokens() != numColumns) {
					System.out.println("Line" + numLines + " skipped, not enough tokens:" +st.countTokens());
					continue;
				}
				while (st.hasMoreTokens()) {
					// get next token
					token = st.nextToken().trim();  // trim spaces
					float val = Float.valueOf(token);
					// Under log scaling a zero becomes 1e-7 so log10 gives -7 instead of negative
					// infinity; a negative sample gives NaN, which the warning below reports.
					if (dataTransfTypes.get(DataType.PARAMETER) == true && val == 0) val = (float) 0.0000001;
					if (dataTransfTypes.get(DataType.PARAMETER) == true) { val = (float) Math.log10(val); }
					// Columns that are not model parameters are parsed but not stored; indexOf
					// maps the header column to its paramValues column.
					if (listOfLoadedRctParam.contains(paramIDs.get(colIndex))) {
						int pIndex = listOfLoadedRctParam.indexOf(paramIDs.get(colIndex));
						paramValues[rowIndex][pIndex] = val;
					}
					++colIndex;
				} 
				++rowIndex;
			}
			
			// Mean and standard deviation of each parameter's column over all samples;
			// StatUtils.variance is the bias-corrected sample variance.
			double stdevX[] = new double[listOfLoadedRctParam.size()];
			double meanX[] = new double[listOfLoadedRctParam.size()];
			for (String pN : listOfLoadedRctParam) {
				int pIndex = listOfLoadedRctParam.indexOf(pN);
				double dataColumns[] = DoubleArray.getColumnCopy(paramValues, pIndex);
				meanX[pIndex] = StatUtils.mean(dataColumns);
				stdevX[pIndex] = Math.sqrt(StatUtils.variance(dataColumns));
				if (Double.isNaN(meanX[pIndex]) || Double.isNaN(stdevX[pIndex]))
					System.out.println("WARNING: parameter " + pN + " could not be log-transformed, sample values are negative!");
				paramMeanSTDValues.put(pN, new Pair<Double>(meanX[pIndex], stdevX[pIndex]));
			}
			// The range of the means and of the standard deviations over all parameters, used to
			// normalize in the PARAMETER branch of getNormalizedMeanSTD.
			double min = StatUtils.min(meanX);
			double max = StatUtils.max(meanX);
			minMaxMeanParamValues = new Pair<Double>(min,max);
			min = StatUtils.min(stdevX);
			max = StatUtils.max(stdevX);
			minMaxSTDParamValues = new Pair<Double>(min,max);
			System.out.println("min/max Mean Parameter Values: " + minMaxMeanParamValues.toString());
			System.out.println("min/max STD Parameter Values: " + minMaxSTDParamValues.toString());
			// Hash Map
			initParamEdgeHashMap();
			return true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after an exception in the second pass; clears every parameter result so
		// that callers see null.
		paramMeanSTDValues = null;
		paramValues = null;
		listOfLoadedRctParam = null;
		minMaxMeanParamValues = null;
		minMaxSTDParamValues = null; 
		return false;
	}

	/**
	 * Loads state samples for one experiment: earlier states of the experiment are dropped, each
	 * accepted file's statistics are stored under "speciesId:expNr", and the experiment's min/max
	 * mean and std are recorded. Returns false, with the experiment's state data removed, when no
	 * file matches a species, when the time points differ from flux data already loaded, or when a
	 * file has the wrong sample count.
	 */
	public boolean importStateData(File[] files, int expNr) {
		String expS = getExpNameForExpNr(expNr);
		System.out.println("---import states: " + expS);
		// Removes the old data while the flag is still set, because emptyStatesForExp returns
		// early when no experiment is flagged; the flag is then set to true before any failure
		// path clears it again.
		if (containsExp(stateExps, expNr)) emptyStatesForExp(expNr);
		updateExpsStatus(stateExps,expNr,true);
		Vector<String> compoundNames = new Vector<String>();
		double minStateM = 1000000.00;
		double maxStateM = -1000000.00;
		double minStateSTD = 1000000.00;
		double maxStateSTD = -1000000.00;
		
		for ( File file : files ) {
			String fN = getAttrNameFromFile(file);
			// A file is accepted only if its name without extension equals a species id of the
			// model.
			if (listOfSpecies.keySet().contains(fN)) { 
				compoundNames.add(fN);
			}
		}
		if ( compoundNames.size() <= 0 ) { updateExpsStatus(stateExps,expNr,false); return false; }
		Collections.sort(compoundNames);
		// The shared state structures are created on the first state import only; timepointsFaC is
		// shared with flux data and so is only created when absent.
		if (this.stateFiles == null) {
			stateMeanSTDValues = new HashMap<String, double[][]>();
			stateFiles = new HashMap<String,File>();
			minMaxMeanStateValues = new Vector<Double>();
			minMaxSTDStateValues = new Vector<Double>();
			stateLPerc = new HashMap<String,Double>();
			stateUPerc = new HashMap<String,Double>();
			numStateSamples = new HashMap<Integer,Integer>();
			if (timepointsFaC == null)
				timepointsFaC = new HashMap<Integer,Vector<Float>>();
			listOfLoadedMCompStates = new HashMap<Integer,Vector<String>>();
		};
		// The accepted files keep the order of the input array, not the sorted name order.
		File[] files4Import = new File[compoundNames.size()];
		
		int cnt = 0;
		for (File file : files) {
			String fN = getAttrNameFromFile(file);
			if (compoundNames.contains(fN)) {
				files4Import[cnt++] = file;
			}
		}
		System.out.println(expS + ":"+compoundNames.toString());
		double globalLP = 1e7;
		double globalUP = -1e7;
		int cntFiles = 0;
		for (File file : files4Import) {
			String compoundN = getAttrNameFromFile(file);
			String compoundNID = getAttrNameForExpNr(compoundN,expNr);
			// Only the first file is scanned for time points; readTimePoints returns the sample
			// count as its last element, which is removed here. Later files are read with the same
			// count and header.
			if (cntFiles == 0) {
				Vector<Float> timepoints = readTimePoints(file);
				int numRows = (int) timepoints.lastElement().floatValue();
				timepoints.removeElementAt(timepoints.size()-1);
				// If flux data already fixed this experiment's time points, the state header must
				// equal them element by element, or the whole state import for the experiment is
				// undone.
				if (timepointsFaC != null && timepointsFaC.containsKey(expNr))
					if (!timepointsFaC.get(expNr).equals(timepoints)) {
						emptyStatesForExp(expNr);
						System.out.println("Time points of state data do not match time points of earlier imported files");
						return false;
					}
				timepointsFaC.put(expNr,timepoints);
				numStateSamples.put(expNr,numRows);
			}
			stateFiles.put(compoundNID, file);
			// A later file with a different number of valid sample rows gives null, which discards
			// every state already read for this experiment.
			double[][] meanSTDData = readMeanSTDdata(file, numStateSamples.get(expNr), timepointsFaC.get(expNr), dataTransfTypes.get(DataType.STATE));
			if (meanSTDData == null) {
				emptyStatesForExp(expNr);
				return false;
			}
			// lowerPerc and upperPerc were just set by readData for this file.
			stateLPerc.put(compoundNID, lowerPerc);
			stateUPerc.put(compoundNID, upperPerc);
			// The experiment's band runs from the smallest lower percentile to the largest upper
			// percentile over its files. Example: lower 0.2 and 0.5, upper 3.0 and 4.0 give 0.2 to
			// 4.0.
			if (globalLP > lowerPerc) globalLP = lowerPerc;
			if (globalUP < upperPerc) globalUP = upperPerc;
			stateMeanSTDValues.put(compoundNID,meanSTDData);
			double meanX[] = meanSTDData[0];
			double stdevX[] = meanSTDData[1];
			double min = StatUtils.min(meanX);
			if (minStateM > min) minStateM = min;
			double max = StatUtils.max(meanX);
			if (maxStateM < max) maxStateM = max;
			
			min = StatUtils.min(stdevX);
			if (minStateSTD > min) minStateSTD = min;
			max = StatUtils.max(stdevX);
			if (maxStateSTD < max) maxStateSTD = max;
			cntFiles++;
		}
		if (cntFiles == 0) {
			emptyStatesForExp(expNr);
			return false;
		}
		stateLPerc.put(expS,globalLP);
		stateUPerc.put(expS,globalUP);
		// The recorded mean range is clipped to the percentile band, so outliers do not stretch
		// the scale. Example: minimum mean -10 with band start 0.2 stores 0.2.
		minStateM = Math.max(minStateM,globalLP); 
		maxStateM = Math.min(maxStateM,globalUP);
		System.out.println("LPerc: " + globalLP);
		System.out.println("UPerc: " + globalUP);
		int expId = expNr-1;
		// update min-max state values
		while (minMaxMeanStateValues.size() < 2*expNr) {
			minMaxMeanStateValues.add(Double.NaN); // min
			minMaxMeanStateValues.add(Double.NaN); // max
			minMaxSTDStateValues.add(Double.NaN); // min
			minMaxSTDStateValues.add(Double.NaN); // max
		}
		minMaxMeanStateValues.set(2*expId,minStateM); // min
		minMaxMeanStateValues.set(2*expId+1,maxStateM); // max
		minMaxSTDStateValues.set(2*expId,minStateSTD); // min
		minMaxSTDStateValues.set(2*expId+1,maxStateSTD); // max
		
		System.out.println("min/max Mean State: "+minMaxMeanStateValues.toString());
		System.out.println("min/max STD State: "+minMaxSTDStateValues.toString());
		
		Vector<String> newKeys = new Vector<String>();
		// Lists the loaded keys of this experiment in the order MapValueComparator gives over
		// listOfSpecies.
		MapValueComparator<String, String> vc = new MapValueComparator<String, String>(listOfSpecies);
		TreeMap<String, String> sorted_map = new TreeMap<String, String>(vc);
		sorted_map.putAll(listOfSpecies);
		for ( String key : sorted_map.keySet() ) {
			key = getAttrNameForExpNr(key, expNr);
			if (this.stateMeanSTDValues.containsKey(key)) {
				newKeys.add(key);
			}
		}
		this.listOfLoadedMCompStates.put(expNr, newKeys);
		// The species-to-vertex map is built only when expNr is below 2; for later experiments the
		// existing map is used, or findInterestingVertices builds it on demand.
		if (expNr < 2) {	// hash map gets initialized only once
			initCompVertexHashMap();
		}
		return true;
	}

	/**
	 * Loads flux data for the given experiment.
	 * 
	 * @param files data files to be loaded
	 * @param expNr experiment number
	 * @return true if data has been successfully imported
	 */
	public boolean importFluxData(File[] files, int expNr) {
		String expS = getExpNameForExpNr(expNr);
		System.out.println("---import fluxes: " + expS);
		if (containsExp(fluxExps, expNr)) emptyFluxesForExp(expNr);
		updateExpsStatus(fluxExps,expNr,true);
		Vector<String> listOfReactionNames = new Vector<String>();
		double minFluxM = 1000000.00;
		double maxFluxM = -100000.00;
		double minFluxSTD = 1000000.00;
		double maxFluxSTD = -100000.00;
		
		// get relevant data files for reactions
		for ( File file : files ) {
			String fN = getAttrNameFromFile(file);
			// A file is accepted only if its name without extension equals a reaction id of the
			// model.
			if (listOfReactions.keySet().contains(fN)) { 
				listOfReactionNames.add(fN);
			}
		}
		if (listOfReactionNames.size() <= 0) { updateExpsStatus(fluxExps,expNr,false); return false; }
		
		Collections.sort(listOfReactionNames);
		// Flux structures are created on the first flux import only; timepointsFaC may already
		// exist from a state import.
		if (this.fluxFiles == null) {
			fluxMeanSTDValues = new HashMap<String, double[][]>();
			fluxFiles = new HashMap<String,File>();
			minMaxMeanFluxValues = new Vector<Double>();
			minMaxSTDFluxValues = new Vector<Double>();
			fluxLPerc = new HashMap<String,Double>();
			fluxUPerc = new HashMap<String,Double>();
			numFluxSamples = new HashMap<Integer,Integer>();
			if (timepointsFaC == null)
				timepointsFaC = new HashMap<Integer,Vector<Float>>();
			listOfLoadedRctFluxes = new HashMap<Integer,Vector<String>>();
		};
		
		File[] files4Import = new File[listOfReactionNames.size()];
		int cnt = 0;
		for (File file : files) {
			String fN = getAttrNameFromFile(file);
			if (listOfReactionNames.contains(fN)) {
				files4Import[cnt++] = file;
			}
		}
		System.out.println(expS + ":" + listOfReactionNames.toString());
		
		double globalLP = 1e7;
		double globalUP = -1e7;
		int cntFiles = 0;
		for (File file : files4Import) {
			String reacN = getAttrNameFromFile(file);
			String reacNID = getAttrNameForExpNr(reacN,expNr);
			// get the number of flux samples, if necessary
			if (cntFiles == 0){
				Vector<Float> timepoints = readTimePoints(file);
				int numRows = (int) timepoints.lastElement().floatValue();
				timepoints.removeElementAt(timepoints.size()-1);
				// Time points that differ from those already stored for this experiment undo the
				// whole flux import for it.
				if (timepointsFaC != null && timepointsFaC.containsKey(expNr))
					if (!timepointsFaC.get(expNr).equals(timepoints)) {
						emptyFluxesForExp(expNr);
						System.out.println("Time points of flux data do not match time points of earlier imported files");
						return false;
					}
				timepointsFaC.put(expNr,timepoints);
				numFluxSamples.put(expNr,numRows);
			};
			fluxFiles.put(reacNID, file);
			// A null result (missing file, unparsable value, wrong row count) removes all fluxes
			// of this experiment and fails the import.
			double[][] meanSTDData = readMeanSTDdata(file, numFluxSamples.get(expNr), timepointsFaC.get(expNr), dataTransfTypes.get(DataType.FLUX));
			if (meanSTDData == null) {
				emptyFluxesForExp(expNr);
				return false;
			}
			fluxLPerc.put(reacNID, lowerPerc);
			fluxUPerc.put(reacNID, upperPerc);
			// Widest percentile band over all of the experiment's flux files, stored below under
			// the "Exp:n" key.
			if (globalLP > lowerPerc) globalLP = lowerPerc;
			if (globalUP < upperPerc) globalUP = upperPerc;
			fluxMeanSTDValues.put(reacNID,meanSTDData);
			double meanX[] = meanSTDData[0];
			double stdevX[] = meanSTDData[1];
			double min = StatUtils.min(meanX);
			if (minFluxM > min) minFluxM = min;
			double max = StatUtils.max(meanX);
			if (maxFluxM < max) maxFluxM = max;

			min = StatUtils.min(stdevX);
			if (minFluxSTD > min) minFluxSTD = min;
			max = StatUtils.max(stdevX);
			if (maxFluxSTD < max) maxFluxSTD = max;
			cntFiles++;
		}
		if (cntFiles == 0) {
			emptyFluxesForExp(expNr);
			return false;
		}
		fluxLPerc.put(expS,globalLP);
		fluxUPerc.put(expS,globalUP);
		// Clips the mean range to the percentile band, as in the state import.
		minFluxM = Math.max(minFluxM,globalLP); 
		maxFluxM = Math.min(maxFluxM,globalUP);
		System.out.println("LPerc: " + globalLP);
		System.out.println("UPerc: " + globalUP);
		int expId = expNr-1;
		// update min-max flux values
		while (minMaxMeanFluxValues.size() < 2*expNr) {
			minMaxMeanFluxValues.add(Double.NaN); // min
			minMaxMeanFluxValues.add(Double.NaN); // max
			minMaxSTDFluxValues.add(Double.NaN); // min
			minMaxSTDFluxValues.add(Double.NaN); // max
		}
		minMaxMeanFluxValues.set(2*expId,minFluxM); // min
		minMaxMeanFluxValues.set(2*expId+1,maxFluxM); // max
		minMaxSTDFluxValues.set(2*expId,minFluxSTD); // min
		minMaxSTDFluxValues.set(2*expId+1,maxFluxSTD); // max
		
		System.out.println("min/max Mean Flux: "+minMaxMeanFluxValues.toString());
		System.out.println("min/max STD Flux: "+minMaxSTDFluxValues.toString()); 
		
		// sort list of loaded reaction names
		Vector<String> newKeys = new Vector<String>();
		MapValueComparator<String, String> vc = new MapValueComparator<String, String>(listOfReactions);
		TreeMap<String, String> sorted_map = new TreeMap<String, String>(vc);
		sorted_map.putAll(listOfReactions);
		for ( String key : sorted_map.keySet() ) {
			key = getAttrNameForExpNr(key, expNr);
			if (this.fluxMeanSTDValues.containsKey(key)) {
				newKeys.add(key);
			}
		}
		this.listOfLoadedRctFluxes.put(expNr, newKeys);
		
		// The reaction-to-edge map is built when expNr is below 2; findInterestingEdges builds it
		// on demand otherwise.
		if (expNr < 2) {	// if first flux data set gets imported, the hash map gets initialized
			initRctEdgeHashMap();
		}
		return true;
	}

	/**
	 * Loads output measurements and simulations for one experiment. An annotation file lists
	 * output keys with their unit and species; measurement files are read for annotated keys, and
	 * simulation files only for keys that got measurements. Keys lacking either kind of data are
	 * removed at the end. Returns false, with the experiment's outputs cleared, on read errors or
	 * when no simulation file matches.
	 */
	public boolean importMeasurementSimData(File outputAnnotFile, File[] outputFiles, int expNr) {
		String expS = getExpNameForExpNr(expNr);
		System.out.println("---import outputs: " + expS);
		if (containsExp(outputExps, expNr)) emptyOutputsForExp(expNr);
		updateExpsStatus(outputExps,expNr,true);
		Vector<File> simFiles = new Vector<File>();
		Vector<File> measFiles = new Vector<File>();
		// get relevant data files for annotations
		for ( File file : outputFiles ) {
			String fN = file.getAbsoluteFile().getName();
			// File names must contain a dot, since the extension is cut at the last one; a name
			// containing "sim" is treated as a simulation even if it also contains "meas".
			fN = fN.substring(0,fN.lastIndexOf("."));
			if (fN.contains("sim")) {
				simFiles.add(file);
			} else if (fN.contains("meas")) {
				measFiles.add(file);
			}
		}
		File[] simFilesA = new File[simFiles.size()];
		for (int i=0; i < simFiles.size(); i++) {
			simFilesA[i]=simFiles.get(i);
		}
		// The output maps are created on the first output import and then shared by all
		// experiments.
		if (outputSimMeanSTDValues == null) {
			outputSimMeanSTDValues = new HashMap<String, double[][]>();
			outputMeasuremValues = new HashMap<String, double[][]>(); 
			outputSpeciesAnnot = new HashMap<String,Vector<String>>();
			listOfOutputKeys = new Vector<String>();
			outputUnits = new HashMap<String,String>();
			outputLPerc = new HashMap<String,Double>();
			outputUPerc = new HashMap<String,Double>();
			timepointsOutputs = new HashMap<Integer, Pair<Vector<Float>>>();
		}
		try {
			BufferedReader bufRdr  = new BufferedReader(new FileReader(outputAnnotFile));
			String line = null;
			while((line = bufRdr.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line,",");
				// An annotation line needs a key, a unit and at least one species; the key gets
				// the experiment suffix.
				if (st.countTokens() > 2) { // key, unit and at least one species
					Vector<String> elements = new Vector<String>();
					String key = st.nextToken().trim();
					String unit = st.nextToken().trim();
					String keyExp = getAttrNameForExpNr(key, expNr);
					while (st.hasMoreTokens()) {
						String el = st.nextToken().trim();
						// Only entries that are species ids or names of the model are kept; a key
						// without any such species is not recorded.
						if (isSpecies(el)) elements.add(el);
					}
					if (elements.size() > 0) {
						outputUnits.put(keyExp,unit);
						outputSpeciesAnnot.put(keyExp,elements);
					}
				}	
			}
			bufRdr.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			emptyOutputsForExp(expNr);
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			emptyOutputsForExp(expNr);
			return false;
		}
		double globalLP = 1e7;
		double globalUP = -1e7;
		int cntFiles = 0;
		Vector<Float> timepointsMeas = null;
		Vector<Float> timepointsSim = null;
		int numMeasSamples = 0;
		int numSimSamples = 0;
		// read all measurement data files
		for (File file : measFiles) {
			String fN = getAttrNameFromFile(file);
			// Strips the "_meas" or "meas" suffix to get the annotation key. Example:
			// "glc_meas.csv" gives "glc", then "glc:1" for experiment 1.
			if (fN.contains("_meas")) {
				fN = fN.substring(0, fN.lastIndexOf("_meas"));
			} else {
				fN = fN.substring(0, fN.lastIndexOf("meas"));
			}
			String fNExp = getAttrNameForExpNr(fN,expNr);
			if (outputSpeciesAnnot.containsKey(fNExp)) {
				// get the number of sample for the measured data
				if (cntFiles == 0) {
					System.out.println("Measured Data: ");
				}
				// Each measurement file is scanned for its own time points and sample count;
				// timepointsMeas keeps the values of the last file read.
				timepointsMeas = readTimePoints(file);
				numMeasSamples = (int) timepointsMeas.lastElement().floatValue();
				timepointsMeas.removeElementAt(timepointsMeas.size()-1);
				// Measurements are stored as raw samples [sample][time point], not as statistics.
				double[][] meas = readData( file, numMeasSamples, timepointsMeas, dataTransfTypes.get(DataType.OUTPUT)); 
				if (meas != null) {
					if (outputSpeciesAnnot.containsKey(fNExp)) 
						outputMeasuremValues.put(fNExp, meas);
				} else {
					emptyOutputsForExp(expNr);
					return false;
				}
				cntFiles++;
			}
		}
		// From here cntFiles counts simulation files only, and it decides success below.
		cntFiles = 0;
		// read all simulated data files
		for (File file : simFiles) {
			String fN = getAttrNameFromFile(file);
			if (fN.contains("_sim")) {
				fN = fN.substring(0, fN.lastIndexOf("_sim"));
			} else {
				fN = fN.substring(0, fN.lastIndexOf("sim"));
			}
			String fNExp = getAttrNameForExpNr(fN,expNr);
			// A simulation file is used only if a measurement for the same key was loaded.
			if (outputMeasuremValues.containsKey(fNExp)) {
				// get the number of samples for the simulated data
				if (cntFiles == 0) {
					System.out.println("Simulated Data: ");
					timepointsSim = readTimePoints(file);
					numSimSamples = (int) timepointsSim.lastElement().floatValue();
					timepointsSim.removeElementAt(timepointsSim.size()-1);
				}
				double[][] meanSTDData = readMeanSTDdata(file, numSimSamples, timepointsSim, dataTransfTypes.get(DataType.OUTPUT)); 
				if (meanSTDData != null) {
					outputLPerc.put(fNExp, lowerPerc);
					outputUPerc.put(fNExp, upperPerc);
					if (globalLP > lowerPerc) globalLP = lowerPerc;
					if (globalUP < upperPerc) globalUP = upperPerc;
					if (outputSpeciesAnnot.containsKey(fNExp)) 
						outputSimMeanSTDValues.put(fNExp, meanSTDData);
				} else {
					emptyOutputsForExp(expNr);
					return false;
				}
				cntFiles++;
			}
		}
		// No simulation file was used, so the experiment's outputs are cleared and the import
		// fails.
		if (cntFiles == 0) {
			emptyOutputsForExp(expNr);
			return false;
		}
		outputLPerc.put(expS,globalLP);
		outputUPerc.put(expS,globalUP);
		// remove annotations for which no associated file was found
		Set<String> keySet = this.outputSpeciesAnnot.keySet();
		Vector<String> keys = new Vector<String>(keySet);
		for ( String key : keys) {
			if ( (!outputSimMeanSTDValues.containsKey(key)) || (!outputMeasuremValues.containsKey(key)) ) {
				if (outputSpeciesAnnot.containsKey(key)) { outputSpeciesAnnot.remove(key); }
				if (outputUnits.containsKey(key)) { outputUnits.remove(key); }
				if (outputMeasuremValues.containsKey(key)) { outputMeasuremValues.remove(key); }
				if (outputSimMeanSTDValues.containsKey(key)) { outputSimMeanSTDValues.remove(key); }
			}
		}
		// Rebuilds the sorted key list from the annotations of every experiment, not just this
		// one; getIdxOfOutput depends on this order.
		Object[] names = outputSpeciesAnnot.keySet().toArray();
		List namesL = Arrays.asList(names); 
		listOfOutputKeys = new Vector<String>(namesL);
		Collections.sort(listOfOutputKeys);
		System.out.println("Output annotations: "+outputSpeciesAnnot.toString());
		System.out.println("Output units: "+outputUnits.toString());
		// Stores the last measurement file's time points first and the simulation time points
		// second.
		timepointsOutputs.put(expNr, new Pair<Vector<Float>>(timepointsMeas,timepointsSim));
		return true;
	}
	
	/**
	 * Counts the simulated outputs whose key ends with ":expNr".
	 */
	protected int getNumberOfOutputsForExp(int expNr) {
		int cnt = 0;
		for (String key : outputSimMeanSTDValues.keySet()) {
			if (isNameRelatedToExp(key,expNr)) cnt++;
		}
		return cnt;
	}
	
	/** 
	 * Determines the index of a given output in the HashMap for the given experiment
	 * @param output - key denoting the required output
	 * @param expNr - experiment number for which data will be materialized
	 * @return Index of output in order defined by the keys of the HashMap. Index is equivalent for all experiments.
	 */
	protected int getIdxOfOutput(String output, int expNr) {
		// Counts this experiment's keys in sorted order up to and including the given one.
		// Example: keys a:1, a:2, b:1 with output b:1 and expNr 1 count a:1 and b:1, giving 1. An
		// output not in the list gives the experiment's key count minus 1.
		int id = 0;
		for (String key : listOfOutputKeys) {
			if (isNameRelatedToExp(key,expNr)) id++;
			if (output.equals(key)) break;
		}
		return id-1;
	}
	
	/**
	 * Cuts the text from the last "sim" on and appends the unit in parentheses. Example: "glcsim"
	 * with unit "mM" gives "glc(mM)"; the unit is looked up with the key exactly as given.
	 */
	protected String getOutputDesc(String output) {
		String unitS = "("+outputUnits.get(output)+")";
		String outputS = null;
		if (output.contains("sim")) {
			outputS = output.substring(0, output.lastIndexOf("sim")) + unitS;
		} else {
			outputS = output + unitS;
		}
		return outputS;
	}

	/**
	 * True if the string is either a species id or a species name.
	 */
	protected boolean isSpecies(String species) {
		if ( listOfSpecies.keySet().contains(species) || listOfSpecies.values().contains(species)) 
			return true;
		return false;
	}

	/**
	 * File name without directory or extension; a name without a dot throws
	 * StringIndexOutOfBoundsException.
	 */
	private String getAttrNameFromFile(File file) {
		String fN = file.getAbsoluteFile().getName();
		fN = fN.substring(0,fN.lastIndexOf("."));
		return fN;
	}

	/**
	 * Replaces the typical side compounds and resets the current side list to a copy; this affects
	 * only graphs built afterwards.
	 */
	public void setSClist(String[] sc) {
		this.sc = sc;
		this.listOfTypicalSideCompounds = new Vector<String>(Arrays.asList(sc));
		this.listOfSideCompounds = new Vector<String>(); listOfSideCompounds.setSize(listOfTypicalSideCompounds.size());
		Collections.copy(listOfSideCompounds,listOfTypicalSideCompounds);
	}

	/**
	 * Removes every state entry of the experiment and clears its flag. Returns early when no
	 * experiment has state data. Sample count, time points and min/max slots are reset only if at
	 * least one key was removed.
	 */
	protected void emptyStatesForExp(int expNr) {
		if (getNumberOfImportedExp(stateExps) <= 0) return;
		updateExpsStatus(stateExps,expNr,false);
		Vector<String> keys = new Vector<String>();
		for (String key : stateFiles.keySet()) {
			if (isNameRelatedToExp(key,expNr)) keys.add(key);
		}
		for (String key : keys) {
			if (stateFiles.containsKey(key)) {
				stateFiles.remove(key);
			}
			if (stateMeanSTDValues.containsKey(key)) {
				stateMeanSTDValues.remove(key);
			}
			if (stateLPerc.containsKey(key)) {
				stateLPerc.remove(key);
			}
			if (stateUPerc.containsKey(key)) {
				stateUPerc.remove(key);
			}
		}
		String expS = getExpNameForExpNr(expNr);
		// Also drops the experiment's own "Exp:n" percentile entry.
		if (stateLPerc.containsKey(expS)) {
			stateLPerc.remove(expS);
			stateUPerc.remove(expS);
		}
		if (keys.size() <= 0) return;
		if (numStateSamples.containsKey(expNr)) numStateSamples.remove(expNr);
		// Time points are shared with flux data and are removed only when the experiment has no
		// flux data.
		if (!containsExp(fluxExps, expNr)) timepointsFaC.remove(expNr);
		// update of min_max values
		int expId = expNr-1;
		// Slots are set to NaN instead of removed, so the indices of other experiments do not
		// shift.
		if (2*expNr <= minMaxMeanStateValues.size()) {
			minMaxMeanStateValues.set(2*expId,Double.NaN); // min
			minMaxMeanStateValues.set(2*expId+1,Double.NaN); // max
			minMaxSTDStateValues.set(2*expId,Double.NaN); // min
			minMaxSTDStateValues.set(2*expId+1,Double.NaN); // max
		};
	}
	
	/**
	 * Mirror of emptyStatesForExp for fluxes; time points are removed only when the experiment has
	 * no state data.
	 */
	protected void emptyFluxesForExp(int expNr) {
		if (getNumberOfImportedExp(fluxExps) <= 0) return;
		updateExpsStatus(fluxExps,expNr,false);
		Vector<String> keys = new Vector<String>();
		for (String key : fluxFiles.keySet()) {
			if (isNameRelatedToExp(key,expNr)) keys.add(key);
		}
		for (String key : keys) {
			if (fluxFiles.containsKey(key)) {
				fluxFiles.remove(key);
			}
			if (fluxMeanSTDValues.containsKey(key)) {
				fluxMeanSTDValues.remove(key);
			}
			if (fluxLPerc.containsKey(key)) {
				fluxLPerc.remove(key);
			}
			if (fluxUPerc.containsKey(key)) {
				fluxUPerc.remove(key);
			}
		}
		String expS = getExpNameForExpNr(expNr);
		if (fluxLPerc.containsKey(expS)) {
			fluxLPerc.remove(expS);
			fluxUPerc.remove(expS);
		}
		if (keys.size() > 0) {
			if (numFluxSamples.containsKey(expNr)) numFluxSamples.remove(expNr);
			if (!containsExp(stateExps, expNr)) timepointsFaC.remove(expNr);
			// update of min_max values
			int expId = expNr-1;
			if (2*expNr <= minMaxMeanFluxValues.size()) {
				minMaxMeanFluxValues.set(2*expId,Double.NaN); // min
				minMaxMeanFluxValues.set(2*expId+1,Double.NaN); // max
				minMaxSTDFluxValues.set(2*expId,Double.NaN); // min
				minMaxSTDFluxValues.set(2*expId+1,Double.NaN); // max
			};
		}
	}
	
	/**
	 * Removes all output data of the experiment, found through the annotation keys, then rebuilds
	 * the sorted key list and drops the experiment's percentile entry and time points.
	 */
	protected void emptyOutputsForExp(int expNr) {
		if (getNumberOfImportedExp(outputExps) <= 0) return;
		updateExpsStatus(outputExps,expNr,false);
		Vector<String> keys = new Vector<String>();
		for (String key : this.outputSpeciesAnnot.keySet()) {
			if (isNameRelatedToExp(key,expNr)) keys.add(key);
		}
		for (String key : keys) {
			// remove all data stored for the output of this experiment
			if (outputSpeciesAnnot.containsKey(key)) { outputSpeciesAnnot.remove(key); }
			if (outputUnits.containsKey(key)) { outputUnits.remove(key); }
			if (outputMeasuremValues.containsKey(key)) { outputMeasuremValues.remove(key); }
			if (outputSimMeanSTDValues.containsKey(key)) { outputSimMeanSTDValues.remove(key); }
			if (outputLPerc.containsKey(key)) { outputLPerc.remove(key); }
			if (outputUPerc.containsKey(key)) { outputUPerc.remove(key); }
		}
		if (keys.size() > 0) {
			Object[] names = outputSpeciesAnnot.keySet().toArray();
			List namesL = Arrays.asList(names); 
			listOfOutputKeys = new Vector<String>(namesL);
			Collections.sort(listOfOutputKeys);
			String expS = getExpNameForExpNr(expNr);
			if (outputLPerc.containsKey(expS)) {
				outputLPerc.remove(expS);
				outputUPerc.remove(expS);
			}
			if (timepointsOutputs.containsKey(expNr)) 
				timepointsOutputs.remove(expNr);
		}
	}
	
	/**
	 * "r1:2" belongs to experiment 2, and ":12" is not matched by ":2" because the colon is part
	 * of the suffix; names without any colon belong only to experiment 0.
	 */
	public static boolean isNameRelatedToExp(String name, int expNr) {
		if (name.endsWith(":"+expNr)) return true;
		else if (expNr == 0 && !name.contains(":")) return true;
		return false;
	}
	
	public static String getAttrNameForExpNr(String name, int expNr) {
		return name+":"+String.valueOf(expNr); 
	}
	
	public static String getExpNameForExpNr(int expNr) {
		return "Exp:"+String.valueOf(expNr);
	}
	
	/**
	 * Parses the text after the last colon. Examples: "r1:3" gives 3, "Exp:x" gives 0, and "r1"
	 * with no colon gives 1.
	 */
	public static int getExpNrFromAttrName(String name) {
		if (name.contains(":")) {
        	String value = name.substring(name.lastIndexOf(":")+1, name.length());
        	int expNr = 0;
        	try {
        		expNr = Integer.valueOf(value);
        		return expNr;
        	} catch (NumberFormatException e) {
        		return 0;
        	}
        } return 1;
	}
	
	/**
	 * Text before the first colon; names without a colon are returned unchanged.
	 */
	public static String getAbsoluteAttrName(String name) {
		if (name.contains(":")) name = name.substring(0, name.indexOf(":"));
		return name;
	}
	
	/**
	 * Experiment index counted from 0; a name without a colon gives 0.
	 */
	public static int getExpIdFromAttrName(String name) {
		return getExpNrFromAttrName(name)-1;
	}
	
	/**
	 * Reverse lookup from name to id for the given type; with duplicate names the first match in
	 * HashMap order wins. OUTPUT and unknown names return the name unchanged.
	 */
	public String getAbsID4AbsName(String name, DataType type) {
		HashMap<String,String> map;
		if (type == DataType.PARAMETER) map = listOfParameters;
		else if (type == DataType.FLUX) map = listOfReactions;
		else if (type == DataType.STATE) map = listOfSpecies;
		else return name;
		for (String key : map.keySet()) {
			if (map.get(key).equals(name)) return key;
		}
		return name;
	}
	
	/**
	 * Makes sure all three flag vectors cover expNr and marks that experiment as holding no data.
	 */
	public void addExpsStatus(int expNr) {
		updateExpsStatus(stateExps,expNr,false);
		updateExpsStatus(fluxExps,expNr,false);
		updateExpsStatus(outputExps,expNr,false);
	}
	
	/**
	 * PARAMETER has no per-experiment flags and always reports 1.
	 */
	public int getNumberOfImportedExp(DataType type) {
		if (type == DataType.STATE) return getNumberOfImportedExp(this.stateExps);
		if (type == DataType.FLUX) return getNumberOfImportedExp(this.fluxExps);
		if (type == DataType.OUTPUT) return getNumberOfImportedExp(this.outputExps);
		return 1;
	}
	
	/**
	 * For each main edge with a reaction, adds the edge under every parameter id its kinetic law
	 * uses; a parameter used twice in one law adds the same edge twice.
	 */
	public void initParamEdgeHashMap() {
		pIDsEdgeHM = new HashMap<String, Vector<E>>();
		for (E e : graph.getEdges()) {
			ReactionEdge rE = (ReactionEdge) e;
			if (rE.edgeType == ReactionEdge.EdgeCType.MAINCEDGE && rE.getReaction() != null) {
				Vector<String> pIDs = getParameterIDs(rE);
				for (String pID : pIDs) {
					Vector<E> edges = null;
					if (pIDsEdgeHM.containsKey(pID)) {
						edges = pIDsEdgeHM.get(pID);
					} else {
						edges = new Vector<E>();
					}
					edges.add(e);
					pIDsEdgeHM.put(pID,edges);
				}
			}
		}
	}
	
	/**
	 * If several main edges carry the same reaction, the one iterated last is kept for that
	 * reaction id.
	 */
	public void initRctEdgeHashMap() {
		rctIDsEdgeHM = new HashMap<String, E>();
		for (E e : graph.getEdges()) {
			ReactionEdge rE = (ReactionEdge) e;
			if (rE.edgeType == ReactionEdge.EdgeCType.MAINCEDGE && rE.getReaction() != null) {
				rctIDsEdgeHM.put(rE.getReaction().getId(), e);
			}
		}
	}
	
	/**
	 * Only main compound vertices that carry a Species are indexed; hyper compounds, side compound
	 * groups and pseudo nodes are left out.
	 */
	public void initCompVertexHashMap() {
		compIDsVertexHM = new HashMap<String, V>();
		for (V v : graph.getVertices()) {
			CompoundVertex cV = (CompoundVertex) v;
			if (cV.compType == CompoundVertex.CompoundType.MAINCOMPOUND && cV.getSpecies() != null) {
				compIDsVertexHM.put(cV.getSpecies().getId(),v);
			}
		}
	}

	public String getCompoundName4CompoundVertex(CompoundVertex cV) {
		if (cV.getSpecies() == null) return null;
		return getSpeciesName(cV.getSpecies());
	}
	
	/**
	 * Joins the names of all parameters in the kinetic law with commas. Example: ids k1 and k2
	 * named "Vmax" and "Km" give "Vmax,Km"; a parameter used twice appears twice.
	 */
	public String getParameterName4ReactionEdge(ReactionEdge rctE) {
		Vector<String> pIDs = getParameterIDs(rctE);
		if (pIDs.size() == 0) return "";
		if (pIDs.size() > 1) {
			String name = "";
			for (int i=0;i<pIDs.size();i++) {
				name += listOfParameters.get(pIDs.get(i)) + ",";
			}
			return name.substring(0,name.length()-1);
		}
		return listOfParameters.get(pIDs.firstElement());
	}
	
	/**
	 * Tries the value as a parameter name first, then as an id; null if it is neither. This helper
	 * and the two below work the same way for parameters, reactions and species.
	 */
	private String getParameterID4ParameterName(String pn) {
		String pID = null;
		if (listOfParameters.values().contains(pn)) {
			for (String id : listOfParameters.keySet()) {
				if (listOfParameters.get(id).equals(pn)) {
					return id;
				}
			}
		} else if (listOfParameters.keySet().contains(pn)) {
			return pn;
		}
		return pID;
	}
	
	private String getReactionID4ReactionName(String rn) {
		String rID = null;
		if (listOfReactions.values().contains(rn)) {
			for (String id : listOfReactions.keySet()) {
				if (listOfReactions.get(id).equals(rn)) {
					return id;
				}
			}
		} else if (listOfReactions.keySet().contains(rn)) {
			return rn;
		}
		return rID;
	}
	
	private String getSpeciesID4SpeciesName(String sn) {
		String sID = null;
		if (listOfSpecies.values().contains(sn)) {
			for (String id : listOfSpecies.keySet()) {
				if (listOfSpecies.get(id).equals(sn)) {
					return id;
				}
			}
		} else if (listOfSpecies.keySet().contains(sn)) {
			return sn;
		}
		return sID;
	}
	
	/**
	 * A reaction without a kinetic law has none. A parameter used twice in the formula is listed
	 * twice.
	 */
	public Vector<String> getParameterIDs(ReactionEdge e) {
		// Empty when the edge has no reaction, the reaction has no kinetic law, or the model has
		// no parameters.
		if (e.getReaction() == null || !e.getReaction().isSetKineticLaw() || listOfParameters.size() <= 0) return new Vector<String>();
		Vector<String> pIDs = new Vector<String>();
		ASTNode m = e.getReaction().getKineticLaw().getMath();
		// Walks the children of the root of the kinetic law; checkASTNode tests only leaves.
		for (ASTNode node : m.getListOfNodes()) {
			pIDs = checkASTNode(node,pIDs);
		}
		return pIDs;
	}
	
	/**
	 * Depth-first walk: inner nodes recurse into their children, and a leaf is added when its text
	 * equals a model parameter id, once per occurrence.
	 */
	private Vector<String> checkASTNode(ASTNode node, Vector<String> pIDs) {
		if (node.getNumChildren() != 0) {
			for (ASTNode child : node.getListOfNodes()) {
				pIDs = checkASTNode(child,pIDs);
			}
			return pIDs;
		}
		if ((listOfParameters.keySet().contains(node.toString())))
			pIDs.add(node.toString());
		return pIDs;
	}

	/**
	 * With GraphApplet.splitRevRct set and a reversible edge, appends "f" for the forward and "r"
	 * for the reverse edge to the reaction name.
	 */
	public String getReactionName4ReactionEdge(ReactionEdge rctE) {
		if (rctE.getReaction() == null) return null;
		if ( GraphApplet.splitRevRct && rctE.isReversible()) {
			if (rctE.isForwardReactionEdge()) {
				return getReactionName(rctE.getReaction()) + "f";
			} else {
				return getReactionName(rctE.getReaction()) + "r";
			}
		}
		else return getReactionName(rctE.getReaction());
	}
	
	/**
	 * With split reversible reactions, the forward edge gets the first key and the reverse edge
	 * the second, matching the "f"-then-"r" order of getReactions.
	 */
	public String getReactions4ReactionEdge(ReactionEdge rctE) {
		Vector<String> rNames = getReactions(rctE);
		if (rNames.size() == 0) return "";
		if (rNames.size() > 1 && GraphApplet.splitRevRct) {
			if (rctE.isForwardReactionEdge()) {
				return rNames.get(0);
			} else {
				return rNames.get(1);
			}
		}
		return rNames.firstElement();
	}
	
	/**
	 * Returns the plain reaction id when no flux data exist or the plain id is a key; otherwise it
	 * returns those of id+"f" and id+"r" that are keys, possibly neither.
	 */
	private Vector<String> getReactions(ReactionEdge e) {
		if (e.getReaction() == null) return new Vector<String>();
		Vector<String> rIDs = new Vector<String>();
		String rID;
		rID = e.getReaction().getId();
		if ( fluxMeanSTDValues != null && !fluxMeanSTDValues.keySet().contains(rID)) {
			if (fluxMeanSTDValues != null && fluxMeanSTDValues.keySet().contains(rID + "f")) {
				rIDs.add(rID + "f");
			}
			if (fluxMeanSTDValues != null && fluxMeanSTDValues.keySet().contains(rID + "r")) {
				rIDs.add(rID + "r");
			}
		} else {
			rIDs.add(rID);
		}
		return rIDs;
	}
	
	/**
	 * A reaction drawn through a pseudo node has an undirected edge from the reactant side to the
	 * pseudo node and a directed edge from the pseudo node to the product side. Given one half,
	 * this finds the other: from the undirected half it searches the pseudo node's out-edges for a
	 * directed edge of the same reaction, otherwise it searches the first endpoint's in-edges for
	 * an undirected edge of the same reaction. Returns null if there is no match.
	 */
	public ReactionEdge getOtherPartOfMainReactionEdge(ReactionEdge rctE) {
		if (rctE.getReaction() == null || rctE.edgeType != ReactionEdge.EdgeCType.MAINCEDGE) return null;
		
		CompoundVertex v1 = (CompoundVertex) rctE.getEndpoints().getFirst(); 
		CompoundVertex v2 = (CompoundVertex) rctE.getEndpoints().getSecond();
	    if ( graph.getEdgeType((E) rctE) == EdgeType.UNDIRECTED 
	    		&& v2.compType == CompoundVertex.CompoundType.PSEUDONODE 
	    		&& (v1.compType == CompoundVertex.CompoundType.HYPERCOMPOUND || v1.compType == CompoundVertex.CompoundType.MAINCOMPOUND) 
	    		)
	      for (E outE : graph.getOutEdges((V) v2)) {
	    	  if ((ReactionEdge)outE != rctE && ((ReactionEdge)outE).getReaction() != null) {
		    	  if ( graph.getEdgeType(outE) == EdgeType.DIRECTED
		    			  && ((ReactionEdge) outE).getReaction() == rctE.getReaction()) {
		    		  return (ReactionEdge) outE;
		    	  }
	    	  }
	      }
	    else
	      for (E inE : graph.getInEdges((V) v1)) {
	    	  if ((ReactionEdge)inE != rctE && ((ReactionEdge)inE).getReaction() != null) {
		    	  if ( graph.getEdgeType(inE) == EdgeType.UNDIRECTED  
		    			  && ((ReactionEdge) inE).getReaction() == rctE.getReaction()) {
		    		  return (ReactionEdge) inE;
		    	  }
	    	  }
	      }
		return null;
	}

	/**
	 * Returns the edges whose reaction's normalized mean or standard deviation moved by at least
	 * 0.03 between two time indices. Example: mean 0.40 then 0.44 differs by 0.04 and adds the
	 * edge. An edge is added twice when both values move, and keys of other experiments strip to
	 * the same id, so one edge can appear more than once. Returns null when no flux data or time
	 * points are loaded.
	 */
	public Vector<E> findInterestingEdges(int lastTIdx, int tIdx, boolean useMean, boolean useSTD, int expId) {
		if (timepointsFaC == null || fluxMeanSTDValues == null) {
			return null;
		}
		if (rctIDsEdgeHM == null) { this.initRctEdgeHashMap(); }
		Vector<E> interEs = new Vector<E>();
		for (String key : fluxMeanSTDValues.keySet()) {
			// Data keys carry ":expNr", while the edge map and getNormalizedMeanSTD take the bare
			// id.
			key = getAbsoluteAttrName(key);
			Pair<Float> lastNormMeanSTD = getNormalizedMeanSTD(DataType.FLUX, key, lastTIdx, expId);
			Pair<Float> normMeanSTD = getNormalizedMeanSTD(DataType.FLUX, key, tIdx, expId);
			if ((lastNormMeanSTD == null) || (normMeanSTD == null))
				continue;
			if (useMean && Math.abs(lastNormMeanSTD.getFirst() - normMeanSTD.getFirst()) >= MIN_PERCENTUAL_CHANGE) {
				interEs.add(rctIDsEdgeHM.get(key));
			}
			if (useSTD && Math.abs(lastNormMeanSTD.getSecond() - normMeanSTD.getSecond()) >= MIN_PERCENTUAL_CHANGE) {
				interEs.add(rctIDsEdgeHM.get(key));
			}
		}
		return interEs;
	}
	
	/**
	 * Same test as findInterestingEdges, applied to state data and main compound vertices.
	 */
	public Vector<V> findInterestingVertices(int lastTIdx, int tIdx, boolean useMean, boolean useSTD, int expId) {
		if (timepointsFaC == null || stateMeanSTDValues == null) {
			return null;
		}
		if (compIDsVertexHM == null) { this.initCompVertexHashMap(); }
		Vector<V> interVs = new Vector<V>();
		for (String key : stateMeanSTDValues.keySet()) {
			key = getAbsoluteAttrName(key);
			Pair<Float> lastNormMeanSTD = getNormalizedMeanSTD(DataType.STATE, key, lastTIdx, expId);
			Pair<Float> normMeanSTD = getNormalizedMeanSTD(DataType.STATE, key, tIdx, expId);
			if ((lastNormMeanSTD == null) || (normMeanSTD == null))
				continue;
			if (useMean && Math.abs(lastNormMeanSTD.getFirst() - normMeanSTD.getFirst()) >= MIN_PERCENTUAL_CHANGE) {
				interVs.add(compIDsVertexHM.get(key));
			}
			if (useSTD && Math.abs(lastNormMeanSTD.getSecond() - normMeanSTD.getSecond()) >= MIN_PERCENTUAL_CHANGE) {
				interVs.add(compIDsVertexHM.get(key));
			}
		}
		return interVs;
	}

	/**
	 * Normalizes one mean and standard deviation to roughly 0..1. For STATE and FLUX the mean is
	 * clipped to the experiment's percentile band, shifted by the minimum mean and divided by the
	 * mean range; the standard deviation is divided by the maximum std. Example: mean 5, band and
	 * range 1 to 9, gives (5-1)/(9-1)=0.5; std 2 with max 4 gives 0.5. A zero range or zero max
	 * std leaves the value undivided. Returns null when the key is not loaded for the experiment.
	 */
	public Pair<Float> getNormalizedMeanSTD(DataType type, String key, int currentTimeIndex, int expId) {
		double sdVal = 0.0;
		double maxSTD = 0.0;
		double meanVal  = 0.0;
		double minMean = 0.0;
		double maxAbsMean = 0.0;
		double lPerc = 0.0;
		double uPerc = 0.0;
		double meanX[] = null;
		double stdevX[] = null;
		String expN = getExpNameForExpNr(expId+1);
		if ( type == DataType.STATE ) {
			// The key must be the bare species or reaction id; the experiment suffix is added
			// here, with expId counted from 0.
			key = getAttrNameForExpNr(key, expId+1);
			if (!stateMeanSTDValues.containsKey(key)) return null;
			lPerc = stateLPerc.get(expN);
			uPerc = stateUPerc.get(expN);
			meanVal = stateMeanSTDValues.get(key)[0][currentTimeIndex];
			meanVal = Math.max(meanVal,lPerc);
			meanVal = Math.min(meanVal,uPerc);
			minMean = minMaxMeanStateValues.get(2*expId);
			maxAbsMean = minMaxMeanStateValues.get(2*expId+1);
			sdVal = stateMeanSTDValues.get(key)[1][currentTimeIndex];
			maxSTD = minMaxSTDStateValues.get(2*expId+1);
			// Without global normalization, the min, max and max std are taken below from this
			// key's own series over time instead of from the whole experiment.
			if (!globalNormState) {
				meanX = stateMeanSTDValues.get(key)[0];
				stdevX = stateMeanSTDValues.get(key)[1];
			}
		} else if ( type == DataType.FLUX ) {
			key = getAttrNameForExpNr(key, expId+1);
			if (!fluxMeanSTDValues.containsKey(key)) return null;
			lPerc = fluxLPerc.get(expN);
			uPerc = fluxUPerc.get(expN);
			if (currentTimeIndex < 0 || currentTimeIndex >= fluxMeanSTDValues.get(key)[0].length)
				currentTimeIndex += 0;
			meanVal = fluxMeanSTDValues.get(key)[0][currentTimeIndex];
			meanVal = Math.max(meanVal,lPerc);
			meanVal = Math.min(meanVal,uPerc);
			minMean = minMaxMeanFluxValues.get(2*expId);
			maxAbsMean = minMaxMeanFluxValues.get(2*expId+1);
			sdVal = fluxMeanSTDValues.get(key)[1][currentTimeIndex];
			maxSTD = minMaxSTDFluxValues.get(2*expId+1);
			if (!globalNormFlux) {
				meanX = fluxMeanSTDValues.get(key)[0];
				stdevX = fluxMeanSTDValues.get(key)[1];
			}
		} else if ( type == DataType.PARAMETER ) {
			// PARAMETER takes the bare parameter id, is not clipped to a band and is scaled by the
			// range over all parameters; OUTPUT leaves every value at zero and returns (0,0).
			meanVal = paramMeanSTDValues.get(key).getFirst();
			minMean = minMaxMeanParamValues.getFirst();
			maxAbsMean = minMaxMeanParamValues.getSecond();
			sdVal = paramMeanSTDValues.get(key).getSecond();
			maxSTD = minMaxSTDParamValues.getSecond();
		}
		// local normalization if global normalization is disabled
		if (meanX != null && stdevX != null) {
			minMean = StatUtils.min(meanX);
			maxAbsMean = StatUtils.max(meanX);
			maxSTD = StatUtils.max(stdevX);
		}
		meanVal -=  minMean;
		maxAbsMean -= minMean;
		double normSTDval = sdVal;
		if (maxSTD != 0) normSTDval /= maxSTD;
		double normMeanVal = meanVal;
		if (maxAbsMean != 0 ) normMeanVal /= maxAbsMean;
		if (normMeanVal < 0.0 || normMeanVal > 1.0 || normSTDval < 0.0 || normMeanVal > 1.0) {
			normMeanVal *= 1;
		}
		return new Pair<Float>((float)normMeanVal, (float)normSTDval);
	}

	/**
	 *  
	 * @param type
	 * @param key - reaction or compound id
	 * @param timepoint - requested time point
	 * @param expNr - number of experiment
	 * @return The sampled values for the given key (and if necessary compound key).
	 */
	public double[] readSampleForTimepoint(DataType type, String key, float timepoint, int expNr) {
		// Samples are re-read from the stored file on each call rather than kept in memory; other
		// types return null.
		if ( type == DataType.FLUX )
			return readFluxSampleForTimepoint(key, timepoint, expNr);
		if ( type == DataType.STATE )
			return readStateSamplesForTimepoint(key, timepoint, expNr);
		return null;
	}
	
	/**
	 * Pads with false until the vector covers expNr, then sets its flag; expNr must be at least 1.
	 */
	private void updateExpsStatus(Vector<Boolean> exps, int expNr, boolean status) {
		while (exps.size() < expNr) {
			exps.add(false);
		}
		exps.set(expNr-1, status);
	}
	
	protected boolean containsElement(DataType type, String element) {
		if (type == DataType.FLUX)
			return fluxFiles.containsKey(element);
		if (type == DataType.STATE)
			return stateFiles.containsKey(element);
		return false;
	}

	protected boolean containsExp(DataType type, int expNr) {
		if (type == DataType.FLUX) return containsExp(fluxExps, expNr); 
		if (type == DataType.STATE) return containsExp(stateExps, expNr);
		if (type == DataType.OUTPUT) return containsExp(outputExps, expNr);
		return false;
	}
	
	/**
	 * An experiment number past the end of the vector counts as not loaded; expNr must be at least
	 * 1.
	 */
	private boolean containsExp(Vector<Boolean> exps, int expNr) {
		if ( expNr <= exps.size() && exps.get(expNr-1)) return true;
		return false;
	}
	
	private int getNumberOfImportedExp(Vector<Boolean> exps) {
		int num = 0;
		for (boolean status : exps) {
			if (status) num++;
		}
		return num;
	}

	/**
	 * Accepts the key with or without the ":expNr" suffix.
	 */
	private double[] readFluxSampleForTimepoint(String fluxKey, float timepoint, int expNr) {
		if (fluxFiles == null ) return null;
		if (!isNameRelatedToExp(fluxKey,expNr)) fluxKey = getAttrNameForExpNr(fluxKey,expNr);
		return readSampleForTimepointFaC(fluxFiles.get(fluxKey), numFluxSamples.get(expNr), timepointsFaC.get(expNr), 
				timepoint, dataTransfTypes.get(DataType.FLUX));
	}

	private double[] readStateSamplesForTimepoint(String stateKey, float timepoint, int expNr) {
		if (stateKey == null ) return null;
		if (!isNameRelatedToExp(stateKey,expNr)) stateKey = getAttrNameForExpNr(stateKey, expNr);
		return readSampleForTimepointFaC(stateFiles.get(stateKey), numStateSamples.get(expNr), timepointsFaC.get(expNr), 
				timepoint, dataTransfTypes.get(DataType.STATE));
	}

	/**
	 * The requested time point must equal a header value exactly as a Float; any other value gives
	 * null.
	 */
	private double[] readSampleForTimepointFaC(File file, int numRows, Vector<Float> timepoints, float timepoint,
			boolean useLogScaling) {
		if (timepoints.contains(timepoint)) {
			int timeIndex = timepoints.indexOf(timepoint);
			return readSampleForTimepoint(file, numRows, timepoints, timeIndex, useLogScaling);
		}
		return null;
	}

	/**
	 * Reads all samples of the file and returns the column at the time index, one value per
	 * sample.
	 */
	private double[] readSampleForTimepoint(File file, int numRows, Vector<Float> timepoints, int timeIndex,
			boolean useLogScaling) {
		double samplesAllTPs[][] = readData(file, numRows, timepoints, useLogScaling);
		if (timeIndex >= samplesAllTPs[0].length) return null;
		double sample[] = DoubleArray.getColumnCopy(samplesAllTPs, timeIndex);
		return sample;
	}

	/**
	 * Rows of the result: 0 mean, 1 standard deviation, 2 lower percentile, 3 upper percentile, 4
	 * median, each with one column per time point. Null if the file could not be read or does not
	 * hold numRows samples.
	 */
	private double[][] readMeanSTDdata(File file, int numRows, Vector<Float> timepoints, boolean useLogScaling) {
		double values[][] = readData(file, numRows, timepoints, useLogScaling);
		if (values == null) return null;
		double stdevX[] = new double[timepoints.size()];
		double meanX[] = new double[timepoints.size()];
		double minX[] = new double[timepoints.size()];
		double maxX[] = new double[timepoints.size()];
		double medianX[] = new double[timepoints.size()];
		// statistics of the samples for each time point
		for (int i = 0; i < timepoints.size(); i++) {
			double dataColumns[] = DoubleArray.getColumnCopy(values, i);
			meanX[i] = StatUtils.mean(dataColumns);
			stdevX[i] = Math.sqrt(StatUtils.variance(dataColumns));
			// getPercentile sorts its array in place, which is harmless here because the column is
			// a copy.
			minX[i] = getPercentile(dataColumns,lowerPercThres);
			maxX[i] = getPercentile(dataColumns,upperPercThres);
			medianX[i] = getPercentile(dataColumns,0.5);
			if (!(minX[i] <= medianX[i] && medianX[i] <= maxX[i])) {
				System.out.println();
			}
		}
		double statistics[][] = DoubleArrayFunctions.mergeRows(meanX,stdevX);
		statistics = DoubleArrayFunctions.insertRows(statistics, statistics.length, new double[][] {minX});
		statistics = DoubleArrayFunctions.insertRows(statistics, statistics.length, new double[][] {maxX});
		statistics = DoubleArrayFunctions.insertRows(statistics, statistics.length, new double[][] {medianX});
		return statistics;
	}

	/**
	 * Sorts the array in place and takes the element at the truncated index percThres*(n-1).
	 * Example: 200 samples with 0.05 give index 9, the tenth smallest, and with 0.95 give index
	 * 189. A fraction outside 0..1 gives an index out of range.
	 */
	private double getPercentile(double[] data, double percThres) {
		Arrays.sort(data);
		int idx = (int)(percThres*(data.length-1.0));
		double percentile = data[idx];
		return percentile;
	}

	private double getPercentile(double[] data, double percThres, boolean useLogScaling) {
		Arrays.sort(data);
		int idx = (int)(percThres*(data.length-1.0));
		double percentile = data[idx];
		while (useLogScaling && percentile <= 0.0) {
			if (idx < data.length) percentile = data[idx++];
			else percentile = 0.00001;
		}
		if (useLogScaling) percentile = Math.log10(percentile);
		return percentile;
	}

	/**
	 * Reads a sample file whose first line holds the time points and each further line one sample.
	 * Only lines with exactly one token per time point are stored. readTimePoints used the same
	 * rule to count numRows, so the two stay in step. As a side effect it sets lowerPerc and
	 * upperPerc from all stored values of the file, every sample and time point together. Callers
	 * read those fields right after this call.
	 * A later file of an import with more or fewer such lines than numRows gives null.
	 */
	private double[][] readData(File file, int numRows, Vector<Float> timepoints, boolean useLogScaling) {
		// A zero sample count gives null; this is how a failed readTimePoints, which reports no
		// samples, makes an import fail.
		if (numRows == 0) return null;
		// Flat copy of every stored value, used only for the file-wide percentiles below.
		double data[] = new double[numRows*timepoints.size()];
		try (BufferedReader bufRdr  = new BufferedReader(new FileReader(file))) {
			double values[][] = new double[numRows][timepoints.size()];
			
			String line = null;
			String token = null;
			int numLines = 0;
			int rowIndex = 0;
			// for each line a new StringTokenizer is needed
			int idx = 0;
			while ((line = bufRdr.readLine()) != null) {
				if (++numLines <= 1) continue;
				int tIndex = 0;
				StringTokenizer st = new StringTokenizer(line, ",");
				if (st.countTokens() != timepoints.size()) {
					System.out.println("Line" + numLines + " skipped, not enough tokens seperated by ',':" +st.countTokens());
					continue;
				}
				// numRows sized the arrays; a file with more samples is rejected below.
				if (rowIndex == numRows) { rowIndex++; break; }
				while (st.hasMoreTokens()) {
					// get next token
					token = st.nextToken().trim();  // trim spaces
					double val = Double.valueOf(token).doubleValue();
					// Under log scaling a zero becomes 1e-4, so log10 gives -4; a negative value
					// gives NaN.
					if ( useLogScaling &&  val == 0) val = 0.0001;
					if ( useLogScaling) val = Math.log10(val);
					data[idx] = val;
					idx++;
					values[rowIndex][tIndex] = val;
					tIndex++;
				}
				rowIndex++;
			}
			// Fewer rows than numRows, or more, which the early break signals with numRows+1,
			// gives null before the percentiles are touched.
			if (rowIndex != numRows) return null;
			// The percentiles cover every sample at every time point of the file together, not
			// each time point alone.
			lowerPerc = getPercentile(data,lowerPercThres);
			upperPerc = getPercentile(data,upperPercThres);
			return values;
			} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
			} catch (NumberFormatException e) {
			e.printStackTrace();
			return null;
			} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the header time points followed by one extra element: the number of data lines whose
	 * token count matches the header. Callers take that last element as the sample count and
	 * remove it. Example: header 0,5,10 and 200 matching rows give [0,5,10,200]. A file that
	 * cannot be read or has a non-numeric header token gives [0], no time points and no samples,
	 * for which readData returns null.
	 */
	private Vector<Float> readTimePoints(File file) {
		try (BufferedReader bufRdr  = new BufferedReader(new FileReader(file))) {
			String line = null;
			String token = null;
			int numLines = 0;
			int numColumns = 0;
			Vector<Float> timepoints = new Vector<Float>();
			// for each line a new StringTokenizer is needed
			while ((line = bufRdr.readLine()) != null) {
				StringTokenizer  st = new StringTokenizer(line, ",");
				// The header fixes the column count; later lines are counted only when they have
				// that many tokens, the same rule readData uses to store rows.
				if ((numLines == 0 || st.countTokens() == numColumns)){
					if (++numLines == 1) {
						numColumns = st.countTokens();
						while (st.hasMoreTokens()) {
							// get next token
							token = st.nextToken().trim();
							// A non-numeric header token raises NumberFormatException and leads to
							// the [0] fallback result.
							float tVal = Float.valueOf(token).floatValue();
							if (numLines == 1) {
								timepoints.add(tVal);
							}
						} 

					}
				}
			}
			int numRows = numLines-1;
			System.out.println("|sample|="+numRows+" |tPoints|="+numColumns);
			timepoints.add((float) numRows);
			return timepoints;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new Vector<Float>(Arrays.asList(0f));
	}

	//	checks if there are multiple Main Compounds in list of species references and returns number
	private int countNumMainCompounds(ListOf<SpeciesReference> loSR) {
		int num = 0;
		if (loSR.size() == 0) return 0;
		for (int i=0; i<loSR.size(); i++) {
			CompoundVertex cv = (CompoundVertex) listOfVertices.get(loSR.get(i).getSpeciesInstance().getId());
			if (cv.compType == CompoundVertex.CompoundType.MAINCOMPOUND) num++;
		}
		return num;
	}

	/**
	 * Everything in the list that is not a main compound counts as a side compound.
	 */
	public int countNumSideCompounds(ListOf<SpeciesReference> loSR) {
		return loSR.size()-countNumMainCompounds(loSR);
	}

	//	checks if the current species is contained in list of typical side compounds
	private boolean isSpeciesSideCompound(Species species) {
		if (listOfTypicalSideCompounds.contains(getSpeciesName(species))) {
			if (!listOfSideCompounds.contains(getSpeciesName(species))) 
				listOfSideCompounds.add(getSpeciesName(species));
			return true;
		}
		return false;
	}
	
	/**
	 * Fills a missing id or name with the other. Example: (null, "Glucose") gives ("Glucose",
	 * "Glucose"); both missing gives null.
	 */
	public Pair<String> checkNameAndID(String id, String name) {
		if ( (id == null || id.length() == 0) && (name == null || name.length() == 0)) {	
			return null;
		} else 	if (id == null || id.length() == 0) {
			id = name;
		} else if (name == null || name.length() == 0) {
			name = id;
		}
		return new Pair<String>(id,name);
	}
	
	/**
	 * Uses the name when it is non-empty, otherwise the id; the species and reaction versions
	 * below follow the same rule.
	 */
	public String getParameterName(Parameter p) {
		if (p.getName() != null && p.getName().length() > 0)
			return p.getName();
		return p.getId();
	}
	
	public String getSpeciesName(Species s) {
		if (s.getName() != null && s.getName().length() > 0)
			return s.getName();
		return s.getId();
	}

	public String getReactionName(Reaction r) {
		if (r.getName() != null && r.getName().length() > 0)
			return r.getName();
		return r.getId();
	}
	
	// traverses Reaction-graph and changes every occurrence of Compound vertex of hashmap
	// in case that a compound isn't in the hashmap yet, a new Compound vertex is created and 
	// put to the hashmap
	private void createGraphFromSBMLDoc(int expNr) {
		// Reactant-side vertex to the product-side vertices of reactions already drawn, used to
		// number parallel reactions between the same pair.
		HashMap<CompoundVertex,Vector<CompoundVertex>> parallelReac = new HashMap<CompoundVertex,Vector<CompoundVertex>>();
		this.graph = new SparseMultigraph<V,E>();
		this.mapOfSpeciesID = new HashMap<Integer,Species>();
		this.listOfVertices = new HashMap<String,V>();
		this.listOfCVTerms = new Vector<String>();
		this.listOfParameters = new HashMap<String,String>();
		this.listOfSpecies = new HashMap<String,String>();
		this.listOfReactions = new HashMap<String,String>();
		this.listOfAllReactionNames = new Vector<String>();
		this.listOfMainCompounds = new Vector<String>();
		// The side compound list starts empty here and is filled by isSpeciesSideCompound as
		// vertices are created.
		this.listOfSideCompounds = new Vector<String>();

		System.out.println("SBML version: " + sbmlDoc.getSBMLDocumentAttributes().toString());
		System.out.print("Compartments: ");
		for (Compartment comp : sbmlDoc.getModel().getListOfCompartments()) {
			System.out.print("\t"+comp.getName());
		}
		System.out.print("\n");
		System.out.print("Parameters: ");
		for (Parameter param : sbmlDoc.getModel().getListOfParameters()) {
			Pair<String> idAname = this.checkNameAndID(param.getId(),param.getName());
			if ( idAname != null) {
				listOfParameters.put(idAname.getFirst(), idAname.getSecond());
			} else {
				System.out.println("WARNING: neither the id nor the name of the parameter have been defined!");
			}
			System.out.print("\t"+idAname.toString());
		}
		System.out.print("\n");
		System.out.print("Species: ");
		for (Species species : sbmlDoc.getModel().getListOfSpecies()) {
			Pair<String> idAname = this.checkNameAndID(species.getId(),species.getName());
			if ( idAname != null) {
				listOfSpecies.put(idAname.getFirst(), idAname.getSecond());
			} else {
				System.out.println("WARNING: neither the id nor the name of the species have been defined!");
			}
			// Every species name goes into the main compound list, whether or not it later becomes
			// a side compound.
			this.listOfMainCompounds.add(idAname.getSecond());
			System.out.print("\t"+idAname.toString());
		}
		System.out.print("\n");
		int numRct = 0;
		System.out.print("Reactions: \n");
		for (Reaction reac : sbmlDoc.getModel().getListOfReactions()) {
			Pair<String> idAname = this.checkNameAndID(reac.getId(),reac.getName());
			if ( idAname != null) {
				listOfReactions.put(idAname.getFirst(), idAname.getSecond());
			} else {
				System.out.println("WARNING: neither the id nor the name of the reaction have been defined!");
			}
			// first 3 required elements of Reaction=Reactant,Product,Modifier
			ListOf<SpeciesReference> loR = reac.getListOfReactants();
			ListOf<SpeciesReference> loP = reac.getListOfProducts();
			ListOf<ModifierSpeciesReference> loM = reac.getListOfModifiers();
			CompoundVertex rv = null;
			CompoundVertex pv = null;
			CompoundVertex srv = null;
			CompoundVertex spv = null;
			boolean reacInGraph = false;
			String cvTerm = "";
			// Only the first resource of each CV term is compared; a reaction sharing one with an
			// earlier reaction is treated as already drawn and is skipped entirely.
			if ( reac.getCVTerms().size() > 0 ) {
				for ( CVTerm term : reac.getCVTerms() ) {
					cvTerm = term.getResourceURI(0);
					if ( !this.listOfCVTerms.contains(cvTerm) ) {
						this.listOfCVTerms.add(cvTerm);
					} else {
						reacInGraph = true;
					}
				}
			}
			if (!reacInGraph) {
				numRct++;
				Vector<String> srLabels = new Vector<String>();
				Vector<String> spLabels = new Vector<String>();
				// compounds occurring with same stoichiometry on both sides are treated as side compounds
				for (SpeciesReference specR : loR) {
					Species sI = specR.getSpeciesInstance();
					if (loP.contains(specR) || loP.contains(sI)) {
						if (specR.getStoichiometry() == loP.get(loP.indexOf(specR)).getStoichiometry() && !listOfTypicalSideCompounds.contains(getSpeciesName(specR.getSpeciesInstance()))) {
							listOfTypicalSideCompounds.add(getSpeciesName(specR.getSpeciesInstance()));
						}
					} else {
						// search for product in list of products with same name or id
						for (SpeciesReference specP : loP) {
							if (specP.getSpeciesInstance().getId().equals(specR.getSpeciesInstance().getId()) 
									|| getSpeciesName(specP.getSpeciesInstance()).equals(getSpeciesName(specR.getSpeciesInstance()))) {
								if (specR.getStoichiometry() == specP.getStoichiometry() && !listOfTypicalSideCompounds.contains(getSpeciesName(specP.getSpeciesInstance()))) {
									listOfTypicalSideCompounds.add(getSpeciesName(specP.getSpeciesInstance()));
								} 
								break;
							}
						};
					}
				}
				// creates compound vertices (reactant, product)
				// species are main compounds by default
				for (SpeciesReference specR : loR) {
					Species spec = specR.getSpeciesInstance();
					if ( !listOfVertices.keySet().contains(spec.getId())) {
						rv = new CompoundVertex(spec,isSpeciesSideCompound(spec));
						graph.addVertex((V) rv);
						mapOfSpeciesID.put(rv.getID(), spec);
						listOfVertices.put(spec.getId(), (V) rv);
					}
				}
				for (SpeciesReference specR : loP) {
					Species spec = specR.getSpeciesInstance();
					if (!listOfVertices.keySet().contains(spec.getId())) {
						rv = new CompoundVertex(spec, isSpeciesSideCompound(spec));
						graph.addVertex((V) rv);
						mapOfSpeciesID.put(rv.getID(), spec);
						listOfVertices.put(spec.getId(), (V) rv);
					}
				}
				// Modifiers share one vertex per species only when they are not duplicated;
				// duplicated modifier vertices are created per reaction further down.
				if (includeModifiers && !duplModifCB) {
					for (ModifierSpeciesReference specR : loM) {
						Species spec = specR.getSpeciesInstance();
						if ( !listOfVertices.keySet().contains(spec.getId())) {
							rv = new CompoundVertex(spec, isSpeciesSideCompound(spec));
							graph.addVertex((V) rv);
							mapOfSpeciesID.put(rv.getID(), spec);
							listOfVertices.put(spec.getId(), (V) rv);
						}
					}
				}

				// check how many reactants/products exist
				switch (loR.size()) {
				// no reactants
				case 0: switch (loP.size()) {
				// no reactants, exactly 1 product (loop at the product)
				case 1: if (includeLoops) {
					pv = (CompoundVertex) listOfVertices.get(loP.get(0).getSpeciesInstance().getId());
					String label = getSpeciesName(pv.getSpecies()) + ":loop:" + getReactionName(reac);
					rv = new CompoundVertex(CompoundVertex.CompoundType.HYPERCOMPOUND, label);
				}
				break;
				default: break;
				}
				break;
				// exactly 1 reactant
				case 1: switch (loP.size()) {
				// 1 reactant, no products (loop at the reactant)
				case 0: if (includeLoops) {
					rv = (CompoundVertex) listOfVertices.get(loR.get(0).getSpeciesInstance().getId());
					String label = getSpeciesName(rv.getSpecies()) + ":loop:" + getReactionName(reac);
					pv = new CompoundVertex(CompoundVertex.CompoundType.HYPERCOMPOUND, label);
				}
				break;
				// 1 reactant, 1 product - fill vertices rv, pv
				case 1: rv = (CompoundVertex) listOfVertices.get(loR.get(0).getSpeciesInstance().getId());
				pv = (CompoundVertex) listOfVertices.get(loP.get(0).getSpeciesInstance().getId());
				break;
				// 1 reactant, several products
				default: rv = (CompoundVertex) listOfVertices.get(loR.get(0).getSpeciesInstance().getId());
				if (countNumMainCompounds(loP) > 1) {
					String label = "";
					for (int i=0; i<loP.size(); i++) label += getSpeciesName(loP.get(i).getSpeciesInstance()) + ",";
					label = label.substring(0, label.length()-1);
					pv = getHyperCompound(label);
					if (pv == null) {
						pv = new CompoundVertex(CompoundVertex.CompoundType.HYPERCOMPOUND, label);
					} else {
						label += "";
					}
					for (int i=0; i<loP.size(); i++) {
						CompoundVertex cv = (CompoundVertex) listOfVertices.get(loP.get(i).getSpeciesInstance().getId());
						if (cv.compType != CompoundVertex.CompoundType.SIDECOMPOUND)
							graph.addEdge((E) new ReactionEdge(cv,pv), (V) cv, (V) pv, EdgeType.UNDIRECTED);
						else spLabels.add(cv.getLabel());
					}
				} else {
					for (int i=0; i<loP.size(); i++) {
						CompoundVertex cv = (CompoundVertex) listOfVertices.get(loP.get(i).getSpeciesInstance().getId());
						if (cv.compType == CompoundVertex.CompoundType.MAINCOMPOUND )
							pv = (CompoundVertex) listOfVertices.get(loP.get(i).getSpeciesInstance().getId());
						else {
							spLabels.add(cv.getLabel());
						}
					}
				}
				if (spLabels.size() > 0) spv = new CompoundVertex(spLabels);
				break;
				} // end case 1
				break;
				// several reactants
				default:  switch (loP.size()) {
				// several reactants, no products
				case 0: break;
				// several reactants, 1 product
				case 1: if (countNumMainCompounds(loR) > 1) {
					String label = "";
					for (int i=0; i<loR.size(); i++) label += getSpeciesName(loR.get(i).getSpeciesInstance()) + ",";
					label = label.substring(0, label.length()-1);
					rv = getHyperCompound(label);
					if (rv == null) {
						rv = new CompoundVertex(CompoundVertex.CompoundType.HYPERCOMPOUND, label);
					} else {
						label += "";
					}
					for (int i=0; i<loR.size(); i++) {
						CompoundVertex cv = (CompoundVertex) listOfVertices.get(loR.get(i).getSpeciesInstance().getId());
						if (cv.compType != CompoundVertex.CompoundType.SIDECOMPOUND)
							graph.addEdge((E) new ReactionEdge(cv,rv), (V) cv, (V) rv, EdgeType.UNDIRECTED);
						else { 
							srLabels.add(cv.getLabel());
						}
					}
				} else {
					for (int i=0; i<loR.size(); i++) {
						CompoundVertex cv = (CompoundVertex) listOfVertices.get(loR.get(i).getSpeciesInstance().getId());
						if (cv.compType == CompoundVertex.CompoundType.MAINCOMPOUND )
							rv = (CompoundVertex) listOfVertices.get(loR.get(i).getSpeciesInstance().getId());
						else {
							srLabels.add(cv.getLabel());
						}
					}
				}
				if (srLabels.size() > 0) srv = new CompoundVertex(srLabels);
				pv = (CompoundVertex) listOfVertices.get(loP.get(0).getSpeciesInstance().getId());
				break;
				// several reactants and products
				default: if (countNumMainCompounds(loR) > 1) {
					String label = "";
					for (int i=0; i<loR.size(); i++) label += getSpeciesName(loR.get(i).getSpeciesInstance()) + ",";
					label = label.substring(0, label.length()-1);
					rv = getHyperCompound(label);
					if (rv == null) {
						rv = new CompoundVertex(CompoundVertex.CompoundType.HYPERCOMPOUND, label);
					} else {
						label += "";
					}
					for (int i=0; i<loR.size(); i++) {
						CompoundVertex cv = (CompoundVertex) listOfVertices.get(loR.get(i).getSpeciesInstance().getId());
						if (cv.compType != CompoundVertex.CompoundType.SIDECOMPOUND)
							graph.addEdge((E) new ReactionEdge(cv,rv), (V) cv, (V) rv, EdgeType.UNDIRECTED);
						else { 
							srLabels.add(cv.getLabel());
						}
					}
				} else {
					for (int i=0; i<loR.size(); i++) {
						CompoundVertex cv = (CompoundVertex) listOfVertices.get(loR.get(i).getSpeciesInstance().getId());
						if (cv.compType == CompoundVertex.CompoundType.MAINCOMPOUND )
							rv = (CompoundVertex) listOfVertices.get(loR.get(i).getSpeciesInstance().getId());
						else 
							srLabels.add(cv.getLabel());
					}
				}
				if (srLabels.size() > 0) srv = new CompoundVertex(srLabels);
				if (countNumMainCompounds(loP) > 1) {
					String label = "";
					for (int i=0; i<loP.size(); i++) label += getSpeciesName(loP.get(i).getSpeciesInstance()) + ",";
					label = label.substring(0, label.length()-1);
					pv = getHyperCompound(label);
					if (pv == null) {
						pv = new CompoundVertex(CompoundVertex.CompoundType.HYPERCOMPOUND, label);
					} else {
						label += "";
					}
					for (int i=0; i<loP.size(); i++) {
						CompoundVertex cv = (CompoundVertex) listOfVertices.get(loP.get(i).getSpeciesInstance().getId());
						if (cv.compType != CompoundVertex.CompoundType.SIDECOMPOUND)
							graph.addEdge((E) new ReactionEdge(cv,pv), (V) cv, (V) pv, EdgeType.UNDIRECTED);
						else { 
							spLabels.add(cv.getLabel());
						}
					}
				} else {
					for (int i=0; i<loP.size(); i++) {
						CompoundVertex cv = (CompoundVertex) listOfVertices.get(loP.get(i).getSpeciesInstance().getId());
						if (cv.compType == CompoundVertex.CompoundType.MAINCOMPOUND )
							pv = (CompoundVertex) listOfVertices.get(loP.get(i).getSpeciesInstance().getId());
						else {
							spLabels.add(cv.getLabel());
						}
					}
				}
				if (spLabels.size() > 0) spv = new CompoundVertex(spLabels);
				break;
				} // end default case
				break;
				} // end switch

				// A reaction is drawn only when both sides resolved to a vertex.
				if (rv != null && pv != null) {
					int parallelIdx = 0;
					// The parallel index is the number of reactions already drawn from rv to pv.
					// Example: a third reaction from A to B gets index 2.
					if (parallelReac.containsKey(rv)) {
						if (parallelReac.get(rv).contains(pv)) {
							System.out.println(reac.toString() + " is parallel " + parallelReac.get(rv).size());
							parallelIdx = parallelReac.get(rv).size();
						}
					} else {
						parallelReac.put(rv, new Vector<CompoundVertex>());
					}
					parallelReac.get(rv).add(pv);
					String label = reac.toString();
					// Each drawn reaction gets its own pseudo node, labelled with the reaction,
					// where modifiers and side compound groups attach.
					CompoundVertex pseudoV1 = new CompoundVertex(CompoundVertex.CompoundType.PSEUDONODE, label);
					// The pseudo node is used when the reaction has modifiers and they are
					// included, or when it has a side group on either side.
					if (loM.size() != 0 && includeModifiers || spv != null  || srv != null) {
						ReactionEdge re = new ReactionEdge(rv,pseudoV1, reac );
						re = checkIfParallelEdgeExists(re, parallelIdx); // mark edge if there is already an edge between the two nodes
						if (reac.isReversible() != re.isReversible()) {
							System.out.println("Reaction: " + reac.toString() + " not reversible?!");
						}
						// The rv-to-pseudo edge is added without an EdgeType and the pseudo-to-pv
						// edge as directed; getOtherPartOfMainReactionEdge relies on this pair
						// being undirected and directed.
						graph.addEdge((E) re, (V) rv, (V) pseudoV1);
						re = new ReactionEdge(pseudoV1, pv, reac);
						re = checkIfParallelEdgeExists(re, parallelIdx); // mark edge if there is already an edge between the two nodes
						graph.addEdge((E) re, (V) pseudoV1, (V) pv, EdgeType.DIRECTED);
						// duplicate reaction edges for display - phase: plot distinct vectors for different reactions
						if (GraphApplet.splitRevRct && reac.isReversible() && re.isReversible()  && !rv.equals(pv)) { 
							graph.addEdge((E) new ReactionEdge(pv, pseudoV1, reac), (V) pv, (V) pseudoV1);
							graph.addEdge((E) new ReactionEdge(pseudoV1, rv, reac), (V) pseudoV1, (V) rv, EdgeType.DIRECTED);
							listOfAllReactionNames.add(getReactionName(reac) + "f");
							listOfAllReactionNames.add(getReactionName(reac) + "r");
						}
						listOfAllReactionNames.add(getReactionName(reac));
						if (spv != null || srv != null) {
							if (srv != null) {
								graph.addVertex((V) srv);
								srv.setIdentifierLabel(reac.toString());
								// The reactant side group's edge is directed only when there is no
								// product side group.
								if (spv != null)
									graph.addEdge((E) new ReactionEdge(srv, pseudoV1, ReactionEdge.EdgeCType.SIDECEDGE), (V) srv, (V) pseudoV1);
								else graph.addEdge((E) new ReactionEdge(srv, pseudoV1, ReactionEdge.EdgeCType.SIDECEDGE), (V) srv, (V) pseudoV1,EdgeType.DIRECTED);
							}
							if (spv != null) {
								graph.addVertex((V) spv);
								spv.setIdentifierLabel(reac.toString());
								graph.addEdge((E) new ReactionEdge(pseudoV1, spv, ReactionEdge.EdgeCType.SIDECEDGE), (V) pseudoV1, (V) spv, EdgeType.DIRECTED);
							}
						}
						// draw modifiers
						if (includeModifiers == true ) {
							for (int i=0; i<loM.size(); i++) {
								CompoundVertex cv;
								// With duplModifCB each occurrence gets a fresh MODIFIER vertex;
								// otherwise the shared species vertex is connected.
								if (duplModifCB) {
									cv = new CompoundVertex(loM.get(i).getSpeciesInstance(), CompoundVertex.CompoundType.MODIFIER);
									cv.setIdentifierLabel(reac.toString());
									graph.addVertex((V) cv);
								} else { 
									cv = (CompoundVertex) listOfVertices.get(loM.get(i).getSpeciesInstance().getId());
								}
								graph.addEdge((E) new ReactionEdge(cv, pseudoV1, ReactionEdge.EdgeCType.MODIFIERE), (V) cv, (V) pseudoV1,EdgeType.DIRECTED);
							}
						}
					} else  {  //conventional BRENDA network graph without modifiers
						// Without a pseudo node the reaction is one directed edge from rv to pv.
						ReactionEdge re = new ReactionEdge(rv,pv, reac);
						re = checkIfParallelEdgeExists(re, parallelIdx); // mark edge if there is already an edge between the two nodes
						if (reac.isReversible() != re.isReversible()) {
							System.out.println("Reaction: " + reac.toString() + " not reversible?!");
						}
						graph.addEdge((E) re, (V) rv, (V) pv, EdgeType.DIRECTED);
						if (GraphApplet.splitRevRct && reac.isReversible() && re.isReversible()) {	// duplicate reaction edges for display - phase: plot distinct vector sets for different reactions
							re = new ReactionEdge(pv,rv, reac);
							graph.addEdge((E) re, (V) pv, (V) rv, EdgeType.DIRECTED);
							listOfAllReactionNames.add(getReactionName(reac) + "f");
							listOfAllReactionNames.add(getReactionName(reac) + "r");
						}
						listOfAllReactionNames.add(getReactionName(reac));
					}
				}

				System.out.print("\t" + reac.toString() + " isR=" + reac.isReversible() + "\t Reactants(");
				for (SpeciesReference spec : loR) {
					System.out.print(spec.getSpeciesInstance().getId()+":"+spec.toString()+":"+spec.getStoichiometry()+" ");
				}
				System.out.print(") Products(");
				for (SpeciesReference spec: loP) {
					System.out.print(spec.getSpeciesInstance().getId()+":"+spec.toString()+":"+spec.getStoichiometry()+" ");
				}
				System.out.print(") Modifiers(");
				for (ModifierSpeciesReference spec: loM) {
					System.out.print(spec.getSpeciesInstance().getId()+":"+spec.toString()+" ");
				}
				System.out.print(") math=("+(reac.isSetKineticLaw() ? reac.getKineticLaw().getMath() : ""));
				System.out.print(")\n");
			}
		} // end for each reaction
		// delete compounds that are not involved in reactions
		boolean graphIsClean = false;
		while (!graphIsClean) {
			Collection<V> vertices = graph.getVertices();
			graphIsClean = true;
			for (V v : vertices) {
				if (graph.getIncidentEdges(v).size() == 0) {
					graph.removeVertex(v);
					graphIsClean = false;
					break;
				}
			}
		}
	}

	/**
	 * Marks the edge as having a parallel when the index is above 0 and stores the index for
	 * drawing.
	 */
	private ReactionEdge checkIfParallelEdgeExists(ReactionEdge reNew, int parallelIdx) {
		if (parallelIdx > 0) reNew.setHasParallel(true);
		reNew.setParallelIdx(parallelIdx);
		return reNew;
	}
	
	private ReactionEdge checkIfParallelEdgeExists(ReactionEdge reNew) {
		CompoundVertex srcNew = (CompoundVertex)reNew.getEndpoints().getFirst();
		CompoundVertex destNew = (CompoundVertex)reNew.getEndpoints().getSecond();
		Vector<ReactionEdge> existingREs = new Vector<ReactionEdge>();
		if (graph.getEdges() != null && graph.getEdges().size() > 0){
			for (E e : graph.getEdges()) {
				ReactionEdge re = (ReactionEdge) e;
				CompoundVertex src = (CompoundVertex)re.getEndpoints().getFirst();
				CompoundVertex dest = (CompoundVertex)re.getEndpoints().getSecond();
				if ((srcNew.equals(dest) && destNew.equals(src)) || 
						(srcNew.equals(src) && destNew.equals(dest))) {
					existingREs.add(re);
				}
			}
		}
		if (existingREs.size() > 0) {
			int parallelIdx = 1;
			if (existingREs.size() != 1) {
				int cntAntP = 0;
				int cntP = 0;
				for (ReactionEdge re : existingREs) {
					if (areReactionsAntiparallel(reNew,re)) {
						cntAntP++;
						if (re.getParallelIdx() > 0)
							parallelIdx = -1;
					} else {
						cntP++;
						if (re.getParallelIdx() < 0)
							parallelIdx = -1;
					}
				}
				parallelIdx = parallelIdx*(cntP+1);
			} else {
				ReactionEdge re = existingREs.elementAt(0);
				re.setHasParallel(true);
				re.setParallelIdx(parallelIdx);
				if (areReactionsAntiparallel(reNew,re)) {
					parallelIdx *= -1;
				} else {
					parallelIdx += 1;
				}
			}
			reNew.setHasParallel(true);
			reNew.setParallelIdx(parallelIdx);
		} 
		return reNew;
	}
	
	private boolean areReactionsAntiparallel(ReactionEdge re1, ReactionEdge re2) {
		CompoundVertex src1 = (CompoundVertex)re1.getEndpoints().getFirst();
		CompoundVertex dest1 = (CompoundVertex)re1.getEndpoints().getSecond();
		CompoundVertex src2 = (CompoundVertex)re2.getEndpoints().getFirst();
		CompoundVertex dest2 = (CompoundVertex)re2.getEndpoints().getSecond();
		if (src1.equals(dest2) && dest1.equals(src2)) {
			return true;
		} else return false;
	}

	/**
	 * Linear scan for the first vertex of any type whose label equals the given one; returns null
	 * if none matches.
	 */
	private CompoundVertex getHyperCompound(String label) {
		CompoundVertex hc = null;
		for (V v : graph.getVertices()) {
			CompoundVertex cv = (CompoundVertex)v;
			if (cv.getLabel().equals(label)) {
				hc = cv;
				break;
			}
		}
		return hc;
	}

	/**
	 * Sets the log10 flag for one data type; it must be set after importSBML, which clears the
	 * flags, and before importing that type.
	 */
	public void setUseLogScaling(DataType dt, boolean useLogScaling) {
		dataTransfTypes.put(dt, useLogScaling);
	}

	/**
	 * True scales by the min and max over the whole experiment, false by the key's own series over
	 * time.
	 */
	public void setGlobalNormFlux(boolean globalNorm) {
		globalNormFlux = globalNorm;
	}

	public void setGlobalNormState(boolean globalNorm) {
		globalNormState = globalNorm;
	}

	/**
	 * Quantile fraction for the lower percentile, expected in 0..1; it affects only files read
	 * afterwards. Example: 0.1 over 200 values uses index 19.
	 */
	public void setCustomizedLPercThres(double customizedPercThres) {
		lowerPercThres = customizedPercThres;
	}

	public void setCustomizedUPercThres(double customizedPercThres) {
		upperPercThres = customizedPercThres;
	}
	
}
