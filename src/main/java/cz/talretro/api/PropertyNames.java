/*
 * XML-bound summary of one evidence: its name, an access flag, a tag name and its set of property
 * names. It serializes under a propertyNames root, with each name in its own name element inside a
 * names wrapper.
 */
package cz.talretro.api;

import java.io.Serializable;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "propertyNames")
public class PropertyNames implements Serializable
{
	private static final long serialVersionUID = 1L;

	@XmlElement
	public String evidenceName;

	@XmlElement
	public Boolean evidenceAccess;

	@XmlElement
	public String tagName;

	@XmlElementWrapper(name = "names")
	@XmlElement(name = "name")
	private Set<String> names;

	public PropertyNames()
	{
	}

	/**
	 * The names set is stored as the reference passed, so the caller's set is what gets
	 * serialized.
	 */
	public PropertyNames(String name, Boolean evidenceAccess, String tagName, Set<String> names)
	{
		this.evidenceName = name;
		this.evidenceAccess = evidenceAccess;
		this.tagName = tagName;
		this.names = names;
	}

	public String getEvidenceName()
	{
		return evidenceName;
    }

	public Boolean getEvidenceAccess() { return evidenceAccess; }

	public String getTagName()
	{
		return tagName;
	}

	public Set<String> getNames()
	{
		return names;
	}
}
