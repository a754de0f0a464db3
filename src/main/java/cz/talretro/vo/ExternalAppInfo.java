/*
 * Immutable description of an external application with code, name, base URL and enabled flag; the
 * constructor checks URL syntax and normalizes the URL to end with a slash.
 */
package cz.talretro.vo;

import java.net.URI;
import java.net.URISyntaxException;

public final class ExternalAppInfo {
	private final String kod;
	private final String jmeno;
	private final String url;
	private final boolean enabled;
	
	public ExternalAppInfo(String kod, String jmeno, String url, boolean enabled) {
		try {
			// Parsed only for validation: a syntax error becomes an unchecked RuntimeException,
			// and a null url throws NullPointerException here.
			new URI(url);
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
		if (!url.endsWith("/")) url = url+"/";
		this.kod = kod;
		this.jmeno = jmeno;
		this.url = url;
		this.enabled = enabled;
		
	}

	public String getKod() {
		return kod;
	}
	public String getJmeno() {
		return jmeno;
	}
	public String getUrl() {
		return url;
	}
	public boolean isEnabled() {
		return enabled;
	}
	
}
