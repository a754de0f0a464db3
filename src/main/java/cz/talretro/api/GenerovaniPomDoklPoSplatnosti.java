/*
 * Immutable result holder: a list of id and evidence-type pairs, an ok string and a list of error
 * strings.
 */
package cz.talretro.api;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

public class GenerovaniPomDoklPoSplatnosti
{
	private final List<Pair<Integer, EvidenceType>> vygenerovano;
	private final String ok;
	private final List<String> errors;

	public GenerovaniPomDoklPoSplatnosti(List<Pair<Integer, EvidenceType>> vygenerovano, String ok, List<String> errors)
	{
		this.vygenerovano = vygenerovano;
		this.ok = ok;
		this.errors = errors;
	}

	public List<Pair<Integer, EvidenceType>> getVygenerovanoIds()
	{
		return this.vygenerovano;
	}

	public int getVygenerovanoPocet()
	{
		// Counts the stored pairs; throws NullPointerException if the list was passed in as null.
		return this.vygenerovano.size();
	}

	public String getOk()
	{
		return ok;
	}

	public List<String> getErrors()
	{
		return errors;
	}
}
