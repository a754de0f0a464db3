package unnamed;

/**
 * Stands where the code hides its string literals: decode returns the text it is given.
 * It decodes nothing, so a hidden string stays as it is written (empty).
 */
public class StringDecoder {

	public static String decode(String text) {
		return text;
	}
}
