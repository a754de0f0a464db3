/*
 * Validates a serial key against a system code and a customer name, and derives an expiry date
 * from it. setNomeEntidade stores the upper-cased name and the 15-character customer code that the
 * key is compared against, and setCodigoSistema supplies the system code; both must be set before
 * setChaveSerial. setChaveSerial checks the length and the alphabet, undoes the position-dependent
 * shift in ascToAlpha, then checks the check digits, the system part and the customer part in that
 * order. The expiry date is set only after all checks pass.
 */
package wfr.com;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.List;

import unnamed.a;

import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRException;
import wfr.exceptions.WFRSystemExpired;
import wfr.util.Functions;
import wfr.util.Logger;
import wfr.util.Settings;

/**
 * Decodifica e valida o número de série: 1 caractere de deslocamento,
 * 4 de validade (dias em hexadecimal), 3 do sistema, 15 do cliente
 * e 2 dígitos de verificação.
 */
public class WFRSerial {

	private final int TAM_DATA_VALIDADE = 4;
	private final int TAM_CODIGO_SISTEMA = 3;
	private final int TAM_ABREV_ENTIDADE = 15;
	private final int TAM_RANDOMICO = 1;
	private final int TAM_NUM_CHECK = 2;
	/**
	 * Totals 25 characters, the full key length including the shift character.
	 */
	private final int TAM_CHAVE_SERIAL = TAM_DATA_VALIDADE + TAM_CODIGO_SISTEMA + TAM_NUM_CHECK + TAM_ABREV_ENTIDADE + TAM_RANDOMICO;
	/**
	 * The 36-symbol alphabet used for key validation, the shift cipher and the digest mapping; a
	 * symbol's index is its value.
	 */
	private final String ALPHA_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static Logger logger = Logger.getLogger(WFRSerial.class);

	private String fEntidadeAbreviada;
	private String fCodigoSistema;
	private String fNomeEntidade;
	private Calendar fDataValidade;

	/**
	 * Returns aLen copies of aCar; an aLen of zero or less gives an empty string.
	 */
	private String stringOfChar(char aCar, int aLen) {
		String result = "";
		for (int i = 1; i <= aLen; i++) {
			result = result + aCar;
		}
		return result;
	}

	/**
	 * Left-pads with zeros to len, and longer numbers come back unchanged; for example,
	 * formatNum(65, 3) gives "065".
	 */
	private String formatNum(int num, int len) {
		String result;
		result = String.valueOf(num);
		int nTam = result.length();
		for (int i = 1; i <= (len - nTam); i++) {
			result = "0" + result;
		}
		return result;
	}

	private int[] convertBytes(byte[] aBytes) {
		int[] result = new int[aBytes.length];
		for (int i = 0; i < aBytes.length; i++) {
			// converte para inteiro sem sinal
			result[i] = aBytes[i] & 0xFF;
		}
		return result;
	}

	/**
	 * Pads and then cuts to exactly aLen, so it also truncates: padr("AB", 3, '0') is "AB0" and
	 * padr("ABCD", 3, '0') is "ABC".
	 */
	private String padr(String aString, int aLen, char aChar) {
		String result;
		result = aString + stringOfChar(aChar, aLen);
		return result.substring(0, aLen);
	}

	private boolean odd(int n) {
		return (n % 2) != 0;
	}

	private int iif(boolean cond, int v1, int v2) {
		return cond ? v1 : v2;
	}

	private String iif(boolean cond, String v1, String v2) {
		return cond ? v1 : v2;
	}

	/**
	 * Each character found in codes0 is replaced by the character at the same index in codes1;
	 * other characters are kept as they are.
	 */
	private String translateAcentos(String s0) {
		String codes0 = a.a("");
		String codes1 = a.a("");
		String s1 = "";
		for (int cnt = 0; cnt < s0.length(); cnt++) {
			int n = codes0.indexOf(s0.charAt(cnt));
			if (n != -1) {
				s1 = s1 + codes1.charAt(n);
			} else {
				s1 = s1 + s0.charAt(cnt);
			}
		}
		return s1;
	}

