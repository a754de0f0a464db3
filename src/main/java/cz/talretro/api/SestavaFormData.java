/*
 * Wraps a list of SestavaApi as the XML root element form-data, where JAXB writes the list inside
 * a sestavy wrapper with one sestava element for each entry.
 */
package cz.talretro.api;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "form-data")
public class SestavaFormData implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElementWrapper(name = "sestavy")
    @XmlElement(name = "sestava")
    private List<SestavaApi> sestavy;

    public SestavaFormData() {
    }

    public SestavaFormData(List<SestavaApi> sestavy) {
        super();
        this.sestavy = sestavy;
    }

    /**
     * Returns the list passed to the constructor itself, or null after the no-argument
     * constructor.
     */
    public List<SestavaApi> getStatyDph() {
        return sestavy;
    }

}
