package cz.talretro.api;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Druh s kodem, nazvem a povinnymi parametry.
 */
public class Druh implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable as long as field
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Kod.
	 */
	@XmlElement
	private String kod;
	
	/**
	 * Nazev.
	 */
	@XmlElement
	private String nazev;

	/**
	 * Povinne parametry.
	 */
	@XmlElementWrapper(name = "povinneParametry")
	@XmlElement(name = "povinnyParametr")
	private List<String> povinneParametry;
	
	/**
	 * JAXB needs a no-argument constructor to create the object before filling the annotated
	 * fields.
	 */
	public Druh() {
	}
	
	/**
	 * The list is stored as given, may be null, and is the same reference the getter returns.
	 */
	public Druh(String kod, String nazev, List<String> povinneParametry) {
		this.kod = kod;
		this.nazev = nazev;
		this.povinneParametry = povinneParametry;
	}
	
	/**
	 * Vrati kod.
	 * @return kod
	 */
	public String getKod() {
		return kod;
	}
	
	/**
	 * Vrati nazev.
	 * @return nazev
	 */
	public String getNazev() {
		return nazev;
	}
	
	/**
	 * Vrati povinne parametry.
	 * @return povinne parametry
	 */
	public List<String> getPovinneParametry() {
		return povinneParametry;
	}
}
