package cz.talretro.api;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Predstavuje container pro formularova data. Formularova data nejsou modelovana pres vo, ale pres mapu.
 */
@XmlRootElement( name = "form-data")
public class FormData implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * JAXB wraps the list in statyDph, with one statDph element per entry.
	 */
	@XmlElementWrapper( name = "statyDph")
	@XmlElement(name = "statDph")
	private List<StatDph> statyDph;

	/**
	 * Konstruktor nutny pro jaxb
	 */
	public FormData() 
	{
	}

	/**
	 * The list is stored as given and is not copied.
	 */
	public FormData(List<StatDph> statyDph)
	{
		this.statyDph = statyDph;
	}

	public List<StatDph> getStatyDph()
	{
		return statyDph;
	}

}
