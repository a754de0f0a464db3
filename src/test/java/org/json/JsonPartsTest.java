/*
 * Exercises the JSON support classes one by one: parsing and printing, the typed wrapper in
 * JSONTypeWrapper, conversion of Java maps, lists and arrays, string-to-type conversion in
 * JSONUtils, iteration, the printer's indentation and key rules, and XML conversion in Functions.
 * Each test builds its input inline and checks exact text or exact values, so a change to spacing
 * or to number types fails here.
 */
package org.json;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import dk.au.perpos.core.json.JSONTypeWrapper;
import wfr.util.Functions;

class JsonPartsTest {

  @Test
  void parseObjectAndArrayAndPrintBack() {
    // Blanks before the opening brace are allowed.
    JSON object = JSON.parse("  {\"a\": [1, {\"b\": \"x\"}], \"c\": true}");
    assertInstanceOf(JSONObject.class, object);
    // Printing with indentation and parsing back must give the same compact text, so indentation
    // adds only whitespace.
    assertEquals(JSON.parse(object.toString(2)).toString(), object.toString());
    // At 2 spaces per level, the 1 in the array inside the object sits at depth 2, which is four
    // spaces after the newline.
    assertTrue(object.toString(2).contains("\n    1,"), object.toString(2));
    // The Java literal is JSON text whose string holds q and an escaped quote; toString(0) prints
    // it compactly and keeps the escape.
    JSON array = JSON.parse("[\"q\\\"\", 2]");
    assertInstanceOf(JSONArray.class, array);
    assertEquals("[\"q\\\"\",2]", array.toString(0));
    // Index 2 is past the two items: the opt methods give an empty string or null, while getString
    // throws.
    assertEquals("", ((JSONArray) array).optString(2));
    assertNull(((JSONArray) array).optJSONObject(2));
    assertThrows(JSONException.class, () -> ((JSONArray) array).getString(2));
    // A bare word and a value cut off after the colon are both rejected.
    assertThrows(JSONException.class, () -> JSON.parse("x"));
    assertThrows(JSONException.class, () -> JSON.parse("{\"a\":"));
  }

  @Test
  void typeWrapperFoldsAndUnfolds() {
    JSONObject payload = new JSONObject("{\"x\": 1}");
    // fold tags the payload with a kind, and unfold gives the payload back only for that same
    // kind.
    JSONObject folded = JSONTypeWrapper.fold(payload, "point");
    assertEquals("point", JSONTypeWrapper.getKind(folded));
    assertEquals(1, JSONTypeWrapper.unfold(folded, "point").getInt("x"));
    assertThrows(JSONException.class, () -> JSONTypeWrapper.unfold(folded, "line"));

    Map<String, String> properties = new LinkedHashMap<>();
    properties.put("b", "2");
    properties.put("a", "1");
    properties.put("gone", null);
    // The properties are inserted with b first yet come back with a before b, and the entry whose
    // value is null is left out.
    JSONObject json = JSONTypeWrapper.getPropertiesAsJSON(properties);
    assertEquals("keyword#properties", JSONTypeWrapper.getKind(json));
    assertEquals("{a=1, b=2}", JSONTypeWrapper.getProperties(json).toString());
    // A folded point has a different kind, so reading it as properties is refused.
    assertThrows(JSONException.class, () -> JSONTypeWrapper.getProperties(folded));
  }

  @Test
  void bridgeConvertsMapsListsAndArrays() {
    Map<String, Object> map = new LinkedHashMap<>();
    map.put("list", Arrays.asList(1, "two", null));
    map.put("array", new Object[] {true, 2.5});
    JSONObject json = (JSONObject) JSONBridge.toJsonObject(map);
    // A null inside a list becomes an empty object, and an Object array becomes a JSON array, as a
    // list does.
    assertEquals("[1,\"two\",{}]", json.get("list").toString());
    assertEquals("[true,2.5]", json.get("array").toString());
    // A value of no JSON kind comes back as a String, because a StringBuilder would not equal "x".
    assertEquals("x", JSONBridge.toJsonObject(new StringBuilder("x")));
  }

