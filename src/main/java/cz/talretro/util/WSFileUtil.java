/*
 * Reads a whole stream as text lines in the given charset through Commons IO, which leaves the
 * stream open.
 */
package cz.talretro.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.io.IOUtils;

public final class WSFileUtil {

	private WSFileUtil() {
	}

	public static List<String> readAllLines(InputStream in, Charset charset) throws IOException {
		return IOUtils.readLines(in, charset);
	}
}
