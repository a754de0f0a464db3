package cz.talretro.util;

/**
 * A holder whose value can be set from inside a callback.
 */
public final class Mutable<T> {

	private T value;

	public void set(T value) {
		this.value = value;
	}

	public T get() {
		return value;
	}
}
