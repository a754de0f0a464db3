/*
 * Base for form outputs that JAXB writes as a list of report descriptors plus a parameters map.
 * The map has no direct XML form. ParametryMapAdapter therefore turns each entry into an element
 * named by its key, with the value's string form as text. On input it reads those elements back
 * into a map of string values.
 */
package cz.talretro.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@XmlAccessorType( XmlAccessType.FIELD )
public abstract class FormDataOutput
{
	@XmlElementWrapper( name = "dostupneReporty" )
	@XmlElement( name = "report" )
	private Collection<ReportDescriptor> reporty;

	@XmlElement( name = "parametry" )
	@XmlJavaTypeAdapter( value = ParametryMapAdapter.class)
	private Map<String, Object> parametry = new HashMap<String, Object>();

	public FormDataOutput()
	{
	}

	public FormDataOutput(final Collection<ReportDescriptor> reporty, final Map<String, Object> parametry)
	{
		this.reporty = reporty;
		this.parametry = parametry;
	}

	public Collection<ReportDescriptor> getReporty()
	{
		return reporty;
	}

	public void setReporty(List<ReportDescriptor> list)
	{
		this.reporty = list;
	}

	public Map<String, Object> getParametry()
	{
		return parametry;
	}

	public void setParametry(Map<String, Object> parametry)
	{
		this.parametry = parametry;
	}

	public void addParam(String key, Object value)
	{
		// A duplicate key overwrites the earlier value.
		parametry.put(key, value);
	}


	public static class ParametryMapAdapter extends XmlAdapter<ParametryMapAdapter.ParametryWrapper, Map<String, Object>>
	{
		@XmlAccessorType( XmlAccessType.FIELD )
		public static class ParametryWrapper
		{
			@XmlAnyElement
			public List<Element> any = new ArrayList<Element>();
		}

		@Override
		public ParametryWrapper marshal(Map<String, Object> map) throws Exception
		{
			ParametryWrapper w = new ParametryWrapper();
			// A null or empty map yields a wrapper with no elements.
			if (map != null && !map.isEmpty())
			{
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				for (Map.Entry<String, Object> e : map.entrySet())
				{
					String key = e.getKey();
					// The key becomes the element name, so it must be a valid XML name or
					// createElement throws.
					Element el = doc.createElement(key);
					// String.valueOf writes a null value as the text "null". On unmarshal every
					// value comes back as a String, so 5 returns as "5".
					el.setTextContent(String.valueOf(e.getValue()));
					w.any.add(el);
				}
			}
			return w;
		}

		@Override
		public Map<String, Object> unmarshal(ParametryWrapper w)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			if(w != null && w.any != null)
			{
				for (Element el : w.any)
					map.put(el.getTagName(), el.getTextContent());
			}
			return map;
		}
	}

}
