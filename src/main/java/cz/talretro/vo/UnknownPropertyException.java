package cz.talretro.vo;

import cz.talretro.service.WSBusinessException;

/**
 * A property, relation or action name that is not known.
 */
public class UnknownPropertyException extends WSBusinessException {

	private static final long serialVersionUID = 1L;

	public UnknownPropertyException(String name) {
		super(name);
	}
}
