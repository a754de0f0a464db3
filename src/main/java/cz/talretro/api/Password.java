/*
 * JAXB-bound password holder that never marshals its text. The value element is always null, and
 * only the filled attribute shows whether a value is set.
 */
package cz.talretro.api;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlValue;

@XmlRootElement
public class Password {

	private String value;
	
	public Password(){
		
	}

	public Password(String p){
		this.value = p;
	}
	
	@XmlTransient
	public String getPlainText(){
		return this.value;
	}
	
	/**
	 * Marshalled output has empty content even when a value is set. setValue still stores an
	 * incoming value on unmarshal.
	 */
	@XmlValue
	public String getValue() {
		return null;
	}

	public void setValue(String v) {
		this.value = v;
	}

	@XmlAttribute(name="filled")
	public Boolean isFilled() {
		return this.value != null;
	}
}
