/*
 * Keeps a generated .NET source file of the system's flow functions in step with the loaded
 * methods, next to the Java functions the parent manager compiles. Each Java compile entry point
 * runs the parent's compile first and then compileDotNetFunctions. That method hashes the .NET
 * sources of the methods flagged as .NET and compares the result with the hash stored in the
 * existing file's header. It rewrites the file only when the two differ, then either compiles it
 * or just binds the wrapper class through the shared static DOTNET_COMPILER. DOTNET_COMPILER is
 * dereferenced without a null check, so it has to be set before any compile call.
 */
package wfr.rules;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import unnamed.a;

import wfr.com.WFRSystem;
import wfr.util.Functions;
import wfr.util.Settings;
import wfr.util.WebrunClassLoader;

public class DotNetFlowMethodsManager extends FlowMethodsManager {
    private static final long serialVersionUID = 1514116561673444889L;

    /**
     * Convenience form that generates the file if needed and also compiles it.
     */
    public String compileDotNetFunctions() throws Exception {
        return compileDotNetFunctions(true);
    }

    public DotNetFlowMethodsManager(WFRSystem system) {
        super(system);
    }

    /**
     * The result is compared with the hash in the generated file's header to decide whether that
     * file is stale. It concatenates the .NET source of every method flagged as .NET, in the map's
     * iteration order, and hashes the combined string. Changing the iteration order therefore
     * changes the hash even if no source changed. A flagged method with a null source adds the
     * text "null", so it still affects the hash although getDotNetSource skips it.
     */
    private int extractDotNetHash(Map<String, FlowMethod> methods) {
        StringBuilder sb = new StringBuilder();

        if (methods != null && !methods.isEmpty()) {
            Iterator<FlowMethod> it = methods.values().iterator();

            while (it.hasNext()) {
                FlowMethod method;

                if ((method = it.next()).isDotNetFunction()) {
                    sb.append(method.getDotNetSource());
                }
            }
        }

        // Math.abs leaves Integer.MIN_VALUE unchanged, so that single hash value stays negative.
        return Math.abs(sb.toString().hashCode());
    }

    /**
     * Serves as both the generated file's base name and the class name bound or compiled by
     * DOTNET_COMPILER.
     */
    private static final String wfrDotNetRuleName = "WebrunFunctionsDotNet";

    /**
     * Calls super rather than this for the Java step, so the overriding
     * compileJavaFunctions(boolean) below does not run and the .NET step happens only once.
     */
    public String compileJavaFunctions(boolean reloadFunctions, String source)
            throws Exception {
        Functions.compileFile(
                super.compileJavaFunctions(reloadFunctions),
                "WebrunFunctions", source);

        return compileDotNetFunctions(reloadFunctions);
    }

    @Override
    protected int getHashInFileComment() {
        // Reads the stored hash from the companion file whose name is derived from the generated
        // Java file name, the same kind of file afterMethodsCreation writes.
        return Functions
                .getHashInFileComment((fileDir + "WebrunFunctions"
                        + ".java").replace(".java", a.a("")));
    }

    @Override
    public String compileJavaFunctions() throws Exception {
        super.compileJavaFunctions();
        return compileDotNetFunctions();
    }

