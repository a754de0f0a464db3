/*
 * JAXB-bound value for meny-pro-preceneni: a date held as preformatted text plus a list of Mena
 * entries with symbol, kod, kurz and kurzMnozstvi. The date format is chosen from ApiHelper.isV2()
 * at construction, so an instance keeps that format even if the flag changes later.
 */
package cz.talretro.api;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="meny-pro-preceneni")
public class MenyProPreceneni implements Serializable {
	
	private static final long serialVersionUID = 1;

    @XmlElement
    public String datumPreceneni;
    
    @XmlElementWrapper(name="meny")
    @XmlElement(name="mena")
	private List<Mena> meny;
	
	public MenyProPreceneni() {}

    public MenyProPreceneni(Calendar datumPreceneni, List<Mena> meny) {
        // The V2 branch writes plain yyyy-MM-dd in the JVM default time zone and needs a non-null
        // datumPreceneni. The other branch uses DatatypeConverter.printDate, whose xsd:date form
        // may append a time-zone offset.
        if (ApiHelper.isV2()) {
			this.datumPreceneni = new SimpleDateFormat("yyyy-MM-dd").format(datumPreceneni.getTime());
		} else {
			this.datumPreceneni = DatatypeConverter.printDate(datumPreceneni);
		}
        this.meny = meny;
    }

    public String getDatumPreceneni() {
        return datumPreceneni;
    }

    public List<Mena> getMeny() {
        return meny;
    }
    
    @XmlRootElement(name="mena")
    public static class Mena implements Serializable {
    	
    	private static final long serialVersionUID = 1;

    	/**
    	 * nillable lets a null symbol marshal as xsi:nil. The constructor maps null to an empty
    	 * string, so only the no-arg path leaves it null.
    	 */
    	@XmlElement(nillable=true)
        private String symbol;
    	
        @XmlElement
        private String kod;
        
        @XmlElement
        private double kurz;
        
        /**
         * Primitive doubles stay 0.0 when the element is absent on unmarshal.
         */
        @XmlElement
        private double kurzMnozstvi;

        public Mena() { }
        
        public Mena(String symbol, String kod, double kurz, double kurzMnozstvi) {
        	this.symbol = symbol == null ? "" : symbol;
            this.kod = kod;
            this.kurz = kurz;
            this.kurzMnozstvi = kurzMnozstvi;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getKod() {
            return kod;
        }

        public double getKurz() {
            return kurz;
        }

        public double getKurzMnozstvi() {
            return kurzMnozstvi;
        }
    }
}
