/*
 * Parses a field-selection string such as "a,b(c,d)" into a fixed tree of selected field names,
 * with a nested detail per relation. The static parse runs a recursive-descent parser that pulls
 * tokens from a lexer. The lexer keeps a character position and a put-back stack. After parsing,
 * the whole input must have been consumed. Malformed input raises a WSBusinessException that
 * reports a one-based position.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Custom detail: selected fields and nested details of relations.
 *
 */
public final class CustomDetail {

	/** The selected fields. */
	public final List<String> selectedFields;

	/** The relations. */
	public final Map<String, CustomDetail> relations;

	private CustomDetail(List<String> selectedFields,
			Map<String, CustomDetail> relations) {
		// The parser hands over freshly built collections and keeps no other reference, so these
		// views fix the detail once it is created.
		this.selectedFields = Collections.unmodifiableList(selectedFields);
		this.relations = Collections.unmodifiableMap(relations);
	}

	/**
	 * Is field enabled.
	 *
	 * @param fieldName name of field to check
	 * @return is field enabled
	 */
	public boolean isFieldEnabled(String fieldName) {
		// Linear scan that ignores case, so "ID" matches a selected "id"; a null name never
		// matches.
		for (String f : selectedFields) {
			if (f.equalsIgnoreCase(fieldName)) {
				return true;
			}
		}
		return false;
	}

	public static CustomDetail parse(String spec)
			throws WSBusinessException {
		CustomDetailParser parser = new CustomDetailParser(spec);
		CustomDetail detail = parser.parse();
		// A nested parse stops at an unmatched ')' and puts it back, so leftovers show up here.
		// For "a)" the token is ')' at index 1, reported as position 2.
		CustomDetailToken token = parser.lexer.next();
		if (token.type != CustomDetailTokenType.EOF) {
			throw new CustomDetailBadFormatException(spec, token.position);
		}
		return detail;
	}

	private static final class CustomDetailBadFormatException extends
			WSBusinessException {
		private CustomDetailBadFormatException(String spec, int position) {
			super("Bad custom detail format: error in '" + spec
					+ "' at position " + (position + 1));
		}

		private CustomDetailBadFormatException(String spec, int position,
				String expected) {
			super("Bad custom detail format: error in '" + spec
					+ "' at position " + (position + 1) + ", expected "
					+ expected);
		}
	}

	private static final class CustomDetailParser {
		private final String spec;
		private final CustomDetailLexer lexer;

		private CustomDetailParser(String spec) {
			this.spec = spec;
			this.lexer = new CustomDetailLexer(spec);
		}

		/**
		 * Reads an identifier, then any mix of ", identifier" and "( nested )"; a nested detail
		 * belongs to the identifier read just before it. "a,b(c,d),e" gives fields [a, b, e] and
		 * maps b to [c, d]. A repeated relation keeps only its last nested detail.
		 */
		private CustomDetail parse() throws CustomDetailBadFormatException {
			List<String> selectedFields = new ArrayList<>();
			Map<String, CustomDetail> relations = new HashMap<>();
			String identifier = expectIdentifier();

			selectedFields.add(identifier);
			for (CustomDetailToken token = lexer.next(); token.type != CustomDetailTokenType.EOF; token = lexer
					.next()) {
				if (token.type == CustomDetailTokenType.COMMA) {
					identifier = expectIdentifier();
					selectedFields.add(identifier);
				} else if (token.type == CustomDetailTokenType.LPAREN) {
					// The nested call returns on a ')' it put back, and expectRparen then consumes
					// it; if the nested call hit EOF instead, the error says "expected ')'".
					relations.put(identifier, parse());
					expectRparen();
				} else if (token.type == CustomDetailTokenType.RPAREN) {
					// closing parenthesis belongs to the enclosing level
					lexer.putBack(token);
					break;
				} else {
					// Any other token, such as the second identifier in "a b", is a format error
					// at that token.
					throw new CustomDetailBadFormatException(spec,
							token.position);
				}
			}
			return new CustomDetail(selectedFields, relations);
		}

		private String expectIdentifier() throws CustomDetailBadFormatException {
			CustomDetailToken token = lexer.next();

			if (token.type != CustomDetailTokenType.IDENTIFIER) {
				throw new CustomDetailBadFormatException(spec, token.position,
						"identifier");
			}
			return token.value;
		}

		private void expectRparen() throws CustomDetailBadFormatException {
			CustomDetailToken token = lexer.next();

			if (token.type != CustomDetailTokenType.RPAREN) {
				throw new CustomDetailBadFormatException(spec, token.position,
						"')'");
			}
		}

	}

	private enum CustomDetailTokenType {
		IDENTIFIER,
		COMMA,
		LPAREN,
		RPAREN,
		EOF
	}

	private static final class CustomDetailToken {
		private final CustomDetailTokenType type;
		private final String value;
		private final int position;

		private CustomDetailToken(CustomDetailTokenType tokenType,
				String value, int position) {
			this.type = tokenType;
			this.value = value;
			this.position = position;
		}
	}

	private static final class CustomDetailLexer {
		private final String spec;
		private final int length;
		private int position;
		/**
		 * next() serves tokens returned by putBack before reading further input.
		 */
		private Deque<CustomDetailToken> putBackStack;

		private CustomDetailLexer(String spec) {
			this.spec = spec;
			this.length = spec.length();
			this.position = -1;
			this.putBackStack = new ArrayDeque<>();
		}

		private void putBack(CustomDetailToken token) {
			putBackStack.push(token);
		}

		private CustomDetailToken next()
				throws CustomDetailBadFormatException {
			if (!putBackStack.isEmpty()) {
				return putBackStack.pop();
			}
			position++;
			if (position >= length) {
				// The post-decrement reports index length as the EOF position but leaves position
				// at length - 1. An empty spec thus fails in expectIdentifier at "position 1".
				return new CustomDetailToken(CustomDetailTokenType.EOF, null,
						position--);
			}
			while (position < length && Character.isWhitespace(spec.charAt(position))) {
				position++;
			}
			if (position == length) {
				return new CustomDetailToken(CustomDetailTokenType.EOF, null,
						position);
			}
			char c = spec.charAt(position);
			if ('(' == c) {
				return new CustomDetailToken(CustomDetailTokenType.LPAREN, "(",
						position);
			} else if (')' == c) {
				return new CustomDetailToken(CustomDetailTokenType.RPAREN, ")",
						position);
			} else if (',' == c) {
				return new CustomDetailToken(CustomDetailTokenType.COMMA, ",",
						position);
			} else if (isIdentifierStart(c)) {
				int beginPosition = position;
				StringBuilder identifier = new StringBuilder();
				do {
					identifier.append(c);
					position++;
					if (position == length) {
						break;
					}
					c = spec.charAt(position);
				} while (isIdentifierPart(c));
				// leave position on the last character of the identifier
				position--;
				return new CustomDetailToken(CustomDetailTokenType.IDENTIFIER,
						identifier.toString(), beginPosition);
			}

			// Any other character, such as '.' in "a.b" or a leading digit in "1a", fails at its
			// own index.
			throw new CustomDetailBadFormatException(spec, position);
		}

		private boolean isIdentifierStart(char c) {
			return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || 
					c == '_';
		}

		private boolean isIdentifierPart(char c) {
			return isIdentifierStart(c) || (c >= '0' && c <= '9') || 
					c == '-';
		}

	}

}
