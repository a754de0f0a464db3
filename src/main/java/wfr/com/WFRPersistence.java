/*
 * Keeps a key-value map for one code in an XML file under the configuration directory, serialized
 * with XStream. The constructor creates the directory and loads the file if it exists, otherwise
 * the map starts empty. setPersistence changes only the map in memory, and save rewrites the whole
 * file.
 */
package wfr.com;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

import unnamed.a;

import wfr.util.WFRConfig;

public class WFRPersistence
{
	private String code;
	private HashMap<Object, Object> map = new HashMap<Object, Object>();
	private XStream xstream = new XStream();

	public WFRPersistence(String code) throws Exception
	{
		this.code = code;
		
		String path = WFRConfig.configDir() + a.a("") + code + a.a("");

		new File(WFRConfig.configDir() + a.a("")).mkdirs();
		File f = new File(path);
		if (f.exists())
		{
			map = (HashMap<Object, Object>) xstream.fromXML(f);
		}
	}

	public void setPersistence(Object key, Object value)
	{
		map.put(key, value);
	}

	public void save() throws Exception
	{
		// try-with-resources closes the stream even when serialization fails.
		try (OutputStream out = new FileOutputStream(WFRConfig.configDir() + a.a("") + code + a.a("")))
		{
			xstream.toXML(map, out);
		}
	}

	public String getCode()
	{
		return code;
	}

	public Object getPersistence(Object key)
	{
		return map.get(key);
	}
}
