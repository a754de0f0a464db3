/*
 * A node in a tree of evidence types. Each node links an identifier and a root evidence type to
 * child nodes that are trees of the same kind.
 */
package cz.talretro.api;

import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

/**
 * Zastinuje strukturu evidenci odvozenych z EvidenceType - identifier urcuje zpusob vazby na evidenci volajici (p. odberatel(adresa)|dodavatel(adresa) nebo
 * prijemka(skladovyDoklad))
 */
public final class EvidenceTypeTree
{
	private final String identifier;
	private final EvidenceType root;
	private final List<EvidenceTypeTree> children;

	public EvidenceTypeTree(String identifier, EvidenceType root, List<EvidenceTypeTree> children)
	{
		this.identifier = identifier;
		this.root = root;
		this.children = children;
	}

	public String getIdentifier()
	{
		return identifier;
	}

	public EvidenceType getRoot()
	{
		return root;
	}

	public List<EvidenceTypeTree> getChildren()
	{
		return children;
	}

	@Override
	public String toString()
	{
		// Children are left out, so printing a node does not walk through its whole subtree.
		return ReflectionToStringBuilder.toStringExclude(this, new String[] { "children" });
	}

}
