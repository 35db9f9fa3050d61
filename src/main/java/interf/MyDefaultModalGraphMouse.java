/*
 * Configures a JUNG modal graph mouse with its own plugin set. The constructors pass zoom factors
 * to the superclass and then build the plugins in loadPlugins. The static mask chooses the
 * shearing modifier: Meta on macOS and Shift elsewhere. Only the scaling plugin is added directly;
 * the other plugins sit in inherited fields for the mode chosen with setMode.
 */
package interf;

import java.awt.event.InputEvent;

import edu.uci.ics.jung.visualization.control.AnimatedPickingGraphMousePlugin;
import edu.uci.ics.jung.visualization.control.CrossoverScalingControl;
import edu.uci.ics.jung.visualization.control.DefaultModalGraphMouse;
import edu.uci.ics.jung.visualization.control.ModalGraphMouse;
import edu.uci.ics.jung.visualization.control.PickingGraphMousePlugin;
import edu.uci.ics.jung.visualization.control.RotatingGraphMousePlugin;
import edu.uci.ics.jung.visualization.control.ScalingGraphMousePlugin;
import edu.uci.ics.jung.visualization.control.ShearingGraphMousePlugin;
import edu.uci.ics.jung.visualization.control.TranslatingGraphMousePlugin;

public class MyDefaultModalGraphMouse<V,E> extends DefaultModalGraphMouse<V,E> {
    /**
     * Shift by default, replaced by Meta below when the os.name system property starts with "Mac".
     */
    private static int mask = InputEvent.SHIFT_MASK ;
	static {
		if (System.getProperty("os.name").startsWith("Mac"))
			mask = InputEvent.META_MASK ;
	}

    public MyDefaultModalGraphMouse() {
        // Zoom in by 10% per step and out by the reciprocal, so one step each way returns to the
        // original scale (1.1 × 1/1.1 = 1).
        this(1.1f, 1/1.1f);
    }

    public MyDefaultModalGraphMouse(float in, float out) {
    	super(in,out);
    	loadPlugins();
    }

    
    protected void loadPlugins() {
        // A plain button-1 click picks, while button 1 with Ctrl uses the second mask, which adds
        // to the existing selection.
        pickingPlugin = new PickingGraphMousePlugin<V,E>(InputEvent.BUTTON1_MASK, InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK);
        animatedPickingPlugin = new AnimatedPickingGraphMousePlugin<V,E>(InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK);
        translatingPlugin = new TranslatingGraphMousePlugin(InputEvent.BUTTON1_MASK);
        // Modifier 0 means scaling responds with no modifier key held.
        scalingPlugin = new ScalingGraphMousePlugin(new CrossoverScalingControl(), 0, in, out);
        rotatingPlugin = new RotatingGraphMousePlugin();
        shearingPlugin = new ShearingGraphMousePlugin(InputEvent.BUTTON1_MASK | mask);

        add(scalingPlugin);
        setMode(ModalGraphMouse.Mode.TRANSFORMING);

    }	
}
