package cz.talretro.api.objednani;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Wrapper, který ukládá položky zboží pro výrobu.
 */
@XmlRootElement( name = "talretro" )
public class ZboziProVyrobuWrapper
        implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private List<ZboziProVyrobu> zbozi;
    
    public ZboziProVyrobuWrapper()
    {
    }
    
    /**
     * Keeps the caller's list itself, so later changes to it show here.
     */
    public ZboziProVyrobuWrapper( List<ZboziProVyrobu> zbozi )
    {
        this.zbozi = zbozi;
    }
    
    /**
     * Repeated zbozi elements sit directly under the talretro root, with no wrapper element.
     */
    @XmlElement( name = ZboziProVyrobu.ZBOZI )
    public List<ZboziProVyrobu> getZbozi()
    {
        return zbozi;
    }
    
    public void setZbozi( List<ZboziProVyrobu> zbozi )
    {
        this.zbozi = zbozi;
    }
    
}
