package interf;

import graph.bioNetwork.CompoundVertex;
import graph.bioNetwork.ReactionEdge;

import javax.swing.SwingUtilities;

/**
 * Starts the viewer. The graph view takes four fifths of the initial width and the satellite view
 * with the info panel the rest.
 */
public class Start {

	public static final int INITIAL_SCREEN_WIDTH = 1200;
	public static final int INITIAL_SCREEN_HEIGHT = 800;
	public static final int INITIAL_SCREEN_WIDTH_GRAPH = 960;
	public static final int INITIAL_SCREEN_WIDTH_SAT = INITIAL_SCREEN_WIDTH - INITIAL_SCREEN_WIDTH_GRAPH;

	public static void main(String[] args) {
		// The frame packs and shows itself.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new MainFrame<CompoundVertex, ReactionEdge>("Network viewer");
			}
		});
	}

}
