package com.intellij.sql.psi.impl;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.MultiRef;
import com.intellij.database.model.ObjectKind;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.sql.psi.SqlAlterStatement;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlIndexDefinition;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.stubs.SqlTableKeyStub;
import com.intellij.sql.psi.stubs.SqlTypedDefinitionElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.intellij.sql.psi.impl.SqlClausesTest.leaf;
import static com.intellij.sql.psi.impl.SqlClausesTest.node;
import static com.intellij.sql.psi.impl.SqlClausesTest.ws;
import static com.intellij.sql.psi.impl.SqlExpressionTypesTest.KEYWORD;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Keys of tables (PRIMARY KEY, UNIQUE, FOREIGN KEY): their table and their columns.
 */
class SqlKeyDefinitionTest {
  static final SqlTypedDefinitionElementType<?, ?> KEY_TYPE =
    SqlTypedDefinitionElementType.factory(new SqlReferenceElementType("SQL_KEY_REFERENCE", ObjectKind.KEY)).fun("SQL_KEY_DEFINITION");
  static final SqlTypedDefinitionElementType<?, ?> COLUMN_TYPE =
    SqlTypedDefinitionElementType.factory(new SqlReferenceElementType("SQL_COLUMN_DEF_REFERENCE", ObjectKind.COLUMN)).fun("SQL_COLUMN_DEFINITION");

  static class Key extends SqlKIFKImpl<SqlTableKeyStub<?>> {
    Key(ASTNode node) {
      super(node);
    }
  }

  static class CreateTable extends SqlStatementImpl implements DasTable {
    CreateTable() {
      super(SqlCompositeElementTypes.SQL_STATEMENT);
    }

    @Override
    public @NotNull String getName() {
      return "orders";
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.TABLE;
    }

    @Override
    public @Nullable DasObject getDasParent() {
      return null;
    }
  }

  static class Alter extends SqlStatementImpl implements SqlAlterStatement {
    final SqlReferenceExpression target;

    Alter(SqlReferenceExpression target) {
      super(SqlCompositeElementTypes.SQL_STATEMENT);
      this.target = target;
    }

    @Override
    public SqlReferenceExpression getAlterTargetReference() {
      return target;
    }
  }

  static class Index extends SqlDefinitionImpl implements SqlIndexDefinition {
    Index() {
      super(SqlCompositeElementTypes.SQL_EXPRESSION);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.INDEX;
    }
  }

  static Key key(TreeElement... children) {
    CompositeElement node = new CompositeElement(KEY_TYPE, Key::new);
    node.rawAddChildren(children);
    return (Key)node.getPsi();
  }

  static List<String> names(MultiRef<? extends DasTypedObject> ref) {
    List<String> names = new ArrayList<>();
    ref.names().forEach(names::add);
    return names;
  }

  @Test
  void keyOfCreateTableNamesItsTableAndColumns() {
    SqlReferencesTest.Ref a = SqlDmlTest.column("a");
    SqlReferencesTest.Ref b = SqlDmlTest.column("b");
    Key key = key(leaf(KEYWORD, "PRIMARY KEY"), ws(), new SqlDmlTest.RefList(a, b));
    CreateTable table = node(new CreateTable(), leaf(KEYWORD, "CREATE TABLE orders ("), (TreeElement)key.getNode(), leaf(KEYWORD, ")"));
    assertEquals("orders", key.getTableName());
    assertSame(table, key.getTable());
    assertEquals(ObjectKind.KEY, key.getKind());
    assertEquals(List.of("a", "b"), names(key.getColumnsRef()));
    MultiRef.It<? extends DasTypedObject> it = key.getColumnsRef().iterate();
    assertTrue(it.hasNext());
    assertEquals("a", it.next());
    assertNull(it.resolve(), "a does not resolve to a column");
    assertFalse(key.isPrimary());
  }

  @Test
  void keyOfAlterNamesTheAlteredTableAndAKeyOnAColumnCoversThatColumn() {
    Key key = key(leaf(KEYWORD, "UNIQUE"), ws(), new SqlDmlTest.RefList(SqlDmlTest.column("x")));
    node(new Alter(SqlDmlTest.column("customers")), leaf(KEYWORD, "ALTER TABLE customers ADD "), (TreeElement)key.getNode());
    assertEquals("customers", key.getTableName());
    assertSame(SqlImplUtil.NO_TABLE, key.getTable(), "the altered table is not resolved here");

    CompositeElement columnNode = new CompositeElement(COLUMN_TYPE, SqlColumnDefinitionImpl::new);
    Key inline = key(leaf(KEYWORD, "PRIMARY KEY"));
    columnNode.rawAddChildren(new SqlBlocksTest.Identifier("id"), ws(), leaf(KEYWORD, "int"), ws(), (TreeElement)inline.getNode());
    SqlColumnDefinitionImpl column = (SqlColumnDefinitionImpl)columnNode.getPsi();
    assertEquals(List.of("id"), names(inline.getColumnsRef()));
    MultiRef.It<? extends DasTypedObject> it = inline.getColumnsRef().iterate();
    it.next();
    assertSame(column, it.resolve());
    assertNull(key(leaf(KEYWORD, "CHECK")).getTableName(), "no statement around it");
  }

  @Test
  void keyDeclaresItsIndexBesides() {
    Index index = new Index();
    Key key = key(leaf(KEYWORD, "UNIQUE"), ws(), index);
    List<PsiElement> seen = new ArrayList<>();
    SqlScopeProcessor processor = (element, state) -> seen.add(element);
    assertTrue(key.processExtraDeclarations(processor, ResolveState.initial(), null, key));
    assertEquals(List.of(index), seen);
    assertTrue(key(leaf(KEYWORD, "UNIQUE")).processExtraDeclarations(processor, ResolveState.initial(), null, key));
  }
}
