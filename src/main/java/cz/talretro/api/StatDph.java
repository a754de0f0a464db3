/*
 * JAXB-annotated holder that adds to FormDataOutput a kod, four nazev variants, XML and PDF
 * support flags and a list of Druh, which is written as druh elements inside a dostupneDruhy
 * wrapper.
 */
package cz.talretro.api;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class StatDph extends FormDataOutput implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@XmlElement
	private String kod;
	@XmlElement
	private String nazev;
	@XmlElement
	private String nazevA;
	@XmlElement
	private String nazevB;
	@XmlElement
	private String nazevC;
	/**
	 * supportXml and supportPdf have no getters in this class; they reach clients through the XML
	 * mapping.
	 */
	@XmlElement
	private boolean supportXml;
	@XmlElement
	private boolean supportPdf;
	@XmlElementWrapper(name="dostupneDruhy")
	@XmlElement(name="druh")
	private List<Druh> druhy;
	
	public StatDph() {}
	
	/**
	 * Sets only druhy; every other field keeps its default of null or false, and the
	 * FormDataOutput part comes from its no-argument constructor.
	 */
	public StatDph(List<Druh> druhy) {
		this.druhy = druhy;
	}
	
	/**
	 * reporty and parameters go to FormDataOutput; every other argument is stored as given, and
	 * the druhy list is kept by reference.
	 */
	public StatDph(String kod, String nazev, String nazevA, String nazevB, String nazevC, boolean supportXml, boolean supportPdf, List<Druh> druhy, List<ReportDescriptor> reporty, Map<String, Object> parameters) {
		super(reporty, parameters);
		this.kod = kod;
		this.nazev = nazev;
		this.nazevA = nazevA;
		this.nazevB = nazevB;
		this.nazevC = nazevC;
		this.druhy = druhy;
		this.supportXml = supportXml;
		this.supportPdf = supportPdf;
	}

	public String getKod() {
		return kod;
	}

	public String getNazev() {
		return nazev;
	}

	public String getNazevA() {
		return nazevA;
	}

	public String getNazevB() {
		return nazevB;
	}

	public String getNazevC() {
		return nazevC;
	}

	public List<Druh> getDruhy() {
		return druhy;
	}
	
}
