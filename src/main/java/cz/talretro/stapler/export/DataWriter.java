package cz.talretro.stapler.export;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * Data writing interface. Abstracts data writing, so same code can be used for
 * multiple output formats.
 *
 */
public interface DataWriter {
    /**
     * Written as the "version" attribute of the root element.
     */
    public static final String TALRETRO_XML_VERSION = "1.0";

    public void value(String name, Object v) throws IOException;

    public void valueWithAttribute(String name, Object v, Class<?> type,
            Map<String, Object> attr) throws IOException;
    public void valueWithAttribute(String name, Object v,
            Map<String, Object> attr) throws IOException;

    /**
     * In the shown implementation, null returns noquote twice, and any other value returns
     * escape(v.toString()) wrapped in quote.
     */
    String convertValue(Object v, String quote, String noquote);

    String escape(String string);

    /**
     * items is the element name that children of this array are expected to use.
     */
    public void startArray(String name, String items, Map<String, Object> attr) throws IOException;
    public void startArray(String name, String items) throws IOException;

    /**
     * Closes whatever was most recently started, so start and end calls must nest strictly.
     */
    public void endArray() throws IOException;

    public void startObject(String name) throws IOException;

    public void endObject() throws IOException;

    public void writeAttribute(String attrName, Object attrValue) throws IOException;

    public void writeComment(String comment) throws IOException;

    public void close() throws IOException;

    public XmlExportUrlResolver getUrlResolver();

    public boolean matchesPathToInclude(String path);

    public void updateIncludePathMatcher(Collection<String> paths, String currentPrefix, String newPrefix);

    /**
     * @return if supports export more elements of the same name in case of parsing response to {@link cz.talretro.api.Entities}, ImportResult or {@link cz.talretro.api.Errors}
     */
    public boolean supportsMoreElementsOfTheSameName();

    /**
     * When false, ImportResultWriter writes attributes as child values instead.
     */
    public boolean supportsAttributes();

    public boolean supportsComments();

}
