/*
 * Builds WFRReport objects from report source text, first looking in a per-system directory under
 * the configured base directory and falling back to a database query only when that lookup returns
 * null. A code that Functions.isNumeric accepts is treated as a numeric id; any other code is
 * treated as a name. Both paths hand the text to the StringBuffer overload, which picks the report
 * class from the marker the text starts with, or from a class name found by a regex and built
 * reflectively. Name and id are set on the report after it is built.
 */
package wfr.com;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.lang.reflect.Constructor;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.a;

import wfr.database.DBConnection;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRException;
import wfr.util.Functions;
import wfr.util.Logger;
import wfr.util.Settings;
import wfr.util.WFRConfig;

public class WFRReportFactory {

  private static Logger logger = Logger.getLogger(WFRReportFactory.class);

  /**
   * A non-null result from getReportFromRTM is returned as it is and the database is not queried
   * at all.
   */
  public static final WFRReport getInstance(WFRSystem system, String code, DBConnection db) throws
      Exception {
    StringBuffer buffer = null;
    WFRReport report = null;
    if ((report = getReportFromRTM(system, code)) == null) {
      ResultSet rs = null;
      // Numeric codes are queried as a long id, and other codes by the system's real code plus the
      // name.
      if (Functions.isNumeric(code)) {
        rs = db.getResultSetParameterized(a.a(""), Long.parseLong(code));
      } else {
        rs = db.getResultSetParameterized(a.a(""), system.getRealCode(), code);
      }
      try {
        if (rs.next()) {
          Object obj;
          // The content column may arrive as Blob, Clob, byte[] or any other object, and each
          // branch turns it into a String; a null column is treated the same as empty content.
          if ( (obj = rs.getObject(a.a(""))) != null) {
            String content = "";
            if (obj instanceof Blob) {
              Blob blob = (Blob) obj;
              // Blob and Clob positions are 1-based and the length is cast to int, so the whole
              // value is read in one call; Blob bytes use the default charset, unlike the byte[]
              // branch.
              content = new String(blob.getBytes(1, (int) blob.length()));
            } else if (obj instanceof Clob) {
              Clob clob = (Clob) obj;
              content = new String(clob.getSubString(1, (int) clob.length()));
            } else if (obj instanceof byte[]) {
              content = new String( (byte[]) obj, Settings.CHARSET);
            } else {
              content = obj.toString();
            }
            // An empty text, a null column and a missing row each raise WFRException with the
            // code, so no partly built report is returned.
            if (content.length() != 0) {
              buffer = new StringBuffer(content);
              report = getInstance(system, buffer);
              // Name and id are set from the same row after the report has been built from its
              // text.
              report.setName(rs.getString(a.a("")));
              report.setId(rs.getString(a.a("")));
            } else {
              throw new WFRException(ExceptionMessage.ERROR_REPORT_EMPTY, code);
            }
          } else {
            throw new WFRException(ExceptionMessage.ERROR_REPORT_EMPTY, code);
          }
        } else {
          throw new WFRException(ExceptionMessage.ERROR_REPORT_CODE_NOT_FOUND, code);
        }
      } finally {
        // This runs on success and on every throw, so the result set is closed even when a
        // WFRException is raised above.
        DBConnection.close(rs);
      }
    }
    return report;
  }

  /**
   * Markers are checked in order with indexOf == 0, so a marker only counts at the very start of
   * the text, and the first one that matches wins.
   */
  public static final WFRReport getInstance(WFRSystem system, StringBuffer buffer) throws
      WFRException, Exception {
    WFRReport report = null;
    if (buffer.indexOf(a.a("")) == 0) {
      report = new WFRMakerReport(system, buffer);
    } else if (buffer.indexOf(a.a("")) == 0) {
      report = new WFRReport(system, buffer);
    } else if (buffer.indexOf(a.a("")) == 0) {
      report = new WFRJasperReport(system, buffer);
    } else {
      // The first match anywhere in the text must capture a class name in group 1. That class
      // needs a (WFRSystem, StringBuffer) constructor and must be a WFRReport. Any reflection or
      // cast failure becomes ERROR_UNAVAILABLE_REPORT_TYPE.
      Pattern pattern = Pattern.compile(a.a(""));
      String text = buffer.toString();
      Matcher matcher = pattern.matcher(text);
      if (matcher.find()) {
        String className = matcher.group(1);
        try {
          Class reportClass = Class.forName(className);
          Constructor ctor = reportClass.getConstructor(new Class[] {WFRSystem.class, StringBuffer.class});
          report = WFRReport.class.cast( ctor.newInstance( new Object[] {system, buffer}));
        } catch (Exception e) {
          throw new WFRException(e, ExceptionMessage.ERROR_UNAVAILABLE_REPORT_TYPE);
        }
      } else {
        throw new WFRException(ExceptionMessage.ERROR_UNAVAILABLE_REPORT_TYPE);
      }
    }
    return report;
  }

  /**
   * Not instantiable; only the static methods are used.
   */
  private WFRReportFactory() {
  }

  private static WFRReport getReportFromRTM(WFRSystem system, String code) throws WFRException,
      Exception {
    WFRReport report = null;
    // Only FileNotFoundException is caught, leaving report null so getInstance queries the
    // database; other errors propagate.
    try {
      char separator = File.separatorChar;
      String dir = WFRConfig.dir() + separator + a.a("") + separator +
          a.a("") + system.getCode().toLowerCase() + separator;
      logger.debug(a.a("") + dir + a.a("") +
          Functions.exists(dir));
      if (Functions.exists(dir)) {
        String id = "";
        String name = "";
        // The index file in the system directory is split on newlines into a map that links ids
        // and names.
        Map map = Functions.stringToMap(Functions.getFileContent(dir + a.a("")).toString(),
                                        "\n", "");
        // A numeric code looks up its name, and a name looks up its id; a missing entry leaves the
        // other value null.
        if (Functions.isNumeric(code)) {
          id = code;
          name = (String) map.get(code);
        } else {
          id = (String) map.get(code);
          name = code;
        }
        // A file is read only when the resolved id is numeric; otherwise null is returned.
        if (Functions.isNumeric(id)) {
          StringBuffer content = null;
          File file = new File(WFRConfig.reportsDir() + a.a("") + system.getCode() +
                               a.a("") + code + a.a(""));
          // With a bridge, the file under the reports directory is read line by line, and each
          // line is followed by the value of a system property. Without a bridge, the file named
          // after the id in the system directory is read whole.
          if (Functions.reportHasBridge(system, code)) {
            logger.debug(a.a("") +
                         file.getAbsolutePath() + a.a(""));
            FileReader reader = null;
            BufferedReader bufferedReader = null;
            try {
              reader = new FileReader(file);
              bufferedReader = new BufferedReader(reader);
              content = new StringBuffer();
              String line = null;
              while ( (line = bufferedReader.readLine()) != null) {
                content.append(line);
                content.append(System.getProperty(a.a("")));
              }
            } finally {
              if (reader != null) {
                reader.close();
              }
              if (bufferedReader != null) {
                bufferedReader.close();
              }
            }
          } else {
            String path = dir + id + a.a("");
            logger.debug(a.a("") + path +
                         a.a(""));
            content = Functions.getFileContent(path);
          }
          report = getInstance(system, content);
          report.setName(name);
          report.setId(id);
        }
      }
    } catch (FileNotFoundException e) {
      // arquivo ausente: relatório não disponível no RTM
    }
    return report;
  }



}
