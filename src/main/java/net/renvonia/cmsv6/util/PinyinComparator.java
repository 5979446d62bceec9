/*
 * Orders ListNode entries by letter, then by name when the letters match; "@" sorts before every
 * other letter and "#" after every other letter.
 */
package net.renvonia.cmsv6.util;

import java.util.Comparator;

import net.renvonia.cmsv6.model.ListNode;

//排序类
public class PinyinComparator implements Comparator<ListNode> {

	@Override
	public int compare(ListNode o1, ListNode o2) {
		if (o1.getLetter().equals(o2.getLetter())) {
			return o1.getName().compareTo(o2.getName());
		} else {
			if (o1.getLetter().equals("@")
					|| o2.getLetter().equals("#")) {
				return -1;
			} else if (o1.getLetter().equals("#")
					|| o2.getLetter().equals("@")) {
				return 1;
			} else {
				return o1.getLetter().compareTo(o2.getLetter());
			}
		}
	}
}
