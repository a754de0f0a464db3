package wfr.util;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import unnamed.a;

import wfr.exceptions.ExceptionMessage;
import wfr.rules.WFRRuleJSSystemManager;

public class Resources implements Serializable {

	public static Locale DEFAULT_LOCALE;

	private static boolean hasFillLanguages = false;

	public static final Locale BRAZIL;

	public static final boolean I18N_FIXED = false;

	public static final Locale SPANISH;

	/**
	 * SimpleDateFormat
	 */
	private SimpleDateFormat dateFormat;

	/**
	 * Símbolos decimais
	 */
	private DecimalFormatSymbols decimalSymbols;

	private static final long serialVersionUID = 2054095487678069664L;

	/**
	 * Recursos padrões
	 */
	private static Resources DEFAULT_RESOURCES;

	/**
	 * Recursos do atual contexto
	 */
	private static final ThreadLocal<Resources> CURRENT_RESOURCES = new ThreadLocal<Resources>();

	private static LinkedHashMap<String, Language> languages = new LinkedHashMap<String, Language>();

	public static Map<String, Language> getLanguages() {
		return languages;
	}

	/**
	 * Cria uma instância
	 * 
	 * @param loc
	 *            o locale que será usado
	 */
	private Resources(Locale loc) {
		if (!languages.containsKey(loc.toString()))
			loc = DEFAULT_LOCALE;
		setBundle(loc);
	}

	/**
	 * Cria uma instância
	 * 
	 * @param request
	 *            a requisição
	 */
	private Resources(HttpServletRequest request) {
		Locale loc = Functions.getLocale(request);
		setBundle(loc);
		if (request != null)
			request.getSession().setAttribute("locale", this);
		setThreadResources(this);
	}

	/**
	 * Cria uma instância
	 * 
	 * @param request
	 *            a requisição
	 * @param localeString
	 *            o locale em forma de string
	 */
	private Resources(HttpServletRequest request, String localeString) {
		Locale loc;
		if (languages.containsKey(localeString)) {
			loc = languages.get(localeString).getLocale();
		} else {
			loc = Functions.getLocale(request);
		}
		setBundle(loc);
		if (request != null)
			request.getSession().setAttribute("locale", this);
		setThreadResources(this);
	}

	private Resources(HttpServletRequest request, Locale loc) {
		if (!languages.containsKey(loc.toString())) {
			loc = Functions.getLocale(request);
		}
		setBundle(loc);
		if (request != null)
			request.getSession().setAttribute("locale", this);
		setThreadResources(this);
	}

	private Object[] toObjectArray(ExceptionMessage... messages) {
		Object[] array = new String[messages.length];
		for (int i = 0; i < messages.length; i++)
			array[i] = getString(messages[i]);
		return array;
	}

	/**
	 * Devolve um recurso
	 * 
	 * @param key
	 *            a chave do recurso
	 * @param messages
	 *            os dados acompanhando a mensagem
	 * @return o recurso
	 */
	public String getString(String key, ExceptionMessage... messages) {
		return getString(key, toObjectArray(messages));
	}

	/**
	 * Cria uma instância
	 * 
	 * @param request
	 *            a requisição
	 * @return a instância
	 */
	public static Resources getInstance(HttpServletRequest request) {
		fillLanguagesMap();
		String loc_name;
		if ((loc_name = request.getParameter("locale")) != null && loc_name.trim().length() > 0)
			return new Resources(request, loc_name);
		Resources resources;
		if ((resources = (Resources) request.getSession().getAttribute("locale")) != null) {
			setThreadResources(resources);
			return resources;
		}
		if ((loc_name = Functions.getCookie(request, "WebrunLocale")) != null
				&& loc_name.trim().length() > 0)
			return new Resources(request, loc_name);
		return new Resources(request, WFRConfig.config().get(a.a(""), a.a("")));
	}

	/**
	 * Devolve o caminho do arquivo i18n.js
	 * 
	 * @return o caminho do arquivo
	 */
	public String getI18NFilePath() {
		String i18n = WFRRuleJSSystemManager.getI18NJs(getLocale().toString());
		if (i18n == null || i18n.trim().length() == 0)
			i18n = WFRRuleJSSystemManager.getI18NJs(DEFAULT_LOCALE.toString());
		return i18n.trim();
	}

	/**
	 * Devolve o idioma da requisição
	 * 
	 * @return o idioma
	 */
	public Locale getLocale() {
		return getBundle().getLocale();
	}

	private String replaceUnicodeQuote(String s) {
		return s.replace(a.a(""), a.a(""));
	}

