package wfr.util;

import java.util.HashMap;
import java.util.Map;

/** A lock per name (e.g. a file name), waited for at most a given time. */
public class StringSemaphore {
	private static final Map<String, Integer> held = new HashMap<String, Integer>();

	/** Waits until nobody holds the name, or timeout ms have passed, then holds it. Returns false on timeout. */
	public static boolean acquire(String name, int timeout) {
		long end = System.currentTimeMillis() + timeout;
		boolean free = true;
		synchronized (held) {
			while (held.containsKey(name)) {
				long wait = end - System.currentTimeMillis();
				if (wait <= 0) {
					free = false;
					break;
				}
				try {
					held.wait(wait);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					free = false;
					break;
				}
			}
			Integer count = held.get(name);
			held.put(name, count == null ? 1 : count + 1);
		}
		return free;
	}

	public static void release(String name) {
		synchronized (held) {
			Integer count = held.get(name);
			if (count == null || count <= 1)
				held.remove(name);
			else
				held.put(name, count - 1);
			held.notifyAll();
		}
	}
}
