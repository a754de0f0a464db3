/*
 * Extends the property description with id, summary and detail membership flags and with
 * validation limits (mandatory, lengths, digits, value range, mask). It also adds write
 * permissions, case rules, enumerated possible and importable values, links and the evidence
 * variants the property applies to. It serializes as an XML element named property, each list
 * wrapped in its own container element. A key lookup over the possible values is built on first
 * request. The full constructor passes the shared part to the superclass and stores internName as
 * dbName.
 */
package cz.talretro.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "property")
public class PropertyDescriptorDeveloper extends PropertyDescriptor implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Element name for each item inside both the possible-values and the importable-values
	 * containers.
	 */
	public static final String VALUE = "value";
	/**
	 * Jméno elementu kontejneru, který obsahuje seznam možných hodnot
	 */
	public static final String POSSIBLE_VALUES = "values";
	/**
	 * Jméno elementu kontejneru, který obsahuje seznam možných importovatelných hodnot
	 */
	public static final String IMPORTABLE_VALUES = "importableValues";

	/**
	 * Jméno elementu kontejneru, který obsahuje seznam výčtů evidencí, kde se dá daná property použít
	 */
	public static final String EVIDENCE_VARIANTS = "evidenceVariants";
	/**
	 * Element name for each entry inside the evidenceVariants container.
	 */
	public static final String EVIDENCE_VARIANT = "evidenceVariant";

	public boolean inId;
	public boolean inSummary;
	public boolean inDetail;
	public boolean inExpensive;
	public boolean inMassUpdateable;
	public Boolean mandatory;
	public Integer minLength;
	public Integer maxLength;
	public Integer digits;
	public Integer decimal;
	public Double minValue;
	public Double maxValue;
	public String mask;
	private List<LokCisDescriptor> possibleValues;
	/**
	 * Neither constructor sets this list; it is filled only through setImportableValues.
	 */
	private List<LokCisDescriptor> importableValues;
	private List<String> links;
	public boolean isWritable;
	public boolean isOverWritable;
	public boolean hasBusinessLogic;
	/**
	 * The string variants are written to XML, while the EvidenceType set is kept out of it by
	 * XmlTransient on its getter.
	 */
	private Set<String> evidenceVariants;
	private Set<EvidenceType> evidenceTypeVariants;
	public boolean isUpperCase;
	public boolean isLowerCase;
	/**
	 * Neither constructor sets url; only direct field assignment does.
	 */
	public String url;
	public String gdprType;

	public PropertyDescriptorDeveloper()
	{
	}

	/**
	 * The parameter order differs from the superclass constructor. isId, isSummary and isDetail
	 * feed the inId, inSummary and inDetail fields, and title is the TranslationData handed on to
	 * the superclass.
	 */
	public PropertyDescriptorDeveloper(
			boolean showToUser,
			String name,
			String internName,
			TranslationData title,
			PropertyType type,
			PropertyType itemType,
			boolean isSortable,
			boolean isVisible,
			Integer width,
			boolean isHighlight,
			boolean isWritable,
			boolean isOverwritable,
			boolean hasBusinessLogic,
			List<LokCisDescriptor> possibleValues,
			EvidenceType fkEvidenceType, String fkName, String fkPropertyName, String fkEvidencePath,
			int fkFormId, Boolean fkEvidenceAccessible,
			Boolean mandatory,
			Integer minLength,
			Integer maxLength,
			Integer digits,
			Integer decimal,
			Double minValue,
			Double maxValue,
			String mask,
			boolean isId,
			boolean isSummary,
			boolean isDetail,
			boolean inExpensive,
			boolean inMassUpdateable,
			List<String> links,
			boolean isUpperCase,
			boolean isLowerCase,
			Set<String> evidenceVariants,
			Set<EvidenceType> evidenceTypeVariants,
			String gdprType
	)
	{
		super(showToUser, name, title, type, itemType, fkEvidenceType, fkName, fkPropertyName, fkEvidencePath,
				fkFormId, fkEvidenceAccessible, isSortable, isVisible, width, isHighlight);
		// dbName is declared in the superclass but filled only here, from internName.
		this.dbName = internName;
		this.mandatory = mandatory;
		this.minLength = minLength;
		this.maxLength = maxLength;
		this.digits = digits;
		this.decimal = decimal;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.mask = mask;
		this.inId = isId;
		this.inSummary = isSummary;
		this.inDetail = isDetail;
		this.inExpensive = inExpensive;
		this.inMassUpdateable = inMassUpdateable;
		// possibleValues has no setter in this class, so it is fixed at construction and read
		// later by getPossibleValuesMap.
		this.possibleValues = possibleValues;
		this.isWritable = isWritable;
		this.isOverWritable = isOverwritable;
		this.hasBusinessLogic = hasBusinessLogic;
		this.links = links;
		this.isUpperCase = isUpperCase;
		this.isLowerCase = isLowerCase;
		this.evidenceVariants = evidenceVariants;
		this.evidenceTypeVariants = evidenceTypeVariants;
		this.gdprType = gdprType;
	}
	
	/**
	 * Vrací seznam možných hodnot výčtu
	 */
	@XmlElementWrapper(name = POSSIBLE_VALUES)
	@XmlElement(name = VALUE)
	public List<LokCisDescriptor> getPossibleValues()
	{
		return possibleValues;
	}

    /**
     * Vrací seznam importovatelných hodnot výčtu
     */
    @XmlElementWrapper(name = IMPORTABLE_VALUES)
    @XmlElement(name = VALUE)
	public List<LokCisDescriptor> getImportableValues()
	{
		return importableValues;
	}
	public void setImportableValues(List<LokCisDescriptor> in)
	{
		this.importableValues = in;
	}

	/**
	 * Transient, so it is dropped on Java serialization and rebuilt on the next
	 * getPossibleValuesMap call.
	 */
	private transient Map<String, LokCisDescriptor> possibleValuesMap = null;   // mapa možných hodnot podle klíče, plněná líně

	/**
	 * Kept out of XML; it only indexes possibleValues by key.
	 */
	@XmlTransient
	public Map<String, LokCisDescriptor> getPossibleValuesMap() 
	{
		// Built once, on the first call; later calls return the cached map without rereading the
		// list.
		if (possibleValuesMap == null) 
		{
			possibleValuesMap = new HashMap<String, LokCisDescriptor>();
			// With no possible values the result is an empty map rather than null.
			if (possibleValues != null) 
			{
					for (LokCisDescriptor lok : possibleValues) 
					{
						// Keys come from getKey, and for a duplicate key the later list entry
						// replaces the earlier one. For example, entries with keys A, B, A leave A
						// mapped to the third entry.
						possibleValuesMap.put(lok.getKey(), lok);
					}
			}
		}
		return possibleValuesMap;
	}

	public Integer getMaxLength()
	{
		return maxLength;
	}

	public Integer getDecimal()
	{
		return decimal;
	}

	public Integer getDigits()
	{
		return digits;
	}

	public Boolean getMandatory()
	{
		return mandatory;
	}

	public String getMask()
	{
		return mask;
	}

	public Double getMaxValue()
	{
		return maxValue;
	}

	public Integer getMinLength()
	{
		return minLength;
	}

	public Double getMinValue()
	{
		return minValue;
	}

	public boolean isInDetail()
	{
		return inDetail;
	}

	public boolean isInId()
	{
		return inId;
	}

	public boolean isInSummary()
	{
		return inSummary;
	}

	public boolean isInExpensive()
	{
		return inExpensive;
	}

	public boolean isInMassUpdateable()
	{
		return inMassUpdateable;
	}

	public boolean getIsWritable()
	{
		return isWritable;
	}

	public boolean getIsOverWritable()
	{
		return isOverWritable;
	}

	public boolean getHasBusinessLogic()
	{
		return hasBusinessLogic;
	}

	public boolean getIsUpperCase()
	{
		return isUpperCase;
	}

	public boolean getIsLowerCase()
	{
		return isLowerCase;
	}

	public String getUrl()
	{
		return url;
	}

	public String getGdprType()
	{
		return gdprType;
	}

	/**
	 * Serialized as a links element holding one link element per entry.
	 */
	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<String> getLinks()
	{
		return links;
	}

	/**
	 * Each variant string becomes an evidenceVariant element inside an evidenceVariants wrapper.
	 */
	@XmlElementWrapper(name = EVIDENCE_VARIANTS)
	@XmlElement(name = EVIDENCE_VARIANT)
	public Set<String> getEvidenceVariants()
	{
		return evidenceVariants;
	}

	@XmlTransient
	public Set<EvidenceType> getEvidenceTypeVariants()
	{
		return evidenceTypeVariants;
	}
}