	/**
	 * Trata a falta de um recurso <br>
	 * Ele gravará a chave passada entre []
	 * 
	 * @param key
	 *            a chave do recurso
	 * @return a chave do recurso entre []
	 */
	private String handleMissingResource(String key) {
		return "[" + ((ResourceBundle) getBundle()).getLocale().toString() + a.a("") + key + "]";
	}

	/**
	 * Devolve o recurso
	 * 
	 * @param key
	 *            a chave do recurso
	 * @return o recurso
	 */
	public String getString(String key) {
		String text;
		try {
			text = getBundle().getString(key);
		} catch (MissingResourceException err) {
			text = handleMissingResource(key);
		}
		text = replaceUnicodeQuote(text);
		return text;
	}

	/**
	 * Devolve o recurso
	 * 
	 * @param key
	 *            a chave do recurso
	 * @param defaultValue
	 *            o valor usado quando o recurso não existe
	 * @return o recurso
	 */
	public String getString(String key, String defaultValue) {
		String text;
		try {
			text = getBundle().getString(key);
		} catch (MissingResourceException err) {
			text = defaultValue;
		}
		text = replaceUnicodeQuote(text);
		return text;
	}

	/**
	 * Devolve o recurso
	 * 
	 * @param key
	 *            a chave do recurso
	 * @param args
	 *            os argumentos que acompanha o recurso
	 * @return o recurso
	 */
	public String getString(String key, Object... args) {
		String text;
		try {
			String pattern = getBundle().getString(key);
			text = new MessageFormat(pattern, getLocale()).format(args);
		} catch (MissingResourceException err) {
			text = handleMissingResource(key);
		}
		text = replaceUnicodeQuote(text);
		return text;
	}

	/**
	 * Devolve o recurso
	 * 
	 * @param msg
	 *            a chave da mensagem
	 * @param messages
	 *            os dados acompanhando a mensagem
	 * @return o recurso
	 */
	public String getString(ExceptionMessage msg, ExceptionMessage... messages) {
		return getString(msg, toObjectArray(messages));
	}

	/**
	 * Devolve o recurso
	 * 
	 * @param msg
	 *            a mensagem
	 * @return o recurso
	 */
	public String getString(ExceptionMessage msg) {
		return msg == null ? a.a("") : getString(msg.getValue());
	}

	/**
	 * Devolve o recurso
	 * 
	 * @param msg
	 *            a mensagem
	 * @param args
	 *            os argumentos da mensagem
	 * @return o recurso
	 */
	public String getString(ExceptionMessage msg, Object... args) {
		String text;
		try {
			String pattern = getBundle().getString(msg.getValue());
			text = new MessageFormat(pattern, getLocale()).format(args);
		} catch (MissingResourceException err) {
			text = handleMissingResource(msg.getValue());
		}
		text = replaceUnicodeQuote(text);
		return text;
	}

	/**
	 * Devolve o padrão de data e hora
	 * 
	 * @return o padrão
	 */
	public String getDateTimePattern() {
		return getDateTimePattern(Calendar.SECOND);
	}

	/**
	 * Devolve o padrão de data e hora
	 * 
	 * @param hourStyle
	 *            o estilo da hora
	 * @return o padrão
	 */
	public String getDateTimePattern(int hourStyle) {
		return getDatePattern() + a.a("") + getTimePattern(hourStyle);
	}

	public String getDatePattern() {
		StringBuilder datePattern = new StringBuilder(this.dateFormat.toPattern());
		int numD = 0;
		int numM = 0;
		int numY = 0;
		for (int i = 0; i < datePattern.length(); i++) {
			switch (datePattern.charAt(i)) {
			case 'M':
				numM++;
				break;
			case 'y':
				numY++;
				break;
			case 'd':
				numD++;
				break;
			}
		}
		for (int j = 0; j < 4 - numY; j++)
			datePattern.insert(datePattern.indexOf(a.a("")), 'y');
		for (int j = 0; j < 2 - numM; j++)
			datePattern.insert(datePattern.indexOf(a.a("")), 'M');
		for (int j = 0; j < 2 - numD; j++)
			datePattern.insert(datePattern.indexOf(a.a("")), 'd');

		return datePattern.toString();
	}

	public String getTimePattern() {
		return getTimePattern(Calendar.SECOND);
	}

	public String getTimePattern(int hourStyle) {
		String timePattern;
		switch (hourStyle) {
		case Calendar.HOUR:
		case Calendar.HOUR_OF_DAY:
			timePattern = a.a("");
			break;
		case Calendar.MINUTE:
			timePattern = a.a("");
			break;
		case Calendar.MILLISECOND:
			timePattern = a.a("");
			break;
		default:
			timePattern = a.a("");
			break;
		}

		return timePattern;
	}

