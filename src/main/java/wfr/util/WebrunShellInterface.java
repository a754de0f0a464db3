package wfr.util;

/** A shell put in place of the default one (WebrunShell.setOtherShell). */
public interface WebrunShellInterface {
	void exec(String cmd);

	/** Runs the command and returns its output. */
	String exec2(String cmd) throws Exception;
}
