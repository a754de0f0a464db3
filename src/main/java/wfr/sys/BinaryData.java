/*
 * Keeps named binary values for one record, either in memory as Bytes wrappers or as files under
 * WFRConfig.filesDir() referenced by generated file names. setBytes stores byte arrays and File
 * contents in one of these two forms, and getBytes and getObject reverse the choice. The ResultSet
 * helpers pick the form per column through WFRData.isBinary, and updateResultSet writes stored
 * values back. rollBack drops an entry and can delete its file.
 */
package wfr.sys;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.ResultSet;
import java.util.HashMap;

import unnamed.a;

import wfr.util.Functions;
import wfr.util.RandomGUID;
import wfr.util.WFRConfig;

public class BinaryData implements Serializable{

  private static final long serialVersionUID = -2754695841279692639L;

  /**
   * Maps a field name to a Bytes wrapper (binary form) or a String file name relative to the files
   * directory; null is stored as well, so existsBytes can be true while getBytes returns null.
   */
  private HashMap<String, Object> bts = new HashMap<String, Object>();

  public BinaryData() {
  }

  public void setBytes(String name, Object value, boolean binary) throws Exception {
    String ext = "";
    // A String is taken as an already stored file name and kept as is, whatever the binary flag
    // says.
    if (value instanceof String) {
      bts.put(name, value);
    }
    else {
      byte[] bytes = null;
      if (value == null) {
        bytes = null;
      }
      else if (value instanceof byte[]) {
        bytes = (byte[]) value;
      }
      else if (value instanceof File) {
        // The extension is taken even when the file does not exist, in which case bytes stays
        // null.
        ext = Functions.getFileExtension( (File) value);
        if ( ( (File) value).exists()) {
          InputStream is = new FileInputStream( (File) value);
          bytes = new byte[is.available()];
          is.read(bytes);
          is.close();
        }
      }

      // Binary values stay in memory; otherwise the content is written to a new file and only its
      // name is kept, and null content stores a null name without writing a file.
      if (binary) {
        bts.put(name, new Bytes(bytes));
      }
      else {
        String fileJ = null;
        if (bytes != null)
          fileJ = generateFile(bytes, ext);
        bts.put(name, fileJ);
      }
    }
  }

  public byte[] getBytes(String name) {
    Object obj;
    if ( (obj = bts.get(name)) != null) {
      if (obj instanceof Bytes)
        return ( (Bytes) obj).getBytes();
      else {
        // Non-Bytes entries are file names resolved against the files directory; a missing file or
        // a read error yields null.
        File file = new File(WFRConfig.filesDir() + File.separator +
                             obj.toString());
        if (file.exists()) {
          try {
            InputStream is;
            byte[] bytes = new byte[ (is = new FileInputStream(file)).available()];
            is.read(bytes);
            is.close();
            return bytes;
          }
          catch (Exception e) {
            return null;
          }
        }
      }
    }
    return null;
  }

  public void removeBytes(String name) {
    bts.remove(name);
  }

  /**
   * Only String entries name a file that can be deleted; Bytes entries are just removed from the
   * map.
   */
  public void rollBack(String field, boolean fileRemove) throws Exception {
    Object obj = getObject(field);
    if (fileRemove && obj instanceof String) {
      File file = new File(WFRConfig.filesDir() + File.separator +
                           obj.toString());
      file.delete();
    }
    removeBytes(field);
  }

  public static String generateFullFile(byte[] bytes, String extension) throws
      Exception {
    return WFRConfig.filesDir() + File.separator +
        BinaryData.generateFile(bytes, extension);

  }

  /**
   * Names the file from a random GUID joined to the MD5 of the content, upper-cased, plus the
   * extension when it is non-empty; null content is written as an empty file, and identical
   * content still gets a new file because the GUID differs.
   */
  public static String generateFile(byte[] bytes, String extension) throws
      Exception {
    if(bytes == null)
      bytes = new byte[0];
    String guid = (new RandomGUID()).toString();
    guid += a.a("") + Functions.MD5AsString(bytes);
    guid = guid.toUpperCase();
    String fileName = guid + (extension.length() > 0 ? a.a("") + extension : "");
    File file = new File(WFRConfig.filesDir() + File.separator + fileName);
    Functions.saveBytesToFile(bytes, file);
    return fileName;
  }

	public void setBytes(String field, Object value, ResultSet rs, String column) throws Exception{
		setBytes(field, value, WFRData.isBinary(rs,column));
	}

	/**
	 * Binary columns are read as bytes and kept in memory; other columns are read as strings,
	 * which setBytes keeps as stored file names.
	 */
	public void setBytesFromResultSet(String field, ResultSet rs, String column) throws Exception{

		if (WFRData.isBinary(rs,column))
			setBytes(field, rs.getBytes(column), true);
		else{
			setBytes(field, rs.getString(column), false);
		}

	}

  public void rollBack(String field) throws Exception {
    rollBack(field,true);
  }

  public boolean existsBytes(String field){
    return bts.containsKey(field);
  }

  /**
   * Unlike getBytes, returns the file name for file entries instead of reading the file.
   */
  public Object getObject(String field){
    Object obj = null;
    if ((obj = bts.get(field)) != null) {
      if (obj instanceof Bytes)
        return  ( (Bytes) obj).getBytes();
      else
        return obj;
    }else
      return null;
  }

  /**
   * byte[] goes through updateBytes, file names through updateString, and an absent or null entry
   * becomes SQL NULL.
   */
  public void updateResultSet(String field, ResultSet rs, String column) throws Exception{
    Object value;
    if ( (value = getObject(field)) == null) {
        rs.updateNull(column);
    } else {
      if (value instanceof byte[]) {
        rs.updateBytes(column, (byte[])value);
      } else {
        rs.updateString(column, value.toString());
      }
    }
  }


}
