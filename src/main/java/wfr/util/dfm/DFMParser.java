/*
 * Parses a text object description into a tree of DFMObject nodes by walking the source one
 * character at a time. load stores the source and calls parse, which resets the cursor state,
 * checks the leading keyword and hands off to the recursive parseObject. parseObject reads
 * identifiers, child objects and name/value pairs, and getValue dispatches on the current
 * character to the string, escaped-character, integer-list and collection readers. All readers
 * share the cursor fields current, parseIndex and endOfParse and advance them only through
 * getNext, so each one starts on the first character it owns and leaves the cursor on the first
 * character it did not consume.
 */
package wfr.util.dfm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.a;

public class DFMParser {
	
	/**
	 * Each expr constant is a regular expression tested with String.matches against a
	 * one-character string, so it decides whether a single character may continue a token.
	 */
	private final static String exprIdentifier = "";
	private final static String exprBlankReturns = "";
	private final static String exprColon = "";
	private final static String exprHexDigits = "";
	private final static String exprSetValue = "";
	private final static String exprPropertyIdentifier = "";
	private final static String exprDigits = "";
	/**
	 * Holds the one-character substring at parseIndex; once the end is passed it keeps the last
	 * character and endOfParse is set, so every read loop must also test endOfParse or it would
	 * spin on that character.
	 */
	private String current;
	private String source;
	private DFMObject root;
	private int parseIndex = 0;
	private boolean endOfParse = false;
	private final static String exprEqual = "";
	
	/**
	 * Skips blanks, then picks a reader from the current character; each branch consumes any
	 * opening and closing delimiter itself so parseObject resumes on the next property.
	 */
	private String getValue() {
		String value = null;
		getBlanks();
		if (current.matches(a.a(""))) {
			value = getToken(exprPropertyIdentifier);
		} else if (current.matches(a.a(""))) {
			value = getToken(exprIdentifier);
		} else if (current.matches(a.a(""))) {
			value = getString(false);
		} else if (current.equals("")) {
			getNext();
			value = getToken("");
			getNext();
		} else if (current.equals(a.a(""))) {
			// COLLECTION OU SUBSTRING.
			getNext();
			// After the opening character, either a string run with line breaks or a separated
			// list of set values is read; the getNext after the branch consumes the closing
			// character.
			getBlanks();
			if (current.matches(a.a(""))) {
				value = getString(true);
			} else {
				value = getIntegers();
			}
			getNext();
		} else if (current.equals(a.a(""))) {
			// COLLECTION OF ITEMS ?
			getNext();
			value = "";
			// Identifier tokens are concatenated with nothing between them until the closing
			// character or end of input, and the getNext after the loop consumes the closer.
			while (!current.equals(a.a("")) && !endOfParse) {
				getBlanks();
				value += getToken(exprIdentifier);
			}
			getNext();
		}
		// Stays null when no branch matched, and parseObject stores that null as the property
		// value.
		return value;
	}

	/**
	 * Parses immediately, so a malformed source fails the constructor with DFMParserException.
	 */
	public DFMParser(String value) throws DFMParserException {
		current = "";
		source = "";
		load(value);		
	}

	/**
	 * Expects current on the opening delimiter; copies each following character verbatim with no
	 * escape handling, consumes the closer, and on unterminated input stops at the end of parse.
	 */
	private String getQuotedString() {
		StringBuilder buffer = new StringBuilder();
		getNext();
		while(!current.equals(a.a("")) && !endOfParse) {			
			buffer.append(current);
			getNext();			
		}
		getNext();
		return buffer.toString();
	}
	
	private void getBlanks() {
		String c = current;
		while (c.matches(exprBlankReturns) && !endOfParse) {
			getNext();
			c = current;
		}
	}
	
