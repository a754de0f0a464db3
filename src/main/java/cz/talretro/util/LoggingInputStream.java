/*
 * Input stream decorator that returns reads unchanged while logging the delivered bytes at trace
 * level, prefixed by the tag and decoded as UTF-8 with non-printables escaped.
 */
package cz.talretro.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LoggingInputStream extends FilterInputStream {

	private static final Logger LOG = LoggerFactory
			.getLogger(LoggingInputStream.class);

	private final String tag;

	public LoggingInputStream(final String tag, final InputStream in) {
		super(in);
		this.tag = tag;
	}

	private void print(final byte[] arr) {
		final String s = arr != null ? new String(arr, StandardCharsets.UTF_8) : null;
		LOG.trace(this.tag + WSStringUtils.escapeNonprintableAsUnicode(s));
	}

	@Override
	public int read() throws IOException {
		final int result = super.read();
		this.print(new byte[] { (byte)result });
		return result;
	}

	@Override
	public int read(final byte b[]) throws IOException {
		// Goes to the wrapped stream directly, because FilterInputStream's read(byte[]) delegates
		// to read(b, 0, length) and would log the data twice.
		final int result = this.in.read(b);

		// Only the first result bytes are logged; at end of stream null is logged.
		byte[] part = result < 0 ? null : Arrays.copyOf(b, result);
		this.print(part);
		return result;
	}

	@Override
	public int read(final byte b[], final int off, final int len)
			throws IOException {
		final int result = super.read(b, off, len);

		byte[] part = result < 0 ? null : Arrays.copyOfRange(b, off, off+result);
		this.print(part);
		return result;
	}
}
