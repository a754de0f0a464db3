/*
 * Company description exchanged as XML through JAXB, with English element names mapped onto
 * Czech-named fields. kurzDualMena and podvojUcto are left out of XML and are set only by the
 * constructors, setPodvojUcto or setupCurrenciesIfUndefined. An instance built by JAXB may
 * therefore lack currency data until setupCurrenciesIfUndefined fills it from a StatInfo.
 * getUctoDir derives a directory name from podvojUcto.
 */
package cz.talretro.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder uses Java property names such as kodStat, not XML names such as country; each mapped
 * field must be listed here and each listed name must match a field, or JAXB fails when building
 * its context.
 */
@XmlType(propOrder = {"id", "name", "regNo", "vatId", "kodStat", "kodTypOrg", "kodMena", "kodMenaDual", "licenseGroup", "show"})
public class CompanyInfo implements Serializable {

	private static final long serialVersionUID = 4897433124846014325L;

	public static final int MAX_NAZEV_LENGTH = 250;
	public static final int MAX_IC_LENGTH = 20;
	public static final int MAX_DIC_LENGTH = 20;

	public static final String UCTO_DIR = "UCTO";
	public static final String DE_DIR = "DE";

	@XmlElement(name = "id")
	private String id;
	@XmlElement(name = "name")
	private String name;
	@XmlElement(name = "country")
	private String kodStat;
	@XmlElement(name = "type")
	private String kodTypOrg;
	@XmlElement(name = "currency")
	private String kodMena;
	@XmlElement(name = "currencyDual")
	private String kodMenaDual;
	// A Double rather than a double, so null can mean "not set", which setupCurrenciesIfUndefined
	// relies on.
	@XmlTransient
	private Double kurzDualMena;

	@XmlTransient
	private Boolean podvojUcto;

	@XmlElement(name = "regNo")
	private String regNo;
	@XmlElement(name = "vatId")
	private String vatId;

	@XmlElement(name = "licenseGroup")
	private OpaqueId licenseGroup;
	@XmlElement(name = "show")
	private Boolean show;

    //<editor-fold defaultstate="collapsed" desc="Konstruktory">
	public CompanyInfo() {
	}

	public CompanyInfo(String kodStat, String kodTypOrg, boolean podvojUcto, String kodMena, String kodMenaDual, double kurzDualMena) {
		// Delegates with null registration and VAT numbers.
		this(kodStat, kodTypOrg, podvojUcto, kodMena, kodMenaDual, kurzDualMena, null, null);
	}

	public CompanyInfo(String kodStat, String kodTypOrg, boolean podvojUcto, String kodMena, String kodMenaDual, double kurzDualMena, String regNo, String vatId) {
		this.kodStat = kodStat;
		this.kodTypOrg = kodTypOrg;
		this.podvojUcto = podvojUcto;
		this.kodMena = kodMena;
		this.kodMenaDual = kodMenaDual;
		this.kurzDualMena = kurzDualMena;
		this.regNo = regNo;
		this.vatId = vatId;
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="Gettery a Settery">
	public String getId() { return id; }

	public String getName() { return name; }

	public String getKodStat() { return kodStat; }

	public String getKodTypOrg() { return kodTypOrg; }

	public String getKodMena() { return kodMena; }

	public String getKodMenaDual() { return kodMenaDual; }

	// Unboxes kurzDualMena and throws NullPointerException while it is null, for example on a
	// JAXB-built instance before setupCurrenciesIfUndefined has run.
	public double getKurzDualMena() { return kurzDualMena; }

	public Boolean getPodvojUcto() { return podvojUcto;	}
	// Null-safe, so an unset podvojUcto reads as false, while getPodvojUcto above returns the raw
	// value, null included.
	public boolean isPodvojUcto() { return Boolean.TRUE.equals(podvojUcto);	}

	/**
	 * pro vyuziti v jaxb-json
	 * @param podvojUcto
	 */
	@XmlTransient
	public void setPodvojUcto(boolean podvojUcto) { this.podvojUcto = podvojUcto; }

	// Example: podvojUcto true gives "UCTO"; false or null gives "DE".
	public String getUctoDir() { return isPodvojUcto()? UCTO_DIR : DE_DIR; }

	public String getRegNo() { return regNo; }

	public String getVatId() { return vatId; }

	public OpaqueId getLicenseGroup() {	return licenseGroup; }

	public Boolean getShow() { return show; }
	public Boolean isShow() { return Boolean.TRUE.equals(show); }
	//</editor-fold>

	/**
	 * přednastaveny výchozích měn a kurz dual měny z parametru,
	 * pokud nejsou zadány
	 * @param country
	 */
	public void setupCurrenciesIfUndefined(StatInfo country){
		// Each value is replaced only while null, so values already set by a constructor or XML
		// are kept; country must not be null.
		if (kodMena == null) kodMena = country.getKodMeny();
		if (kodMenaDual == null) kodMenaDual = country.getKodMenyDual();
		if (kurzDualMena == null) kurzDualMena = country.getKurzDualMeny();
	}

	@Override
	public String toString() {
		// Falls back from id to name to regNo, and returns null when all three are null.
		return id != null? id : (name != null? name : regNo);
	}
}
