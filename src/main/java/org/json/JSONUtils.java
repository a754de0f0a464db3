/*
 * Static helpers that map values between text and typed Java objects. getType gives a value a
 * lowercase type tag, and ConvertString goes the other way, parsing text into Integer, Double,
 * Long, byte[], Date or Boolean according to such a tag. Binary values stay as raw bytes when
 * their first 24 bytes form a valid ObjectId string, and travel as Base64 otherwise. The regex
 * helpers always match case-insensitively.
 */
package org.json;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.bson.types.ObjectId;

public class JSONUtils {
    public static final String TRUE = "true";
    public static final String _ID = "_id";
    public static final String INT = "int";
    public static final String LONG = "long";
    public static final String FLOAT = "float";
    public static final String STRING = "string";
    public static final String DATETIME = "datetime";
    public static final String BOOLEAN = "boolean";
    public static final String BINARY = "binary";
    public static final String BLOCK = "block";
    public static final String EMBED = "embed";
    public static final String COLLECTION = "collection";
    public static final String CHUNK = "chunk";
    public static final String NAME = "name";
    public static final String SIZE = "size";
    public static final String DATATYPE = "datatype";
    public static final String FIELD = "field";
    public static final String REMOVE = "remove";
    public static final String NEXTID = "nextid";
    
    /**
     * Its pattern is the same layout that getDate reads by fixed character positions.
     */
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
    
    public static boolean isContains(String lineText, String word){
        // The word is compiled as a regex, so any metacharacters in it act as pattern syntax
        // rather than literal text.
        Pattern pattern = Pattern.compile(word, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(lineText);
        return matcher.find();
    }
       
    public static String getMatchedString(String regex, String text){
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        if(matcher.find()){
            // The regex needs at least two capturing groups, because only group 2 of the first
            // match is returned, trimmed.
            return matcher.group(2).trim();
        }
        return null;        
    }
    
    /**
     * Fields are read by position and the separators are never checked, so a date-only input of 10
     * characters gives midnight.
     */
    public static Date getDate(String time){ // yyyy-MM-dd HH:mm:ss.S
        // The Date constructor used below counts years from 1900 and months from zero, and it
        // works in the default time zone.
        int year = Integer.parseInt(time.substring(0, 4)) - 1900;
        int month = Integer.parseInt(time.substring(5, 7)) - 1;           
        int day = Integer.parseInt(time.substring(8, 10));
        int hh = 0, mm = 0, ss = 0, millis = 0;
        if(time.length() >= 19){
            hh = Integer.parseInt(time.substring(11, 13));
            mm = Integer.parseInt(time.substring(14, 16));
            ss = Integer.parseInt(time.substring(17, 19));  
        }
        Date date = new Date(year, month, day, hh, mm, ss);
        if(time.length() >= 20){
            // The digits after the dot are read as a plain integer, so ".250" adds 250 ms but ".5"
            // adds only 5 ms.
            millis = Integer.parseInt(time.substring(20));
            return new Date(date.getTime() + millis);
        }else{
            return date;
        }
    }
    
    public static boolean isObjectId(byte[] val){
        // An ObjectId string is 24 characters long, and only that prefix is checked, so longer
        // arrays that start with a valid id also pass.
        if(val == null ||  val.length < 24)return false;
        byte[] idBytes = new byte[24];
        System.arraycopy(val, 0, idBytes, 0, 24);
        return ObjectId.isValid(new String(idBytes));
    }
    
    public static byte[] stringToBinary(String val){
        // binaryToString applies the same test in reverse, so id-like values round-trip unchanged
        // and everything else round-trips through Base64.
        if(isObjectId(val.getBytes())){
            return val.getBytes();
        }else{
            return Base64.decodeBase64(val.getBytes());
        }
    }
    
    public static String binaryToString(byte[] val){
        if(isObjectId(val)){
            return new String(val);
        }else{
            return new String(Base64.encodeBase64(val));
        }
    }
    
    /**
     * Null and unrecognised objects get "string". Long is tested before the general Number case,
     * so Double, Float and other Number types get "float". A JSONObject is tagged "collection"
     * only when it has an "embed" key.
     */
    public static String getType(Object obj){
        String type = STRING;
        if(obj == null){
            return type;
        }else if(obj instanceof Integer || obj instanceof Short || obj instanceof Byte){
            type = INT;
        }else if(obj instanceof Long){
            type = LONG;
        }else if(obj instanceof Number){
            type = FLOAT;
        }else if(obj instanceof Date){
            type = DATETIME;
        }else if(obj instanceof byte[]){
            type = BINARY;
        }else if(obj instanceof JSONArray){
            type = BLOCK;
        }else if(obj instanceof Boolean){
            type = BOOLEAN;
        }else if(obj instanceof JSONObject){
            if(((JSONObject)obj).has(EMBED)){
                type = COLLECTION;
            }else{
                type = CHUNK;
            }
        }
        return type;
    }
    
    /**
     * A null type, or a tag with no branch here (such as string, block, collection or chunk),
     * returns the text unchanged. A number that fails to parse throws NumberFormatException. For
     * boolean, only "true" in any letter case gives true, and any other text gives false.
     */
    public static Object ConvertString(String key, String value, String type){
        if(type == null){
            return value;
        }
        Object val = value;
        if(INT.equalsIgnoreCase(type)){
            val = Integer.valueOf(value);
        }else if(FLOAT.equalsIgnoreCase(type)){
            val = Double.valueOf(value);
        }else if(LONG.equalsIgnoreCase(type)){
            val = Long.valueOf(value);
        }else if(BINARY.equalsIgnoreCase(type)){
            val = stringToBinary(value);
        }else if(DATETIME.equalsIgnoreCase(type)){
            val = getDate(value);
        }else if(BOOLEAN.equalsIgnoreCase(type)){
            if(TRUE.equalsIgnoreCase(value)){
                val = true;
            }else{
                val = false;
            }
        }
        return val;
    }
}
