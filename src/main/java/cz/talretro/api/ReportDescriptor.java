/*
 * Holds one report's metadata for XML/JSON output through JAXB annotations. The full constructor
 * fills every field, turns a null raw description into an empty string, and converts the language
 * map into a list of ReportLanguage entries. The four annotated getters at the end expose the
 * translation keys and raw strings only when ApiHelper.isV2() is true and return null otherwise.
 * The two key fields are marked transient, so these getters are their only way into the output.
 * ReportDescriptorEn reuses this state and only renames some elements.
 */
package cz.talretro.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = ReportDescriptor.XML_ROOT_ELEMENT_NAME)
@XmlSeeAlso({ ReportDescriptorEn.class })
public class ReportDescriptor implements Serializable {

	private static final long serialVersionUID = 1L;
	
	// Shared with ReportDescriptorEn so that both classes marshal under the same root element
	// name.
	protected static final String XML_ROOT_ELEMENT_NAME = "report";
	
	public String reportId;
	public String reportName;
	@XmlTransient
	public String translationKey;
	public String reportDescription;
	@XmlTransient
	public String reportDescriptionTranslationKey;
	public boolean isDefault;
	public String predvybranyPocet;
	public boolean rozsiritelna;
	public boolean sumovana;
	public String description;
	public String sumKod;
	public String reportCode;
	public String autotiskReport;
	public List<String> statCodes;
	@XmlElementWrapper(name = "languages")
	@XmlElement(name = "language")
	public ArrayList<ReportLanguage> languages;

	// languages must not be null, because its entrySet() is read without a check; the list order
	// follows the map's iteration order.
	public ReportDescriptor(String reportId, String reportName,
			String translationKey, String reportDescriptionTranslationRawString, String reportDescriptionTranslationKey,
			boolean isDefault, String predvybranyPocet,
			boolean rozsiritelna, boolean sumovana,
			String description, String sumKod, String reportCode,
			String autotiskReport, List<String> statCodes, Map<String, String> languages) {
		this.reportId = reportId;
		this.reportName = reportName;
		this.translationKey = translationKey;
		// After this constructor reportDescription is never null, so a missing description is
		// emitted by the V2 getter as an empty string, not as null.
		if(reportDescriptionTranslationRawString == null){
			reportDescriptionTranslationRawString = "";
		}
		this.reportDescription = reportDescriptionTranslationRawString;
		this.reportDescriptionTranslationKey = reportDescriptionTranslationKey;
		this.isDefault = isDefault;
		this.predvybranyPocet = predvybranyPocet;
		this.rozsiritelna = rozsiritelna;
		this.sumovana = sumovana;
		this.description = description;
		this.sumKod = sumKod;
		this.reportCode = reportCode;
		this.autotiskReport = autotiskReport;
		this.statCodes = statCodes;
		// Each map entry becomes one ReportLanguage, with the key as code and the value as name; a
		// map {"cs"→"Czech"} yields a one-element list with code "cs" and name "Czech".
		this.languages = languages.entrySet().stream().map(e -> {
			return new ReportLanguage(e.getKey(), e.getValue());
		}).collect(Collectors.toCollection(ArrayList::new));
	}

	// No-argument constructor that JAXB needs to create instances; it leaves every field null or
	// false.
	public ReportDescriptor() {
	}

	public String getReportId() {
		return reportId;
	}

	public String getReportName() {
		return reportName;
	}

	public boolean getIsDefault() {
		return isDefault;
	}

	public String getDescription() {
		return description;
	}

	public String getPredvybranyPocet() {
		return predvybranyPocet;
	}

	public boolean getRozsiritelna() {
		return rozsiritelna;
	}

	public boolean getSumovana() {
		return sumovana;
	}

	public String getSumKod() {
		return sumKod;
	}

	public String getReportCode() {
		return reportCode;
	}

	public String getAutotiskReport() {
		return autotiskReport;
	}

	public List<String> getStatCodes() {
		return statCodes;
	}
	
	// Serialized inside the "languages" wrapper as repeated "language" elements; the no-argument
	// constructor is there for JAXB.
	public static class ReportLanguage implements Serializable {
		private static final long serialVersionUID = 1L;
		public String code;
		public String name;
		public ReportLanguage() {  }
		public ReportLanguage(String code, String name) {
			this.code = code;
			this.name = name;
		}
		public String getCode() {
			return code;
		}
		public String getName() {
			return name;
		}
	}
	
	// The translationKey field is transient, so this getter alone decides whether the key appears
	// in the output, and it does so only for V2.
	@XmlElement
	public String getTranslationKey() {
		return ApiHelper.isV2() ? translationKey : null;
	}
	
	// Emits reportName a second time under this element name, but only for V2.
	@XmlElement
	public String getTranslationRawString() {
		return ApiHelper.isV2() ? reportName : null;
	}

	@XmlElement
	public String getReportDescriptionTranslationKey() {
		return ApiHelper.isV2() ? reportDescriptionTranslationKey : null;
	}

	@XmlElement
	public String getReportDescriptionTranslationRawString() {
		// Because the constructor replaces null with "", this returns "" rather than null under V2
		// whenever no raw description was given.
		return ApiHelper.isV2() ? reportDescription : null;
	}

}
