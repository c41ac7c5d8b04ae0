// Stand-in for the KJFrame utilities: blank-text test.
package org.kymjs.kjframe.utils;

public class StringUtils {
	public static boolean isEmpty(CharSequence input) {
		if (input == null)
			return true;
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n')
				return false;
		}
		return true;
	}
}
