package wfr.rules;

import java.io.File;
import java.io.FilenameFilter;

import wfr.com.WFRSystem;

/** Accepts the generated rule files in a system's rules folder. */
public class WFRSystemRulesFilenameFilter implements FilenameFilter
{
	public WFRSystemRulesFilenameFilter(WFRSystem sys)
	{
	}

	public boolean accept(File dir, String name)
	{
		return new File(dir, name).isFile();
	}
}
