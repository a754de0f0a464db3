/*
 * Immutable identifier holding either an int or a string, with the int set to -1 whenever a string
 * or nothing is given. toString, the XML value and the nested adapter all render the string when
 * present and otherwise the int in decimal. Unmarshalling always produces the string form, so an
 * int id read back from XML, such as 5, becomes OpaqueId("5"), which does not equal OpaqueId(5).
 */
package cz.talretro.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(OpaqueId.OpaqueIdXmlAdapter.class)
public final class OpaqueId implements Serializable {

    /**
     * Registered through the class annotation, so JAXB maps each OpaqueId as a plain string.
     */
    static class OpaqueIdXmlAdapter extends XmlAdapter<String, OpaqueId> {

        @Override
        public OpaqueId unmarshal(String value) throws Exception {
            return (value != null ? new OpaqueId(value) : null);
        }

        @Override
        public String marshal(OpaqueId opaqueId) throws Exception {
            // Example: OpaqueId(42) becomes "42", OpaqueId("abc") stays "abc", and null stays
            // null.
            return (opaqueId != null ? (opaqueId.stringValue() == null ? String.valueOf(opaqueId.intValue()) : opaqueId.stringValue()) : null);
        }
    }

    private final int intValue;
    private final String stringValue;
    
    /**
     * Int -1 with no string, rendered as "-1".
     */
    public OpaqueId() {
    	this.intValue = -1;
    	this.stringValue = null;
    }

    public OpaqueId(int intValue) {
    	this.intValue = intValue;
    	this.stringValue = null;
    }

    public OpaqueId(String stringValue) {
        this.intValue = -1;
        this.stringValue = stringValue;
    }

    public int intValue() {
        return intValue;
    }
    public String stringValue() {
    	return stringValue;
    }

    @XmlValue
    public String getXmlValue() {
        return this.toString();
    }

    @Override
    public String toString() {
        return (stringValue == null) ? Integer.toString(intValue) : stringValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OpaqueId opaqueId = (OpaqueId) o;
        // Both fields must match, so OpaqueId(5) and OpaqueId("5") differ although both print "5".
        if (intValue != opaqueId.intValue) return false;
        if (stringValue != null ? !stringValue.equals(opaqueId.stringValue) : opaqueId.stringValue != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines both fields with the usual 31 multiplier, consistent with equals.
        int result = (intValue);
        result = 31 * result + (stringValue == null ? 0 : stringValue.hashCode());
        return result;
    }
}
