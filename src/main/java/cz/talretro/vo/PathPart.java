/*
 * Holder of an id, a property name and a Dictionary; all three are set by the constructor and,
 * having no setters, are never reassigned afterwards.
 */
package cz.talretro.vo;

public class PathPart {
	private String id;
	private String propertyName;
	private Dictionary dictionary;

	public PathPart(String id, String propertyName, Dictionary dictionary) {
		this.id = id;
		this.propertyName = propertyName;
		this.dictionary = dictionary;
	}

	public String getId() {
		return id;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public Dictionary getDictionary() {
		return dictionary;
	}

}
