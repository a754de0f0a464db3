/*
 * Serializable, XML-bound description of one evidence property: its internal and display names,
 * value type, foreign-key link to a parent evidence and display flags. The full constructor fills
 * everything except dbName and originalPropertyName; the subclass sets dbName and a setter sets
 * originalPropertyName. The translation key and raw string are emitted only under API version 2,
 * read from the stored TranslationData. The TranslationData itself is kept out of the XML.
 */
package cz.talretro.api;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

public class PropertyDescriptor implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static enum PropertyType implements Serializable
	{
		/**
		 * Value kinds a property can have; a collection property also carries an itemType taken
		 * from this same enum.
		 */
		string, integer, numeric, date, datetime, yearMonth, logic, relation, select, blob, collection, array, byteType, other
	}

	/**
	 * Zda je vlastnost zobrazena uživateli v názvech sloupečků, atp.
	 */
	public boolean showToUser;
	public String propertyName;

	public String dbName;

	public String name;
	public String title;
	public PropertyType type;
	public PropertyType itemType; // pouze pro type properties = collection
	public String fkName; // cizí klíč propojující data s evidencí nadřízeného,
	// značí např. položky faktury
	public String fkPropertyName; // název vlastnosti na nižší evidenci, který
	// obsahuje propojení, typicky id evidence
	// nadřízené
	public String fkEvidencePath;
	public EvidenceType fkEvidenceType;
	private int fkFormId;
	private Boolean fkEvidenceAccessible;
	public boolean isVisible;
	/**
	 * Defaults to true, so a descriptor made with the no-argument constructor is sortable unless
	 * changed.
	 */
	public boolean isSortable = true;
	public Integer width;
	public boolean isHighlight;

	private String originalPropertyName;

	private TranslationData translationData;

	public PropertyDescriptor()
	{
	}

	/**
	 * The name argument becomes propertyName, while the name and title fields are copied from
	 * translationData, which must therefore not be null.
	 */
	public PropertyDescriptor(boolean showToUser, String name,
			TranslationData translationData, PropertyType type, PropertyType itemType,
			EvidenceType fkEvidenceType, String fkName, String fkPropertyName,
			String fkEvidencePath, int fkFormId, Boolean fkEvidenceAccessible,
			boolean isSortable, boolean isVisible, Integer width,
			boolean isHighlight)
	{
		this.name = translationData.getName();
		this.title = translationData.getTitle();
		this.propertyName = name;
		this.type = type;
		this.itemType = itemType;
		this.fkName = fkName;
		this.fkPropertyName = fkPropertyName;
		this.fkEvidencePath = fkEvidencePath;
		this.fkEvidenceType = fkEvidenceType;
		this.fkFormId = fkFormId;
		this.fkEvidenceAccessible = fkEvidenceAccessible;
		this.showToUser = showToUser;
		this.isSortable = isSortable;
		this.isVisible = isVisible;
		this.width = width;
		this.isHighlight = isHighlight;
		// Stored so that the V2 translation getters can read the key and raw string later.
		this.translationData = translationData;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	public String getDbName()
	{
		return dbName;
	}

	public String getName()
	{
		return name;
	}

	public String getTitle()
	{
		return title;
	}

	public PropertyType getType()
	{
		return type;
	}

	public PropertyType getItemType()
	{
		return itemType;
	}

	public String getFkName()
	{
		return fkName;
	}

	public String getFkPropertyName()
	{
		return fkPropertyName;
	}

	public String getFkEvidencePath()
	{
		return fkEvidencePath;
	}
	
	public EvidenceType getFkEvidenceType()
	{
		return fkEvidenceType;
	}

	public int getFkFormId()
	{
		return fkFormId;
	}

	public Boolean getFkEvidenceAccessible()
	{
		return fkEvidenceAccessible;
	}

	public boolean getShowToUser()
	{
		return showToUser;
	}

	public boolean getIsSortable()
	{
		return isSortable;
	}

	public boolean getIsVisible()
	{
		return isVisible;
	}

	public Integer getWidth()
	{
		return width;
	}

	public boolean getIsHighlight()
	{
		return isHighlight;
	}

	public String getOriginalPropertyName()
	{
		return originalPropertyName;
	}

	/**
	 * The only way to set originalPropertyName; both constructors leave it null.
	 */
	public void setOriginalPropertyName(String originalPropertyName)
	{
		this.originalPropertyName = originalPropertyName;
	}

	@XmlTransient
	public TranslationData getTranslationData()
	{
		return translationData;
	}

	@XmlElement
	public String getTranslationKey()
	{
		// Returns null outside API version 2 or when no TranslationData is stored. For example, a
		// descriptor built with the no-argument constructor always yields null here, because
		// translationData has no setter.
		return ApiHelper.isV2() ? ((translationData != null) ? translationData.getTranslationKey() : null) : null;
	}

	@XmlElement
	public String getTranslationRawString()
	{
		// Follows the same rule as getTranslationKey, applied to the raw translation string.
		return ApiHelper.isV2() ? ((translationData != null) ? translationData.getTranslationRawString() : null) : null;
	}
}
