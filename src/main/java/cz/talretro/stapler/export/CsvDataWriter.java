/*
 * Turns the nested DataWriter event stream into a flat CSV table with one row per exported object.
 * The first object opened with a name other than the root name becomes the exported object name.
 * Each later object with that name, opened while no row is open, starts a new row. Values and
 * selected attributes are kept only while that object is the innermost open element, so values
 * inside nested arrays or objects are skipped. Columns are added in order of first appearance.
 * Because the full header is known only at the end, rows are buffered and written in close.
 */
package cz.talretro.stapler.export;

import com.csvreader.CsvWriter;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Writes data as a standard csv
 *
 */
public class CsvDataWriter extends DataWriterHelper implements Closeable {
    /** Name of the root element. */
    public static final String ROOT_ELEMENT = "talretro";
    /**
     * Outside attribute mode, only attributes with this name become columns, named like
     * "name@showAs".
     */
    private static final Set<String> ALLOWED_ATTRIBUTES = new HashSet<>(Collections.singletonList("showAs"));
    private final CsvWriter csvWriter;

    /**
     * When true, a row's attributes fill its columns and element values do not. After any value is
     * seen in the row, later attributes are ignored.
     */
    private final boolean useAttributeMode;
    private final List<String> header = new ArrayList<>();
    private final List<List<String>> lines = new ArrayList<>();
    /**
     * The row of the exported object that is currently open. It is also an element of lines, so
     * writes to it show up in the output.
     */
    private List<String> currentLine;

    private String exportedObjectName;
    private ObjectName currentExportedObject;
    /**
     * Set once a value arrives for the current row in attribute mode. It is reset whenever a new
     * row starts.
     */
    private boolean valueWritten = false;

    public CsvDataWriter(OutputStream out, XmlExportUrlResolver resolver, IncludePathMatcher matcher,
            Charset encoding, char delimiter, boolean useAttributeMode)
            throws IOException {
        super(resolver, matcher);
        this.useAttributeMode = useAttributeMode;
        // The ',' given here is replaced by the delimiter set on the next line. Forcing the
        // qualifier quotes every field with '"', and records end with '\n' alone.
        csvWriter = new CsvWriter(out, ',', encoding);
        csvWriter.setDelimiter(delimiter);
        csvWriter.setRecordDelimiter('\n');
        csvWriter.setUseTextQualifier(true);
        csvWriter.setTextQualifier('"');
        csvWriter.setForceQualifier(true);
    }

    @Override
    public void value(String name, Object value) throws IOException {
        if (!useAttributeMode) {
            saveValueIfActive(name, value);
        } else if (isCurrentExportedObjectActive()) {
            valueWritten = true;
        }
    }

    @Override
    public void valueWithAttribute(String name, Object value, Class<?> type, Map<String, Object> attrs) throws IOException {
        if (!useAttributeMode) {
            saveValueIfActive(name, value);
        } else if (isCurrentExportedObjectActive()) {
            valueWritten = true;
        }
        // In attribute mode valueWritten is already true by this point, so this value's own
        // attributes are not saved. Outside attribute mode only "showAs" is kept, as
        // "name@showAs".
        if (attrs != null) {
            attrs.forEach((attrName, attrValue) -> saveAttributeIfActive(name, attrName, attrValue));
        }
    }

    @Override
    public void startArray(String name, String items, Map<String, Object> attrs) throws IOException {
        // Arrays are pushed but never start a row. While an array is on top,
        // isCurrentExportedObjectActive is false, so its values are ignored until an exported
        // object opens inside it.
        push(new ObjectName(name, items, true));
    }


    @Override
    public void startArray(String name, String items) throws IOException {
        push(new ObjectName(name, items, true));
    }

    @Override
    public void endArray() throws IOException {
        pop();
    }

    @Override
    public void startObject(String name) throws IOException {
        ObjectName newObject = new ObjectName(name, null, false);
        push(newObject);
        setCurrentExportedObject(name, newObject);
   }


