/*
 * Tests JsonUtils, JsonPathUtil and PrettyPrintXMLStreamWriter. For JsonUtils it covers key
 * sorting, pretty printing with a chosen indent and streaming array elements. JsonPathUtil is
 * checked with required and optional Jayway JsonPath reads, including filters. For
 * PrettyPrintXMLStreamWriter it checks the exact indentation of the output.
 */
package cz.talretro.util;

import static org.junit.jupiter.api.Assertions.*;

import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.PathNotFoundException;

import java.io.StringWriter;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class JsonXmlJobsTest {

    @Test
    void sortsPrettyPrintsAndQueriesJson() throws Exception {
        JSONObject json = new JSONObject("{\"zeta\":1,\"alfa\":{\"y\":[1,2],\"b\":\"x\"},\"mid\":true,\"none\":null}");
        // Comparing maps ignores key order, so this checks only that sorting keeps every non-null
        // member and value.
        JSONObject sorted = JsonUtils.sortJson(json);
        java.util.Map<String, Object> expected = json.toMap();
        expected.remove("none"); // a null member is read, and put(name, null) leaves it out, as in org.json
        assertEquals(expected, sorted.toMap());
        // Three spaces per level, with one array element per line.
        assertEquals("{\n   \"alfa\": {\n      \"y\": [\n         1,\n         2\n      ]\n   }\n}",
                JsonUtils.toPrettyString("{\"alfa\":{\"y\":[1,2]}}", 3));
        // A null object prints as an empty string.
        assertEquals("", JsonUtils.toPrettyString((JSONObject) null));
        assertEquals(List.of("x", "y"), JsonUtils.jsonToStream(new JSONArray("[{\"k\":\"x\"},{\"k\":\"y\"}]"))
                .map(o -> o.optString("k")).collect(Collectors.toList()));

        DocumentContext doc = JsonPath.parse("{\"talretro\":{\"faktura\":[{\"kod\":\"F1\",\"sumCelkem\":12.5},{\"kod\":\"F2\"}]}}");
        assertEquals(12.5, JsonPathUtil.read(doc, "$.talretro.faktura[0].sumCelkem", Double.class, true));
        // A filter returns a list; readItem gives its first element, or null when nothing matches.
        assertEquals("F2", JsonPathUtil.<String>readItem(doc, "$..faktura[?(@.kod == 'F2')].kod", true));
        assertNull(JsonPathUtil.<String>readItem(doc, "$..faktura[?(@.kod == 'F3')].kod", true));
        assertNull(JsonPathUtil.read(doc, "$.talretro.adresar", String.class, false));
        assertThrows(PathNotFoundException.class, () -> JsonPathUtil.read(doc, "$.talretro.adresar", String.class, true));
    }

    @Test
    void prettyPrintsXml() throws Exception {
        StringWriter out = new StringWriter();
        XMLStreamWriter w = new PrettyPrintXMLStreamWriter(XMLOutputFactory.newInstance().createXMLStreamWriter(out), "\t");
        w.writeStartDocument("1.0");
        w.writeStartElement("a");
        // Leading and trailing spaces of the comment text are reduced to one on each side.
        w.writeComment("  note ");
        w.writeStartElement("b");
        w.writeAttribute("id", "1");
        w.writeCharacters("x & y");
        w.writeEndElement();
        w.writeStartElement("c");
        w.writeEmptyElement("d");
        w.writeEndElement();
        w.writeEndElement();
        w.writeEndDocument();
        w.close();
        String nl = System.lineSeparator();
        // A blank line follows the declaration, each level is indented by one tab, and an element
        // holding only text or only an empty child stays on one line. Line ends follow the
        // platform's separator.
        assertEquals("<?xml version=\"1.0\"?>" + nl + nl + "<a>" + nl + "\t<!-- note -->" + nl + "\t<b id=\"1\">x &amp; y</b>"
                + nl + "\t<c><d/></c>" + nl + "</a>" + nl, out.toString());
    }
}
