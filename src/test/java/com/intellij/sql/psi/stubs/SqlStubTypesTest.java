/*
 * Checks which SQL elements get stubs by asking the element type of each node through
 * shouldCreateStub. It also checks what the stubs of column definitions and USE statements hold,
 * both when built from a parsed element and after a round trip that writes through
 * StubOutputStream into a byte array and reads the same bytes back with the same element type.
 */
package com.intellij.sql.psi.stubs;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlUseDatabaseStatement;
import com.intellij.sql.psi.impl.SqlColumnDefinitionImpl;
import com.intellij.sql.psi.impl.SqlTreeElements;
import com.intellij.sql.psi.impl.SqlTypeDefinitionImpl;
import com.intellij.sql.psi.impl.SqlUseDatabaseStatementImpl;
import com.intellij.util.io.StringRef;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import static com.intellij.sql.SqlTestFiles.parse;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Which SQL nodes the parser reads get stubs, and what their stubs keep.
 */
class SqlStubTypesTest {
  /**
   * Casts the element type of the node to IStubElementType. Element types that are not stub types
   * throw ClassCastException.
   */
  static boolean stubbed(com.intellij.psi.PsiElement element) {
    return ((com.intellij.psi.stubs.IStubElementType<?, ?>)element.getNode().getElementType()).shouldCreateStub(element.getNode());
  }

  /**
   * The column definition element type, cast once to its generic form so that createStub and
   * deserialize return the typed stub. The cast is unchecked.
   */
  @SuppressWarnings("unchecked")
  static final SqlTypedDefinitionElementType<SqlTypedDefinitionStub<SqlDefinition>, SqlDefinition> COLUMN =
    (SqlTypedDefinitionElementType<SqlTypedDefinitionStub<SqlDefinition>, SqlDefinition>)SqlCompositeElementTypes.SQL_COLUMN_DEFINITION;

  @Test
  void typeDefinitionsAreStubbedInsidePackagesOnly() {
    List<SqlTypeDefinitionImpl> types = parse("create package p as type t is int; end p;\ncreate procedure r() as begin create type u as int; end;\n" +
                                              "begin create type v as int; end", SqlTypeDefinitionImpl.class);
    // Of the three type definitions, only the one that is a package member is stubbed.
    assertTrue(stubbed(types.get(0)));
    assertFalse(stubbed(types.get(1)), "in a routine");
    assertFalse(stubbed(types.get(2)), "a block is no definition");
  }

  @Test
  void variablesOnlyInAStubbedPackageAndReturnsClausesOnlyUnderAStubbedOwner() {
    List<SqlTreeElements.Variable> variables = parse("create package p as v int default 1; end;\nbegin declare w int; end", SqlTreeElements.Variable.class);
    // The package variable is stubbed even though it has a default value.
    assertTrue(stubbed(variables.get(0)));
    assertFalse(stubbed(variables.get(1)), "a variable outside a package");
    // Index 0 is the parameter a and index 1 is the RETURNS clause, which is stubbed under its
    // function.
    SqlTreeElements.TypedDefinition returns = parse("create function f(a int) returns int as begin end", SqlTreeElements.TypedDefinition.class).get(1);
    assertEquals("returns int", returns.getText());
    assertTrue(stubbed(returns));
  }

  @Test
  void triggerIsStubbedUnlessItsOnClauseLacksATable() {
    // Three triggers: one with an ON table, one with ON and nothing after it, and one with no ON
    // clause.
    List<SqlTreeElements.CreateTrigger> triggers = parse("create trigger a before insert on t for each row begin end;\ncreate trigger b on;\ncreate trigger c", SqlTreeElements.CreateTrigger.class);
    assertEquals("t", triggers.get(0).getTargetContextExpression().getText());
    assertTrue(stubbed(triggers.get(0)));
    assertFalse(stubbed(triggers.get(1)));
    assertTrue(stubbed(triggers.get(2)), "no ON clause yet");
  }