	private String deleteCharAt(int i, String s) {
		return s.substring(0, i) + s.substring(i + 1);
	}

	private String setCharAt(int i, char c, String s) {
		return s.substring(0, i) + c + s.substring(i + 1);
	}

	/**
	 * Empty text yields true, but setChaveSerial rejects empty keys before calling this.
	 */
	private boolean charsInSet(String aText, String aChars) {
		boolean result = true;
		for (int i = 0; i < aText.length(); i++) {
			if (aChars.indexOf(aText.charAt(i)) == -1) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * The shift cipher moves the character at 1-based position p by p+init at odd positions and by
	 * p-init at even ones, forward for 'E' and backward otherwise. init is the lead character's
	 * index plus one. Encoding picks a random lead, never the last symbol, and prepends it;
	 * decoding reads the lead and strips it.
	 */
	private String ascToAlpha(String aCode, char aMode) {
		String result = "";
		// se o modo for para encriptacao ("E")
		// escolhe um numero randomico para referencia inicial.
		int init;
		int factor;
		if (aMode == 'E') {
			init = (int) (Math.random() * (ALPHA_CHARS.length() - 1));
			factor = 1;
		} else {
			// se o modo for para decriptacao ("D"),
			// ... utiliza o parâmetro recebido.
			init = ALPHA_CHARS.indexOf(aCode.charAt(0));
			// e elimina o caracter do parâmetro recebido.
			aCode = deleteCharAt(0, aCode);
			factor = -1;
		}
		init++;

		for (int i = 0; i < aCode.length(); i++) {
			// Worked example for decoding with lead 'B' (init 2): at p=1 the offset is -(1+2) =
			// -3, so 'E' (index 4) becomes index 1, 'B'. At p=2 the offset is -(2-2) = 0.
			int cnt = factor * iif(odd(i + 1), (i + 1) + init, (i + 1) - init) + ALPHA_CHARS.indexOf(aCode.charAt(i));
			// Wraps the index into 0..35. Java's % keeps the sign, so -3 becomes 36 + (-3) = 33.
			// The loop repeats when a value lands on 36: -36 gives 36, then 0.
			while (cnt > ALPHA_CHARS.length() - 1 || (cnt < 0)) {
				if (cnt > ALPHA_CHARS.length() - 1) {
					cnt = cnt % ALPHA_CHARS.length();
				}
				if (cnt < 0) {
					cnt = ALPHA_CHARS.length() + cnt % ALPHA_CHARS.length();
				}
			}
			cnt = cnt + 1;
			result = result + ALPHA_CHARS.charAt(cnt - 1);
		}
		if (aMode == 'E') {
			result = ALPHA_CHARS.charAt(init - 1) + result;
		}
		return result;
	}

	/**
	 * When ucase is true the match must be exact via compareTo, otherwise it is case-insensitive;
	 * returns -1 if nothing matches.
	 */
	private int indexOfString(String s, String[] arr, boolean ucase) {
		int result = -1;
		for (int cnt = 0; cnt < arr.length; cnt++) {
			if ((ucase && (s.compareTo(arr[cnt]) == 0)) || (!ucase && s.equalsIgnoreCase(arr[cnt]))) {
				result = cnt;
				break;
			}
		}
		return result;
	}

	/**
	 * Abrevia o nome da entidade.
	 *
	 * @return o nome abreviado.
	 */
	protected String abreviaNomeEntidade() {
		// Characters in nomes become spaces and other non-alphanumeric, non-space characters are
		// dropped. The words are then split, words matching arrNomes are removed, and the rest
		// share 15 characters.
		String nomes = a.a("");
		String[] arrNomes = {"", a.a(""),
		a.a(""), a.a(""), a.a(""), a.a(""),
		a.a("")
		};
		String result = "";
		String tmpNome = fNomeEntidade.toUpperCase();
		// substitu acentos, na string tmpNome, por letras correspondentes.
		tmpNome = translateAcentos(tmpNome);
		// elimina caracteres especiais.
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		// Walks backwards so that deleting a character does not shift the indices still to be
		// visited.
		for (int i = tmpNome.length() - 1; i >= 0; i--) {
			if (nomes.indexOf(tmpNome.charAt(i)) != -1) {
				tmpNome = setCharAt(i, ' ', tmpNome);
			} else {
				if ( (tmpNome.charAt(i) != ' ') && (chars.indexOf(tmpNome.charAt(i)) == -1)) {
					tmpNome = deleteCharAt(i, tmpNome);
				}
			}
		}
		// separa as palavras ...
		try {
			List nomesList = Functions.stringToList(tmpNome, a.a(
					""));
			// elimina nomes ignorado.
			for (int i = nomesList.size() - 1; i >= 0; i--) {
				if (indexOfString( (String) nomesList.get(i), arrNomes, false) != -1) {
					nomesList.remove(i);
				}
			}
			// monta a abrev. com uma lista de nomes válidos.
			for (int i = 0; i < nomesList.size(); i++) {
				// The remaining room is divided among the words still left, so later words absorb
				// the remainder; three words over 15 slots take 5 each. A word shorter than its
				// share makes substring throw, which is caught and logged, and padr then pads the
				// result built so far.
				int cntDisponivel = (TAM_ABREV_ENTIDADE - result.length()) / (nomesList.size() - i);
				result = result + ( (String) nomesList.get(i)).substring(0, cntDisponivel);
			}
		} catch (Exception e) {
			logger.error("", getCodigoSistema(), e);
		}
		// Pads with '0' or truncates to exactly 15 characters.
		result = padr(result, TAM_ABREV_ENTIDADE, '0');
		return result;
	}

	/**
	 * Every validation failure throws WFRSystemExpired carrying the customer name, whatever the
	 * message code.
	 */
	private void makeErrorIf(boolean aCond, ExceptionMessage errorCode) throws Exception {
		if (aCond) {
			throw new WFRSystemExpired(errorCode, fNomeEntidade);
		}
	}

	/**
	 * Weighted mod-11 digit: weights run 2 to 9 from the rightmost digit leftwards and then
	 * repeat. A remainder of 0 or 1 gives an empty string. For example, "12" gives 2*2 + 1*3 = 7,
	 * which yields "4".
	 */
	private String calcdig(String aStr) {
		int result = 0;
		for (int i = aStr.length() - 1; i >= 0; i--) {
			result = result + ( (aStr.length() - (i + 1)) % 8 + 2) *
					Integer.parseInt( (aStr.charAt(i) + ""));
		}
		return iif(result % 11 <= 1, "", String.valueOf(11 - result % 11));
	}

	/**
	 * Each character's code is formatted to three digits; the last digit goes to str1 and the
	 * middle digit to str2. For example, 'A' (65) gives "065", adding '5' to str1 and '6' to str2.
	 */
	private String calcNumChk(String aStr) {
		String str1 = "";
		String str2 = "";
		for (int i = 0; i < aStr.length(); i++) {
			String str = formatNum(aStr.charAt(i), 3);
			str1 = str1 + str.charAt(2);
			str2 = str2 + str.charAt(1);
		}
		return calcdig(str1) + calcdig(str2);
	}


	private String codificaNomeEntidade() {
		// The first 15 digest characters of the upper-cased name are the customer code that
		// setChaveSerial compares against.
		return MD5AsString(fNomeEntidade).substring(0, TAM_ABREV_ENTIDADE);
	}


	public void setCodigoSistema(String aValue) {
		fCodigoSistema = aValue;
	}

	public String getCodigoSistema() {
		return fCodigoSistema;
	}

	/**
	 * Rejects null or empty names with WFRException rather than WFRSystemExpired.
	 */
	public void setNomeEntidade(String aValue) throws Exception {
		if ( (aValue != null) && (aValue.length() != 0)) {
			fNomeEntidade = aValue.toUpperCase();
			fEntidadeAbreviada = codificaNomeEntidade();
		} else {
			throw new WFRException(ExceptionMessage.ERROR_EMPTY_CUSTOMER_NAME_NOT_ALLOWED);
		}
	}

	public String getNomeEntidade() {
		return fNomeEntidade;
	}

	public void setChaveSerial(String aValue) throws Exception {
		// makeErrorIf throws on null or empty, so the length check that follows never sees null;
		// the key must be exactly 25 characters long.
		makeErrorIf( (aValue == null) || (aValue.length() == 0), ExceptionMessage.ERROR_SERIAL_NUMBER_NOT_FOUND);
		makeErrorIf(aValue.length() != (TAM_DATA_VALIDADE + TAM_CODIGO_SISTEMA +
				TAM_ABREV_ENTIDADE + TAM_RANDOMICO + TAM_NUM_CHECK),
				ExceptionMessage.ERROR_INVALID_OR_MODIFIED_SERIAL_NUMBER);
		makeErrorIf(charsInSet(aValue, ALPHA_CHARS) == false,
				ExceptionMessage.ERROR_SERIAL_NUMBER_FAILED);
		// Decoding strips the shift character, leaving 24 characters: date 0-3, system 4-6,
		// customer 7-21 and check 22-23.
		aValue = ascToAlpha(aValue, 'D');
		String dtValidade = aValue.substring(0, 0 + TAM_DATA_VALIDADE);
		String sistema = aValue.substring(TAM_DATA_VALIDADE,
				TAM_DATA_VALIDADE + TAM_CODIGO_SISTEMA);
		String entidade = aValue.substring(TAM_DATA_VALIDADE +
				TAM_CODIGO_SISTEMA, TAM_DATA_VALIDADE + TAM_CODIGO_SISTEMA +
				TAM_ABREV_ENTIDADE);
		String digChk = aValue.substring(TAM_DATA_VALIDADE +
				TAM_CODIGO_SISTEMA + TAM_ABREV_ENTIDADE,
				TAM_DATA_VALIDADE + TAM_CODIGO_SISTEMA + TAM_ABREV_ENTIDADE + TAM_NUM_CHECK);
		// The check digits cover the date, system and customer parts of the decoded text.
		String tmp = aValue.substring(0, aValue.length() - TAM_NUM_CHECK);
		makeErrorIf(calcNumChk(tmp).equals(digChk) == false,
				ExceptionMessage.ERROR_INVALID_OR_MODIFIED_SERIAL_NUMBER);
		// The stored system code is padded or cut to 3 characters with '0', so "7" must appear as
		// "700".
		makeErrorIf(sistema.equals(padr(fCodigoSistema, 3, '0')) == false,
				ExceptionMessage.ERROR_SERIAL_NUMBER_INVALID_SYSTEM);
		makeErrorIf(entidade.equals(fEntidadeAbreviada) == false,
				ExceptionMessage.ERROR_SERIAL_NUMBER_INVALID_CUSTOMER);
		// The base is 1 December 1899 at 23:59:59 (months are zero-based), and the hex date part
		// is added as days; "0010" adds 16 days, giving 17 December 1899.
		fDataValidade = Calendar.getInstance();
		fDataValidade.set(1899, 11, 1, 23, 59, 59);
		fDataValidade.add(Calendar.DAY_OF_MONTH, Integer.parseInt(dtValidade, 16));
	}

	public Calendar getDataValidade() {
		return fDataValidade;
	}

	/**
	 * Each digest byte, read as 0 to 255, maps to ALPHA_CHARS by modulo 36; any exception yields
	 * an empty string.
	 */
	private String MD5AsString(String aString) {
		String result = "";
		String codigos = ALPHA_CHARS;
		try {
			MessageDigest md = MessageDigest.getInstance(a.a(""));
			md.update(aString.getBytes(Settings.CHARSET));
			byte[] aBytes = md.digest();
			int[] bInts = convertBytes(aBytes);
			for (int i = 0; i < bInts.length; i++) {
				result = result +
						codigos.charAt(bInts[i] % (codigos.length()));
			}
		} catch (Exception e) {
			result = "";
		}
		return result;
	}

	public WFRSerial() {
		super();
	}
}
