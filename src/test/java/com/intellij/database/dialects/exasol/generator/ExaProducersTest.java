/*
 * Tests Exasol script producers: each test builds a ScriptingContext, runs one producer's
 * produce() over proxy model elements, and compares the statements it collected or the joined
 * script. Proxy getters answer from name/value pairs, and a default interface method runs its own
 * body unless a pair covers its key.
 */
package com.intellij.database.dialects.exasol.generator;

import com.intellij.credentialStore.OneTimeString;
import com.intellij.database.Dbms;
import com.intellij.database.dialects.base.generator.ScriptingContext;
import com.intellij.database.dialects.exasol.generator.producers.ExaAlterSchema;
import com.intellij.database.dialects.exasol.generator.producers.ExaAlterTableColumn;
import com.intellij.database.dialects.exasol.generator.producers.ExaAlterUser;
import com.intellij.database.dialects.exasol.generator.producers.ExaCreateSchema;
import com.intellij.database.dialects.exasol.model.ExaSchema;
import com.intellij.database.dialects.exasol.model.ExaTableColumn;
import com.intellij.database.dialects.exasol.model.ExaUser;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ElementAlteration;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicModTable;
import com.intellij.database.model.properties.DataTypeFactory;
import com.intellij.database.script.generator.ScriptingOptionStatic;
import com.intellij.database.script.generator.ScriptingOptions;
import org.junit.jupiter.api.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class ExaProducersTest {
  /** An element of the given interface whose getters answer from the pairs given. */
  @SuppressWarnings("unchecked")
  private static <T> T element(Class<T> type, Object... pairs) {
    Map<String, Object> props = new HashMap<>();
    // Pairs alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException at the
    // last key.
    for (int i = 0; i < pairs.length; i += 2) props.put((String)pairs[i], pairs[i + 1]);
    return (T)Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
      String name = m.getName();
      if (name.equals("hashCode")) return System.identityHashCode(proxy);
      if (name.equals("equals")) return proxy == args[0];
      String key = name.startsWith("is") ? name.substring(2) : name.substring(3);
      if (m.isDefault() && !props.containsKey(key)) return InvocationHandler.invokeDefault(proxy, m, args);
      Object value = props.get(key);
      // An absent boolean answers false, since null cannot be unboxed for a primitive return;
      // other absent values answer null.
      return value == null && m.getReturnType() == boolean.class ? false : value;
    });
  }

  private static ExaSchema schema(String name, String owner, String comment) {
    return element(ExaSchema.class, "Name", name, "Kind", ObjectKind.SCHEMA, "Owner", owner, "Comment", comment);
  }

  @Test
  void columnChangesBecomeOneModifyAndOneIdentityStatement() {
    ExaSchema schema = schema("S", null, null);
    BasicModTable table = element(BasicModTable.class, "Name", "Orders", "Kind", ObjectKind.TABLE, "Parent", schema);
    ExaTableColumn from = element(ExaTableColumn.class, "Name", "QTY", "Kind", ObjectKind.COLUMN, "Parent", table,
                                  "DataType", DataTypeFactory.of("decimal(9)"));
    ExaTableColumn to = element(ExaTableColumn.class, "Name", "QTY", "Kind", ObjectKind.COLUMN, "Parent", table,
                                "DataType", DataTypeFactory.of("decimal(18,2)"), "NotNull", true, "DefaultExpression", "0",
                                "AutoInc", true, "SequenceIdentity", new SequenceIdentity(1L, 1L, 41L));
    ScriptingContext context = new ScriptingContext(Dbms.EXASOL, new ScriptingOptions());
    new ExaAlterTableColumn(context, new ElementAlteration<>(from, to)).produce();
    // The mixed-case table name is quoted; the upper-case schema and column names are not.
    assertEquals(List.of("alter table S.\"Orders\" modify QTY decimal(18,2) default 0 not null",
                         "alter table S.\"Orders\" alter column QTY set identity(42)"), context.getStatements());
  }

  @Test
  void newSchemaGetsItsOwnerUnlessOwnersAreIgnored() {
    ExaSchema schema = schema("Sales", "ANN", "money");
    ScriptingContext context = new ScriptingContext(Dbms.EXASOL, new ScriptingOptions());
    new ExaCreateSchema(context, schema).produce();
    // script() is expected to end each statement with a semicolon and newline; the owner change
    // follows the create and precedes the comment.
    assertEquals("create schema if not exists \"Sales\";\n" +
                 "alter schema \"Sales\" change owner ANN;\n" +
                 "comment on schema \"Sales\" is 'money';\n", context.script());

    // With IGNORE_OWNER set, the owner statement is left out, and with no comment only the create
    // remains.
    ScriptingContext noOwner = new ScriptingContext(Dbms.EXASOL, new ScriptingOptions().set(ScriptingOptionStatic.IGNORE_OWNER, true));
    new ExaCreateSchema(noOwner, schema("S", "ann", null)).produce();
    assertEquals(List.of("create schema if not exists S"), noOwner.getStatements());
  }

  @Test
  void schemaAlterationRenamesThenChangesCommentAndOwner() {
    ScriptingContext context = new ScriptingContext(Dbms.EXASOL, new ScriptingOptions());
    new ExaAlterSchema(context, new ElementAlteration<>(schema("A", "ann", null), schema("B", "BOB", "it's"))).produce();
    // Statements after the rename use the new name B, and the apostrophe in the comment is
    // doubled.
    assertEquals(List.of("rename schema A to B", "comment on schema B is 'it''s'", "alter schema B change owner BOB"),
                 context.getStatements());

    ScriptingContext dropOwner = new ScriptingContext(Dbms.EXASOL, new ScriptingOptions());
    // An owner going from a value to null, with nothing else changed, is expected to produce no
    // statement.
    new ExaAlterSchema(dropOwner, new ElementAlteration<>(schema("A", "ann", null), schema("A", null, null))).produce();
    assertEquals(List.of(), dropOwner.getStatements());
  }

  @Test
  void passwordIsScriptedOnlyWhenTyped() {
    ExaUser from = element(ExaUser.class, "Name", "JOE", "Kind", ObjectKind.USER);
    ScriptingContext context = new ScriptingContext(Dbms.EXASOL, new ScriptingOptions());
    new ExaAlterUser(context, new ElementAlteration<>(from, element(ExaUser.class, "Name", "JOE", "Kind", ObjectKind.USER))).produce();
    // Without a password on the target, nothing is scripted.
    assertEquals(List.of(), context.getStatements());

    ExaUser typed = element(ExaUser.class, "Name", "JOE", "Kind", ObjectKind.USER, "Password", new OneTimeString("s\"x"));
    new ExaAlterUser(context, new ElementAlteration<>(from, typed)).produce();
    // The same context is reused, so this single statement also shows that the first alteration
    // added nothing; the quote in the password is doubled inside double quotes.
    assertEquals(List.of("alter user JOE identified by \"s\"\"x\""), context.getStatements());
  }
}
