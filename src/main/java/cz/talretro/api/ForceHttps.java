/*
 * Parses the forceHttps setting case-insensitively: "redirect" and "yes" enable it, and anything
 * else, including null, yields NO.
 */
package cz.talretro.api;

/**
 * Reprezentuje mozne enumeracni hodnoty pro forceHttps property.
 */
public enum ForceHttps
{
	NO, REDIRECT, YES;

	public static ForceHttps from(String value)
	{
		if ("redirect".equalsIgnoreCase(value))
		{
			return REDIRECT;
		} else if ("yes".equalsIgnoreCase(value))
		{
			return YES;
		} else
		{
			return NO;
		}
	}

	public boolean isEnabled()
	{
		return this == REDIRECT || this == YES;
	}
}
