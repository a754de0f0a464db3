/*
 * Compiles rule sources and loads the compiled classes, keeping one LocalClassLoader per class
 * name tagged with a hash. A new hash causes a new loader and so a fresh definition of the class.
 * Without a user-defined compiler, compile deletes old class files, compiles, then renames each
 * output by appending a separator and the hash; findClass later reads the file carrying that hash.
 * The default hash is Math.abs of File.hashCode() for the path, so compile and loadClass pick the
 * same file only when both use the same path string.
 */
package wfr.rules;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.HashMap;

import unnamed.a;

import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRException;
import wfr.util.Functions;
import wfr.util.WebrunClassLoader;
import wfr.util.WebrunCompiler;

public class RulesClassLoader {

	/**
	 * A table of class loaders, by class name.
	 */
	private HashMap<String, LocalClassLoader> classes = 
			new HashMap<String, RulesClassLoader.LocalClassLoader>();

	//============================================================
	public RulesClassLoader() {

	}

	//============================================================
	/**
	 * @param file
	 * @param compilerArgs
	 * @param hash
	 * @throws Exception
	 */
	public void compile(File file, String compilerArgs, String hash) throws Exception {
		// The absolute path is what the String overload uses.
		compile(file.getAbsolutePath(), compilerArgs, hash);
	}

	//============================================================
	/**
	 * @param file
	 * @param compilerArgs
	 * @throws Exception
	 */
	public void compile(File file, String compilerArgs) throws Exception {
		// Hash example: a file whose hashCode() is -42 gets hash "42". Math.abs(Integer.MIN_VALUE)
		// stays negative, so that one value gives a hash with a leading minus.
		compile(file.getAbsolutePath(), compilerArgs, String.valueOf(Math.abs(file.hashCode())));	
	}

	//============================================================
	/**
	 * @param name
	 * @param hash
	 * @return
	 */
	public boolean classFileExists(String name, String hash) {
		try{
			// Any exception from the lookup is reported as false.
			return WebrunClassLoader.classFileExists(name, hash);
		} catch (Exception e) {
			return false;		
		}
	}

	//============================================================
	/**
	 * @param name
	 * @return
	 * @throws ClassNotFoundException
	 */
	public Class<?> loadClass(String name) throws ClassNotFoundException {
		File file;
		// A dotted name becomes a relative path, e.g. "a.b.Rule" becomes "a/b/Rule" where the
		// separator is '/'.
		String url = name.replace('.', File.separatorChar);

		if (!Functions.isDotNetPlatform()) {
			file = new File(Functions.classFolder() + File.separatorChar + url + ".java");
		} else {
			file = new File(Functions.classFolder() + File.separatorChar + url + a.a(""));
		}
		// The hash comes from the expected source path, matching what compile(File, String)
		// derives for that same path.
		return loadClass(name, String.valueOf(Math.abs(file.hashCode())));
	}

	//============================================================
	/**
	 * @param name
	 * @param hash
	 * @return
	 * @throws ClassNotFoundException
	 */
	synchronized public Class<?> loadClass(final String name, final String hash) 
			throws ClassNotFoundException {
		LocalClassLoader classLoader;

		//verifica se a classe ja se encontra instanciada.
		if ( ( classLoader = classes.get(name) ) == null ||
				!classLoader.getHash().equals(hash) ) {
			classes.put(name, classLoader = new LocalClassLoader(this, name, hash));
		}

		// Standard delegation asks the parent loader first, so findClass, and with it the hashed
		// file, is used only when the parent cannot find the class.
		return classLoader.loadClass(name);
	}

	//============================================================
	/**
	 * @param file
	 * @param compilerArguments
	 * @param hash
	 * @throws Exception
	 */
	synchronized public void compile(final String file, final 
			String compilerArguments, final String hash) throws Exception {

		if (!new File(file).exists()) {
			throw new WFRException(ExceptionMessage.ERROR_INEXSISTANT_FILE, file);
		}

		// A user-defined compiler gets the hash and output folder itself; the delete and rename
		// steps below are skipped.
		if (WebrunCompiler.hasUserDefinedCompiler()) {//has a userdefined compiler.
			//call this compiler with the hash.
			WebrunCompiler.compileFile(new String[]{file}, compilerArguments, Functions.classFolder(), hash);
		} else {

			final String fileName;
			if (Functions.isDotNetPlatform()) {
				// The class file path is the source path with the source folder swapped for the
				// class folder and the extension replaced.
				fileName = Functions.classFolder() + file.
						replace(Functions.rulesSourceFolder(), "").
						replace(a.a(""), a.a(""));
			} else {
				fileName = Functions.classFolder() + file.
						replace(Functions.rulesSourceFolder(), "").
						replace(".java", a.a(""));
			}

			final File classFile = new File(fileName);

			File folder = classFile.getParentFile();
			// Removes earlier outputs for this class, hashed or not, so stale files cannot be
			// renamed or loaded; delete results are not checked.
			File list[] = folder.listFiles(new FileRuleClassLoader(classFile.getName()));

			//remove todos os arquivos com este nome.
			if (list != null) {
				for(File f: list) {
					f.delete();
				}
			}

			Functions.compileFile(file, compilerArguments);
			// Listing again picks up the freshly compiled files; each is renamed with the hash
			// appended, e.g. "Rule.class" plus the separator plus "42". renameTo results are not
			// checked.
			list = folder.listFiles(new FileRuleClassLoader(classFile.getName()));

			if (list != null) {
				for(File f: list) {
					File file2 = new File(folder, f.getName() + a.a("") 
					+ hash);

					f.renameTo(file2);
				}
			}
		}
	}

