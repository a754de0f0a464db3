/*
 * Holds a JavaScript content stream as given. The wrapper never reads or closes it, so closing is
 * left to whoever consumes getContent.
 */
package cz.talretro.api;

import java.io.InputStream;

public class JavaScriptContentWrapper {

    private InputStream content;

    public InputStream getContent() {
        return content;
    }

    public JavaScriptContentWrapper(InputStream content) {
        this.content = content;
    }
}
