/*
 * Tests how DbPresentationCore turns database objects into display names, icons and an "arrow to
 * columns" reference text. Minimal DasObject and MultiRef stubs supply only the name, kind and
 * column names these calls read.
 */
package com.intellij.database.psi;

import com.intellij.database.Dbms;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.MultiRef;
import com.intellij.database.model.ObjectKind;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DbPresentationCoreTest {
  /**
   * iterate() throws, so any presentation call that passes shows it reads only the names.
   */
  private static MultiRef<DasTypedObject> ref(String... names) {
    List<String> list = Arrays.asList(names);
    return new MultiRef<>() {
      @Override public int size() { return list.size(); }
      @Override public @NotNull Iterable<String> names() { return list; }
      @Override public @NotNull It<DasTypedObject> iterate() { throw new UnsupportedOperationException(); }
    };
  }

  /**
   * A stub object with a fixed name and kind and no parent.
   */
  private static DasObject object(String name, ObjectKind kind) {
    return new DasObject() {
      @Override public @NotNull String getName() { return name; }
      @Override public @NotNull ObjectKind getKind() { return kind; }
      @Override public DasObject getDasParent() { return null; }
    };
  }

  @Test
  void presentsAnObjectByNameKindAndIcon() {
    DasObject table = object("orders", ObjectKind.TABLE);
    assertEquals("orders", DbPresentationCore.getPresentableName(table, true));
    assertEquals("table", DbPresentationCore.getPresentableName(table.getKind(), Dbms.UNKNOWN));
    assertSame(DbPresentationCore.getIcon(ObjectKind.TABLE), DbPresentationCore.getIcon(table));
    // The result is the arrow, then schema.table, then the column names in parentheses separated
    // by ", ".
    assertEquals(DbPresentationCore.arrow() + " public.orders (id, region)",
                 DbPresentationCore.arrowToColumns("public", "orders", ref("id", "region")));
  }

  @Test
  void emptyNameIsShownAsUnnamedOnlyWhenAsked() {
    assertEquals(DbPresentationCore.UNNAMED, DbPresentationCore.getPresentableName(object("", ObjectKind.KEY), true));
    assertEquals("", DbPresentationCore.getPresentableName(object("", ObjectKind.KEY), false));
  }

  @Test
  void arrowNeedsATableAndDropsMissingColumnNames() {
    // Without a table name the text is empty; with no column names multiRef is empty, and null
    // names are dropped, so "a", null, "b" gives "(a, b)".
    assertEquals("", DbPresentationCore.arrowToColumns("s", "", ref("a")));
    assertEquals("", DbPresentationCore.multiRef(ref()));
    assertEquals("(a, b)", DbPresentationCore.multiRef(ref("a", null, "b")));
    // An unknown DBMS with a null kind gives no icon.
    assertNull(DbPresentationCore.getIcon(Dbms.UNKNOWN, null));
  }
}
