/*
 * Decompresses a gzip file into another file through an 8 KB buffer, closing the output before the
 * input even when the copy throws.
 */
package wfr.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/** File compression helpers. */
public class Compression {
	/** Extracts the gzip file source into target. */
	public static void gzipExtract(File source, File target) throws IOException {
		InputStream in = new GZIPInputStream(new FileInputStream(source));
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buf = new byte[8192];
				int n;
				// read returns -1 at the end of the decompressed data, which stops the loop.
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
