/*
 * Resolves a layout image's relative path from a system code and an image code, and for a
 * WFRDBSystem writes the image bytes from a query result to that path under WFRConfig.dir() if the
 * file is not already there. One constructor first looks up the image code with a parameterized
 * query and then runs create, as the int-code constructor does directly.
 */
package wfr.com;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.sql.ResultSet;

import unnamed.a;

import wfr.database.DBConnection;
import wfr.util.Functions;
import wfr.util.WFRConfig;

/**
 * <p>Title: WFRImage </p>
 *
 * <p>Description: Representa uma Imagem de Layout do  Sistema </p>
 *
 */
public class WFRImage implements Serializable {
  /**
   * hashCode stays 0 unless create finds the file on disk; File.hashCode depends on the path, not
   * the image bytes.
   */
  private int code, hashCode;
  private static final long serialVersionUID = 1565941894096126233l;
  private static final String IMAGE_FOLDER = "images/images_{0}";
  /**
   * {0} takes the system code and {1} the image code, filled in that order by the formatMessage
   * calls.
   */
  private static final String IMAGE_PATH = IMAGE_FOLDER + "/IMG_{1}.gif";
  private String mainImage = "";
  private String sysCode = "";

    /**
     * Retorna uma String com o código de Sistema passado por parametro.
     *
     * @param sistema Código do Sistema que desejamos retornar.
     * @return Retorna uma String concatenando com o Código do Sistema passado por parametro.
     */
    public static String getImageFolder(String sistema){
                StringBuilder st = new StringBuilder();
                st.append(IMAGE_FOLDER);
                return Functions.formatMessage(st.toString(),sistema);
    }

  public int getImageHashCode(boolean abs) {
    // Math.abs returns Integer.MIN_VALUE unchanged, so the result can still be negative.
    if (abs) return Math.abs(hashCode);
    return hashCode;
  }

  public int getImageHashCode() {
    return getImageHashCode(false);
  }

  /**
   * Sets only the code: mainImage and sysCode stay empty, nothing is written, and toString returns
   * "".
   */
  public WFRImage(int code) {
    this.code = code;
  }

  public String toString() {
    return mainImage;
  }

    public WFRImage(WFRSystem sistema, DBConnection con, String imgPadrao) throws
      Exception {
    ResultSet rs = null;
    try {
      rs = con.getResultSetParameterized(a.a(""),imgPadrao);
      // With no matching row, create is never run, leaving code 0 and empty paths.
      if (rs.next()) create(sistema, con, rs.getInt(a.a("")));
    }
    finally {
      DBConnection.close(rs);
    }
  }
  public String getSystem(){
      return sysCode;
  }

  public String getMainImage() {
      return mainImage;
  }

  private void writeFile(DBConnection con) throws Exception {
    File arquivo = new File(WFRConfig.dir() + a.a("") + mainImage);
    // An existing file is reused as is, and code 0 never triggers a database read.
    if (!arquivo.exists() && code != 0) {
      // Creates the images_{system} folder so FileOutputStream can open the file.
      arquivo.getParentFile().mkdirs();
      ResultSet rs = null;
      try {
        rs = con.getResultSetParameterized(a.a(""),
            code);
        if (rs.next()) {
          OutputStream out = new FileOutputStream(arquivo);
          try {
            byte [] aux = rs.getBytes(a.a(""));
            out.write(aux, 0, aux.length);
          }
          finally {
            if (out != null) out.close();
          }
        }
      }
      finally {
        DBConnection.close(rs);
      }
    }
  }

  public int getCode() {
    return code;
  }

  public static String getImagePath(String sistema,String img){
      return Functions.formatMessage(IMAGE_PATH,sistema,img);
  }

  private void create(WFRSystem sistema, DBConnection con, int codigo) throws Exception {
    code = codigo;
    sysCode = sistema.getCode();
    // mainImage must be set before writeFile, which builds the target file from it.
    mainImage = Functions.formatMessage(IMAGE_PATH,sysCode,codigo);
    if (sistema instanceof WFRDBSystem) {
      writeFile(con);
    }
    File arquivo = new File(WFRConfig.dir() + a.a("") + mainImage);
    if (arquivo.exists()) {
        hashCode = arquivo.hashCode();
    }
  }

  public WFRImage(WFRSystem sistema, DBConnection con, int codigo) throws Exception {
    this.create(sistema, con, codigo);
  }
}
