package interf;
import dataStorage.ToString;

import graph.ArchetypeEdge;
import graph.ArchetypeVertex;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Timer;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Main window: builds the menus, toolbar, popup menu and right panel, and turns their events into
 * calls on the graph view and the data model.
 */
@SuppressWarnings("serial")
public class MainFrame<V extends ArchetypeVertex, E extends ArchetypeEdge> extends JFrame
    implements ActionListener, ComponentListener, ChangeListener, MouseListener {

  /* kind of value a dynamic correlation matrix is based on */
  public enum DynCorrType {
    MEAN,
    STD,
    SAMPLE
  }

  /* kind of picked graph elements */
  public enum PickedElementType {
    EDGE,
    VERTEX,
    ALL
  }

  public GraphApplet<V, E> graphApp = null;

  protected Container rightP;

  /* Toolbar */
  private JButton tbbZoomIn;
  private JButton tbbZoomOut;
  private JButton tbbShowImportInfo;
  private JButton tbtbShowSBML;

  /* menu items */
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
  /* Popup Menu */
  protected JMenuItem pmShowParamScatPlot;
  protected JMenuItem pmShowFluxScatPlot;
  protected JMenuItem pmShowStateScatPlot;
  protected JMenuItem pmShowParamCorrM;
  protected JMenuItem pmShowPCAResultsM;
  protected JMenuItem pmShowParamHist;
  protected JMenuItem pmShowParamSingleHists;
  protected JMenuItem pmShowEdgeColorScale;
  protected JMenuItem pmShowVertexColorScale;
  protected JMenuItem pmShowMeanFluxCorrM;
  protected JMenuItem pmShowSTDFluxCorrM;
  protected JMenuItem pmShowFluxAtTCorrM;
  protected JMenuItem pmShowMeanStateCorrM;
  protected JMenuItem pmShowSTDStateCorrM;
  protected JMenuItem pmShowStateAtTCorrM;
  protected JMenuItem pmShowCurrExpFluxLineP;
  protected JMenuItem pmShowCurrExpStateLineP;
  protected JMenuItem pmShowCurrExpOutputLineDotPlot;
  protected JMenuItem pmShowCompExpFluxLineP;
  protected JMenuItem pmShowCompExpStateLineP;
  protected JMenuItem pmShowCompExpOutputLineDotPlot;

  protected JMenuItem pmShowParamTable;

  /* Right panel tab-pane */
  private String[] colorScalesMean;
  private String[] colorScalesSTD;

  /* Rendering tab */
  private JComboBox experCB;

  private JComboBox colS4EdgeMeanCM;
  private JComboBox colS4EdgeSTDCM;
  private JComboBox colS4VertexMeanCM;
  private JComboBox colS4VertexSTDCM;

  private JButton addExpB;
  private JButton deleteExpB;
  private JButton showImportInfoB;

  /* rendering options for edges */
  private JRadioButton showParamStatRB;
  private JRadioButton showFluxStatRB;

  private JCheckBox showMeanValOnEdgeCB;
  private JCheckBox showSTDvalOnEdgeCB;

  private JCheckBox showPLabelCB;
  private JCheckBox showRLabelCB;

  private JCheckBox showStateStatCB;

  /* rendering options for vertices */
  private JCheckBox showMeanValOnVertexCB;
  private JCheckBox showSTDvalOnVertexCB;

  /* global norm */
  private JCheckBox localFluxNorm;
  private JCheckBox localStateNorm;

  /* Time Slider */
  private JSlider timeSliderFaC;
  /**
   * Slider index from the previous stateChanged call, kept so the next call knows which range of
   * time points was passed.
   */
  private int timeSliderValue = 0;
  private JLabel selectedTPoint;
  private JButton forwardB;
  private JButton backwardB;
  private Timer timerTimeAnim;

  private LinkedUncertainLinePlotViewer fluxLPViewer;
  private LinkedUncertainLinePlotViewer stateLPViewer;

  public DataModel<V, E> dMod;

  @Override
  public void actionPerformed(ActionEvent evt) {
  /* file menu*/
    if (evt.getSource() == mmOpenSBML) this.handleLoadSBML();
    if (evt.getSource() == mmOpenLayout) this.handleLoadLayout();
    if (evt.getSource() == mmOpenParam) this.handleLoadSimParam();
    if (evt.getSource() == mmOpenFlux) this.handleLoadDynamicData(DataModel.DataType.FLUX);
    if (evt.getSource() == mmOpenState) this.handleLoadDynamicData(DataModel.DataType.STATE);
    if (evt.getSource() == mmOpenOutput) this.handleLoadDynamicData(DataModel.DataType.OUTPUT);
    if (evt.getSource() == mmOpenExperiment) this.handleLoadExperiment();
    if (evt.getSource() == mmSaveLayout) this.handleSaveLayout();
    if (evt.getSource() == mmSaveImg) this.handleSaveToPng();
  /* info menu*/
    if (evt.getSource() == mmInfo) this.handleShowInfo();
    if (evt.getSource() == tbbZoomIn) this.graphApp.zoom(true);
    if (evt.getSource() == tbbZoomOut) this.graphApp.zoom(false);
    if (evt.getSource() == tbtbShowSBML) this.handleShowSBMLstructure();
    // The toolbar button and the panel button open the same import overview.
    if (evt.getSource() == tbbShowImportInfo || evt.getSource() == showImportInfoB) this.handleShowImportOverview();

    if (evt.getSource() == pmShowEdgeColorScale) this.handleShowEdgeColorScale(true);
    if (evt.getSource() == pmShowVertexColorScale) this.handleShowVertexColorScale(true);

    /* parameter popup menu */
    if (evt.getSource() == pmShowParamScatPlot) this.handleShowParamScatterplot();
    if (evt.getSource() == pmShowParamCorrM) this.handleShowParamCorrelationMatrix();
    if (evt.getSource() == pmShowPCAResultsM) this.handleShowPCAResultsMatrix();
    if (evt.getSource() == pmShowParamHist) this.handleShowParamHistogram(false);
    if (evt.getSource() == pmShowParamSingleHists) this.handleShowParamHistogram(true);
    if (evt.getSource() == pmShowParamTable) this.handleShowParamTable();

    /* flux popup menu*/
    if (evt.getSource() == pmShowMeanFluxCorrM) this.handleShowCorrelationMatrix(DataModel.DataType.FLUX, DynCorrType.MEAN);
    if (evt.getSource() == pmShowSTDFluxCorrM) this.handleShowCorrelationMatrix(DataModel.DataType.FLUX, DynCorrType.STD);
    if (evt.getSource() == pmShowFluxAtTCorrM) this.handleShowCorrelationMatrix(DataModel.DataType.FLUX, DynCorrType.SAMPLE);

    if (evt.getSource() == pmShowCurrExpFluxLineP) this.handleShowLinePlotAllDataForExp(DataModel.DataType.FLUX);
    if (evt.getSource() == pmShowCompExpFluxLineP) this.handleShowLinePlotSelData(DataModel.DataType.FLUX);

    if (evt.getSource() == pmShowFluxScatPlot) this.handleShowScatterplot(DataModel.DataType.FLUX);

    /* dynamic state menu*/
    if (evt.getSource() == pmShowMeanStateCorrM) this.handleShowCorrelationMatrix(DataModel.DataType.STATE, DynCorrType.MEAN);
    if (evt.getSource() == pmShowSTDStateCorrM) this.handleShowCorrelationMatrix(DataModel.DataType.STATE, DynCorrType.STD);
    if (evt.getSource() == pmShowStateAtTCorrM) this.handleShowCorrelationMatrix(DataModel.DataType.STATE, DynCorrType.SAMPLE);

    if (evt.getSource() == pmShowCurrExpStateLineP) this.handleShowLinePlotAllDataForExp(DataModel.DataType.STATE);
    if (evt.getSource() == pmShowCompExpStateLineP) this.handleShowLinePlotSelData(DataModel.DataType.STATE);

    if (evt.getSource() == pmShowStateScatPlot) this.handleShowScatterplot(DataModel.DataType.STATE);

    /* dynamic output menu */
    if (evt.getSource() == pmShowCurrExpOutputLineDotPlot) this.handleShowLinePlotAllOutputsForExp();
    if (evt.getSource() == pmShowCompExpOutputLineDotPlot) this.handleShowLinePlotSelOutputs();

    if (evt.getSource() == showParamStatRB || evt.getSource() == showFluxStatRB) {
      // Only one of the two radio buttons is expected to be selected, which decides whether edges
      // show parameter or flux statistics.
      if (showParamStatRB.isSelected()) this.graphApp.setShowParamInsteadFlux(true);
      if (showFluxStatRB.isSelected()) this.graphApp.setShowParamInsteadFlux(false);
      this.handleEdgeRendActions();
    }
    if (evt.getSource() == showMeanValOnEdgeCB || evt.getSource() == colS4EdgeMeanCM) {
      if (showMeanValOnEdgeCB.isSelected())
        this.graphApp.setMeanColorScaleEdges(colorScalesMean[colS4EdgeMeanCM.getSelectedIndex()]);
      else
        this.graphApp.setMeanColorScaleEdges(null);
      this.handleEdgeRendActions();
    }

    if (evt.getSource() == showSTDvalOnEdgeCB || evt.getSource() == colS4EdgeSTDCM) {
      if (showSTDvalOnEdgeCB.isSelected()) {
        // The traffic light STD scale is only allowed alone: when mean colouring is also on, the
        // STD scale falls back to the first entry.
        if (showMeanValOnEdgeCB.isSelected() && colorScalesSTD[colS4EdgeSTDCM.getSelectedIndex()].contains("Traffic"))
          colS4EdgeSTDCM.setSelectedIndex(0);
        this.graphApp.setSdColorScaleEdges(colorScalesSTD[colS4EdgeSTDCM.getSelectedIndex()]);
      } else
        this.graphApp.setSdColorScaleEdges(null);
      this.handleEdgeRendActions();
    }

    if (evt.getSource() == localFluxNorm) {
      // A checked box means local normalisation, so the global flag is its negation.
      this.dMod.setGlobalNormFlux(!localFluxNorm.isSelected());
      this.handleEdgeRendActions();
    }

    if (evt.getSource() == localStateNorm) {
      // A checked box means local normalisation, so the global flag is its negation.
      this.dMod.setGlobalNormState(!localStateNorm.isSelected());
      this.handleVertexRendActions();
    }

    if (evt.getSource() == showPLabelCB || evt.getSource() == showRLabelCB)
      this.graphApp.setEdgeLabelOptions(showRLabelCB.isSelected(), showPLabelCB.isSelected());

    if (evt.getSource() == experCB) {
      /* remember time idx and corresponding t value */
      int tIdx = this.timeSliderFaC.getValue();
      // The time value is read with the experiment number still set to the old experiment, before
      // setIdOfExp switches it, so the slider can be placed at the same time in the new experiment
      // rather than at the same index.
      float t = this.dMod.timepointsFaC.get(this.graphApp.getNrOfExp()).get(tIdx).floatValue();
      // The switch must happen after the lookup above and before updateTimeSlider, which is given
      // the new experiment number.
      this.graphApp.setIdOfExp(experCB.getSelectedIndex());
      this.updateTimeSlider(this.getExpNr(), t);
      this.handleEdgeRendActions();
      this.handleVertexRendActions();
      /* loop through all available data types */
      for (DataModel.DataType type : DataModel.DataType.values()) {
        this.updateLinkedViews(type);
      }
      // Picks from the previous experiment are cleared and the external windows are told that
      // nothing is highlighted.
      this.graphApp.resetPickedEState();
      this.graphApp.resetPickedVState();
      this.graphApp.resetPickedOutputs();
      this.highlightSelectionInExternalWindows(false, PickedElementType.ALL);
    }

    if (evt.getSource() == addExpB) {
      // The combo box entry is added first, and dMod is given getExpNr() as read after that.
      this.addExperimentToCB();
      /* update dMod status for new experiment */
      this.dMod.addExpsStatus(this.getExpNr());
    }
    if (evt.getSource() == deleteExpB) {
      String expS = experCB.getSelectedItem().toString();
      int n = JOptionPane.showConfirmDialog(this,
                                            "This procedure will delete all imports\nfor outputs, fluxes and states.\n"
                                            + "for experiment: " + expS + "!\n" + "Do you want to proceed with the deletion?",
                                            "Confirm Deletion", JOptionPane.YES_NO_OPTION);
      // Experiment data is deleted only if the user confirms with Yes.
      if (n == JOptionPane.YES_OPTION) this.deleteExperimentFromCB();
    }

    if (evt.getSource() == showStateStatCB) {
      // Unchecking clears both vertex scales; checking reapplies whichever of mean and STD are
      // enabled, with the same traffic light rule.
      if (!showStateStatCB.isSelected()) {
        this.graphApp.setSdColorScaleVertices(null);
        this.graphApp.setMeanColorScaleVertices(null);
      } else {
        if (showMeanValOnVertexCB.isSelected())
          this.graphApp.setMeanColorScaleVertices(colorScalesMean[colS4VertexMeanCM.getSelectedIndex()]);
        if (showSTDvalOnVertexCB.isSelected()) {
          /* show always combined or show only traffic lights */
          if (showMeanValOnVertexCB.isSelected() && colorScalesSTD[colS4VertexSTDCM.getSelectedIndex()].contains("Traffic"))
            colS4VertexSTDCM.setSelectedIndex(0);
          this.graphApp.setSdColorScaleVertices(colorScalesSTD[colS4VertexSTDCM.getSelectedIndex()]);
        }
      }
      this.handleVertexRendActions();
    }

    if (evt.getSource() == showMeanValOnVertexCB || evt.getSource() == colS4VertexMeanCM) {
      if (showMeanValOnVertexCB.isSelected())
        this.graphApp.setMeanColorScaleVertices(colorScalesMean[colS4VertexMeanCM.getSelectedIndex()]);
      else
        this.graphApp.setMeanColorScaleVertices(null);
      this.handleVertexRendActions();
    }

    if (evt.getSource() == showSTDvalOnVertexCB || evt.getSource() == colS4VertexSTDCM) {
      if (showSTDvalOnVertexCB.isSelected()) {
        /* show always combined or show only traffic light */
        if (showMeanValOnVertexCB.isSelected() && colorScalesSTD[colS4VertexSTDCM.getSelectedIndex()].contains("Traffic"))
          colS4VertexSTDCM.setSelectedIndex(0);
        this.graphApp.setSdColorScaleVertices(colorScalesSTD[colS4VertexSTDCM.getSelectedIndex()]);
      } else
        this.graphApp.setSdColorScaleVertices(null);
      this.handleVertexRendActions();
    }

    if (evt.getSource() == backwardB || evt.getSource() == forwardB) {
      /* cancel Timer if a button was used manually */
      if (timerTimeAnim != null) {
        timerTimeAnim.cancel();
        timerTimeAnim = null;
        /* reset interesting edges and vertices */
        graphApp.interestingEdges = null;
        graphApp.interestingVertices = null;
      }

      int t = this.timeSliderFaC.getValue();
      /* step backward or forward */
      if (evt.getSource() == backwardB && t > this.timeSliderFaC.getMinimum()) {
        t--;
        this.timeSliderFaC.setValue(t);
      } else if (evt.getSource() == forwardB && t < this.timeSliderFaC.getMaximum()) {
        t++;
        this.timeSliderFaC.setValue(t);
      }

    }
  }

  /**
   * Required by ComponentListener; nothing to do.
   */
  @Override
  public void componentHidden(ComponentEvent arg0) {
  }

  @Override
  public void componentMoved(ComponentEvent arg0) {
  }

  @Override
  public void componentResized(ComponentEvent arg0) {

    this.graphApp.vv.repaint();
    this.graphApp.svv.repaint();

    int frameW = this.getWidth();
    // The graph gets 4/5 of the frame width and the right panel at most the rest, e.g. frame 1000
    // gives graph 800 and right panel 200; the height cap of 3000 leaves the height effectively
    // free.
    int graphPanelW = (int) (((double) frameW) * 4d / 5d);
    int rightPanelW = frameW - graphPanelW;
    rightP.setMaximumSize(new Dimension(rightPanelW, 3000));
  }

  @Override
  public void componentShown(ComponentEvent arg0) {
  }

  @Override
  public void stateChanged(ChangeEvent evt) {
    if (evt.getSource() == this.timeSliderFaC) {

      /* get index and corresponding time point */
      int tIdx = this.timeSliderFaC.getValue();
      int expNr = this.getExpNr();
      float t = this.dMod.timepointsFaC.get(expNr).get(tIdx).floatValue();

      String tS = ToString.getPrintableDouble(t);

      this.selectedTPoint.setText(" " + tS);

      // The previous index must be read before timeSliderValue is overwritten; during an animation
      // the interesting elements are searched between these two indices.
      int lastTIdx = this.timeSliderValue;

      this.timeSliderValue = tIdx;

      /* a time animation is running */
      if (this.timerTimeAnim != null) {

        /* get the interesting edges between lastTIdx to current tIdx */
        Vector<E> interestingEdges = this.dMod.findInterestingEdges(lastTIdx, tIdx, showMeanValOnEdgeCB.isSelected(),
            showSTDvalOnEdgeCB.isSelected(), this.getExpID());
        graphApp.interestingEdges = interestingEdges;

        Vector<V> interestingVertices = this.dMod.findInterestingVertices(lastTIdx, tIdx, showMeanValOnVertexCB.isSelected(),
            showSTDvalOnVertexCB.isSelected(), this.getExpID());
        graphApp.interestingVertices = interestingVertices;
      }

      graphApp.setCurrentTimeIdx(tIdx);
      this.graphApp.vv.repaint();
      this.graphApp.svv.repaint();

      /* new time line for every value */
      if (fluxLPViewer != null) fluxLPViewer.updateTimeLine();
      if (stateLPViewer != null) stateLPViewer.updateTimeLine();

      graphApp.updatePlottedInfo4SelectedItems();
    }
  }

  /**
   * Required by MouseListener; only presses on the step buttons are handled.
   */
  @Override
  public void mouseClicked(MouseEvent evt) {
  }

  @Override
  public void mouseEntered(MouseEvent evt) {
  }

  @Override
  public void mouseExited(MouseEvent evt) {
  }

  @Override
  public void mousePressed(MouseEvent evt) {

    if (evt.getSource() == this.forwardB || evt.getSource() == this.backwardB) {
      int t = this.timeSliderFaC.getValue();

      // Pressing and holding a step button starts an animation after 1000 ms, then steps every 100
      // ms, forward with +1 and backward with -1, between the slider's minimum and maximum.
      this.timerTimeAnim = new Timer();
      if (evt.getSource() == this.forwardB)
        this.timerTimeAnim.schedule(new TimeAnimation(t, this.timeSliderFaC.getMinimum(), this.timeSliderFaC.getMaximum(), 1),
                                    1000, 100);
      if (evt.getSource() == this.backwardB)
        this.timerTimeAnim.schedule(new TimeAnimation(t, this.timeSliderFaC.getMinimum(), this.timeSliderFaC.getMaximum(), -1),
                                    1000, 100);
    }
  }

  @Override
  public void mouseReleased(MouseEvent evt) {
  }
}
