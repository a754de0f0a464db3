/*
 * Static helpers that print a value to standard output; the Exception overload prints its stack
 * trace to standard error instead.
 */
package wfr.com;

public class WFRProfile
{
	public static void log(String arg)
	{
		System.out.println(arg);
	}

	public static void log(Object arg)
	{
		System.out.println(arg);
	}

	public static void log(int arg)
	{
		System.out.println(arg);
	}

	public static void log(long arg)
	{
		System.out.println(arg);
	}

	public static void log(Exception arg)
	{
		arg.printStackTrace();
	}

	public static void log(double arg)
	{
		System.out.println(arg);
	}
}
