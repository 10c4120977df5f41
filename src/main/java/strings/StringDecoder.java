/*
 * decode is the identity function: it returns its argument unchanged.
 */
package strings;

public class StringDecoder {
	// the code hides these strings; they stay hidden, so this hands back what it is given
	public static String decode(String s) {
		return s;
	}
}
