/*
 * An order proposal listing price-list items to buy, each with an ID or external ID and a
 * quantity. It inherits supplier and document type from Objednani and is read from and written to
 * XML.
 */
package cz.talretro.api.objednani;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Návrh objednávky pro zboží, kterých je požadováno nakoupit nebo zboží zasílá k prodeji.
 */
public class ObjednaniPolozek
        extends Objednani
{

    private static final long serialVersionUID = 1L;

    public static final String POLOZKY_OBP = "polozkyObp";

    /**
     * Položky navrhované k nákupu.
     */
    private List<Polozka> polozkyObp;

    /**
     * Items sit inside a polozkyObp wrapper element; on reading, a child named either polozka or
     * polozkyObp-item becomes a Polozka.
     */
    @XmlElementWrapper( name = ObjednaniPolozek.POLOZKY_OBP )
    @XmlElements( value =
    {
            @XmlElement( name = "polozka" ),
            @XmlElement( name = ObjednaniPolozek.POLOZKY_OBP + "-item" ) } )
    public List<Polozka> getPolozkyObp()
    {
        return polozkyObp;
    }

    public void setPolozkyObp( List<Polozka> polozkyObp )
    {
        this.polozkyObp = polozkyObp;
    }

    public static class Polozka
    {

        public static final String ID = "id";
        public static final String MNOZ_MJ = "mnozMj";

        /**
         * ID položky ceníku nebo jeho external ID.
         */
        private String id;
        /**
         * Množství v měrných jednotkách navrhované k prodeji.
         */
        private Double mnozMj;

        @XmlElement( name = Polozka.ID )
        public String getId()
        {
            return id;
        }

        public void setId( String id )
        {
            this.id = id;
        }

        /**
         * Reading goes through MnozMjDoubleAdapter, which throws WSBusinessException for a
         * non-numeric or negative mnozMj instead of returning a value.
         */
        @XmlElement( name = Polozka.MNOZ_MJ )
        @XmlJavaTypeAdapter( MnozMjDoubleAdapter.class )
        public Double getMnozMj()
        {
            return mnozMj;
        }

        public void setMnozMj( Double mnozstvi )
        {
            this.mnozMj = mnozstvi;
        }

    }

}
