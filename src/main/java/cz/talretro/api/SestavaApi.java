/*
 * Carries one sestava record for XML output. JAXB writes the private fields marked @XmlElement,
 * and the superclass FormDataOutput receives the report descriptors and parameters. The full
 * constructor copies the period values and turns the Calendar into a string through
 * WSCalendarUtil.formatToXml.
 */
package cz.talretro.api;

import cz.talretro.util.WSCalendarUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collection;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;

public class SestavaApi extends FormDataOutput implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement
    private int id;

    @XmlElement
    private String kod;

    @XmlElement
    private String displayName;

    @XmlElement
    private String typSesK;

    @XmlElement
    private boolean standard;
    
    @XmlElement
    private int rokOd;

    @XmlElement
    private int mesicOd;

    @XmlElement
    private int rokDo;

    @XmlElement
    private int mesicDo;

    @XmlElement
    private int predRokOd;

    @XmlElement
    private int predMesicOd;

    @XmlElement
    private int predRokDo;

    @XmlElement
    private int predMesicDo;

    @XmlElement
    private String datVypocet;

    @XmlElement
    private boolean vypoctena;

    @XmlElement
    private String typVypSestavyK;

    /**
     * A no-argument constructor, which JAXB needs in order to create instances; the fields keep
     * Java defaults such as 0, false and null.
     */
    public SestavaApi() {
        super();
    }

    public SestavaApi(int id, String kod, String displayName, String typSesK,
                      int rokOd, int mesicOd, int rokDo, int mesicDo,
                      int predRokOd, int predMesicOd, int predRokDo, int predMesicDo,
                      Calendar datVypocet, String typVypSestavyK,
                      boolean standard,
                      Collection<ReportDescriptor> reporty, Map<String, Object> params) {
        // Hands reporty and params to FormDataOutput before this class's own fields are set.
        super(reporty, params);
        
        this.id = id;
        this.kod = kod;
        this.displayName = displayName;
        this.typSesK = typSesK;

        this.rokOd = rokOd;
        this.mesicOd = mesicOd;
        this.rokDo = rokDo;
        this.mesicDo = mesicDo;
        this.predRokOd = predRokOd;
        this.predMesicOd = predMesicOd;
        this.predRokDo = predRokDo;
        this.predMesicDo = predMesicDo;

        // The Calendar itself is not kept; only the formatted string is stored and written out.
        this.datVypocet = WSCalendarUtil.formatToXml(datVypocet, true);
        // Whether a Calendar was passed decides vypoctena: null gives false, and any value gives
        // true.
        vypoctena = datVypocet != null;
        this.typVypSestavyK = typVypSestavyK;
        this.standard = standard;
    }
}
