package cz.talretro.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * Uzivatelske informace o administratorovi firmy dodavane aplikacnim serverem
 *
 */
public class CompanyAdminInfo implements Serializable {
	private static final long serialVersionUID = -921491055412825881L;

	/**
	 * JAXB fills these fields directly because there are no setters. The username is the element
	 * text and the role is an attribute.
	 */
	@XmlValue
	private String username;
	@XmlAttribute
	private String role;

	// konstruktor pro XML JAXB a nasledne nasetovani gettery
	public CompanyAdminInfo() {
		
	}

	public String getUsername() {
		return username;
	}

	public String getRole() {
		return role;
	}	
}
