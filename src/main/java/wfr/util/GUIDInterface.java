package wfr.util;

/** An object identified by a GUID. */
public interface GUIDInterface {
	String getGUID();
}
