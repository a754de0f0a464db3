package cz.talretro.stapler.export;

import cz.talretro.util.WSUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DataWriterHelper implements DataWriter {
    /**
     * Objects store their name in arrayName with items null. Arrays store their own name in
     * arrayName and the child element name in items.
     */
    public static class ObjectName {
        public String items;
        public String arrayName;
        public boolean isArray;

        public ObjectName(String arrayName, String items, boolean isArray) {
            this.items = items;
            this.arrayName = arrayName;
            this.isArray = isArray;
        }
    }
    /**
     * Always the top of objectNames, or null when the stack is empty. push and pop keep the two in
     * step.
     */
    protected ObjectName objectName = null;

    protected XmlExportUrlResolver resolver;
    protected IncludePathMatcher matcher;

    /**
     * Keep track of elements to enforce valid XML.
     */
    protected final Stack<ObjectName> objectNames = new Stack<ObjectName>();

    public DataWriterHelper(XmlExportUrlResolver resolver) {
        this.resolver = resolver;
    }

    public DataWriterHelper(XmlExportUrlResolver resolver, IncludePathMatcher matcher) {
        this.resolver = resolver;
        this.matcher = matcher;
    }

    /**
     * Inside an array with an item name, any child must use that name, ignoring case.
     */
    protected void checkName(String name) {
        if (objectName != null && objectName.items != null) {
            if (!(objectName.items).equalsIgnoreCase(name)) {
                throw new IllegalStateException("Expecting name '" + objectName.items + "' but got '" + name + "'");
            }
        }
    }


    public String convertValue(Object v, String quote, String noquote) {
        if (v == null) {
            return noquote + noquote;
        } else {
            // Escape the string value (which may indeed be &lt;)
            return quote + escape(v.toString()) + quote;
        }
    }

    @Override
    public String escape(String string) {
        // do nothing in common case
        return string;
    }

    protected void push(ObjectName newItems) {
        objectNames.push(newItems);
        objectName = newItems;
    }

    protected ObjectName pop() {
        // java.util.Stack throws EmptyStackException here if more ends than starts are written.
        ObjectName on = objectNames.pop();
        if (!objectNames.empty()) {
            objectName = objectNames.peek();
        } else {
            objectName = null;
        }
        return on;
    }

    @Override
    public XmlExportUrlResolver getUrlResolver() {
        return resolver;
    }

    /**
     * Builds the path from the bottom of the stack to the top. Arrays are skipped while fewer than
     * two entries have been counted, and a skipped array does not advance the count. For example,
     * the stack talretro object, results array, result object with path "content" gives
     * "talretro/result/content/" at level 3.
     */
    @Override
    public boolean matchesPathToInclude(String path) {
        if (matcher != null) {
            StringBuilder sb = new StringBuilder();
            int level = objectNames.size();
            int depth = 0;
            for (ObjectName p : this.objectNames) {
                // arrays in the two top levels are left out of the path
                if (p != null) {
                    if (p.isArray && depth < 2) {
                        continue;
                    } else if (p.arrayName != null) {
                        sb.append(p.arrayName);
                    } else {
                        sb.append(p.items);
                    }
                    sb.append("/");
                }
                depth++;
            }
            sb.append(path);
            sb.append("/");
            return matcher.matchesPathToInclude(sb.toString(), level);
        }
        // Without a matcher nothing matches, so nothing extra is included.
        return false;
    }

    @Override
    public void updateIncludePathMatcher(Collection<String> paths, String currentPrefix, String newPrefix) {
        if (WSUtils.isNullOrEmpty(paths)) {
            // reset matcher if paths are not provided
            this.matcher = null;
        } else {
            Collection<String> newPaths = new ArrayList<>(paths.size());
            for (String path : paths) {
                // Only a leading currentPrefix is replaced, and both prefixes are taken literally.
                // For example, "faktura/" to "doklad/" turns "faktura/polozky" into
                // "doklad/polozky". Paths without the prefix stay unchanged.
                newPaths.add(path.replaceFirst("^" + Pattern.quote(currentPrefix),
                        Matcher.quoteReplacement(newPrefix)));
            }
            matcher = new IncludePathMatcherImpl(newPaths);
        }
    }

    @Override
    public void valueWithAttribute(String name, Object v,
                                   Map<String, Object> attr) throws IOException {
        valueWithAttribute(name, v, String.class, attr);
    }
}
