package interf;

import graph.ArchetypeEdge;
import graph.ArchetypeVertex;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.event.ChangeListener;

import layouts.BioNetLayout;

/**
 * This class creates the GUI of the iVUN tool.
 * 
 */
public class MainFrame <V extends ArchetypeVertex, E extends ArchetypeEdge> extends JFrame implements ActionListener, ComponentListener, ChangeListener, MouseListener{

	/**
	 * BioNet layout is set as default layout. 
	 */
	private static final Class<?> defaultLayout = BioNetLayout.class;

	private JComponent contPane;
	/**
	 * This is used during initGUI (layout chooser, colour-scale setup), so it must be assigned
	 * before initGUI is called.
	 */
	public GraphApplet<V,E> graphApp;

	//menus & menuIcons
	public JToolBar toolBar;

	public Box controls;
	private ImageIcon iconFrame;

	/**
	 * allows exclusions of some components from the acccessis check in setAcessibilities
	 */
	HashSet<Class<?>> disregardedTypes;

	/**
	 * assigns a parent jMenu to jPopupMenu
	 */
	private HashMap<JPopupMenu, JMenu> popupMenu2Parent;

	//toolbar
	private JButton tbbZoomIn;
	private JButton tbbZoomOut;
	private JButton tbbShowImportInfo;
	private JButton tbtbShowSBML;

	//menu
	private JMenuItem mmOpenSBML;
	private JMenuItem mmOpenLayout;
	private JMenuItem mmOpenParam;
	private JMenuItem mmOpenFlux;
	private JMenuItem mmOpenState;
	private JMenuItem mmOpenOutput;
	private JMenuItem mmOpenExperiment;


	private JMenuItem mmSaveLayout;
	private JMenuItem mmSaveImg;

	private JMenuItem mmInfo;

	/**
	 * The combo box entries are positions in this array, so the order of names decides which index
	 * maps to which scale.
	 */
	private String[] colorScalesMean;
	private String[] colorScalesSTD;

	/**
	 * These are the labels shown in experCB, starting with the name of experiment 1.
	 */
	private Vector<String> experimentLabels4CB;


	//left combi-panel:
	private JComboBox layoutsCB;
	private JComboBox experCB;

	//edge rendering
	private JComboBox colS4EdgeMeanCM;
	private JComboBox colS4EdgeSTDCM;

	//vertex rendering
	private JComboBox colS4VertexMeanCM;
	private JComboBox colS4VertexSTDCM;


	//bottom panel:

	private JButton refreshLayoutB;

	private JButton addExpB;
	private JButton deleteExpB;
	private JButton showImportInfoB;

	//edge rendering:
	private JRadioButton showParamStatRB;
	private JRadioButton showFluxStatRB;

	private JCheckBox showMeanValOnEdgeCB;
	private JCheckBox showSTDvalOnEdgeCB;

	private JCheckBox showPLabelCB;
	private JCheckBox showRLabelCB;

	//vertex rendering:
	private JCheckBox showStateStatCB;
	private JCheckBox showMeanValOnVertexCB;
	private JCheckBox showSTDvalOnVertexCB;

	private JCheckBox localFluxNorm;
	private JCheckBox localStateNorm;


	private JLabel minVertexAttrL;
	private JLabel maxVertexAttrL;
	private JLabel vertexColorScaleImgL;

	private JLabel minEdgeAttrL;
	private JLabel maxEdgeAttrL;
	private JLabel edgeColorScaleImgL;

	/**
	 * The first index is the scale. The second picks the "_ColS2" (0) or "_ColS3" (1) preview
	 * image of that scale.
	 */
	private ImageIcon[][] colorScaleIconsMeanBig;
	/**
	 * This holds one "_ColS2" preview per STD scale, in the same order as colorScalesSTD.
	 */
	private ImageIcon[] colorScaleIconsSTDBig;


	private LayoutChooser<V,E> layoutChooser;

	private JSlider timeSliderFaC;

	/**
	 * This mirrors the slider position, which is 0 after initGUI.
	 */
	private int timeSliderValue = 0;

	private JLabel selectedTPoint;

	private JButton forwardB;

	private JButton backwardB;