  @Test
  void columnStubKeepsNameKindTypeAndDefaultOfItsNode() {
    // get(0) is qty, and its default is the text 0.
    SqlColumnDefinitionImpl column = parse("create table t (qty int default 0, b int)", SqlColumnDefinitionImpl.class).get(0);
    assertTrue(stubbed(column), "a column follows its table, which no definition holds");
    assertFalse(stubbed(parse("create type pair as (a int, b int)", SqlColumnDefinitionImpl.class).get(0)), "a column of a row type is part of the type");
    assertEquals("qty", column.getName());
    assertEquals("0", column.getDefault());
    // With a null parent stub, createStub builds the stub straight from the element.
    SqlTypedDefinitionStub<SqlDefinition> stub = COLUMN.createStub(column, null);
    assertEquals("qty", stub.getName());
    // The kind is stored as a code string, which is column for a column.
    assertEquals("column", stub.getModelInfo().kindCode());
    assertEquals("int", stub.getType());
    assertEquals("0", stub.getDefault());
  }

  @Test
  void typedDefinitionStubSurvivesStorage() throws IOException {
    SqlTypedDefinitionElementType<SqlTypedDefinitionStub<SqlDefinition>, SqlDefinition> type = COLUMN;
    // A stub built by hand with a name, a kind and a type, but with a null default.
    SqlTypedDefinitionStub<SqlDefinition> stub = new SqlTypedDefinitionStub<>(null, type, StringRef.fromString("amount"),
                                                                              new SqlDefinitionStub.ModelInfo("column"), StringRef.fromString("numeric(10, 2)"), null);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Writes the stub to bytes and reads them back with the same element type. The parent stub is
    // null on both sides.
    type.serialize(stub, new StubOutputStream(bytes));
    SqlTypedDefinitionStub<SqlDefinition> read = type.deserialize(new StubInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
    assertEquals("amount", read.getName());
    assertEquals("column", read.getModelInfo().kindCode());
    assertEquals("numeric(10, 2)", read.getType());
    assertNull(read.getDefault(), "no default is stored as empty text and read back as none");
    assertNull(read.getNameReference(null));
    // A stub with no name and the EMPTY model info yields no name references and no type element.
    SqlTypedDefinitionStub<SqlDefinition> nameless = new SqlTypedDefinitionStub<>(null, type, null, SqlDefinitionStub.ModelInfo.EMPTY, null, null);
    assertEquals(List.of(), nameless.getNameReferences(SqlCompositeElementTypes.SQL_TABLE_REFERENCE, "."), "no name, no references");
    assertNull(nameless.getTypeElement());
  }

  static SqlUseDatabaseStatementImpl use(String text) {
    return parse(text, SqlUseDatabaseStatementImpl.class).get(0);
  }

  @Test
  void useStatementStubJoinsItsNamesAndRequotesSingleQuotedOnes() throws IOException {
    SqlUseDatabaseStatementElementType type = (SqlUseDatabaseStatementElementType)SqlCompositeElementTypes.SQL_USE_DATABASE_STATEMENT;
    // Names are joined with ||. db comes first, 'other' is requoted as "other", default becomes an
    // empty slot and x comes last, which gives db||"other"||||x.
    assertEquals("db||\"other\"||||x", type.createStub(use("use db, 'other', default, x"), null).getName());
    assertEquals("\"q\"", type.createStub(use("use \"q\""), null).getName(), "double quotes stay");

    SqlNamedElementStub<SqlUseDatabaseStatement> stub = type.createStub(use("use a, b"), null);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    type.serialize(stub, new StubOutputStream(bytes));
    // After serialization the joined name a||b comes back unchanged.
    assertEquals("a||b", type.deserialize(new StubInputStream(new ByteArrayInputStream(bytes.toByteArray())), null).getName());
    assertEquals(SqlUseDatabaseStatementElementType.SEPARATOR, "||");
  }
}
