/*
 * Describes one hosted company database: its code, host, display name, lifecycle state, license
 * group, size, country and the set of names with access. Code, name and last update are also
 * exposed through WebDavObj. Identity rests on the numeric id, except for entries carrying
 * COUCH_DB_ID, which are identified by dbNazev. Some getters are marked XmlTransient and stay out
 * of XML output.
 */
package cz.talretro.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;
import java.util.Set;

import javax.xml.bind.annotation.XmlTransient;

public class DatabaseInfo implements Serializable, WebDavObj {

	private static final long serialVersionUID = -3816608057420422956L;

	/**
	 * Marker id: two instances that both carry it are compared and hashed by dbNazev instead of
	 * id.
	 */
	public static final int COUCH_DB_ID = -2;
	
	public static enum DB_STAV {ESTABLISHING, ESTABLISHED, MAINTENANCE}
	
	/**
	 * -1 means no id assigned yet; equals treats such an instance as unequal to every other
	 * instance.
	 */
	private int id = -1;
	private String dbNazev;
	private String dbHost;
	private String nazev;
	private boolean show;
	private Date createDt;
	private Date lastDt;
	private boolean autostart;
	private OpaqueId licenseGroup;
	private DB_STAV stav;
    /** Nepovinny kod zony VPS naserveru */
    private String stickZone;
	/** Jestli jsou ve firme sledovany zmeny */
	private boolean watchingChanges;

    /**
     * Velikost databaze v bytech
     */
	private Long size;

	/**
	 * Stat uctovane firmy
	 */
	private String countryCode;

	private Set<String> hasAccess;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }

	@Override
	public String getKod() { return dbNazev; }

	public String getDbNazev() { return dbNazev; }
	public void setDbNazev(String dbNazev) { this.dbNazev = dbNazev; }

	@XmlTransient
	public String getDbHost() { return dbHost; }
	public void setDbHost(String dbHost) { this.dbHost = dbHost; }

	@Override
	public String getNazev() { return nazev; }
	public void setNazev(String nazev) { this.nazev = nazev; }

	public boolean getShow() { return show; }
	public void setShow(boolean show) { this.show = show; }

	@XmlTransient
	public boolean getAutostart() { return autostart; }
	public void setAutostart(boolean autostart) { this.autostart = autostart; }

	public Date getCreateDt() { return createDt; }
    public void setCreateDt(Date createDt) { this.createDt = createDt; }

	public Date getLastDt() { return lastDt; }
	public void setLastDt(Date lastDt) { this.lastDt = lastDt; }

	public OpaqueId getLicenseGroup() { return licenseGroup; }
	public void setLicenseGroup(OpaqueId groupId) { this.licenseGroup = groupId; }

	/**
	 * Throws NullPointerException while stav is unset, whereas getStavEnum returns null.
	 */
	public String getStav() { return stav.name(); }
	public DB_STAV getStavEnum() { return stav; }
	public void setStavEnum(DB_STAV stav) { this.stav = stav; }
	public boolean isEstablished() { return stav == DB_STAV.ESTABLISHED; }

    @Override
    public Date getLastUpdate() { return getLastDt(); }

    public String getStickZone() { return stickZone;	}
    public void setStickZone(String stickZone) { this.stickZone = stickZone; }

	public boolean isWatchingChanges() { return watchingChanges;	}
	public void setWatchingChanges(boolean enabled) { this.watchingChanges = enabled; }
	
	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}
	
	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	@XmlTransient
	public Set<String> getHasAccess() {
		return hasAccess;
	}

	public void setHasAccess(Set<String> hasAccess) {
		this.hasAccess = hasAccess;
	}

	@Override
	public String toString() {
		return nazev;
	}
	
	/* EQUALS a HASHCODE */

	@Override
	public int hashCode() {
		// Follows the same split as equals: dbNazev for the marker id, the numeric id otherwise;
		// two unassigned instances (-1) hash alike without being equal, which the hashCode
		// contract allows.
		if (getId() == COUCH_DB_ID)
			return Objects.hash(getDbNazev());
		else
			return Objects.hash(getId());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// instanceof admits subclasses as well.
		if ((obj == null) || !(obj instanceof DatabaseInfo))
			return false;
		DatabaseInfo dbInfo = (DatabaseInfo) obj;
		// The name branch applies only when both carry the marker and needs a non-null dbNazev.
		// Example: two entries with id -2 and dbNazev "abc" are equal; id -2 against id 5 takes
		// the numeric branch and is not equal; id 7 equals id 7; id -1 equals nothing but itself.
		if (getId() == COUCH_DB_ID && dbInfo.getId() == COUCH_DB_ID)
			return getDbNazev() != null && getDbNazev().equals(dbInfo.getDbNazev());
		else
			return getId() != -1 ? dbInfo.getId() == getId() : false;
	}
}
