/*
 * Defines database object kinds as constants that are compared by identity, each with a stored
 * code and a sort order. Every constructor call registers its kind in ourKinds under its code, so
 * lookups such as MetaModel.findKind can turn stored text back into the shared constant. compareTo
 * sorts kinds by order, and name() gives an upper-case form like an enum constant's.
 */
package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The kind of a database object ("table", "column", ...). Kinds are compared by identity; {@link #code()} is the
 * text a model stores, and {@link #ourKinds} finds the kind of a code.
 */
public final class ObjectKind implements Comparable<ObjectKind> {
  /** Every kind by its code, in the order they are declared. */
  public static final Map<String, ObjectKind> ourKinds = new LinkedHashMap<>();

  /**
   * ourKinds must stay declared above these constants: static fields start in the order they are
   * written, so the map has to exist before the first constructor puts a kind into it. NONE has
   * order -1, so it sorts before ROOT.
   */
  public static final ObjectKind NONE = new ObjectKind("none", -1);
  public static final ObjectKind ROOT = new ObjectKind("root", 0);
  public static final ObjectKind DATABASE = new ObjectKind("database", 1);
  public static final ObjectKind SCHEMA = new ObjectKind("schema", 2);
  public static final ObjectKind TABLE = new ObjectKind("table", 3);
  public static final ObjectKind VIEW = new ObjectKind("view", 4);
  public static final ObjectKind MAT_VIEW = new ObjectKind("mat view", 5);
  public static final ObjectKind MAT_LOG = new ObjectKind("mat log", 6);
  public static final ObjectKind FOREIGN_TABLE = new ObjectKind("foreign table", 7);
  public static final ObjectKind VIRTUAL_TABLE = new ObjectKind("virtual table", 8);
  public static final ObjectKind TABLE_TYPE = new ObjectKind("table type", 9);
  public static final ObjectKind COLUMN = new ObjectKind("column", 10);
  public static final ObjectKind INDEX = new ObjectKind("index", 11);
  public static final ObjectKind KEY = new ObjectKind("key", 12);
  public static final ObjectKind FOREIGN_KEY = new ObjectKind("foreign key", 13);
  public static final ObjectKind CHECK = new ObjectKind("check", 14);
  public static final ObjectKind DEFAULT = new ObjectKind("default", 15);
  public static final ObjectKind TRIGGER = new ObjectKind("trigger", 16);
  public static final ObjectKind RULE = new ObjectKind("rule", 17);
  public static final ObjectKind SEQUENCE = new ObjectKind("sequence", 18);
  public static final ObjectKind ROUTINE = new ObjectKind("routine", 19);
  public static final ObjectKind ARGUMENT = new ObjectKind("argument", 20);
  public static final ObjectKind PACKAGE = new ObjectKind("package", 21);
  public static final ObjectKind BODY = new ObjectKind("body", 22);
  public static final ObjectKind OBJECT_TYPE = new ObjectKind("object type", 23);
  public static final ObjectKind OBJECT_ATTRIBUTE = new ObjectKind("object attribute", 24);
  public static final ObjectKind COLLECTION_TYPE = new ObjectKind("collection type", 25);
  public static final ObjectKind ALIAS_TYPE = new ObjectKind("alias type", 26);
  public static final ObjectKind METHOD = new ObjectKind("method", 27);
  public static final ObjectKind AGGREGATE = new ObjectKind("aggregate", 28);
  public static final ObjectKind OPERATOR = new ObjectKind("operator", 29);
  public static final ObjectKind OPERATOR_CLASS = new ObjectKind("operator class", 30);
  public static final ObjectKind OPERATOR_FAMILY = new ObjectKind("operator family", 31);
  public static final ObjectKind ACCESS_METHOD = new ObjectKind("access method", 32);
  public static final ObjectKind COLLATION = new ObjectKind("collation", 33);
  public static final ObjectKind LANGUAGE = new ObjectKind("language", 34);
  public static final ObjectKind EXTENSION = new ObjectKind("extension", 35);
  public static final ObjectKind FOREIGN_DATA_WRAPPER = new ObjectKind("foreign data wrapper", 36);
  public static final ObjectKind SERVER = new ObjectKind("server", 37);
  public static final ObjectKind USER_MAPPING = new ObjectKind("user mapping", 38);
  public static final ObjectKind EXTERNAL_SCHEMA = new ObjectKind("external schema", 39);
  public static final ObjectKind SYNONYM = new ObjectKind("synonym", 40);
  public static final ObjectKind VARIABLE = new ObjectKind("variable", 41);
  public static final ObjectKind CONSTANT = new ObjectKind("constant", 42);
  public static final ObjectKind EXCEPTION = new ObjectKind("exception", 43);
  public static final ObjectKind SCRIPT = new ObjectKind("script", 44);
  public static final ObjectKind MACRO = new ObjectKind("macro", 45);
  public static final ObjectKind PROJECTION = new ObjectKind("projection", 46);
  public static final ObjectKind PARTITION = new ObjectKind("partition", 47);
  public static final ObjectKind SECURITY_POLICY = new ObjectKind("security policy", 48);
  public static final ObjectKind SECURITY_PREDICATE = new ObjectKind("security predicate", 49);
  public static final ObjectKind ROLE = new ObjectKind("role", 50);
  public static final ObjectKind USER = new ObjectKind("user", 51);
  public static final ObjectKind GROUP = new ObjectKind("group", 52);
  public static final ObjectKind LOGIN = new ObjectKind("login", 53);
  public static final ObjectKind TABLESPACE = new ObjectKind("tablespace", 54);
  public static final ObjectKind DATA_FILE = new ObjectKind("data file", 55);
  public static final ObjectKind CLUSTER = new ObjectKind("cluster", 56);
  public static final ObjectKind DB_LINK = new ObjectKind("db link", 57);
  public static final ObjectKind LINKED_SERVER = new ObjectKind("linked server", 58);
  public static final ObjectKind CONNECTION = new ObjectKind("connection", 59);
  public static final ObjectKind WAREHOUSE = new ObjectKind("warehouse", 60);
  public static final ObjectKind FORMAT = new ObjectKind("format", 61);
  public static final ObjectKind SCHEDULED_EVENT = new ObjectKind("scheduled event", 62);
  public static final ObjectKind INDEX_EXTENSION = new ObjectKind("index extension", 63);
  public static final ObjectKind INDEX_SEARCH_METHOD = new ObjectKind("index search method", 64);

  private final String myCode;
  /**
   * The sort key, used only by compareTo; for example TABLE (3) sorts before COLUMN (10).
   */
  private final int myOrder;

  public ObjectKind(@NotNull String code, int order) {
    myCode = code;
    myOrder = order;
    // The constructor is public, so other code can add kinds. If a code is already in ourKinds,
    // the newer kind replaces the old one and keeps the old entry's place in the map's order; the
    // older object still works but can no longer be found by its code.
    ourKinds.put(code, this);
  }

  /**
   * The text that models store for this kind, and the key under which the constructor put it in
   * ourKinds.
   */
  public @NotNull String code() { return myCode; }

  /**
   * Upper-cases the code and turns spaces into underscores, so "foreign data wrapper" gives
   * FOREIGN_DATA_WRAPPER, the same as the constant's field name.
   */
  public @NotNull String name() { return myCode.toUpperCase().replace(' ', '_'); }

  public int getOrder() { return myOrder; }

  /**
   * The code itself is what users see.
   */
  public @NotNull String getPresentableName() { return myCode; }

  /**
   * Only the order counts, so two different kinds with the same order compare as 0 even though
   * they are different objects, and a sorted set would keep only one of them.
   */
  @Override
  public int compareTo(@NotNull ObjectKind o) { return Integer.compare(myOrder, o.myOrder); }

  @Override
  public String toString() { return myCode; }
}