	/**
	 * helper method that separates out the GUI initialization for convenience purposes.
	 */
	private void initGUI() {

		//MainFrame GUI construction
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setLocation(0,0);
		// The frame listens to its own resize and move events.
		addComponentListener(this);

		//		Toolbar, Icons
		ImageIcon icon_zoom_in = new ImageIcon(getClass().getResource("/resources/icons/ZoomIn.png"));
		ImageIcon icon_zoom_out = new ImageIcon(getClass().getResource("/resources/icons/ZoomOut.png"));
		ImageIcon icon_show_sbml = new ImageIcon(getClass().getResource("/resources/icons/Tree.png"));
		ImageIcon icon_show_import_overview = new ImageIcon(getClass().getResource("/resources/icons/List.png"));
		ImageIcon icon_forward = new ImageIcon(getClass().getResource("/resources/icons/forward.png"));
		ImageIcon icon_backward = new ImageIcon(getClass().getResource("/resources/icons/backward.png"));
		ImageIcon icon_plus = new ImageIcon(getClass().getResource("/resources/icons/plus.png"));
		ImageIcon icon_minus = new ImageIcon(getClass().getResource("/resources/icons/minus.png"));

		// Frame Icon
		iconFrame = new ImageIcon( this.getClass().getResource( "/resources/icons/FrameIcon.png" ) );
		setIconImage(iconFrame.getImage());

		toolBar = new JToolBar();
		toolBar.setVisible(true);

		// The toolbar has not been laid out yet, so its height is still 0 here. Only the 10-pixel
		// gap width has an effect.
		Dimension separatorDim = new Dimension(10, toolBar.getHeight());
		tbbZoomIn = makeToolBarButton(icon_zoom_in, "Zoom in");
		tbbZoomOut = makeToolBarButton(icon_zoom_out, "Zoom out");
		toolBar.addSeparator(separatorDim);
		tbtbShowSBML = makeToolBarButton(icon_show_sbml, "Show SBML structure as tree");
		tbbShowImportInfo = makeToolBarButton(icon_show_import_overview, "Show overview about imports");

		// This is created before the menus are built so it exists for any popup registered during
		// construction.
		popupMenu2Parent = new HashMap<JPopupMenu, JMenu>();


		//		 Menubar
		JMenuBar menuBar= new JMenuBar();
		setJMenuBar(menuBar);

		// Menu
		JMenu menu;
		JMenu submenu;

		// File Menu
		menu = new JMenu( "File" );
		menu.setMnemonic( KeyEvent.VK_F );

		submenu = new JMenu("Open");
		mmOpenSBML = makeMenuItem("Network (SBML)", null, submenu);
		mmOpenSBML.setToolTipText("<html><p>Import a SBML model of a biochemical</p><p>reaction network from a xml-file.</p></html>");

		mmOpenLayout = makeMenuItem("Layout",null, submenu);
		mmOpenLayout.setToolTipText("<html><p>Import a previously exported layout</p><p>for the biochemical reaction network.</p></html>");

		mmOpenParam = makeMenuItem("Parameters",null, submenu);
		mmOpenParam.setToolTipText("<html><p>Import a set of parameter samples</p><p>from a file.</p></html>");

		mmOpenOutput = makeMenuItem("Outputs", null, submenu);
		mmOpenOutput.setToolTipText("<html><p>Import a set of outputs</p><p>for the currently selected experiment</p><p>(each output from a separate file).</p></html>");

		mmOpenFlux = makeMenuItem("Fluxes", null, submenu);
		mmOpenFlux.setToolTipText("<html><p>Import a set of dynamic flux samples</p><p>for the currently selected experiment</p><p>(each flux from a separate file).</p></html>");

		mmOpenState = makeMenuItem("States", null, submenu);
		mmOpenState.setToolTipText("<html><p>Import a set of dynamic state samples</p><p>for the currently selected experiment</p><p>(each state from a separate file).</p></html>");

		mmOpenExperiment = makeMenuItem("Complete Exp.(Y,V,X)", null, submenu);
		mmOpenExperiment.setToolTipText("<html><p>Import all fluxes, states and outputs</p><p>that are available for the currently selected experiment</p><p>(by selecting a folder for the experiment).</p></html>");
		menu.add(submenu);

		submenu = new JMenu("Save");
		mmSaveLayout = makeMenuItem("Layout", null, submenu);
		mmSaveLayout.setToolTipText("<html><p>Save the current layout of the node-link</p><p>diagram of the BRN for eventual reuse</p><p>(later analysis of the same model).</p></html>");

		mmSaveImg=makeMenuItem("Network as image (*.png)", null, submenu);
		mmSaveImg.setToolTipText("<html><p>Save the current view of </p><p>the BRN as image</p></html>");
		menu.add(submenu);

		// Add menu
		getJMenuBar().add( menu );

		// Help Menu
		menu = new JMenu( "Help" );
		menu.setMnemonic( KeyEvent.VK_H );
		mmInfo = makeMenuItem("About iVUN",null,menu);
		getJMenuBar().add( menu );


		/* add all controls to the pane, on the corresponding position
		 * NORTH: menu and toolbar
		 * SOUTH: combination of pull-down-menu for layout options combined the parameter and flux slider and some buttons
		 * CENTER: the contentPane
		 */
		add(toolBar,BorderLayout.NORTH);

        
		FlowLayout flowLayoutLeft = new FlowLayout(FlowLayout.LEFT);
        
        
		Class[] combos = getCombos();
		layoutsCB = new JComboBox(combos);
		//set Renderer for layoutsCB (layout names are shown without namespaces!):
		layoutsCB.setRenderer(new DefaultListCellRenderer(){
            
            private static final long serialVersionUID = 1L;

            @Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// Class.toString() gives "class layouts.BioNetLayout"; cutting after the last '.'
				// leaves "BioNetLayout". A name without a package keeps its text after "class ".
				String valueString = value.toString();
				valueString = valueString.substring(valueString.lastIndexOf('.') + 1);
				return super.getListCellRendererComponent(list, valueString, index, isSelected, cellHasFocus);
			}
		});

