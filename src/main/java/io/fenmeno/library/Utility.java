/*
 * Static helpers with no shared state: lowercase hex encoding and MD5 or SHA-1 digests, conversion
 * of collections, enumerations and arrays to JSON arrays or lists, string joining and splitting,
 * stream copying and reading, reflective field reads and byte-size formatting. Most catch their
 * own failures and return an empty string, zero or false instead of throwing. Fenmeno calls join
 * to rebuild a trimmed call stack and toString to read its JSON configuration file.
 */
package io.fenmeno.library;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * This class provides a collection of static utility methods.
 */
public final class Utility
{
  /**
   * Compares lowercased copies using the default locale; item must not be null, and a null element
   * in the list also throws.
   */
  public static final boolean containsInsensitive(final List<String> list, final String item)
  {
    final String compare = item.toLowerCase();
    
    for (int i = 0; i < list.size(); i++)
    {
      if (list.get(i).toLowerCase().equals(compare))
      {
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * Emits two lowercase hex digits per byte, high half first, so 0x3A becomes "3a" and a 16-byte
   * digest becomes 32 characters.
   */
  public static final String convertToHex(final byte[] data)
  {
    final StringBuffer buffer = new StringBuffer();
    
    for (final byte element : data)
    {
      // Masking after the unsigned shift keeps the high half in 0 to 15 even for negative bytes,
      // e.g. 0xF0 gives 15, not a sign-extended value.
      int halfByte = (element >>> 4) & 0x0F;
      int twoHalves = 0;
      
      // The loop body runs twice: first for the high half, then, after twoHalves goes from 0 to 1,
      // for the low half loaded at the end of the first pass.
      do
      {
        if ((0 <= halfByte) && (halfByte <= 9))
        {
          buffer.append((char)('0' + halfByte));
        }
        else
        {
          buffer.append((char)('a' + (halfByte - 10)));
        }
        
        halfByte = element & 0x0F;
      }
      while (twoHalves++ < 1);
    }
    
    return buffer.toString();
  }
  
  public static JSONArray convertToJSONArray(final Collection<String> collection)
  {
    final JSONArray array = new JSONArray();
    
    if (collection == null)
    {
      return array;
    }
    
    final Iterator<String> i = collection.iterator();
    
    while (i.hasNext())
    {
      array.put(i.next());
    }
    
    return array;
  }

  public static JSONArray convertToJSONArray(final Enumeration<String> enumeration)
  {
    final JSONArray array = new JSONArray();
    
    if (enumeration == null)
    {
      return array;
    }
    
    while (enumeration.hasMoreElements())
    {
      array.put(enumeration.nextElement());
    }
    
    return array;
  }

  public static JSONArray convertToJSONArray(final String[] strings)
  {
    final JSONArray array = new JSONArray();
    
    if (strings == null)
    {
      return array;
    }
    
    for (final String s : strings)
    {
      array.put(s);
    }
    
    return array;
  }

  public static <T> List<T> convertToList(final Enumeration<T> enumeration)
  {
    final List<T> list = new LinkedList<T>();
    
    if (enumeration == null)
    {
      return list;
    }
    
    while (enumeration.hasMoreElements())
    {
      list.add(enumeration.nextElement());
    }
    
    return list;
  }
  
  /**
   * Glue is added only once the buffer holds text, so leading empty items add no glue: ["", "a"]
   * joins to "a", not "\na".
   */
  public static final String join(final List<String> list, final String glue)
  {
    final StringBuffer buffer = new StringBuffer();
    
    for (int i = 0; i < list.size(); i++)
    {
      if (buffer.length() > 0)
      {
        buffer.append(glue);
      }
      
      buffer.append(list.get(i));
    }
    
    return buffer.toString();
  }
  
  /**
   * Produces pairs such as "k=v&x=y" with glue "=" and glue2 "&", in the map's own key order.
   */
  public static final String join(final Map<String, String> map, final String glue, final String glue2)
  {
    final StringBuffer buffer = new StringBuffer();
    
    for (final String key : map.keySet())
    {
      if (buffer.length() > 0)
      {
        buffer.append(glue2);
      }
      
      buffer.append(key);
      buffer.append(glue);
      buffer.append(map.get(key));
    }
    
    return buffer.toString();
  }
  
  public static final String join(final String[] list, final String glue)
  {
    final StringBuffer buffer = new StringBuffer();
    
    // An empty array returns "" rather than reading index -1.
    if (list.length > 0)
    {
      for (int i = 0; i < list.length - 1; i++)
      {
        buffer.append(list[i]);
        buffer.append(glue);
      }
      
      buffer.append(list[list.length - 1]);
    }
    
    return buffer.toString();
  }
  
  /**
   * Returns the hex digest, or "" if the file cannot be opened or read.
   */
  public static String MD5(final File file)
  {
    try
    {
      final MessageDigest messageDigest = MessageDigest.getInstance("MD5");

      final InputStream inputStream = new DigestInputStream(new FileInputStream(file), messageDigest);

      final byte[] buffer = new byte[8192];

      try
      {
        // Reading through the digest stream updates the digest
        while (inputStream.read(buffer) != -1) ;
      }
      finally
      {
        inputStream.close();
      }

      return Utility.convertToHex(messageDigest.digest());
    }
    catch (final Exception e)
    {
      return "";
    }
  }
  
  public static final String MD5(final String iString)
  {
    try
    {
      final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      
      messageDigest.update(iString.getBytes("UTF-8"));
      
      return convertToHex(messageDigest.digest());
    }
    catch (final Exception e)
    {
      return "";
    }
  }

  public static final boolean pipe(final InputStream iStream, final OutputStream oStream)
  {
    try
    {
      final byte[] buffer = new byte[1024 * 64];
      int length;

      // Locking the input stream keeps two pipes from interleaving reads from one shared stream.
      synchronized (iStream)
      {
        // A zero-length read is written as nothing and looping continues; only -1 ends the copy.
        while ((length = iStream.read(buffer, 0, buffer.length)) >= 0)
        {
          oStream.write(buffer, 0, length);
          oStream.flush();
        }
      }

      oStream.flush();
    }
    catch (final Exception e)
    {
      return false;
    }

    return true;
  }

  /**
   * Looks only at fields declared by the object's runtime class itself; any failure, such as a
   * missing or inaccessible field, yields 0.
   */
  public static int reflectInt(final Object object, final String field)
  {
    int value;

    try
    {
      value = object.getClass().getDeclaredField(field).getInt(object);
    }
    catch (final Exception e)
    {
      return 0;
    }

    return value;
  }

  /**
   * Any failure, including a non-String field value, yields "".
   */
  public static String reflectString(final Object object, final String field)
  {
    String string;

    try
    {
      string = (String)object.getClass().getDeclaredField(field).get(object);
    }
    catch (final Exception e)
    {
      return "";
    }

    return string;
  }

  public static final String SHA1(final String iString)
  {
    try
    {
      final MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
      
      messageDigest.update(iString.getBytes("UTF-8"));
      
      return convertToHex(messageDigest.digest());
    }
    catch (final Exception e)
    {
      return "";
    }
  }
  
  public static final void sleep(final long milliseconds)
  {
    try
    {
      Thread.sleep(milliseconds);
    }
    catch (final Exception e) {}
  }
  
  /**
   * Splits the string at each separator. A separator at the end of the string
   * does not produce a trailing empty item.
   */
  public static final List<String> split(final String iString, final String separator)
  {
    final List<String> splitArray = new ArrayList<String>();
    
    final int length = iString.length();
    
    if (length == 0)
    {
      return splitArray;
    }
    
    int index = -1;
    int newIndex;
    
    for (;;)
    {
      // Tracing "a,b," with ",": the first find at 1 adds "a", the next find at 3 is the last
      // index and breaks, then "b" is added from 2 to 3, giving [a, b].
      newIndex = iString.indexOf(separator, index + 1);
      
      if (newIndex == -1)
      {
        // With no further separator the rest is added, so "a,b" gives [a, b] and ",a" gives ["",
        // a].
        splitArray.add(iString.substring(index + 1));
        
        return splitArray;
      }
      
      if (newIndex == (length - 1))
      {
        break;
      }
      
      splitArray.add(iString.substring(index + 1, newIndex));
      
      index = newIndex;
    }
    
    splitArray.add(iString.substring(index + 1, newIndex));
    
    return splitArray;
  }
  
  public static String toByteSize(long bytes)
  {
    final String[] units = new String[] { "B", "KB", "MB", "GB", "TB", "PB" };

    double size = bytes;
    
    int unit = 0;
    String value;
    
    // Divides by 1024 until below 1024, counting steps into the unit index: 1536 becomes 1.5 with
    // unit 1, i.e. "1.5 KB".
    while (size >= 1024)
    {
      size /= 1024;

      unit++;
    }
    
    if (unit > 0)
    {
      value = new DecimalFormat("#,###.#").format(size);
    }
    else
    {
      // Plain bytes get no decimals, so 500 becomes "500 B".
      value = String.format("%,.0f", size);
    }

    value += " " + units[unit];
    
    return value;
  }

  public static String toString(final InputStream iStream)
  {
    final StringBuffer buffer = new StringBuffer();
  
    try
    {
      final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(iStream, "UTF-8"), 8192);
      
      String line = null;
  
      try
      {
        while ((line = bufferedReader.readLine()) != null)
        {
          // Each line gets "\n" appended, so CRLF input is normalized and non-empty output always
          // ends with a newline.
          buffer.append(line).append("\n");
        }
      }
      catch (final Exception e)
      {
        // A read failure keeps the lines read so far; the stream is still closed below.
        e.printStackTrace();
      }
      finally
      {
        try
        {
          iStream.close();
        }
        catch (final Exception e) {}
      }
    }
    catch (final Exception e) {}
  
    return buffer.toString();
  }
}
