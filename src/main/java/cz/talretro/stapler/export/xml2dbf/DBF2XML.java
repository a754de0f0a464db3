package cz.talretro.stapler.export.xml2dbf;

import cz.talretro.stapler.export.DataWriter;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Interface for classes converting DBFs to XMLs.
 * <p/>
 */
public interface DBF2XML {

    /**
     * Sets desired encoding of DBF
     *
     * @param encoding
     */
    public abstract void setEncoding(String encoding);

    /**
     * Converts DBF Input Stream to XML using the given writer
     *
     * @param inputDBF
     * @param writer
     * @throws IOException
     */
    public abstract void readDbf(InputStream inputDBF, DataWriter writer) throws IOException;

    /**
     * Variant with a separate memo stream; the implementation shown treats a null memoIn as no
     * memo stream.
     */
    public abstract void readDbf(InputStream inputDBF, InputStream memoIn, DataWriter writer) throws IOException;

}
