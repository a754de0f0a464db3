/*
 * Checks the rule engine's Variant: how each constructor picks a rule type, how values convert
 * between types, which conversions and changes are refused, text replace and append, and filling a
 * Java object from a Variant. Shared constants such as VARIANT_NULL and VARIANT_STRING_EMPTY are
 * used directly, so a change to one of them would affect every later use.
 */
package wfr.rules;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.time.Duration;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;

import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRRuleException;

class VariantTest {

  @Test
  void convertsBetweenRuleTypes() throws Exception {
    // The type name INTEIRO maps to LONG, and the text 42 then reads both as a number and as text.
    Variant typed = new Variant(WFRRuleType.get("INTEIRO"), "42");
    assertEquals(WFRRuleType.LONG, typed.getType());
    assertEquals(42.0, typed.getDouble());
    assertEquals("42", typed.getString());
    assertEquals(1L, new Variant(WFRRuleType.BOOLEAN, "true").getLong());
    // A double is cut toward zero when read as a long, so 3.7 gives 3.
    assertEquals(3L, new Variant(3.7).getLong());
    // A BigDecimal with no fraction becomes LONG and one with a fraction becomes DOUBLE; a whole
    // Gson number also becomes LONG.
    assertEquals(WFRRuleType.LONG, new Variant((Object) new BigDecimal("12")).getType());
    assertEquals(WFRRuleType.DOUBLE, new Variant((Object) new BigDecimal("1.25")).getType());
    assertEquals(WFRRuleType.LONG, new Variant((Object) JsonParser.parseString("42")).getType(), "a whole JSON number");
    Variant copy = new Variant(new Variant(5L));
    // not on a number negates it, so 5 becomes -5 in the copy.
    copy.not();
    assertEquals(-5L, copy.getLong());
  }

  @Test
  void conversionRulesAndRefusals() throws Exception {
    WFRRuleException e = assertThrows(WFRRuleException.class, () -> new Variant(WFRRuleType.LONG, "4x"));
    assertSame(ExceptionMessage.ERROR_LONG_CONVERSION, e.getLabelMessage());
    // A value of only spaces is taken as null instead of failing as a long.
    assertTrue(new Variant(WFRRuleType.LONG, "  ").isNull(), "a blank value is null");
    assertThrows(WFRRuleException.class, () -> Variant.VARIANT_NULL.getDate(), "null has no date");
    assertThrows(Exception.class, () -> Variant.VARIANT_STRING_EMPTY.append(new Variant("x")), "a shared constant stays unchanged");
    assertThrows(Exception.class, () -> new Variant(1L).append(new Variant("x")), "only text appends");
  }

  @Test
  void replacesAndAppendsText() throws Exception {
    assertEquals("a-b-", new Variant("aXbX").replaceAll("X", "-").getString());
    // Replacing a with aa gives aab: the inserted text is not searched again, which would
    // otherwise never end.
    assertEquals("aab", new Variant("ab").replaceAll("a", "aa").getString(), "a replacement holding the text is not searched again");
    assertEquals("-XbX", new Variant("XXbX").replaceFirst("X", "-").getString());
    // An empty search string matches at every gap, so ab gives -a-b-; the timeout fails the test
    // if this loops.
    assertEquals("-a-b-", assertTimeoutPreemptively(Duration.ofSeconds(10), () -> new Variant("ab").replaceAll("", "-").getString()));
    assertEquals("x", new Variant("").replaceAll("", "x").getString());
    assertEquals("", new Variant("").getString(), "the shared empty text stays empty");
    assertEquals("ab2", new Variant("a").append(new Variant("b"), new Variant(2L)).getString());
  }

  public static class Person {
    int age;
    boolean active;
    public void setAge(int age) { this.age = age; }
    public void setActive(boolean active) { this.active = active; }
  }

  @Test
  void fillsABeanFromAJsonObject() throws Exception {
    // The JSON members are set through the bean's public setters, with 42 converted to int and
    // true to boolean.
    Person person = (Person) new Variant((Object) JsonParser.parseString("{\"age\":42,\"active\":true}")).toObject(Person.class);
    assertEquals(42, person.age);
    assertTrue(person.active);
  }

  @Test
  void keepsTheNaturalTypeForASupertypeTarget() throws Exception {
    // When the target is a supertype, the value keeps its own type: Long 5 for Object and Double
    // 2.5 for Number.
    assertEquals(5L, new Variant(5L).toObject(Object.class));
    assertEquals(2.5, new Variant(2.5).toObject(Number.class));
  }
}
