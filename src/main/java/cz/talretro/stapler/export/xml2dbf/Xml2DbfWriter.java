/*
 * Turns XML rows into a DBF table: toLine registers a character field for each new name and grows
 * field widths as values arrive, then writeLines writes all collected rows with that final field
 * layout. Three collections share the column state: the original names seen, the map from short
 * DBF name back to the original, and the fields in creation order.
 */
package cz.talretro.stapler.export.xml2dbf;

import cz.talretro.stapler.export.XmlConversionWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Xml2DbfWriter extends XmlConversionWriter {
    private static final Logger LOG = LoggerFactory.getLogger(Xml2DbfWriter.class);

    private final Set<String> attrNames = new HashSet<>();
    private final Map<String, String> attrNameByShortenedName = new HashMap<>();
    private final Map<String, DBFField> attrs = new LinkedHashMap<>();
    private Charset encoding = StandardCharsets.UTF_8;


    public void setEncoding(Charset encoding) {
        this.encoding = encoding;
    }

    @Override
    protected String[] toLine(Map<String, String> data) {
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (!attrNames.contains(entry.getKey())) {
                DBFField field = new DBFField();
                String name = entry.getKey();
                // DBF field names are cut to ten characters; on a clash the tail is replaced by a
                // counter, e.g. "description_a" and "description_b" give "descriptio" and
                // "descripti1", and a third gives "descripti2".
                if (name.length() > 10) {
                    name = name.substring(0, 10);
                }
                int suffix = 0;
                while (attrNameByShortenedName.containsKey(name)) {
                    final String suffixStr = Integer.toString(++suffix);
                    name = name.substring(0, name.length() - suffixStr.length()) + suffixStr;
                }
                field.setName(name);
                // 'C' = character field
                field.setDataType((byte) 67);
                attrs.put(name, field);
                attrNames.add(entry.getKey());
                attrNameByShortenedName.put(name, entry.getKey());
            }
        }
        ArrayList<String> line = new ArrayList<>(attrs.size() + data.size());
        for (DBFField attr : attrs.values()) {
            String value = data.get(attrNameByShortenedName.get(attr.getName()));
            if (value != null) {
                // Width is the value's byte length in the chosen encoding, capped at 255, and only
                // ever grows; e.g. values of 4 then 9 bytes leave the field at 9.
                int fieldLength = Math.min(255, value.getBytes(encoding).length);
                if (fieldLength > attrs.get(attr.getName()).getFieldLength()) {
                    attrs.get(attr.getName()).setFieldLength(fieldLength);
                }
            }
            line.add(value);
        }
        return line.toArray(new String[line.size()]);
    }

    @Override
    protected void writeLines(List<String[]> lines, OutputStream out) throws IOException {
        LOG.debug("writeLines(lines.size={}, out={})", lines.size(), out);
        // With no columns collected, nothing is written to the stream at all.
        if (attrs.isEmpty()) {
            return;
        }
        DBFWriter dbfWriter = new DBFWriter();
        if (encoding != null) {
            dbfWriter.setCharactersetName(encoding.name());
        }
        dbfWriter.setFields(attrs.values().toArray(new DBFField[0]));
        int size = attrs.size();
        for (String[] line : lines) {
            // Lines made before later columns appeared are shorter than the field list; copyOf
            // pads them with nulls.
            Object[] data = Arrays.copyOf(line, size);
            dbfWriter.addRecord(data);
        }
        dbfWriter.write(out);
        out.flush();
    }

}
