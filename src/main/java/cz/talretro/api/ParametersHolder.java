/*
 * Registry of Parameters objects holding at most one instance per concrete class. getParameter
 * creates and stores an instance on first request when none is present. Backed by an
 * unsynchronized HashMap.
 */
package cz.talretro.api;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ulozeni parametru API podle jejich tridy.
 */
public class ParametersHolder {
	private static final Logger LOG = LoggerFactory.getLogger(ParametersHolder.class);

	private final Map<Class<? extends Parameters>, Parameters> params =
			new HashMap<Class<? extends Parameters>, Parameters>();

	@SuppressWarnings("unchecked")
	public <T extends Parameters> T getParameter(Class<T> clazz) {
		LOG.debug("getParameter(clazz={})", clazz);
		// Lookup uses the exact class as key. An instance of a subclass stored via addParameter is
		// not found under its parent class, so a new parent instance is created instead.
		T t = (T) params.get(clazz);
		if (t == null) {
			try {
				// Needs an accessible no-arg constructor, and reflective failures are rethrown as
				// unchecked RuntimeException. The new instance is stored, so later calls return
				// the same object.
				t = clazz.newInstance();
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			addParameter(t);
		}
		return t;
	}

	public void addParameter(Parameters... params) {
		// A later entry replaces an earlier one of the same class. A null element throws
		// NullPointerException at getClass.
		for (Parameters param : params)
			this.params.put(param.getClass(), param);
	}

	public ParametersHolder(Parameters... parameters) {
		// A null varargs array is accepted and leaves the holder empty.
		if (parameters == null)
			return;
		for (Parameters parameter : parameters)
			addParameter(parameter);
	}

	@Override
	public String toString() {
		return ReflectionToStringBuilder.toString(this);
	}
}
