package com.intellij.sql.psi.impl;

import com.intellij.database.model.DataType;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.types.DasAliasType;
import com.intellij.database.types.DasType;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.SqlTypeElement;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import static com.intellij.sql.psi.impl.SqlClausesTest.leaf;
import static com.intellij.sql.psi.impl.SqlClausesTest.node;
import static com.intellij.sql.psi.impl.SqlClausesTest.ws;
import static com.intellij.sql.psi.impl.SqlExpressionTypesTest.KEYWORD;
import static org.junit.jupiter.api.Assertions.*;

/**
 * CREATE TYPE name AS type, read from a tree node as the SQL parser would give it.
 */
class SqlTypeDefinitionTest {
  static class TypeElement extends SqlCompositeElementImpl implements SqlTypeElement {
    TypeElement(String text) {
      super(KEYWORD);
      rawAddChildren(leaf(KEYWORD, text));
    }

    @Override
    public @NotNull SqlType findSqlType() {
      return new SqlTypeImpl(SqlType.Category.REAL, "numeric");
    }

    @Override
    public @NotNull DasType getDasType() {
      return (DasType)findSqlType();
    }
  }

  static SqlTypeDefinitionImpl definition(TreeElement... children) {
    CompositeElement node = new CompositeElement(SqlCompositeElementTypes.SQL_TYPE_DEFINITION, SqlTypeDefinitionImpl::new);
    node.rawAddChildren(children);
    return (SqlTypeDefinitionImpl)node.getPsi();
  }

  @Test
  void aliasTypeTakesItsTypesFromTheAliasedOne() {
    TypeElement numeric = new TypeElement("numeric(10, 2)");
    SqlTypeDefinitionImpl money = definition(leaf(KEYWORD, "CREATE TYPE"), ws(), new SqlBlocksTest.Identifier("money"), ws(), leaf(KEYWORD, "AS"), ws(), numeric);
    assertEquals("money", money.getName());
    assertEquals(ObjectKind.OBJECT_TYPE, money.getKind());
    assertSame(numeric, money.getAliasedTypeElement());
    assertEquals("numeric", money.getSqlType().getDisplayName());
    DataType dataType = money.getDataType();
    assertEquals("numeric", dataType.getTypeName());
    assertEquals(10, dataType.getLength());
    assertEquals(2, dataType.getScale());
    assertSame(dataType.getClass(), money.getSuperDataType().getClass());
    assertFalse(money.isNotNull());
    assertNull(money.getDefault());

    DasType alias = money.getDasType();
    assertEquals("money", alias.getSpecification());
    assertEquals("numeric", ((DasAliasType)alias).getAliasedType().getSpecification());
    assertSame(alias, money.getDasType(), "made once");
  }

  @Test
  void typeWithoutAliasedTypeIsUnknownAndIsSeenInItsBatch() {
    SqlTypeDefinitionImpl bare = definition(leaf(KEYWORD, "CREATE TYPE"), ws(), new SqlBlocksTest.Identifier("t"));
    assertSame(SqlType.UNKNOWN, bare.getSqlType());
    assertSame(DataType.UNKNOWN, bare.getDataType());
    assertNull(bare.getSuperType());

    SqlTypeDefinitionImpl local = definition(new SqlBlocksTest.Identifier("t2"));
    SqlStatementImpl statement = node(new SqlStatementImpl(SqlCompositeElementTypes.SQL_STATEMENT), (TreeElement)local.getNode());
    SqlBatchBlockImpl batch = node(new SqlBatchBlockImpl(SqlCompositeElementTypes.SQL_STATEMENT), statement);
    assertSame(batch, local.getDefinitionScope());
    assertNull(bare.getDefinitionScope(), "no statement around it");
  }
}
