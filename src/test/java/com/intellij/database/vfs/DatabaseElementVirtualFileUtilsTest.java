/*
 * Round-trips escaped qualified names: each part is escaped, the parts are joined with dots, and
 * decodeQName splits the result and restores each part, with empty parts kept and unescape undoing
 * exactly one level.
 */
package com.intellij.database.vfs;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DatabaseElementVirtualFileUtilsTest {
  @Test
  void qualifiedNameOfEscapedPartsDecodesBackToTheNames() {
    String qName = DatabaseElementVirtualFileUtils.escape("public.v1") + "." + DatabaseElementVirtualFileUtils.escape("a/b&c");
    // "." becomes &dot;, "/" becomes &eslash; and "&" becomes &amp;, so only the unescaped dots
    // separate the parts.
    assertEquals("public&dot;v1.a&eslash;b&amp;c", qName);
    assertArrayEquals(new String[]{"public.v1", "a/b&c"}, DatabaseElementVirtualFileUtils.decodeQName(qName));
  }

  @Test
  void emptyPartsAreKept() {
    assertArrayEquals(new String[]{"db", "", "t"}, DatabaseElementVirtualFileUtils.decodeQName("db..t"));
  }

  @Test
  void escapedEscapeIsUndoneOnce() {
    String name = "x&dot;y";
    // The & of the literal "&dot;" is escaped to &amp;, so unescaping restores "&dot;" instead of
    // a dot.
    assertEquals(name, DatabaseElementVirtualFileUtils.unescape(DatabaseElementVirtualFileUtils.escape(name)));
    // A null input gives an empty string.
    assertEquals("", DatabaseElementVirtualFileUtils.unescape(null));
  }
}
