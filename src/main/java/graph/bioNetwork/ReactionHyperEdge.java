package graph.bioNetwork;

import org.sbml.jsbml.Reaction;

/**
 * A reaction edge standing for a reaction with several participants.
 */
public class ReactionHyperEdge extends ReactionEdge {

	private static final long serialVersionUID = 1L;

	public ReactionHyperEdge(CompoundVertex from, CompoundVertex to, Reaction r) {
		super(from, to, r);
	}
}
