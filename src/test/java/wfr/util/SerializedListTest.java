/*
 * Checks that SerializedList keeps its items in order in a folder on disk as they are added,
 * inserted and removed.
 */
package wfr.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.Serializable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SerializedListTest {

  @TempDir
  File dir;

  static class Item implements GUIDInterface, Serializable {
    final String guid;
    Item(String guid) { this.guid = guid; }
    public String getGUID() { return guid; }
  }

  @Test
  void keepsItemsInOrderOnDiskThroughInsertAndRemove() {
    SerializedList<Item> list = new SerializedList<Item>(new File(dir, "list"));
    for (int i = 0; i < 12; i++)
      list.add(new Item("g" + i));
    list.add(0, new Item("first"));
    // After first is inserted, index 5 holds g4 (first, g0, g1, g2, g3, g4), so the 13 items drop
    // to 12.
    list.remove(5);
    assertEquals(12, list.size());
    String[] expected = { "first", "g0", "g1", "g2", "g3", "g5", "g6", "g7", "g8", "g9", "g10", "g11" };
    for (int i = 0; i < expected.length; i++)
      assertEquals(expected[i], list.get(i).getGUID(), "at " + i);
    // Item does not override equals, so indexOf must match by GUID for a new Item to be found.
    assertEquals(6, list.indexOf(new Item("g6")));
    assertEquals(-1, list.indexOf(new Item("g4")));
    // a fresh list over the same folder reads the same items back
    assertEquals("g11", new SerializedList<Item>(new File(dir, "list")).get(11).getGUID());
  }
}
