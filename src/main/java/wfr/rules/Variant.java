/*
 * Holds one rule value tagged by a WFRRuleType such as NULL, DOUBLE, LONG, STRING, DATE, BOOLEAN,
 * RESULTSET or OBJECT. Only the field that matches the tag carries meaning; the other fields hold
 * shared default values, which setNull puts back. Constructors and the private setValue overloads
 * look at the incoming Java type and choose the tag. getDouble, getLong, getString, getDate and
 * getBoolean convert between tags. toObject(Class), toArray and getJNAValue turn a value into the
 * form that reflection and JNA calls need, while toJS and getXMLString write it as script text or
 * debug XML. The shared constants are marked static, and the in-place string operations refuse
 * them.
 */
package wfr.rules;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;

import java.io.ByteArrayInputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.stream.XMLStreamReader;

import oracle.sql.CLOB;

import org.apache.axiom.om.util.StAXUtils;

import unnamed.a;

import wfr.database.DBConnection;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRException;
import wfr.exceptions.WFRRuleException;
import wfr.sys.Data;
import wfr.util.Functions;
import wfr.util.Logger;
import wfr.util.Resources;
import wfr.util.Settings;
import wfr.util.WebrunClassLoader;

/**
 * Instances can change in place, so a Variant shared by several callers changes for all of them
 * through any setter, replaceAll, replaceFirst or append.
 */
public class Variant implements Comparable<Variant>
{
    /**
     * Names are matched exactly and case matters, so "word" is rejected where "WORD" is accepted.
     * Any other name throws ERROR_UNSUPPORTED_NATIVE_TYPE. The branches must stay in step with
     * getJNAValue, which gives values of the classes returned here.
     */
    public static Class<?> getJNAType(String nativeType) throws WFRException
    {
        if (nativeType.equals(NATIVE_TYPE_CHARARRAY) || nativeType.equals(NATIVE_TYPE_LPCSTR))
        {
            return String.class;
        }
        else if (nativeType.equals(NATIVE_TYPE_INT) || nativeType.equals(NATIVE_TYPE_DWORD))
        {
            return Integer.class;
        }
        else if (nativeType.equals(NATIVE_TYPE_BOOL))
        {
            return Boolean.class;
        }
        else if (nativeType.equals(NATIVE_TYPE_CHAR) || nativeType.equals(NATIVE_TYPE_BYTE) || nativeType.equals(NATIVE_TYPE_TCHAR))
        {
            return Byte.class;
        }
        else if (nativeType.equals(NATIVE_TYPE_SHORT) || nativeType.equals(NATIVE_TYPE_WORD))
        {
            return Short.class;
        }
        else if (nativeType.equals(NATIVE_TYPE_WCHAR))
        {
            return Character.class;
        }
        else if (nativeType.equals(NATIVE_TYPE_LONG))
        {
            return NativeLong.class;
        }
        else if (nativeType.equals(NATIVE_TYPE_LONG64))
        {
            return Long.class;
        }
        else if (nativeType.equals(NATIVE_TYPE_FLOAT))
        {
            return Float.class;
        }
        else if (nativeType.equals(NATIVE_TYPE_DOUBLE))
        {
            return Double.class;
        }
        else if (nativeType.equals(NATIVE_TYPE_POINTER) || nativeType.equals(NATIVE_TYPE_LPVOID) || nativeType.equals(NATIVE_TYPE_HANDLE))
        {
            return Pointer.class;
        }
        else
        {
            throw new WFRException(ExceptionMessage.ERROR_UNSUPPORTED_NATIVE_TYPE, nativeType);
        }
    }

