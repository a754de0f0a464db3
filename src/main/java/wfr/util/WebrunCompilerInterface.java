package wfr.util;

/** A compiler put in place of the default one (WebrunCompiler, by a system property). */
public interface WebrunCompilerInterface {
	void compileFile(String[] fileNames, String classFolder, String absoluteClassFolder) throws Exception;

	void compileFile(String[] fileNames, String classFolder, String dotNetProjectName, String absoluteClassFolder) throws Exception;
}
