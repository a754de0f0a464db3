/*
 * Streams nested data to a Writer as JSON text. The constructor writes the opening brace and
 * close() writes the closing one, so every instance must be closed for complete output.
 * startObject and startArray write a key and an opening bracket and push an ObjectName, and
 * endObject and endArray write the closing bracket and pop it. The needComma flag is saved on
 * needCommas at each push and restored at each pop, so each nesting level decides its own
 * separators. Inside arrays no keys are written, and attribute maps become extra keys named
 * name@key.
 */
package cz.talretro.stapler.export;

import cz.talretro.api.ApiHelper;
import cz.talretro.util.JsonEncoder;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.Stack;

/**
 * Takes data objects and filters them based on includes. Writes to the stream as JSON.
 */

public class JSONDataWriter extends DataWriterHelper {

	private final Writer out;

	public JSONDataWriter(Writer out, XmlExportUrlResolver urlResolver, IncludePathMatcher matcher) throws IOException {
		super(urlResolver, matcher);
		this.out = out;
		this.out.write("{");
	}

	public JSONDataWriter(Writer out, XmlExportUrlResolver urlResolver) throws IOException {
		super(urlResolver);
		this.out = out;
		this.out.write("{");
	}

	/**
	 * Writes names or <code>@attribute</code> names as names.
	 * 
	 * @throws IOException
	 */
	private void name(String name) throws IOException {
		// The comma goes out before the array check, so bare array elements are separated too;
		// inside an array the key itself is dropped and only checkName runs.
		comma();
		if (objectName != null && objectName.isArray) {
			checkName(name);
		} else {
			out.write("\"" + name + "\":"); // No @ needed prefix for attributes here 
		}
	}

	private void comma() throws IOException {
		if (needComma) {
			out.write(',');
		}
		// Set after every member, so the first member of a level gets no comma and each later one
		// does, e.g. {"a":1,"b":2}.
		needComma = true;
	}

	private final Stack<Boolean> needCommas = new Stack<Boolean>();
	private boolean needComma;

	@Override
	public void close() throws IOException {
		out.write("}");
		out.close();
	}

	@Override
	protected void push(ObjectName objectName) {
		if (objectName == null) {
			throw new IllegalArgumentException("objectName can't be null");
		}
		super.push(objectName);
		// Keeps the outer level's flag and starts the new level without a leading comma; the outer
		// flag is already true because name() ran before the push.
		needCommas.push(Boolean.valueOf(needComma));
		needComma = false;
	}

	@Override
	protected ObjectName pop() {
		ObjectName on = super.pop();
		// Restores the outer level's flag, which is true after the key just written, so the next
		// sibling gets a comma.
		needComma = needCommas.pop().booleanValue();
		return on;
	}

	/**
	 * Writes null values as JSON null.
	 */
	@Override
	public String convertValue(Object value, String quote, String noquote) {
		if (value == null) {
			return noquote + "null" + noquote;
		}
		return super.convertValue(value, quote, noquote);
	}

	@Override
	public void valueWithAttribute(String name, Object value, Class<?> valueType, Map<String, Object> attributes)
			throws IOException {
		name(name);
		// The quote comes from the declared valueType rather than from the value's runtime class.
		String quote = ApiHelper.getJsonQuote(valueType);
		String noquote = "";
		String v = convertValue(value, quote, noquote);
		out.append(v);
		// Attributes follow the value as sibling keys, e.g. name "size" with attribute "unit"
		// gives "size":…,"size@unit":…; they are left out inside arrays.
		if (attributes != null && !(objectName != null && objectName.isArray)) { // Not generated in arrays
			writeAttributes(name, attributes, noquote);
		}
	}

	private void writeAttributes(String name, Map<String, Object> attributes, String noquote) throws IOException {
		for (Map.Entry<String, Object> entry : attributes.entrySet()) {
			name(name + '@' + entry.getKey());
			String quote = ApiHelper.getJsonQuote(entry.getValue().getClass());
			out.append(convertValue(entry.getValue(), quote, noquote));
		}
	}

	@Override
	public String escape(String str) {
		return JsonEncoder.encode(str);
	}

	@Override
	public void value(String name, Object value) throws IOException {
		name(name);
		String quote = value != null ? ApiHelper.getJsonQuote(value.getClass()) : "";
		String v = convertValue(value, quote, "");
		out.append(v);
	}

	@Override
	public void startArray(String name, String itemsName, Map<String, Object> attributes) throws IOException {
		// Attribute keys are written before the array's own key, as siblings in the enclosing
		// object.
		if (attributes != null && !(objectName != null && objectName.isArray)) { // Not generated in arrays
			writeAttributes(name, attributes, "");
		}
		startArray(name, itemsName);
	}

	@Override
	public void startArray(String name, String itemsName) throws IOException {
		// With no name, the items name serves as the key.
		if (name == null) {
			name(itemsName);
		} else {
			name(name);
		}
		push(new ObjectName(name, itemsName, true));
		out.write('[');
	}

	@Override
	public void endArray() throws IOException {
		out.write(']');
		pop();
	}

	@Override
	public void startObject(String name) throws IOException {
		name(name);
		push(new ObjectName(name, null, false));
		out.write('{');
	}

	@Override
	public void endObject() throws IOException {
		out.write('}');
		pop();
	}

	@Override
	public void writeAttribute(String name, Object val) throws IOException {
		value('@' + name, val);
	}

	@Override
	public void writeComment(String comment) throws IOException {
		// not supported
	}

	@Override
	public boolean supportsMoreElementsOfTheSameName() {
		return false;
	}

	@Override
	public boolean supportsAttributes() {
		return false;
	}

	@Override
	public boolean supportsComments() {
		return false;
	}

}
