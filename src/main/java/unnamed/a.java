package unnamed;

/**
 * Stands where the code hides its string literals: a.a("...") returns the text it is given.
 * It decodes nothing, so a hidden string stays as it is written (empty).
 */
public class a {

	public static String a(String text) {
		return text;
	}
}
