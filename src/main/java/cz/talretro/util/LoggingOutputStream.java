/*
 * Output stream decorator that forwards each write and logs the bytes at trace level as escaped
 * UTF-8 text after the tag.
 */
package cz.talretro.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingOutputStream extends FilterOutputStream {

	private static final Logger LOG = LoggerFactory
			.getLogger(LoggingOutputStream.class);

	private final String tag;

	public LoggingOutputStream(final String tag, final OutputStream out) {
		super(out);
		this.tag = tag;
	}

	private void print(final byte[] arr) {
		final String s = arr != null ? new String(arr, StandardCharsets.UTF_8) : null;
		LOG.trace(this.tag + WSStringUtils.escapeNonprintableAsUnicode(s));
	}

	@Override
	public void write(int b) throws IOException {
		final byte[] arr = { (byte)b };

		this.print(arr);

		out.write(b);
	}

	@Override
	public void write(final byte[] b) throws IOException {
		// Calling out directly avoids FilterOutputStream's default, which would route every byte
		// through write(int) and log each separately. Logging follows the write, so a failed write
		// is not logged.
		out.write(b);

		byte[] part = Arrays.copyOf(b, b.length);
		this.print(part);
	}

	@Override
	public void write(final byte b[], final int off, final int len)
			throws IOException {
		out.write(b, off, len);

		// Logs just the written range: off 4 and len 3 gives b[4..6].
		byte[] part = Arrays.copyOfRange(b, off, off + len);
		this.print(part);
	}
}
