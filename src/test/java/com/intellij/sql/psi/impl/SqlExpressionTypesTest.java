package com.intellij.sql.psi.impl;

import com.intellij.database.types.DasType;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlCommonKeywords;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlLanguage;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.SqlTypeElement;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.sql.psi.impl.SqlClausesTest.leaf;
import static com.intellij.sql.psi.impl.SqlClausesTest.node;
import static com.intellij.sql.psi.impl.SqlClausesTest.number;
import static com.intellij.sql.psi.impl.SqlClausesTest.ws;
import static com.intellij.sql.SqlTestFiles.parse;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Types of expression nodes: those the SQL parser reads parsed, ARRAY literals and ODBC escapes (which it does not
 * read) built by hand.
 */
class SqlExpressionTypesTest {
  static final IElementType BOOLEAN_LITERAL = new IElementType("SQL_BOOLEAN_LITERAL", SqlLanguage.INSTANCE);
  static final IElementType KEYWORD = new IElementType("SQL_KEYWORD", SqlLanguage.INSTANCE);

  static SqlBooleanLiteralExpressionImpl bool(boolean value) {
    return node(new SqlBooleanLiteralExpressionImpl(BOOLEAN_LITERAL),
                leaf(value ? SqlCommonKeywords.SQL_TRUE : SqlCommonKeywords.SQL_FALSE, value ? "TRUE" : "FALSE"));
  }

  @Test
  void booleanLiteralTellsTrueFromFalse() {
    List<SqlBooleanLiteralExpressionImpl> literals = parse("select true, false", SqlBooleanLiteralExpressionImpl.class);
    SqlBooleanLiteralExpressionImpl t = literals.get(0);
    SqlBooleanLiteralExpressionImpl f = literals.get(1);
    assertTrue(t.isTrue());
    assertFalse(t.isFalse());
    assertTrue(f.isFalse());
    assertFalse(f.isTrue());
    assertEquals(SqlType.Category.BOOLEAN, t.getSqlType().getCategory());
    assertEquals("boolean", t.getDasType().getSpecification());
  }

  @Test
  void arrayLiteralTakesItsElementTypeFromTheFirstValue() {
    SqlLiteralExpressionImpl array = node(new SqlLiteralExpressionImpl(SqlCompositeElementTypes.SQL_ARRAY_LITERAL),
                                          leaf(KEYWORD, "ARRAY["), bool(true), leaf(KEYWORD, ","), bool(false), leaf(KEYWORD, "]"));
    SqlType type = array.getSqlType();
    assertInstanceOf(SqlArrayType.class, type);
    assertEquals(SqlType.Category.BOOLEAN, ((SqlArrayType)type).getElementType().getCategory());
    assertSame(DasType.UNKNOWN, array.getDasType());

    SqlLiteralExpressionImpl empty = node(new SqlLiteralExpressionImpl(SqlCompositeElementTypes.SQL_ARRAY_LITERAL), leaf(KEYWORD, "ARRAY[]"));
    assertEquals(SqlType.Category.ARRAY, empty.getSqlType().getCategory());
  }

  @Test
  void odbcEscapeIsAStringAndOtherTypesAreRefused() {
    SqlLiteralExpressionImpl escape = node(new SqlLiteralExpressionImpl(SqlCompositeElementTypes.ODBC_ESCAPE), leaf(KEYWORD, "{d '2020-01-01'}"));
    assertEquals(SqlType.Category.STRING, escape.getSqlType().getCategory());
    assertEquals("varchar", escape.getDasType().getSpecification());
    SqlLiteralExpressionImpl call = new SqlLiteralExpressionImpl(SqlCompositeElementTypes.ODBC_FUNCTION_CALL);
    assertSame(DasType.UNKNOWN, call.getDasType(), "an ODBC call without its function call is of unknown type");
    assertThrows(AssertionError.class, () -> new SqlLiteralExpressionImpl(KEYWORD).getSqlType());
  }

  @Test
  void betweenFindsItsBoundsAfterTheOperator() {
    SqlBetweenExpressionImpl between = parse("select x between 1 and 9", SqlBetweenExpressionImpl.class).get(0);
    assertEquals("x", between.getSubject().getText());
    assertEquals("between", between.getOperation().getText());
    assertEquals("1", between.getLowerBound().getText());
    assertEquals("9", between.getUpperBound().getText());
    assertEquals(SqlType.Category.BOOLEAN, between.getSqlType().getCategory());

    SqlBetweenExpressionImpl incomplete = parse("select x between", SqlBetweenExpressionImpl.class).get(0);
    assertNull(incomplete.getLowerBound());
    assertNull(incomplete.getUpperBound());
  }

  @Test
  void castTakesTheTargetType() {
    SqlTypeCastExpressionImpl cast = parse("select cast(true as int8)", SqlTypeCastExpressionImpl.class).get(0);
    assertEquals("int8", cast.getSqlType().getDisplayName());
    assertEquals("int8", cast.getDasType().getSpecification());
    assertEquals("true", cast.getExpression().getText());
  }

  @Test
  void valuesTakeTheirRowTypeFromTheFirstRow() {
    SqlValuesExpressionImpl values = parse("values true, 2", SqlValuesExpressionImpl.class).get(0);
    SqlTableType type = values.getSqlType();
    assertEquals(1, type.getColumnCount());
    assertEquals(SqlType.Category.BOOLEAN, type.getColumnType(0).getCategory());
    assertEquals(type, values.getDasType());
    assertEquals(2, values.getExpressions().size());
    assertSame(SqlTableTypeBase.EMPTY_TABLE, parse("values", SqlValuesExpressionImpl.class).get(0).getSqlType());
  }
}
