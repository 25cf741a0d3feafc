/*
 * Orders ContactItem objects by section with '@' ahead of everything and '#' after everything;
 * other sections follow String.compareTo, so 'A' precedes 'C' and 'B' precedes '#'.
 */
package com.oblator.help;

import java.util.Comparator;

public final class LetterComparator implements Comparator {

	@Override
	public final int compare(Object o1, Object o2) {
		ContactItem a = (ContactItem) o1;
		ContactItem b = (ContactItem) o2;
		// "@" 排在最前，"#" 排在最后
		if (a.getSection().equals(b.getSection())) {
			return 0;
		} else if (a.getSection().equals("@") || b.getSection().equals("#")) {
			return -1;
		} else if (a.getSection().equals("#") || b.getSection().equals("@")) {
			return 1;
		} else {
			return a.getSection().compareTo(b.getSection());
		}
	}
}
