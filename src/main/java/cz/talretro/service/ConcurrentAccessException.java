/*
 * Business exception that also reports a property path. The path starts as an empty mutable list
 * that callers fill through getPath.
 */
package cz.talretro.service;

import cz.talretro.vo.PathPart;

import java.util.ArrayList;
import java.util.List;

public class ConcurrentAccessException extends WSBusinessException implements PropertyPathException {

	private List<PathPart> path = new ArrayList<PathPart>();

	public ConcurrentAccessException(String message) {
		super(message);
	}

	public List<PathPart> getPath() {
		return path;
	}

	/**
	 * Always null, so no single property is named.
	 */
	public String getPropertyName() {
		return null;
	}
}
