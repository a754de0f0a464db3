/*
 * Runs operating system commands either through a replaceable shell set with setOtherShell or
 * through ProcessBuilder. exec waits for completion with all output discarded, while exec2 and
 * execCommandAsList return standard output as text, one "\n" per line.
 */
package wfr.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class WebrunShell {
	private static Logger logger = Logger.getLogger(Functions.class);
	private static WebrunShellInterface otherShell;

	public static void exec(String cmd) {
		if (otherShell != null)
			otherShell.exec(cmd);
		else
			try {
				// Splitting on whitespace makes each word a separate argument, so a quoted
				// argument containing spaces is split too.
				java.lang.Process proc = new ProcessBuilder(cmd.trim().split("\\s+"))
						.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
				proc.waitFor();
			}
			catch (java.lang.Exception err) {
				logger.error("SYSTEM", "", err.getMessage(), err);
			}
	}

	public static void setOtherShell(WebrunShellInterface shell)
	{
		otherShell = shell;
	}

	public static String execCommandAsList(final String command) throws Exception
	{
		if (otherShell != null)
			return otherShell.exec2(command);
		String msg = "";
		// Functions.commandToList builds the argument list here instead of a plain whitespace
		// split.
		ProcessBuilder processBuilder = new ProcessBuilder(Functions.commandToList(command));
		processBuilder.redirectError(ProcessBuilder.Redirect.DISCARD);
		// executes the command
		Process process = processBuilder.start();
		BufferedReader reader = null;
		try
		{
			String line;
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			while ((line = reader.readLine()) != null)
				msg += line + "\n";
		}
		finally
		{
			if (reader != null)
				reader.close();
		}
		return msg;
	}

	public static String exec2(String cmd) throws Exception
	{
		if (otherShell != null)
			return otherShell.exec2(cmd);
		String msg = "";
		String line = "";

		Process process = new ProcessBuilder(cmd.trim().split("\\s+")).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// Stderr is discarded, so only stdout is read until the process closes it; e.g. output
			// lines "a" and "b" yield "a\nb\n".
			while ((line = reader.readLine()) != null)
				msg += line + "\n";
		}
		finally
		{
			if (reader != null)
				reader.close();
		}
		return msg;
	}
}