    /**
     * Trace for root "talretro", then array "results", then object "result": the root leaves
     * exportedObjectName null, and the first "result" sets it and opens row 1. After endObject
     * clears currentExportedObject, the next "result" opens row 2. A same-named object nested
     * inside an open row does not start a new one.
     */
    private void setCurrentExportedObject(String name, ObjectName newObject) {
        if (!StringUtils.equals(name, ROOT_ELEMENT) && exportedObjectName == null) {
            exportedObjectName = name;
        }
        if (exportedObjectName != null && currentExportedObject == null && StringUtils.equals(exportedObjectName, name)) {
            currentExportedObject = newObject;

            currentLine = new ArrayList<>(header.size());
            valueWritten = false;
            lines.add(currentLine);
        }
    }

    @Override
    public void endObject() throws IOException {
        ObjectName obj = pop();
        if (obj == currentExportedObject) {
            currentExportedObject = null;
        }
    }

    @Override
    public void writeAttribute(String name, Object value) throws IOException {
        saveAttributeIfActive(null, name, value);
    }


    /**
     * A null objectName means the attribute belongs to the object itself. The column then takes
     * the exported object's own name, which startObject stored in arrayName. For example,
     * writeAttribute("showAs", "x") inside "faktura" fills column "faktura@showAs".
     */
    private void saveAttributeIfActive(String objectName, String attrName, Object value) {
        if (isCurrentExportedObjectActive()) {
            if (useAttributeMode) {
                if (!valueWritten) {
                    saveValueIfActive(attrName, value);
                }
            } else {
                if (ALLOWED_ATTRIBUTES.contains(attrName)) {
                    objectName = objectName == null ? currentExportedObject.arrayName : objectName;
                    saveValueIfActive(objectName + "@" + attrName, value);
                }
            }
        }
    }


    /**
     * Compares identity with the top of the helper's stack, so the check holds only when the
     * exported object is the innermost open element.
     */
    private boolean isCurrentExportedObjectActive() {
        return objectName != null && objectName == currentExportedObject;
    }


    private void saveValueIfActive(String name, Object value) {
        if (isCurrentExportedObjectActive()) {
            saveHeaderName(name);
            saveValue(name, value);
        }
    }

    private void saveHeaderName(String name) {
        if (!header.contains(name)) {
            header.add(name);
        }
    }

    /**
     * convertValue with empty quotes yields the value's toString, because the inherited escape
     * returns its input unchanged. A second value with the same column name in one row overwrites
     * the first.
     */
    private void saveValue(String name, Object value) {
        setListItem(currentLine, header.indexOf(name), convertValue(value, "", ""));
    }

    @Override
    public void writeComment(String comment) throws IOException {
        // do nothing in csv
    }

    @Override
    public void close() throws IOException {
        // The writer is closed in finally, so the output stream is closed even when writing the
        // records fails.
        try {
            createCsv();
        } finally {
            csvWriter.close();
        }
    }

    /**
     * The header is written first, and then every buffered row in order. Rows that were filled
     * before later columns appeared are shorter than the header, so they are padded with nulls to
     * the full width.
     */
    private void createCsv() throws IOException {
        csvWriter.writeRecord(header.toArray(new String[0]));
        for (List<String> line : lines) {
            ensureListSize(line, header.size());
            csvWriter.writeRecord(line.toArray(new String[0]));
        }
    }


    @Override
    public boolean supportsMoreElementsOfTheSameName() {
        return false;
    }

    @Override
    public boolean supportsAttributes() {
        return true;
    }

    @Override
    public boolean supportsComments() {
        return false;
    }

    private void ensureListSize(List<?> list, int size) {
        if (list.size() < size) {
            for (int i = list.size(); i < size; i++) {
                list.add(null);
            }
        }
    }

    /**
     * Pads with nulls up to index and then appends, or replaces an existing entry. For example,
     * size 1 and index 3 adds nulls at 1 and 2, then the value at 3. The index comes from
     * header.indexOf after saveHeaderName, so it is never negative here.
     */
    private void setListItem(List<String> list, int index, String value) {
        if (list.size() <= index) {
            for (int i = list.size(); i < index; i++) {
                list.add(null);
            }
            list.add(value);
        } else {
            list.set(index, value);
        }
    }

}
