/*
 * Marshals the same report data as ReportDescriptor under the same "report" root element, but with
 * English element names. The constructor passes every argument unchanged to the parent. The four
 * overridden getters return the parent's values and only rename their elements, so the data stays
 * the same and only the names in the output change.
 */
package cz.talretro.api;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = ReportDescriptor.XML_ROOT_ELEMENT_NAME)
public class ReportDescriptorEn extends ReportDescriptor {

	private static final long serialVersionUID = 1L;

	public ReportDescriptorEn() {
	}
	
	public ReportDescriptorEn(String reportId, String reportName,
			String translationKey,
			String reportDescriptionTranslationRawString,
			String reportDescriptionTranslationKey,
			boolean isDefault, String predvybranyPocet,
			boolean rozsiritelna, boolean sumovana, String description,
			String sumKod, String reportCode, String autoTiskReport,
			List<String> statCodes, Map<String, String> languages) {

		super(reportId, reportName, translationKey, reportDescriptionTranslationRawString, 
				reportDescriptionTranslationKey, isDefault,
				predvybranyPocet, rozsiritelna, sumovana, description,
				sumKod, reportCode, autoTiskReport, statCodes, languages);

	}
	
	/**
	 * For example, predvybranyPocet "10" is written as preselectedNumber "10".
	 */
	@XmlElement(name = "preselectedNumber")
	@Override
	public String getPredvybranyPocet() {
		return super.getPredvybranyPocet();
	}
	
	@XmlElement(name = "expandable")
	@Override
	public boolean getRozsiritelna() {
		return super.getRozsiritelna();
	}
	
	@XmlElement(name = "summarized")
	@Override
	public boolean getSumovana() {
		return super.getSumovana();
	}
	
	@XmlElement(name = "sumCode")
	@Override
	public String getSumKod() {
		return super.getSumKod();
	}

}
