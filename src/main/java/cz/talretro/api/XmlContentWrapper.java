/*
 * Holds an InputStream without reading, copying or closing it; closing stays with whoever calls
 * getContent.
 */
package cz.talretro.api;

import java.io.InputStream;

public class XmlContentWrapper {

    private InputStream content;

    public InputStream getContent() {
        return content;
    }

    public XmlContentWrapper(InputStream content) {
        this.content = content;
    }
}