	/**
	 * Devolve o idioma da requisição
	 * 
	 * @param request
	 *            a requisição
	 * @return o idioma
	 */
	public static Locale getLocale(HttpServletRequest request) {
		return getInstance(request).getLocale();
	}

	/**
	 * Devolve um idioma através da linguagem
	 * 
	 * @param lang
	 *            a linguagem
	 * @return o idioma
	 */
	public static Locale getLocaleByLanguage(String lang) {
		Language language = languages.get(lang);
		return language == null ? DEFAULT_LOCALE : language.getLocale();
	}

	/**
	 * Devolve o ResourceBundle
	 * 
	 * @return o ResourceBundle
	 */
	public ResourceBundle getBundle() {
		if (bundle == null)
			setBundle(DEFAULT_LOCALE);
		return bundle;
	}

	private transient ResourceBundle bundle;

	/**
	 * Devolve o SimpleDateFormat
	 * 
	 * @return o SimpleDateFormat
	 */
	public SimpleDateFormat getDateFormat() {
		return dateFormat;
	}

	/**
	 * Devolve os símbolos decimais
	 * 
	 * @return os símbolos decimais
	 */
	public DecimalFormatSymbols getDecimalSymbols() {
		return decimalSymbols;
	}

	/**
	 * Reseta as linguagens e os recursos padrões
	 */
	protected static void reset() {
		hasFillLanguages = false;
		languages = new LinkedHashMap<String, Language>();
		defaultLanguages();
		fillLanguagesMap();
		DEFAULT_RESOURCES = new Resources(DEFAULT_LOCALE);
	}

	/**
	 * Registra as linguagens padrões
	 */
	private static void defaultLanguages() {
		languages.put(BRAZIL.toString(), new Language(BRAZIL, "Português (Brasil)"));
		languages.put(Locale.US.toString(), new Language(Locale.US, "English (USA)"));
		languages.put(SPANISH.toString(), new Language(SPANISH, "Español"));
		languages.put(Locale.FRANCE.toString(), new Language(Locale.FRANCE, "Français"));
	}

	/**
	 * Contrói o mapa de linguagens a partir da configuração
	 */
	private static void fillLanguagesMap() {
		if (!hasFillLanguages) {
			hasFillLanguages = true;
			Map<String, List<String>> langList = WFRConfig.config().getList(a.a(""));
			if (langList.size() > 0) {
				boolean hasDefLang = langList.size() == 1;
				languages.clear();
				Iterator<String> its = langList.keySet().iterator();
				while (its.hasNext()) {
					String lang = its.next();
					Locale locale = Functions.getLocale(lang);
					Language language = new Language(locale, langList.get(lang).get(0));
					languages.put(lang, language);
					if (hasDefLang)
						DEFAULT_LOCALE = locale;
				}
			}
		}
	}

	/**
	 * Define o ResourceBundle, os símbolos decimais e o SimpleDateFormat
	 * 
	 * @param loc
	 *            o locale
	 */
	private void setBundle(Locale loc) {
		bundle = ResourceBundle.getBundle(a.a(""), loc);
		decimalSymbols = new DecimalFormatSymbols(loc);
		dateFormat = SimpleDateFormat.class
				.cast(DateFormat.getDateInstance(DateFormat.SHORT, loc));
	}

	/**
	 * Grava os recursos do processo
	 * 
	 * @param resources
	 *            os recursos do processo
	 */
	public static void setThreadResources(Resources resources) {
		CURRENT_RESOURCES.set(resources);
	}

	/**
	 * Devolve os recursos do processo
	 * 
	 * @return os recursos
	 */
	public static Resources getThreadResources() {
		Resources rc = CURRENT_RESOURCES.get();
		return rc == null ? DEFAULT_RESOURCES : rc;
	}
	
	public static String i18nFilePath(Locale locale) {
		String i18n = WFRRuleJSSystemManager.getI18NJs(locale.toString());
		if(i18n == null || i18n.trim().length() == 0)
			i18n = WFRRuleJSSystemManager.getI18NJs(DEFAULT_LOCALE.toString()).trim();
		return i18n.trim();
	}

	static {
		BRAZIL = new Locale(a.a(""), a.a(""));
		SPANISH = new Locale(a.a(""), a.a(""));
		DEFAULT_LOCALE = BRAZIL;
		DEFAULT_RESOURCES = new Resources(DEFAULT_LOCALE);
		defaultLanguages();
	}

	public static Resources getInstance(HttpServletRequest request, String lang) {
		fillLanguagesMap();
		return new Resources(request, getLocale(request, lang));
	}

	private static Locale getLocale(HttpServletRequest request, String lang) {
		return lang != null && lang.trim().length() > 0 ? Functions.getLocale(lang) : Functions.getLocale(request);
	}
}
