/*
 * Holds JSON output settings and writes the pieces that depend on them: a line break with
 * indentation, a key followed by its delimiter, and the key and array delimiters. BASE keeps the
 * defaults, which have no indentation. PRETTY indents two spaces per level, pads both delimiters
 * with spaces and turns key sorting on. Both constants are shared mutable objects, so the public
 * setters change them for every caller.
 */
package org.json;

import java.io.IOException;
import java.io.Writer;
import java.util.Comparator;

public class JSONPrint {
	public static final JSONPrint BASE = new JSONPrint();
	public JSONPrint() {
		super();
	}
	public static final JSONPrint PRETTY = new JSONPrint(2, ' ');
	static {
		PRETTY.setArrayDelimiter(" , ");
		PRETTY.setKeyDelimiter(" : ");
		PRETTY.setSortKeys(true);
	}

	public JSONPrint(int indentFactor, char indentChar) {
		super();
		this.indentChar = indentChar;
		this.indentFactor = indentFactor;
	}

	/**
	 * With a factor of zero or less, the indent methods write nothing, not even the newline.
	 */
	int indentFactor = 0;
	char indentChar;
	String newLine = "\n";
	Comparator sortKeysComparator;
	boolean sortKeys;
	boolean quoteKey = false;

	public void setQuoteKey(boolean quote){
		this.quoteKey = quote;
	}
	public void setIndentFactor(final int factor){
		this.indentFactor = factor;
	}
	public void setSortKeysComparator(final Comparator comparator){
		this.sortKeysComparator = comparator;
	}
	public void setSortKeys(boolean sort){
		this.sortKeys = sort;
	}
	public Comparator getSortKeysComparator(){
		return this.sortKeysComparator;
	}
	public boolean getSortKeys(){
		return this.sortKeys;
	}
	/**
	 * Only a space or a tab is accepted; any other character throws, with that character as the
	 * message.
	 */
	public void setIndentChar(final char chr){
		switch (chr) {
		case ' ':
		case '\t':
			this.indentChar = chr;
			break;

		default:
			throw new IllegalArgumentException(""+chr);
		}
	}
	public void setNewLine(final String newLine){
		this.newLine = newLine;
	}
	/**
	 * Factor 2 at depth 3 appends a newline then six indent characters; depth 0 gives only the
	 * newline.
	 */
	public StringBuffer indentKey(final StringBuffer sb,final int depth){
		if (this.indentFactor > 0) {
			sb.append(this.newLine);
			if(depth >0)
				for(int cn = this.indentFactor *depth;cn>0;cn--){
					sb.append(this.indentChar);
				}
		}
		return sb;
	}
	public StringBuffer indentArray(final StringBuffer sb,final int depth){
		if (this.indentFactor > 0) {
			sb.append(this.newLine);
			if(depth >0)
				for(int cn = this.indentFactor *depth;cn>0;cn--)
					sb.append(this.indentChar);
		}
		return sb;
	}
	public Writer indentKey(final Writer writer,final int depth)throws IOException {
		if (this.indentFactor > 0) {
			writer.write(this.newLine);
			if(depth >0)
				for(int cn = this.indentFactor *depth;cn>0;cn--)
					writer.write(indentChar);
		}
		return writer;
	}
	public Writer indentArray(final Writer writer,final int depth)throws IOException {
		if (this.indentFactor > 0) {
			writer.write(this.newLine);
			if(depth >0)
				for(int cn = this.indentFactor *depth;cn>0;cn--)
					writer.write(indentChar);
		}
		return writer;
	}
	/**
	 * Keys are escaped and quoted only when quoteKey is set; otherwise they are written as given.
	 */
	public Writer writeKey(Writer writer, String key) throws IOException {
		if(this.quoteKey)
			JSON.quote(writer, key);
		else
			writer.write(key);
		writer.write(keyDelimiter);
		return writer;
	}
	public StringBuffer appendKey(final StringBuffer buffer, final String key){
		if(this.quoteKey)
			JSON.quote(buffer, key);
		else
			buffer.append(key);
		buffer.append(keyDelimiter);
		return buffer;
	}

	String keyDelimiter=":";
	String arrayDelimiter=",";

	/**
	 * Padding is allowed, so " : " passes, but anything that trims to something other than ":"
	 * throws.
	 */
	public void setKeyDelimiter(String delimiter){
		if(delimiter.trim().equals(":"))
			this.keyDelimiter = delimiter;
		else
			throw new IllegalArgumentException(delimiter);
	}
	/**
	 * Same rule as the key delimiter, for ",".
	 */
	public void setArrayDelimiter(String delimiter){
		if(delimiter.trim().equals(","))
			this.arrayDelimiter = delimiter;
		else
			throw new IllegalArgumentException(delimiter);
	}


}
