package graph.bioNetwork;

import graph.Edge;

import org.sbml.jsbml.ListOf;
import org.sbml.jsbml.Reaction;
import org.sbml.jsbml.Species;
import org.sbml.jsbml.SpeciesReference;

/**
 * An edge of the reaction network: a (half of a) reaction between two compound vertices, a bond
 * between a compound and its hyper compound, or a side compound / modifier edge.
 * Equality is identity, so two reactions between the same compounds stay two edges.
 */
public class ReactionEdge extends Edge<CompoundVertex> {

	private static final long serialVersionUID = 1L;

	public static enum EdgeCType { MAINCEDGE, SIDECEDGE, MODIFIERE }
	
	public final EdgeCType edgeType;
	
	private Reaction reaction = null;
	private boolean directed;
	private boolean hasParallel = false;
	private int parallelIdx = 0;
	
	/**
	 * An undirected edge without reaction, binding a compound to a hyper compound.
	 */
	public ReactionEdge(CompoundVertex from, CompoundVertex to) {
		super(from, to);
		edgeType = EdgeCType.MAINCEDGE;
		directed = false;
	}
	
	/**
	 * A directed main edge of reaction r.
	 */
	public ReactionEdge(CompoundVertex from, CompoundVertex to, Reaction r) {
		super(from, to);
		edgeType = EdgeCType.MAINCEDGE;
		reaction = r;
		directed = true;
	}
	
	/**
	 * A directed edge of the given type without reaction (side compound or modifier edge).
	 */
	public ReactionEdge(CompoundVertex from, CompoundVertex to, EdgeCType t) {
		super(from, to);
		edgeType = t;
		directed = true;
	}
	
	public Reaction getReaction() {
		return reaction;
	}
	
	public boolean isReversible() {
		return reaction != null && reaction.isReversible();
	}
	
	public boolean isDirected() {
		return directed;
	}
	
	/**
	 * @return true if the edge runs from the reactant side towards the product side of its
	 * reaction, false for the reverse copies of a split reversible reaction
	 */
	public boolean isForwardReactionEdge() {
		int s = side(getEndpoints().getFirst());
		if (s == 0)
			s = -side(getEndpoints().getSecond());
		return s >= 0;
	}
	
	/**
	 * @return 1 if v stands for the reactant side of the reaction, -1 for the product side, 0 if unknown
	 */
	private int side(CompoundVertex v) {
		if (reaction == null)
			return 0;
		if (v.getSpecies() != null) {
			boolean r = reaction.getReactantForSpecies(v.getSpecies().getId()) != null;
			boolean p = reaction.getProductForSpecies(v.getSpecies().getId()) != null;
			return r == p ? 0 : (r ? 1 : -1);
		}
		if (v.compType != CompoundVertex.CompoundType.HYPERCOMPOUND)
			return 0;
		// a loop stands for the missing side, other hyper compounds are labelled with the names of their side
		if (v.getLabel().contains(":loop:"))
			return reaction.getReactantCount() == 0 ? 1 : (reaction.getProductCount() == 0 ? -1 : 0);
		if (v.getLabel().equals(joinNames(reaction.getListOfReactants())))
			return 1;
		if (v.getLabel().equals(joinNames(reaction.getListOfProducts())))
			return -1;
		return 0;
	}
	
	private static String joinNames(ListOf<SpeciesReference> loSR) {
		String names = "";
		for (SpeciesReference sr : loSR) {
			Species s = sr.getSpeciesInstance();
			names += (names.length() > 0 ? "," : "") + ((s.getName() != null && s.getName().length() > 0) ? s.getName() : s.getId());
		}
		return names;
	}
	
	public boolean hasParallel() {
		return hasParallel;
	}
	
	public void setHasParallel(boolean b) {
		hasParallel = b;
	}
	
	public int getParallelIdx() {
		return parallelIdx;
	}
	
	public void setParallelIdx(int idx) {
		parallelIdx = idx;
	}
	
	/**
	 * @return the label of the edge: the reaction's name (or ID), otherwise the labels of its endpoints
	 */
	@Override
	public String toString() {
		if (reaction != null)
			return (reaction.getName() != null && reaction.getName().length() > 0) ? reaction.getName() : reaction.getId();
		return getEndpoints().getFirst().getLabel() + " - " + getEndpoints().getSecond().getLabel();
	}
}