    /**
     * When compile is false, the file is still regenerated on a hash mismatch, but the wrapper
     * class is only bound, not rebuilt. On a non-reloadable system, nothing is written and the
     * existing class is bound.
     */
    public String compileDotNetFunctions(boolean compile) throws Exception {
        String csRuleSrc = fileDir + wfrDotNetRuleName + a.a("");
        File backupFile = null;

        if (sys.isReloadable()) {
            File fileSystem;

            // Copies the current file aside so that a failed compile can put it back.
            if ((fileSystem = new File(csRuleSrc)).exists()) {
                backupFile = new File(csRuleSrc + a.a(""));
                Functions.copyFileTo(fileSystem, backupFile);
            }

            // The hash of the methods as now loaded; it is also written into the header of a
            // regenerated file, so an unchanged set matches on the next call.
            int previousHash = extractDotNetHash(methods);
            int currentHash = Functions.getHashInFileComment(csRuleSrc);
            boolean sameHash = previousHash == currentHash;
            boolean classExists = WebrunClassLoader
                    .classFileExists(filePackage + a.a("") + wfrDotNetRuleName);

            // For example, with methods hashing to 123 and a header holding 123, an existing class
            // is bound and returned at once. A header holding 99 instead triggers a rewrite
            // carrying 123. A matching hash with no class file falls through and recompiles the
            // existing file.
            if (sameHash) {
                if (classExists) {
                    DOTNET_COMPILER.assignWrapperClass(filePackage,
                            wfrDotNetRuleName);
                    return csRuleSrc;
                }
            } else {
                String source = getDotNetSource(methods, previousHash);
                Functions.saveBytesToFile(source.getBytes(Settings.CHARSET),
                        csRuleSrc);
            }

            if (compile) {
                try {
                    DOTNET_COMPILER.compile(csRuleSrc, wfrDotNetRuleName,
                            null, true);
                } catch (Exception exception) {
                    // restore the previous source when compilation fails
                    if (backupFile != null) {
                        // The restored file carries the old header hash, so the next call sees a
                        // mismatch again and regenerates. The backup is deleted only on this
                        // failure path.
                        Functions.copyFileTo(backupFile, new File(csRuleSrc));
                        backupFile.delete();
                    }
                    // Rethrows after restoring so the caller still sees the compile failure.
                    throw exception;
                }
            } else
                DOTNET_COMPILER.assignWrapperClass(filePackage,
                        wfrDotNetRuleName);
        } else {
            DOTNET_COMPILER.assignWrapperClass(filePackage, wfrDotNetRuleName);
        }

        return csRuleSrc;
    }

    @Override
    protected void afterMethodsCreation(int previousHash) throws Exception {
        // Writes a three-line block whose middle line carries previousHash, next to the generated
        // Java file.
        StringBuffer content = new StringBuffer();
        content.append(a.a("")).append("\n");
        content.append(a.a("")).append(a.a("")).append(
                previousHash).append("\n");
        content.append(a.a("")).append("\n");

        Functions.saveBytesToFile(content.toString().getBytes(Settings.CHARSET),
                fileToGenerate.replace(".java", a.a("")));
    }

    @Override
    public String compileJavaFunctions(boolean reloadFunctions) throws Exception {
        super.compileJavaFunctions(reloadFunctions);
        return compileDotNetFunctions(reloadFunctions);
    }

    /**
     * Builds the complete file: a header holding previousHash, a fixed preamble, the package and
     * class declaration named by filePackage and wfrDotNetRuleName, then each flagged method's
     * trimmed source. Each source is indented two spaces and preceded by a comment made from its
     * description.
     */
    private String getDotNetSource(Map<String, FlowMethod> methods,
                                   int previousHash) {

        StringBuilder sb = new StringBuilder();

        sb.append(a.a("")).append("\n");
        sb.append(a.a("")).append(a.a(""))
                .append(previousHash).append("\n");
        sb.append(a.a("")).append("\n");

        sb.append(a.a(""));
        sb.append(a.a(""));
        sb.append(a.a(""));
        sb.append(a.a(""));
        sb.append(a.a(""));
        sb.append(a.a(""));
        sb.append(a.a(""));
        sb.append(a.a(""));
        sb.append(a.a(""));
        sb.append(a.a(""));
        sb.append(a.a(""));
        sb.append(a.a(""));
        sb.append(a.a(""));

        sb.append(a.a("") + filePackage + a.a("")).append(a.a(""));

        sb.append(a.a("")).append(wfrDotNetRuleName).append(a.a(""));

        Iterator<FlowMethod> it = methods.values().iterator();
        FlowMethod method;
        while (it.hasNext()) {
            if ((method = it.next()).isDotNetFunction()) {
                String source = method.getDotNetSource();
                String descr = method.getDescription();
                // Flagged methods with null or blank source are left out of the file, though they
                // still count toward extractDotNetHash.
                if (source != null && source.trim().length() > 0) {
                    sb.append("\n");

                    insertJavaComment(sb, descr);

                    sb.append("  ").append(source.trim());

                    sb.append("\n");
                }
            }
        }

        sb.append(a.a(""));
        return sb.toString();
    }

    /**
     * Shared by every instance and set outside this class; it is both the compiler and the binder
     * of the wrapper class.
     */
    public static FlowDotNetInterface DOTNET_COMPILER;
}