  @Test
  void utilsConvertTypesDatesAndBinary() {
    // The type argument picks the Java type: INT gives an Integer, FLOAT a Double and LONG a Long;
    // with no type the text is returned unchanged.
    assertEquals(12, JSONUtils.ConvertString("k", "12", "INT"));
    assertEquals(2.5, JSONUtils.ConvertString("k", "2.5", JSONUtils.FLOAT));
    assertEquals(7L, JSONUtils.ConvertString("k", "7", JSONUtils.LONG));
    // True is read regardless of case, and any other word, such as yes, is false.
    assertEquals(true, JSONUtils.ConvertString("k", "TRUE", JSONUtils.BOOLEAN));
    assertEquals(false, JSONUtils.ConvertString("k", "yes", JSONUtils.BOOLEAN));
    assertEquals("v", JSONUtils.ConvertString("k", "v", null));
    assertEquals(JSONUtils.INT, JSONUtils.getType(3));
    assertEquals(JSONUtils.LONG, JSONUtils.getType(3L));
    assertEquals(JSONUtils.FLOAT, JSONUtils.getType(3.0));
    assertEquals(JSONUtils.BLOCK, JSONUtils.getType(new JSONArray()));
    assertEquals(JSONUtils.CHUNK, JSONUtils.getType(new JSONObject()));
    // An object with an embed key counts as a collection and an empty object as a chunk; null is
    // typed as a string.
    assertEquals(JSONUtils.COLLECTION, JSONUtils.getType(new JSONObject("{\"embed\": 1}")));
    assertEquals(JSONUtils.STRING, JSONUtils.getType(null));

    Calendar calendar = Calendar.getInstance();
    // The full form keeps the time down to 250 milliseconds; the DATETIME check below shows that a
    // date alone also converts.
    calendar.setTime(JSONUtils.getDate("2021-03-05 14:07:09.250"));
    assertEquals(2021, calendar.get(Calendar.YEAR));
    assertEquals(Calendar.MARCH, calendar.get(Calendar.MONTH));
    assertEquals(14, calendar.get(Calendar.HOUR_OF_DAY));
    assertEquals(250, calendar.get(Calendar.MILLISECOND));
    assertInstanceOf(Date.class, JSONUtils.ConvertString("k", "2021-03-05", JSONUtils.DATETIME));

    byte[] bytes = {0, 1, 2, (byte) 255};
    // The byte 255 is -1 as a Java byte and must survive the trip to text and back.
    assertArrayEquals(bytes, (byte[]) JSONUtils.ConvertString("k", JSONUtils.binaryToString(bytes), JSONUtils.BINARY));
    String id = "5f1d7a2b3c4d5e6f70819203";
    // A 24-character id of hex digits must come through stringToBinary and back unchanged.
    assertEquals(id, JSONUtils.binaryToString(JSONUtils.stringToBinary(id)));
  }

  @Test
  void listIteratorOverArrayAndSingleValue() {
    List<Object> seen = new ArrayList<>();
    new JSONListIterator(new JSONArray("[1, \"a\"]")).forEachRemaining(seen::add);
    new JSONListIterator("single").forEachRemaining(seen::add);
    // Whole numbers read from a JSON array come back as Long; a single value that is not an array
    // is iterated as one item, and null as none.
    assertEquals(Arrays.asList(1L, "a", "single"), seen);
    assertFalse(new JSONListIterator(null).hasNext());
  }

  @Test
  void printIndentsAndWritesKeys() throws Exception {
    StringBuffer buffer = JSONPrint.PRETTY.indentKey(new StringBuffer(), 2);
    // PRETTY puts two spaces per level after a newline, so depth 2 gives four spaces.
    assertEquals("\n    ", buffer.toString());
    // BASE adds no indentation at all.
    assertEquals("", JSONPrint.BASE.indentArray(new StringBuffer(), 2).toString());
    assertEquals("name : ", JSONPrint.PRETTY.appendKey(new StringBuffer(), "name").toString());
    JSONPrint quoting = new JSONPrint(1, '\t');
    quoting.setQuoteKey(true);
    StringWriter writer = new StringWriter();
    // With key quoting on, the quote inside the key is escaped and the colon follows with no
    // space.
    quoting.writeKey(writer, "a\"b");
    assertEquals("\"a\\\"b\":", writer.toString());
    // The letter x as indent character and a semicolon as key delimiter are both refused.
    assertThrows(IllegalArgumentException.class, () -> quoting.setIndentChar('x'));
    assertThrows(IllegalArgumentException.class, () -> quoting.setKeyDelimiter(";"));
  }

  @Test
  void xmlToJsonAndBack() throws Exception {
    // The attribute becomes a string member, the repeated i elements become an array, the entity
    // is decoded, and the text of the mixed element t lands under content.
    JSONObject r = new JSONObject(Functions.xmlToJson("<r id=\"7\"><i>a</i><i>b &amp; c</i><t>x<e/></t></r>")).getJSONObject("r");
    assertEquals("7", r.getString("id"));
    assertEquals("[\"a\",\"b & c\"]", r.get("i").toString());
    assertEquals("x", r.getJSONObject("t").getString("content"));
    // In the other direction, an array becomes repeated elements with & escaped again, and a JSON
    // null is written as the text null.
    assertEquals("<r><i>a</i><i>b &amp; c</i></r>", Functions.jsonToXml("{\"r\": {\"i\": [\"a\", \"b & c\"]}}"));
    assertEquals("<n>null</n>", Functions.jsonToXml("{\"n\": null}"));
    // An element that is never closed is refused.
    assertThrows(JSONException.class, () -> Functions.xmlToJson("<r>"));
  }
}
