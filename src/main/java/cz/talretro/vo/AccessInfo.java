/*
 * Serializable value object recording who connects to which database, whether as administrator,
 * and with which connection type. All four fields have plain getters and setters, and equality and
 * hashing cover exactly those four, so two instances with the same values compare equal and hash
 * alike. Changing a field after storing an instance in a hash-based collection changes its hash.
 */
package cz.talretro.vo;

import cz.talretro.api.ConnectionType;

import java.io.Serializable;
import java.util.Objects;

public class AccessInfo implements Serializable {

    private static final long serialVersionUID = 4778529954870338870L;

    /**
     * U uzivatele loginName, 'login', u administratora jeho kod 'adminlogin' (root)
     */
    private String uzivatel;

    private String dbNazev;

    private boolean isAdmin;

    /**
     * Defaults to RW, so an instance whose setter is never called reports RW.
     */
    private ConnectionType connectionType = ConnectionType.RW;


    public String getUzivatel() {
        return uzivatel;
    }

    public void setUzivatel(String uzivatel) {
        this.uzivatel = uzivatel;
    }

    public String getDbNazev() {
        return dbNazev;
    }

    public void setDbNazev(String dbNazev) {
        this.dbNazev = dbNazev;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a plain AccessInfo, even
        // when all four values match.
        if (o == null || getClass() != o.getClass()) return false;
        AccessInfo that = (AccessInfo) o;
        return isAdmin() == that.isAdmin() &&
                Objects.equals(getUzivatel(), that.getUzivatel()) &&
                Objects.equals(getDbNazev(), that.getDbNazev()) &&
                getConnectionType() == that.getConnectionType();
    }

    @Override
    public int hashCode() {
        return Objects.hash(getUzivatel(), getDbNazev(), isAdmin(), getConnectionType());
    }

}
