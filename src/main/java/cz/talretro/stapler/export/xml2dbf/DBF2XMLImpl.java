/*
 * Reads DBF records, optionally with their memo stream, and writes them to a DataWriter as a root
 * "talretro" object containing an array of row objects named by the table name. Each non-empty
 * field becomes a value named after its DBF field, with dates turned into XML Schema date text and
 * other values trimmed.
 */
package cz.talretro.stapler.export.xml2dbf;

import cz.talretro.stapler.export.DataWriter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

/**
 * Class for converting DBFs to XMLs.
 * <p/>
 * usage: <code>DBF2XMLImpl(String tableName)</code>
 * <code>readDbf(dbfFileInputStream, memoStream, writer)</code>
 */
public class DBF2XMLImpl implements DBF2XML {

    private String tagName;
    private String encoding = "utf-8";

    /**
     * @param tableName tag name used for the array and its rows
     */
    public DBF2XMLImpl(String tableName) {
        this.tagName = tableName;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void readDbf(InputStream inputDBF, InputStream memoIn, DataWriter writer) throws IOException {
        try {
            Object[] rowObjects;
            String value;
            DBFReader reader = new DBFReader(inputDBF);
            if (memoIn != null) {
                reader.setMemoInputStream(memoIn);
            }
            // A null encoding leaves the reader's character set unchanged.
            if (encoding != null) {
                reader.setCharactersetName(encoding);
            }

            //TableStartElement
            writer.startObject("talretro");
            writer.writeAttribute("version", "1.0");
            writer.startArray(null, tagName);

            while ((rowObjects = reader.nextRecord()) != null) {
                // RowStartElement
                writer.startObject(tagName);

                // RowChild
                for (int i = 0; i < rowObjects.length; i++) {
                    // Field i of the table header matches column i of the record array.
                    DBFField field = reader.getField(i);

                    String header = field.getName();
                    value = null;
                    if (rowObjects[i] != null) {
                        Object o = rowObjects[i];
                        if (o instanceof Date) {
                            value = o.toString().trim(); // y toString moc nesmysly jako "Jan 01 11:00:00 CET 1900"
                            Calendar cal = Calendar.getInstance();
                            cal.setTime((Date) o);
                            // printDate writes the calendar in XML Schema date form,
                            // year-month-day followed by the calendar's time zone offset.
                            value = DatatypeConverter.printDate(cal);
                        } else {
                            value = o.toString().trim();
                        }
                    }
                    // Null or blank-after-trim values and fields whose name contains '@' are
                    // skipped, so rows may omit fields.
                    if (value != null && !value.isEmpty() && !header.contains("@"))
                        writer.value(header, value);
                }
                writer.endObject();
            }
            // The input stream is closed only after every record is read; the array and root
            // object are ended afterwards.
            inputDBF.close();
            writer.endArray();
            //TableEndElement
            writer.endObject(); 
        } catch (DBFException e) {
            // DBF reading failures reach callers as a plain IOException wrapping the original.
            throw new IOException(e);
        }
    }

    public void readDbf(InputStream inputDBF, DataWriter writer) throws IOException {
        readDbf(inputDBF, null, writer);
    }
}
