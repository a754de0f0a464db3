/*
 * Bidirectional Czech-English text lookup built on a commons-collections bidirectional map, with
 * Czech text as key and English text as value. Any lookup that misses goes to a subclass hook that
 * may throw; if the hook returns instead, the input text comes back unchanged.
 */
package cz.talretro.vo;

import cz.talretro.service.WSBusinessException;

import java.util.Map;

import org.apache.commons.collections.bidimap.DualHashBidiMap;

/**
 * Obousmerny slovnik cesky text <-> anglicky text.
 */
public abstract class Dictionary extends DualHashBidiMap {
	private static final long serialVersionUID = 1L;
	
	protected abstract void throwUnknownTextException(String kod)
			throws WSBusinessException;

	public String translateToEn(String textCz) throws WSBusinessException {
		final String textEn = (String) this.get(textCz);
		// English values starting with "#" count as untranslated and take the same path as a
		// missing entry.
		if (textEn != null && !textEn.startsWith("#"))
			return textEn;
		else {
			throwUnknownTextException(textCz);
			// Reached only when the hook did not throw.
			return textCz;
		}
	}

	public String translateToCz(String textEn) throws WSBusinessException {
		// The reverse lookup does not filter "#" values, so such a value still maps back to its
		// Czech key.
		final String textCz = (String) this.getKey(textEn);
		if (textCz != null)
			return textCz;
		else {
			throwUnknownTextException(textEn);
			return textEn;
		}
	}

	public void insert(String textCz, String textEn) {
		// In a bidirectional map, putting an English value already held under another Czech key
		// removes that older pair.
		super.put(textCz, textEn);
	}

	public void insertAll(Map<String, String> dictionaryCzEn) {
		super.putAll(dictionaryCzEn);
	}
}
