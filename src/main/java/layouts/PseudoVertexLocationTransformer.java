package layouts;

import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.graph.Graph;

import graph.bioNetwork.CompoundVertex;
import graph.bioNetwork.ReactionEdge;

import java.awt.geom.Point2D;

import org.apache.commons.collections15.Transformer;

/**
 * Places pseudo vertices beside the middle of their main edges; all other
 * vertices keep the location of the start layout.
 *
 * @param <V> vertex type
 * @param <E> edge type
 */
public class PseudoVertexLocationTransformer<V,E> implements Transformer<V, Point2D> {

	private Layout<V,E> startLayout;
	private Graph<V,E> graph;
	
	public PseudoVertexLocationTransformer(Layout<V,E> startL, Graph<V,E> graph) {
		startLayout = startL;
		this.graph = graph;
	}
	
	
	@Override
	public Point2D transform(V v) {
		
		// Every vertex must be a CompoundVertex, or the cast throws. Only MAINCEDGE out-edges are
		// read, and idx comes from the last one.
		if(((CompoundVertex)v).compType == CompoundVertex.CompoundType.PSEUDONODE)
		{
			Point2D p1 = null; Point2D p2 = null;

			int idx = 0;
			for(E e:graph.getOutEdges(v))
			{
				ReactionEdge re = (ReactionEdge) e;
				if(re.edgeType==ReactionEdge.EdgeCType.MAINCEDGE)
				{
					idx = re.getParallelIdx();
					
					// p1 is the far end of an edge that ends at v, and p2 the far end of one that
					// starts at v. If there are several of a kind, the last one wins.
					if(re.getEndpoints().getSecond().equals(v))
						p1=startLayout.transform(graph.getOpposite(v, e));
					else
						p2=startLayout.transform(graph.getOpposite(v, e));
				}
			}
			// If either end is missing, the start layout position is used.
			if(p1!=null && p2!=null)
			{
				double xAver = p1.getX() + 0.5*(p2.getX()-p1.getX());
				double yAver = p1.getY() + 0.5*(p2.getY()-p1.getY());
			
				// offset along the normal of the edge between p1 and p2
				double nx = -1.0*(p2.getY()-p1.getY());
				// (nx, ny) is p2 - p1 turned a quarter turn, and dividing by nB makes it unit
				// length. Each parallel index adds 12 units along it.
				double ny = 1.0*(p2.getX()-p1.getX());
				double nB = Math.sqrt(nx*nx + ny*ny);
				double x = xAver +  0.1*3*(nx/nB) + (3.0*idx)*4.0*(nx/nB);
				double y = yAver +  0.1*3*(ny/nB) + (3.0*idx)*4.0*(ny/nB);
				return new Point2D.Double(x,y);
			}
		}
		return startLayout.transform(v);
	}
}
