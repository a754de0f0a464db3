/*
 * addRecord only buffers records. Nothing reaches JavaDBF until write, which builds a fresh
 * JavaDBF writer, hands it the wrapped fields and then every record in the order added. setFields
 * must come before write.
 */
package cz.talretro.stapler.export.xml2dbf;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects records in memory and writes them as one dBase file, through JavaDBF. Text is encoded in
 * the character set named on this writer.
 */
public class DBFWriter extends DBFBase {

    private DBFField[] fields;
    private final List<Object[]> records = new ArrayList<>();

    public void setFields(DBFField[] fields) {
        this.fields = fields;
    }

    public void addRecord(Object[] values) {
        records.add(values);
    }

    public void write(OutputStream out) throws DBFException {
        try {
            // The charset is read here, at write time, so it can still be changed after records
            // are added.
            com.linuxense.javadbf.DBFWriter writer = new com.linuxense.javadbf.DBFWriter(Charset.forName(characterSetName));
            // Unwraps each field into the JavaDBF object it holds, keeping the order.
            com.linuxense.javadbf.DBFField[] dbfFields = new com.linuxense.javadbf.DBFField[fields.length];
            for (int i = 0; i < fields.length; i++) {
                dbfFields[i] = fields[i].field;
            }
            writer.setFields(dbfFields);
            // The records are not cleared, so a second write outputs them all again.
            for (Object[] record : records) {
                writer.addRecord(record);
            }
            writer.write(out);
        } catch (com.linuxense.javadbf.DBFException e) {
            // Keeps the library's message and cause.
            throw new DBFException(e.getMessage(), e);
        }
    }
}
