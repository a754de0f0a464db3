package wfr.code;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.a;

import wfr.com.WFRSystem;
import wfr.exceptions.WFRException;
import wfr.util.WFRConfig;

/**
 * Generates the class of a whole system (the one WFRSystem.getInstance looks for) from the code template,
 * compiles it, and packs the result into a JAR or WAR file.
 */
public class SystemCodeGenerator extends CodeGenerator {

  private WFRSystem system;

  public SystemCodeGenerator(WFRSystem system) throws WFRException {
    super(null, a.a("") + system.getFile().getCode().toLowerCase(), system.getFile().getRealCode().toUpperCase() + a.a(""));
    this.system = system;
  }

  @Override
  public void generate() throws Exception {
    setPercent(20);
    setLiteralField("SYSTEM_PROPERTIES", generateWebrunProperties(system.getProperties(), "properties", IDENT2, true));
    setPercent(40);
    setLiteralField("SYSTEM_ACTIONS", generateActions(system.getAllActions(), "actions", IDENT2, true));
    generateActions(system.getAllActions());
    setPercent(60);
  }

  @Override
  protected void finalize() throws Exception {
    system = null;
  }

  /**
   * Packs the generated system into WFRConfig.dir()/tmp/name.jar: its compiled classes, or its sources when
   * nothing was compiled.
   */
  public void createJarFile(String name, boolean compiled) throws Exception {
    new File(WFRConfig.dir() + File.separatorChar + "tmp").mkdirs();
    File jar = new File(WFRConfig.dir() + File.separatorChar + "tmp" + File.separatorChar + name + ".jar");
    String root = compiled ? destination : src_path.substring(0, src_path.length() - packageName.length() - 1);
    String folder = compiled ? class_path : src_path;
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar));
    try {
      addFolder(out, new File(folder), new File(root), "", new HashSet<String>(), null);
    } finally {
      out.close();
    }
    setPercent(100);
  }

  /**
   * Packs a web application into warFile: first the files of WFRConfig.dir()/tmp/folder and the compiled system
   * classes (in WEB-INF/classes), then, when wholeApplication is set, the application's folder but the given paths,
   * else only the given paths (relative to the application's folder). A path already packed is not packed again.
   */
  public void createWarFile(String warFile, List<String> paths, boolean wholeApplication, String folder,
      String systemCode) throws Exception {
    File war = new File(warFile);
    war.getParentFile().mkdirs();
    File app = new File(WFRConfig.dir());
    File extra = new File(WFRConfig.dir() + File.separatorChar + "tmp" + File.separatorChar + folder);
    Set<String> done = new HashSet<String>();
    Set<File> skip = new HashSet<File>();
    skip.add(war.getCanonicalFile());
    skip.add(extra.getCanonicalFile());
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(war));
    try {
      addFolder(out, extra, extra, "", done, null);
      addFolder(out, new File(class_path), new File(destination), "WEB-INF/classes/", done, null);
      if (wholeApplication) {
        for (String path : paths) {
          skip.add(new File(app, path).getCanonicalFile());
        }
        addFolder(out, app, app, "", done, skip);
      } else {
        for (String path : paths) {
          addFolder(out, new File(app, path), app, "", done, skip);
        }
      }
    } finally {
      out.close();
    }
    setPercent(100);
  }

  /** Adds a file, or each file under a folder, named by its path relative to root after the prefix. */
  private void addFolder(ZipOutputStream out, File file, File root, String prefix, Set<String> done, Set<File> skip)
      throws IOException {
    if (!file.exists() || (skip != null && skip.contains(file.getCanonicalFile()))) {
      return;
    }
    if (file.isDirectory()) {
      File[] list = file.listFiles();
      if (list != null) {
        for (File child : list) {
          addFolder(out, child, root, prefix, done, skip);
        }
      }
      return;
    }
    String name = prefix + root.toURI().relativize(file.toURI()).getPath();
    if (!done.add(name)) {
      return;
    }
    out.putNextEntry(new ZipEntry(name));
    InputStream in = new FileInputStream(file);
    try {
      byte[] buffer = new byte[8192];
      int read;
      while ((read = in.read(buffer)) != -1) {
        out.write(buffer, 0, read);
      }
    } finally {
      in.close();
    }
    out.closeEntry();
  }

}
