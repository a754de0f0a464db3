/*
 * Scans the expression once at construction and keeps the distinct variable names it holds. It
 * skips quoted literals, numbers, the keywords listed in WORDS, and any identifier followed by an
 * opening parenthesis, which counts as a function call.
 */
package wfr.util;

import java.util.LinkedHashSet;
import java.util.Set;

/** A logical expression such as <code>PRICE &gt; 10 AND NAME = 'X'</code>. */
public class LogicalExpression {
	private static final String[] WORDS = { "and", "or", "not", "true", "false", "null" };

	private final String[] variables;

	public LogicalExpression(String expression) {
		Set<String> names = new LinkedHashSet<String>();
		int i = 0, n = expression.length();
		while (i < n) {
			char c = expression.charAt(i);
			if (c == '\'' || c == '"') {
				int end = expression.indexOf(c, i + 1);
				// An unclosed quote swallows the rest of the text.
				i = end < 0 ? n : end + 1;
			} else if (Character.isLetter(c) || c == '_') {
				int start = i;
				// Dots stay inside a name, so T.PRICE is one variable.
				while (i < n && (Character.isLetterOrDigit(expression.charAt(i)) || expression.charAt(i) == '_' || expression.charAt(i) == '.'))
					i++;
				String word = expression.substring(start, i);
				int next = i;
				while (next < n && Character.isWhitespace(expression.charAt(next)))
					next++;
				// For MAX (PRICE) > 10 AND NAME = 'X' this skips MAX, AND, 10 and 'X', yielding
				// PRICE then NAME.
				if ((next >= n || expression.charAt(next) != '(') && !isWord(word))
					names.add(word);
			} else if (Character.isDigit(c)) {
				while (i < n && (Character.isLetterOrDigit(expression.charAt(i)) || expression.charAt(i) == '.'))
					i++;
			} else
				i++;
		}
		variables = names.toArray(new String[names.size()]);
	}

	private static boolean isWord(String word) {
		for (String w : WORDS)
			if (w.equalsIgnoreCase(word))
				return true;
		return false;
	}

	/** The names of the variables (not functions, literals or operators), each once, in order. */
	public String[] variableNames() {
		return variables;
	}
}
