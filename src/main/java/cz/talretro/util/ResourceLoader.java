/*
 * Loads classpath resources by name, optionally under a directory prefix, as a URL, File, bytes,
 * text or stream. The with-methods change this instance in place and return it, so they must run
 * before the loads they should affect, and a shared instance sees every change. Each load resolves
 * the path and class loader at call time.
 */
package cz.talretro.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instance ResourceLoader loads relative path file
 * within configurable encoding.
 */
public class ResourceLoader {
    private static final Logger LOG = LoggerFactory
            .getLogger(ResourceLoader.class);

	/**
	 * Used only by loadString. The constructor turns null into UTF-8, but withEncoding stores its
	 * argument as given.
	 */
	private Charset encoding;
	private String path;
	private ClassLoader classLoader;
	
	public ResourceLoader() {
		this(null, null);
	}
	
	/**
	 * A null classLoader is kept and later resolved to the calling thread's context class loader.
	 */
	protected ResourceLoader(Charset encoding, ClassLoader classLoader) {
	    LOG.debug("ResourceLoader(encoding={}, classLoader={})", encoding, classLoader);
		if (encoding == null) {
			this.encoding = StandardCharsets.UTF_8;
		}
		else {
			this.encoding = encoding;
		}

        this.classLoader = classLoader;
	}

    /**
     * Method set file encoding while loading stream. Default is UTF-8.
     * @param fileCharset file encoding
     * @return resource loader itself
     */
	public ResourceLoader withEncoding(Charset fileCharset) {
        LOG.trace("withEncoding(fileCharset={})", fileCharset);
        this.encoding = fileCharset;
		return this;
	}

    /**
     * Method set relative path for opening file.
     * @param directoryPath relative directory path
     * @return resource loader itself
     */
	public ResourceLoader withRelativePath(String directoryPath) {
	    LOG.trace("withRelativePath(directoryPath={})", directoryPath);
        this.path = directoryPath;
        return this;
    }

    /**
     * Method set classloader for loading resources from classpath.
     * @return resource loader itself
     */
	public ResourceLoader withClassLoader(ClassLoader classloader) {
	    LOG.trace("withClassLoader(classloader={})", classloader);
		this.classLoader = classloader;
		return this;
	}
	
	public URL getURL(String fileName) {
	    LOG.debug("getURL(fileName={})", fileName);
		String resourcePath = this.getPath(fileName);
		
		// The built name is passed on with no leading slash removed, and a missing resource gives
		// null.
		return this.getClassLoader().getResource(resourcePath);
	}
	
	public File getFile(String fileName) {
	    LOG.debug("getFile(fileName={})", fileName);
		URL url = this.getURL(fileName);
        LOG.debug("Found classpath resource with url: {}", url);

        if (url == null) {
			return null;
		}
		
		try {
			URI uri = url.toURI();
			// new File(URI) accepts only file: URIs, so a resource inside a jar raises
			// IllegalArgumentException, which is rethrown as IllegalStateException.
			return new File(uri);
		} catch (URISyntaxException | IllegalArgumentException e) {
			throw new IllegalStateException("Cannot convert url to File instance: " + url, e);
		}
	}

	public byte[] loadBytes(String fileName) throws IOException {
        LOG.debug("loadBytes(fileName={})", fileName);
		// try-with-resources skips close for a null resource, so a missing file returns null;
		// otherwise the stream is closed after reading.
		try (InputStream stream = loadStream(fileName)) {
			if (stream == null) {
				return null;
			}
			return IOUtils.toByteArray(stream);
		}
	}

    /**
     * Load text file with pre-configured encoding.
     * @return string representation of file
     */
	public String loadString(String fileName) throws IOException {
        LOG.debug("loadString(fileName={})", fileName);
		try (InputStream stream = loadStream(fileName)) {
			if (stream == null) {
				return null;
			}
			return IOUtils.toString(stream, encoding);
		}
	}

    /**
     * Returns InputStream of given file.
     */
	public InputStream loadStream(String fileName) {
        LOG.trace("loadStream(fileName={})", fileName);
		String resourcePath = this.getPath(fileName);
        LOG.info("Loading file from path: {}", resourcePath);
		// Null when the resource is absent; the caller owns the stream and must close it.
		return this.getClassLoader().getResourceAsStream(resourcePath);
	}

	protected ClassLoader getClassLoader() {
		if (classLoader == null) {
			return Thread.currentThread().getContextClassLoader();
		}
		else {
			return classLoader;
		}
	}

	protected String getPath(String fileName) {
        LOG.trace("getPath(fileName={})", fileName);

		if (fileName == null || fileName.isEmpty()) {
			throw new IllegalArgumentException("File must have a valid name.");
		}

		if (this.path == null) {
			return fileName;
		}
		else {
			// Joins with exactly one slash: "conf" or "conf/" plus "app.xml" both give
			// "conf/app.xml".
			if (this.path.endsWith("/")) {
				return this.path + fileName;
			}
			else {
				return this.path + "/" + fileName;  
			}
		}
	}
}
