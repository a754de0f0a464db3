/*
 * Drives the native cash register library through ECRDll. Java strings are turned into
 * zero-terminated Cp1250 bytes going in, and 256-byte buffers are read back into strings. The
 * constructors first check the JVM and push separator, decimal and communication settings through
 * configSet. Only then can open, send, receive and close be used. Failures are detected from the
 * return value, the library's error code, or both. throwError maps that code to an exception or,
 * for some codes, to a silent return.
 */
package cz.talretro.elcom;

import cz.talretro.util.WSUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper around the native ECR library.
 */
public class ECRTool {

    private static final Logger LOG = LoggerFactory.getLogger(ECRTool.class);
    // ECR type
    public static final String ECR_TYPE = "ECR_TYPE";

    // fiscal printer
    public static final String ECR_FISCAL = "FISCAL";

    // ECR number
    public static final String ECR_NUMBER = "ECR_NUMBER";

    // limitation LANGUAGE = 1029 CZ, 1051 SK
    public static final String ECR_LANGUAGE = "LANGUAGE";

    //  Serial port where ECR is connected
    public static final String COM_PORT = "COM_PORT";

    // limitation BAUD = 38400
    public static final String COM_BAUD = "COM_BAUD";

    /**
     * The same code page is used for encoding requests and decoding replies, so both sides must
     * agree on it.
     */
    public static final String ENCODING = "Cp1250";

    public static final String TYPE_EURO_200TE = "Euro-200TE";

    public static final String TYPE_EURO_200TE_NUM = "26";

    public static final Charset APP_ENCODING = Charset.forName(ENCODING);
    
    private String type;
    private String number;
    private boolean fiscal;
    private boolean testMode;

    /**
     * Create ECRTool and set the basic configuration of the library
     *
     * @param isFiscal      true if it is fiscal cash
     * @param country       VAT country
     * @throws EcrException
     */
    public ECRTool(boolean isFiscal, String country) throws EcrException {
        // Runs before any configSet, so a 64-bit JVM is rejected before the native library is
        // touched.
        printJavaInfo();
        checkRequiredJavaArchitecture();

        configSet("Separator", ",");
        //point as decimal separator
        configSet("Decimal", ".");

        configSet("COM_YN", "1");
        fiscal = isFiscal;

        if (isFiscal) configSet(ECR_FISCAL, "1");

        // Only "CZ", in any case, selects 1029. Any other value, null included, falls to 1051.
        if ("CZ".equalsIgnoreCase(country))
            configSet(ECR_LANGUAGE, "1029");
        else
            configSet(ECR_LANGUAGE, "1051");
    }

    public ECRTool(String type, String number, String port, boolean isFiscal, String country, boolean isTestingMode) throws EcrException {
        // Chaining first applies the separator, decimal, COM and language settings; type, number,
        // port and baud are set after them.
        this(isFiscal,country);
        this.type = type;
        this.number = number;
        testMode = isTestingMode;

        configSet(ECR_TYPE, type);
        configSet(ECR_NUMBER, number);
        configSet(COM_PORT, port);

        configSet(COM_BAUD, "38400");
        LOG.info("Cashdesk initialization, type:" + type + ", number:" + number + ", port:" + port + ", isFiscal:" + isFiscal + ", country:" + country);
    }

    public boolean isTestingMode() {
        return testMode;
    }

    public boolean isFiscal() {
        return fiscal;
    }

    /**
     * Reads the current library error code, not the message's cause. Codes 101 and 304 return
     * without throwing, so callers carry on as if the call succeeded. Codes 221 and 391 become
     * ECRItemIndexWrongException. Every other code, 0 included, throws EcrException with the
     * library's error text appended.
     */
    private void throwError(String msg) throws EcrException {
        int errorCode = errorCode();
        switch (errorCode) {
            case 101: // doklad ve stavu CLOSING - rekapitulace
            case 304: // 80 tramu - zadost o status => most likely a problem with communication, prefer retry...
                return;
            case 221: // Drink gift does not exists
            case 391: // Index does not exists
                throw new ECRItemIndexWrongException(msg + ": " + errorText(errorCode));
            default:
                throw new EcrException(msg + ": " + errorText(errorCode));
        }
    }

    /**
     * Guards throwError so that code 0 never reaches its default branch.
     */
    private void checkForError(String msg) throws EcrException {
        int errorCode = errorCode();
        if (errorCode != 0) {
            throwError(msg);
        }
    }

