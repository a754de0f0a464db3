package cz.talretro.api;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One possible value of a property backed by a local code list, found by its key.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LokCisDescriptor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;

	/**
	 * For JAXB.
	 */
	public LokCisDescriptor() {
	}

	public String getKey() {
		return key;
	}
}