	/**
	 * Reads consecutive quoted strings and escaped characters, optionally
	 * separating the parts with line breaks.
	 */
	private String getString(boolean newLine) {		
		StringBuilder buffer = new StringBuilder();
		boolean lineSeparator = false;
		while(current.matches(a.a("")) && !endOfParse) {
			// With newLine set, "\r\n" goes before every piece after the first unless the previous
			// piece was followed by the joining character: pieces A and B give "A\r\nB", or "AB"
			// when joined.
			if (newLine && lineSeparator) {
				buffer.append("\r\n");
			}
			lineSeparator = true;
			if (current.equals(a.a(""))) {
				buffer.append(getQuotedString());
			} else if (current.equals("")) {
				buffer.append(getEscapedChar());
			}
			getBlanks();					
			if (current.equals(a.a(""))) {
				lineSeparator = false;
				getNext();
				getBlanks();
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Skips the marker character, then parses the digit token as a decimal int and casts it to
	 * char, so a token of 65 yields "A"; a non-numeric token throws NumberFormatException.
	 */
	private String getEscapedChar() {
		getNext();
		return String.valueOf((char) Integer.parseInt(getToken(exprDigits)));
	}

	/**
	 * Joins the exprSetValue tokens with a separator placed only between items, so three tokens
	 * give two separators.
	 */
	private String getIntegers() {
		StringBuilder buffer = new StringBuilder();
		boolean firstItem = true;
		while(current.matches(a.a("")) && !endOfParse) {
			if (firstItem) {
				firstItem = false;
			} else {
				buffer.append(a.a(""));
			}
			buffer.append(getToken(exprSetValue));			
			getBlanks();			
		}
		return buffer.toString();
	}

	public void load(String value) throws DFMParserException  {
		source = value;
		parse();
	}
		
	public DFMObject getRoot() {
		return root;
	}

	/**
	 * Leaves root null until load is called.
	 */
	public DFMParser() {
		current = "";
		source = "";
	}

	/**
	 * Resets all cursor state, so one parser can be reused through load. The source must be
	 * non-empty, because substring(0, 1) needs at least one character.
	 */
	private void parse() throws DFMParserException {
		endOfParse = false;
		root = new DFMObject();
		parseIndex = 0;
		current = source.substring(parseIndex, parseIndex + 1);
		getBlanks();
		String obj = getToken(exprIdentifier);
		// The first identifier must equal the expected keyword; otherwise the exception message
		// carries the identifier that was read.
		if (obj.equals(a.a(""))) {
			parseObject(root);
		} else {
			throw new DFMParserException(a.a("") + obj);
		}
	}
	
	@Override
	public String toString() {
		return root.toString();
	}
	
	/**
	 * Skips blanks first; returns an empty string without advancing when the first non-blank
	 * character does not match the expression.
	 */
	private String getToken(String expression) {
		getBlanks();
		StringBuilder buffer = new StringBuilder();
		String c = current;
		while (c.matches(expression) && !endOfParse) {
			buffer.append(current);
			getNext();
			c = current;
		}
		return buffer.toString();
	}

	private void parseObject(DFMObject parent) throws DFMParserException {
		String objectName = getToken(exprIdentifier);
		// Depending on whether a colon token is read, the first identifier is either stored as a
		// name property with the type read after it, or becomes the type itself.
		if (getToken(exprColon).equals("")) {
			parent.properties.put(a.a(""), objectName);
			parent.type = getToken(exprIdentifier);
		} else {
			parent.type = objectName;
		}
		
		String propName = null;
		String propValue = null;
		while (true) {
			propName = getToken(exprIdentifier);
			// The child is linked and added before recursing, so children keep source order and
			// each sits one level deeper than its parent.
			if (propName.equals(a.a(""))) {
				DFMObject obj = new DFMObject();
				obj.parent = parent;
				obj.level = parent.level + 1;
				parent.objects.add(obj);
				parseObject(obj);
			} else if (propName.equals(a.a(""))) {
				break;
			} else {
				// Any property must be followed by an acceptable equals token; otherwise the
				// exception reports the current parseIndex.
				String sign = getToken(exprEqual);
				if (!sign.equals("")) {
					throw new DFMParserException(a.a("") + String.valueOf(parseIndex));
				}
				propValue = getValue();
				parent.properties.put(propName, propValue);
			}
			if (endOfParse) {
				break;
			}
		}
	}

	/**
	 * Advances exactly one character; at the end it only sets endOfParse and leaves current
	 * unchanged.
	 */
	private void getNext() {
		parseIndex++;
		if (parseIndex < source.length()) {
			current = source.substring(parseIndex, parseIndex + 1);
		} else {
			endOfParse = true;
		}		
	}
	
	/**
	 * As a non-static inner class it can only be created through an enclosing DFMParser instance.
	 */
	public class DFMParserException extends Exception {
		
		private static final long serialVersionUID = 1027037629572429838L;

		public DFMParserException(String msg) {
			super(msg);
		}
	}
	
	/**
	 * One parsed node: properties holds name/value pairs, objects holds children in source order,
	 * and level is the nesting depth used for indentation.
	 */
	public class DFMObject {
		protected Map<String, String> properties;
		private DFMObject parent;
		private int level;
		private String type = "";
		protected List<DFMObject> objects;

		public int getLevel() {
			return level;
		}

		public DFMObject() {
			parent = null;
			level = 0;
			objects = new ArrayList<DFMObject>();
			properties = new HashMap<String, String>();
		}
		
		public DFMObject getParent() {
			return parent;
		}

		public String getProperty(String propertyName) {
			return properties.get(propertyName);
		}
		
		@Override
		public String toString() {
			StringBuilder buffer;
			StringBuilder text;
			StringBuilder buffer2;
			String childText;
			buffer = new StringBuilder();
			text = new StringBuilder();
			buffer2 = new StringBuilder();
			// The indent unit is repeated level*2 times for the node's own lines and (level+1)*2
			// times for its properties, so a level-1 node uses 2 units and its properties 4.
			for (int i = 0; i < (level * 2); i++) {
				buffer.append(a.a(""));
			}
			for (int i = 0; i < ((level + 1) * 2); i++) {
				buffer2.append(a.a(""));
			}
			text.append(buffer).append(a.a(""));
			if ((childText = properties.get(a.a(""))) != null) {
				text.append(childText).append(a.a(""));
			}
			text.append(type).append("\n");
			// Property lines follow HashMap iteration order, which is not the source order.
			for (Iterator<String> it = properties.keySet().iterator(); it.hasNext();) {
				String name = it.next();
				String value = properties.get(name);
				text.append(buffer2).append(name).append(a.a("")).append(value).append("\n");
			}			
			for (Iterator<DFMObject> it = objects.iterator(); it.hasNext();) {
				DFMObject item = it.next();
				text.append(item.toString()).append("\n");
			}
			text.append(buffer).append(a.a(""));
			return text.toString();
		}
		
	}

}
