/*
 * Holds a password value as XML element text, with its hash type and salt as attributes named hash
 * and salt. It has no setters.
 */
package cz.talretro.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * Password value together with its hash type and salt.
 */
public class UserPasswordInfo implements Serializable {
	private static final long serialVersionUID = -548633934049510275L;

	@XmlValue
	private String value;
	
	@XmlAttribute(name="hash")
	private String hashType;
	
	@XmlAttribute(name="salt")
	private String salt;

	public String getValue() {
		return value;
	}

	public String getHashType() {
		return hashType;
	}

	public String getSalt() {
		return salt;
	}
}
