/*
 * Holds one user's name and a collection of company ids, each tagged with a role, mapped to XML
 * through JAXB annotations on the fields. There are no setters, so the fields are filled only
 * through those annotations or deserialization.
 */
package cz.talretro.vo;

import java.io.Serializable;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlValue;

/**
 * VO Object for representing a list of accesses for a particular user.
 */
public class UserAccessListInfo implements Serializable {
	private static final long serialVersionUID = 1324412077216885598L;
	
	public static class AccessEntry implements Serializable {
		private static final long serialVersionUID = 5642992452044191229L;
		
		@XmlAttribute
		private String role;
		
		/**
		 * The element's text is the company id, while role comes from an attribute of the same
		 * element.
		 */
		@XmlValue
		private String companyId;

		public String getRole() {
			return role;
		}
		
		public String getCompanyId() {
			return companyId;
		}
	}
	
	@XmlAttribute(name="user")
	private String username;
	
	@XmlElement(name="access")
	private Collection<AccessEntry> accessList;
	
	public String getUsername() {
		return username;
	}
	
	public Collection<AccessEntry> getAccessList() {
		return accessList;
	}
	
	@Override
	public String toString() {
		return username;
	}
}
