package cz.talretro.elcom;

/**
*
* Reprezentuje aktualni stav evidence trzeb pokladni.
*
* Pokud je <code>isOpened() == false</code>, neni evidence aktivovana. V opacnem
* pripade pozaduje vypnuti evidence uzaverkou <code>closeDailySummary()</code>.
*
* Pokud je <code>!getUid().isEmpty()</code> pozaduje, aby po kazdem prodeji verejnosti
* tato hodnota byla vytistena pod hlavickou danoveho dokladu prodejce.
*
*/
public class FiscalInfo {

	private String uid;	// unikatni identifikacni kod prodeje
	private String okp;	// overovaci kod poplatnika
	private boolean opened;	// pokud je true, evidence je zapnuta

	/**
	 * ElcomApp sets this only for status "R"; otherwise it stays null.
	 */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Set only for status "S", so at most one of uid and okp is filled per read.
	 */
	public String getOkp() {
		return okp;
	}

	public void setOkp(String okp) {
		this.okp = okp;
	}

	public boolean isOpened() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	@Override
	public String toString() {
		return "FiscalInfo{" +
				"uid='" + uid + '\'' +
				", okp='" + okp + '\'' +
				", opened=" + opened +
				'}';
	}
	
}
