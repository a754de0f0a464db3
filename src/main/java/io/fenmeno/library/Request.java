/*
 * Builds a UTF-8 form-encoded body and posts it to one URL. Each chained setParameter call appends
 * an encoded name=value pair, joined by '&'; execute sends the body built so far and keeps it, so
 * a second call posts it again.
 */
package io.fenmeno.library;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * This class sends the parameters to the server as an HTTP form POST.
 */
public final class Request
{
  private final StringBuilder m_body = new StringBuilder();

  private final String m_url;

  public Request(final String url)
  {
    m_url = url;
  }

  /**
   * Posts the parameters and reads the response. Throws if the server cannot
   * be reached or answers with an error status.
   */
  public void execute() throws IOException
  {
    final HttpURLConnection connection = (HttpURLConnection)new URL(m_url).openConnection();

    try
    {
      final byte[] body = m_body.toString().getBytes(StandardCharsets.UTF_8);

      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
      // Declares the exact length before the output stream opens, so the body streams unbuffered.
      connection.setFixedLengthStreamingMode(body.length);

      try (OutputStream oStream = connection.getOutputStream())
      {
        oStream.write(body);
      }

      // getInputStream throws an IOException on an HTTP error status, which is how execute fails
      // on one.
      try (InputStream iStream = connection.getInputStream())
      {
        iStream.readAllBytes();
      }
    }
    finally
    {
      connection.disconnect();
    }
  }

  public Request setParameter(final String name, final long value)
  {
    return setParameter(name, Long.toString(value));
  }

  public Request setParameter(final String name, final String value)
  {
    if (m_body.length() > 0)
    {
      m_body.append('&');
    }

    // A null value is sent as an empty one, e.g. name=.
    m_body.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
          .append(URLEncoder.encode(value != null ? value : "", StandardCharsets.UTF_8));

    return this;
  }
}
