/*
 * Describes a fixed-position field of a text line by its name, start and end offsets, type and
 * mask, and cuts that field's trimmed value out of a line.
 */
package wfr.database.importfile;

public class Campo {

	private int fim;
	private int inicio;
	private String tipo;
	private String name;
	private String mascara;

	public void setMascara(String argMask) {
		mascara = argMask;
	}

	public void setFim(int argEnd) {
		fim = argEnd;
	}

	public void setTipo(String argType) {
		tipo = argType;
	}

	public void setInicio(int argStart) {
		inicio = argStart;
	}

	public int getInicio() {
		return inicio;
	}

	public String getName() {
		return name;
	}

	public String getMascara() {
		return mascara;
	}

	/**
	 * The mask is not set here and stays null until setMascara is called.
	 */
	public Campo(String argName, int argStart, int argEnd, String argType) {
		name = argName;
		setInicio(argStart);
		setFim(argEnd);
		tipo = argType;

	}

	/**
	 * Clamps a negative start to 0 and an end past the line to its length, then returns "" for a
	 * null or empty line or when the end is not after the start. Example: inicio 3 and fim 10 on
	 * "AB CDEF" (length 7) gives substring(3, 7), which is "CDEF".
	 */
	public String extractValue(String argSource) {

		String ret = "";

		int finalStart = (inicio < 0 ? 0 : inicio);
		int finalEnd = (argSource != null && fim > argSource.length() ? argSource.length() : fim);

		if ((argSource != null) && !argSource.equals("")
				&& (finalEnd > finalStart)) {
			ret = argSource.substring(finalStart, finalEnd);
		} else {
			ret = "";
		}

		return ret.trim();
	}

	public String getTipo() {
		return tipo;
	}

	public int getFim() {
		return fim;
	}
}
