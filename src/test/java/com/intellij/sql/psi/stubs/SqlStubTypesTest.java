package com.intellij.sql.psi.stubs;

import com.intellij.database.model.ObjectKind;
import com.intellij.lang.ASTNode;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlElementTypes;
import com.intellij.sql.psi.SqlLanguage;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlUseDatabaseStatement;
import com.intellij.sql.psi.impl.SqlExpressionImpl;
import com.intellij.sql.psi.impl.SqlStatementImpl;
import com.intellij.util.io.StringRef;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Which SQL nodes get stubs, and what their stubs keep, on trees built as the SQL parser would give them.
 */
class SqlStubTypesTest {
  static final IElementType WORD = new IElementType("SQL_WORD", SqlLanguage.INSTANCE);
  static final SqlTypedDefinitionElementType<?, ?> PACKAGE = type("SQL_CREATE_PACKAGE", ObjectKind.PACKAGE);
  static final SqlTypedDefinitionElementType<?, ?> ROUTINE = type("SQL_CREATE_PROCEDURE", ObjectKind.ROUTINE);
  static final SqlTypedDefinitionElementType<?, ?> VARIABLE = type("SQL_VARIABLE_DEFINITION", ObjectKind.VARIABLE);
  static final SqlTypedDefinitionElementType<?, ?> COLUMN = type("SQL_COLUMN_DEFINITION", ObjectKind.COLUMN);
  static final SqlTypedDefinitionElementType<?, ?> NO_REFERENCE = SqlTypedDefinitionElementType.factory(null).fun("SQL_NO_REFERENCE");

  static SqlTypedDefinitionElementType<?, ?> type(String name, ObjectKind kind) {
    return SqlTypedDefinitionElementType.factory(new SqlReferenceElementType(name + "_REFERENCE", kind)).fun(name);
  }

  static CompositeElement node(IElementType type, TreeElement... children) {
    CompositeElement node = new CompositeElement(type);
    node.rawAddChildren(children);
    return node;
  }

  static boolean stubbed(ASTNode node) {
    return ((com.intellij.psi.stubs.IStubElementType<?, ?>)node.getElementType()).shouldCreateStub(node);
  }

  @Test
  void typeDefinitionsAreStubbedInsidePackagesOnly() {
    CompositeElement inPackage = node(SqlCompositeElementTypes.SQL_TYPE_DEFINITION);
    node(PACKAGE, node(SqlElementTypes.SQL_DUMMY_BLOCK, inPackage));
    assertTrue(stubbed(inPackage), "dummy blocks are looked through");

    CompositeElement inRoutine = node(SqlCompositeElementTypes.SQL_ALIAS_TYPE_DEFINITION);
    node(ROUTINE, inRoutine);
    assertFalse(stubbed(inRoutine));

    CompositeElement inBlock = node(SqlCompositeElementTypes.SQL_COLLECTION_TYPE_DEFINITION);
    node(SqlCompositeElementTypes.SQL_BLOCK_STATEMENT, inBlock);
    assertFalse(stubbed(inBlock), "a block is no definition");
  }

  @Test
  void variablesOnlyInAStubbedPackageAndReturnsClausesOnlyUnderAStubbedOwner() {
    CompositeElement packageVariable = node(VARIABLE);
    node(PACKAGE, node(WORD), packageVariable);
    assertTrue(stubbed(packageVariable));

    CompositeElement localVariable = node(VARIABLE);
    node(SqlCompositeElementTypes.SQL_BLOCK_STATEMENT, localVariable);
    assertFalse(stubbed(localVariable));

    CompositeElement returns = node(SqlCompositeElementTypes.SQL_RETURNS_CLAUSE);
    node(ROUTINE, returns);
    assertTrue(stubbed(returns));
    CompositeElement returnsOfLocal = node(SqlCompositeElementTypes.SQL_RETURNS_CLAUSE);
    node(VARIABLE, returnsOfLocal);
    node(SqlCompositeElementTypes.SQL_BLOCK_STATEMENT, returnsOfLocal.getTreeParent());
    assertFalse(stubbed(returnsOfLocal), "its owner is a variable outside a package");
  }

  @Test
  void otherDefinitionsFollowTheirOwnerAndNeverStandInATypeElement() {
    CompositeElement column = node(COLUMN);
    node(ROUTINE, column);
    assertTrue(stubbed(column));

    CompositeElement attribute = node(COLUMN);
    node(SqlCompositeElementTypes.SQL_TYPE_ELEMENT, node(SqlCompositeElementTypes.SQL_TABLE_ELEMENT_LIST, attribute));
    assertFalse(stubbed(attribute), "a column of a row type is part of the type");

    CompositeElement topLevel = node(COLUMN);
    node(SqlCompositeElementTypes.SQL_STATEMENT, topLevel);
    assertTrue(stubbed(topLevel));

    assertFalse(stubbed(node(NO_REFERENCE)), "without a reference type nothing is stubbed");
  }

  @Test
  void triggerIsStubbedUnlessItsOnClauseLacksATable() {
    SqlTriggerDefinitionElementType trigger = SqlTriggerDefinitionElementType.factory(new SqlReferenceElementType("SQL_TRIGGER_REFERENCE", ObjectKind.TRIGGER)).fun("SQL_CREATE_TRIGGER");
    assertTrue(trigger.shouldCreateStub(node(trigger, node(WORD))));
    assertTrue(trigger.shouldCreateStub(node(trigger, node(SqlCompositeElementTypes.SQL_ON_TARGET_CLAUSE, node(SqlCompositeElementTypes.SQL_TABLE_REFERENCE)))));
    assertFalse(trigger.shouldCreateStub(node(trigger, node(SqlCompositeElementTypes.SQL_ON_TARGET_CLAUSE, node(WORD)))));
  }