    @Override
    public int compareTo(Variant obj) throws ClassCastException
    {
        // Starts at -1, so every case that sets nothing reports "less". That covers a non-NULL
        // value compared with null, BOOLEAN values that differ, and any conversion failure.
        int result = -1;

        try
        {
            // A NULL value equals only a null argument or another NULL Variant; against any other
            // value it stays at -1.
            if (type == WFRRuleType.NULL && obj == null)
            {
                result = 0;
            }
            else if (type == WFRRuleType.NULL && obj != null)
            {
                if (obj.getType() == WFRRuleType.NULL)
                {
                    result = 0;
                }
            }
            else if (type != WFRRuleType.NULL && obj != null)
            {
                // The argument is converted with this value's own getter, so the result depends on
                // which side is the receiver.
                switch (type)
                {
                    case DOUBLE:
                    {
                        if (vdouble.doubleValue() == obj.getDouble().doubleValue())
                        {
                            result = 0;
                        }
                        else if (vdouble > obj.getDouble())
                        {
                            result = 1;
                        }
                        else
                        {
                            result = -1;
                        }

                        break;
                    }
                    case LONG:
                    {
                        // The other side is read through getLong, which truncates. LONG 5 against
                        // DOUBLE 4.9 compares 5 with 4 and gives 1; LONG 5 against DOUBLE 5.9
                        // compares 5 with 5 and gives 0.
                        if (vlong.longValue() == obj.getLong().longValue())
                        {
                            result = 0;
                        }
                        else if (vlong > obj.getLong())
                        {
                            result = 1;
                        }
                        else
                        {
                            result = -1;
                        }

                        break;
                    }
                    case STRING:
                    {
                        // Compares char by char. STRING "9" against LONG 10 compares "9" with
                        // "10", and '9' minus '1' gives the positive result 8.
                        result = vstr.toString().compareTo(obj.getString());
                        break;
                    }
                    case DATE:
                    {
                        try
                        {
                            // A failed date conversion of the argument gives -1 here and is not
                            // logged, unlike failures in the other cases.
                            result = vdate.compareTo(obj.getDate());
                        }
                        catch (Exception e)
                        {
                            result = -1;
                        }

                        break;
                    }
                    case RESULTSET:
                    {
                        // Two result sets are equal only if they are the same object; otherwise
                        // the result is -1, never 1.
                        result = vrset == obj.getResultSet() ? 0 : -1;
                        break;
                    }
                    case BOOLEAN:
                    {
                        // Gives 0 or -1 only, so BOOLEAN values have no ordering, only equality.
                        result = vbool.booleanValue() == obj.getBoolean().booleanValue() ? 0 : -1;
                        break;
                    }
                    case OBJECT:
                    {
                        boolean is_equal = vobject.equals(obj.getObject());

                        if (is_equal)
                        {
                            result = 0;
                        }
                        else
                        {
                            if (vobject instanceof Comparable<?>)
                            {
                                // The raw Comparable call can throw ClassCastException when the
                                // other object has another class; the outer catch logs it and -1
                                // is returned.
                                result = Comparable.class.cast(vobject).compareTo(obj.getObject());
                            }
                            else
                            {
                                result = -1;
                            }
                        }

                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception lands here, including conversion errors from getDouble and getLong,
            // and the method still returns -1.
            logger.error("SYSTEM", "", e);
        }

        return result;
    }

    /**
     * The single builder that every empty STRING value points to. replaceAll, replaceFirst and
     * append compare vstr against it by identity and write to a fresh builder instead, so this
     * shared instance keeps its empty content.
     */
    private static final StringBuilder STRING_CLEAN = new StringBuilder();
    private static final Boolean BOOLEAN_FALSE = Boolean.FALSE;
    private static final Boolean BOOLEAN_TRUE = Boolean.TRUE;
    private static final Double DOUBLE_ZERO = 0.0;
    private static final Long LONG_ZERO = 0L;
    /**
     * Default held in vdate whenever no date is stored; setNull puts it back.
     */
    private static final Date DATE_1980 = Functions.toDate(a.a(""), a.a(""));

    /**
     * Negates in place: numbers change sign, BOOLEAN flips, and other tags are left as they are. A
     * STRING is parsed with getDouble and becomes DOUBLE, so text that Functions.toNumber reads as
     * 5 turns into DOUBLE -5.0. Text that cannot be parsed throws WFRRuleException.
     */
    public void not() throws WFRRuleException
    {
        switch (type)
        {
            case DOUBLE:
            {
                setValue(-1 * getDouble());
                break;
            }
            case LONG:
            {
                // Stays LONG: the long product boxes to Long and picks setValue(Long).
                setValue(-1 * getLong());
                break;
            }
            case STRING:
            {
                setValue(-1 * getDouble());
                break;
            }
            case BOOLEAN:
            {
                setValue(!getBoolean());
                break;
            }
            default:
            {
                break;
            }
        }
    }
    /**
     * Static fields are set up in the order they appear, and each constructor reads DOUBLE_ZERO,
     * STRING_CLEAN and the other defaults through the field initializers. Those constants must
     * therefore stay declared above. logger is assigned further down, so it is still null while
     * these constants are built.
     */
    public static final Variant VARIANT_LONG_ZERO = new Variant(LONG_ZERO);
    public static final Variant VARIANT_DOUBLE_ZERO = new Variant(DOUBLE_ZERO);
    public static final Variant VARIANT_DATE_1980 = new Variant(DATE_1980);
    public static final Variant VARIANT_TRUE = new Variant(BOOLEAN_TRUE);
    public static final Variant VARIANT_FALSE = new Variant(BOOLEAN_FALSE);
    public static final Variant VARIANT_NULL = new Variant((Object) null);
    public static final Variant VARIANT_STRING_EMPTY = new Variant("");

    /**
     * The flag makes replaceAll, replaceFirst and append throw on these shared instances; the
     * public setters do not check it.
     */
    static
    {
        VARIANT_LONG_ZERO.setStatic(true);
        VARIANT_DOUBLE_ZERO.setStatic(true);
        VARIANT_DATE_1980.setStatic(true);
        VARIANT_TRUE.setStatic(true);
        VARIANT_FALSE.setStatic(true);
        VARIANT_NULL.setStatic(true);
        VARIANT_STRING_EMPTY.setStatic(true);
    }

    private static Logger logger = Logger.getLogger(Variant.class);
    /**
     * Set only through setStatic; read by isStatic in the string operations.
     */
    private boolean staticVariant;
    /**
     * The tag that every getter switches on; it decides which of the fields below holds the value.
     */
    private WFRRuleType type;
    /**
     * Non-null defaults let the getters read a field without a null check after setNull.
     */
    private Double vdouble = DOUBLE_ZERO;
    private Long vlong = LONG_ZERO;
    private StringBuilder vstr = STRING_CLEAN;
    private Date vdate = DATE_1980;
    private ResultSet vrset;
    private Boolean vbool = BOOLEAN_FALSE;
    private Object vobject;
    /**
     * Names accepted by getJNAType and getJNAValue, compared exactly with equals.
     */
    private static final String NATIVE_TYPE_BOOL = "bool";
    private static final String NATIVE_TYPE_WCHAR = "wchar";
    private static final String NATIVE_TYPE_LONG = "long";
    private static final String NATIVE_TYPE_LONG64 = "long64";
    private static final String NATIVE_TYPE_FLOAT = "float";
    private static final String NATIVE_TYPE_DOUBLE = "double";
    private static final String NATIVE_TYPE_INT = "int";
    private static final String NATIVE_TYPE_WORD = "WORD";
    private static final String NATIVE_TYPE_DWORD = "DWORD";
    private static final String NATIVE_TYPE_SHORT = "short";
    private static final String NATIVE_TYPE_CHARARRAY = "char*";
    private static final String NATIVE_TYPE_HANDLE = "HANDLE";
    private static final String NATIVE_TYPE_POINTER = "void*";
    private static final String NATIVE_TYPE_LPCSTR = "";
    private static final String NATIVE_TYPE_LPVOID = "";
    private static final String NATIVE_TYPE_CHAR = "char";
    private static final String NATIVE_TYPE_BYTE = "BYTE";
    private static final String NATIVE_TYPE_TCHAR = "TCHAR";

    /**
     * Converts with the common getters. Each branch matches getJNAType, so a JNA call receives
     * values of the classes it was declared with.
     */
    public Object getJNAValue(String nativeType) throws Exception
    {
        Object JNAValue;

        if (nativeType.equals(NATIVE_TYPE_CHARARRAY) || nativeType.equals(NATIVE_TYPE_LPCSTR))
        {
            JNAValue = getString();
        }
        else if (nativeType.equals(NATIVE_TYPE_INT) || nativeType.equals(NATIVE_TYPE_DWORD))
        {
            // Goes through getDouble and intValue, so fractions are truncated toward zero: 3.9
            // gives 3 and -3.9 gives -3.
            JNAValue = getDouble().intValue();
        }
        else if (nativeType.equals(NATIVE_TYPE_BOOL))
        {
            JNAValue = getBoolean();
        }
        else if (nativeType.equals(NATIVE_TYPE_CHAR) || nativeType.equals(NATIVE_TYPE_BYTE) || nativeType.equals(NATIVE_TYPE_TCHAR))
        {
            // Narrowing keeps only the low eight bits: 300 gives 44, and 200 gives -56.
            JNAValue = getDouble().byteValue();
        }
        else if (nativeType.equals(NATIVE_TYPE_SHORT) || nativeType.equals(NATIVE_TYPE_WORD))
        {
            JNAValue = getDouble().shortValue();
        }
        else if (nativeType.equals(NATIVE_TYPE_WCHAR))
        {
            // Uses the first character of the text; empty text throws
            // StringIndexOutOfBoundsException.
            JNAValue = getString().charAt(0);
        }
        else if (nativeType.equals(NATIVE_TYPE_LONG))
        {
            JNAValue = new NativeLong(getLong());
        }
        else if (nativeType.equals(NATIVE_TYPE_LONG64))
        {
            JNAValue = getLong();
        }
        else if (nativeType.equals(NATIVE_TYPE_FLOAT))
        {
            JNAValue = getDouble().floatValue();
        }
        else if (nativeType.equals(NATIVE_TYPE_DOUBLE))
        {
            JNAValue = getDouble();
        }
        else if (nativeType.equals(NATIVE_TYPE_POINTER) || nativeType.equals(NATIVE_TYPE_LPVOID) || nativeType.equals(NATIVE_TYPE_HANDLE))
        {
            // Turns the long value into a fixed-address Pointer; no native memory is allocated.
            JNAValue = Pointer.createConstant(getLong());
        }
        else
        {
            throw new WFRException(ExceptionMessage.ERROR_UNSUPPORTED_NATIVE_TYPE, nativeType);
        }

        return JNAValue;
    }

    public Variant(double vdouble)
    {
        this(Double.valueOf(vdouble));
    }

    /**
     * An empty Variant starts as NULL with every field at its default.
     */
    public Variant()
    {
        setNull();
    }

    /**
     * Loads the class whose name is the parser name plus a fixed suffix through WebrunClassLoader;
     * ClassNotFoundException reaches the caller.
     */
    public static Class<?> getFactory(String parser) throws ClassNotFoundException
    {
        return WebrunClassLoader.forName(parser + a.a(""));
    }

    /**
     * The method must take an XMLStreamReader. toObject invokes it with a null target, so it has
     * to be static.
     */
    public static Method getFactoryParser(String parser) throws NoSuchMethodException, ClassNotFoundException
    {
        return getFactory(parser).getMethod(a.a(""), XMLStreamReader.class);
    }

    /**
     * Any failure, whether a missing class or a missing method, counts as "no factory". toObject
     * repeats this reflective lookup on each STRING conversion that reaches it.
     */
    public static boolean hasFactory(String parser)
    {
        boolean has_parser;

        try
        {
            getFactoryParser(parser);
            has_parser = true;
        }
        catch (Exception e)
        {
            has_parser = false;
        }

        return has_parser;
    }

    private static final String DEBUG_XML_VARIABLE;
    private static final String DEBUG_XML_HEADER = a.a("") + Settings.CHARSET + a.a("");
    /**
     * Placeholders {0} onward are filled by Functions.formatMessage; ATTRIBUTE leaves {3} to {5}
     * empty when a column has no size, precision or scale.
     */
    private static final String DEBUG_XML_ENTITY = "<ENTITY NAME=\"{0}\" FRIENDLY_NAME=\"{1}\">";
    private static final String DEBUG_XML_ATTRIBUTE = "<ATTRIBUTE NAME=\"{0}\" FRIENDLY_NAME=\"{1}\" TYPE=\"{2}\"{3}{4}{5}/>";
    private static final String DEBUG_XML_FIELD = "<FIELD NAME=\"{0}\" ISNULL=\"{1}\">{2}</FIELD>";
    /**
     * Default maximum length used by getReducedString; longer text is cut and marked as reduced.
     */
    private static final int VALUE_MAX_CHARS = 100;
    /**
     * getXMLString expands nested objects only while level is at most this value: the top is 1,
     * its children 2, and grandchildren at 3 fall back to getString.
     */
    private static final int MAX_OBJECT_XML_LEVEL = 2;

    static
    {
        // Runs after DEBUG_XML_HEADER has its value, because static initializers run in the order
        // they appear.
        DEBUG_XML_VARIABLE = DEBUG_XML_HEADER + a.a("");
    }

    public Variant(Long vlong)
    {
        setValue(vlong);
    }

    /**
     * The private setters only replace fields; unlike setLong and the other public setters, they
     * never pass anything to VariantPool.remove.
     */
    private void setValue(Long vlong)
    {
        if (vlong == null)
        {
            setNull();
        }
        else
        {
            this.vlong = vlong;
            this.type = WFRRuleType.LONG;
        }
    }

    private void setValue(StringBuilder vstr)
    {
        if (vstr == null)
        {
            setNull();
        }
        else
        {
            // Every empty string shares STRING_CLEAN instead of getting its own builder.
            if (vstr.length() == 0)
            {
                this.vstr = STRING_CLEAN;
            }
            else
            {
                // Copies the builder, so later edits to the caller's builder do not reach this
                // Variant.
                this.vstr = new StringBuilder(vstr);
            }

            this.type = WFRRuleType.STRING;
        }
    }

    /**
     * JSON null becomes NULL, arrays become lists, objects become sorted maps, and primitives
     * become BOOLEAN, LONG, DOUBLE, DATE or STRING.
     */
    private void setValue(JsonElement element)
    {
        if (element == null)
        {
            setNull();
        }
        else if (element.isJsonNull())
        {
            setNull();
        }
        else if (element.isJsonArray())
        {
            JsonArray array = element.getAsJsonArray();
            // The list prints without its brackets: [1, 2] prints as "1, 2".
            List<Object> list = new ArrayList<Object>(array.size())
            {
                private static final long serialVersionUID = -5842769661952492603L;

                @Override
                public String toString()
                {
                    String str = super.toString();
                    return str.substring(1, str.length() - 1);
                }
            };

            // Elements are stored unwrapped as Java objects, not as Variants, so nested arrays
            // come back as lists and nested objects as maps. An element that fails is logged and
            // skipped, which shortens the list.
            for (int i = 0; i < array.size(); i++)
            {
                try
                {
                    list.add((new Variant(array.get(i)).getObject()));
                }
                catch (WFRRuleException e)
                {
                    logger.error(e);
                }
            }

            setValue(list);
        }
        else if (element.isJsonPrimitive())
        {
            JsonPrimitive primitive = element.getAsJsonPrimitive();

            if (primitive.isBoolean())
            {
                setValue(primitive.getAsBoolean());
            }
            else if (primitive.isNumber())
            {
                // A number equal to its int form becomes LONG, so 3.0 gives LONG 3. A fraction
                // such as 2.5 stays DOUBLE.
                if (primitive.getAsDouble() == primitive.getAsInt())
                {
                    setValue(primitive.getAsLong());
                }
                else
                {
                    setValue(primitive.getAsDouble());
                }
            }
            else
            {
                //DATE

                String strdate = primitive.getAsString();

                // Strings that match the date pattern go through manageDate; all other strings
                // stay STRING.
                if (strdate.matches(a.a("")))
                {
                    manageDate(strdate);
                }
                else
                {
                    setValue(strdate);
                }
            }
        }
        else
        {
            JsonObject json = element.getAsJsonObject();
            // A TreeMap keeps keys in sorted String order, not JSON order. Values stay wrapped as
            // Variants, unlike array elements.
            TreeMap<Object, Object> map = new TreeMap<Object, Object>();

            Set<Map.Entry<String, JsonElement>> entries = json.entrySet();
            Iterator<Map.Entry<String, JsonElement>> iterator = entries.iterator();

            while (iterator.hasNext())
            {
                Map.Entry<String, JsonElement> entry = iterator.next();

                try
                {
                    map.put((new Variant(entry.getKey()).getObject()), (new Variant(entry.getValue())));
                }
                catch (WFRRuleException e)
                {
                    logger.error(e);
                }
            }

            setValue(map);
        }
    }

    /**
     * Data is unwrapped first. Strings and builders go through checkJSObject before they are
     * stored as text. Unlike the Variant(Object) constructor, this has no branches for Integer,
     * BigDecimal, Calendar, Blob, Clob or JsonElement, so those values end up as OBJECT.
     */
    private void setValue(Object vobject)
    {
        if (vobject instanceof Data)
        {
            vobject = ((Data)vobject).getValue();
        }

        if (vobject == null)
        {
            setNull();
        }
        else if (vobject instanceof String)
        {
            // When checkJSObject returns true it has already stored the parsed JSON, so the text
            // itself is not stored.
            if (checkJSObject(vobject) == false)
            {
                setValue((String)vobject);
            }
        }
        else if (vobject instanceof Double)
        {
            setValue((Double)vobject);
        }
        else if (vobject instanceof Long)
        {
            setValue((Long)vobject);
        }
        else if (vobject instanceof Float)
        {
            setValue((Double.valueOf(((Float)vobject).doubleValue())));
        }
        else if (vobject instanceof Date)
        {
            setValue((Date)vobject);
        }
        else if (vobject instanceof ResultSet)
        {
            setValue((ResultSet)vobject);
        }
        else if (vobject instanceof Boolean)
        {
            setValue((Boolean)vobject);
        }
        else if (vobject instanceof StringBuilder)
        {
            if (checkJSObject(vobject) == false)
            {
                setValue((StringBuilder)vobject);
            }
        }
        else if (vobject instanceof StringBuffer)
        {
            if (checkJSObject(vobject) == false)
            {
                setValue((StringBuffer)vobject);
            }
        }
        else
        {
            // Arrays other than byte[] become lists through checkObjectType; anything else is
            // stored as it is.
            this.vobject = checkObjectType(vobject);
            this.type = WFRRuleType.OBJECT;
        }
    }

    /**
     * When the text starts and ends with either marker, the leading 13 or 14 characters and the
     * final one are dropped. The rest is parsed as JSON and stored through setValue(JsonElement),
     * and the method returns true. Malformed JSON makes Gson's parser throw, and the exception
     * reaches the caller.
     */
    private boolean checkJSObject(Object str)
    {
        String strValue = str.toString();

        if (strValue.startsWith(a.a("")) && strValue.endsWith(a.a("")))
        {
            strValue = strValue.substring(13, strValue.length() - 1);
            JsonElement element = (new JsonParser()).parse(strValue);
            setValue(element);
            return true;
        }
        else if (strValue.startsWith(a.a("")) && strValue.endsWith(a.a("")))
        {
            strValue = strValue.substring(14, strValue.length() - 1);
            JsonElement element = (new JsonParser()).parse(strValue);
            setValue(element);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Tries three forms in turn: the first pattern, read as a millisecond count; a time of day;
     * and finally a date in the current thread's Resources format.
     */
    private void manageDate(String strdate)
    {
        Date date;

        if (strdate.matches(a.a("")))
        {
            // Keeps the characters from index 9 up to, but not including, the last one, and reads
            // them as epoch milliseconds.
            strdate = strdate.substring(9, strdate.length() - 1);
            date = new Timestamp(Long.parseLong(strdate));
        }
        else if (Functions.isTime(strdate))
        {
            date = Functions.getTimeAsDate(strdate);
        }
        else
        {
            date = Functions.toDate(strdate, Resources.getThreadResources());
        }

        // When parsing gives null, setValue(Date) turns this Variant into NULL rather than
        // throwing.
        setValue(date);
    }

    /**
     * Reflective access also works on primitive arrays and boxes each element, so int[]{1, 2}
     * becomes a List of Integer 1 and 2.
     */
    private List<Object> convertToList(Object vobject)
    {
        List<Object> list = new ArrayList<Object>(Array.getLength(vobject));

        for (int i = 0; i < Array.getLength(vobject); i++)
        {
            list.add(Array.get(vobject, i));
        }

        return list;
    }

    private void setValue(Date vdate)
    {
        if (vdate == null)
        {
            setNull();
        }
        else
        {
            this.vdate = vdate;
            this.type = WFRRuleType.DATE;
        }
    }

    private void setValue(String vstr)
    {
        if (vstr == null)
        {
            setNull();
        }
        else
        {
            if (vstr.length() == 0)
            {
                this.vstr = STRING_CLEAN;
            }
            else
            {
                this.vstr = new StringBuilder(vstr);
            }

            this.type = WFRRuleType.STRING;
        }
    }

    private void setValue(Double vdouble)
    {
        if (vdouble == null)
        {
            setNull();
        }
        else
        {
            this.vdouble = vdouble;
            this.type = WFRRuleType.DOUBLE;
        }
    }

    private void setValue(ResultSet vrset)
    {
        if (vrset == null)
        {
            setNull();
        }
        else
        {
            this.vrset = vrset;
            this.type = WFRRuleType.RESULTSET;
        }
    }

    private void setValue(Boolean vbool)
    {
        if (vbool == null)
        {
            setNull();
        }
        else
        {
            this.vbool = vbool;
            this.type = WFRRuleType.BOOLEAN;
        }
    }

    /**
     * Keeps the Date from getTime, so later changes to the Calendar are not seen.
     */
    private void setValue(Calendar vdate)
    {
        if (vdate == null)
        {
            setNull();
        }
        else
        {
            this.vdate = vdate.getTime();
            this.type = WFRRuleType.DATE;
        }
    }

    /**
     * Reads the whole Blob into a byte[] held as OBJECT; the length is cast to int, which limits
     * how much can be read.
     */
    private void setValue(Blob value)
    {
        if (value == null)
        {
            setNull();
        }
        else
        {
            try
            {
                this.vobject = value.getBytes(1, (int)value.length());
            }
            catch (SQLException e)
            {
                logger.error(e);
            }

            this.type = WFRRuleType.OBJECT;

        }
    }

    /**
     * Oracle CLOBs are read character by character into a STRING. Any other Clob becomes the
     * byte[] of its text, encoded in the platform default charset, and stored as OBJECT.
     */
    private void setValue(Clob value)
    {
        if (value == null)
        {
            setNull();
        }
        else
        {
            try
            {
                if (value instanceof CLOB)
                {
                    Reader in = ((CLOB)value).getCharacterStream();

                    int c = -1;
                    CharArrayWriter w = new CharArrayWriter();

                    while ((c = in.read()) != -1)
                    {
                        w.write(c);
                    }

                    char[] result = w.toCharArray();
                    String str = new String(result);

                    this.vstr = new StringBuilder(str);
                    this.type = WFRRuleType.STRING;
                }
                else
                {
                    this.vobject = value.getSubString(1, (int)value.length()).getBytes();
                    this.type = WFRRuleType.OBJECT;
                }
            }
            catch (SQLException e)
            {
                logger.error(e);
            }
            catch (IOException e)
            {
                logger.error(e);
            }
        }
    }

    /**
     * byte[] is kept as an array so binary data stays binary; every other array is copied into a
     * List.
     */
    private Object checkObjectType(Object vobject)
    {
        if (vobject == null)
        {
            return null;
        }
        else if (vobject.getClass().isArray() && !(vobject instanceof byte[]))
        {
            return convertToList(vobject);
        }
        else
        {
            return vobject;
        }
    }

    private void setValue(StringBuffer vbuf)
    {
        if (vbuf == null)
        {
            setNull();
        }
        else
        {
            setValue(new StringBuilder(vbuf));
        }
    }

    public void setLong(Long value)
    {
        // Each public setter passes the value it replaces to VariantPool.remove before it
        // overwrites the field.
        VariantPool.remove(vlong);

        if (value == null)
        {
            setNull();
        }
        else
        {
            this.vlong = value;
            this.type = WFRRuleType.LONG;
        }
    }

    public void setString(String value)
    {
        VariantPool.remove(vstr.toString());

        if (value == null)
        {
            setNull();
        }
        else
        {
            // Unlike setValue(String), empty text gets its own new builder here instead of
            // STRING_CLEAN.
            this.vstr = new StringBuilder(value);
            this.type = WFRRuleType.STRING;
        }
    }

    public void setDate(Date value)
    {
        VariantPool.remove(vdate);

        if (value == null)
        {
            setNull();
        }
        else
        {
            this.vdate = value;
            this.type = WFRRuleType.DATE;
        }
    }

    public void setDouble(Double value)
    {
        VariantPool.remove(vdouble);

        if (value == null)
        {
            setNull();
        }
        else
        {
            this.vdouble = value;
            this.type = WFRRuleType.DOUBLE;
        }
    }

    /**
     * Resets every field, not just the tag, so a later setType or getStringBuilder sees the
     * defaults and not an earlier value.
     */
    private void setNull()
    {
        this.type = WFRRuleType.NULL;
        this.vdouble = DOUBLE_ZERO;
        this.vlong = LONG_ZERO;
        this.vstr = STRING_CLEAN;
        this.vdate = DATE_1980;
        this.vrset = null;
        this.vbool = BOOLEAN_FALSE;
        this.vobject = null;
    }

    /**
     * Gives an array whose component type comes from clazz, or from clazz's own component type
     * when clazz is an array class. A NULL value gives an empty array, an existing array is
     * returned unchanged, a list is copied element by element, and any other value gives a
     * one-element array.
     */
    public Object toArray(Class<?> clazz, boolean useCache) throws Exception
    {
        if (clazz.isArray())
        {
            clazz = clazz.getComponentType();
        }

        Object array;
        Object value = getObject();

        if (value == null)
        {
            array = Array.newInstance(clazz, 0);
        }
        else if (value.getClass().isArray())
        {
            // An existing array is returned as it is; its component type is not checked against
            // clazz.
            array = value;
        }
        else if (value instanceof List<?>)
        {
            List<?> list = (List<?>)value;
            array = Array.newInstance(clazz, list.size());

            for (int i = 0; i < list.size(); i++)
            {
                // With useCache each element goes through VariantPool.get. Without it, Variant
                // elements are converted by toObject with the component type and other elements
                // are stored raw. Array.set throws IllegalArgumentException when a value does not
                // fit the component type.
                if (useCache)
                {
                    Array.set(array, i, VariantPool.get(list.get(i)));
                }
                else
                {
                    if (list.get(i) instanceof Variant)
                    {
                        Array.set(array, i, ((Variant)list.get(i)).toObject(clazz));
                    }
                    else
                    {
                        Array.set(array, i, list.get(i));
                    }
                }
            }
        }
        else
        {
            // A single value is wrapped: LONG 7 with clazz Long gives an array holding 7.
            array = Array.newInstance(clazz, 1);
            Array.set(array, 0, value);
        }

        return array;
    }

    public Object toArray(Class<?> clazz) throws Exception
    {
        return toArray(clazz, true);
    }

    /**
     * The branches are tried in order and the first match wins. An exact instance comes first,
     * then String, big numbers, primitives, Number, Date, Boolean, Calendar, arrays, map-to-bean,
     * factory parsing and boxed numbers, and last the raw value.
     */
    public Object toObject(Class<?> clazz) throws Exception
    {
        Object value = null;

        // Returns the stored value itself when it already fits, so no conversion is done.
        if (clazz.isInstance(toObject()))
        {
            value = toObject();
        }
        else if (clazz.isAssignableFrom(String.class))
        {
            // Also catches targets such as Object or CharSequence when isInstance failed; a NULL
            // value requested as Object therefore gives the empty string from getString.
            value = getString();
        }
        else if (BigInteger.class.isAssignableFrom(clazz))
        {
            // Parses the text from getString, so fractional or locale-formatted text such as "2.5"
            // throws NumberFormatException.
            value = new BigInteger(this.toString());
        }
        else if (BigDecimal.class.isAssignableFrom(clazz))
        {
            // The double constructor keeps the exact binary value, so 0.1 gives
            // 0.1000000000000000055511151231257827021181583404541015625.
            value = new BigDecimal(this.getDouble());
        }
        else if (clazz.isAssignableFrom(byte.class))
        {
            // A primitive class matches only itself here; results are boxed because reflective
            // calls unbox them again.
            value = new Byte(getLong().byteValue());
        }
        else if (clazz.isAssignableFrom(boolean.class))
        {
            value = getBoolean();
        }
        else if (clazz.isAssignableFrom(double.class))
        {
            value = getDouble();
        }
        else if (clazz.isAssignableFrom(float.class))
        {
            value = new Float(getDouble().floatValue());
        }
        else if (clazz.isAssignableFrom(int.class))
        {
            value = new Integer(getLong().intValue());
        }
        else if (clazz.isAssignableFrom(long.class))
        {
            value = getLong();
        }
        else if (clazz.isAssignableFrom(short.class))
        {
            value = new Short(getLong().shortValue());
        }
        else if (clazz.isAssignableFrom(Number.class))
        {
            // A Number target keeps a LONG as Long; every other tag comes back as a Double from
            // getDouble.
            if (type == WFRRuleType.LONG)
            {
                value = getLong();
            }
            else
            {
                value = getDouble();
            }
        }
        else if (clazz.isAssignableFrom(Date.class))
        {
            value = getDate();
        }
        else if (clazz.isAssignableFrom(Boolean.class))
        {
            value = getBoolean();
        }
        else if (clazz.isAssignableFrom(Calendar.class))
        {
            // The Calendar uses the default time zone and locale.
            Calendar cal = Calendar.getInstance();
            cal.setTime(getDate());
            value = cal;
        }
        else if (clazz.isArray())
        {
            // Array targets are built without VariantPool, so Variant elements are converted to
            // the component type.
            value = toArray(clazz, false);
        }
        else if (vobject instanceof Map<?, ?> && Map.class.isAssignableFrom(clazz) == false)
        {

            try
            {
                //Map to object

                Map<?, ?> map = (Map<?, ?>)vobject;
                // Maps property name to a one-argument method whose name starts with the prefix.
                // Each method is stored under its name minus the first three characters in a
                // case-insensitive map, so map keys match whatever their case. When methods are
                // overloaded, the last one found wins.
                TreeMap<String, Method> methodsMap = new TreeMap<String, Method>(String.CASE_INSENSITIVE_ORDER);

                Method[] methods = clazz.getMethods();

                for (int i = 0; i < methods.length; i++)
                {
                    Method method = methods[i];

                    if (method.getName().startsWith(a.a("")) && method.getParameterTypes().length == 1)
                    {
                        methodsMap.put(method.getName().substring(3), method);
                    }
                }

                //Create object instance and set properties

                Constructor<?> constructor = clazz.getConstructor();
                // Needs a public no-argument constructor; without one the catch below returns the
                // raw map.
                Object object = constructor.newInstance();
                Iterator<?> iterator = map.keySet().iterator();

                while (iterator.hasNext())
                {
                    // Map keys are cast to String, so a key of any other type throws
                    // ClassCastException, and the whole conversion falls back to the raw map.
                    String mapKey = (String)iterator.next();

                    if (methodsMap.containsKey(mapKey))
                    {
                        // Values are converted recursively to each setter's parameter type, so
                        // nested maps can fill nested beans.
                        Variant variant = map.get(mapKey) instanceof Variant ? (Variant)map.get(mapKey) : new Variant(map.get(mapKey));
                        methodsMap.get(mapKey).invoke(object, variant.toObject(methodsMap.get(mapKey).getParameterTypes()[0]));
                    }
                }

                value = object;

            }
            catch (Exception e)
            {
                // Any failure, whether a constructor, cast or setter error, is logged and the
                // unconverted value is returned.
                logger.error(e);
                value = toObject();
            }
        }
        else if (type == WFRRuleType.STRING && hasFactory(clazz.getName()))
        {
            // The text is turned into bytes in the platform default charset before the XML reader
            // parses it.
            Method factory = getFactoryParser(clazz.getName());
            value = factory.invoke(null, StAXUtils.createXMLStreamReader(new ByteArrayInputStream(getString().getBytes())));
        }
        else if (clazz.isAssignableFrom(Byte.class))
        {
            value = getLong().byteValue();
        }
        else if (clazz.isAssignableFrom(Double.class))
        {
            value = getDouble();
        }
        else if (clazz.isAssignableFrom(Float.class))
        {
            value = getDouble().floatValue();
        }
        else if (clazz.isAssignableFrom(Integer.class))
        {
            // Reached for boxed targets such as Integer, and narrowing wraps: LONG 3000000000
            // gives -1294967296.
            value = getLong().intValue();
        }
        else if (clazz.isAssignableFrom(Long.class))
        {
            value = getLong();
        }
        else if (clazz.isAssignableFrom(Short.class))
        {
            value = getLong().shortValue();
        }
        else
        {
            // No branch matched, so the raw value goes back and the caller's cast or reflective
            // call will reject it if it does not fit.
            value = toObject();
        }

        return value;
    }

    /**
     * Returns the Java value for the current tag; NULL, and any tag not listed, gives null.
     */
    public Object toObject() throws ClassCastException, WFRRuleException
    {
        Object value = null;

        switch (type)
        {
            case DOUBLE:
            {
                value = getDouble();
                break;
            }
            case LONG:
            {
                value = getLong();
                break;
            }
            case STRING:
            {
                value = getString();
                break;
            }
            case DATE:
            {
                value = getDate();
                break;
            }
            case RESULTSET:
            {
                value = getResultSet();
                break;
            }
            case BOOLEAN:
            {
                value = getBoolean();
                break;
            }
            case OBJECT:
            {
                value = vobject;
                break;
            }
            default:
            {
                break;
            }
        }

        return value;
    }

    public Double getDouble() throws WFRRuleException
    {
        double value;

        switch (type)
        {
            case DOUBLE:
            {
                value = vdouble;
                break;
            }
            case LONG:
            {
                value = vlong;
                break;
            }
            case STRING:
            {
                // Parsing is left to Functions.toNumber; when it returns null the text cannot be
                // read and ERROR_DOUBLE_CONVERSION is thrown with the text.
                Number number = Functions.toNumber(vstr.toString());

                if (number == null)
                {
                    throw new WFRRuleException(ExceptionMessage.ERROR_DOUBLE_CONVERSION, vstr);
                }

                value = number.doubleValue();
                break;
            }
            case DATE:
            {
                // A date counts as its epoch milliseconds.
                value = vdate.getTime();
                break;
            }
            case RESULTSET:
            {
                throw new WFRRuleException(ExceptionMessage.ERROR_DOUBLE_CONVERSION, new ExceptionMessage[]
                    { ExceptionMessage.LABEL_TABLE });
            }
            case BOOLEAN:
            {
                // true counts as 1 and false as 0.
                value = vbool ? 1 : 0;
                break;
            }
            case OBJECT:
            {
                if (vobject instanceof Number)
                {
                    value = ((Number)vobject).doubleValue();
                }
                else
                {
                    // Non-numeric objects count as 0 instead of throwing.
                    value = 0;
                }
                break;
            }
            default:
            {
                value = 0;
                break;
            }
        }

        return value;
    }

    public Long getLong() throws WFRRuleException
    {
        long value;

        switch (type)
        {
            case DOUBLE:
            {
                // Truncates toward zero: 2.9 gives 2 and -2.9 gives -2; NaN gives 0, as Java's
                // long conversion defines.
                value = getDouble().longValue();
                break;
            }
            case LONG:
            {
                value = vlong;
                break;
            }
            case STRING:
            {
                Number number = Functions.toNumber(vstr.toString());

                //Error conversion

                if (number == null)
                {
                    throw new WFRRuleException(ExceptionMessage.ERROR_LONG_CONVERSION, vstr);
                }

                // Any fraction in the parsed text is dropped, so text that parses as 2.7 gives 2.
                value = number.longValue();
                break;
            }
            case DATE:
            {
                value = vdate.getTime();
                break;
            }
            case RESULTSET:
            {
                throw new WFRRuleException(ExceptionMessage.ERROR_DOUBLE_CONVERSION, new ExceptionMessage[]
                    { ExceptionMessage.LABEL_TABLE });
            }
            case BOOLEAN:
            {
                value = vbool ? 1 : 0;
                break;
            }
            case OBJECT:
            {
                if (vobject instanceof Number)
                {
                    value = ((Number)vobject).longValue();
                }
                else
                {
                    value = 0;
                }
                break;
            }
            default:
            {
                value = 0;
                break;
            }
        }

        return value;
    }

    public String getString()
    {
        String value;

        switch (type)
        {
            case DOUBLE:
            {
                Resources resources = Resources.getThreadResources();
                // Formats in the thread's locale without grouping and without a fraction limit,
                // and shows no trailing zeros. 3.0 gives "3", and 1234.5 gives "1234,5" in a
                // locale that uses a comma as decimal separator.
                NumberFormat nf = NumberFormat.getNumberInstance(resources.getLocale());

                nf.setGroupingUsed(false);
                nf.setMaximumFractionDigits(Integer.MAX_VALUE);

                value = nf.format(vdouble);
                break;
            }
            case LONG:
            {
                value = String.valueOf(vlong);
                break;
            }
            case STRING:
            {
                value = vstr.toString();
                break;
            }
            case DATE:
            {
                if (vdate != null)
                {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(vdate);

                    Resources resources = Resources.getThreadResources();
                    // Uses the thread's date-time pattern and the default time zone.
                    value = new SimpleDateFormat(resources.getDateTimePattern()).format(cal.getTime());
                }
                else
                {
                    value = "";
                }
                break;
            }
            case RESULTSET:
            {
                value = a.a("");
                break;
            }
            case BOOLEAN:
            {
                value = vbool ? "true" : a.a("");
                break;
            }
            case OBJECT:
            {
                // Blob and Clob contents are read in full, Blob bytes decoded in the platform
                // default charset. When reading fails, the code falls through to toString of the
                // object itself.
                if (vobject instanceof Blob)
                {
                    Blob blob = Blob.class.cast(vobject);

                    try
                    {
                        return new String(blob.getBytes(1, (int)blob.length()));
                    }
                    catch (SQLException e)
                    {
                        logger.error(e);
                    }
                }
                else if (vobject instanceof Clob)
                {
                    Clob clob = Clob.class.cast(vobject);

                    try
                    {
                        return clob.getSubString(1, (int)clob.length());
                    }
                    catch (SQLException e)
                    {
                        logger.error(e);
                    }
                }

                value = vobject.toString();
                break;
            }
            default:
            {
                value = "";
                break;
            }
        }

        return value;
    }

    public Date getDate() throws WFRRuleException
    {
        Date value;

        switch (type)
        {
            case DOUBLE:
            {
                // Rounds to whole milliseconds: 1.6 gives 2.
                value = new Date(Math.round(vdouble));
                break;
            }
            case LONG:
            {
                value = new Date(vlong);
                break;
            }
            case STRING:
            {
                Resources resources = Resources.getThreadResources();
                // The result of Functions.toDate is not checked here, so text it cannot read gives
                // whatever that method returns.
                value = Functions.toDate(vstr.toString(), resources);
                break;
            }
            case DATE:
            {
                value = vdate;
                break;
            }
            case RESULTSET:
            {
                throw new WFRRuleException(ExceptionMessage.ERROR_DOUBLE_CONVERSION, new ExceptionMessage[]
                    { ExceptionMessage.LABEL_TABLE });
            }
            case OBJECT:
            {
                if (vobject instanceof Date)
                {
                    value = (Date)vobject;
                }
                else
                {
                    value = Functions.toDate(vobject.toString(), Resources.getThreadResources());
                }

                // Only OBJECT checks for a failed conversion and throws ERROR_VALUE_MUST_BE_DATE
                // with the object's text.
                if (value == null)
                {
                    throw new WFRRuleException(ExceptionMessage.ERROR_VALUE_MUST_BE_DATE, vobject.toString());
                }

                break;
            }
            default:
            {
                // Reached by NULL and also by BOOLEAN, which has no case here, so both throw.
                throw new WFRRuleException(ExceptionMessage.ERROR_NULL_CONVERSION_NOT_ALLOWED);
            }
        }

        return value;
    }

    public Boolean getBoolean() throws WFRRuleException
    {
        boolean value;

        switch (type)
        {
            case DOUBLE:
            {
                // Only values above zero are true: 0.5 is true, while 0 and -1 are false.
                value = vdouble > 0 ? true : false;
                break;
            }
            case LONG:
            {
                value = vlong > 0 ? true : false;
                break;
            }
            case STRING:
            {
                // Text equal to one of the listed words, ignoring case and including "true", is
                // mapped to the first literal; any other text is mapped to the second.
                // Boolean.valueOf then reads the chosen literal, so the result depends only on
                // which literal was picked.
                String bool = vstr.toString();

                if (bool.equals("") || bool.equalsIgnoreCase("") || bool.equalsIgnoreCase(a.a("")) || bool.equalsIgnoreCase(
                    a.a("")) || bool.equalsIgnoreCase(a.a("")) || bool.equalsIgnoreCase("true"))
                {
                    bool = a.a("");
                }
                else
                {
                    bool = a.a("");
                }

                value = Boolean.valueOf(bool);
                break;
            }
            case RESULTSET:
            {
                throw new WFRRuleException(ExceptionMessage.ERROR_BOOLEAN_CONVERSION, new ExceptionMessage[]
                    { ExceptionMessage.LABEL_TABLE });
            }
            case BOOLEAN:
            {
                value = vbool;
                break;
            }
            case OBJECT:
            {
                if (vobject instanceof Boolean)
                {
                    value = (Boolean)vobject;
                }
                else
                {
                    // Objects other than Boolean are false, even non-zero numbers held as OBJECT.
                    value = false;
                }

                break;
            }
            default:
            {
                value = false;
                break;
            }
        }

        return value;
    }

    /**
     * Unlike the other getters there is no conversion: any tag other than RESULTSET throws.
     */
    public ResultSet getResultSet() throws WFRRuleException
    {
        if (type != WFRRuleType.RESULTSET)
        {
            throw new WFRRuleException(ExceptionMessage.ERROR_DEFINE_VALUE_TABLE_OBJECT);
        }

        return vrset;
    }

    public WFRRuleType getType()
    {
        return type;
    }

    /**
     * Changes only the tag. The fields are not converted, so the caller must make sure the
     * matching field already holds a value; otherwise the getters read the defaults.
     */
    public void setType(WFRRuleType type)
    {
        this.type = type;
    }

    public String getTrimString()
    {
        return getString().trim();
    }

    /**
     * value is the display text; reduced is true when the value was replaced by a summary or cut
     * short. The fields have no access modifier, and callers such as getXMLIterable read them
     * directly.
     */
    public class VariantReducedInfo
    {
        boolean reduced;
        String value;
    }

    public VariantReducedInfo getReducedString()
    {
        return getReducedString(this, VALUE_MAX_CHARS);
    }

    public VariantReducedInfo getReducedString(int max)
    {
        return getReducedString(this, max);
    }

    public VariantReducedInfo getReducedString(Variant value)
    {
        return getReducedString(value, VALUE_MAX_CHARS);
    }

    /**
     * Summarises the argument, not this instance. NULL gives empty text that is not marked as
     * reduced.
     */
    public VariantReducedInfo getReducedString(Variant value, int max)
    {
        VariantReducedInfo info = new VariantReducedInfo();
        info.value = "";

        if (value.isNull() == false)
        {
            switch (value.type)
            {
                case DOUBLE:
                case LONG:
                case STRING:
                case DATE:
                case BOOLEAN:
                {
                    info.value = value.getString();
                    break;
                }
                case RESULTSET:
                {
                    info.value = "[Table]";
                    info.reduced = true;
                    break;
                }
                case OBJECT:
                {
                    // Binary data, collections, arrays, maps and tables get a fixed summary and
                    // are never cut. A Clob is shown in full and is then subject to max.
                    if (value.vobject instanceof byte[] || value.vobject instanceof Blob)
                    {
                        info.value = "[Binary]";
                        info.reduced = true;
                    }
                    //Arrays
                    else if (value.vobject instanceof Iterable<?> || value.vobject.getClass().isArray())
                    {
                        info.value = "[Collection]";
                        info.reduced = true;
                    }
                    //Maps
                    else if (value.vobject instanceof Map<?, ?>)
                    {
                        info.value = "[Map]";
                        info.reduced = true;
                    }
                    else if (value.vobject instanceof Clob)
                    {
                        info.value = value.getString();
                    }
                    else
                    {
                        // Other objects show only their class's simple name inside fixed text, not
                        // their content.
                        info.value = a.a("") + value.vobject.getClass().getSimpleName() + "";
                        info.reduced = true;
                    }
                    break;
                }
                default:
                {
                    break;
                }
            }
        }

        // Only plain text is cut, and max -1 turns cutting off. With max 100, a 150-character
        // string becomes its first 100 characters plus a fixed suffix, and reduced is set.
        if (info.reduced == false && max > -1 && info.value.length() > max)
        {
            info.reduced = true;
            info.value = info.value.substring(0, max) + a.a("");
        }

        return info;
    }

    /**
     * For STRING this returns the live builder, not a copy. Writing to it changes this Variant,
     * and for empty text it is the shared STRING_CLEAN, which must stay empty. Other tags get a
     * new builder.
     */
    public StringBuilder getStringBuilder()
    {
        if (type == WFRRuleType.STRING)
        {
            return vstr;
        }
        else
        {
            return new StringBuilder(getString());
        }
    }

    /**
     * For STRING it appends the builder directly, with no intermediate String; other tags append
     * their getString text.
     */
    public StringBuilder appendTo(StringBuilder builder)
    {
        if (type == WFRRuleType.STRING)
        {
            if (vstr != null)
            {
                return builder.append(vstr);
            }

            return builder;
        }
        else
        {
            return builder.append(toString());
        }
    }

    public int getStringSize()
    {
        if (type == WFRRuleType.STRING)
        {
            return vstr != null ? vstr.length() : 0;
        }
        else
        {
            return getString().length();
        }
    }

    /**
     * An OBJECT holding any Number also counts as numeric.
     */
    public Boolean isNumeric()
    {
        return type == WFRRuleType.DOUBLE || type == WFRRuleType.LONG || (type == WFRRuleType.OBJECT && vobject instanceof Number);
    }

    public Boolean isNull()
    {
        return type == WFRRuleType.NULL;
    }

    public Object getObject() throws WFRRuleException
    {
        return toObject();
    }

    public Variant(ResultSet value)
    {
        setValue(value);
    }

    public Variant(StringBuilder value)
    {
        setValue(value);
    }

    public Variant(StringBuffer value)
    {
        // The buffer is copied once here and copied again by setValue when it is not empty.
        setValue(new StringBuilder(value));
    }

    public Variant(Date value)
    {
        setValue(value);
    }

    /**
     * Widening keeps the float's binary value: 0.1f becomes 0.10000000149011612.
     */
    public Variant(Float value)
    {
        if (value == null)
        {
            setNull();
        }
        else
        {
            setValue((Double.valueOf(value.doubleValue())));
        }
    }

    public Variant(float value)
    {
        this(Float.valueOf(value));
    }

    public Variant(Double value)
    {
        setValue(value);
    }

    public Variant(long value)
    {
        this(Long.valueOf(value));
    }

    public Variant(Boolean value)
    {
        setValue(value);
    }

    public Variant(boolean value)
    {
        this(Boolean.valueOf(value));
    }

    /**
     * Calls getTime directly, so this constructor needs a non-null Calendar, unlike the others.
     */
    public Variant(Calendar value)
    {
        setValue(value.getTime());
    }

    public Variant(String value)
    {
        setValue(value);
    }

    /**
     * Sorts the value by Java type, and the order of the checks matters. Unlike setValue(Object),
     * strings here are stored as text without JSON marker detection. Short, Byte and other
     * unlisted types become OBJECT.
     */
    public Variant(Object value)
    {
        if (value instanceof Data)
        {
            value = ((Data)value).getValue();
        }

        if (value == null)
        {
            setNull();
        }
        else if (value instanceof String || value instanceof Character)
        {
            // A Character becomes a one-character STRING.
            setValue(value.toString());
        }
        else if (value instanceof StringBuilder)
        {
            setValue((StringBuilder)value);
        }
        else if (value instanceof StringBuffer)
        {
            setValue((StringBuffer)value);
        }
        else if (value instanceof Double)
        {
            setValue((Double)value);
        }
        else if (value instanceof Float)
        {
            setValue((Float)value);
        }
        else if (value instanceof BigDecimal)
        {
            // Scale decides the tag: 100 (scale 0) becomes LONG 100, 12.50 (scale 2) becomes
            // DOUBLE 12.5, and 1E+3 (scale -3) becomes DOUBLE 1000.0.
            if (((BigDecimal)value).scale() == 0)
            {
                setValue(((BigDecimal)value).longValue());
            }
            else
            {
                setValue(((BigDecimal)value).doubleValue());
            }
        }
        else if (value instanceof Long)
        {
            setValue((Long)value);
        }
        else if (value instanceof BigInteger)
        {
            // longValue keeps only the low 64 bits, so 2^64 + 5 becomes 5.
            setValue(((BigInteger)value).longValue());
        }
        else if (value instanceof Integer)
        {
            // Integer is widened to LONG; smaller integer types do not get this treatment.
            setValue(((Integer)value).longValue());
        }
        else if (value instanceof Date || value instanceof java.sql.Date)
        {
            // Every java.util.Date subclass, Timestamp included, matches here and is stored as the
            // same object.
            setValue((Date)value);
        }
        else if (value instanceof Calendar)
        {
            setValue((Calendar)value);
        }
        else if (value instanceof Timestamp)
        {
            long timestamp = ((Timestamp)value).getTime();
            setValue(new Date(timestamp));
        }
        else if (value instanceof Boolean)
        {
            setValue((Boolean)value);
        }
        else if (value instanceof ResultSet)
        {
            setValue((ResultSet)value);
        }
        else if (Blob.class.isAssignableFrom(value.getClass()))
        {
            // Blob and Clob are checked by interface, so any driver's implementation is read
            // through the setValue overloads above.
            setValue((Blob)value);
        }
        else if (Clob.class.isAssignableFrom(value.getClass()))
        {
            setValue((Clob)value);
        }
        else if (value instanceof JsonElement)
        {
            setValue((JsonElement)value);
        }
        else
        {
            // Unrecognised types are stored as OBJECT, with non-byte arrays copied into lists.
            this.vobject = checkObjectType(value);
            this.type = WFRRuleType.OBJECT;
        }
    }

    public Variant(WFRRuleType type, String value) throws WFRRuleException
    {
        this(type, value, true);
    }

    /**
     * Parses text into the requested tag. null, and blank text when trim is true, give NULL;
     * otherwise the text is not trimmed before parsing.
     */
    public Variant(WFRRuleType type, String value, boolean trim) throws WFRRuleException
    {
        if (value == null || (trim && value.trim().length() == 0))
        {
            setNull();
        }
        else
        {
            switch (type)
            {
                case DOUBLE:
                {
                    try
                    {
                        Resources resources = Resources.getThreadResources();

                        // The thread's locale separators are read so that text written in that
                        // locale can be turned into a form Double.valueOf accepts.
                        String sep = String.valueOf(resources.getDecimalSymbols().getGroupingSeparator());
                        String dec = String.valueOf(resources.getDecimalSymbols().getDecimalSeparator());

                        value = value.replaceAll(a.a("") + sep, "").replaceAll(a.a("") + dec, a.a(""));
                        setValue(Double.valueOf(value));
                        break;
                    }
                    catch (NumberFormatException e)
                    {
                        // The message carries the text after separator handling, not the original
                        // input.
                        throw new WFRRuleException(ExceptionMessage.ERROR_DOUBLE_CONVERSION, new Object[]
                            { value });
                    }
                }
                case LONG:
                {
                    try
                    {
                        // Parses strictly with no locale handling, so "1.000" or " 5" throws
                        // ERROR_LONG_CONVERSION.
                        setValue(Long.valueOf(value));
                        break;
                    }
                    catch (NumberFormatException e)
                    {
                        throw new WFRRuleException(ExceptionMessage.ERROR_LONG_CONVERSION, new Object[]
                            { value });
                    }
                }
                case STRING:
                {
                    setValue(value);
                    break;
                }
                case DATE:
                {
                    // Text that none of manageDate's forms can read leaves this Variant NULL when
                    // Functions.toDate returns null.
                    manageDate(value);
                    break;
                }
                case BOOLEAN:
                {
                    // Only "true", in any case, gives true; every other text gives false.
                    boolean bool = Boolean.valueOf(value);
                    setValue(bool);
                    break;
                }
                default:
                {
                    // Other tags, OBJECT included, go through setValue(Object), so plain text ends
                    // up as STRING unless it carries a JSON marker.
                    setValue((Object)value);
                    break;
                }
            }
        }
    }

    /**
     * Copies by tag through the getters. STRING text is duplicated, while OBJECT and RESULTSET
     * values share the same underlying object.
     */
    public Variant(Variant value) throws WFRRuleException
    {
        if (value == null)
        {
            setNull();
        }
        else
        {
            switch (value.getType())
            {
                case DOUBLE:
                {
                    setValue(value.getDouble());
                    break;
                }
                case LONG:
                {
                    setValue(value.getLong());
                    break;
                }
                case STRING:
                {
                    setValue(value.getStringBuilder());
                    break;
                }
                case DATE:
                {
                    setValue(value.getDate());
                    break;
                }
                case RESULTSET:
                {
                    setValue(value.getResultSet());
                    break;
                }
                case BOOLEAN:
                {
                    setValue(value.getBoolean());
                    break;
                }
                case OBJECT:
                {
                    setValue(value.getObject());
                    break;
                }
                default:
                {
                    setNull();
                    break;
                }
            }
        }
    }

    @Override
    public String toString()
    {
        return getString();
    }

    /**
     * Writes the value as script text: numbers and booleans as literals, strings escaped, dates
     * and times from their Calendar fields, and tables, lists, arrays and maps recursively. NULL
     * and unknown tags get a fixed literal.
     */
    public String toJS()
    {
        StringBuilder buffer = new StringBuilder();
        String array;
        Map<String, Variant> map;

        switch (type)
        {
            case DOUBLE:
            {
                // Uses Java's own double text, not the locale format, so 1234.5 gives "1234.5" and
                // 1e10 gives "1.0E10".
                buffer.append(vdouble.doubleValue());
                break;
            }
            case LONG:
            {
                buffer.append(vlong.longValue());
                break;
            }
            case STRING:
            {
                buffer.append(a.a("")).append(Functions.stringToJs(vstr.toString())).append(a.a(""));
                break;
            }
            case DATE:
            {
                if (vdate != null)
                {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(vdate);

                    buffer.append(a.a(""));
                    buffer.append(cal.get(Calendar.YEAR)).append(a.a(""));
                    // Calendar.MONTH counts from zero, so January is written as 0.
                    buffer.append(cal.get(Calendar.MONTH)).append(a.a(""));
                    buffer.append(cal.get(Calendar.DAY_OF_MONTH)).append(a.a(""));
                    buffer.append(cal.get(Calendar.HOUR_OF_DAY)).append(a.a(""));
                    buffer.append(cal.get(Calendar.MINUTE)).append(a.a(""));
                    buffer.append(cal.get(Calendar.SECOND)).append(a.a(""));
                }
                else
                {
                    buffer.append(a.a(""));
                }
                break;
            }
            case RESULTSET:
            {
                // Only the current row is written. A HashMap does not keep column order, and
                // duplicate column names keep the last value. After an SQLException the columns
                // read so far are still written.
                map = new HashMap<String, Variant>();

                try
                {
                    for (int i = 1; i <= vrset.getMetaData().getColumnCount(); i++)
                    {
                        map.put(vrset.getMetaData().getColumnName(i), new Variant(vrset.getObject(i)));
                    }
                }
                catch (SQLException e)
                {
                    logger.error(e);
                }

                array = mapToJs(map);

                buffer.append(array);
                break;
            }
            case BOOLEAN:
            {
                buffer.append(vbool);
                break;
            }
            case OBJECT:
            {
                // Time is tested before the general cases, so a time of day is written from its
                // hour, minute, second and millisecond in the default time zone.
                if (vobject instanceof Time)
                {
                    Time time = (Time)vobject;

                    if (time != null)
                    {
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(time.getTime());
                        buffer.append(a.a(""));
                        buffer.append(cal.get(Calendar.HOUR_OF_DAY)).append(a.a(""));
                        buffer.append(cal.get(Calendar.MINUTE)).append(a.a(""));
                        buffer.append(cal.get(Calendar.SECOND)).append(a.a(""));
                        buffer.append(cal.get(Calendar.MILLISECOND)).append(a.a(""));
                    }
                    else
                    {
                        buffer.append(a.a(""));
                    }
                }
                else if (vobject instanceof List)
                {
                    // Lists, object arrays and maps are written recursively, each element through
                    // toJS.
                    array = iterableToJs((List<?>)List.class.cast(vobject));
                    buffer.append(array);
                }
                else if (vobject instanceof Object[])
                {
                    array = iterableToJs(Object[].class.cast(vobject));
                    buffer.append(array);
                }
                else if (vobject instanceof Map)
                {
                    array = mapToJs((Map<?, ?>)Map.class.cast(vobject));
                    buffer.append(array);
                }
                else
                {
                    // Any other object is written as the escaped text of its toString between
                    // fixed delimiters.
                    buffer.append(a.a(""));

                    if (vobject != null)
                    {
                        buffer.append(Functions.stringToJs(vobject.toString()));
                    }

                    buffer.append(a.a(""));
                }
                break;
            }
            default:
            {
                // NULL and any unlisted tag give a fixed literal.
                buffer.append(a.a(""));
                break;
            }
        }

        return buffer.toString();
    }

    public String iterableToJs(Object[] array)
    {
        if (array == null)
        {
            return a.a("");
        }
        else
        {
            return iterableToJs(Arrays.asList(array));
        }
    }

    public String iterableToJs(Iterable<?> array)
    {
        StringBuilder buffer = new StringBuilder();
        boolean first = true;

        buffer.append("");

        if (array != null)
        {
            for (Object obj : array)
            {
                // The separator goes before each element except the first. Elements that are not
                // Variants are wrapped first so they use the same rules.
                if (!first)
                {
                    buffer.append(a.a(""));
                }
                else
                {
                    first = false;
                }

                if (obj instanceof Variant)
                {
                    String element = ((Variant)obj).toJS();
                    buffer.append(element);
                }
                else
                {
                    String element = (new Variant(obj)).toJS();
                    buffer.append(element);
                }
            }
        }

        buffer.append("");

        return buffer.toString();
    }

    /**
     * Keys go through toJS as well, so a string key is escaped and delimited just like a string
     * value. A null or empty map gives a fixed literal.
     */
    public String mapToJs(Map<?, ?> map)
    {
        StringBuilder buffer = new StringBuilder();

        if (map != null && map.size() != 0)
        {
            buffer.append(a.a(""));

            Iterator<?> iterator = map.keySet().iterator();

            while (iterator.hasNext())
            {
                Object key = iterator.next();
                buffer.append(a.a(""));

                if (key instanceof Variant)
                {
                    String name = ((Variant)key).toJS();
                    buffer.append(name);
                }
                else
                {
                    String name = (new Variant(key)).toJS();
                    buffer.append(name);
                }

                buffer.append(a.a(""));

                Object value = map.get(key);

                if (value instanceof Variant)
                {
                    String str_value = ((Variant)value).toJS();
                    buffer.append(str_value);
                }
                else
                {
                    String str_value = (new Variant(value)).toJS();
                    buffer.append(str_value);
                }

                buffer.append(a.a(""));
            }

            return buffer.toString();
        }
        else
        {
            return a.a("");
        }
    }

    public String getXMLString()
    {
        return getXMLString(1);
    }

    /**
     * Returns null unless this is a RESULTSET with a non-null set. The XML describes every column,
     * and holds field values only when the current row has data; the cursor is not moved.
     */
    public String getXMLResultSetCurrentRow()
    {
        String xml = null;

        if (type == WFRRuleType.RESULTSET && vrset != null)
        {
            boolean hasData = DBConnection.resultSetHasData(vrset);

            StringBuilder content = new StringBuilder();
            StringBuilder fields = new StringBuilder();

            StringBuilder buffer = new StringBuilder();
            ResultSetMetaData metadata;

            buffer.append(a.a(""));

            try
            {
                String table, entityName;
                metadata = vrset.getMetaData();
                // The table and catalog names of column 1 name the whole entity; blank names are
                // replaced by fixed text.
                table = Functions.stringToXMLString(metadata.getTableName(1));

                if (table == null || table.trim().length() == 0)
                {
                    table = a.a("");
                }

                entityName = Functions.stringToXMLString(metadata.getCatalogName(1));

                if (entityName == null || entityName.trim().length() == 0)
                {
                    entityName = a.a("");
                }

                String entity = Functions.formatMessage(DEBUG_XML_ENTITY, table, entityName);

                content.append(a.a(""));
                content.append(entity);
                fields.append(a.a(""));

                if (hasData)
                {
                    fields.append(a.a(""));
                }

                for (int i = 1; i <= metadata.getColumnCount(); i++)
                {
                    String fieldName = Functions.stringToXMLString(metadata.getColumnName(i));
                    String colName = Functions.stringToXMLString(metadata.getColumnLabel(i));
                    String type = metadata.getColumnTypeName(i);
                    int colType = metadata.getColumnType(i);
                    int scale = metadata.getScale(i);
                    int precision = 0;

                    // Some drivers throw here. The error is logged and precision stays 0 for the
                    // classification below.
                    try
                    {
                        precision = metadata.getPrecision(i);
                    }
                    catch (Exception e)
                    {
                        logger.error(e);
                    }

                    String size = "";
                    String precisionString = "";
                    String scaleString = "";

                    boolean isDate = Functions.isSQLDate(colType);
                    boolean isTimestamp = Functions.isSQLTimestamp(colType);
                    boolean isTime = Functions.isSQLTime(colType);

                    // CLOB columns, or the named type, are checked first. Numeric classes then
                    // depend on scale and precision, followed by boolean, date, timestamp, time,
                    // binary, and finally text sized by the display size.
                    if (type.equalsIgnoreCase(a.a("")) || colType == Types.CLOB)
                    {
                        size = a.a("");
                        type = a.a("");
                    }
                    else
                    {
                        //Depends on scale and precision

                        if (Functions.isSQLInteger(colType, scale, precision))
                        {
                            size = a.a("");
                            type = a.a("");
                        }
                        else if (Functions.isSQLDouble(colType, scale, precision))
                        {
                            size = a.a("");
                            scaleString = a.a("");
                            type = "float";
                        }
                        else if (Functions.isSQLNumeric(colType, scale, precision))
                        {
                            // Only this numeric class writes explicit precision and scale
                            // attributes.
                            precisionString = a.a("") + precision + a.a("");
                            scaleString = a.a("") + scale + a.a("");
                            type = "float";
                        }
                        else if (Functions.isSQLBoolean(colType))
                        {
                            type = a.a("");
                        }
                        else if (isDate)
                        {
                            type = a.a("");
                        }
                        else if (isTimestamp)
                        {
                            type = a.a("");
                        }
                        else if (isTime)
                        {
                            type = a.a("");
                        }
                        else
                        {
                            if (colType == Types.BLOB || colType == Types.BINARY || colType == Types.VARBINARY || colType == Types.LONGVARBINARY)
                            {
                                type = a.a("");
                            }
                            else
                            {
                                type = a.a("");
                                size = a.a("") + metadata.getColumnDisplaySize(i) + a.a("");
                            }
                        }
                    }

                    // Slots {3} to {5} stay empty unless set above, so attributes that do not
                    // apply are left out.
                    String field = Functions.formatMessage(DEBUG_XML_ATTRIBUTE, fieldName, colName, type, size, precisionString, scaleString);
                    content.append(field);

                    if (hasData)
                    {
                        // Values are read from the current row. A null value sets ISNULL and
                        // leaves the field text empty.
                        Object obj = vrset.getObject(i);
                        boolean isNull = false;

                        if (obj == null)
                        {
                            isNull = true;
                        }

                        String fieldValue = "";

                        if (isNull == false)
                        {
                            if (obj instanceof byte[])
                            {
                                // Byte arrays are written as Base64; dates, timestamps and times
                                // use fixed patterns, and everything else is escaped text.
                                fieldValue = Functions.encodeStringToBase64((byte[])obj);
                            }
                            else
                            {
                                if (isDate)
                                {
                                    fieldValue = (new SimpleDateFormat(a.a(""))).format(vrset.getDate(i));
                                }
                                else if (isTimestamp)
                                {
                                    fieldValue = (new SimpleDateFormat(a.a(""))).format(vrset.getTimestamp(i));
                                }
                                else if (isTime)
                                {
                                    fieldValue = (new SimpleDateFormat(a.a(""))).format(vrset.getTime(i));
                                }
                                else
                                {
                                    fieldValue = Functions.stringToXMLString(obj.toString());
                                }
                            }
                        }

                        String fieldInfo = Functions.formatMessage(DEBUG_XML_FIELD, fieldName, isNull, fieldValue);
                        fields.append(fieldInfo);
                    }
                }

                if (hasData)
                {
                    fields.append(a.a(""));
                }

                fields.append(a.a(""));
                content.append(a.a(""));
                content.append(a.a(""));

                // Content and fields join the output only after every column succeeds. An
                // SQLException leaves only the opening and closing parts.
                buffer.append(content);
                buffer.append(fields);
            }
            catch (SQLException e)
            {}

            buffer.append(a.a(""));
            xml = buffer.toString();
        }

        return xml;
    }

    /**
     * Writes the debug XML for this value. Scalars use getString, tables their current row, and
     * objects expand into nested XML while level is at most MAX_OBJECT_XML_LEVEL.
     */
    private String getXMLString(int level)
    {
        String xmlValue = "";
        String refs = a.a("");
        // The type name written comes from the tag's getFlowName, not from the Java class.
        String classType = getType().getFlowName();
        String objClass = "";

        if (isNull() == false)
        {
            switch (type)
            {
                case DOUBLE:
                case LONG:
                case STRING:
                case DATE:
                case BOOLEAN:
                {
                    xmlValue = getString();
                    break;
                }
                case RESULTSET:
                {
                    // When there is no row XML, the table is shown as "[Table]".
                    String currentRow = getXMLResultSetCurrentRow();

                    if (currentRow != null)
                    {
                        xmlValue = currentRow;
                        refs = a.a("");
                        objClass = a.a("");
                    }
                    else
                    {
                        xmlValue = "[Table]";
                    }
                    break;
                }
                case OBJECT:
                {
                    objClass = vobject.getClass().getSimpleName();

                    // Example: a list at level 1 expands its elements at level 2, and a list
                    // inside it expands too, but that list's elements reach level 3 and are shown
                    // only as getString text.
                    if (level <= MAX_OBJECT_XML_LEVEL)
                    {
                        //Binary objects
                        if (vobject instanceof byte[])
                        {
                            xmlValue = Functions.encodeStringToBase64((byte[])vobject);
                            objClass = a.a("");
                            refs = a.a("");
                        }
                        //Arrays
                        else if (vobject.getClass().isArray())
                        {
                            // Arrays are cast to Object[] before being listed, so only object
                            // arrays fit this branch.
                            xmlValue = getXMLIterable(Object[].class.cast(vobject), level);
                            objClass = a.a("");
                            refs = a.a("");
                        }
                        else if (vobject instanceof Iterable)
                        {
                            xmlValue = getXMLIterable((Iterable<?>)Iterable.class.cast(vobject), level);
                            objClass = a.a("");
                            refs = a.a("");
                        }
                        //Maps
                        else if (vobject instanceof Map<?, ?>)
                        {
                            xmlValue = getXMLMap((Map<?, ?>)Map.class.cast(vobject), vobject.getClass().getSimpleName(), level);
                            objClass = a.a("");
                            refs = a.a("");
                        }
                        else if (vobject instanceof Blob)
                        {
                            Blob blob = Blob.class.cast(vobject);

                            try
                            {
                                xmlValue = Functions.encodeStringToBase64(blob.getBytes(1, (int)blob.length()));
                            }
                            catch (SQLException e)
                            {
                                logger.error(e);
                            }

                            objClass = a.a("");
                            refs = a.a("");
                        }
                        else if (vobject instanceof Clob)
                        {
                            Clob clob = Clob.class.cast(vobject);

                            try
                            {
                                xmlValue = clob.getSubString(1, (int)clob.length());
                            }
                            catch (SQLException e)
                            {
                                logger.error(e);
                            }

                            objClass = "";
                        }
                        else
                        {
                            // Other objects are turned into a property map with
                            // Functions.objectToMap and written like maps.
                            xmlValue = getXMLMap(Functions.objectToMap(vobject), vobject.getClass().getSimpleName(), level);
                            objClass = a.a("");
                            refs = a.a("");
                        }
                    }
                    else
                    {
                        xmlValue = getString();
                    }

                    break;
                }
                default:
                {
                    break;
                }
            }
        }

        // The id is hashCode, which Variant does not override, so it is the object's identity
        // hash. The value is escaped once more, so nested XML appears as text inside this element.
        String xmlVariable = Functions.formatMessage(DEBUG_XML_VARIABLE, isNull(), refs, classType, objClass, String.valueOf(hashCode()),
            Functions.stringToXMLString(xmlValue));
        return xmlVariable;
    }

    private String getXMLIterable(Object[] array, int level)
    {
        if (array == null)
        {
            return null;
        }

        return getXMLIterable(Arrays.asList(array), level);
    }

    /**
     * Each element gets its reduced summary followed by its own XML at level + 1, escaped as text;
     * non-Variant elements go through VariantPool.get.
     */
    private String getXMLIterable(Iterable<?> array, int level)
    {
        StringBuilder xml = new StringBuilder();
        xml.append(DEBUG_XML_HEADER);
        xml.append(a.a(""));

        if (array != null)
        {
            int i = 1;

            for (Object obj : array)
            {
                String reducedElement = getReducedString(VariantPool.get(obj)).value;

                xml.append(a.a("")).append(Functions.stringToXMLString(reducedElement)).append(a.a(""));

                if (obj instanceof Variant)
                {
                    String objXMLString = Variant.class.cast(obj).getXMLString(level + 1);
                    xml.append(Functions.stringToXMLString(objXMLString));
                }
                else
                {
                    String objXMLString = VariantPool.get(obj).getXMLString(level + 1);
                    xml.append(Functions.stringToXMLString(objXMLString));
                }

                xml.append(a.a(""));
                i++;
            }
        }

        xml.append(a.a(""));

        return xml.toString();
    }

    /**
     * Each entry writes both its key and its value, each as a reduced summary plus nested XML at
     * level + 1. One string key is left out.
     */
    private String getXMLMap(Map<?, ?> array, String className, int level)
    {
        StringBuilder xml = new StringBuilder();
        xml.append(DEBUG_XML_HEADER);
        xml.append(a.a("")).append(className).append(a.a(""));

        if (array != null)
        {
            int i = 1;
            Iterator<?> iterator = array.keySet().iterator();

            while (iterator.hasNext())
            {
                Object key = iterator.next();

                if (key != null && key instanceof String && key.equals(a.a("")))
                {
                    //This key is left out of the output
                    continue;
                }

                Object value = array.get(key);

                xml.append(a.a(""));

                xml.append(a.a(""));
                xml.append(Functions.stringToXMLString(getReducedString(VariantPool.get(key)).value));
                xml.append(a.a(""));

                if (key instanceof Variant)
                {
                    String objXMLString = Variant.class.cast(key).getXMLString(level + 1);
                    xml.append(Functions.stringToXMLString(objXMLString));
                }
                else
                {
                    String objXMLString = VariantPool.get(key).getXMLString(level + 1);
                    xml.append(Functions.stringToXMLString(objXMLString));
                }

                xml.append(a.a(""));

                xml.append(a.a(""));
                xml.append(Functions.stringToXMLString(getReducedString(VariantPool.get(value)).value));
                xml.append(a.a(""));

                if (value instanceof Variant)
                {
                    String objXMLString = Variant.class.cast(value).getXMLString(level + 1);
                    xml.append(Functions.stringToXMLString(objXMLString));
                }
                else
                {
                    String objXMLString = VariantPool.get(value).getXMLString(level + 1);
                    xml.append(Functions.stringToXMLString(objXMLString));
                }

                xml.append(a.a(""));
                xml.append(a.a(""));

                i++;
            }

        }

        xml.append(a.a(""));

        return xml.toString();
    }

    /**
     * Replaces the literal text, not a regex as String.replaceAll does, working in place on a
     * non-empty STRING; other tags are turned into STRING with the result.
     */
    public Variant replaceAll(String strSearch, String strReplace) throws Exception
    {
        // The shared NULL constant and every static Variant are refused, so the shared constants
        // keep their values.
        if (this == VARIANT_NULL)
        {
            throw new Exception(a.a(""));
        }

        if (isStatic())
        {
            throw new Exception(a.a(""));
        }

        //We ensure type variables for vstr

        StringBuilder str = getStringBuilder();
        // The shared empty builder is swapped for a fresh one so edits never reach STRING_CLEAN.
        if (str == STRING_CLEAN)
        {
            str = new StringBuilder();
        }

        //Apply replace all; an empty search goes one character on after each replacement
        int offset = 0;
        int i = -1;

        // Searching resumes after each inserted replacement, so replacement text is never searched
        // again. "a" replaced by "aa" gives "aa" and stops.
        while (offset <= str.length() && (i = str.indexOf(strSearch, offset)) != -1)
        {
            int end = i + strSearch.length();
            // An empty search moves one extra character on, so "ab" with search "" and replacement
            // "-" becomes "-a-b-" and the loop ends.
            offset = i + strReplace.length() + (strSearch.isEmpty() ? 1 : 0);

            if (i >= 0 && end <= str.length())
            {
                str.replace(i, end, strReplace);
            }
        }

        //Set to string type, or to the new text of an empty string

        if (type != WFRRuleType.STRING || vstr == STRING_CLEAN)
        {
            // For a non-empty STRING the edits were made directly in vstr and nothing else is
            // needed; every other case stores the edited builder here.
            setValue(str);
        }

        return this;
    }

    public Variant replaceFirst(String strSearch, String strReplace) throws Exception
    {
        if (this == VARIANT_NULL)
        {
            throw new Exception(a.a(""));
        }

        if (isStatic())
        {
            throw new Exception(a.a(""));
        }

        //We ensure type variables for vstr

        StringBuilder str = getStringBuilder();
        if (str == STRING_CLEAN)
        {
            str = new StringBuilder();
        }

        // Only the first occurrence is replaced, as literal text; an empty search inserts at the
        // start, so "ab" with "-" gives "-ab".
        int i = str.indexOf(strSearch);
        int end = i + strSearch.length();

        if (i >= 0 && end <= str.length())
        {
            str.replace(i, end, strReplace);
        }

        //Set to string type, or to the new text of an empty string

        if (type != WFRRuleType.STRING || vstr == STRING_CLEAN)
        {
            // Same storing rule as in replaceAll: a non-empty STRING was already edited in place.
            setValue(str);
        }

        return this;
    }

    /**
     * Appends the text of each argument in order. On a NULL Variant, appending "ab" and then "cd"
     * first stores a copy of "ab" as STRING and then appends, giving "abcd".
     */
    public Variant append(Variant... strings) throws Exception
    {
        if (this == VARIANT_NULL)
        {
            throw new Exception(a.a(""));
        }

        if (isStatic())
        {
            throw new Exception(a.a(""));
        }

        // Only STRING or NULL can be appended to; other tags throw instead of being converted.
        if ((type != WFRRuleType.STRING && type != WFRRuleType.NULL))
        {
            throw new Exception(a.a(""));
        }

        for (Variant string : strings)
        {
            // Non-empty text grows in place; NULL or empty text is replaced by a copy, which keeps
            // STRING_CLEAN untouched.
            if (type != WFRRuleType.NULL && vstr != STRING_CLEAN)
            {
                vstr.append(string.getStringBuilder());
            }
            else
            {
                setValue(string.getStringBuilder());
            }
        }

        return this;
    }

    /**
     * No type detection: a String passed here stays OBJECT, arrays other than byte[] still become
     * lists, and VariantPool is not called.
     */
    public void setObject(Object value)
    {
        if (value == null)
        {
            setNull();
        }
        else
        {
            this.vobject = checkObjectType(value);
            this.type = WFRRuleType.OBJECT;
        }
    }

    public void setResultSet(ResultSet value)
    {
        if (value == null)
        {
            setNull();
        }
        else
        {
            this.vrset = value;
            this.type = WFRRuleType.RESULTSET;
        }
    }

    public boolean isStatic()
    {
        return staticVariant;
    }

    /**
     * Only the string operations read this flag; the setters and setType ignore it.
     */
    public void setStatic(boolean staticVariant)
    {
        this.staticVariant = staticVariant;
    }
}
