/*
 * Streams CSV records into a DataWriter as a root "talretro" object holding an array of row
 * objects, all named by the tag given at construction. Delimiter, encoding and header use are set
 * first and read once per readCsv call, and each column becomes a named value inside its row.
 */
package cz.talretro.stapler.export.xml2csv;

import com.csvreader.CsvReader;

import cz.talretro.stapler.export.DataWriter;
import cz.talretro.util.WSStringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class CSV2XMLImpl implements CSV2XML {
    private String tagName;
    /**
     * Null means keep the CSV reader's own default delimiter; readCsv only overrides it when a
     * character was set.
     */
    private Character delimeter = null;
    private String encoding = "utf-8";
    private boolean useHeader = true;

    public CSV2XMLImpl(String tagName) {
        this.tagName = tagName;
    }

    public void setDelimeter(char ch) {
        this.delimeter = ch;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public boolean getUseHeader() {
        return useHeader;
    }

    public void setUseHeader(boolean useHeader) {
        this.useHeader = useHeader;
    }

    public void readCsv(InputStream in, DataWriter writer) throws IOException {
        CsvReader csvReader = new CsvReader(in, Charset.forName(encoding));

        if (delimeter != null) {
            csvReader.setDelimiter(delimeter);
        }

        // With headers on, the first record is consumed as column names and is not emitted as a
        // row.
        if (useHeader) {
            csvReader.readHeaders();
        }

        //CsvStartElement
        writer.startObject("talretro");
        writer.writeAttribute("version", "1.0");
        writer.startArray(null, tagName);

        while (csvReader.readRecord()) {
            // RowStartElement
            writer.startObject(tagName);

            // RowChild
            for (int i = 0; i < csvReader.getColumnCount(); i++) {

                String header = "";
                if (useHeader) {
                    header = csvReader.getHeader(i);
                    header = WSStringUtils.convertToXmlTagName(header);
                } else {
                    // Without headers, columns are named by position: c0, c1, c2 and so on.
                    header = "c" + i;
                }

                String value = csvReader.get(i);

                // Empty cells and columns whose name contains '@' produce nothing, so a row object
                // may lack some columns.
                if (value != null && !value.isEmpty() && !header.contains("@")) {
                    writer.value(header, value);
                }
            }
            writer.endObject();
        }

        writer.endArray();
        //CsvEndElement
        writer.endObject();
    }
}