    /**
     *
     * @param str String
     * @return zero terminated bytes
     * @throws cz.talretro.elcom.EcrException
     */
    private byte[] fromString(String str) throws EcrException {
        try {
            // The trailing NUL lets the native side read the bytes as a C string.
            str = str + "\0";
            return str.getBytes(ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new EcrException(e);
        }
    }

    /**
     *
     * @param msg char byte with zero at the end
     * @return string without ending zero
     * @throws EcrException
     */
    private String asString(byte[] msg) throws EcrException {
        // Cuts at the first zero byte. If the buffer has none, the whole array is decoded.
        int pos = msg.length;
        for (int i = 0; i < msg.length; i++) {
            if (msg[i] == 0) {
                pos = i;
                break;
            }
        }

        try {
            return new String(msg, 0, pos, ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new EcrException(e);
        }
    }

    public int typeCount() {
        return ECRDll.INSTANCE.ECR_TypeCount();
    }

    public String typeGet(int type) throws EcrException {
        // Each text reader allocates 256 bytes and passes that length as the limit.
        byte[] msg = new byte[256];
        ECRDll.INSTANCE.ECR_TypeGet(type, msg, msg.length);
        return asString(msg);
    }

    public int ECR_GetPluMaxCount(String f_ecr) throws EcrException {
        int result = ECRDll.INSTANCE.ECR_GetPluMaxCount(fromString(f_ecr));
        // A negative count signals failure. Because throwError can return silently for codes 101
        // and 304, the negative value can still reach the caller.
        if (result < 0) {
            throwError("Error getting PLU max count for '" + f_ecr + "'");
        }
        return result;
    }

    public void configSet(String m_item, String m_var) throws EcrException {
        // A zero return means the setting was refused. For example, configSet("Decimal", ".")
        // sends "Decimal\0" and ".\0".
        if (ECRDll.INSTANCE.ECR_ConfigSet(fromString(m_item), fromString(m_var)) == 0) {
            throwError("Error Setting " + m_item + " to '" + m_var + "'");
        }
    }

    public String configGet(String m_item) throws EcrException {
        byte[] msg = new byte[256];
        ECRDll.INSTANCE.ECR_ConfigGet(fromString(m_item), msg, msg.length);
        return asString(msg);
    }

    void clear() {
        ECRDll.INSTANCE.ECR_Clear();
    }

    public boolean actionCorrect(String m_ect,String m_action) throws EcrException {
        // On a zero return, a set error code throws; with no error code, the action is simply
        // reported as not allowed.
        if (ECRDll.INSTANCE.ECR_ActionCorrect(fromString(m_ect),fromString(m_action)) == 0) {
            checkForError("Can't detect if action allowed");
            return false;
        }
        return true;
    }

    protected void action(String m_action, ECR.CLOSE_TYPE closeType) throws EcrException {
        // Fiscal mode is taken from closeType's code. The error code is checked even after a
        // non-zero return, so the library can still report a failure.
        if (ECRDll.INSTANCE.ECR_Action(fromString(m_action), closeType.getCode()) == 0) {
            throwError("Error calling action " + m_action);
        }
        checkForError("Can't close");
    }

    public void open() throws EcrException {
        if (ECRDll.INSTANCE.ECR_Open() == 0) {
            throwError("Can't open");
        }
    }

    public boolean openCorrect(String m_ecr, String m_com) throws EcrException {
        // Only the return value is used; the error code is not inspected.
        return ECRDll.INSTANCE.ECR_OpenCorrect(fromString(m_ecr),fromString (m_com)) != 0;
    }

    public void close() throws EcrException {
        // The return value is ignored, so failure is detected only through the error code.
        ECRDll.INSTANCE.ECR_Close();
        checkForError("Can't close");
    }

    public void abort() {
        ECRDll.INSTANCE.ECR_Abort();
    }

    protected void send() throws EcrException {
        if (ECRDll.INSTANCE.ECR_Send() == 0) {
            throwError("Can't send");
        }
        checkForError("Can't send");
    }

    public void update() throws EcrException {
        if (ECRDll.INSTANCE.ECR_Update() == 0) {
            throwError("Can't update");
        }
    }

    public boolean receive() throws EcrException {
        // A zero return with no error code means nothing was received and yields false. A silent
        // throwError for codes 101 or 304 falls through to true.
        if (ECRDll.INSTANCE.ECR_Receive() == 0) {
            if (errorCode() == 0) {
                return false;
            } else {
                throwError("Can't receive data");
            }
        }
        return true;
    }

    /**
     * Header and data list builders are protected so only this class or subclasses can assemble
     * requests.
     */
    protected void headRemoveAll() {
        ECRDll.INSTANCE.ECR_HeadRemoveAll();
    }

    protected void headAdd(String m_item) throws EcrException {
        ECRDll.INSTANCE.ECR_HeadAdd(fromString(m_item));
    }

    public String headGet(int m_index) throws EcrException {
        byte[] msg = new byte[256];
        ECRDll.INSTANCE.ECR_HeadGet(m_index, msg, msg.length);
        return asString(msg);
    }

    public int headCount() {
        return ECRDll.INSTANCE.ECR_HeadCount();
    }

    public void dataRemoveAll() {
        ECRDll.INSTANCE.ECR_DataRemoveAll();
    }

    public void dataHeadSet(String m_head, String m_var) throws EcrException {
        ECRDll.INSTANCE.ECR_DataHeadSet(fromString(m_head),fromString(m_var));
    }

    public String dataHeadGet(String m_head) throws EcrException {
        byte[] msg = new byte[256];
        ECRDll.INSTANCE.ECR_DataHeadGet(fromString(m_head), msg, msg.length);
        return asString(msg);
    }

    protected void dataAdd(String m_var) throws EcrException {
        ECRDll.INSTANCE.ECR_DataAdd(fromString(m_var));
    }

    public String dataGet(int m_index) throws EcrException {
        byte[] msg = new byte[256];
        ECRDll.INSTANCE.ECR_DataGet(m_index, msg, msg.length);
        return asString(msg);
    }

    public int dataCount() {
        return ECRDll.INSTANCE.ECR_DataCount();
    }

    public int errorCode() {
        return ECRDll.INSTANCE.ECR_ErrorCode();
    }

    public int errorLevel() {
        return ECRDll.INSTANCE.ECR_ErrorLevel();
    }

    public String errorText(int error) throws EcrException {
        byte[] msg = new byte[256];
        // The error code goes last, matching the native parameter order.
        ECRDll.INSTANCE.ECR_ErrorText(msg, msg.length, error);
        return asString(msg);
    }

    /**
     * Zaloguje chybovy radek
     *
     * @param error kod chyby
     */
    public void errorWrite(int error) {
        ECRDll.INSTANCE.ECR_ErrorWrite(error);
    }

    /**
     * Smaze obsah logu
     */
    public void deleteLog() {
        ECRDll.INSTANCE.ECR_DeleteLog();
    }

    public boolean typePluCorrect(String m_ecr, String m_Pluid, String m_ean) throws EcrException {
        if (ECRDll.INSTANCE.ECR_TypePluCorrect(fromString(m_ecr),fromString(m_Pluid),fromString(m_ean)) == 0) {
            // With an empty message, any thrown exception text starts with ": ".
            checkForError("");
            return false;
        }
        return true;
    }

    public void autoDetect() throws EcrException {
        if (ECRDll.INSTANCE.ECR_AutoDetect() == 0) {
            throwError("Can't autodetect");
        }
    }

    /**
     * Nastavi oblast indexu mezi m_from a m_to namisto standardni oblasti
     */
    public void indexFieldSet(String m_from,String m_to) throws EcrException {
        ECRDll.INSTANCE.ECR_IndexFieldSet(fromString(m_from),fromString(m_to));
        // Relies solely on the error code, since the native call returns nothing.
        checkForError("");
    }

    /**
     * vrati pole indexu do standardniho stavu
     */
    public void indexFieldRemoveAll() {
        ECRDll.INSTANCE.ECR_IndexFieldRemoveAll();
    }

    /**
     * vraci posledni poslany index
     */
    public String getIndex() throws EcrException {
        byte[] msg = new byte[256];
        ECRDll.INSTANCE.ECR_GetIndex(msg, msg.length);
        return asString(msg);
    }

    public String getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    /**
     * It is required to use 32bit Java architecture for the ECR library. This
     * method throws an exception in case that 32 bit Java is not used.
     *
     * @throws ECRUnsupportedJavaArchitectureException Thrown when runtime Java architecture is not supported.
     */
    public static void checkRequiredJavaArchitecture() throws EcrException {
        // JNA needs a JVM whose bitness matches the native library, which this check requires to
        // be 32-bit.
        if (!WSUtils.isJava32BitArchitecture()) {
            throw new ECRUnsupportedJavaArchitectureException();
        }
    }

    /**
     * Print basic system information
     */
    public static void printJavaInfo() {
        // Writes to standard error, not to LOG.
        System.err.println("Java version: " + System.getProperty("java.version"));
        System.err.println("Java architecture: " + System.getProperty("os.arch"));
        System.err.println("Os: " + System.getProperty("os.name"));
        System.err.println("Home: " + System.getProperty("java.home"));
    }
}
