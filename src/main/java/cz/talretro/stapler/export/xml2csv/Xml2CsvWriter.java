/*
 * Turns XML rows into CSV: toMap reads each row element into name/value pairs, toLine lays them
 * out in column order, and writeLines emits the header and records. Columns are collected in the
 * attrs list across every toLine call, so the header written at the end covers all names seen in
 * any row.
 */
package cz.talretro.stapler.export.xml2csv;

import com.csvreader.CsvWriter;

import cz.talretro.stapler.export.XmlConversionWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Xml2CsvWriter extends XmlConversionWriter {
    private static final Logger LOG = LoggerFactory.getLogger(Xml2CsvWriter.class);

    /**
     * When true, a row's values come from its element attributes; when false, the base class's
     * toMap decides.
     */
    private final boolean attrMode;
    private final List<String> attrs = new ArrayList<>();

    private boolean useHeader = true;
    private Charset encoding = StandardCharsets.UTF_8;
    private Character delimeter;

    public Xml2CsvWriter() {
        this.attrMode = true;
    }

    public Xml2CsvWriter(boolean useAttrMode) {
        this.attrMode = useAttrMode;
    }

    public void setDelimeter(char ch) {
        this.delimeter = ch;
    }

    public void setEncoding(Charset encoding) {
        this.encoding = encoding;
    }

    public void setUseHeader(boolean useHeader) {
        this.useHeader = useHeader;
    }

    @Override
    protected String[] toLine(Map<String, String> data) {
        LOG.trace("toLine(data={})", data);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // New names are appended in first-seen order and never removed. For example, row {a,b}
            // gives [a,b]; a later row {b,c} extends the columns to [a,b,c] and gives [null,b,c],
            // while the earlier line stays two entries long.
            if (!attrs.contains(entry.getKey())) {
                attrs.add(entry.getKey());
            }
        }
        ArrayList<String> line = new ArrayList<>(attrs.size() + data.size());
        for (String attr : attrs) {
            line.add(data.get(attr));
        }
        return line.toArray(new String[line.size()]);
    }

    @Override
    protected Map<String, String> toMap(Element row) {
        LOG.trace("toMap(row={}); attrMode={}", row, attrMode);
        if (!attrMode) {
            return super.toMap(row);
        }
        NamedNodeMap attributes = row.getAttributes();
        Map<String, String> data = new LinkedHashMap<>();
        for (int j = 0; j < attributes.getLength(); j++) {
            Node attribute = attributes.item(j);
            if (attribute.getNodeType() != Node.ATTRIBUTE_NODE) {
                continue;
            }
            String name = attribute.getNodeName();

            NodeList children = attribute.getChildNodes();

            String value;
            // An attribute's text is taken from its first child node; an attribute with no
            // children yields an empty string.
            if (children.getLength() > 0) {
                Node node = children.item(0);
                value = node.getNodeValue();
            } else {
                value = "";
            }
            data.put(name, value);
        }
        return data;
    }

    @Override
    protected void writeLines(List<String[]> lines, OutputStream out) throws IOException {
        LOG.debug("writeLines(lines.size={}, out={})", lines.size(), out);
        // Comma is the default separator, replaced below when setDelimeter was called; every field
        // is wrapped in double quotes and records end with a bare newline.
        CsvWriter csvWriter = new CsvWriter(out, ',', encoding);
        csvWriter.setUseTextQualifier(true);
        csvWriter.setRecordDelimiter('\n');

        if (delimeter != null) {
            csvWriter.setDelimiter(delimeter);
        }

        csvWriter.setTextQualifier('"');
        csvWriter.setForceQualifier(true);

        // The header comes from attrs as filled by all toLine calls made before this point.
        if (useHeader) {
            csvWriter.writeRecord(attrs.toArray(new String[attrs.size()]));
        }

        for (String[] line : lines) {
            csvWriter.writeRecord(line);
        }
        csvWriter.close();
    }
}
