package wfr.sys;

import java.io.Serializable;

/**
 * Binary content kept in memory by BinaryData.
 */
public class Bytes implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte[] bytes;

	public Bytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
