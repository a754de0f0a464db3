/*
 * Makes contains, indexOf and remove(Object) match strings without regard to case, all through one
 * linear scan in indexOf; other values keep plain equals.
 */
package wfr.util;

import java.util.ArrayList;

/** An ArrayList whose lookups compare strings ignoring case. */
public class ArrayListCI<E> extends ArrayList<E> {
	private static final long serialVersionUID = 1L;

	private static boolean same(Object a, Object b) {
		if (a instanceof String && b instanceof String)
			return ((String) a).equalsIgnoreCase((String) b);
		// Nulls match only each other, and a String against a non-String falls back to equals.
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int indexOf(Object o) {
		for (int i = 0; i < size(); i++)
			if (same(o, get(i)))
				return i;
		return -1;
	}

	@Override
	public boolean contains(Object o) {
		return indexOf(o) >= 0;
	}

	@Override
	public boolean remove(Object o) {
		int i = indexOf(o);
		if (i < 0)
			return false;
		remove(i);
		return true;
	}
}