  @Test
  void typedDefinitionStubSurvivesStorage() throws IOException {
    @SuppressWarnings("unchecked")
    SqlTypedDefinitionElementType<SqlTypedDefinitionStub<SqlDefinition>, SqlDefinition> type =
      (SqlTypedDefinitionElementType<SqlTypedDefinitionStub<SqlDefinition>, SqlDefinition>)COLUMN;
    SqlTypedDefinitionStub<SqlDefinition> stub = new SqlTypedDefinitionStub<>(null, type, StringRef.fromString("amount"),
                                                                              new SqlDefinitionStub.ModelInfo("column"), StringRef.fromString("numeric(10, 2)"), null);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    type.serialize(stub, new StubOutputStream(bytes));
    SqlTypedDefinitionStub<SqlDefinition> read = type.deserialize(new StubInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
    assertEquals("amount", read.getName());
    assertEquals("column", read.getModelInfo().kindCode());
    assertEquals("numeric(10, 2)", read.getType());
    assertNull(read.getDefault(), "no default is stored as empty text and read back as none");
    assertNull(read.getNameReference(null));
    SqlTypedDefinitionStub<SqlDefinition> nameless = new SqlTypedDefinitionStub<>(null, type, null, SqlDefinitionStub.ModelInfo.EMPTY, null, null);
    assertEquals(List.of(), nameless.getNameReferences(SqlCompositeElementTypes.SQL_TABLE_REFERENCE, "."), "no name, no references");
    assertNull(nameless.getTypeElement());
  }

  static class TypeElement extends com.intellij.sql.psi.impl.SqlCompositeElementImpl implements com.intellij.sql.psi.SqlTypeElement {
    TypeElement() {
      super(WORD);
    }

    @Override
    public com.intellij.sql.psi.@NotNull SqlType findSqlType() {
      throw new UnsupportedOperationException();
    }

    @Override
    public com.intellij.database.types.@NotNull DasType getDasType() {
      throw new UnsupportedOperationException();
    }
  }

  static class Identifier extends com.intellij.sql.psi.impl.SqlCompositeElementImpl implements com.intellij.sql.psi.SqlIdentifier {
    Identifier() {
      super(WORD);
    }
  }

  static class ColumnDef extends SqlStubbedTypedDefinitionImpl<SqlTypedDefinitionStub<?>> {
    ColumnDef(ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.COLUMN;
    }
  }

  @Test
  void typedDefinitionStubKeepsNameKindTypeAndDefaultOfItsNode() {
    CompositeElement node = new CompositeElement(COLUMN, ColumnDef::new);
    TypeElement type = new TypeElement();
    type.rawAddChildren(new LeafPsiElement(WORD, "int"));
    Identifier name = new Identifier();
    name.rawAddChildren(new LeafPsiElement(WORD, "qty"));
    node.rawAddChildren(name, new LeafPsiElement(WORD, " "), type,
                        new LeafPsiElement(WORD, " DEFAULT "), new Ref("0"));
    ColumnDef column = (ColumnDef)node.getPsi();
    assertEquals("qty", column.getName());
    assertEquals("0", column.getDefault());
    @SuppressWarnings("unchecked")
    SqlTypedDefinitionElementType<SqlTypedDefinitionStub<SqlDefinition>, SqlDefinition> columnType =
      (SqlTypedDefinitionElementType<SqlTypedDefinitionStub<SqlDefinition>, SqlDefinition>)COLUMN;
    SqlTypedDefinitionStub<SqlDefinition> stub = columnType.createStub(column, null);
    assertEquals("qty", stub.getName());
    assertEquals("column", stub.getModelInfo().kindCode());
    assertEquals("int", stub.getType());
    assertEquals("0", stub.getDefault());
  }

  static class Ref extends SqlExpressionImpl implements SqlReferenceExpression {
    Ref(String text) {
      super(SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
      rawAddChildren(new LeafPsiElement(WORD, text));
    }

    @Override
    public @NotNull SqlReferenceElementType getReferenceElementType() {
      return SqlCompositeElementTypes.SQL_TABLE_REFERENCE;
    }
  }

  static class Use extends SqlStatementImpl implements SqlUseDatabaseStatement {
    final List<SqlReferenceExpression> refs;

    Use(SqlReferenceExpression... refs) {
      super(SqlCompositeElementTypes.SQL_STATEMENT);
      this.refs = Arrays.asList(refs);
    }

    @Override
    public List<SqlReferenceExpression> getUseReferences() {
      return refs;
    }

    @Override
    public boolean isInclusive() {
      return false;
    }
  }

  @Test
  void useStatementStubJoinsItsNamesAndRequotesSingleQuotedOnes() throws IOException {
    SqlUseDatabaseStatementElementType type = SqlUseDatabaseStatementElementType.factory(SqlCompositeElementTypes.SQL_TABLE_REFERENCE).fun("SQL_USE");
    assertEquals("db||\"other\"||||x", type.createStub(new Use(new Ref("db"), new Ref("'other'"), null, new Ref("x")), null).getName());
    assertEquals("\"q\"", type.createStub(new Use(new Ref("\"q\"")), null).getName(), "double quotes stay");
    assertNull(type.createStub(new Use(), null).getName());

    SqlNamedElementStub<SqlUseDatabaseStatement> stub = type.createStub(new Use(new Ref("a"), new Ref("b")), null);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    type.serialize(stub, new StubOutputStream(bytes));
    assertEquals("a||b", type.deserialize(new StubInputStream(new ByteArrayInputStream(bytes.toByteArray())), null).getName());
    assertEquals(SqlUseDatabaseStatementElementType.SEPARATOR, "||");
  }
}
