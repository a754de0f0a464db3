package wfr.sys.HTMLInterface;

import java.io.Serializable;

import wfr.com.WFRSystem;

/** File upload handler of a system. */
public class HTMLUpload implements Serializable {

	private static final long serialVersionUID = 1L;

	public HTMLUpload(WFRSystem sys) {
	}
}
