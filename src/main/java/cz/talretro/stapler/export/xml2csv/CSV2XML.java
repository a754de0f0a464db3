/*
 * Contract for turning CSV input into a structured document through a DataWriter, with delimiter,
 * text encoding and header-row use set beforehand.
 */
package cz.talretro.stapler.export.xml2csv;

import cz.talretro.stapler.export.DataWriter;

import java.io.IOException;
import java.io.InputStream;

public interface CSV2XML {
    public abstract void setDelimeter(char ch);

    public abstract void setEncoding(String encoding);

    public abstract void setUseHeader(boolean useHeader);

    public abstract void readCsv(InputStream in, DataWriter writer) throws IOException;
}
