/*
 * Converts colour and font descriptions into colour strings and font attributes. getColor accepts
 * an integer colour, a prefixed six-digit value whose first and last digit pairs are swapped, or a
 * name looked up in convertDelphiColor. WFRFont splits a font description into name, size and
 * style flags, and passes an optional fourth field to getColor.
 */
package wfr.com;

import java.io.Serializable;
import java.util.List;

import unnamed.a;

import wfr.util.Functions;

/**
 * Helper class to convert color and font properties.
 */

public class WFRAppearance {
  private static String fix(String value) {
   if(value.length()<2) return ""+value.toUpperCase();
   else return value.toUpperCase();
  }

  /**
   * -1 has its own fixed result, any other negative number gives an empty string, and non-negative
   * values are split into bytes.
   */
  private static String tColorToHex(int i) {
    if(i==-1) return a.a("");
    if(i<0) return "";
    return fix(Integer.toHexString(getRValue(i)))+fix(Integer.toHexString(getGValue(i)))+fix(Integer.toHexString(getBValue(i)));
  }

  /**
   * Red sits in the low byte, green in the next and blue in the third. Example: 0x102030 gives
   * R=0x30, G=0x20, B=0x10, so tColorToHex returns "302010".
   */
  private static int getRValue(int n) { return n & 0xFF; }
  private static int getGValue(int n) { return (n >> 8) & 0xFF; }
  private static int getBValue(int n) { return (n >> 16) & 0xFF; }

  private static String convertDelphiColor(String sColor) {
    if(sColor.equals(a.a(""))) return a.a("");
    else if(sColor.equals(a.a(""))) return a.a("");
    else if(sColor.equals(a.a(""))) return a.a("");
    else if(sColor.equals(a.a(""))) return a.a("");
    else if(sColor.equals(a.a(""))) return a.a("");
    else if(sColor.equals(a.a(""))) return a.a("");
    else if(sColor.equals(a.a(""))) return a.a("");
    else if(sColor.equals(a.a(""))) return a.a("");
    else if(sColor.equals(a.a(""))) return a.a("");
    else if(sColor.equals(a.a(""))) return a.a("");
    else if(sColor.equals(a.a(""))) return a.a("");
    else if(sColor.equals(a.a(""))) return a.a("");
    else if(sColor.equals(a.a(""))) return a.a("");
    else if(sColor.equals(a.a(""))) return a.a("");
    else if(sColor.equals(a.a(""))) return a.a("");
    else if(sColor.equals(a.a(""))) return a.a("");
    else if(sColor.equals(a.a(""))) return a.a("");
    else if(sColor.equals(a.a(""))) return a.a("");
    else if(sColor.equals(a.a(""))) return a.a("");
    else if(sColor.equals(a.a(""))) return a.a("");
    else if(sColor.equals(a.a("")) || sColor.equals(a.a(""))) return a.a("");
    else if(sColor.equals(a.a(""))) return a.a("");
    // Names matching none of the entries give an empty string.
    return "";
  }

  public static class WFRFont implements Serializable {
    private static final long serialVersionUID = -7719607933689463627L;
   public String FONT = "",
                 SIZE = "";
   public boolean BOLD = false,
                  ITALIC = false,
                  UNDERLINE = false,
                  STRIKEOUT = false;
   public String COLOR = "";

   public WFRFont(String font) {
     List values = null;
     // At least three fields are needed; with fewer, every attribute keeps its default.
     if((values=Functions.stringToList(font,a.a(""))).size()>2) {
       FONT = (String)values.get(0);
       if(((String)values.get(1)).length()>0) SIZE = ((String)values.get(1))+a.a("");
       String fontProperties = (String)values.get(2);
       // The third field needs at least four characters, one flag per position, or charAt throws
       // StringIndexOutOfBoundsException.
       BOLD = fontProperties.charAt(0)=='1';
       ITALIC = fontProperties.charAt(1)=='1';
       UNDERLINE = fontProperties.charAt(2)=='1';
       STRIKEOUT = fontProperties.charAt(3)=='1';
       if(values.size()>3) COLOR = WFRAppearance.getColor((String)values.get(3));
     }
   }
  }

  public static String getColor(String color) {
    boolean isNumber = true;

    try {
      // This parse only tests whether the text is numeric; any failure sends the value to the
      // prefix or name branches.
      Integer.parseInt(color);
    }
    catch(Exception e) {
      isNumber = false;
    }

    String ret = "";

    if(isNumber) {
      ret = tColorToHex(Integer.parseInt(color));
    }
    else if(color.startsWith(a.a(""))) {
     ret = color.substring(3);
     // After the three-character prefix is dropped, the first and last digit pairs are swapped.
     // Example: "123456" becomes "563412".
     ret = ret.substring(4,ret.length())+ret.substring(2,4)+ret.substring(0,2);
    }
    else {
      ret = convertDelphiColor(color);
    }
    if(ret.length()>0 && !ret.equals(a.a(""))) {
      ret = ""+ret;
    }
    return ret;
  }

  public static WFRFont getFont(String font) {
    return new WFRFont(font);
  }
}
