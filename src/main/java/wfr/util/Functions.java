package wfr.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.oreilly.servlet.Base64Decoder;
import com.oreilly.servlet.Base64Encoder;
import com.sun.tools.javac.Main;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.CodeSource;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.ProtectionDomain;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

import net.tanesha.recaptcha.ReCaptchaImpl;
import net.tanesha.recaptcha.ReCaptchaResponse;

import org.apache.tools.ant.DirectoryScanner;
import org.apache.xerces.parsers.DOMParser;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;
import org.json.JSONObject;
import org.json.XML;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.xml.sax.InputSource;

import unnamed.a;

import wfr.com.WFRComponent;
import wfr.com.WFRForm;
import wfr.com.WFRSystem;
import wfr.database.DBConnection;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRCompileException;
import wfr.exceptions.WFRException;
import wfr.exceptions.WFRReportException;
import wfr.exceptions.WFRUserNotLogged;
import wfr.exceptions.WebrunException;
import wfr.rules.Variant;
import wfr.rules.WFRRuleType;
import wfr.sys.Criteria;
import wfr.sys.Data;
import wfr.sys.HTMLInterface.ComponentProperty;
import wfr.sys.HTMLInterface.HTMLAdminInterface;
import wfr.sys.HTMLInterface.HTMLElementFactory;
import wfr.sys.HTMLInterface.HTMLError;
import wfr.sys.HTMLInterface.HTMLInterface;
import wfr.sys.InnerPrintWriter;

/**********************************************************************************************
 * Classe que contem diversas funcoes do sistema.
 *
 ***********************************************************************************************/

public class Functions {
	private static Logger logger = Logger.getLogger(Functions.class);

	private static HashMap<String,String> contentType = new HashMap<String,String>();

	private static final String WEBRUN_SELECTED_SYSTEM_COOKIE = "";

	private static String CLASS_FOLDER = null;
	private static String SYSTEM_FOLDER = null;
	private static String USER_FOLDER = null;
	private static String SHARED_FOLDER = null;
	private static String TEMP_FOLDER = null;
	private static String SO = null;
	private static int PLATFORM = -1;
	private static String SOURCE_FOLDER = null;
	private static String DRIVE = null;
	
	public static final String regexStartCompositeValue = ""; 
	public static final String startCompositeValue = "";
	public static final String middleCompositeValue = "";
	public static final String finalCompositeValue = "";
	public static final String regexFinalCompositeValue = "";

	public static final Pattern USER_ERROR_MESSAGE_PATTERN = Pattern.compile(a.a(""), Pattern.DOTALL);

	static {
		contentType.put(a.a(""),a.a("")+Settings.CHARSET);
		contentType.put(a.a(""),a.a(""));
		contentType.put(a.a(""),a.a(""));
		contentType.put(a.a(""),a.a(""));
		contentType.put(a.a(""),a.a(""));
		contentType.put(a.a(""),"");
		contentType.put(a.a(""),"");
		contentType.put(a.a(""),a.a(""));
		contentType.put(a.a(""),a.a(""));
		contentType.put(a.a(""),a.a(""));

		acceptSSL();

		SYSTEM_FOLDER = null;
		USER_FOLDER = null;
		SHARED_FOLDER = null;
		TEMP_FOLDER = null;
		SO = null;
		PLATFORM = -1;
		SOURCE_FOLDER = null;
		CLASS_FOLDER = null;
		DRIVE = null;
	}

	public static final int JAVA = 1;
	public static final int DOTNET = 2;

	public static void exec(String command) {
		WebrunShell.exec(command);

	}

	public static String getContentType(String extension){
		if (contentType.containsKey(extension))
			return contentType.get(extension.toLowerCase());
		return a.a("");
	}

	/**********************************************************************************************
	 * Cria um valor composto
	 * @param fieldNames Array com os nomes dos campos
	 * @param values Array com os valores dos campos
	 * @return Valor composto
	 ***********************************************************************************************/
	public static String createCompositeValue(String[] fieldNames, String[] values){
		int i = 0;
		String result = "";
		for(; i < fieldNames.length && i < values.length; i++){
			result += startCompositeValue + fieldNames[i] + middleCompositeValue + values[i] + finalCompositeValue;
		}
		return result;
	}

	/**********************************************************************************************
	 * Acrescenta o conteudo de um StringBuilder a um arquivo
	 * @param str Conteudo
	 * @param fileName Nome do arquivo
	 * @throws IOException
	 ***********************************************************************************************/
	public static void appendBytesToFile(StringBuilder str, String fileName) throws IOException{
		appendBytesToFile(str.toString(), fileName);
	}

	/**********************************************************************************************
	 * Verifica se o sistema operacional do servidor eh windows.
	 * @return Booleano
	 ***********************************************************************************************/
	public static boolean isWindows(){
		return so().equalsIgnoreCase(a.a(""));
	}

	/**********************************************************************************************
	 * retorna uma nova lista contendo apenas os valores distintos da lista passada por parametro
	 * @param lista Lista inicial
	 * @return Lista com valores distintos
	 ***********************************************************************************************/
	public static <E> List<E> extractDistinctList(List<E> lista){
		List<E> result = new ArrayList<E>(lista.size());
		for(E val : lista){
			if(!result.contains(val)){
				result.add(val);
			}
		}
		return result;
	}

	/**********************************************************************************************
	 * Traduz chave para o idioma do usuario ou do sistema ou, se nao houver traducao disponivel, para o idioma Base
	 * @param key Chave
	 * @param baseLanguage Idioma Base
	 * @param appResources Repositorio de traducoes
	 * @param params Parametros
	 * @return valor traducao
	 ***********************************************************************************************/
	public static String translate(String key, String baseLanguage, ApplicationResources appResources, Object... params){
		String targetLanguage = appResources.getBaseLanguage();

		Resources r = Resources.getThreadResources();
		if(r != null){
			targetLanguage = r.getLocale().toString();
		}

		String result =  appResources.translate(key, baseLanguage, targetLanguage);

		if(params != null && params.length > 0){
			result = Functions.formatMessage(result, params);
		}

		return  result;
	}

	/**********************************************************************************************
	 * Codifica uma String em Base64
	 * @param str String a ser codificada
	 * @return String codificada
	 ***********************************************************************************************/
	public static String encodeStringToBase64(String str){
		if (str == null) {
			return null;
		}
		else return Base64Encoder.encode(str);
	}

	/**********************************************************************************************
	 * Trata a questao dos numeros float ou double
	 * @param obj Objeto numerico
	 * @return Booleano (true : Double ou Float)
	 ***********************************************************************************************/
	public static boolean isDouble(Object obj){
		if (obj == null || obj.toString().length() == 0) {
			return false;
		}
		if (obj instanceof Float || obj instanceof Double) {
			return true;
		}
		else return false;
	}

	/**********************************************************************************************
	 *
	 * Converte linha de comando em uma lista de parametros, para permitir passagem de parametros que
	 * tenham espacos.
	 * @param command Comando
	 * @return Lista de parametros
	 ***********************************************************************************************/
	public static List<String> commandToList(String command) {
		if (command == null || command.trim().length() == 0) {
			return Collections.emptyList();
		}
		List<String> result = new ArrayList<String>();
		String c = "";
		boolean isBuilding = false;
		boolean isQuoted = false;
		int i = 0;

		for (int limit = command.length(); i < limit; i++) {
			char ch = command.charAt(i);
			if (ch == '"') {
				if (!isQuoted) {
					isQuoted = true;
					isBuilding = true;
				}
				else {
					result.add(c);
					isQuoted = false;
					isBuilding = false;
					c = "";
				}
			}
			else {
				if (!isBuilding) {
					isBuilding = true;
				}
				if (isBuilding) {
					if (isQuoted || ch != ' ') {
						c = c + ch;
					}
				}
				if (isBuilding && ch == ' ' && !isQuoted) {
					if (c.length() > 0) {
						result.add(c);
					}
					isBuilding = false;
					c = "";
				}
			}
		}
		if (c.length() > 0) {
			result.add(c);
		}

		((ArrayList<String>) result).trimToSize();
		return result;
	}

	/**********************************************************************************************
	 * retorna true caso a mensagem seja do Pipe
	 * @param message Mensagem de erro
	 ***********************************************************************************************/
	public static boolean isPipeUserErrorMessage(String message) {
		if (message == null) {
			return false;
		}
		Matcher m = USER_ERROR_MESSAGE_PATTERN.matcher(message);
		return m.find();
	}

	/**********************************************************************************************
	 * Retorna a pasta de log das classes
	 * @return Pasta com as temp classes
	 ***********************************************************************************************/
	public static String logFolder() {
		URL fol = Functions.class.getClassLoader().getResource(a.a(""));
		if (fol == null) {
			fol = Functions.class.getClassLoader().getResource(a.a(""));
		}
		String result = System.getProperty(a.a(""));
		if (result.endsWith(File.separator)) {
			result = result.substring(0, result.length() - 1);
		}
		String ruleFolder = String.valueOf(fol.toString().toString().hashCode()).replaceAll(a.a(""), "");
		return result + File.separator + a.a("") + File.separator + ruleFolder + File.separator;
	}

	/**********************************************************************************************
	 * Funcao para converter um xml em um json
	 * @param xml XML
	 * @return JSON
	 ***********************************************************************************************/
	public static String xmlToJson(String xml) throws Exception {
		return JSONObject.valueToString(XML.toJSONObject(xml));
	}

	/**********************************************************************************************
	 * Cria um mapa montado conforme passagem de parametro
	 * @param keys Lista de chaves
	 * @param values Lista de Valores
	 * @param delim Delimitador
	 * @return Map para comprimir campos em uma fomatacao de String
	 ***********************************************************************************************/
	public static String listToMapString(List<?> keys, List<?> values, String delim) {
		String result = "";
		for (int i = 0; i < keys.size(); i++) {
			if (result.length() > 0) {
				result = result + a.a("");
			}
			result = result + keys.get(i) + delim + values.get(i);
		}
		return result;
	}

	/**********************************************************************************************
	 * Converte json em HashMap
	 * @param json Data JSON
	 * @return Map
	 ***********************************************************************************************/
	public static final Map<String, String> fromJson(String json) {
		if (json == null)
			json = "";
		Gson gson = new GsonBuilder().create();
		Type listType = (new TypeToken<Map<String,String>>() {}).getType();
		Map<String, String> result = (Map<String,String>)gson.fromJson(json, listType);
		if (result == null) {
			return Collections.emptyMap();
		}
		return result;
	}

	/**********************************************************************************************
	 * Converte um byte em uma String hexadecimal
	 * @param bt Byte to convert
	 * @return String
	 ***********************************************************************************************/
	public static String byteToHexString(byte bt){
		String hex_Digits = a.a("");
		StringBuffer result = new StringBuffer();
		int i = bt & 0xFF;
		result.append(hex_Digits.charAt(i / 16));
		result.append(hex_Digits.charAt(i % 16));
		return result.toString();
	}

	/**********************************************************************************************
	 * Forma os valores dos parametros para realizar a execucao da query
	 * @param st Statement
	 * @param parameters Lista de parametros
	 * @param logFields StringBuffer com os campos
	 ***********************************************************************************************/
	public static void setParams(PreparedStatement st, List<?> parameters, StringBuffer logFields) throws SQLException{
		for(int i = 0; i < parameters.size(); i++){
			setParam(st, i + 1, parameters.get(i));
			if(logFields != null){
				if(parameters.get(i) == null){
					logFields.append("\n").append((i + 1) + a.a(""));
				}
				else{
					logFields.append("\n").append((i + 1) + a.a("") + parameters.get(i).toString());
				}
			}
		}
	}

	/**********************************************************************************************
	 * Verifica se eh do tipo numerico
	 * @param type Tipo SQL
	 * @return Numerico
	 ***********************************************************************************************/
	public static boolean isSQLNumeric(int type, int length, int decimalLength) {
		if (type != Types.DECIMAL && type != Types.NUMERIC || length <= 0 || decimalLength <= 0) {
			return false;
		}
		return true;
	}

	/**********************************************************************************************
	 * Gera o texto da pilha de uma excecao e de suas causas
	 * @param t Throwable
	 * @param resources Resources
	 * @param html HTML
	 ***********************************************************************************************/
	public static String getStackTrace(Throwable t, Resources resources, boolean html){
		int causes = 10;

		StringBuilder s = null;
		if (t != null){
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			Throwable ex = t;
			t.printStackTrace(printWriter);
			s = new StringBuilder();
			s.append(html ? a.a("") : "").append(resources.getString(ExceptionMessage.LABEL_GENERATED_EXCEPTION)).append("").append(html ? a.a("") : "\n");
			s.append(stringWriter.getBuffer().toString().trim());
			ex = t.getCause();
			int counter = 0;
			while(ex != null && ++counter <= causes){
				stringWriter = new StringWriter();
				printWriter = new PrintWriter(stringWriter);
				ex.printStackTrace(printWriter);
				s.append(html ? a.a("") : a.a("")).append(resources.getString(ExceptionMessage.LABEL_CAUSE)).append("").append(html ? a.a("") : "\n");
				s.append(stringWriter.getBuffer().toString().trim());
				if(ex == ex.getCause()){
					ex = null;
				}
				else{
					ex = ex.getCause();
				}
			}
		}
		return s == null ? null : s.toString();
	}

	/**********************************************************************************************
	 * Retorna o arquivo salvo em banco de dados
	 * @param system Sistema
	 * @param dbc Conexao com o banco
	 * @param filename Nome do arquivo
	 * @param isReport Se o arquivo e um relatorio
	 * @return Arquivo
	 ***********************************************************************************************/
	public static File getDBFile(WFRSystem system, DBConnection dbc, String filename, boolean isReport) {
		return getDBFile(system, dbc, filename, isReport, true);
	}

	/**********************************************************************************************
	 * Retorna data escrita como string
	 * @return String
	 ***********************************************************************************************/
	public static String formatDate(Date data) {
		Resources resources = Resources.getThreadResources();
		SimpleDateFormat datef = new SimpleDateFormat(resources.getDatePattern());
		return datef.format(data);
	}


	/**********************************************************************************************
	 * Salva o conteudo em uma tabela no banco de dados
	 * @param system
	 * @param dbc
	 * @param filename
	 * @param bytes
	 * @param isReport
	 ***********************************************************************************************/
	public static void saveDBFile(WFRSystem system, DBConnection dbc, String filename, byte[] bytes, boolean isReport){
		if(isReport){
			return;
		}
		filename = filename.replace('\\', '/');
		File file = new File(filename);
		boolean ready = false;

		StringSemaphore.acquire(filename, 10000);
		try{
			if(system.getFileTableExists()){
				boolean exists = false;
				Timestamp timestamp = new Timestamp(Calendar.getInstance().getTimeInMillis());
				ResultSet rs = null;
				try{
					rs = dbc.getResultSetParameterized(a.a(""), filename.toLowerCase());
					exists = rs.next();
				}
				catch (Exception e){
					logger.error("", system.getCode(), e);
				}
				finally{
					DBConnection.close(rs);
				}
				String sql = "";
				if(exists)
					sql = a.a("");
				else
					sql = a.a("");

				int k = 1;
				PreparedStatement pst = null;
				try{
					pst = dbc.getPreparedStatement(sql);
					pst.setBytes(k++, bytes);
					pst.setString(k++, MD5AsString(bytes));
					if(!exists)
						pst.setTimestamp(k++, timestamp);
					pst.setTimestamp(k++, timestamp);
					pst.setString(k++, filename.toLowerCase());
					pst.executeUpdate();
				}
				catch (Exception e){
					logger.error("", system.getCode(), e);
				}
				finally{
					DBConnection.close(pst);
				}
				if(!exists || !file.exists()){
					ready = true;
					file.setLastModified(timestamp.getTime());
				}
			}
			else{
				ready = true;
			}
			if(ready){
				try{
					saveBytesToFile(bytes, file);
				}
				catch (IOException e){
					logger.error("", system.getCode(), e);
				}
			}
		}
		finally{
			StringSemaphore.release(filename);
		}
	}

	/**********************************************************************************************
	 * Retorna a data de modificacao de um arquivo
	 * @param file Arquivo a ser verificado
	 * @return Data da modificacao do arquivo
	 * @throws Exception
	 ***********************************************************************************************/
	public static Date getLastModifiedDate(File file) throws Exception{
		Calendar TimeArquivo = Calendar.getInstance();
		if(file != null && file.exists()){
			TimeArquivo.setTimeInMillis(file.lastModified());
		}
		else{
			TimeArquivo.set(1970, 0, 1, 0, 0, 0);
		}
		return TimeArquivo.getTime();
	}

	/**********************************************************************************************
	 * Verifica se incorreu a quantidade de erros de acesso de usuario
	 ***********************************************************************************************/
	public static boolean isReCaptchaDefined(int erroCount){
		String siteKey = WFRConfig.config().get(a.a(""), a.a("")).trim();
		if(siteKey.length() == 0)
			return false;
		int tentativas = 0;

		String loginAttempts = WFRConfig.config().get(a.a(""), a.a("")).trim();
		if(loginAttempts.length() > 0){
			try{
				tentativas = Integer.parseInt(loginAttempts);
				tentativas = Math.max(tentativas, 0);
				tentativas = Math.min(tentativas, 5);
			}
			catch(NumberFormatException ne){

			}
		}

		if(tentativas <= 0){
			return true;
		}
		if(erroCount >= tentativas){
			return true;
		}
		return false;
	}

	/**********************************************************************************************
	 * Realiza a compressao de um arquivo em GZIP
	 * @param source Arquivo de origem
	 * @param target Arquivo temporario que sera compactado
	 * @throws Exception caso o arquivo nao exista
	 **********************************************************************************************/
	public static void compressWithGZIP(File source, File target) throws Exception{
		GZIPOutputStream out = null;
		FileInputStream in = null;

		try{
			in = new FileInputStream(source);
			out = new GZIPOutputStream(new FileOutputStream(target));

			// Transfere bytes do arquivo de entrada para o arquivo compactado
			byte[] buf = new byte[1024];
			int len;
			while((len = in.read(buf)) > 0){
				out.write(buf, 0, len);
			}
		}
		finally{
			if(in != null)
				in.close();
			if(out != null)
				out.close();
		}
	}

	private static int tmpCounter = -1;

	/**********************************************************************************************
	 * Gera um arquivo temporario
	 * @param prefix Prefixo do arquivo
	 * @param suffix Sufixo do arquivo
	 * @param dir Pasta do arquivo temporario
	 * @return aquivo temporario
	 * @throws Exception caso nao seja possivel criar o arquivo
	 **********************************************************************************************/
	public static File generateTempFile(String prefix, String suffix, File dir) throws Exception{
		if(tmpCounter == -1){
			tmpCounter = new Random().nextInt() & 0x0000FFFF;
		}
		tmpCounter++;

		File f = null;
		StringBuilder result = new StringBuilder();
		if(prefix != null && !prefix.equals("")){
			result.append(prefix);
		}
		result.append(tmpCounter);

		if(suffix == null || suffix.trim().equals("")){
			result.append(a.a(""));
		}
		else{
			suffix = suffix.trim();
			if(suffix.charAt(0) == '.'){
				if(suffix.length() < 4){
					throw new WFRException(ExceptionMessage.ERROR_FILE_SUFIX_MINIMUM_THREE_CHARACTERS);
				}
				result.append(suffix);
			}
			else{
				result.append(suffix).append(a.a(""));
			}
		}

		if(dir == null){
			if(isDotNetPlatform()){
				f = new File(WFRConfig.dir() + a.a("") + result.toString());
			}
			else{
				f = new File(System.getProperty(a.a("")) + a.a("") + result.toString());
			}
		}
		else{
			f = new File(dir, result.toString());
		}
		return f;
	}

