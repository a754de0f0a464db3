package cz.talretro.api.objednani;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;

/**
 * Super-endita pro objednání.
 */
public abstract class Objednani
        implements Serializable
{

    private static final long serialVersionUID = 1L;

    /**
     * Reused as element names in the annotations below; changing a value renames the XML element.
     */
    public static final String DODAVATEL = "dodavatel";
    public static final String TYP_DOKL = "typDokl";

    /**
     * Kód dodavatele nebo jeho external ID ve formátu "code:KOD-DODAVATELE".
     */
    private String dodavatel;
    /**
     * Kód typu dokladu objednávky nebo její external ID ve formátu "code:KOD-TYPU-DOKLADU".
     */
    private String typDokl;

    @XmlElement( name = Objednani.DODAVATEL )
    public String getDodavatel()
    {
        return dodavatel;
    }

    /**
     * Stored as given; the "code:" form is not checked here.
     */
    public void setDodavatel( String dodavatel )
    {
        this.dodavatel = dodavatel;
    }

    @XmlElement( name = Objednani.TYP_DOKL )
    public String getTypDokl()
    {
        return typDokl;
    }

    public void setTypDokl( String typDokl )
    {
        this.typDokl = typDokl;
    }

}
