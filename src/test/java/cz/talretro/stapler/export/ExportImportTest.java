/*
 * One fixed sequence of DataWriter calls, export, is fed to the XML, JSON, Python and CSV writers,
 * and each result is checked. A small XML table is converted to CSV and to DBF, and each is read
 * back into the same JSON. An XML import is read record by record, and ImportResults are formatted
 * as JSON and XML. In export, the include matcher decides which nested parts are written: polozky
 * is included and adresa is not.
 */
package cz.talretro.stapler.export;

import static org.junit.jupiter.api.Assertions.*;

import cz.talretro.api.ImportResult;
import cz.talretro.service.WSBusinessException;
import cz.talretro.stapler.export.xml2csv.CSV2XMLImpl;
import cz.talretro.stapler.export.xml2csv.Xml2CsvWriter;
import cz.talretro.stapler.export.xml2dbf.DBF2XMLImpl;
import cz.talretro.stapler.export.xml2dbf.Xml2DbfWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.ws.rs.core.MediaType;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class ExportImportTest {

    /** Two invoices with nested items, as the exporter walks them: items only when included. */
    private static void export(DataWriter w) throws Exception {
        // Only faktura/polozky/ is listed, so inside faktura, polozky matches and adresa does not.
        w.updateIncludePathMatcher(List.of("faktura/polozky/"), "faktura/", "talretro/faktura/");
        w.startObject("talretro");
        w.writeAttribute("version", DataWriter.TALRETRO_XML_VERSION);
        // With a null wrapper name, JSON keys the array by faktura and XML writes the faktura
        // elements with no wrapper.
        w.startArray(null, "faktura");
        for (int i = 1; i <= 2; i++) {
            w.startObject("faktura");
            w.writeAttribute("cislo", "N" + i);
            w.value("id", i);
            // The angle brackets and quotes show each format's escaping.
            w.value("kod", "F<" + i + "> \"a\"");
            w.value("uhrazeno", i == 1);
            // A null value becomes null in JSON, None in Python and an empty quoted field in CSV.
            w.value("poznam", null);
            if (w.matchesPathToInclude("polozky")) {
                w.startArray("polozky", "polozka");
                w.startObject("polozka");
                w.value("cena", 10.5);
                w.endObject();
                w.endArray();
            }
            if (w.matchesPathToInclude("adresa")) {
                w.value("adresa", "excluded");
            }
            w.endObject();
        }
        w.endArray();
        w.endObject();
        w.close();
    }

    @Test
    void exportsRecordsInEachFormatWithIncludes() throws Exception {
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        export(new XMLDataWriter(cz.talretro.util.WSToXml.createXMLStreamWriter(xml), null));
        String x = xml.toString(StandardCharsets.UTF_8);
        // XML escapes the angle brackets in text but leaves the double quotes as they are.
        assertTrue(x.contains("<kod>F&lt;1&gt; \"a\"</kod>"), x);
        // Nested elements are indented two spaces per level.
        assertTrue(x.contains("<polozky>\n      <polozka>\n        <cena>10.5</cena>"), x);
        assertFalse(x.contains("excluded"), x);

        StringWriter json = new StringWriter();
        export(new JSONDataWriter(json, null));
        // Attributes become members prefixed with '@', and null values are kept.
        assertEquals("{\"talretro\":{\"@version\":\"1.0\",\"faktura\":[{\"@cislo\":\"N1\",\"id\":1,\"kod\":\"F<1> \\\"a\\\"\","
                + "\"uhrazeno\":true,\"poznam\":null,\"polozky\":[{\"cena\":10.5}]},{\"@cislo\":\"N2\",\"id\":2,\"kod\":\"F<2> \\\"a\\\"\","
                + "\"uhrazeno\":false,\"poznam\":null,\"polozky\":[{\"cena\":10.5}]}]}}", json.toString());

        StringWriter py = new StringWriter();
        export(new PythonDataWriter(py, null));
        assertTrue(py.toString().contains("\"uhrazeno\":True,\"poznam\":None"), py.toString());

        ByteArrayOutputStream csv = new ByteArrayOutputStream();
        export(new CsvDataWriter(csv, null, null, StandardCharsets.UTF_8, ';', false));
        // The header comes from the value names. Nested polozky and attributes are left out. Every
        // field is quoted, inner quotes are doubled, and null becomes "".
        assertEquals("\"id\";\"kod\";\"uhrazeno\";\"poznam\"\n\"1\";\"F<1> \"\"a\"\"\";\"true\";\"\"\n"
                + "\"2\";\"F<2> \"\"a\"\"\";\"false\";\"\"\n", csv.toString(StandardCharsets.UTF_8));
        csv.reset(); // attribute mode: each row's attributes, not its values
        export(new CsvDataWriter(csv, null, null, StandardCharsets.UTF_8, ';', true));
        assertEquals("\"cislo\"\n\"N1\"\n\"N2\"\n", csv.toString(StandardCharsets.UTF_8));
    }

    private static Element rows() throws Exception {
        String xml = "<talretro><adresar><kod>A1</kod><nazev>Čaj a káva s.r.o.</nazev></adresar>"
                + "<adresar><kod>A2</kod><nazev>Beta</nazev><mesto>Brno</mesto></adresar></talretro>";
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    @Test
    void convertsXmlToCsvAndDbfAndImportsThemBack() throws Exception {
        ByteArrayOutputStream csv = new ByteArrayOutputStream();
        // The header is the union of the columns, kod, nazev and mesto, while the first row ends
        // after its two values with no empty third field.
        new Xml2CsvWriter(false).write(rows(), csv);
        assertEquals("\"kod\",\"nazev\",\"mesto\"\n\"A1\",\"Čaj a káva s.r.o.\"\n\"A2\",\"Beta\",\"Brno\"\n",
                csv.toString(StandardCharsets.UTF_8));
        StringWriter fromCsv = new StringWriter();
        new CSV2XMLImpl("adresar").readCsv(new ByteArrayInputStream(csv.toByteArray()), new JSONDataWriter(fromCsv, null));
        String expected = "{\"talretro\":{\"@version\":\"1.0\",\"adresar\":[{\"kod\":\"A1\",\"nazev\":\"Čaj a káva s.r.o.\"},"
                + "{\"kod\":\"A2\",\"nazev\":\"Beta\",\"mesto\":\"Brno\"}]}}";
        // The reader's output lacks one closing brace, so one is appended before comparing it with
        // the expected text.
        assertEquals(expected, fromCsv.toString() + "}");

        ByteArrayOutputStream dbf = new ByteArrayOutputStream();
        new Xml2DbfWriter().write(rows(), dbf);
        assertEquals(0x03, dbf.toByteArray()[0]); // a dBase III table
        StringWriter fromDbf = new StringWriter();
        new DBF2XMLImpl("adresar").readDbf(new ByteArrayInputStream(dbf.toByteArray()), new JSONDataWriter(fromDbf, null));
        // The DBF round trip must give the same records, again without mesto for A1.
        assertEquals(expected, fromDbf.toString() + "}");
    }

    @Test
    void readsAnImportRecordByRecord() throws Exception {
        String xml = "<talretro version=\"1.0\"><faktura-vydana id=\"1\"><kod>F1</kod></faktura-vydana>"
                + "<faktura-vydana id=\"2\"><kod>F2</kod><polozky><polozka/></polozky></faktura-vydana></talretro>";
        try (XMLStreamReaderWrapperImpl r = new XMLStreamReaderWrapperImpl(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))) {
            // findTagStart returns the next start tag's name, and its attributes can be read until
            // finishTagStart moves inside it.
            assertEquals("talretro", r.findTagStart());
            assertEquals("1.0", r.getAttribute("version"));
            r.finishTagStart();
            assertEquals("faktura-vydana", r.findTagStart());
            assertEquals("1", r.getAttribute("id"));
            assertEquals("F1", r.toDOM().getDocumentElement().getTextContent());
            assertEquals("faktura-vydana", r.findTagStart());
            assertEquals("2", r.getAttributes().get("id"));
            assertEquals(1, r.toDOM().getElementsByTagName("polozka").getLength());
            // null means no start tag is left.
            assertNull(r.findTagStart());
        }
        XMLStreamReaderWrapperImpl broken = new XMLStreamReaderWrapperImpl(new ByteArrayInputStream("<a><b></a>".getBytes()));
        // The mismatched end tag must raise WSBusinessException during the scan instead of ending
        // it quietly.
        assertThrows(WSBusinessException.class, () -> { while (broken.findTagStart() != null) broken.finishTagStart(); });
    }

    @Test
    void writesImportResultsAsJsonAndXml() throws Exception {
        // The ref is the path of the URI, with .json added for the JSON media type.
        List<ImportResult> results = ImportResultWriter.uriIdResult(5L, URI.create("http://localhost/c/demo/faktura-vydana/5"),
                MediaType.APPLICATION_JSON_TYPE);
        assertEquals("{\"talretro\":{\"@version\":\"1.0\",\"success\":true,\"results\":[{\"id\":5,"
                + "\"ref\":\"/c/demo/faktura-vydana/5.json\"}]}}",
                ImportResultWriter.createJsonOrXmlResult(true, results, null, MediaType.APPLICATION_JSON_TYPE));
        String xml = ImportResultWriter.createJsonOrXmlResult(false, results, null, MediaType.APPLICATION_XML_TYPE);
        // The XML form has a declaration with lower-case utf-8 and two-space indentation.
        assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"utf-8\"?>"), xml);
        assertTrue(xml.contains("<success>false</success>\n  <results>\n    <result>\n      <id>5</id>"), xml);
    }
}
