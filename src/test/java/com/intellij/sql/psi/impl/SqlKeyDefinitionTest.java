/*
 * Parses keys written inside CREATE TABLE and in ALTER TABLE ADD, and checks their table name,
 * owning table element, kind, name and column references. Column names are read through MultiRef:
 * names() gives their texts, and iterate() walks them, with resolve() called after next() to reach
 * the element for the name just returned.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.MultiRef;
import com.intellij.database.model.ObjectKind;
import com.intellij.psi.ResolveState;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlCreateTableStatement;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.intellij.sql.SqlTestFiles.parse;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Keys of tables (PRIMARY KEY, UNIQUE, FOREIGN KEY) read by the SQL parser: their table and their columns.
 */
class SqlKeyDefinitionTest {
  /**
   * Copies the names of a MultiRef into a list in iteration order.
   */
  static List<String> names(MultiRef<? extends DasTypedObject> ref) {
    List<String> names = new ArrayList<>();
    ref.names().forEach(names::add);
    return names;
  }

  @Test
  void keyOfCreateTableNamesItsTableAndColumns() {
    // The raw list type lets both the primary key and the foreign key come back. Index 0 is pk and
    // index 1 is the foreign key.
    List<SqlKIFKImpl> keys = parse("create table orders (a int, b int, constraint pk primary key (a, b), foreign key (b) references customers (id))", SqlKIFKImpl.class);
    SqlKIFKImpl<?> key = keys.get(0);
    assertEquals("orders", key.getTableName());
    // getTable returns the enclosing CREATE TABLE element itself.
    assertSame(PsiTreeUtil.getParentOfType(key, SqlCreateTableStatement.class), key.getTable());
    assertEquals(ObjectKind.KEY, key.getKind());
    assertEquals("pk", key.getName());
    assertTrue(key.isPrimary());
    assertEquals(List.of("a", "b"), names(key.getColumnsRef()));
    // next() returns the name a, and the resolve() call after it follows that name to its column
    // definition.
    MultiRef.It<? extends DasTypedObject> it = key.getColumnsRef().iterate();
    assertEquals("a", it.next());
    assertEquals("a int", ((SqlColumnDefinitionImpl)it.resolve()).getText(), "a resolves to its column");

    SqlKIFKImpl<?> foreign = keys.get(1);
    // A FOREIGN KEY clause reports FOREIGN_KEY rather than KEY, and it is not primary.
    assertEquals(ObjectKind.FOREIGN_KEY, foreign.getKind());
    assertFalse(foreign.isPrimary());
    assertEquals(List.of("b"), names(foreign.getColumnsRef()), "the referenced columns are not the key's");
  }

  @Test
  void keyOfAlterNamesTheAlteredTableAndAKeyOnAColumnCoversThatColumn() {
    SqlKIFKImpl<?> key = parse("alter table customers add unique (x)", SqlKIFKImpl.class).get(0);
    assertEquals("customers", key.getTableName());
    assertEquals(List.of("x"), names(key.getColumnsRef()));
    // Here getTableName still reads the table name from the ALTER text, while getTable returns the
    // shared NO_TABLE marker.
    assertSame(SqlImplUtil.NO_TABLE, key.getTable(), "the altered table is not resolved here");

    // An inline PRIMARY KEY lists no columns itself. Its one column is the definition it sits in,
    // so resolving that name gives the parent of the key.
    SqlKIFKImpl<?> inline = parse("create table t (id int primary key, v int references u)", SqlKIFKImpl.class).get(0);
    assertEquals(List.of("id"), names(inline.getColumnsRef()));
    MultiRef.It<? extends DasTypedObject> it = inline.getColumnsRef().iterate();
    it.next();
    assertSame(inline.getParent(), it.resolve());
  }

  @Test
  void uniqueKeyDeclaresItsIndexBesides() {
    // Index 0 is the named unique key u_a and index 1 is the unnamed one.
    List<SqlKIFKImpl> keys = parse("create table t (a int, unique key u_a (a), unique (a))", SqlKIFKImpl.class);
    List<String> seen = new ArrayList<>();
    SqlScopeProcessor processor = (element, state) -> seen.add(element.getText());
    // The named key hands its index name to the processor, and the call returns true because the
    // processor never asks to stop.
    assertTrue(keys.get(0).processExtraDeclarations(processor, ResolveState.initial(), null, keys.get(0)));
    assertEquals(List.of("u_a"), seen);
    assertEquals(List.of("a"), names(keys.get(0).getColumnsRef()));
    // The unnamed key offers nothing, so seen keeps only u_a from the first call.
    assertTrue(keys.get(1).processExtraDeclarations(processor, ResolveState.initial(), null, keys.get(1)));
    assertEquals(List.of("u_a"), seen, "no index named");
  }
}
