/*
 * Carries a file back to a client: its name, content type, a data stream with its size, and
 * whether it is shown inline or as an attachment. Every constructor chains down to the
 * five-argument one, which normalizes the size.
 */
package cz.talretro.api;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class FileResult
{
  public static final String INLINE = "inline";
  public static final String ATTACHMENT = "attachment";
  public enum DispositionType {
    ATTACHMENT,
    INLINE
  };

  public final String fileName;
  public final String contentType;
  public final InputStream data;
  public final long size;
  public DispositionType dispositionType;


  /**
   * Name-only result with no content type or data, size -1 and inline disposition.
   */
  public FileResult(String fileName)
  {
	  this(fileName, null, null, -1, DispositionType.INLINE);
  }

  public FileResult(String fileName, String contentType, byte[] data)
  {
	  this(fileName, contentType, data, DispositionType.ATTACHMENT);
  }
  public FileResult(String fileName, String contentType, byte[] data, DispositionType dispositionType)
  {
	  // The size is taken from the array length, so the array must not be null or data.length
	  // throws.
	  this(fileName, contentType, new ByteArrayInputStream(data), data.length, dispositionType);
  }

  public FileResult(String fileName, String contentType, InputStream data)
  {
	  this(fileName, contentType, data, -1);
  }
  public FileResult(String fileName, String contentType, InputStream data, long size)
  {
	  this(fileName, contentType, data, size, DispositionType.ATTACHMENT);
  }

  public FileResult(String fileName, String contentType, InputStream data, long size, DispositionType dispositionType)
  {
	  this.fileName = fileName;
	  this.contentType = contentType;
	  this.data = data;
	  // Any negative size collapses to -1, meaning unknown; for example -5 becomes -1.
	  this.size = size < 0 ? -1 : size;
	  this.dispositionType = dispositionType;
  }

  public void setDispositionType(DispositionType dispositionType) {
    this.dispositionType = dispositionType;
  }

  public String getFileName() {
    return this.fileName;
  }
}
