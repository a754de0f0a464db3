/*
 * Defines the XML payload for parameter values. A talretro root element holds a list of
 * param-value elements, and each of those has one child element per annotated getter. JAXB reads
 * and writes the data through the public getter and setter pairs, so the string constants decide
 * every element name. A ParametrEvidence receives the wrapper in fillValues together with a
 * request context.
 */
package cz.talretro.api.parametr;

import cz.talretro.api.PropertyDescriptor;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "talretro")
public class ParameterValueWrapper {

    /**
     * A null or empty list marshals to a talretro element with no param-value children.
     */
    private List<ParameterValue> parameterValues;

    /**
     * Each list item becomes one param-value element. Its own XmlRootElement also lets a single
     * item be marshalled on its own.
     */
    @XmlRootElement(name = "param-value")
    static public class ParameterValue {
        /**
         * These constants are the element names used in the XmlElement annotations below. Changing
         * one changes the XML contract for both reading and writing.
         */
        public static final String PARAM_K = "paramK";
        public static final String KOD_REPORTU = "kodReportu"; // reportcode in flexi
        public static final String STREDISKO = "stredisko"; // department in flexi
        public static final String BSP = "bsp"; // bsp in flexi
        public static final String TYP_DOKL = "typDokl"; // doctype in flexi
        public static final String FIRMA = "firma"; // company in flexi
        public static final String SKUP_FIR = "skupFir"; // company group in flexi
        public static final String ZAKAZKA = "zakazka"; // job in flexi
        public static final String VALUE = "value"; // value of parameter
        public static final String TITLE = "title"; // title of parameter
        public static final String DESCRIPTION = "description"; // description of parameter
        public static final String TYPE = "type"; // data type of parameter

        private String paramK;
        private String kodReportu;
        private String stredisko;
        private String bsp;
        private String typDokl;
        private String firma;
        private String skupFir;
        private String zakazka;
        private String value;
        /**
         * Marshalled through JAXB's enum mapping of PropertyDescriptor.PropertyType.
         */
        private PropertyDescriptor.PropertyType type;

        /**
         * JAXB needs this no-argument constructor to create items while unmarshalling. Every field
         * starts as null.
         */
        public ParameterValue() {
        }

        /**
         * Annotations sit on the getters, and each getter pairs with the same-named setter below.
         * JAXB uses that setter to put the value back when unmarshalling.
         */
        @XmlElement(name = PARAM_K)
        public String getParamK() {
            return paramK;
        }

        @XmlElement(name = KOD_REPORTU)
        public String getKodReportu() {
            return kodReportu;
        }

        @XmlElement(name = STREDISKO)
        public String getStredisko() {
            return stredisko;
        }

        @XmlElement(name = BSP)
        public String getBsp() {
            return bsp;
        }

        @XmlElement(name = TYP_DOKL)
        public String getTypDokl() {
            return typDokl;
        }

        @XmlElement(name = FIRMA)
        public String getFirma() {
            return firma;
        }

        @XmlElement(name = SKUP_FIR)
        public String getSkupFir() {
            return skupFir;
        }

        @XmlElement(name = ZAKAZKA)
        public String getZakazka() {
            return zakazka;
        }

        @XmlElement(name = VALUE)
        public String getValue() {
            return value;
        }

        @XmlElement(name = TYPE)
        public PropertyDescriptor.PropertyType getType() {
            return type;
        }

        public void setParamK(String paramK) {
            this.paramK = paramK;
        }

        public void setKodReportu(String kodReportu) {
            this.kodReportu = kodReportu;
        }

        public void setStredisko(String stredisko) {
            this.stredisko = stredisko;
        }

        public void setBsp(String bsp) {
            this.bsp = bsp;
        }

        public void setTypDokl(String typDokl) {
            this.typDokl = typDokl;
        }

        public void setFirma(String firma) {
            this.firma = firma;
        }

        public void setSkupFir(String skupFir) {
            this.skupFir = skupFir;
        }

        public void setZakazka(String zakazka) {
            this.zakazka = zakazka;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setType(PropertyDescriptor.PropertyType type) {
            this.type = type;
        }
    }

    /**
     * Matches the nested class's root name, so a list item and a lone item use the same tag.
     */
    public static final String PARAM_VALUE = "param-value";

    /**
     * Exposed as a repeated param-value element directly under talretro, with no wrapping element
     * around the list.
     */
    @XmlElement(name = PARAM_VALUE)
    public List<ParameterValue> getParamValueRequests() {
        return parameterValues;
    }

    public void setParamValueRequests(List<ParameterValue> parameterValues) {
        this.parameterValues = parameterValues;
    }
}