	/**********************************************************************************************
	 * Converte uma string de hora em data
	 * @param stime Hora
	 * @return Data
	 **********************************************************************************************/
	public static Date getTimeAsDate(String stime){
		if(!Functions.isTime(stime)){
			return null;
		}
		Date result = null;
		Calendar cal = Calendar.getInstance();
		cal.set(1980, 0, 1);
		Pattern p = Pattern.compile(a.a(""));
		Matcher m = p.matcher(stime);
		if(m.find()){
			String apm = m.group(5);
			if(apm != null){
				cal.set(Calendar.HOUR, Integer.parseInt(m.group(1)));
				cal.set(Calendar.AM_PM, apm.equalsIgnoreCase(a.a("")) ? Calendar.PM : Calendar.AM);
			}
			else{
				cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(1)));
			}
			cal.set(Calendar.MINUTE, Integer.parseInt(m.group(2)));
			String sseg = m.group(3);
			if(sseg != null){
				cal.set(Calendar.SECOND, Integer.parseInt(sseg));
			}
			else{
				cal.set(Calendar.SECOND, 0);
			}
			String smseg = m.group(4);
			if(smseg != null){
				cal.set(Calendar.MILLISECOND, Integer.parseInt(smseg));
			}
			else{
				cal.set(Calendar.MILLISECOND, 0);
			}
		}
		result = cal.getTime();
		return result;
	}

	/**********************************************************************************************
	 * Aceita certificado SSL
	 **********************************************************************************************/
	public static void acceptSSL() {
		// Use the platform's default trust managers to validate certificate chains
		try {
		   TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		   tmf.init((KeyStore) null);
		   TrustManager[] trustManagers = tmf.getTrustManagers();
		   SSLContext sc = SSLContext.getInstance(a.a(""));
		   sc.init(null, trustManagers, new SecureRandom());
		   HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
		}
	}

	/**********************************************************************************************
	 * Salva um array de bytes em um arquivo
	 * @param bytes
	 * @param filename
	 ***********************************************************************************************/
	public static void saveBytesToFile(byte[] bytes, String filename) throws IOException{
		saveBytesToFile(bytes, filename, false);
	}

	/**********************************************************************************************
	 * Transforma uma String em number
	 * @param value valor String
	 * @return valor Number
	 ***********************************************************************************************/
	public static Number toNumber(String value){
		return toNumber(value, Resources.BRAZIL);
	}

	/**********************************************************************************************
	 * Retorna o MD5 do conteudo do arquivo
	 * @param file arquivo de origem
	 * @return MD5 String
	 *********************************************************************************************/
	public static String fileMD5(File file)throws Exception {
		byte[] arquivo = getBytesFromFile(file.getAbsolutePath());
		return MD5AsString(arquivo);
	}

	/**********************************************************************************************
	 * Realiza a descompactacao do GZIP por String
	 * @param gzipBody Compactado em GZipBody
	 * @return String descompactada
	 * @throws IOException caso o gzipBody nao exista
	 **********************************************************************************************/
	public static String uncompressing(byte[] gzipBody) throws IOException{
		GZIPInputStream gzipIn = null;
		ByteArrayOutputStream bufOut = null;
		try{
			gzipIn = new GZIPInputStream(new ByteArrayInputStream(gzipBody));
			bufOut = new ByteArrayOutputStream();
			// Transfere bytes do arquivo compactado para o arquivo de saida
			byte[] buf = new byte[1024];
			int len;
			while((len = gzipIn.read(buf)) > 0){
				bufOut.write(buf, 0, len);
			}
		}
		finally{
			if(gzipIn != null)
				gzipIn.close();
			if(bufOut != null)
				bufOut.close();
		}
		return bufOut == null ? null : new String(bufOut.toByteArray());
	}

	/**********************************************************************************************
	 * Compila um arquivo fonte
	 * @param fileName Arquivo a ser compilado
	 * @param classFolder Pasta de Classes
	 ***********************************************************************************************/
	public static void compileFile(String fileName, String classFolder) throws Exception {
		Functions.compileFile(new String[]
		                                 {
				fileName
		                                 },
				classFolder,
				null);
	}

	/**********************************************************************************************
	 * Conversao de mensagen de error em XML
	 * @param t Excessao
	 * @param resources Resources
	 * @return String XML
	 ***********************************************************************************************/
	public static String exceptionToXML(Throwable t, Resources resources){
		if(resources == null){
			resources = Resources.getThreadResources();
		}
		if(t instanceof WebrunException){
			return ((WebrunException)t).toXML(resources);
		}
		String message = Functions.stringToXMLString(getExceptionMessage(t, resources, false));
		String stackTrace = Functions.stringToXMLString(getStackTrace(t, resources, false));
		return Functions.formatMessage(WebrunException.XML_ERROR.toString(), a.a(""), message, stackTrace);
	}

	/**********************************************************************************************
	 * Mostra os erros para a criacao da Exception
	 * @param out Writer
	 * @param e exception
	 * @param resources Resources
	 * @param form
	 * @param applicationResources
	 ***********************************************************************************************/
	public static void showException(JspWriter out, Exception e, Resources resources, WFRForm form, ApplicationResources applicationResources){
		if (e != null){
			String msg = handleUserErrorMessage(e, resources, form, applicationResources);
			try{
				out.println(a.a(""));
				out.println(a.a("") + JS.getPath(a.a("")) + a.a(""));
				out.println("");
				out.println(a.a(""));
				out.println(getInteractionErrorMessage(msg, e, resources));
				out.println(a.a(""));
				out.println("");
			}
			catch (Exception e1){
			}
		}
	}

	/**********************************************************************************************
	 * Verifica se a string recebida como parametro eh uma hora
	 * @param stime Hora
	 * @return Booleano
	 ***********************************************************************************************/
	public static boolean isTime(String stime){
		return stime.matches(a.a(""));
	}

	/**********************************************************************************************
	 * Verifica se o tipo eh boolean
	 * @param type Tipo SQL
	 * @return Booleano
	 ***********************************************************************************************/
	public static boolean isSQLBoolean(int type) {
		if (type == Types.BIT || type == Types.BOOLEAN) {
			return true;
		}
		return false;
	}

	/**********************************************************************************************
	* Troca os caracteres acentuados BASE para ISO no retorno
	* @param strbase String BASE
	* @return String ISO
	**********************************************************************************************/
	public static String fromBASEtoISO(String strbase){
		if(Settings.CHARSET.equals("")){
			return strbase;
		}
		String strret = null;
		if (null != strbase && !strbase.equals("")){
			try{
				strret = changeStringCharset(strbase, Settings.CHARSET, "");
			}
			catch (UnsupportedEncodingException e){
				System.out.println(a.a("") + e.getMessage());
				strret = strbase;
			}
		}
		else{
			strret = strbase;
		}
		return strret;
	}

	/**********************************************************************************************
	 * Responsavel por montar a URL de acesso ao cliente
	 * @param request HTTPRequest
	 * @return URL
	 ***********************************************************************************************/
	public static String getURLTotal(HttpServletRequest request) throws Exception{
		String urlB = request.getRequestURL().toString();
		String param;
		StringBuffer paramStringB = new StringBuffer();
		Enumeration params = request.getParameterNames();
		while(params.hasMoreElements()){
			if(paramStringB.length() == 0){
				paramStringB.append(a.a(""));
			}
			else{
				paramStringB.append(a.a(""));
			}
			param = (String)params.nextElement();
			paramStringB.append(param).append("").append(URLEncoder.encode(fromISOtoBASE(request.getParameter(param)), Settings.CHARSET));
		}
		return urlB + paramStringB.toString();
	}

	/**********************************************************************************************
	 * Remove TAGs HTML de uma string
	 * @param html HTML
	 * @return String sem TAGS
	 ***********************************************************************************************/
	public static String removeTags(String html){
		StringBuffer sb = new StringBuffer();
		Matcher tagMatcher = Pattern.compile(a.a("")).matcher(html);
		while(tagMatcher.find()){
			tagMatcher.appendReplacement(sb, "");
		}
		tagMatcher.appendTail(sb);
		return sb.toString();
	}

	/**********************************************************************************************
	 * Retorna a extensao de um arquivo
	 * @param file Arquivo
	 * @return Extensao
	 ***********************************************************************************************/
	public static String getFileExtension(File file){
		String s = file.getAbsolutePath();
		int i = s.lastIndexOf(a.a(""));
		return s.substring(i + 1).trim();
	}

	/**********************************************************************************************
	 * Metodo de Execucao de Shell nas plataformas Windows e Linux.
	 * Obs. Caso erro, a mensagem sera gerada.
	 * @param command Comando
	 * @return Resultado do comando
	 **********************************************************************************************/
	public static String exec2(String command) throws Exception{
		return WebrunShell.exec2(command);
	}

	/**
	 * Trata a questao dos numeros inteiros, short ou longos.
	 * @param obj Objeto a ser verificado
	 * @return Long
	 **/
	public static boolean isLong(Object obj) {
		if (obj == null || obj.toString().length() == 0) {
			return false;
		}
		if (obj instanceof Integer || obj instanceof Long || obj instanceof Byte || obj instanceof BigDecimal || obj instanceof Short) {
			return true;
		}
		else return false;
	}

	/**********************************************************************************************
	 * Gera uma String com a mensagem de erro
	 * @param e Excecao
	 * @param resources Resources
	 ***********************************************************************************************/
	public static String getInteractionErrorMessage(Throwable e, Resources resources){
		String mensagem;
		if(e instanceof WebrunException){
			mensagem = ((WebrunException)e).getShowMessage(resources);
		}
		else{
			mensagem = e.getMessage();
		}
		if(mensagem == null || mensagem.trim().length() == 0){
			mensagem = resources.getString(ExceptionMessage.ERROR_ERROR_NOT_SPECIFIED);
		}
		StringBuilder str = new StringBuilder();
		str.append(a.a("") + stringToJs(mensagem) + a.a(""));
		String stackTrace = getStackTrace(e, resources);
		if(stackTrace != null){
			str.append(a.a("")).append(Functions.stringToJs(stackTrace)).append(a.a(""));
		}
		str.append(a.a(""));
		return str.toString();
	}

	/**********************************************************************************************
	 * Verifica se a classe implementa ou estende outra classe.
	 * @param clientClass Classe do Cliente
	 * @param serverClass Classe do Servidor
	 * @return Se for uma instancia ou nao
	 ***********************************************************************************************/
	public static boolean implementsOrExtends(Class<?> clientClass, Class<?> serverClass){
		return serverClass.isAssignableFrom(clientClass);
	}

	/**********************************************************************************************
	 * Ajusta o diretorio do relatorio
	 ***********************************************************************************************/
	public static String adjustReportDir(String reportDir){
		if(reportDir != null && reportDir.length() > 0){
			reportDir = reportDir.replace('\\', '/');
			reportDir = reportDir.replaceAll(a.a(""), WFRConfig.dir().replace('\\', '/'));
			reportDir = reportDir.replaceAll(a.a(""), WFRConfig.drive());
		}
		return reportDir;
	}

	/**********************************************************************************************
	 * Verifica se um objeto existe em uma lista comparando os campos passados por parametro
	 * @param list Lista para comparacao
	 * @param obj Objeto a ser buscado
	 * @param fields campos usados na comparacao
	 * @return existe (true/false)
	 ***********************************************************************************************/
	public static <T> boolean listFindObject(List<T> list, T obj, boolean ignoreAccents, boolean ignoreCase, boolean trim, String... fields) throws Exception{
		if(list == null || list.isEmpty()){
			return false;
		}
		for(int i = 0; i < list.size(); i++){
			T listObj = list.get(i);
			if(compareObjects(obj, listObj, ignoreAccents, ignoreCase, trim, fields)){
				return true;
			}
		}
		return false;
	}

	/**************************************************************************************************
	 * Setar os parametros de uma query
	 * @param params Parametros para query
	 * @param st Statement
	 * @throws Exception
	 -**************************************************************************************************/
	@SuppressWarnings("deprecation")
	public static void setStatementParams(List<Variant> params, PreparedStatement st) throws Exception{
		if(st == null || params == null){
			return;
		}
		for(int i = 0; i < params.size(); i++){
			Variant variant = params.get(i);
			if(variant.getType() == WFRRuleType.NULL){
				try{
					st.setNull(i + 1, st.getParameterMetaData().getParameterType(i + 1));
				}
				catch(Exception e){
					st.setNull(i + 1, Types.NULL);
				}
			}
			else if(variant.getType() == WFRRuleType.LONG){
				st.setLong(i + 1, variant.getLong());
			}
			else if(variant.getType() == WFRRuleType.DOUBLE){
				st.setDouble(i + 1, variant.getDouble());
			}
			else if(variant.getType() == WFRRuleType.BOOLEAN){
				st.setBoolean(i + 1, variant.getBoolean());
			}
			else if(variant.getType() == WFRRuleType.DATE){
				st.setTimestamp(i + 1, new Timestamp(variant.getDate().getTime()));
			}
			else if(variant.getType() == WFRRuleType.STRING){
				st.setString(i + 1, variant.getString());
			}
			else{
				st.setObject(i + 1, variant.getObject());
			}
		}
	}

	/**********************************************************************************************
	 * Troca os caracteres acentuados UTF para BASE no retorno
	 * @param strutf String UTF
	 * @return String BASE
	 **********************************************************************************************/
	public static String fromUTFtoBASE(String strutf){
		if(Settings.CHARSET.equals("")){
			return strutf;
		}
		String strret = null;
		if (null != strutf && !strutf.equals("")){
			try{
				strret = changeStringCharset(strutf, "", Settings.CHARSET);
			}
			catch (UnsupportedEncodingException e){
				System.out.println(a.a("") + e.getMessage());
				strret = strutf;
			}
		}
		else{
			strret = strutf;
		}
		return strret;
	}

	/**********************************************************************************************
	 * Exporta o resultado de uma query para um arquivo DBF
	 * @param rs Resultado da query
	 * @param file Arquivo
	 * @throws Exception
	 ***********************************************************************************************/
	public static void exportResultSetToDBF(ResultSet rs, String file) throws Exception{
		file = file.replace('\\', File.separatorChar).replace('/', File.separatorChar);
		Class.forName(a.a(""));
		File f = new File(file);
		File folder = new File(f.getParent());
		folder.mkdirs();
		String table = f.getName();
		String statement = null;
		if(f.exists()){
			f.delete();
		}
		table = table.toUpperCase().replaceFirst(a.a(""), "");
		Connection conn = null;
		ResultSetMetaData rsmd = null;
		Statement st = null;
		PreparedStatement pst = null;
		int c;
		Properties prop = new Properties();
		prop.setProperty(a.a(""), a.a(""));
		if(isLinux()){
			conn = DriverManager.getConnection(a.a("") + f.getParent(), prop);
		}
		else{
			conn = DriverManager.getConnection(a.a("") + f.getParent(), prop);
		}
		statement = a.a("") + table + a.a("");
		rsmd = rs.getMetaData();
		c = 1;
		while(true){
			if(c < 1 || c > rsmd.getColumnCount()) break;
			statement = statement + rsmd.getColumnName(c) + a.a("") + getDBFType(rs, c);
			if(c != rsmd.getColumnCount()) statement = statement + a.a("");
			c++;
		}
		statement = statement + a.a("");
		try{
			st = conn.createStatement();
			st.executeUpdate(statement);
		}
		finally{
			DBConnection.close(st);
		}
		do{
			try{
				statement = a.a("") + table + a.a("");
				c = 1;
				while(true){
					if(c < 1 || c > rsmd.getColumnCount()) break;
					statement = statement + a.a("");
					if(c != rsmd.getColumnCount()) statement = statement + a.a("");
					c++;
				}
				statement = statement + a.a("");
				try{
					pst = conn.prepareStatement(statement);
					for(int i = 1; i <= rsmd.getColumnCount(); i++)
						if(rs.getObject(i) != null){
							if(rs.getObject(i) instanceof Integer){
								pst.setInt(i, (Integer)rs.getObject(i));
							}
							else{
								pst.setObject(i, rs.getObject(i));
							}
						}
						else{
							pst.setNull(i, Types.NULL);
						}
					pst.execute();
					conn.commit();
				}
				finally{
					DBConnection.close(pst);
				}
			}
			catch(Exception ex){
				logger.error("", "", ex);
			}
		}
		while(rs.next());
		conn.close();
	}

	/**********************************************************************************************
	 * Compara dois valores
	 * @param o1 objeto 1
	 * @param o2 objeto 2
	 * @param fields campos usados na comparacao
	 * @return iguais ou nao
	 ***********************************************************************************************/
	public static <T> boolean compareObjects(T o1, T o2, String... fields) throws Exception{
		return compareObjects(o1, o2, false, false, false, fields);
	}

	/**********************************************************************************************
	 * Verifica se esta utilizando a plataforma .Net
	 * @return Booleano
	 **********************************************************************************************/
	public static boolean isDotNetPlatform(){
		return platform() == Functions.DOTNET;
	}

	/**************************************************************************************************
	 * Inverte uma String
	 * @param in String
	 * @return String invertida
	 -**************************************************************************************************/
	public static String invert(String in){
		StringBuffer sb = new StringBuffer(in);
		int strLength = sb.length();

		for(int i = 0; i < strLength / 2; i++){
			char aux = sb.charAt(i);

			sb.setCharAt(i, sb.charAt(strLength - i - 1));
			sb.setCharAt(strLength - i - 1, aux);
		}
		return sb.toString();
	}

	/**********************************************************************************************
	 * Separa tags HTML e divide o texto
	 * @param html HTML
	 * @return String
	 ***********************************************************************************************/
	public static String splitTags(String html){
		StringBuilder result = new StringBuilder();
		Pattern p = Pattern.compile(a.a(""));
		Matcher tagMatcher = p.matcher(html);
		int o = 0;
		while(tagMatcher.find()){
			int start;
			int end;
			String g;
			String g2 = tagMatcher.group(1);
			if(g2 != null){
				start = tagMatcher.start(1);
				end = tagMatcher.end(1);
				g = g2;
			}
			else{
				start = tagMatcher.start(2);
				end = tagMatcher.end(2);
				g = tagMatcher.group(2);
			}
			result.append(html.substring(o, start));
			result.append(Functions.splitValue(g, a.a("")));
			o = end;
		}
		result.append(html.substring(o));
		return result.toString();
	}

	/**********************************************************************************************
	 * Salva uma String em um arquivo
	 * @param str
	 * @param filename
	 ***********************************************************************************************/
	public static void saveBytesToFile(String str, String filename) throws IOException{
		saveBytesToFile(str.getBytes(Settings.CHARSET), filename);
	}

	/**********************************************************************************************
	 * Funcao para adicionar barras
	 * @param script Script
	 * @param isHtml HTML
	 ***********************************************************************************************/
	public static String stringToJs(String script, boolean isHtml){
		return stringToJs(script, isHtml, false);
	}

	/**********************************************************************************************
	 * Abre e le o arquivo e o retorna como resposta do servlet
	 * @param request HTTPRequest
	 * @param response HTTPResponse
	 * @param arquivo Arquivo
	 -**************************************************************************************************/
	public static void forwardResource(HttpServletRequest request, HttpServletResponse response, File arquivo) throws Exception{
		SimpleDateFormat formatarData = new SimpleDateFormat(a.a(""), Locale.US);
		URL requestURL = new URL(URLDecoder.decode(request.getRequestURL().toString(), ""));
		String extensao = requestURL.getFile().toLowerCase().substring(requestURL.getFile().toLowerCase().lastIndexOf(a.a("")) + 1);
		File arquivoReal = new File(WFRConfig.dir() + requestURL.getFile().replaceFirst(request.getContextPath(), ""));
		response.addHeader(a.a(""), getContentType(extensao));
		response.addHeader(a.a(""), formatarData.format(new Date(arquivoReal.lastModified())));
		response.addHeader(a.a(""), String.valueOf(Math.abs(arquivoReal.hashCode())));
		response.addHeader(a.a(""), a.a(""));
		response.addHeader(a.a(""), a.a(""));
		InputStream istream = null;
		try{
			istream = new FileInputStream(arquivo);
			OutputStream ostream = response.getOutputStream();
			int lidos = 0;
			byte[] buffer = new byte[1024];
			while((lidos = istream.read(buffer)) >= 0){
				ostream.write(buffer, 0, lidos);
			}
			ostream.flush();
		}
		catch(IOException io){
			logger.error("", "", io);
		}
		finally{
			if(istream != null){
				istream.close();
			}
		}
	}

	/**********************************************************************************************
	 * Pega a pasta de Classes
	 * @param clazz Classe
	 * @return Pasta de Classe
	 -**************************************************************************************************/
	public static String classFolder(Class<?> clazz, boolean upper){
		try{
			return WebrunClassLoader.classFolder(clazz, upper);
		}
		catch(Exception e){
			logger.error(e);
			return null;
		}
	}

	/**********************************************************************************************
	 * Converte uma String para um mapa
	 * @param s String
	 * @param valueDelim Valor do delimitador
	 * @param intervalDelim Valor do intervalo entre delimitadores
	 * @param clearDelim Valor limpo
	 * @return Map
	 ***********************************************************************************************/
	public static Map<String, String> stringToMap(String s, String valueDelim, String intervalDelim, String clearDelim){
		if(s != null){
			s = s.replaceAll(clearDelim, valueDelim);
		}
		return stringToMap(s, valueDelim, intervalDelim);
	}

	/**********************************************************************************************
	 * Escreve Imagem de uma galeria
	 * @param dbc Conexao com o banco
	 * @param id ID
	 * @param file Arquivo
	 * @throws IOException
	 ***********************************************************************************************/
	public static void writeImageFromGalery(DBConnection dbc, String id, File file) throws Exception{
		// Duplica aspas simples para evitar injecao de SQL
		String safeId = id == null ? null : id.replace("'", "''");
		String ex = a.a("") + safeId + a.a("");
		ResultSet rs = null;
		try{
			rs = dbc.getResultSet(ex);
			if(rs.next()){
				InputStream inputst = null;
				OutputStream outputst = null;
				try{
					inputst = rs.getBinaryStream(a.a(""));
					if(inputst != null){
						int total_bytes = 0;
						if(file.getParentFile() != null){
							file.getParentFile().mkdirs();
						}
						outputst = new FileOutputStream(file);
						byte[] buffer = new byte[1024];
						int bytes = 0;
						while((bytes = inputst.read(buffer)) >= 0){
							outputst.write(buffer, 0, bytes);
							total_bytes += bytes;
						}
					}
				}
				finally{
					if(inputst != null){
						inputst.close();
					}
					if(outputst != null){
						outputst.close();
					}
				}
			}
		}
		finally{
			DBConnection.close(rs);
		}
	}

	/**********************************************************************************************
	 * Imprime uma exception
	 * @param t Excecao a ser impressa
	 * @param resources Resource
	 ***********************************************************************************************/
	public static String getStackTrace(Throwable t, Resources resources){
		return getStackTrace(t, resources, true);
	}

	/**********************************************************************************************
	 * Converte a String em um Mapa de acordo com informada
	 * @param s String
	 * @param valueDelim Delimitador de valor
	 * @param intervalDelim Delimitador de intervalo
	 * @return Map
	 ***********************************************************************************************/
	public static Map<String, String> stringToMap(String s, String valueDelim, String intervalDelim){
		return stringToMap(s, valueDelim, intervalDelim, false);
	}

	/**********************************************************************************************
	 * Acrescenta uma String a um arquivo
	 * @param bytes Conteudo
	 * @param filename Nome do arquivo
	 * @throws IOException
	 **********************************************************************************************/
	public static void appendBytesToFile(String bytes, String filename) throws IOException{
		appendBytesToFile(bytes.getBytes(Settings.CHARSET), filename);
	}

	/**********************************************************************************************
	 * Converte Mapa em String
	 * @param m MAp
	 * @param valueDelim Delimitador de valor
	 * @param intervalDelim Delimitador de intervalo
	 * @return String
	 ***********************************************************************************************/
	public static String mapToString(Map<?,?> m, String valueDelim, String intervalDelim){
		Object[] keys = m.keySet().toArray();
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < keys.length; i++){
			Object key = keys[i];
			sb.append(key).append(valueDelim).append(m.get(key));
			if(i != keys.length - 1){
				sb.append(intervalDelim);
			}
		}
		return sb.toString();
	}

	/**********************************************************************************************
	 * Converte um Document em uma String
	 * @param doc Documento
	 * @return String do Documento
	 ***********************************************************************************************/
	public static String documentToString(Document doc){
		Format fmt = Format.getRawFormat();
		fmt.setEncoding(Settings.CHARSET);
		fmt.setIndent("  ");
		return new XMLOutputter(fmt).outputString(doc);
	}

	/**********************************************************************************************
	 * Obtem o valor de um parametro em um texto no formato INI
	 * @param text String
	 * @param parameter Parametro
	 ***********************************************************************************************/
	public static String getIniString(String text, String parameter){
		String param = "";
		Matcher m = Pattern.compile(a.a("") + parameter + a.a("")).matcher(text);
		if(m.find()){
			param = m.group(1);
		}
		return param;
	}

	/**********************************************************************************************
	 * Verifica se o usuario eh externo ou nao
	 * @param login Login
	 * @return boolean
	 ***********************************************************************************************/
	public static boolean isExternalUserOrForm(String login){
		return login == null || login.length() == 0 || a.a("").equals(login) || a.a("").equals(login);
	}

	/**********************************************************************************************
	 * Utiliza para editar uma string com o formato de array
	 * @param s String
	 * @param delim Delimitador
	 * @return Lista
	 ***********************************************************************************************/
	public static List<String> stringToList(String s, String delim){
		return stringToList(s, delim, false);
	}

	/**********************************************************************************************
	 * Conta os parenteses fechados
	 * @param input Input
	 * @return count
	 ***********************************************************************************************/
	public static int countCloseParenthesis(String input){
		int count = 0;
		for(int i = 0; i < input.length(); i++){
			if(input.charAt(i) == ')'){
				count++;
			}
		}
		return count;
	}

	/**********************************************************************************************
	 * Grava o cookie do sistema selecionado
	 * @param response
	 * @param webrunSelectedSystem
	 ***********************************************************************************************/
	public static void setWebrunSelectedSystemCookie(HttpServletResponse response, String webrunSelectedSystem){
		if(webrunSelectedSystem != null && webrunSelectedSystem.trim().length() > 0){
			setCookie(response, WEBRUN_SELECTED_SYSTEM_COOKIE, webrunSelectedSystem.trim(), a.a(""));
		}
	}

	/**********************************************************************************************
	 * Adiciona zeros ao numero
	 * @param number Numero a ser adicionado o Zero
	 * @return String
	 ***********************************************************************************************/
	public static String fix4Zeros(String number){
		int numberInt = Integer.parseInt(number);
		if(numberInt < 10){
			return a.a("") + numberInt;
		}
		else if(numberInt < 100){
			return a.a("") + numberInt;
		}
		else if(numberInt < 1000){
			return "" + numberInt;
		}
		else return String.valueOf(numberInt);
	}

	/**********************************************************************************************
	 * Converte uma String em algo Java
	 * @param script String Comum
	 * @return String em Java
	 ***********************************************************************************************/
	public static String stringToJava(String script){
		return stringToJava(script, false);
	}

	/**********************************************************************************************
	 * Permitir o uso de debugger
	 * @param str String
	 * @return String
	 ***********************************************************************************************/
	public static String stringToHTMLDebug(String str){
		StringBuffer result = new StringBuffer();
		if(str != null){
			int len = str.length();
			char ch;
			int i;
			for(i = 0; i < len; i++){
				ch = str.charAt(i);
				if(ch == ' '){
					result.append(' ');
				}
				else if(ch == '"'){
					result.append(a.a(""));
				}
				else if(ch == '&'){
					result.append(a.a(""));
				}
				else if(ch == '<'){
					result.append(a.a(""));
				}
				else if(ch == '>'){
					result.append(a.a(""));
				}
				else if(ch == '\n'){
					result.append(a.a(""));
				}
				else if(ch == '\r'){
					result.append(a.a(""));
				}
				else{
					int j = 0xFFFF & ch;
					if(j < 160){
						result.append(ch);
					}
					else{
						result.append(a.a(""));
						result.append(new Integer(j).toString());
						result.append(';');
					}
				}
			}
		}
		return result.toString();
	}

	/**********************************************************************************************
	 * Obtem URL
	 * @param request HttpServletRequest
	 * @return URL
	 ***********************************************************************************************/
	public static String getURL(HttpServletRequest request){
		String url = request.getRequestURL().toString();
		url = url.substring(0, url.indexOf(request.getServletPath())) + a.a("");
		return url;
	}

	/**********************************************************************************************
	 * Mostra as exception
	 * @param out Writer
	 * @param e Excecao
	 * @param resources Resources
	 * @param form Formulario
	 ***********************************************************************************************/
	public static void showException(JspWriter out, Exception e, Resources resources, WFRForm form){
		showException(out, e, resources, form, null);
	}

	/**********************************************************************************************
	 * Plataforma runtime
	 * @return inteiro
	 ***********************************************************************************************/
	public static int platform(){
		if(PLATFORM == -1){
			if(System.getProperty(a.a("")).equals(a.a(""))){
				PLATFORM = Functions.DOTNET;
			}
			else{
				PLATFORM = Functions.JAVA;
			}
		}
		return PLATFORM;
	}

	/**********************************************************************************************
	 * Converte um byte em um inteiro
	 * @param in bytes
	 * @return Vetor de inteiros
	 ***********************************************************************************************/
	public static int[] convertBytes(byte[] in){
		int[] out = new int[in.length];
		int i;
		for(i = 0; i < in.length; i++)
			out[i] = 0xFF & in[i];
		return out;
	}

	/**********************************************************************************************
	 * Retorna, via GET, uma URL
	 * @param strURL
	 * @param user
	 * @param timeout
	 * @param trustedStores
	 * @param trustedStorePassword
	 * @return
	 -**************************************************************************************************/
	public static String getURL(String strURL, String user, long timeout, String trustedStores,
			String trustedStorePassword) throws Exception{
		StringBuffer sb = new StringBuffer();
		DataInputStream dis = null;
		BufferedReader br = null;
		try{
			dis = new DataInputStream(Functions.getURLInputStream(strURL, user, timeout, trustedStores, trustedStorePassword));
			br = new BufferedReader(new InputStreamReader(dis));
			String temp = "";
			while((temp = br.readLine()) != null){
				sb.append(temp);
			}
		}
		finally{
			if(dis != null){
				dis.close();
			}
			if(br != null){
				br.close();
			}
		}
		return sb.toString();
	}

	/**********************************************************************************************
	 * Escreve a mensagem de erro para excecao
	 * @param t Excecao
	 * @param out Impressora
	 * @param response HttpServletResponse
	 * @param resources Resources
	 ***********************************************************************************************/
	public static void formatFinalException(Throwable t, PrintWriter out, HttpServletResponse response, Resources resources){
		formatFinalException(t, out, response, resources, null, null);
	}

	/**********************************************************************************************
	 * Pega o diretorio temporario
	 * @return String com a pasta temporaria
	 ***********************************************************************************************/
	public static String temporaryFolder(){
		if(TEMP_FOLDER == null){
			TEMP_FOLDER = System.getProperty(a.a(""));
			if(TEMP_FOLDER.endsWith(File.separator)){
				TEMP_FOLDER = TEMP_FOLDER.substring(0, TEMP_FOLDER.length() - 1);
			}
		}
		return TEMP_FOLDER;
	}

	/**********************************************************************************************
	 * verifica se eh um regra em javascript ou nao
	 * @param ID_RULE ID da regra
	 * @param connection Conexao com o banco
	 * @throws Exception
	 ***********************************************************************************************/
	public static boolean isJSRule(String ID_RULE, DBConnection connection) throws Exception{
		int RULE_TYPE = -1;
		ResultSet rset;
		rset = connection.getResultSetParameterized(a.a(""), ID_RULE);
		if(rset.next()){
			RULE_TYPE = rset.getInt(a.a(""));
		}
		return RULE_TYPE == 1;
	}

	/**********************************************************************************************
	 * Obtem o Hash da regra
	 * @param ID_RULE Id da regra
	 * @param connection Conexao com o banco
	 * @throws Exception
	 -**************************************************************************************************/
	public static String getRuleHash(String ID_RULE, DBConnection connection) throws Exception{
		String RULE = "";
		ResultSet rset;
		rset = connection.getResultSetParameterized(a.a(""), ID_RULE);
		if(rset.next()){
			RULE = rset.getString(a.a(""));
		}
		return RULE;
	}

	/**********************************************************************************************
	 * Converte JSON em XML
	 * @param jsonData
	 * @return
	 * @throws Exception
	 -**************************************************************************************************/
	public static String jsonToXml(String jsonData) throws Exception{
		return XML.toString(new JSONObject(jsonData));
	}

	/**********************************************************************************************
	 * Salva um Document em um arquivo XML
	 * @param doc
	 * @param filename
	 * @throws Exception
	 -**************************************************************************************************/
	public static void documentToXMLFile(Document doc, String filename) throws Exception{
		saveBytesToFile(documentToString(doc).getBytes(Settings.CHARSET), filename);
	}

	/**********************************************************************************************
	 * Verifica se a tabela existe
	 * @param tableName
	 * @return
	 **********************************************************************************************/
	public static boolean tableExists(String tableName, DBConnection dbc, boolean close){
		boolean result = false;
		if(dbc == null || tableName == null || tableName.trim().length() <= 0){
			return result;
		}
		ResultSet rs = null;
		try{
			rs = dbc.getResultSet4Metadata(a.a("") + tableName.trim(), close);
			result = true;
		}
		catch(Exception ex){
			return result;
		}
		finally{
			DBConnection.close(rs);
		}
		return result;
	}

	/**********************************************************************************************
	 * Exibe exception
	 * @param e Excecao
	 * @param out Impressora
	 * @param resources Resources
	 * @param form Formulario
	 ***********************************************************************************************/
	public static void showException(Exception e, PrintWriter out, Resources resources, WFRForm form, ApplicationResources applicationResources){
		if (e != null){
			String msg = getExceptionMessage(e, resources);
			if (msg == null || msg.trim().length() <= 0){
				msg = resources.getString(ExceptionMessage.ERROR_ERROR_NOT_SPECIFIED);
			}
			else{
				msg = handleUserErrorMessage(e, resources, form, applicationResources);
			}
			out.println(getInteractionErrorMessage(msg, e, resources));
		}
	}

	/**********************************************************************************************
	 * Exibe erro em tela na consulta
	 * @param str String
	 * @return String codificada
	 ***********************************************************************************************/
	public static String stringToHTMLString(String str){
		StringBuffer result = new StringBuffer();
		if(str != null){
			int len = str.length();
			for(int i = 0; i < len; i++){
				char ch = str.charAt(i);
				if(ch == ' '){
					result.append(' ');
				}
				else if(ch == '"'){
					result.append(a.a(""));
				}
				else if(ch == '&'){
					result.append(a.a(""));
				}
				else if(ch == '<'){
					result.append(a.a(""));
				}
				else if(ch == '>'){
					result.append(a.a(""));
				}
				else if(ch == '\n'){
					result.append(a.a(""));
				}
				else{
					int j = 0xFFFF & ch;
					if(j < 160){
						result.append(ch);
					}
					else{
						result.append(a.a(""));
						result.append(new Integer(j).toString());
						result.append(';');
					}
				}
			}
		}
		return result.toString();
	}

	/**********************************************************************************************
	 * String como data
	 * @param data
	 * @param resources
	 * @return Date
	 ***********************************************************************************************/
	public static Date toDate(String data, Resources resources){
		return toDate(data, "", resources);
	}

	/**********************************************************************************************
	 * Define o folder de source
	 * @param sourceFolder
	 ***********************************************************************************************/
	public static void setSourceFolder(String sourceFolder){
		SOURCE_FOLDER = sourceFolder;
	}

	/**********************************************************************************************
	 * Constroi uma mensagem de erro
	 * @param mensagem Mensagem de erro
	 * @param e Excecao
	 * @param resources Resources
	 * @return
	 -**************************************************************************************************/
	public static String getInteractionErrorMessage(String mensagem, Throwable e, Resources resources){
		StringBuilder str = new StringBuilder();
		str.append(a.a("") + stringToJs(mensagem) + a.a(""));
		String stackTrace = getStackTrace(e, resources);
		if(stackTrace != null){
			str.append(a.a("")).append(Functions.stringToJs(stackTrace)).append(a.a(""));
		}
		str.append(a.a(""));
		return str.toString();
	}

	/**********************************************************************************************
	 * Acrescenta um vetor de bytes a um arquivo
	 * @param bytes
	 * @param filename
	 * @throws IOException
	 ***********************************************************************************************/
	public static void appendBytesToFile(byte[] bytes, String filename) throws IOException{
		saveBytesToFile(bytes, filename, true);
	}

	/**********************************************************************************************
	 * Pega o pacote
	 * @param classe Nome da classe
	 * @return
	 -**************************************************************************************************/
	public static String getPackage(String classe){
		String[] s = classe.split(a.a(""));
		String resultado = "";
		for(int c = 0; c < s.length - 1; c++){
			if(resultado.length() > 0){
				resultado = resultado + a.a("");
			}
			resultado = resultado + s[c];
		}
		return resultado;
	}

	/**********************************************************************************************
	 * Captura pasta das classes
	 * @return String com o caminho da pasta das Classes
	 ***********************************************************************************************/
	public static String classFolder(){
		if(CLASS_FOLDER == null){
			CLASS_FOLDER = classFolder(Functions.class, false);
		}
		return CLASS_FOLDER;
	}

	/**********************************************************************************************
	 * Verifica se o tipo informado e de data
	 * @param type SQL
	 * @return boolean
	 ***********************************************************************************************/
	public static boolean isSQLDate(int type){
		if(type == Types.DATE || type == Types.TIMESTAMP){
			return true;
		}
		return false;
	}

	/**********************************************************************************************
	 * Mostra uma lista em uma String
	 * @param list Lista
	 * @param delim Delimitador
	 * @return Mostra uma lista em uma String
	 ***********************************************************************************************/
	public static String listToString(List<?> list, String delim){
		String resp = "";
		for(int i = 0; i < list.size(); i++){
			if(i != 0){
				resp += delim;
			}
			Object obj = list.get(i);
			resp += (obj == null ? "" : obj.toString()).trim();
		}
		return resp;
	}

	/**********************************************************************************************
	 * Pega o caminho dos Jars
	 * @return String
	 ***********************************************************************************************/
	public static String getJarsPath() throws Exception{
		String result;
		String path = classFolder();
		int dotNetPosition = path.lastIndexOf(a.a(""));
		String s = path.substring(0, dotNetPosition);
		StringBuilder jars = new StringBuilder();
		File pasta = new File(s + a.a(""));
		if(pasta.exists() && pasta.isDirectory()){
			File[] files = pasta.listFiles();
			for(File arq : files){
				String caminho = arq.getCanonicalPath();
				if(caminho.endsWith(a.a("")) || caminho.endsWith(a.a(""))){
					jars.append(caminho).append(File.pathSeparatorChar);
				}
			}
		}

		jars.append(getClassPathFromClass(ServletRequest.class));
		jars.append(getClassPathFromClass(ServletResponse.class));
		jars.append(getClassPathFromClass(HttpServletRequest.class));
		jars.append(getClassPathFromClass(HttpServletResponse.class));

		result = jars.toString();
		return result;
	}

	/**********************************************************************************************
	 * Funcao para substituir o valor de um campo composto
	 * @param compositeValue Valor Composto
	 * @param fieldName Nome do campo
	 * @param fieldValue Valor do Campo a ser subsituido
	 * @return Valor Composto com o valor do campo subsituido
	 ***********************************************************************************************/
	public static String replaceCompositeValue(String compositeValue, String fieldName, String fieldValue){
		String startingString = startCompositeValue.concat(fieldName).concat(middleCompositeValue);
		int startingIndex = compositeValue.indexOf(startingString) + startingString.length();
		int finalIndex = compositeValue.substring(startingIndex).indexOf(finalCompositeValue);
		compositeValue = compositeValue.substring(0, startingIndex).concat(fieldValue)
				.concat(compositeValue.substring(startingIndex + finalIndex));
		return compositeValue;
	}

	/**********************************************************************************************
	 * Pega a pasta do usuario
	 * @return String com a pasta do usuario
	 ***********************************************************************************************/
	public static String userFolder(){
		if(USER_FOLDER == null){
			USER_FOLDER = System.getProperty(a.a(""));
			if(USER_FOLDER.endsWith(File.separator)){
				USER_FOLDER = USER_FOLDER.substring(0, USER_FOLDER.length() - 1);
			}
		}
		return USER_FOLDER;
	}

	/**********************************************************************************************
	 * Formata Erro
	 * @param e Excessao
	 * @param comp Componente
	 * @param form Formulario
	 * @return Erro
	 ***********************************************************************************************/
	public static HTMLError formatHTMLError(Exception e, WFRComponent comp, WFRForm form){
		HTMLError result = new HTMLError();
		result.COMPONENT = comp;
		result.FORM = form;
		result.EXCEPTION = e;
		return result;
	}

	/**********************************************************************************************
	 * Transforma uma especificacao Delphi em uma String java
	 * @param s String
	 * @return String translate
	 ***********************************************************************************************/
	public static String delphiStringToJavaStringSingleLine(String s){
		boolean quote = false;
		if(s == null || s.equals(a.a(""))){
			s = "";
		}
		String numero;

		for(int i = 0; i < s.length(); i++){
			if(s.charAt(i) == '\''){
				quote = !quote;
			}
			if(!quote && s.charAt(i) == '#'){
				int c = i + 1;
				numero = "";
				while(c < s.length() && s.charAt(c) != ' ' && isNumeric(String.valueOf(s.charAt(c)))){
					numero = numero + s.charAt(c);
					c++;
				}
				if(numero.length() > 0){
					s = s.substring(0, i) + Character.valueOf((char)Integer.parseInt(numero)) + s.substring(c, s.length());
				}
			}
		}
		s = new String(s);
		s = s.replaceAll(a.a(""), a.a(""));
		s = s.replaceAll(a.a(""), "");
		s = s.replaceAll(a.a(""), a.a(""));
		return s;
	}

	/**********************************************************************************************
	 * Converte a primeira letra para maiuscula e as demais para minuscula
	 * @param palavra Palavra a ser transformada
	 * @return Palavra transformada
	 ***********************************************************************************************/
	public static String firstToUpper(String palavra){
		if (palavra.length() >= 2) {
			return palavra.substring(0, 1).toUpperCase() + palavra.substring(1).toLowerCase();
		}
		return palavra.toUpperCase();
	}
	
	/**********************************************************************************************
	 * Recebe uma String e retorna o Date corresponde a String
	 * @param data String que deve ser transformada em Date
	 * @param mask Mascara
	 * @param resources Resources
	 * @return Date
	 ***********************************************************************************************/
	public static Date toDate(String data, String mask, Resources resources){
		if(data == null){
			return null;
		}
		String pattern = (resources.getDatePattern());
		String DATE_PATTERNS[] = new String[] {
				"",
				pattern + a.a(""),
				pattern + a.a(""),
				pattern + a.a(""),
				a.a(""),
				a.a(""),
				a.a(""),
				pattern,
				a.a(""),
				a.a(""),
				a.a("") };
		DATE_PATTERNS[0] = mask;
		for(int c = 0; c < DATE_PATTERNS.length; c++){
			if(DATE_PATTERNS[c] != null && DATE_PATTERNS[c].length() > 0){
				try{
					SimpleDateFormat df = new SimpleDateFormat(DATE_PATTERNS[c]);
					return df.parse(data);
				}
				catch(Exception e){
				}
			}
		}
		return null;
	}

	/**********************************************************************************************
	 * Verifica se a string passada pode ser convertida para um numero
	 * @param str String
	 * @return true/false
	 ***********************************************************************************************/
	public static boolean isNumeric(String str){
		try{
			Integer.parseInt(str);
		}
		catch(Exception ex){
			return false;
		}
		return true;
	}

	/**********************************************************************************************
	 * Retorna o folder de regras dos fontes
	 * @return String
	 ***********************************************************************************************/
	public static String rulesSourceFolder(){
		if(SOURCE_FOLDER == null){
			SOURCE_FOLDER = WFRConfig.dir() + a.a("");
		}
		return SOURCE_FOLDER;
	}

	/**********************************************************************************************
	 * Salva um StringBuilder em um arquivo
	 * @param str
	 * @param filename
	 * @throws IOException
	 ***********************************************************************************************/
	public static void saveBytesToFile(StringBuilder str, String filename) throws IOException{
		saveBytesToFile(str.toString(), filename);
	}

	/**********************************************************************************************
	 * Metodo para desencriptar uma key
	 * @param key Chave de encriptacao
	 * @return String desencriptada
	 ***********************************************************************************************/
	public static String dencrypt(String key){
		try{
			if(key == null)
				return "";
			byte[] arKey = new String(key).getBytes(Settings.CHARSET);
			byte[] n = a.a("").getBytes(Settings.CHARSET);
			int z;
			int c = 0;
			int t = arKey.length;
			for(z = 0; z <= t - 2; z++){
				if(z != 0){
					arKey[z-1] = (byte)(arKey[z-1] - (c != 0 ? n[c-1] : 0));
				}
				c++;
				if(c == n.length - 1)
					c = 0;
			}
			return new String(arKey, Settings.CHARSET);
		}
		catch(Exception e){
			return "";
		}
	}

	/**
	 * Verifica se eh do tipo time
	 * @param type Tipo SQL
	 * @return Booleano
	 **/
	public static boolean isSQLTime(int type) {
		if (type == Types.TIME) {
			return true;
		}
		return false;
	}

	/**********************************************************************************************
	 * Extrai o valor composto
	 * @param compositeValue Valor composto
	 * @return Map com campo como chave e valor como valor
	 ***********************************************************************************************/
	public static Map<String, String> extractCompositeValue(String compositeValue){
		int finalIndex = -1;
		Map<String, String> result = new LinkedHashMap<String, String>();
		Matcher m = Pattern.compile(a.a("")).matcher(compositeValue);
		while(m.find()){
			String group = m.group(1);
			finalIndex = group.indexOf("");
			String fieldName = group.substring(0, finalIndex);
			String fieldValue = group.substring(finalIndex + 1);
			result.put(fieldName, fieldValue);
		}
		return result;
	}

	/**********************************************************************************************
	 * Formata uma mensagem
	 * @param pattern Padrao da mensagem
	 * @param params Parametros utilizados
	 * @return String formatada
	 ***********************************************************************************************/
	public static String formatMessage(String pattern, Object... params){
		return new MessageFormat(pattern).format(params);
	}

	/**********************************************************************************************
	 * Define um cookie
	 * @param response
	 * @param name
	 * @param value
	 * @param comment
	 ***********************************************************************************************/
	public static void setCookie(HttpServletResponse response, String name, String value, String comment){
		if(response == null){
			response = HTMLInterface.CURRENT_RESPONSE.get();
		}
		Cookie cookie = new Cookie(name, value);
		cookie.setComment(comment);
		cookie.setMaxAge(Integer.MAX_VALUE);
		response.addCookie(cookie);
	}

	/**********************************************************************************************
	 * Obtem a mensagem de erro de interacao
	 * @param exception Excecao
	 * @param resources Resources
	 * @return Mensagem de Erro
	 ***********************************************************************************************/
	public static String getInteractionErrorMessage(WebrunException exception, Resources resources){
		String message = exception.getShowMessage(resources);
		if(message == null || message.trim().length() == 0){
			message = resources.getString(ExceptionMessage.ERROR_ERROR_NOT_SPECIFIED);
		}
		return Functions.getInteractionErrorMessage(message, exception, resources);
	}

	/**********************************************************************************************
	 * Funcao para obter a pasta do sistema para os relatorios
	 * @param sistema Sistema
	 * @return Pasta de relatorio
	 ***********************************************************************************************/
	public static String getMemoryReportSubconnectionFolder(WFRSystem sistema){
		if(Functions.stringToBoolean(sistema.getAdvancedProperty(a.a("")))){
			return WFRConfig.systemsDir() + a.a("") + sistema.getFolderSettingsCode();
		}
		else{
			return WFRConfig.systemsDir() + a.a("") + sistema.getCode();
		}
	}

	/**********************************************************************************************
	 * Verifica se um objeto existe em uma lista comparando os campos informados
	 * @param list
	 * @param obj
	 * @param fields
	 * @return boolean
	 ***********************************************************************************************/
	public static <T> boolean listFindObject(List<T> list, T obj, String... fields) throws Exception{
		return  listFindObject(list, obj, false, false, false, fields);
	}

	/**********************************************************************************************
	 * Formata o erro
	 * @param t Excecao
	 * @param pwErrors
	 * @param httpResponse
	 * @param resources Resources
	 * @param form
	 * @param applicationResources
	 ***********************************************************************************************/
	public static void formatFinalException(Throwable t, PrintWriter pwErrors, HttpServletResponse httpResponse, Resources resources, WFRForm form, ApplicationResources applicationResources){
		if(t instanceof WebrunException){
			if(!(pwErrors instanceof InnerPrintWriter)){
				pwErrors.println(a.a(""));
				pwErrors.println(a.a(""));
				pwErrors.println("");
				pwErrors.println(a.a(""));
			}
			if(httpResponse.getContentType().startsWith(a.a(""))){
				String showMessage = ((WebrunException)t).getShowMessage(resources);
				if(showMessage == null || showMessage.trim().length() == 0){
					showMessage = resources.getString(ExceptionMessage.ERROR_ERROR_NOT_SPECIFIED);
				}
				pwErrors.print(a.a("") + Settings.CHARSET + a.a(""));
				pwErrors.print(a.a(""));
				pwErrors.print(a.a("") + stringToHTMLString(showMessage) + a.a("") + Functions.stringToHTMLString(getStackTrace(t, resources)) + a.a(""));
				pwErrors.print(a.a(""));
			}
			else{
				pwErrors.println(getInteractionErrorMessage((WebrunException)t, resources));
			}
			if(!(pwErrors instanceof InnerPrintWriter)){
				pwErrors.println(a.a(""));
				pwErrors.println("");
			}
		}
		else if(pwErrors != null){
			String showMessage = t.getMessage();
			if((showMessage == null || showMessage.trim().length() == 0) && t.getCause() != null){
				showMessage = t.getCause().getMessage();
			}
			if(showMessage != null && showMessage.trim().length() > 0){
				showMessage = handleUserErrorMessage(showMessage, form, applicationResources);
			}
			else{
				showMessage = resources.getString(ExceptionMessage.ERROR_ERROR_NOT_SPECIFIED);
			}
			if(httpResponse.getContentType().startsWith(a.a(""))){
				pwErrors.print(a.a("") + Settings.CHARSET + a.a(""));
				pwErrors.print(a.a(""));
				pwErrors.print(a.a("") + stringToHTMLString(showMessage) + a.a("") + Functions.stringToHTMLString(getStackTrace(t, resources)) + a.a(""));
				pwErrors.print(a.a(""));
			}
			else{
				if(!(pwErrors instanceof InnerPrintWriter)){
					pwErrors.println(a.a(""));
					pwErrors.println(a.a("") + JS.getPath(a.a("")) + a.a(""));
					pwErrors.println("");
					pwErrors.println(a.a(""));
				}
				pwErrors.println(getInteractionErrorMessage(showMessage, t, resources));
				if(t instanceof WFRReportException){
					pwErrors.println(a.a(""));
				}
				if(!(pwErrors instanceof InnerPrintWriter)){
					pwErrors.println(a.a(""));
					pwErrors.println("");
				}
			}
		}
	}

	/**********************************************************************************************
	 * Regexp para fix path
	 * @param path Path
	 * @return Path Correto
	 ***********************************************************************************************/
	public static String fixPath(String path){
		Matcher m = Pattern.compile(a.a(""), Pattern.LITERAL).matcher(path);
		if(m.find()) path = m.replaceAll(a.a(""));
		return path;
	}

	/**********************************************************************************************
	 * Obtem de uma String um Number
	 * @param value String a ser convertida
	 * @param locale Local
	 * @return
	 ***********************************************************************************************/
	public static Number toNumber(String value, Locale locale){
		if(value == null){
			return null;
		}
		Number result = null;
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
		value = value.trim();
		value = value.replace(String.valueOf(symbols.getGroupingSeparator()), "");
		value = value.replace(symbols.getDecimalSeparator(), '.');
		boolean isLong = true;
		try{
			result = new Long(value);
		}
		catch(NumberFormatException exception){
			isLong = false;
		}
		if(!isLong){
			try{
				result = new Double(value);
			}
			catch(NumberFormatException exception){
			}
		}
		return result;
	}

	/**********************************************************************************************
	 * Metodo para desencriptar o conteudo de um arquivo
	 * @param valor Informacao para Desencriptar
	 * @return Bytes desencriptados
	 * @throws Exception
	 ***********************************************************************************************/
	public static byte[] fileDescrypt(byte[] valor) throws Exception{
		String key_String = a.a("");
		byte[] key = key_String.getBytes();
		int keypos = -1;
		for(int i = 0; i < valor.length; i++){
			keypos++;
			if(keypos >= key.length){
				keypos = 0;
			}
			valor[i] ^= key[keypos];
		}
		return valor;
	}

	/**********************************************************************************************
	 * Pega a URL
	 * @param filename Nome do Arquivo
	 * @return String
	 * @throws Exception
	 ***********************************************************************************************/
	public static String getURL(String filename){
		logger.info("", "", a.a("") + filename);
		String ret = "";
		try{
			URL url = new URL(filename);
			InputStream is = url.openStream();
			byte[] buffer = new byte[10240];
			int len = -1;
			while((len = is.read(buffer)) >= 0){
				ret += new String(buffer, 0, len);
			}
			is.close();
		}
		catch(Exception ex){
			ret = a.a("") + ex.getMessage();
			logger.error("", "", ex);
		}
		return ret;
	}

	/**********************************************************************************************
	 * Converte string para um valor booleano
	 * @return valor booleano (boolean)
	 ***********************************************************************************************/
	public static boolean stringToBoolean(String value){
		if(value == null){
			return false;
		}
		value = value.trim();
		return value.equals("") //
				|| value.equalsIgnoreCase("")//
				|| value.equalsIgnoreCase(a.a(""))//
				|| value.equalsIgnoreCase(a.a(""))//
				|| value.equalsIgnoreCase(a.a(""))//
				|| value.equalsIgnoreCase("")//
				|| value.equalsIgnoreCase(a.a(""))//
				|| value.equalsIgnoreCase(a.a(""))//
				|| value.equalsIgnoreCase(a.a(""))//
				|| value.equalsIgnoreCase(a.a(""))
				|| value.equalsIgnoreCase(a.a(""));
	}

	/**********************************************************************************************
	 * Retorna um arquivo em Base64
	 * @param arquivo Nome do Arquivo
	 * @return Arquivo em Base64
	 ***********************************************************************************************/
	public static String getBase64File(String arquivo) throws Exception{
		byte[] bytesArquivo = getBytesFromFile(arquivo);
		return Base64Encoder.encode(bytesArquivo);
	}

	/**
	 * Retorna o valor do hash armazenado em um arquivo caso exista
	 * @param filename Arquivo a ser utilizado
	 * @return Valor do Hash contido no arquivo
	 */
	public static int getHashInFileComment(String filename){
		String f = "";
		int result = -1;
		if(Functions.exists(filename)){
			f = Functions.getFileContent(filename).toString();
		}
		else{
			return -1;
		}
		String s = a.a("");
		int x = f.indexOf(s);
		if(x > -1){
			int y = f.indexOf("\n", x);
			String temp = f.substring(x + 7, y);
			try{
				result = Integer.valueOf(temp);
			}
			catch(NumberFormatException ne){
			}
		}
		return result;
	}

	/**
	 * Verifica e ajusta mensagem de error vinda do Pipe, caso necessario
	 * @param e exception Caso pode conter uma mensagem amigavel
	 * @param resources Resources
	 */
	public static String handleUserErrorMessage(Exception e, Resources resources){
		return handleUserErrorMessage(e, resources, null, null);
	}

	/**********************************************************************************************
	 * Obtem o conteudo de uma URL
	 * @param filename Denominacao do arquivo
	 * @return Conteudo
	 ***********************************************************************************************/
	public static StringBuffer getSBURL(String filename){
		logger.info("", "", a.a("") + filename);
		StringBuffer ret = new StringBuffer();
		try{
			URL url = new URL(filename);
			InputStream is = url.openStream();
			byte[] buffer = new byte[10240];
			int len = -1;
			while((len = is.read(buffer)) >= 0){
				ret.append(new String(buffer, 0, len));
			}
			is.close();
		}
		catch(Exception ex){
			ret = new StringBuffer();
			ret.append(a.a("") + ex.getMessage());
			logger.error("", "", ex);
		}
		return ret;
	}

	/**
	 * Salva vetor de bytes em um arquivo
	 * @param bytes vetor de bytes
	 * @param file Arquivo salvo
	 * @throws IOException
	 */
	public static void saveBytesToFile(byte[] bytes, File file) throws IOException{
		File folder = new File(file.getParent());
		folder.mkdirs();
		InputStream is = null;
		OutputStream os = null;
		try{
			is = new ByteArrayInputStream(bytes);
			os = new FileOutputStream(file);

			byte[] buf = new byte[1024];
			int numBytesRead;
			int numBytesReadTotal = 0;
			while((numBytesRead = is.read(buf)) >= 0){
				os.write(buf, 0, numBytesRead);
				numBytesReadTotal += numBytesRead;
			}
		}
		finally{
			if(is != null)
				is.close();
			if(os != null)
				os.close();
		}
	}

	/**
	 * Resolve a referencia de uma regra, retornando o elemento referenciado
	 * @param rule Elemento da regra
	 * @return elemento referenciado ou o proprio elemento
	 */
	public static Element checkRuleReference(Element rule) throws Exception{
		String xPath = rule.getAttributeValue("");
		if(xPath != null){
			Element referenceElement = (Element)XPath.newInstance(a.a("") + rule.getName() + a.a("") + xPath + a.a("")).selectSingleNode(rule);
			if(referenceElement == null){
				throw new WFRException(ExceptionMessage.ERROR_INVALID_XML_REFERENCE_NOT_FOUND, xPath);
			}
			rule = referenceElement;
		}
		return rule;
	}

	/**********************************************************************************************
	 * Converte uma String em uma List
	 * @param str String
	 * @param delim Delimiador
	 * @param clearDelimiter Retirar o delimitador
	 * @return
	 ***********************************************************************************************/
	public static List<String> stringToList(String str, String delim, String clearDelimiter){
		if(str != null){
			str = str.replaceAll(clearDelimiter, delim);
		}
		return Functions.stringToList(str, delim);
	}

	/**********************************************************************************************
	 * Verifica se o arquivo possui a extensao informada
	 * @param filename Nome do arquivo
	 * @return possui a extensao (true ou false)
	 ***********************************************************************************************/
	public static boolean extensionIS(String filename, String extension){
		if(filename == null)
			return false;
		if(extension == null)
			extension = "";
		return filename.matches(a.a("") + extension + a.a(""));
	}

	/**********************************************************************************************
	 * Conta os parenteses abertos
	 * @param input input
	 * @return count
	 ***********************************************************************************************/
	public static int countOpenParenthesis(String input){
		int count = 0;
		for(int i = 0; i < input.length(); i++){
			if(input.charAt(i) == '('){
				count++;
			}
		}
		return count;
	}

	/**
	 * Verifica o acesso a uma pagina JSP.
	 *
	 * @param request Requisicao da interface.
	 * @return false caso o acesso seja negado.
	 */
	public static boolean checkJSPAccess(HttpServletRequest request, Writer out) throws Exception{
		boolean flag = true;
		HTMLAdminInterface web = null;
		try{
			web = (HTMLAdminInterface)request.getSession().getAttribute(a.a(""));
			if(web == null){
				Resources resources = Resources.getInstance(request);
				web = new HTMLAdminInterface(resources);
				request.getSession().setAttribute(a.a(""), web);
				request.getSession().setMaxInactiveInterval(3600);
			}
			web.checkJSPAccess(out);
		}
		catch (Exception e){
			flag = false;
			logger.error("", "", e.getMessage(), e);
		}
		return flag;
	}

	/**********************************************************************************************
	 * Verifica se dois objetos sao iguais
	 * @param first Primeiro objeto
	 * @param second Objeto ao qual o primeiro sera comparado.
	 * @return true ou falso, sendo true caso os valores sejam iguais.
	 ***********************************************************************************************/
	public static boolean objectEquals(Object first, Object second){
		first = Data.getObject(first);
		second = Data.getObject(second);
		if(first == null && second == null){
			return true;
		}
		else if(first != null && second != null){
			if(isNumeric(first) && isNumeric(second)){
				return ((Number)first).doubleValue() == ((Number)second).doubleValue();
			}
			return first.equals(second);
		}
		else{
			return false;
		}
	}

	/**********************************************************************************************
	 * Executa um comando como lista de parametros
	 * @param cmdLine Linhas do comando
	 ***********************************************************************************************/
	public static String execCommandAsList(String cmdLine) throws Exception{
		return WebrunShell.execCommandAsList(cmdLine);
	}

	/**********************************************************************************************
	 * Adiciona barra para que nao haja erros no script
	 * @param script Script a ser editado
	 * @param isHtml Verificacao para caso seja html
	 * @return Script ja sem os erros.
	 ***********************************************************************************************/
	public static String stringToJava(String script, boolean isHtml){
		if(script != null){
			StringBuffer buffer = new StringBuffer(script.length());
			int len = script.length();
			char ch;
			for(int i = 0; i < len; i++){
				ch = script.charAt(i);
				if(ch == '\\'){
					buffer.append(a.a(""));
				}
				else if(ch == '\''){
					buffer.append(a.a(""));
				}
				else if(ch == '\"'){
					buffer.append(a.a(""));
				}
				else if(ch == '\n'){
					if(!isHtml){
						buffer.append(a.a(""));
					}
					else{
						buffer.append(a.a(""));
					}
				}
				else if(ch == '\r'){
				}
				else{
					buffer.append(ch);
				}
			}
			return buffer.toString();
		}
		return "";
	}

	/**********************************************************************************************
	 * Metodo responsavel por parametrizar os sql
	 * @param stmt Statement
	 * @param index Indice do parametro, numerico
	 * @param param Parametro informado
	 ***********************************************************************************************/
	public static void setParam(PreparedStatement stmt, int index, Object param) throws SQLException{
		int paramType = Types.OTHER;
		if(param instanceof Data){
			paramType = ((Data)param).getType();
			param = ((Data)param).getValue();
		}
		if(param == null){
			try{
				stmt.setNull(index, paramType);
			}
			catch(SQLException e){
				stmt.setNull(index, Types.VARCHAR);
			}
		}
		else if(param instanceof String){
			if(((String)param).length() <= 0 || ((String)param).equals("")){
				stmt.setNull(index, Types.VARCHAR);
			}
			else{
				stmt.setString(index, (String)param);
			}
		}
		else if(param instanceof Double){
			stmt.setDouble(index, ((Double)param).doubleValue());
		}
		else if(param instanceof Long){
			stmt.setLong(index, ((Long)param).longValue());
		}
		else if(param instanceof Integer){
			stmt.setInt(index, ((Integer)param).intValue());
		}
		else if(param instanceof BigDecimal){
			stmt.setBigDecimal(index, (BigDecimal)param);
		}
		else if(param instanceof java.sql.Date){
			stmt.setDate(index, (java.sql.Date)param);
		}
		else if(param instanceof Time){
			stmt.setTime(index, (Time)param);
		}
		else if(param instanceof Timestamp){
			stmt.setTimestamp(index, (Timestamp)param);
		}
		else if(param instanceof Date){
			Calendar cal = Calendar.getInstance();
			cal.setTime((Date)param);
			if(cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0 && cal.get(Calendar.SECOND) == 0){
				stmt.setDate(index, new java.sql.Date(((Date)param).getTime()));
			}
			else{
				stmt.setTimestamp(index, new Timestamp(((Date)param).getTime()));
			}
		}
		else if(param instanceof Criteria.AutoincValue){
			Object value = ((Criteria.AutoincValue)param).getObject();
			if(value == null){
				try{
					stmt.setNull(index, paramType);
				}
				catch(SQLException e){
					stmt.setNull(index, Types.VARCHAR);
				}
			}
			else{
				stmt.setObject(index, value);
			}
		}
		else if(param instanceof byte[]){
			byte[] bytearray = (byte[])param;
			ByteArrayInputStream bais = new ByteArrayInputStream(bytearray);
			stmt.setBinaryStream(index, bais, bytearray.length);
			try{
				bais.close();
			}
			catch(Exception ex){
			}
		}
		else{
			stmt.setObject(index, param);
		}
	}

	/**********************************************************************************************
	 * Sistema operacional unix.
	 * @return Booleano
	 ***********************************************************************************************/
	public static boolean isLinux(){
		return so().equalsIgnoreCase(a.a(""));
	}

	/**********************************************************************************************
	 * Metodo de codificacao de um vetor de byte em uma string
	 * @param str Vetor de bytes
	 * @return String
	 ***********************************************************************************************/
	public static String encodeStringToBase64(byte[] str){
		if(str == null){
			return null;
		}
		else{
			return Base64Encoder.encode(str);
		}
	}

	/**********************************************************************************************
	 * Le o conteudo de um arquivo
	 * @param fis Stream do arquivo
	 * @return StringBuffer
	 ***********************************************************************************************/
	public static StringBuffer getFileContent(FileInputStream fis){
		StringBuffer conteudo = new StringBuffer();
		DataInputStream dis = null;
		try{
			dis = new DataInputStream(fis);
			int tamanho = 254;
			byte[] transfersReq = new byte[tamanho];
			while(dis.available() != 0){
				int quantidadeLida = dis.read(transfersReq);
				conteudo.append(new String(transfersReq, 0, quantidadeLida));
			}
		}
		catch(Exception e){
			logger.error("", "", e.getMessage(), e);
		}
		finally{
			if(dis != null){
				try{
					dis.close();
				}
				catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		return conteudo;
	}

	/**********************************************************************************************
	 * retorna true se o tipo for inteiro
	 * @param type Tipo SQL
	 * @return Booleano
	 ***********************************************************************************************/
	public static boolean isSQLInteger(int type, int escala, int precisao){
		if(type == Types.BIGINT || //
				type == Types.INTEGER || //
				type == Types.TINYINT || //				
				type == Types.SMALLINT || //
				(type == Types.NUMERIC || type == Types.DECIMAL) && escala == 0 && precisao != 0 //
				){
			return true;
		}
		return false;
	}

	/**
	 * Este metodo monta um HashMap com os atributos (tratados) de um dado objeto
	 *
	 * @param o Objeto para ser resgatado os atributos
	 * @return Map com atributos (nome e valor)
	 */
	public static Map<String,Object> objectToMap(Object o){
		if(o == null)
			return Collections.emptyMap();
		Map<String,Object> map = new HashMap<String, Object>();

		for(Method m : o.getClass().getMethods()){
			String methodName = m.getName();
			if(methodName.startsWith(a.a("")) && m.getParameterTypes().length==0)
				try{
					map.put(methodName.substring(3), m.invoke(o));
				}
			catch(Exception e ){
				map.put(methodName, null);
			}
		}
		return map;
	}

	/**
	 * Salva um array de bytes em um arquivo
	 *
	 * @param bytes
	 * @param filename
	 * @throws IOException
	 */
	public static void saveBytesToFile(byte[] bytes, String filename, boolean append) throws IOException{
		File folder = new File(new File(filename).getParent());
		folder.mkdirs();

		InputStream is = null;
		OutputStream os = null;

		try{
			is = new ByteArrayInputStream(bytes);
			os = new FileOutputStream(filename, append);

			byte[] buf = new byte[1024];
			int numBytesRead;
			int numBytesReadTotal = 0;
			while((numBytesRead = is.read(buf)) >= 0){
				os.write(buf, 0, numBytesRead);
				numBytesReadTotal += numBytesRead;
			}
		}
		finally{
			if(is != null){
				is.close();
			}
			if(os != null){
				os.close();
			}
		}
	}

	/**************************************************************************************************
	 * Compara dois objetos de qualquer tipos usando somente os campos passados por parametro
	 * @param o1
	 * @param o2
	 * @param ignoreAccents
	 * @param ignoreCase
	 * @param trim
	 * @param fields
	 * @return
	 * @throws Exception
	 -**************************************************************************************************/
	public static <T> boolean compareObjects(T o1, T o2, boolean ignoreAccents, boolean ignoreCase, boolean trim, String... fields) throws Exception{
		if(o1 == o2){
			return true;
		}
		if(o1 == null || o2 == null || fields == null || fields.length == 0){
			return false;
		}
		for(String field : fields){
			Method m1 = o1.getClass().getMethod(field.startsWith(a.a("")) ? field : a.a("") + firstToUpper(field), (Class<?>[])null);
			Method m2 = o2.getClass().getMethod(field.startsWith(a.a("")) ? field : a.a("") + firstToUpper(field), (Class<?>[])null);
			Object p1 = m1.invoke(o1, (Object[])null);
			Object p2 = m2.invoke(o2, (Object[])null);

			if(p1 != null && p2 != null){
				String text1 = p1.toString();
				String text2 = p2.toString();
				if(ignoreAccents){
					text1 = translateAcentos(text1);
					text2 = translateAcentos(text2);
				}
				if(ignoreCase){
					text1 = text1.toUpperCase();
					text2 = text2.toUpperCase();
				}
				if(trim){
					text1 = text1.trim();
					text2 = text2.trim();					
				}
				if(!text1.equals(text2)){
					return false;
				}
			}
			else if(p1 != p2){
				return false;
			}
		}
		return true;
	}

	/**************************************************************************************************
	 * Substitui o parametro na query
	 * @param sql Query de SQL
	 * @param paramName Nome do Parametro
	 * @param paramValue Valor do Parametro 
	 -**************************************************************************************************/
	public static String replaceParam(String sql, String paramName, String paramValue){
		paramValue = paramValue.replaceAll(a.a(""), a.a(""));
		Pattern pattern = Pattern.compile(a.a("") + paramName + a.a(""), Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(sql);
		String valor = null;
		if(matcher.find()){
			valor = matcher.group(2);
		}
		if(paramValue == null || paramValue.trim().length() == 0){
			if(valor != null){
				paramValue = valor;
			}
			else{
				paramValue = "";
			}
		}
		sql = matcher.replaceAll(paramValue);
		return sql;
	}

	/**
	 * Compila um arquivo fonte
	 * @param fileName Nome do Arquivo
	 * @param classFolder Pasta de Classes
	 * @param dotnetSourceName Pasta de Classes absoluta
	 * @throws Exception
	 */
	public static void compileFile(String fileName, String classFolder, String dotnetSourceName) throws Exception{
		compileFile(new String[]{fileName}, classFolder, null, dotnetSourceName);
	}

	/**
	 * Realiza o tratamento da exception
	 * @param message Texto da RuntimeException
	 */
	public static String handleUserErrorMessage(String message){
		return handleUserErrorMessage(message, null, null);
	}

	/**
	 * Retorna a assinatura de um determinado arquivo informando o tamanho e a data da ultima atualizacao
	 * @param file Arquivo para obter assinatura
	 * @return assinatura do arquivo
	 * @throws Exception
	 */
	public static String getSignatureFromFile(File file) throws Exception{
		if(file.exists()){
			return MD5AsString(String.valueOf(file.length()) + String.valueOf(file.lastModified()));
		}
		return "";
	}

	/**
	 * Este metodo devolve uma lista contendo apenas os nomes dos arquivos de um diretorio informado por parametro.
	 * @param path Caminho do diretorio.
	 * @return Lista com os nomes dos arquivos
	 */
	public static List<String> getDirList(String path){
		List<String> result = new ArrayList<String>();
		File file = new File(path);
		File[] files = file.listFiles();
		if(files != null){
			for(File item : files){
				if(item.isFile()){
					result.add(item.getName());
				}
			}
		}
		Collections.sort(result);
		return result;
	}

	/**
	 * Verifica se o nome do arquivo corresponde a um fonte do .NET
	 * @param nome Nome do arquivo informado
	 * @return true = arquivo do .NET
	 */
	public static boolean isDotNetSource(String nome){
		return nome.matches(a.a(""));
	}

	/**
	 * ajusta a mensagem de erro disparada
	 * @param e Excecao
	 * @param resources Resources
	 */
	public static String handleUserErrorMessage(Exception e, Resources resources, WFRForm form, ApplicationResources appResources){
		String msg = null;
		if(e == null){
			return msg;
		}
		msg = Functions.getExceptionMessage(e, resources);
		//Caso a mensagem tenha sido formatada pelo pipe
		msg = handleUserErrorMessage(msg, form, appResources);
		return msg;
	}

	/**********************************************************************************************
	 * Realiza o parser do documento
	 * @param filename Nome do arquivo
	 * @param folder String do Caminho do Arquivo
	 * @param validate Verificacao de Validate
	 * @throws Exception
	 ***********************************************************************************************/
	public static Document parseXML(String filename, String folder, boolean validate) throws Exception{
		if(Functions.exists(filename)){
			String xmlContent = Functions.getFileContent(filename).toString();
			return Functions.parseXMLString(xmlContent, folder, validate);
		}
		return null;
	}

	/**********************************************************************************************
	 * Metodo para compilacao de Fonte em java.
	 * @param fileNames Arquivos que serao compilados
	 * @param classFolder Pasta de Classes
	 * @param dotnetSourceName Nome da Classe do .NET
	 ***********************************************************************************************/
	public static void compileFile(String[] fileNames, String classFolder, String dotnetSourceName) throws Exception{
		String absoluteClassFolder = Functions.classFolder();
		Functions.compileFile(fileNames, classFolder, dotnetSourceName, absoluteClassFolder);
	}

	/**
	 * Realiza copia de arquivos no local informado
	 * @param folderFrom Caminho da pasta de origem
	 * @param folderTo Caminho de destino para copia
	 * @param folder Verificacao atraves de folder
	 */
	public static void copyIfNotExistsFolderTo(File folderFrom, File folderTo, boolean folder){
		Functions.copyFolderTo(folderFrom, folderTo, folder, true);
	}

	/**************************************************************************************************
	 * funcao para nao deixar a String com menos de 2 caracteres
	 * @param number Conteudo numerico
	 * @return Versao formatada do conteudo, mantendo o mesmo formato anterior
	 * -**************************************************************************************************/
	public static String fix2Zeros(String number){
		if(number.length() == 0){
			return a.a("");
		}
		else if(number.length() == 1){
			return "" + number;
		}
		else{
			return number;
		}
	}

	/**********************************************************************************************
	 * Converte uma string em um valor Locale
	 * @param languageCode Codigo da linguagem
	 * @return Locale pertencente
	 ***********************************************************************************************/
	public static Locale getLocale(String languageCode){
		Locale locale = null;
		if(languageCode != null && languageCode.trim().length() > 0){
			String[] data = languageCode.split(a.a(""));
			if(data.length == 1){
				locale = new Locale(data[0], "", "");
			}
			else if(data.length == 2){
				locale = new Locale(data[0], data[1], "");
			}
			else{
				locale = new Locale(data[0], data[1], data[2]);
			}
		}
		else{
			locale = Resources.DEFAULT_LOCALE;
		}
		return locale;
	}

	/**
	 * Trata a questao dos valores booleanos.
	 * @param obj Objeto a ser verificado
	 * @return Booleano
	 */
	public static boolean isBoolean(Object obj) {
		if (obj == null || obj.toString().length() == 0) {
			return false;
		}
		if (obj instanceof Boolean) {
			return true;
		}
		else return false;
	}

	/**********************************************************************************************
	 * Verifica se a tabela existe
	 * @param tableName Nome da tabela
	 * @param dbc Conexao com o banco
	 * @return boolean
	 ***********************************************************************************************/
	public static boolean tableExists(String tableName, DBConnection dbc){
		return tableExists(tableName, dbc, false);
	}

	/**********************************************************************************************
	 * Funcao para realizar a traducao da chave
	 * @param key Chave
	 * @param form Formulario
	 * @param applicationResources Resources da Aplicacao
	 * @param params Parametros
	 ***********************************************************************************************/
	public static String translate(String key, WFRForm form, ApplicationResources applicationResources, Object... params){
		if(form == null){
			return Functions.translate(key, (String)null, applicationResources, params);
		}
		return Functions.translate(key, form.getProperty(ComponentProperty.IDIOMA_BASE), applicationResources, params);
	}

	/**********************************************************************************************
	 * Converte uma string em uma lista de inputs
	 * @param str String a ser convertida
	 * @param tokenDelim Delimitador
	 * @return List de input
	 ***********************************************************************************************/
	public static List<String> clearStringToList(String str, String tokenDelim){
		List<String> result = new ArrayList<String>();
		if(str != null){
			StringTokenizer token = new StringTokenizer(str.trim(), tokenDelim);
			while(token.hasMoreTokens()){
				String item = token.nextToken().trim();
				if(item.length() > 0){
					result.add(item);
				}
			}
		}
		return result;
	}

	/**********************************************************************************************
	 * Obtem Locale
	 * @param request HttpServletRequest
	 * @return Locale obtida
	 ***********************************************************************************************/
	public static Locale getLocale(HttpServletRequest request){
		if(request != null){
			@SuppressWarnings("rawtypes")
			Enumeration locales = request.getLocales();
			while(locales.hasMoreElements()){
				Locale locale = (Locale)locales.nextElement();
				if(Resources.getLanguages().get(locale.toString()) != null){
					return locale;
				}
			}
		}
		return Resources.DEFAULT_LOCALE;
	}

	/**
	 * Busca na pasta todos os arquivos com a extensao informada
	 * @param folder Pasta para busca de arquivos
	 * @param extensions Extensoes dos arquivos procurados
	 * @param caseSensitive sensibilidade de caracteres
	 * @return Arquivos com a extensao procurada
	 */
	public static List<File> searchFilesWithExtension(String folder, String[] extensions, boolean caseSensitive){
		List<File> files = new ArrayList<File>();
		DirectoryScanner scanner = new DirectoryScanner();
		scanner.setIncludes(extensions);
		scanner.setBasedir(folder);
		scanner.setCaseSensitive(caseSensitive);
		scanner.scan();
		String[] f = scanner.getIncludedFiles();
		for(String name : f){
			files.add(new File(folder + File.separatorChar + name));
		}
		return files;
	}

	/**
	 * Este metodo seta o proxy de rede para o sistema
	 * @param host Host do proxy
	 * @param port Porta do proxy
	 * @param user Usuario de rede (opcional)
	 * @param pass Senha de usuario de rede (opcional)
	 */
	public static void setProxyServer(String host, String port, String user, String pass){
		if(host != null && host.trim().length() > 0 && port != null){
			System.setProperty(a.a(""), "");
			System.setProperty(a.a(""), host);
			System.setProperty(a.a(""), port);
			System.setProperty(a.a(""), a.a(""));
			if(user != null){
				System.setProperty(a.a(""), user);
			}
			if(pass != null){
				System.setProperty(a.a(""), pass);
			}
		}
	}

	/**********************************************************************************************
	 * Verifica qual a plataforma utilizada pelo sistema
	 * @return Nome da plataforma
	 ***********************************************************************************************/
	public static String platformName(){
		if(platform() == JAVA){
			return a.a("");
		}
		else return a.a("");
	}

	/**
	 * Construcao da mensagem de erro
	 * @param error Erro Gerado
	 * @param resources Resources
	 * @return Mensagem de erro formatada
	 */
	public static String getInteractionErrorMessage(HTMLError error, Resources resources){
		error.setResources(resources);
		return Functions.getInteractionErrorMessage(error.toString(), error.EXCEPTION, resources);
	}

	/**
	 * Acrescenta um StringBuffer a um arquivo existente
	 * @param str String buffer a ser salva
	 * @param filename Nome do arquivo
	 * @throws IOException
	 */
	public static void appendBytesToFile(StringBuffer str, String filename) throws IOException{
		appendBytesToFile(str.toString(), filename);
	}

	/**
	 * Se o numero for instancia de um Number
	 * @param number Numero a ser verificado
	 * @return Booleano
	 */
	public static boolean isNumeric(Object number){
		return number instanceof Number;
	}

	/**
	 * Pega o id da sessao do cliente (web)
	 * @param request Requisicao
	 * @return String com o identificador da sessao
	 */
	public static String getSessionID(HttpServletRequest request){
		String id = "";
		if(request != null){
			if(request.getCookies() != null){
				for(Cookie cookie : request.getCookies()){
					if(a.a("").equals(cookie.getName())){
						return cookie.getValue();
					}
				}
			}
			if(request.getSession() != null){
				return request.getSession().getId();
			}
		}
		return id;
	}

	/**
	 * retorna nome da pasta das classes
	 * @param cl Classe
	 * @return Classes
	 */
	public static String classFolder(Class<?> cl){
		return classFolder(cl, true);
	}

	/**
	 * Retorna um metodo de uma classe pelo nome passado por parametro
	 * @param it Objeto
	 * @param methodName Nome do Metodo
	 * @return
	 */
	public static Method getMethod(Object it, String methodName){
		try{
			return it.getClass().getMethod(methodName);
		}
		catch(Exception e){
			return null;
		}
	}

	/**
	 * Formata data e hora e as retorna em uma string
	 * @param date Data e hora
	 * @return String com a data e hora formatadas
	 */
	public static String formatDateTime(Date date){
		Resources resources = Resources.getThreadResources();
		SimpleDateFormat datef = new SimpleDateFormat(resources.getDateTimePattern());
		return datef.format(date);
	}

	/**************************************************************************************************
	 * Gera o MD5 de um vetor de bytes como string Hexadecimal
	 * @param bytesToMD5 Bytes
	 * @return String Hexadecimal
	 -**************************************************************************************************/
	public static String MD5AsString(byte[] bytesToMD5){
		try{
			MessageDigest m = MessageDigest.getInstance(a.a(""));
			m.update(bytesToMD5);
			int[] array = convertBytes(m.digest());
			String result = "";
			for(int i = 0; i < array.length; i++){
				result += fix2Zeros(Integer.toHexString(array[i]));
			}
			return result;
		}
		catch(Exception e){
			return "";
		}
	}

	/**********************************************************************************************
	 * Retorna o arquivo salvo em banco de dados
	 * @param system Sistema
	 * @param dbc Conexao com o banco
	 * @param filename Nome do arquivo salvo em banco de dados
	 * @param isReport Se o arquivo e um relatorio
	 * @return arquivo
	 ***********************************************************************************************/
	public static File getDBFile(WFRSystem system, DBConnection dbc, String filename, boolean isReport, boolean respectTime){
		if(isReport){
			return null;
		}
		filename = filename.replace('\\', '/');
		StringSemaphore.acquire(filename, 10000);
		try{
			File file = new File(filename);
			if(system.getFileTableExists()){
				long timestamp = file.lastModified();
				long now = Calendar.getInstance().getTimeInMillis();
				if(!respectTime || now - timestamp > Long.parseLong(system.getAdvancedProperty(a.a(""), a.a("")))){
					ResultSet rs = null;
					try{
						rs = dbc.getResultSetParameterized(a.a(""), filename.toLowerCase(), new Timestamp(timestamp));
						if(rs.next()){
							byte[] bytes = rs.getBytes(a.a(""));
							file.setLastModified(now);
							saveBytesToFile(bytes, file);
							return file;
						}
					}
					catch (Exception e){
						logger.error("", system.getCode(), e);
					}
					finally{
						DBConnection.close(rs);
					}
				}
			}
			return file.exists() ? file : null;
		}
		finally{
			StringSemaphore.release(filename);
		}
	}

	/**
	 * Recebe a exception e o formulario que a gerou e retorna o erro formatado
	 * @param e Excecao
	 * @param form
	 */
	public static HTMLError formatHTMLError(Exception e, WFRForm form){
		return formatHTMLError(e, null, form);
	}

	/**************************************************************************************************
	 * Identifica o drive do sistema
	 -**************************************************************************************************/
	public static String drive(){
		if(DRIVE == null){
			if(so().equalsIgnoreCase(a.a(""))){
				String pathClass = classFolder();
				DRIVE = pathClass.substring(0, 2); //C:
			}
			else{
				DRIVE = "";
			}
		}
		return DRIVE;
	}

	/**
	 * Metodo para encriptar uma chave
	 * @param senha Chave de encriptacao
	 * @return String com a chave encriptada
	 */
	public static String encrypt(String senha){
		try{
			byte[] arKey = senha.getBytes(Settings.CHARSET);
			byte[] n = a.a("").getBytes(Settings.CHARSET);
			char[] c = senha.toCharArray();
			int z;
			int y = 0;
			int t = arKey.length;
			for(z = 0; z <= t - 2; z++){
				if(z != 0){
					int sum = arKey[z-1] + (y != 0 ? n[y-1] : 0);
					arKey[z-1] = (byte)sum;
					c[z-1] = (char)sum;
				}
				y++;
				if(y == n.length - 1)
					y = 0;
			}
			return new String(arKey, Settings.CHARSET);
		}
		catch(Exception e){
			return "";
		}
	}

	/**************************************************************************************************
	 * Verifica se o conteudo esta comprimido em GZIP
	 * @param buf Bytes para servir de referencia
	 * @return booleano (GZIP comprimido ou nao)
	 -**************************************************************************************************/
	public static boolean isGZipCompressed(byte[] buf){
		return buf != null && buf.length > 10 && byteToHexString(buf[0]).equals(a.a("")) && byteToHexString(buf[1]).equals(a.a(""));
	}

	/**
	 * Retorna todo o conteudo da url como texto
	 * @param url Endereco
	 * @return Conteudo da url
	 */
	public static String getURLContent(String url) throws Exception{
		return getURL(url, null, 0L, null, null);
	}

	/**
	 * @param name String a ser trabalhada
	 * @param justUpperUnderlines se sera trabalhada somente o underlines
	 * @return String com o valor da variavel
	 */
	public static String reduceVariable(String name, boolean justUpperUnderlines) {
		String result = null;
		if (name != null) {
			if (justUpperUnderlines) {
				result = name.toUpperCase();
				result = Functions.translateAcentos(result);
				result = result.trim();
				result = result.replaceAll("", a.a(""));
				Pattern pattern = Pattern.compile(a.a(""));
				Matcher matcher = pattern.matcher(result);
				result = matcher.replaceAll(a.a(""));
			}
			else {
				result = translateAcentos(name);
				Pattern special = Pattern.compile(a.a(""));
				Matcher specialMatcher = special.matcher(result);
				result = specialMatcher.replaceAll(a.a(""));
				result = result.trim();
				Pattern hacepattern = Pattern.compile(a.a(""));
				Matcher hacematcher = hacepattern.matcher(result);
				result = hacematcher.replaceAll(a.a(""));
				result = result.trim();
				result = result.replaceAll(a.a(""), a.a(""));
				result = result.replaceAll(a.a(""), a.a(""));
				result = result.trim();
				result = Functions.firstToUpper(result);
				int index = -1;
				while ((index = result.indexOf(a.a(""))) != -1) {
					String temp = result.substring(index + 1);
					result = result.substring(0, index) + Functions.firstToUpper(temp);
				}
			}
		}
		if (result == null || result.trim().length() == 0) {
			return Functions.reduceVariable(a.a("") + name, justUpperUnderlines);
		}
		return result;
	}

	/**
	 * Recebe uma exception e retorna uma string mais descritiva dela
	 * @param t Excecao
	 * @param resources Resources
	 * @return String mais descritiva
	 */
	public static String getExceptionMessage(Throwable t, Resources resources, boolean ignoreverificationcode){
		String mensagem = null;
		if(t == null){
			return mensagem;
		}
		if(t instanceof WebrunException){
			mensagem = ((WebrunException)t).getShowMessage(resources, false, ignoreverificationcode);
		}
		else{
			mensagem = t.getMessage();
		}
		return mensagem;
	}

	/**************************************************************************************************
	 * Troca charset da String
	 * @param strbase String base para troca
	 * @param srcCharSet de origem do charset
	 * @param dstCharSet para qual charset sera trocado
	 * @return String com o conteudo diferente de acordo com o charset
	 * @throws UnsupportedEncodingException
	 -**************************************************************************************************/
	public static String changeStringCharset(String strbase, String srcCharSet, String dstCharSet) throws UnsupportedEncodingException{
		if (strbase == null || strbase.equals("")) {
			return strbase;
		}
		else return new String(strbase.getBytes(srcCharSet), dstCharSet);
	}

	/**************************************************************************************************
	 * Define se e uma plataforma JAVA
	 * @return java
	 -**************************************************************************************************/
	public static boolean isJavaPlatform(){
		return platform() == Functions.JAVA;
	}

	/**************************************************************************************************
	 * Obtem a string com base em 64 e decodifica retornando o valor dos bytes
	 * @param base64Value String codificada
	 * @return Vetor de bytes decodificado
	 -**************************************************************************************************/
	public static byte[] getFromBase64(String base64Value) {
		byte[] result = null;
		if (base64Value != null && !base64Value.equals("")) {
			result = Base64Decoder.decodeToBytes(base64Value);
		}
		return result;
	}

	/**
	 * Copia uma folder para outro lugar
	 * @param source Arquivo de origem
	 * @param target Arquivo de destino
	 * @param deleteIfNotExist Criar a pasta de origem dentro do destino
	 */
	public static void copyFolderTo(File source, File target, boolean deleteIfNotExist){
		copyFolderTo(source, target, deleteIfNotExist, false);
	}

	/**
	 * Funcao para substituir quebras e aspas em Strings
	 * @param script Script
	 * @param isHTML Booleano
	 * @return String
	 **/
	public static String stringToJs(String script, boolean isHTML, boolean htmlStyle){
		if(script != null){
			StringBuffer buffer = new StringBuffer(script.length());
			int len = script.length();
			char ch;
			for(int i = 0; i < len; i++){
				ch = script.charAt(i);
				if(ch == '\\'){
					buffer.append(a.a(""));
				}
				else if(ch == '\''){
					buffer.append(a.a(""));
				}
				else if(ch == '\"'){
					buffer.append(a.a(""));
				}
				else if(ch == '\n'){
					if(!isHTML){
						buffer.append(a.a(""));
					}
					else{
						buffer.append(a.a(""));
					}
				}
				else if(ch == '\r'){
				}
				else{
					buffer.append(ch);
				}
			}
			if(htmlStyle){
				return splitTags(buffer.toString());
			}
			return buffer.toString().replaceAll(a.a(""), a.a("")).replaceAll(a.a(""), a.a(""));
		}
		return "";
	}

	/**
	 * Retorna uma lista de acordo com o que foi selecionado no resultset
	 * @param rs
	 * @param fields Campos
	 * @throws Exception
	 */
	public static List<String> resultSetToList(ResultSet rs, List<String> fields) throws Exception{
		List<String> result = new ArrayList<String>();
		for(int i = 0; i < fields.size(); i++){
			result.add(rs.getString(fields.get(i)));
		}
		return result;
	}	

	/**
	 * Gera um arquivo temporario
	 * @param prefix Prefixo do Arquivo
	 * @param suffix Sufixo do Arquivo
	 */
	public static File generateTempFile(String prefix, String suffix) throws Exception{
		return generateTempFile(prefix, suffix, null);
	}	  

	/**
	 * Desencripta uma String por XOR
	 * @param str Informacao a ser desencriptada
	 * @return String desencriptada
	 **/
	public static String xorDecrypt(String str) throws Exception{
		byte[] key_binary = a.a("").getBytes();
		byte[] EBody_binary = str.getBytes();
		int keypos = -1;
		for(int i = 0; i < EBody_binary.length; i++){
			keypos++;
			if(keypos >= key_binary.length){
				keypos = 0;
			}
			EBody_binary[i] ^= key_binary[keypos];
		}
		return new String(EBody_binary);
	}

	/**
	 * Retorna a pasta do sistema
	 * @return
	 */
	public static String systemFolder(){
		if(SYSTEM_FOLDER == null){
			if(isWindows()){
				if(Functions.exists(System.getenv(a.a("")) + a.a(""))){
					SYSTEM_FOLDER = System.getenv(a.a("")) + a.a("");
				}
				else{
					SYSTEM_FOLDER = System.getenv(a.a("")) + a.a("");
				}
			}
			else if(isLinux()){
				SYSTEM_FOLDER = "";
			}
		}
		return SYSTEM_FOLDER;
	}

	public static boolean exists(String path){
		return new File(path).exists();
	}

	/**
	 * Obtem o caminho absoluto de uma pasta
	 * @param folder Pasta
	 * @return Pasta Absoluta
	 */
	public static String getAbsoluteFolder(String folder){
		if(folder == null || folder.trim().length() == 0){
			return WFRConfig.dir() + File.separator;
		}
		else{
			folder = folder.trim();
			if(folder.matches(a.a(""))){
				folder = folder + File.separator;
			}
			if(folder.matches(a.a(""))){
				return folder;
			}
			else{
				return WFRConfig.dir() + File.separator + folder;
			}
		}
	}

	/**
	 * Retorna o caminho formatado
	 * @param path Caminho do arquivo
	 * @return Caminho formatado de um arquivo
	 */
	public static String adjustPath(String path){
		return path.replace('\\', File.separatorChar).replace('/', File.separatorChar);
	}

	/**
	 * Reduz um texto a um nome de variavel
	 * @param name Texto a ser modificado
	 * @return Texto modificado
	 */
	public static String reduceVariable(String name){
		return reduceVariable(name, false);
	}

	/**
	 * Le o conteudo de um arquivo informando o Path do arquivo.
	 * @param path Path do arquivo
	 * @return Conteudo do arquivo
	 */
	public static StringBuffer getFileContent(String path){
		StringBuffer conteudo = new StringBuffer();
		FileInputStream fim = null;
		DataInputStream dis = null;

		try{
			fim = new FileInputStream(path);

			dis = new DataInputStream(fim);
			int tamanho = 254;
			byte[] transfersReq = new byte[tamanho];
			while(dis.available() != 0){
				int quantidadeLida = dis.read(transfersReq);
				conteudo.append(new String(transfersReq, 0, quantidadeLida, Settings.CHARSET));
			}
		}
		catch(Exception e){
			logger.error("", "", e.getMessage(), e);
		}
		finally{
			if(dis != null){
				try{
					dis.close();
				}
				catch(IOException e){
				}
			}
			if(fim != null){
				try{
					fim.close();
				}
				catch(IOException e){
				}
			}
		}

		return conteudo;
	}

	/**************************************************************************************************
	 * Obtem String MD5 de uma String
	 * @param toMD5 Entrada da info
	 * @return
	 -**************************************************************************************************/
	public static String MD5AsString(String toMD5){
		return MD5AsString(toMD5, Settings.CHARSET);
	}

	/**
	 * Trata a questao para repetir sucessivas vezes
	 * @param str String com o texto
	 * @param number Numero de repeticoes
	 * @return Repeticao da String
	 */
	public static String stringRepeat(String str, int number){
		StringBuilder result = new StringBuilder();
		for(int i = 0; i < number; i++){
			result.append(str);
		}
		return result.toString();
	}

	/**
	 * Formata data e hora
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String formatDateTime(Date date, String pattern){
		SimpleDateFormat datef = new SimpleDateFormat(pattern);
		return datef.format(date);
	}

	/**
	 * Obtem ou cria um document processando a url informada
	 * @param url URL
	 * @return Document
	 */
	public static org.w3c.dom.Document getDocument(String url) throws Exception{
		DOMParser parser = new DOMParser();
		parser.parse(new InputSource(Functions.getURLInputStream(url, null, 0L, null, null)));
		return parser.getDocument();
	}

	/**
	 * Verifica se o arquivo possui a extensao informada
	 * @param file Arquivo
	 * @param extension Extensao
	 * @return possui a extensao (true ou false)
	 */
	public static boolean extensionIS(File file, String extension){
		if(file == null){
			return false;
		}
		return Functions.extensionIS(file.getName(), extension);
	}

	/**
	 * Copia e colar pastas
	 * @param folderFrom Pasta de origem
	 * @param folderTo Pasta de destino
	 * @param folder Se a pasta de origem deve ser criada dentro do destino
	 * @param ignoreNewerFiles
	 */
	public static void copyFolderTo(File folderFrom, File folderTo, boolean folder, boolean ignoreNewerFiles){
		try{
			if(!folderFrom.isDirectory() || !folderTo.isDirectory()){
				return;
			}
			File to = null;
			if(folder){
				to = new File(folderTo.getAbsolutePath() + File.separatorChar + folderFrom.getName());
			}
			else{
				to = folderTo;
			}
			to.mkdirs();
			File files[] = folderFrom.listFiles();
			if(files == null){
				return;
			}
			for(int i = 0; i < files.length; i++){
				File f = files[i];
				if(f.isFile()){
					File tf = new File(to.getAbsolutePath() + File.separatorChar + f.getName());
					boolean copy = true;
					if(ignoreNewerFiles){
						logger.debug(a.a("") + f.getAbsolutePath() + a.a(""));
						if(tf.exists()){
							copy = !getSignatureFromFile(f).equals(getSignatureFromFile(tf));
						}
						if(copy){
							logger.debug(a.a("") + f.getAbsolutePath() + a.a(""));
						}
					}
					if(copy){
						copyFileTo(f, tf);
					}
				}
				else if(f.isDirectory()){
					copyFolderTo(f, to, true, ignoreNewerFiles);
				}
			}
		}
		catch(Exception e){
			logger.error("", "", e.getMessage(), e);
		}
	}

	public static Date toDate(String data){
		return toDate(data, "");
	}

	/**********************************************************************************************
	 * Recebe uma String e retorna o Date corresponde a String
	 * @param data Data a ser considerada
	 * @param mask Mascara para formatar a data
	 * @return data formatada
	 ***********************************************************************************************/
	public static Date toDate(String data, String mask){
		if(data == null){
			return null;
		}
		String DATE_PATTERNS[] = new String[] {
				"",
				a.a(""),
				a.a(""),
				a.a(""),
				a.a(""),
				a.a(""),
				a.a(""),
				a.a(""),
				a.a(""),
				a.a(""),
				a.a("") };
		DATE_PATTERNS[0] = mask;
		Date ret = null;
		for(int i = 0; i < DATE_PATTERNS.length; i++){
			if(DATE_PATTERNS[i] != null && DATE_PATTERNS[i].length() > 0){
				try{
					SimpleDateFormat df = new SimpleDateFormat(DATE_PATTERNS[i]);
					ret = df.parse(data);
					break;
				}
				catch(Exception e){
				}
			}
		}
		return ret;
	}

	/**
	 * Salva um StringBuffer em um arquivo
	 * @param str Texto para salvar como arquivo
	 * @param filename Nome do arquivo
	 * @throws IOException Excecao passivel de ocorrer quando nao consegue salvar o arquivo
	 */
	public static void saveBytesToFile(StringBuffer str, String filename) throws IOException{
		saveBytesToFile(str.toString(), filename);
	}

	/**
	 * Remove os caracteres especiais de uma string 
	 * @param s String com todo o conteudo
	 * @param chars Caracteres especiais a serem desconsiderados na String s
	 * @return String sem os caracteres especiais
	 */
	public static String removeChars(String s, String chars){
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < s.length(); i++){
			if(chars.indexOf(s.charAt(i)) == -1){
				sb.append(s.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * Pega o valor dos parametros em uma string
	 * @param request
	 * @return
	 */
	public static String getParamString(HttpServletRequest request){
		String temp = "";
		for(Enumeration e = request.getParameterNames(); e.hasMoreElements();){
			if(temp.length() > 0){
				temp += a.a("");
			}
			String param = (String)e.nextElement();
			temp += param + "" + fromISOtoBASE(request.getParameter(param));
		}
		if(temp.length() > 0){
			return a.a("") + temp;
		}
		return "";
	}

	/**
	 * Recupera a pasta compartilhada do sistema
	 * @return pasta compartilhada
	 */
	public static String sharedFolder(){
		if(SHARED_FOLDER == null){
			if(isWindows()){
				SHARED_FOLDER = System.getenv(a.a(""));
			}
			else if(isLinux()){
				SHARED_FOLDER = userFolder();
				if(SHARED_FOLDER.equals(a.a("")) || SHARED_FOLDER.length() == 0){
					SHARED_FOLDER = temporaryFolder();
				}
			}
			else{
				SHARED_FOLDER = temporaryFolder();
			}
			if(SHARED_FOLDER.endsWith(File.separator)){
				SHARED_FOLDER = SHARED_FOLDER.substring(0, SHARED_FOLDER.length() - 1);
			}
		}
		return SHARED_FOLDER;
	}

	/**
	 * Verifica se existe a ponte de um relatorio
	 * @param system Sistema
	 * @param id ID
	 * @return boolean (true) se existir ou (false) nao existir
	 */
	public static boolean reportHasBridge(WFRSystem system, String id){
		File f = new File(WFRConfig.reportsDir() + a.a("") + system.getCode() + a.a("") + id + a.a(""));
		return f.exists();
	}

	/**
	 * Abre um InputStream para a URL informada
	 *
	 * @param sUrl Endereco da URL
	 * @param user Nome do usuario
	 * @param timeout Tempo de conexao
	 * @param trustedStores Pasta com o armazenamento
	 * @param trustedStorePassword Senha do TrustedStore
	 * @return InputStream da conexao
	 */
	public static InputStream getURLInputStream(String sUrl, String user, long timeout, String trustedStores, String trustedStorePassword) throws Exception{
		URLConnection con = new URL(sUrl).openConnection();
		if(System.getProperty(a.a("")) != null && !sUrl.toLowerCase().startsWith(a.a("")) && !sUrl.toLowerCase().startsWith(a.a("")) && !sUrl.toLowerCase().startsWith(a.a("")) && !sUrl.toLowerCase().startsWith(a.a(""))){
			String uEP = System.getProperty(a.a("")) + "" + System.getProperty(a.a(""));
			String authen = new com.thoughtworks.xstream.core.util.Base64Encoder().encode(uEP.getBytes());
			con.setRequestProperty(a.a(""), a.a("") + authen);
		}
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setAllowUserInteraction(false);
		return con.getInputStream();
	}

	/**
	 * Seta uma pasta de classes
	 * @param classFolder Nome da Pasta a ser settada
	 */
	public static void setClassFolder(String classFolder){
		CLASS_FOLDER = classFolder;
	}

	/**
	 * Pega o sistema operacional
	 * @return String com o Sistema Operacional que esta realizando a execucao da aplicacao
	 */
	public static String so(){
		if(SO == null){
			SO = System.getProperty(a.a(""));
			if(SO.indexOf(' ') > -1){
				SO = SO.substring(0, SO.indexOf(' '));
			}
		}
		return SO;
	}

	/****************************************************************************************************
	 * Seta os parametros da PreparedStatement sem o logging
	 * @param st Statement a ser setadas os parametros
	 * @param parameters Objeto contendo parametros
	 * @throws SQLException Verifique a base dados
	 -**************************************************************************************************/
	public static void setParams(PreparedStatement st, List<?> parameters) throws SQLException{
		setParams(st, parameters, null);
	}

	/**
	 * Recupera a data da ultima modificacao do arquivo
	 * @param filename Nome do arquivo
	 * @return data da ultima modificacao
	 * @throws Exception
	 **/
	public static Date getLastModifiedDate(String filename) throws Exception {
		return getLastModifiedDate(new File(filename));
	}

	/**
	 * Converte uma string em um caractere com acentuacao para o XML
	 * @param str String a ser convertida
	 * @return String convertida
	 -**************************************************************************************************/
	public static String stringToXMLString(String str){
		StringBuffer result = new StringBuffer();
		if(str != null){
			int len = str.length();
			for(int i = 0; i < len; i++){
				char ch = str.charAt(i);
				if(ch == ' '){
					result.append(' ');
				}
				else if(ch == '"'){
					result.append(a.a(""));
				}
				else if(ch == '&'){
					result.append(a.a(""));
				}
				else if(ch == '<'){
					result.append(a.a(""));
				}
				else if(ch == '>'){
					result.append(a.a(""));
				}
				else if(ch == '\n'){
					result.append("\n");
				}
				else if(ch == '\r'){
					result.append(a.a(""));
				}
				else{
					int j = 0xFFFF & ch;
					if(j < 160){
						result.append(ch);
					}
					else{
						result.append(a.a(""));
						result.append(new Integer(j).toString());
						result.append(';');
					}
				}
			}
		}
		return result.toString();
	}

	/**
	 * Avaliacao da String
	 * @param evaluate String a ser avaliada
	 * @param rs Resultado de uma String
	 * @return booleano (booleano representante do resultado: true ou false)
	 */
	public static boolean evaluate(String evaluate, ResultSet rs){
		Context cx = Context.enter();
		Scriptable scope = cx.initStandardObjects();

		try{
			evaluate = evaluate.replaceAll(a.a(""), a.a(""));
			evaluate = evaluate.replaceAll(a.a(""), a.a(""));
			evaluate = evaluate.replaceAll("", a.a(""));
			evaluate = evaluate.replaceAll(a.a(""), a.a(""));
			evaluate = evaluate.replaceAll(a.a(""), a.a(""));
			evaluate = evaluate.replaceAll(a.a(""), a.a(""));
			evaluate = evaluate.replaceAll(a.a(""), a.a(""));
			evaluate = evaluate.replaceAll(a.a(""), a.a(""));

			StringBuilder strb = new StringBuilder();
			for(int i = 1; i <= rs.getMetaData().getColumnCount(); i++){
				strb.append(rs.getMetaData().getColumnName(i) + a.a("") + rs.getString(i) + a.a(""));
			}

			evaluate = strb.toString() + a.a("") + evaluate + a.a("");
			return (Boolean)cx.evaluateString(scope, evaluate, a.a(""), 1, null);
		}
		catch(Exception e){
			return false;
		}
	}

	private static String getDBFType(ResultSet rs, int column) throws Exception{
		String resp;
		ResultSetMetaData rsmd = rs.getMetaData();
		resp = rsmd.getColumnTypeName(column);
		int nCasasDecimais = rsmd.getScale(column);
		int nLargura = rsmd.getPrecision(column);
		switch(rsmd.getColumnType(column)){
		case Types.BIGINT:
			resp = a.a("") + nLargura + a.a("") + nCasasDecimais + a.a("");
			break;
		case Types.BINARY:
			resp = a.a("");
			break;
		case Types.BIT:
			resp = a.a("");
			break;
		case Types.BLOB:
			resp = a.a("");
			break;
		case Types.BOOLEAN:
			resp = a.a("");
			break;
		case Types.CHAR:
			resp = a.a("") + nLargura + a.a("");
			break;
		case Types.CLOB:
			resp = a.a("");
			break;
		case Types.DATE:
			resp = "";
			break;
		case Types.DECIMAL:
			resp = a.a("") + nLargura + a.a("") + nCasasDecimais + a.a("");
			break;
		case Types.DOUBLE:
			resp = a.a("");
			break;
		case Types.FLOAT:
			resp = a.a("");
			break;
		case Types.INTEGER:
			resp = a.a("") + nLargura + a.a("");
			break;
		case Types.JAVA_OBJECT:
			resp = a.a("");
			break;
		case Types.LONGVARBINARY:
			resp = a.a("");
			break;
		case Types.NUMERIC:
			resp = a.a("") + nLargura + a.a("") + nCasasDecimais + a.a("");
			break;
		case Types.OTHER:
			resp = a.a("");
			break;
		case Types.REAL:
			resp = a.a("");
			break;
		case Types.SMALLINT:
			resp = a.a("") + nLargura + a.a("");
			break;
		case Types.TIME:
			resp = a.a("");
			break;
		case Types.TIMESTAMP:
			resp = "";
			break;
		case Types.TINYINT:
			resp = a.a("") + nLargura + a.a("");
			break;
		case Types.VARBINARY:
			resp = a.a("");
			break;
		case Types.VARCHAR:
			resp = a.a("") + nLargura + a.a("");
			break;
		default:
			resp = rsmd.getColumnTypeName(column);
			break;
		}
		return resp;
	}

	/**
	 * Escreve o HTML do indicador de carregamento
	 * @param out Impressora
	 * @param title Titulo
	 * @param alert Escreve as linhas de abertura e fechamento
	 * @param resources Resources
	 */
	public static void createLoading(PrintWriter out, String title, boolean alert, Resources resources){
		if(alert){
			out.println("");
		}
		out.println(a.a(""));
		out.println(a.a(""));
		out.println(a.a(""));
		out.println(a.a(""));
		out.println(a.a("") + title + a.a("") + resources.getLocale() + a.a(""));
		out.println(a.a(""));
		out.println(a.a(""));
		out.println(a.a(""));
		out.println(a.a(""));
		out.println(a.a(""));
		if(alert){
			out.println("");
		}
	}

	/**
	 * Verifica e ajusta mensagem de error vinda do Pipe, caso necessario
	 * @param msg Mensagem que pode conter uma mensagem amigavel
	 * @param appResources Resources
	 */
	public static String handleUserErrorMessage(String msg, WFRForm form, ApplicationResources appResources){
		if (msg == null) {
			return null;
		}
		Matcher m = USER_ERROR_MESSAGE_PATTERN.matcher(msg);
		if (m.find()) {
			String userMsg = m.group(1);
			if (userMsg == null) {
				userMsg = m.group(2);
			}
			if (userMsg.length() < 10) {
				return msg;
			}
			if (appResources != null) {
				return translate(userMsg, form, appResources);
			}
			return userMsg;
		}
		return msg;
	}

	/**
	 * Busca o conteudo em um cookie
	 * @param request HttpServletRequest
	 * @param name Cookie
	 * @return String com o conteudo do cookie
	 */
	public static String getCookie(HttpServletRequest request, String name){
		if(request == null){
			request = HTMLInterface.CURRENT_REQUEST.get();
		}
		String result = null;
		Cookie[] cookies;
		if((cookies = request.getCookies()) != null){
			for(Cookie cookie : cookies){
				if(cookie.getName().equals(name)){
					result = cookie.getValue();
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Retorna data escrita como string
	 * @return String
	 */
	public static String date(){
		Resources resources = Resources.getThreadResources();
		SimpleDateFormat datef = new SimpleDateFormat(resources.getDatePattern());
		return datef.format(new Date());
	}

	/**
	 * Converte uma String para uso em JavaScript
	 * @param script Texto a ser convertido
	 * @return String convertida
	 */
	public static String stringToJs(String script){
		return stringToJs(script, false);
	}

	/**
	 * Parser de um XML recebendo uma string, o folder e se e validacao ou nao
	 * @param contentManifesto XML
	 * @param folder Caminho do arquivo
	 * @param validate Validacao ou nao
	 */
	public static Document parseXMLString(String contentManifesto, String folder, boolean validate) throws Exception{
		SAXBuilder builder = null;
		InputSource inputXML = null;
		Reader reader = null;
		try{
			if(contentManifesto != null && contentManifesto.trim().length() > 0){
				reader = new StringReader(contentManifesto);
				inputXML = new InputSource();
				inputXML.setCharacterStream(reader);
				inputXML.setEncoding(Settings.CHARSET);
				builder = new SAXBuilder(validate);
				builder.setProperty(a.a(""), a.a(""));
				// Nao resolve entidades externas gerais
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				File folderFile;
				if(folder != null && (folderFile = new File(folder)).exists()){
					builder.setProperty(a.a(""), folderFile);
				}
				return builder.build(inputXML);
			}
			else{
				return null;
			}
		}
		finally{
			if(reader != null){
				reader.close();
			}
		}
	}

	/**
	 * Pega o classpath a partir da classe passada
	 * @param classe
	 * @return Classpath
	 */
	public static String getClassPathFromClass(Class<?> classe){
		try{
			String classPath = null;
			try{
				ProtectionDomain protectionDomain = classe.getProtectionDomain();
				if(protectionDomain != null){
					CodeSource codeSource = protectionDomain.getCodeSource();
					if(codeSource != null){
						classPath = URLDecoder.decode(codeSource.getLocation().toString(), "");
						if(isWindows()){
							classPath = classPath.replace(a.a(""), "");
							classPath = classPath.replace(a.a(""), "");
						}
						else{
							classPath = classPath.replace(a.a(""), "");
							classPath = classPath.replace(a.a(""), "");
						}
					}
				}
			}
			catch(Throwable t){
				logger.error(t);
			}
			StringBuilder classPathBuilder = new StringBuilder();
			if(classPath != null && classPath.length() > 0){
				classPathBuilder.append(classPath).append(File.pathSeparatorChar);
			}
			if(classe != null){
				URL[] loadedClassPaths = new URL[0];
				ClassLoader cl = classe.getClassLoader();
				if(cl == null){
					cl = Thread.currentThread().getContextClassLoader();
				}
				if(getMethod(cl, a.a("")) != null){
					loadedClassPaths = (URL[])getMethod(cl, a.a("")).invoke(cl);
				}
				else if(cl instanceof URLClassLoader){
					loadedClassPaths = ((URLClassLoader)cl).getURLs();
				}
				if(loadedClassPaths.length == 0){
					cl = Thread.currentThread().getContextClassLoader();
					if(cl instanceof URLClassLoader){
						loadedClassPaths = ((URLClassLoader)cl).getURLs();
					}
				}
				for(int c = 0; c < loadedClassPaths.length; c++){
					classPath = URLDecoder.decode(loadedClassPaths[c].toString(), "");
					if(isWindows()){
						classPath = classPath.replace(a.a(""), "");
						classPath = classPath.replace(a.a(""), "");
					}
					else{
						classPath = classPath.replace(a.a(""), "");
						classPath = classPath.replace(a.a(""), "");
					}
					classPathBuilder.append(classPath).append(File.pathSeparatorChar);
				}
			}
			return classPathBuilder.toString();
		}
		catch(Exception e){
			logger.error(e);
			return "";
		}
	}

	/**
	 * Divide uma String ao meio inserindo o delimitador passado por parametro 
	 * @param value String inicial
	 * @param delim Delimitador
	 */
	public static String splitValue(String value, String delim){
		if(value == null){
			return null;
		}
		if(value.length() <= 1){
			return value;
		}
		int middle = (int)Math.floor((double)value.length() / (double)2);
		return value.substring(0, middle) + delim + value.substring(middle, value.length());
	}

	/**************************************************************************************************
	 * Retorna o hash do File
	 * @param arquivo Conteudo do arquivo
	 * @return
	 -**************************************************************************************************/
	public static String MD5AsStringFromFile(File arquivo) throws Exception{
		FileInputStream fis = null;
		DataInputStream dis = null;
		try{
			MessageDigest m = MessageDigest.getInstance(a.a(""));

			fis = new FileInputStream(arquivo);
			dis = new DataInputStream(fis);
			int tamanho = 254;
			byte[] transfersReq = new byte[tamanho];
			while(dis.available() != 0){
				int quantidadeLida = dis.read(transfersReq);
				m.update(transfersReq, 0, quantidadeLida);
			}

			int[] array = convertBytes(m.digest());
			String result = "";
			for(int i = 0; i < array.length; i++){
				result += fix2Zeros(Integer.toHexString(array[i]));
			}
			return result;
		}

		finally{
			if(dis != null){
				dis.close();
			}
			if(fis != null){
				fis.close();
			}
		}
	}

	/**
	 * Converte em Json
	 * @param map Mapa para ser convertido
	 * @return Mapa no formato JSON
	 */
	public static final String toJson(Map<String, String> map){
		if(map == null){
			map = Collections.emptyMap();
		}
		Gson gson = new GsonBuilder().create();
		Type type = (new TypeToken<Map<String,String>>() {}).getType();
		return gson.toJson(map, type);
	}

	/**
	 * Apaga uma pasta e seu conteudo
	 * @param folder Pasta a ser apagada
	 */
	public static boolean deleteFolder(File folder){
		if(folder.isDirectory()){
			File[] files = folder.listFiles();
			for(int i = 0; i < files.length; i++){
				File file = files[i];
				if(file.isDirectory()){
					deleteFolder(file);
				}
				else{
					file.delete();
				}
			}
		}
		return folder.delete();
	}

	/**
	 * Verifica se eh do tipo double
	 * @param type SQL
	 * @param escala
	 * @param precisao
	 * @return Numerico
	 **/
	public static boolean isSQLDouble(int type, int escala, int precisao) {
		if (type == Types.DOUBLE || //
				type == Types.FLOAT || //
				type == Types.REAL || //
				type == 101 || //
				type == 100 || //
				type == Types.NUMERIC && escala == 0 && precisao == 0 || //
				(type == Types.NUMERIC || type == Types.DECIMAL) && escala != 0//
				) {
			return true;
		}
		return false;
	}

	/**********************************************************************************************
	 * Converte a String em um Mapa de acordo com informada (case insensitive)
	 * @param str String
	 * @param delimValues Delimitador de valor
	 * @param delimIntervals Delimitador de intervalo
	 * @return Map
	 ***********************************************************************************************/
	public static Map<String,String> stringToMap(String str, String delimValues, String delimIntervals, boolean upperCase){
		List<String> list = Functions.stringToList(str, delimValues);
		Map<String,String> result = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for(int i = 0; i < list.size(); i++){
			String value = list.get(i);
			String v = "";
			String k = "";
			int index;
			if((index = value.indexOf("")) != -1){
				k = value.substring(0, index);
				v = value.substring(index + 1);
			}
			else{
				k = value;
			}
			if(k.length() > 0){
				result.put(upperCase ? k.toUpperCase() : k, v);
			}
		}
		return result;
	}

	/**
	 * Transforma uma especificacao Delphi em uma String java
	 * @param s String
	 * @return String translate
	 */
	public static String delphiStringToJavaString(String s){
		StringBuilder result = new StringBuilder();
		if(s != null && s.length() > 0){
			String st[] = s.split("\n");
			for(int i = 0; i < st.length; i++){
				String r = st[i];
				r = r.trim().replaceAll(a.a(""), "").replaceAll(a.a(""), "");
				r = delphiStringToJavaStringSingleLine(r);
				result.append(r);
			}
		}
		return result.toString();
	}

	/**
	 * Verifica se eh do tipo timestamp
	 * @param type Tipo SQL
	 * @return Booleano
	 */
	public static boolean isSQLTimestamp(int type){
		if(type == Types.TIMESTAMP){
			return true;
		}
		return false;
	}

	/**
	 * Converte um arquivo em um vetor de bytes
	 * @param filename Nome do Arquivo
	 * @return Vetor de Bytes
	 * @throws Exception
	 */
	public static byte[] getBytesFromFile(String filename) throws Exception{
		File file = new File(filename);
		InputStream is = null;
		try{
			is = new FileInputStream(file);
			byte[] bytes = new byte[(int)file.length()];

			int offset = 0;
			int numRead = 0;
			while(offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0){
				offset += numRead;
			}

			if(offset < bytes.length){
				throw new WFRException(ExceptionMessage.ERROR_COULD_NOT_READ_FILE, file.getName());
			}
			return bytes;
		}
		finally{
			if(is != null){
				is.close();
			}
		}
	}

	/**
	 * Gera um hash a partir do arquivo e de sua data de modificacao
	 * @param filename Nome do arquivo
	 * @return Hash gerado
	 */
	public static String hashCode(String filename){
		File f = new File(filename);
		return (f.hashCode() + "" + f.lastModified()).replaceAll(a.a(""), "");
	}

	/**
	 * Obtem String com o filtro
	 * @param text Texto das Propriedades
	 * @param param Parametro Alvo
	 * @return String com o parametro
	 */
	public static String getEndString(String text, String param){
		String str = "";
		Matcher m = Pattern.compile(a.a("") + param + a.a("")).matcher(text);
		if(m.find()){
			str = m.group(2);
		}
		return str;
	}

	/**
	 * Recupera do cookie o codigo do sistema selecionado.
	 * @param request
	 * @return
	 */
	public static String getWebrunSelectedSystemCookie(HttpServletRequest request){
		return getCookie(request, WEBRUN_SELECTED_SYSTEM_COOKIE);
	}

	/**
	 * Construcao da mensagem de erro
	 * @param mensagem
	 * @return
	 */
	public static String getInteractionErrorMessage(String mensagem){
		StringBuilder str = new StringBuilder();
		str.append(a.a("") + stringToJs(mensagem) + a.a(""));
		str.append(a.a(""));
		return str.toString();
	}

	/**
     * Retorna um diretorio, criando-o caso nao exista.
     * @param directory Diretorio
     * @return diretorio
     */
	public static File getDir(String directory) {
		File dir;
        if (!(dir = new File(directory)).exists()) {
              dir.mkdirs();
        }
        return dir;
	}

	
	/**
	 * Normalizador da Expressao
	 * @param expression Expressao a ser normalizda
	 * @return Expressao normalizada
	 */
	public static String normalizeExpression(String expression) {
		expression = expression.replaceAll(a.a(""), a.a(""));
		expression = expression.replaceAll(a.a(""), a.a(""));
		expression = expression.replaceAll(a.a(""), a.a(""));
		expression = expression.replaceAll(a.a(""), a.a(""));
		expression = expression.replaceAll(a.a(""), "");
		expression = expression.replaceAll(a.a(""), a.a(""));
		expression = expression.replaceAll(a.a(""), "");
		expression = expression.replaceAll(a.a(""), a.a(""));
		expression = expression.replaceAll(a.a(""), a.a(""));
		expression = expression.replaceAll(a.a(""), a.a(""));
		expression = expression.replaceAll("", a.a(""));
		expression = expression.replaceAll(a.a(""), a.a(""));
		expression = expression.replaceAll(a.a(""), a.a(""));
		expression = expression.replaceAll(a.a(""), a.a(""));
		expression = expression.replaceAll(a.a(""), a.a(""));
		String temp = expression;
		while (temp.contains(a.a(""))) {
			int endIndex = temp.indexOf(a.a(""));
			String[] splited = new String[] { temp.substring(0, endIndex).trim(), temp.substring(endIndex + 5).trim() };
			String leftGroup = null;
			String rightGroup = null;
			String[] spl = null;
			int k = 0;
			if (splited[0].charAt(splited[0].length() - 1) != ')') {
				spl = splited[0].split(a.a(""));
				k = spl.length - 1;
				leftGroup = spl[k];
			}
			else {
				spl = splited[0].split(a.a(""));
				k = spl.length - 1;
				leftGroup = spl[k--];
				String temp2 = a.a("") + leftGroup;
				while (Functions.countOpenParenthesis(temp2) != Functions.countCloseParenthesis(temp2)) {
					temp2 = a.a("") + spl[k--] + temp2;
				}
				leftGroup = temp2;
			}
			if (splited[1].charAt(0) != '(') {
				spl = splited[1].split(a.a(""));
				k = 0;
				rightGroup = spl[k];
			}
			else {
				spl = splited[1].split(a.a(""));
				k = 0;
				rightGroup = spl[k++];
				String temp2 = rightGroup + a.a("");
				while (Functions.countOpenParenthesis(temp2) != Functions.countCloseParenthesis(temp2)) {
					temp2 = spl[k++] + a.a("") + temp2;
				}
				rightGroup = temp2;
			}
			expression = temp.replace(leftGroup + a.a("") + rightGroup, a.a("") + leftGroup + a.a("") + rightGroup + a.a(""));
			temp = expression;
		}
		return a.a("") + temp + a.a("");
	}

	/**
	 * Transforma uma String BASE em UTF
	 * @param strbase String base
	 * @return String em UTF
	 */
	public static String fromBASEtoUTF(String strbase) {
		if (Settings.CHARSET.equals("")) {
			return strbase;
		}
		String strret = null;
		if (null != strbase && !strbase.equals("")) {
			try {
				strret = Functions.changeStringCharset(strbase, Settings.CHARSET, "");
			}
			catch (UnsupportedEncodingException e) {
				System.out.println(a.a("") + e.getMessage());
				strret = strbase;
			}
		}
		else {
			strret = strbase;
		}
		return strret;
	}

	/**
	 * Pega String do Base64
	 * @param strEnglish String codificada
	 * @return String decodificada
	 */
	public static String getStringFromBase64(String strEnglish) {
		String resp = null;
		if (strEnglish != null && strEnglish.length() > 0) {
			try {
				if (Functions.isLinux()) {
					resp = new String(Base64Decoder.decodeToBytes(strEnglish), Settings.CHARSET);
				}
				else {
					resp = Base64Decoder.decode(strEnglish);
				}
			}
			catch (Exception ex) {
			}
		}
		return resp;
	}

	/**
	 * Converte valor String em ArrayList por delimitador
	 * @param s String
	 * @param delim Delimitador
	 * @param upperCase Converte os itens para maiusculas
	 * @return Lista
	 */
	public static List<String> stringToList(String s, String delim, boolean upperCase){
		List<String> result = new ArrayListCI<String>();
		if(s != null){
			StringTokenizer token = new StringTokenizer(s.trim(), delim);
			while(token.hasMoreTokens()){
				String item = token.nextToken().trim();
				if(item.length() > 0){
					if(item.endsWith(a.a(""))){
						item = item.substring(0, item.length() - 1);
					}
					if(upperCase){
						item = item.toUpperCase();
					}
					result.add(item);
				}
			}
		}
		return result;
	}

	/**
	 * Parser de um XML recebendo o nome do arquivo e a pasta, com validacao
	 * @param filename Arquivo a ser realizado o Parser
	 * @param folder Pasta do arquivo
	 * @return XML com o parser aplicado 
	 * @throws Exception
	 */
	public static Document parseXML(String filename, String folder) throws Exception{
		return Functions.parseXML(filename, folder, true);
	}	

	public static void checkLoginReCaptcha(HttpServletRequest request) throws WFRUserNotLogged{
		String privatekey = WFRConfig.config().get(a.a(""), a.a(""));
		String challengeField = request.getParameter(a.a(""));
		String responseField = request.getParameter(a.a(""));
		if(challengeField == null && request.getAttribute(a.a("")) != null){
			challengeField = request.getAttribute(a.a("")).toString();
		}
		if(responseField == null && request.getAttribute(a.a("")) != null){
			responseField = request.getAttribute(a.a("")).toString();
		}
		if(challengeField == null || responseField == null){
			throw new WFRUserNotLogged(ExceptionMessage.ERROR_INCORRECT_CAPTCHA_CHALLENGE);
		}
		ReCaptchaResponse reCaptchaResponse = getReCaptchaResponse(request, privatekey, challengeField, responseField);
		if(!reCaptchaResponse.isValid()){
			String ee = reCaptchaResponse.getErrorMessage();
			if(a.a("").equals(ee)){
				throw new WFRUserNotLogged(ExceptionMessage.ERROR_INCORRECT_CAPTCHA);
			}
			else if(a.a("").equals(ee)){
				throw new WFRUserNotLogged(ExceptionMessage.ERROR_INCORRECT_CAPTCHA_CHALLENGE);
			}
			else if(a.a("").equals(ee)){
				throw new WFRUserNotLogged(ExceptionMessage.ERROR_INCORRECT_CAPTCHA_PRIVATE_KEY);
			}
			else{
				throw new WFRUserNotLogged(ExceptionMessage.ERROR_INCORRECT_CAPTCHA);
			}
		}
	}

	/**
	 * Apaga recursivamente o conteudo de uma pasta e a propria pasta
	 * @param folder Pasta a ser limpa
	 */
	public static void cleanPath(File folder){
		File[] files = folder.listFiles();
		if(files != null){
			for(File it : files){
				try{
					if(it.isDirectory()){
						cleanPath(it);
					}
					else{
						it.delete();
					}
				}
				catch(Exception ex){
				}
			}
		}
		folder.delete();
	}

	/**********************************************************************************************
	 * retorna a mensagem de erro com menos detalhes tecnicos
	 * @param t Excecao
	 * @param resources Resources
	 * @return
	 -**************************************************************************************************/
	public static String getExceptionMessage(Throwable t, Resources resources){
		return getExceptionMessage(t, resources, true);
	}

	/**
	 * Converte uma versao em numero
	 * @param version Versao
	 * @return Versao convertida
	 */
	public static long convertVersion(String version){
		String[] ss = version.split(a.a(""));
		String temp = "";
		for(int c = 0; c < ss.length; c++){
			temp += Functions.fix4Zeros(ss[c]);
		}
		return Long.parseLong(temp);
	}

	/**
	 * Copia arquivo para outro local
	 * @param source Arquivo de Origem
	 * @param target Arquivo de Destino
	 * @throws Exception
	 */
	public static void copyFileTo(File source, File target) throws Exception{
		if(source == null || target == null){
			return;
		}
		if(!target.exists()){
			target.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try{
			in = new FileInputStream(source);
			out = new FileOutputStream(target);
			target.getParentFile().mkdirs();
			byte[] buf = new byte[1024];
			int len;
			while((len = in.read(buf)) > 0){
				out.write(buf, 0, len);
			}
		}
		finally{
			if(in != null){
				in.close();
			}
			if(out != null){
				out.close();
			}
			target.setLastModified(source.lastModified());
		}
	}

	/**
	 * Transforma acentos da lingua portuguesa
	 * @param input Texto com acentos
	 * @return Texto traduzido
	 */
	public static String translateAcentos(String input) {
		String transform = a.a("");
		String remover = a.a("");
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < input.length() ; i++) {
			int index = transform.indexOf(input.charAt(i));
			if (index != -1) {
				result.append(remover.charAt(index));
			}
			else {
				result.append(input.charAt(i));
			}
		}
		return result.toString();
	}

	/**
	 * Formata a mensagem de Erro
	 * @param e Excecao
	 * @param comp Componente
	 * @param form Formulario
	 * @param resources Resources
	 * @return Mensagem de erro formatada
	 */
	public static String formatError(Exception e, WFRComponent comp, WFRForm form, Resources resources){
		String mensagem = null;
		if(e instanceof WebrunException){
			mensagem = ((WebrunException)e).getShowMessage(resources);
		}
		else if(e.getMessage() != null){
			mensagem = e.getMessage();
		}
		else{
			mensagem = resources.getString(ExceptionMessage.ERROR_ERROR_NOT_SPECIFIED);
		}
		if(comp != null){
			return Functions.formatMessage(resources.getString(ExceptionMessage.ERROR_FORMATED_COMPONENT_ERROR, form.getDescription(), form.getCodeStr(), comp.getDescription(), comp.getCodeStr(), HTMLElementFactory.getComponentName(comp, resources), mensagem));
		}
		else{
			return Functions.formatMessage(resources.getString(ExceptionMessage.ERROR_FORMATED_FORM_ERROR, form.getDescription(), form.getCodeStr(), mensagem));
		}
	}

	/**
	 * Remove de uma String o caractere informado
	 * @param s String
	 * @param c Caractere
	 * @return String Ajustada
	 */
	public static String removeChar(String s, char c){
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < s.length(); i++){
			if(s.charAt(i) != c){
				sb.append(s.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * Troca os caracteres acentuados ISO para BASE no retorno
	 * @param strbase String ISO
	 * @return String BASE
	 */
	public static String fromISOtoBASE(String strbase) {
		if (Settings.CHARSET.equals("")) {
			return strbase;
		}
		String strret = null;
		if (null != strbase && !strbase.equals("")) {
			try {
				strret = Functions.changeStringCharset(strbase, "", Settings.CHARSET);
			}
			catch (UnsupportedEncodingException e) {
				System.out.println(a.a("") + e.getMessage());
				strret = strbase;
			}
		}
		else {
			strret = strbase;
		}
		return strret;
	}

	/**
	 * Obtem a resposta Re-Captcha
	 * @param request Requisicao
	 * @param privateKey Chave Privada
	 * @param challengeField Desafio
	 * @param responseField Resposta do desafio
	 * @return Resposta Re-Captcha
	 */
	public static ReCaptchaResponse getReCaptchaResponse(HttpServletRequest request, String privateKey, String challengeField, String responseField) throws WFRUserNotLogged{
		String remoteAddr = request.getRemoteAddr();
		ReCaptchaImpl reCaptcha = new ReCaptchaImpl();
		reCaptcha.setPrivateKey(privateKey);
		return reCaptcha.checkAnswer(remoteAddr, challengeField, responseField);
	}

	/**
	 * Traduz uma expressao para uso na grade
	 * @param expression Expressao realizada
	 * @param form
	 * @return expression
	 */
	public static String translateExpressionForGrid(String expression, WFRForm form) {
		expression = expression.replaceAll(a.a(""), a.a(""));
		if (expression.length() > 0) {
			try {
				LogicalExpression logicalExpression = new LogicalExpression(expression);
				for (int w = 0; w < logicalExpression.variableNames().length; w++) {
					List<WFRComponent> tmp = form.getComponentsByField(logicalExpression.variableNames()[w]);
					if (tmp != null && tmp.size() > 0) {
						WFRComponent comp = tmp.get(0);
						expression = expression.replaceAll(logicalExpression.variableNames()[w], a.a("") + comp.getCode() + a.a(""));
					}
				}
			}
			catch (Exception e) {
			}
			for (WFRComponent comp : form.getAllComponents()) {
				expression = expression.replaceAll(a.a("") + comp.getName() + a.a(""), a.a("") + comp.getCode() + a.a(""));
			}
			for (WFRComponent comp : form.getAllComponents()) {
				if (comp.getDescription().length() > 0) {
					expression = expression.replaceAll(a.a("") + comp.getDescription() + a.a(""), a.a("") + comp.getCode() + a.a(""));
				}
				else {
					String s = "";
					for (String field : comp.getFields()) {
						if (s.length() > 0) {
							s += a.a("") + field;
						}
						else {
							s = field;
						}
					}
					expression = expression.replaceAll(a.a("") + s + a.a(""), a.a("") + comp.getCode() + a.a(""));
				}
			}
			expression = expression.replaceAll(a.a(""), a.a(""));
			expression = expression.replaceAll(a.a(""), a.a(""));
			expression = expression.replaceAll("", a.a(""));
			expression = expression.replaceAll(a.a(""), a.a(""));
			expression = expression.replaceAll(a.a(""), a.a(""));
			expression = expression.replaceAll(a.a(""), a.a(""));
			expression = expression.replaceAll(a.a(""), a.a(""));
			expression = expression.replaceAll(a.a(""), a.a(""));
		}
		return expression;
	}

	/**
	 * Metodo para gerar String do MD5
	 * @param strToMD5 String a ser convertida
	 * @param charset Charset correspondente
	 * @return String correspondente em Hash
	 */
	public static String MD5AsString(String strToMD5, String charset){
		try{
			if(strToMD5 != null){
				return MD5AsString(strToMD5.getBytes(charset));
			}
			else{
				return "";
			}
		}
		catch(UnsupportedEncodingException e){
			return "";
		}
	}

	/**
	 * Verifica se eh do tipo char
	 * @param type SQL
	 * @return boolean
	 */
	public static boolean isSQLChar(int type){
		return type == Types.CHAR;
	}

	/**
	 * Faz a compilacao dos arquivos e verifica se estao corretos
	 * @param fileNames Array com os nomes dos arquivos que serao compilados
	 * @param classFolder Pasta de Classes
	 * @param dotNetProjectName Nome da Classe .Net
	 * @param absoluteClassFolder Pasta de Classes absoluta
	 */
	public static void compileFile(String[] fileNames, String classFolder, String dotNetProjectName, String absoluteClassFolder) throws Exception{
		logger.info("", "", a.a("") + classFolder);
		if(WebrunCompiler.hasUserDefinedCompiler()){
			WebrunCompiler.compileFile(fileNames, classFolder, absoluteClassFolder);
		}
		else{
			new File(absoluteClassFolder).mkdirs();
			if(Functions.classFolder().length() > 0){
				int dotNetPosition = Functions.classFolder().lastIndexOf(a.a(""));
				String s = Functions.classFolder().substring(0, dotNetPosition);

				String[] arTmp = new String[]{
						a.a(""),
						Settings.CHARSET,
						a.a(""),
						Settings.JRE,
						a.a(""),
						Settings.JRE,
						a.a(""),
						Functions.getJarsPath() + s + File.pathSeparatorChar + Functions.classFolder(),
						a.a(""),
						absoluteClassFolder };
				String[] arCompileFile_cl = new String[arTmp.length + fileNames.length];
				System.arraycopy(arTmp, 0, arCompileFile_cl, 0, arTmp.length);
				System.arraycopy(fileNames, 0, arCompileFile_cl, arTmp.length, fileNames.length);

				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw, true);
				if(Main.compile(arCompileFile_cl, pw) != 0){
					Exception e = new Exception(sw.getBuffer().toString());
					if(dotNetProjectName != null && dotNetProjectName.trim().length() != 0){
						logger.error("", "", a.a("") + classFolder, dotNetProjectName, e);
					}
					else{
						logger.error("", "", a.a("") + classFolder, e);
					}
					throw new WFRCompileException(e, ExceptionMessage.ERROR_COMPILE_FAIL, classFolder);
				}
				else{
					logger.info("", "", "" + classFolder + a.a(""));
				}
			}
		}
	}
}