		// graphApp must already be set when initGUI runs, because the chooser and the colour-scale
		// calls below use it. The chooser is registered before the default is selected, so the
		// selection on the next line already reaches it.
		layoutChooser = new LayoutChooser(layoutsCB, graphApp, this);
		layoutsCB.addActionListener(layoutChooser);
		// A non-editable combo only selects an item it contains, so defaultLayout must be among
		// the classes from getCombos() or the selection stays on the first entry.
		layoutsCB.setSelectedItem(defaultLayout);
		layoutsCB.setToolTipText("Select a layout algorithm to use.");

		refreshLayoutB = new JButton("Refresh Layout");
		refreshLayoutB.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				//recreate graph
				layoutChooser.refreshLayout();
			}
		});


		JPanel layoutPanel = new JPanel();
		layoutPanel.setLayout(new BoxLayout(layoutPanel, BoxLayout.PAGE_AXIS));

		// The GridLayout replaces the BoxLayout set just above and stacks the combo over the
		// refresh button.
		layoutPanel.setLayout(new GridLayout(2,1,5,5));
		layoutPanel.setBorder(BorderFactory.createTitledBorder("Layout"));
		layoutPanel.add(layoutsCB);
		layoutPanel.add(refreshLayoutB);

		JPanel experPanel = new JPanel(new GridLayout(2,1));
		experPanel.setBorder(BorderFactory.createTitledBorder("Experiment"));
		// Only experiment 1 exists at start. experimentLabels4CB holds the same labels as experCB
		// and must stay in step with it.
		String firstExpName = DataModel.getExpNameForExpNr(1);
		String[] expNames = { firstExpName };
		experimentLabels4CB = new Vector<String>();
		experimentLabels4CB.add(firstExpName);

		experCB = new JComboBox(expNames);
		experCB.setToolTipText("Select one of the imported experiments!");
		experCB.setSelectedIndex(0);
		experCB.addActionListener(this);
		// With a single entry there is nothing to choose, so the combo starts disabled.
		experCB.setEnabled(false);


		addExpB = new JButton(icon_plus);
		addExpB.setToolTipText("Add new experiment!");
		addExpB.addActionListener(this);
		// The 2 extra pixels on each axis keep the icon from being clipped by the button.
		addExpB.setPreferredSize(new Dimension(icon_plus.getIconWidth()+2,icon_plus.getIconHeight()+2));



		deleteExpB = new JButton(icon_minus);
		deleteExpB.setToolTipText("Delete currently selected experiment!");
		deleteExpB.addActionListener(this);
		deleteExpB.setPreferredSize(new Dimension(icon_minus.getIconWidth()+2,icon_minus.getIconHeight()+2));


		showImportInfoB = new JButton(icon_show_import_overview);
		showImportInfoB.setToolTipText("Show overview about imports");
		showImportInfoB.addActionListener(this);
		showImportInfoB.setPreferredSize(new Dimension(icon_show_import_overview.getIconWidth()+2,icon_show_import_overview.getIconHeight()+2));



		experPanel.add(experCB);
		JPanel panel = new JPanel();
		panel.setLayout(flowLayoutLeft);
		panel.add(addExpB);
		panel.add(deleteExpB);
		panel.add(showImportInfoB);
		experPanel.add(panel);
		
		// combine experiment and layout Panel:
		
		JPanel combiPanel = new JPanel(new GridLayout(2,1));
		// The panels in the bottom box are all 150 high so they line up. The box itself allows
		// 160, which leaves room for its bevel border.
		combiPanel.setPreferredSize(new Dimension(140,150));
		combiPanel.setMaximumSize(new Dimension(160,150));
		combiPanel.add(layoutPanel);
		combiPanel.add(experPanel);
		
		
		

		showParamStatRB = new JRadioButton("Param. Values");
		showFluxStatRB = new JRadioButton("Flux Values  ");

        showParamStatRB.setToolTipText("<html><p>Map parameter or flux values</p><p>to the color of edges.</p></html>");
		showFluxStatRB.setToolTipText("<html><p>Map parameter or flux values</p><p>to the color of edges.</p></html>");

		showParamStatRB.addActionListener(this);
		showFluxStatRB.addActionListener(this);

		ButtonGroup edgeValueTypeBG = new ButtonGroup();
		edgeValueTypeBG.add(showParamStatRB);
		edgeValueTypeBG.add(showFluxStatRB);


		showMeanValOnEdgeCB = new JCheckBox("Show Mean");
		showSTDvalOnEdgeCB = new JCheckBox("Show STD ");

        showMeanValOnEdgeCB.setToolTipText("<html><p>Map mean values and/or</p><p>standard deviations to color.</p></html>");
		showSTDvalOnEdgeCB.setToolTipText("<html><p>Map mean values and/or</p><p>standard deviations to color.</p></html>");

		showMeanValOnEdgeCB.addActionListener(this);
		showSTDvalOnEdgeCB.addActionListener(this);
		// Only STD is on at start for edges. This must agree with the null mean scale passed to
		// graphApp below.
		showSTDvalOnEdgeCB.setSelected(true);

		//edge labels
		showPLabelCB = new JCheckBox("Param. Names");
		showRLabelCB = new JCheckBox("Reac. Names");

        showPLabelCB.setToolTipText("<html><p>Show/hide from</p><p>edge label</p></html>");
		showRLabelCB.setToolTipText("<html><p>Show/hide from</p><p>edge label</p></html>");

		showPLabelCB.addActionListener(this);
		showRLabelCB.addActionListener(this);
		// Both label parts start shown.
		showPLabelCB.setSelected(true);
		showRLabelCB.setSelected(true);


		localFluxNorm = new JCheckBox ("local Norm.", false);
		localFluxNorm.setToolTipText("<html><p>Use local MIN and MAX of each</p><p>time series for normalization.</p></html>");
		localFluxNorm.addActionListener(this);


		colorScalesMean = new String[] { 
				ColorScale.LIST_OF_COLOR_SCALES.get(2),
				ColorScale.LIST_OF_COLOR_SCALES.get(1) ,
				ColorScale.LIST_OF_COLOR_SCALES.get(9) ,
				ColorScale.LIST_OF_COLOR_SCALES.get(10) , ColorScale.LIST_OF_COLOR_SCALES.get(17)};

		Integer[] colorScaleIndicesMean = new Integer[colorScalesMean.length];
		ImageIcon[] colorScaleIconsMean = new ImageIcon[colorScalesMean.length];
		colorScaleIconsMeanBig = new ImageIcon[colorScalesMean.length][2];
		for (int i = 0; i < colorScalesMean.length; i++) {
			// The combo items are plain indices, so a selected index i stands for
			// colorScalesMean[i] and for the icons at the same position.
			colorScaleIndicesMean[i] = new Integer(i);
			// Every listed scale needs "<name>_ColS.png", "<name>_ColS2.png" and
			// "<name>_ColS3.png" under /resources/icons, or its preview icon is missing.
			colorScaleIconsMean[i] =  new ImageIcon(getClass().getResource("/resources/icons/"+colorScalesMean[i]+"_ColS.png"));
			colorScaleIconsMeanBig[i][0] = new ImageIcon(getClass().getResource("/resources/icons/"+colorScalesMean[i]+"_ColS2.png"));
			colorScaleIconsMeanBig[i][1] = new ImageIcon(getClass().getResource("/resources/icons/"+colorScalesMean[i]+"_ColS3.png"));
			if (colorScaleIconsMean[i] != null) {
				colorScaleIconsMean[i].setDescription (colorScalesMean[i]);
			}
		}


		colS4EdgeMeanCM = new JComboBox(colorScaleIndicesMean);
		ComboBoxRenderer cbRendererCSMean = new ComboBoxRenderer(colorScaleIconsMean,colorScalesMean);
		colS4EdgeMeanCM.setRenderer(cbRendererCSMean);

		colS4EdgeMeanCM.setMaximumRowCount(colorScalesMean.length);

		// Index 2 is the third entry of colorScalesMean, which is LIST_OF_COLOR_SCALES.get(9).
		colS4EdgeMeanCM.setSelectedIndex(2);
		colS4EdgeMeanCM.addActionListener(this);
		colS4EdgeMeanCM.setToolTipText("<html><p>Select a color map</p><p>for mean values.</p></html>");

		colorScalesSTD = new String[] { 
				ColorScale.LIST_OF_COLOR_SCALES.get(12),
				ColorScale.LIST_OF_COLOR_SCALES.get(13) ,
				ColorScale.LIST_OF_COLOR_SCALES.get(14) ,ColorScale.LIST_OF_COLOR_SCALES.get(7) };

		Integer[] colorScaleIndicesSTD = new Integer[colorScalesSTD.length];
		ImageIcon[] colorScaleIconsSTD = new ImageIcon[colorScalesSTD.length];
		colorScaleIconsSTDBig = new ImageIcon[colorScalesSTD.length];
		for (int i = 0; i < colorScalesSTD.length; i++) {
			colorScaleIndicesSTD[i] = new Integer(i);
			colorScaleIconsSTD[i] =  new ImageIcon(getClass().getResource("/resources/icons/"+colorScalesSTD[i]+"_ColS.png"));
			colorScaleIconsSTDBig[i] = new ImageIcon(getClass().getResource("/resources/icons/"+colorScalesSTD[i]+"_ColS2.png"));
			if (colorScaleIconsSTD[i] != null) {
				colorScaleIconsSTD[i].setDescription (colorScalesSTD[i]);
			}

		}

		colS4EdgeSTDCM = new JComboBox(colorScaleIndicesSTD);
		ComboBoxRenderer cbRendererCSSTD = new ComboBoxRenderer(colorScaleIconsSTD,colorScalesSTD);
		colS4EdgeSTDCM.setRenderer(cbRendererCSSTD);
		colS4EdgeSTDCM.setMaximumRowCount(colorScalesSTD.length);

		// The STD combos start on their first scale, the same one shown by the preview labels.
		colS4EdgeSTDCM.setSelectedIndex(0);
		colS4EdgeSTDCM.addActionListener(this);
		colS4EdgeSTDCM.setToolTipText("<html><p>Select a color map</p><p>for standard deviations.</p></html>");


		JPanel edgeRendPanel = new JPanel(new GridLayout(4,1));
		edgeRendPanel.setBorder(BorderFactory.createTitledBorder("Edge Rendering"));
		edgeRendPanel.setPreferredSize(new Dimension(350,150));
		edgeRendPanel.setMaximumSize(new Dimension(370,150));


		panel = new JPanel();
		panel.setLayout(flowLayoutLeft);
		panel.add(showParamStatRB);
		panel.add(showMeanValOnEdgeCB);
		panel.add(showPLabelCB);
		edgeRendPanel.add(panel);


		panel = new JPanel();
		panel.setLayout(flowLayoutLeft);
		panel.add(showFluxStatRB);
		panel.add(showSTDvalOnEdgeCB);
		panel.add(showRLabelCB);
		edgeRendPanel.add(panel);


		//selection of colorscale for mean and SD:

		panel = new JPanel();
		panel.setLayout(flowLayoutLeft);
		panel.add(colS4EdgeMeanCM);
		panel.add(colS4EdgeSTDCM);

		edgeRendPanel.add(panel);

		minEdgeAttrL = new JLabel("min");
		// The preview starts with the first STD scale because STD is the only mapping switched on
		// at start.
		edgeColorScaleImgL = new JLabel(colorScaleIconsSTDBig[0]);
		maxEdgeAttrL = new JLabel("max");

		panel = new JPanel();
		panel.setLayout(flowLayoutLeft);
		panel.add(localFluxNorm);
		panel.add(minEdgeAttrL);
		panel.add(edgeColorScaleImgL);
		panel.add(maxEdgeAttrL);

		edgeRendPanel.add(panel);

		// This must run after colS4EdgeSTDCM exists and has its selection. Only an STD scale is
		// set and the mean scale is null, which matches the edge check boxes (STD on, Mean off).
		graphApp.setSdColorScaleEdges(this.colorScalesSTD[colS4EdgeSTDCM.getSelectedIndex()]);
		graphApp.setMeanColorScaleEdges(null);


		// Creation of the time-slider
		JPanel timeSliderPanel = new JPanel(new GridLayout(1,1));
		timeSliderPanel.setBorder(BorderFactory.createTitledBorder("Time"));


		timeSliderPanel.setPreferredSize(new Dimension(80,150));
		timeSliderPanel.setMaximumSize(new Dimension(90,150));

		JPanel tPanel = new JPanel();
		tPanel.setLayout(new BoxLayout(tPanel, BoxLayout.PAGE_AXIS));

		// The slider runs vertically from 0 to 10 and starts at 0. timeSliderValue is set to the
		// same start value below.
		timeSliderFaC = new JSlider(JSlider.VERTICAL,0,10,0);

		timeSliderFaC.setMajorTickSpacing(10);
		timeSliderFaC.setMinorTickSpacing(1);
		timeSliderFaC.setPaintTicks(true);
		// Only the two ends, 0 and 10, get labels. The minor ticks mark each single step.
		Hashtable<Integer,JLabel> labelTable = new Hashtable();
		labelTable.put(new Integer( 0 ), new JLabel("0") );
		labelTable.put(new Integer( 10 ), new JLabel("10") );
		timeSliderFaC.setLabelTable(labelTable);
		timeSliderFaC.setPaintLabels(true);


		timeSliderFaC.setPreferredSize(new Dimension(70,110));
		timeSliderFaC.setMaximumSize(new Dimension(70,110));

		timeSliderFaC.addChangeListener(this);
		timeSliderValue = 0;

		selectedTPoint = new JLabel("0.00");

		forwardB = new JButton(icon_forward);
		backwardB = new JButton(icon_backward);
		forwardB.addActionListener(this);
		backwardB.addActionListener(this);
		// The time-step buttons send both action and mouse events to this frame.
		forwardB.addMouseListener(this);
		backwardB.addMouseListener(this);
		
		forwardB.setPreferredSize(new Dimension(icon_forward.getIconWidth()+2, icon_forward.getIconHeight()+2));
		backwardB.setPreferredSize(new Dimension(icon_backward.getIconWidth()+2, icon_backward.getIconHeight()+2));


		selectedTPoint.setPreferredSize(new Dimension(55,12));

		JPanel subTPanel = new JPanel();
		subTPanel.setLayout(new BoxLayout(subTPanel, BoxLayout.LINE_AXIS));

		subTPanel.add(backwardB);
		subTPanel.add(selectedTPoint);
		subTPanel.add(forwardB);

		tPanel.add(timeSliderFaC,BorderLayout.CENTER);
		tPanel.add(subTPanel);

		timeSliderPanel.add(tPanel);




		//second part of state means and DSs

		showStateStatCB = new JCheckBox("State Values");
		showMeanValOnVertexCB = new JCheckBox("Show Mean");
		showSTDvalOnVertexCB = new JCheckBox("Show STD");

        showMeanValOnVertexCB.setToolTipText("<html><p>Map mean values and/or</p><p>standard deviations to color.</p></html>");
		showSTDvalOnVertexCB.setToolTipText("<html><p>Map mean values and/or</p><p>standard deviations to color.</p></html>");

		showStateStatCB.addActionListener(this);
		showMeanValOnVertexCB.addActionListener(this);
		showSTDvalOnVertexCB.addActionListener(this);
		showSTDvalOnVertexCB.setSelected(true);

		localStateNorm = new JCheckBox ("local Norm.", false);
		localStateNorm.setToolTipText("<html><p>Use local MIN and MAX of each</p><p>time series for normalization.</p></html>");
		localStateNorm.addActionListener(this);

		//show the selected "state Mean" colour Scale

		colS4VertexMeanCM = new JComboBox(colorScaleIndicesMean);
		ComboBoxRenderer cbRendererCSMean2 = new ComboBoxRenderer(colorScaleIconsMean,colorScalesMean);
		colS4VertexMeanCM.setRenderer(cbRendererCSMean2);
		colS4VertexMeanCM.setMaximumRowCount(colorScalesMean.length);


		colS4VertexMeanCM.setSelectedIndex(2);
		colS4VertexMeanCM.addActionListener(this);
		colS4VertexMeanCM.setToolTipText("<html><p>Select a color map</p><p>for mean values.</p></html>");

		colS4VertexSTDCM = new JComboBox(colorScaleIndicesSTD);
		ComboBoxRenderer cbRendererCSSTD2 = new ComboBoxRenderer(colorScaleIconsSTD,colorScalesSTD);
		colS4VertexSTDCM.setRenderer(cbRendererCSSTD2);
		colS4VertexSTDCM.setMaximumRowCount(colorScalesSTD.length);

		colS4VertexSTDCM.setSelectedIndex(0);
		colS4VertexSTDCM.addActionListener(this);
		colS4VertexSTDCM.setToolTipText("<html><p>Select a color map</p><p>for standard deviations.</p></html>");


		JPanel vertexRendPanel = new JPanel(new GridLayout(4,1));
		vertexRendPanel.setBorder(BorderFactory.createTitledBorder("Vertex Rendering"));
		vertexRendPanel.setPreferredSize(new Dimension(350,150));
		vertexRendPanel.setMaximumSize(new Dimension(370,150));

		panel = new JPanel();
		panel.setLayout(flowLayoutLeft);
		panel.add(showStateStatCB);
		panel.add(showMeanValOnVertexCB);
		vertexRendPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(flowLayoutLeft);
		// This blank, disabled check box with no painted border only takes up space. It lines up
		// "Show STD" under "Show Mean", as in the edge panel, where a radio button fills that
		// place.
		JCheckBox pseudoCB = new JCheckBox("            ");
		pseudoCB.setEnabled(false);
		panel.add(pseudoCB);
		pseudoCB.setBorderPainted(false);
		panel.add(showSTDvalOnVertexCB);
		vertexRendPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(flowLayoutLeft);
		panel.add(colS4VertexMeanCM);
		panel.add(colS4VertexSTDCM);
		vertexRendPanel.add(panel);

		minVertexAttrL = new JLabel("min");
		vertexColorScaleImgL = new JLabel(colorScaleIconsSTDBig[0]);
		maxVertexAttrL = new JLabel("max");

		panel = new JPanel();
		panel.setLayout(flowLayoutLeft);
		panel.add(localStateNorm);
		panel.add(minVertexAttrL);
		panel.add(vertexColorScaleImgL);
		panel.add(maxVertexAttrL);

		vertexRendPanel.add(panel);

		// This matches the vertex check boxes in the same way: STD on (first STD scale), mean off
		// (null).
		graphApp.setSdColorScaleVertices(this.colorScalesSTD[colS4VertexSTDCM.getSelectedIndex()]);
		graphApp.setMeanColorScaleVertices(null);

		controls = Box.createHorizontalBox();
		// The maximum height of 160 stops the control strip from growing vertically when the frame
		// is resized.
		controls.setMaximumSize(new Dimension(2000,160));

		controls.add(combiPanel);
		controls.add(edgeRendPanel);
		controls.add(timeSliderPanel);
		controls.add(vertexRendPanel);

		controls.setBorder(BorderFactory.createRaisedBevelBorder());

		contPane = new ContentPane(this); 

		getContentPane().add(controls, BorderLayout.SOUTH);

		getContentPane().add(contPane,BorderLayout.CENTER);

		//deactivate visibility of some of the setVisible methods
		disregardedTypes = new HashSet<Class<?>>();
		// Separators carry no function, so they are left out when access states are applied.
		disregardedTypes.add(JPopupMenu.Separator.class);
		disregardedTypes.add(JToolBar.Separator.class);
		// The menu bar, its buttons and its items each get their own set, all passed with false,
		// skipping the separator types above.
		setAccessibility(initMenuBarAccessibility(), false, getJMenuBar(), disregardedTypes);
		setAccessibility(initMenuButtonAccessibility(), false, getJMenuBar(), disregardedTypes);
		setAccessibility(initMenuItemsAccessibility(), false, getJMenuBar(), disregardedTypes);

		// pack() must come before setVisible so the frame opens at the preferred sizes set above.
		pack();
		setVisible(true);
	}

}
