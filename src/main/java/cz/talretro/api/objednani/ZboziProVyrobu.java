/*
 * One goods row of a production order proposal: price-list and warehouse references, current
 * stock, planned receipts, amounts already ordered and reserved, minimum stock, the quantity to
 * order and an optional split into packages. It is bound to XML one element per getter, compared
 * by reflection over its fields, and listed by both ObjednaniProVyrobu and ZboziProVyrobuWrapper.
 */
package cz.talretro.api.objednani;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ZboziProVyrobu
        implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * ZBOZI is the element name of a whole row, used by ObjednaniProVyrobu and
     * ZboziProVyrobuWrapper; the other constants name the elements of the row's fields.
     */
    public static final String ZBOZI = "zbozi";

    public static final String CENIK = "cenik";
    public static final String SKLAD = "sklad";
    public static final String SKLADEM = "skladem";
    public static final String OBJEDNANO = "objednano";
    public static final String JIZ_OBJEDNANO = "jizObjednano";
    public static final String JIZ_REZERVOVANO = "jizRezervovano";
    public static final String SKL_MINIMUM = "sklMinimum";
    public static final String OBJEDNAT = "objednat";
    public static final String OBJEDNAT_BALENI = "objednatBaleni";

    /**
     * ID položky ceníku navrhované k nákupu nebo jeho external ID.
     */
    private String cenik;
    /**
     * ID skladu k plánovanému nákupu nebo jeho external ID.
     */
    private String sklad;
    /**
     * Současný stav skladu.
     */
    private double skladem;
    /**
     * Plánovaný příjem ze zakázek.
     */
    private double objednano;
    /**
     * Již objednáno od dodavatelů pro tuto položku ceníku.
     */
    private double jizObjednano;
    /**
     * Již rezervováno pro odběratele.
     */
    private double jizRezervovano;
    /**
     * Minimální zůstatek skladovaného zboží.
     */
    private double sklMinimum;
    /**
     * Množství k nákupu dané položky zboží.
     */
    private Double objednat;
    /**
     * Návrh objednání podle balení.
     */
    private List<Baleni> objednatBaleni;

    /**
     * XML reading creates the object with this constructor and then fills it through the setters.
     * Numeric elements that are absent leave the primitive fields at 0.0, while objednat and
     * objednatBaleni stay null.
     */
    public ZboziProVyrobu()
    {
    }

    /**
     * Sets every field except objednatBaleni, which stays null until setObjednatBaleni is called.
     */
    public ZboziProVyrobu( String cenik, String sklad,
            double skladem, double objednano, double jizObjednano, double jizRezervovano, double sklMinimum,
            Double objednat )
    {
        this.cenik = cenik;
        this.sklad = sklad;
        this.skladem = skladem;
        this.objednano = objednano;
        this.jizObjednano = jizObjednano;
        this.jizRezervovano = jizRezervovano;
        this.sklMinimum = sklMinimum;
        this.objednat = objednat;
    }

    @XmlElement( name = ZboziProVyrobu.CENIK )
    public String getCenik()
    {
        return cenik;
    }

    public void setCenik( String cenik )
    {
        this.cenik = cenik;
    }

    @XmlElement( name = ZboziProVyrobu.SKLAD )
    public String getSklad()
    {
        return sklad;
    }

    public void setSklad( String sklad )
    {
        this.sklad = sklad;
    }

    /**
     * skladem and the other primitive quantities cannot be null, so an absent element reads back
     * as 0.0, the same as an explicit zero.
     */
    @XmlElement( name = ZboziProVyrobu.SKLADEM )
    public double getSkladem()
    {
        return skladem;
    }

    public void setSkladem( double skladem )
    {
        this.skladem = skladem;
    }

    @XmlElement( name = ZboziProVyrobu.OBJEDNANO )
    public double getObjednano()
    {
        return objednano;
    }

    public void setObjednano( double objednano )
    {
        this.objednano = objednano;
    }

    @XmlElement( name = ZboziProVyrobu.JIZ_OBJEDNANO )
    public double getJizObjednano()
    {
        return jizObjednano;
    }

    public void setJizObjednano( double jizObjednano )
    {
        this.jizObjednano = jizObjednano;
    }

    @XmlElement( name = ZboziProVyrobu.JIZ_REZERVOVANO )
    public double getJizRezervovano()
    {
        return jizRezervovano;
    }

    public void setJizRezervovano( double jizRezervovano )
    {
        this.jizRezervovano = jizRezervovano;
    }

    @XmlElement( name = ZboziProVyrobu.SKL_MINIMUM )
    public double getSklMinimum()
    {
        return sklMinimum;
    }

    public void setSklMinimum( double sklMinimum )
    {
        this.sklMinimum = sklMinimum;
    }

    /**
     * Unlike the primitive fields, objednat is a Double, so an unset quantity stays distinct from
     * zero; it has no adapter, so negative values are stored as given.
     */
    @XmlElement( name = ZboziProVyrobu.OBJEDNAT )
    public Double getObjednat()
    {
        return objednat;
    }

    public void setObjednat( Double objednat )
    {
        this.objednat = objednat;
    }

    /**
     * Package rows sit inside an objednatBaleni wrapper; on reading, a child named baleni or
     * objednatBaleni-item becomes a Baleni.
     */
    @XmlElementWrapper( name = ZboziProVyrobu.OBJEDNAT_BALENI )
    @XmlElements( value =
    {
            @XmlElement( name = "baleni" ),
            @XmlElement( name = OBJEDNAT_BALENI + "-item" ) } )
    public List<Baleni> getObjednatBaleni()
    {
        return objednatBaleni;
    }

    public void setObjednatBaleni( List<Baleni> baleni )
    {
        this.objednatBaleni = baleni;
    }

    /**
     * Compares every instance field by reflection, so rows are equal only when all values match.
     * For objednatBaleni this uses List.equals, and Baleni keeps Object.equals, so two lists match
     * only when they hold the same Baleni instances or are both null.
     */
    @Override
    public boolean equals( Object obj )
    {
        return EqualsBuilder.reflectionEquals( this, obj );
    }

    /**
     * Built by reflection from the same fields, which keeps it consistent with equals; changing a
     * field after the row is placed in a hash set changes its hash.
     */
    @Override
    public int hashCode()
    {
        return HashCodeBuilder.reflectionHashCode( this );
    }

    /**
     * One package in the proposed split: the package ID and its quantity in measurement units.
     */
    public static class Baleni
            implements Serializable
    {

        public static final String ID = "id";
        public static final String MNOZ_MJ = "mnozMj";

        /**
         * ID balení.
         */
        private Integer id;
        /**
         * Navrhované množství balení v měrných jednotkách.
         */
        private Double mnozMj;

        public Baleni()
        {
        }

        @XmlElement( name = Baleni.ID )
        public Integer getId()
        {
            return id;
        }

        public void setId( Integer id )
        {
            this.id = id;
        }

        /**
         * Reading goes through MnozMjDoubleAdapter, so a non-numeric or negative value throws
         * WSBusinessException.
         */
        @XmlElement( name = Baleni.MNOZ_MJ )
        @XmlJavaTypeAdapter( MnozMjDoubleAdapter.class )
        public Double getMnozMj()
        {
            return mnozMj;
        }

        public void setMnozMj( Double mnoz )
        {
            this.mnozMj = mnoz;
        }

    }

}
