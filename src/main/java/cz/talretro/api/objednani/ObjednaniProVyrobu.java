/*
 * An order proposal for goods needed in production: supplier and document type from Objednani plus
 * a list of ZboziProVyrobu rows carrying stock figures and the quantity to order.
 */
package cz.talretro.api.objednani;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;

/**
 * Návrh objednávky zboží potřebného pro výrobu.
 */
public class ObjednaniProVyrobu
        extends Objednani
{

    private static final long serialVersionUID = 1L;

    public static final String ZBOZI_PRO_VYROBU = "zboziProVyrobu";

    /**
     * Podklady, materiály navrhované k nákupu.
     */
    private List<ZboziProVyrobu> zboziProVyrobu;

    /**
     * Rows sit inside a zboziProVyrobu wrapper; on reading, a child named zbozi or
     * zboziProVyrobu-item becomes a ZboziProVyrobu.
     */
    @XmlElementWrapper( name = ObjednaniProVyrobu.ZBOZI_PRO_VYROBU )
    @XmlElements( value =
    {
            @XmlElement( name = ZboziProVyrobu.ZBOZI ),
            @XmlElement( name = ObjednaniProVyrobu.ZBOZI_PRO_VYROBU + "-item" ) } )
    public List<ZboziProVyrobu> getZboziProVyrobu()
    {
        return zboziProVyrobu;
    }

    public void setZboziProVyrobu( List<ZboziProVyrobu> zboziProVyrobu )
    {
        this.zboziProVyrobu = zboziProVyrobu;
    }

}
