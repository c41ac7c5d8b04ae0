package com.ralletix.ugkidswatcher.widget.sortlistview;

import java.util.Comparator;

/**
 * Orders rows by sort letter with "#" last, then by the pinyin of the name.
 */
public class PinyinComparator implements Comparator<SortModel> {
	private CharacterParser characterParser = CharacterParser.getInstance();

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		if (!l1.equals(l2)) {
			if (l1.equals("#")) {
				return 1;
			} else if (l2.equals("#")) {
				return -1;
			}
			return l1.compareTo(l2);
		}
		return characterParser.getSelling(o1.getName()).compareTo(
				characterParser.getSelling(o2.getName()));
	}
}
