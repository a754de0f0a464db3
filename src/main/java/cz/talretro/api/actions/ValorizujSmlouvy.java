package cz.talretro.api.actions;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Valorize contracts with given percentage for given year.
 */
@XmlRootElement( name = "talretro" )
public class ValorizujSmlouvy
{

    /**
     * A year for valorization.
     */
    private Integer rok;
    /**
     * A filter to select contracts.
     */
    private String filtr;
    /**
     * Percentage value of valorization.
     */
    private Double procentoValorizace;

    ///////////////////////////////////////////////////////////////////////////
    // getters & setters

    @XmlElement( name = "rok" )
    public Integer getRok()
    {
        return rok;
    }

    public void setRok( Integer rok )
    {
        this.rok = rok;
    }

    /**
     * Element names are fixed in these annotations, so renaming a getter does not change the XML.
     */
    @XmlElement( name = "filtr" )
    public String getFiltr()
    {
        return filtr;
    }

    public void setFiltr( String filtr )
    {
        this.filtr = filtr;
    }

    /**
     * Boxed like rok, so a missing element leaves null rather than zero and can be told apart from
     * an explicit 0.
     */
    @XmlElement( name = "procentoValorizace" )
    public Double getProcentoValorizace()
    {
        return procentoValorizace;
    }

    public void setProcentoValorizace( Double procentoValorizace )
    {
        this.procentoValorizace = procentoValorizace;
    }

}
