package interf;

import graph.bioNetwork.CompoundVertex;

import java.awt.FontMetrics;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import org.apache.commons.collections15.Transformer;

/**
 * Gives each vertex its shape: the form follows the compound type, the size follows the
 * label as it is drawn by the icon of the GraphApplet. All shapes are centred on (0,0)
 * and their bounds are the drawn size.
 *
 * @param <V> vertex type
 * @param <E> edge type
 */
public class VertexShapeSizeAspect<V, E> implements Transformer<V, Shape> {

	/** width that one line of a wrapped label may take (maxWidthNode - 3*textOffsetX) */
	private static final int availW = 89;
	/** height of one line of a wrapped label */
	private static final int lineHeight = 18;
	/** upper and lower margin of a wrapped label */
	private static final int lineMargin = 7;

	private int textOffsetX;
	private FontMetrics fmComp;
	private FontMetrics fmMod;

	public VertexShapeSizeAspect(int textOffsetX, FontMetrics fmComp, FontMetrics fmMod) {
		this.textOffsetX = textOffsetX;
		this.fmComp = fmComp;
		this.fmMod = fmMod;
	}

	public Shape transform(V v) {

		if (!(v instanceof CompoundVertex))
			return new Ellipse2D.Float(-GraphApplet.defaultWidthNode/2, -GraphApplet.defaultWidthNode/2, GraphApplet.defaultWidthNode, GraphApplet.defaultWidthNode);

		CompoundVertex cv = (CompoundVertex) v;
		if (cv.compType == CompoundVertex.CompoundType.HYPERCOMPOUND)
			return new Ellipse2D.Float(-GraphApplet.defaultWidthHyperNode/2, -GraphApplet.defaultWidthHyperNode/2, GraphApplet.defaultWidthHyperNode, GraphApplet.defaultWidthHyperNode);
		if (cv.compType == CompoundVertex.CompoundType.PSEUDONODE)
			return new Ellipse2D.Float(-GraphApplet.defaultWidthPseudoNode/2, -GraphApplet.defaultWidthPseudoNode/2, GraphApplet.defaultWidthPseudoNode, GraphApplet.defaultWidthPseudoNode);

		// the label starts textOffsetX into the shape and keeps the same margin to the right,
		// modifier labels start textOffsetX further right
		int numLines = getNumberOfLines(v);
		int width = GraphApplet.maxWidthNode;
		int height = GraphApplet.defaultWidthNode;
		if (numLines == 1) {
			if (cv.compType == CompoundVertex.CompoundType.MODIFIER)
				width = fmMod.stringWidth(cv.getLabel()) + 3*textOffsetX;
			else
				width = fmComp.stringWidth(cv.getLabel()) + 2*textOffsetX;
			width = Math.max(GraphApplet.defaultWidthNode, Math.min(GraphApplet.maxWidthNode, width));
		} else {
			height = lineHeight*numLines + lineMargin;
		}
		// integer corners keep the bounds exactly width x height
		if (cv.compType == CompoundVertex.CompoundType.MODIFIER)
			return new Rectangle2D.Float(-width/2, -height/2, width, height);
		if (cv.compType == CompoundVertex.CompoundType.SIDECOMPOUND)
			return new RoundRectangle2D.Float(-width/2, -height/2, width, height, 0.75f*width, 0.75f*height);
		return new RoundRectangle2D.Float(-width/2, -height/2, width, height, 0.55f*width, 0.55f*height);
	}

	/**
	 * Returns the number of lines the label of the vertex is drawn with: one if it fits
	 * into the widest node, otherwise as many as the greedy wrap of the icon needs (each
	 * line but the last holds the most characters narrower than availW).
	 */
	public int getNumberOfLines(V v) {

		if (!(v instanceof CompoundVertex))
			return 1;
		CompoundVertex cv = (CompoundVertex) v;
		if (cv.compType == CompoundVertex.CompoundType.HYPERCOMPOUND || cv.compType == CompoundVertex.CompoundType.PSEUDONODE)
			return 1;

		FontMetrics fm = fmComp;
		int pad = 2*textOffsetX;
		if (cv.compType == CompoundVertex.CompoundType.MODIFIER) {
			fm = fmMod;
			pad = 3*textOffsetX;
		}
		String s = cv.getLabel();
		if (fm.stringWidth(s) + pad <= GraphApplet.maxWidthNode)
			return 1;

		int numLines = 0;
		int idx = 0;
		while (idx < s.length()) {
			numLines++;
			int start = idx;
			while (fm.stringWidth(s.substring(start, idx)) < availW && idx < s.length())
				idx++;
			// the character that crossed the width goes to the next line
			if (idx < s.length())
				idx--;
		}
		return numLines;
	}
}
