/*
 * Contract for objects carrying a name in four variants, nazev, nazevA, nazevB and nazevC, each
 * with a getter and setter; the constant holds the key "nazevLoc".
 */
package cz.talretro.vo;

public interface NazevAbcable {
	public static final String FREEMARKER_NAZEV_LOC = "nazevLoc";
	public String getNazev();
	public void setNazev(String nazev); 
	public String getNazevA();
	public void setNazevA(String nazevA); 
	public String getNazevB();
	public void setNazevB(String nazevB); 
	public String getNazevC();
	public void setNazevC(String nazevC); 
}
