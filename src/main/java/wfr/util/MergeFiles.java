package wfr.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

/** Joins several files of a folder into one. */
public class MergeFiles {
	/** Writes the files named in files (relative to dir), one after another, into dir/target. */
	public static void merge(String dir, List<?> files, String target) throws Exception {
		OutputStream out = new FileOutputStream(new File(dir, target));
		try {
			for (Object name : files) {
				out.write(Files.readAllBytes(new File(dir, String.valueOf(name)).toPath()));
				out.write('\n');
			}
		} finally {
			out.close();
		}
	}
}
