/*
 * A talretro root element holding a list of order proposals, where each entry's element name
 * chooses which subclass of Objednani it becomes.
 */
package cz.talretro.api.objednani;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Obal pro návrhy objednávek.
 * @param <T> Očekávaný typ návrhu objednávky
 */
@XmlRootElement( name = "talretro" )
public class ObjednaniWrapper<T extends Objednani>
        implements Serializable
{

    private static final long serialVersionUID = 1L;

    public static final String OBJEDNANI_POLOZEK = "objednaniPolozek";
    public static final String OBJEDNANI_HROMADNE = "objednaniHromadne";
    public static final String OBJEDNANI_PRO_VYROBU = "objednaniProVyrobu";

    private List<T> objednani;

    /**
     * On reading, objednaniPolozek yields ObjednaniPolozek, and likewise for the other two names;
     * on writing, each entry's runtime class picks its element name. T is erased at runtime, so
     * entries that are read are not checked against T.
     */
    @XmlElements( value =
    {
            @XmlElement( name = OBJEDNANI_POLOZEK, type = ObjednaniPolozek.class ),
            @XmlElement( name = OBJEDNANI_HROMADNE, type = ObjednaniHromadne.class ),
            @XmlElement( name = OBJEDNANI_PRO_VYROBU, type = ObjednaniProVyrobu.class ) } )
    public List<T> getObjednani()
    {
        return objednani;
    }

    public void setObjednani( List<T> objednani )
    {
        this.objednani = objednani;
    }

}
