/*
 * Mutable bean carrying six strings and two flags through plain getters and setters with no
 * validation; strings start null and both flags start false.
 */
package cz.talretro.net.connector;

import java.io.Serializable;

public class CreateCompanyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dbNazev;
	private String nazev;
	private String stat;
	private String typOrganizace;
	private String kodMena;
	private String ucto;
	private boolean fillDemo;
	/**
	 * The field is named isPodvojUcto, but its accessors are isPodvojUcto and setPodvojUcto, so
	 * JavaBeans introspection reports the property as podvojUcto.
	 */
	private boolean isPodvojUcto;

	public String getDbNazev() {
		return dbNazev;
	}
	/**
	 * Setters store values exactly as given, null included, and check nothing against other
	 * fields.
	 */
	public void setDbNazev(String dbNazev) {
		this.dbNazev = dbNazev;
	}
	public String getNazev() {
		return nazev;
	}
	public void setNazev(String nazev) {
		this.nazev = nazev;
	}
	public String getStat() {
		return stat;
	}
	public void setStat(String stat) {
		this.stat = stat;
	}
	public String getTypOrganizace() {
		return typOrganizace;
	}
	public void setTypOrganizace(String typOrganizace) {
		this.typOrganizace = typOrganizace;
	}
	public String getKodMena() {
		return kodMena;
	}
	public void setKodMena(String kodMena) {
		this.kodMena = kodMena;
	}
	public String getUcto() {
		return ucto;
	}
	public void setUcto(String ucto) {
		this.ucto = ucto;
	}
	public boolean isFillDemo() {
		return fillDemo;
	}
	public void setFillDemo(boolean fillDemo) {
		this.fillDemo = fillDemo;
	}
	public boolean isPodvojUcto() {
		return isPodvojUcto;
	}
	public void setPodvojUcto(boolean isPodvojUcto) {
		this.isPodvojUcto = isPodvojUcto;
	}
}