	//============================================================
	/**
	 * @param fileName
	 * @param compilerArguments
	 * @throws Exception
	 */
	public void compile(String fileName, String compilerArguments) throws Exception {
		File fl = new File(fileName);
		compile(fileName, compilerArguments, String.valueOf(Math.abs(fl.hashCode())));
	}

	//============================================================
	private class FileRuleClassLoader implements FilenameFilter{


		/**
		 * Matches any name ending in ".class", optionally followed by ".webrun." and a non-empty
		 * tail: "Rule.class" and "Rule.class.webrun.42" match, "Rule.java" does not.
		 */
		private static final String REGEXP_DEFAULT_PART = ".*\\.class(\\.webrun\\..+)?";

		private String name;

		//============================================================
		/**
		 * @param fileName
		 */
		FileRuleClassLoader(String fileName) {
			name = fileName;
		}

		//============================================================
		/* (non-Javadoc)
		 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
		 */
		@Override
		public boolean accept(File dir, String filename) {

			// The pattern is rebuilt for every file: the base name stripped of extensions,
			// inserted between a fixed prefix and suffix around the default part. The base name is
			// not escaped, so any regex characters in it keep their regex meaning.
			final String p = a.a("") + name.replace(".java" , "").
					replace(a.a(""), "").replace(a.a(""), "").
					replace(a.a(""), "") + REGEXP_DEFAULT_PART + a.a("");

			// A name must match the pattern and also not contain a fixed substring to be accepted.
			return filename.matches(p) && filename.indexOf(a.a("")) == -1;
		}
	}

	//============================================================
	private class LocalClassLoader extends ClassLoader {

		//o real name.
		private String realName = "";

		//o hash
		private String hash = "";

		//============================================================
		/**
		 * @return the realName
		 */
		public String getRealName() {
			return realName;
		}

		//============================================================
		/**
		 * @return
		 */
		public RulesClassLoader getParentRulesClassLoader() {
			return parentRulesClassLoader;
		}

		//============================================================
		/**
		 * @return
		 */
		public String getHash() {
			return hash;
		}

		//============================================================
		/**
		 * @param parent
		 * @param name2
		 * @param hash2
		 */
		public LocalClassLoader(RulesClassLoader parent, String name2, String hash2) {
			// The parent is the loader of RulesClassLoader, so classes it can see win over the
			// hashed files.
			super(RulesClassLoader.class.getClassLoader());
			hash = hash2;
			realName = name2;
			parentRulesClassLoader = parent;
		}

		//============================================================
		//carrega a classe
		@Override
		protected Class<?> findClass(String className) 
				throws ClassNotFoundException {
			// Lookup order: a user-defined class loader if one is registered, then the class file
			// carrying this loader's hash, then Class.forName. Any exception is wrapped as
			// ClassNotFoundException.
			try {
				if (WebrunClassLoader.hasUserDefinedClassLoader()) {
					return WebrunClassLoader.forName(className, hash);
				}

				String classURL = className.replace('.', File.separatorChar);
				File classFile;

				//Analisando a existência do arquivo com extensão de acordo com o hash.
				if ( (classFile = new File(Functions.classFolder() + File.separatorChar + classURL + 
						a.a("") + hash)).exists() ) {
					FileInputStream stream = new FileInputStream(classFile);
					// The buffer is sized from available(), which is then filled by a single read.
					byte b[] = new byte[stream.available()];
					stream.read(b);
					stream.close();

					// Defining here makes this loader the class's loader, so classes it references
					// are resolved through this loader and its parent.
					return defineClass(className, b, 0, b.length);
				} else {
					// Class.forName resolves through the loader that loaded LocalClassLoader, not
					// through this instance.
					return Class.forName(className);
				}
			} catch (Exception e) {
				//lanca a excecao necessaria.
				throw new ClassNotFoundException(e.getMessage(), e);
			}
		}

		//----------------------------------------
		private RulesClassLoader parentRulesClassLoader;
	}
}
