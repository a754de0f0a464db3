/*
 * JAXB-bound value holding a datumPreceneni Calendar and a list of meny strings. It marshals as
 * meny-bez-kurzu, with a meny wrapper element around the mena elements.
 */
package cz.talretro.api;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="meny-bez-kurzu")
public class MenyBezKurzu implements Serializable {
	
	private static final long serialVersionUID = 1;

    @XmlElement
    public Calendar datumPreceneni;
    
    @XmlElementWrapper(name="meny")
    @XmlElement(name="mena")
	private List<String> meny;
	
	/**
	 * No-arg constructor required by JAXB for unmarshalling. It leaves both fields null.
	 */
	public MenyBezKurzu() {}

    public MenyBezKurzu(Calendar datumPreceneni, List<String> meny) {
        this.datumPreceneni = datumPreceneni;
        this.meny = meny;
    }

    public Calendar getDatumPreceneni() {
        return datumPreceneni;
    }

    public List<String> getMeny() {
        return meny;
    }
}
