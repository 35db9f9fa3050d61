package graph.bioNetwork;

import graph.ArchetypeVertex;

import java.util.Vector;

import org.sbml.jsbml.Species;

/**
 * A vertex of the reaction network: a species (main or side compound, modifier), a hyper
 * compound joining several species, a pseudo node in the middle of a reaction or a group of side
 * compounds. Equality is identity (equals/hashCode of Object).
 */
public class CompoundVertex extends ArchetypeVertex {

	private static final long serialVersionUID = 1L;

	public static enum CompoundType { MAINCOMPOUND, SIDECOMPOUND, HYPERCOMPOUND, PSEUDONODE, MODIFIER }
	
	private static int idCounter = 0;
	
	// the pseudo node built last and the number of side compound groups marked since: a reaction
	// may get two side groups with the same label (one per side), their keys are told apart by it
	private static CompoundVertex lastPseudoNode = null;
	private static int sideGroupsOfLastPseudo = 0;
	
	public final CompoundType compType;
	
	private final int id = idCounter++;
	private Species species = null;
	private String label;
	private String identifierLabel = null;
	private String keySuffix = "";
	
	/**
	 * A placeholder vertex without species.
	 */
	public CompoundVertex() {
		compType = CompoundType.MAINCOMPOUND;
		label = "";
	}
	
	public CompoundVertex(Species s, boolean isSideCompound) {
		this(s, isSideCompound ? CompoundType.SIDECOMPOUND : CompoundType.MAINCOMPOUND);
	}
	
	public CompoundVertex(Species s, CompoundType t) {
		compType = t;
		species = s;
		label = (s.getName() != null && s.getName().length() > 0) ? s.getName() : s.getId();
	}
	
	/**
	 * A vertex without species (hyper compound or pseudo node) named by label.
	 */
	public CompoundVertex(CompoundType t, String label) {
		compType = t;
		this.label = label;
		if (t == CompoundType.PSEUDONODE) {
			lastPseudoNode = this;
			sideGroupsOfLastPseudo = 0;
		}
	}
	
	/**
	 * One side compound vertex standing for all the side compounds given by their labels.
	 */
	public CompoundVertex(Vector<String> labels) {
		compType = CompoundType.SIDECOMPOUND;
		label = "";
		for (String l : labels)
			label += (label.length() > 0 ? ", " : "") + l;
	}
	
	public int getID() {
		return id;
	}
	
	public String getLabel() {
		return label;
	}
	
	public Species getSpecies() {
		return species;
	}
	
	/**
	 * Marks a vertex that belongs to one reaction only (its key in layout files contains it).
	 */
	public void setIdentifierLabel(String idLabel) {
		identifierLabel = idLabel;
		if (species == null && compType == CompoundType.SIDECOMPOUND && lastPseudoNode != null && lastPseudoNode.label.equals(idLabel)) {
			if (sideGroupsOfLastPseudo > 0)
				keySuffix = "#" + sideGroupsOfLastPseudo;
			sideGroupsOfLastPseudo++;
		}
	}
	
	/**
	 * @return an html description of the vertex (for tooltips)
	 */
	public String getSpeciesDescription() {
		String desc = "<html><b>" + label + "</b>";
		if (species != null) {
			desc += "<p><b>ID:</b> " + species.getId();
			if (species.getCompartment() != null && species.getCompartment().length() > 0)
				desc += "<p><b>compartment:</b> " + species.getCompartment();
		}
		desc += "<p><b>type:</b> " + compType;
		if (identifierLabel != null)
			desc += "<p><b>of:</b> " + identifierLabel;
		return desc + "</html>";
	}
	
	/**
	 * The key of the vertex in layout files, unique and the same in every run: the species ID for
	 * species vertices, otherwise the type and label, and the identifier label if set.
	 */
	@Override
	public String toString() {
		String key = species != null ? species.getId() : label;
		if (species == null || compType == CompoundType.MODIFIER)
			key = compType.toString().toLowerCase() + ":" + key;
		if (identifierLabel != null)
			key += ":" + identifierLabel;
		return key + keySuffix;
	}
}
