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

import static com.intellij.sql.psi.impl.SqlClausesTest.leaf;
import static com.intellij.sql.psi.impl.SqlClausesTest.node;
import static com.intellij.sql.psi.impl.SqlClausesTest.number;
import static com.intellij.sql.psi.impl.SqlClausesTest.ws;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Types of expression nodes built as the SQL parser would give them; no file, so generic SQL applies.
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
    SqlBooleanLiteralExpressionImpl t = bool(true);
    SqlBooleanLiteralExpressionImpl f = bool(false);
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
    SqlExpressionImpl x = number("x");
    SqlExpressionImpl low = number("1");
    SqlExpressionImpl high = number("9");
    SqlBetweenExpressionImpl between = node(new SqlBetweenExpressionImpl(SqlCompositeElementTypes.SQL_EXPRESSION),
      x, ws(), leaf(KEYWORD, "BETWEEN"), ws(), low, ws(), leaf(KEYWORD, "AND"), ws(), high);
    assertSame(x, between.getSubject());
    assertEquals("BETWEEN", between.getOperation().getText());
    assertSame(low, between.getLowerBound());
    assertSame(high, between.getUpperBound());
    assertEquals(SqlType.Category.BOOLEAN, between.getSqlType().getCategory());

    SqlBetweenExpressionImpl incomplete = node(new SqlBetweenExpressionImpl(SqlCompositeElementTypes.SQL_EXPRESSION),
      number("x"), ws(), leaf(KEYWORD, "BETWEEN"));
    assertNull(incomplete.getLowerBound());
    assertNull(incomplete.getUpperBound());
  }

  static class TypeElement extends SqlCompositeElementImpl implements SqlTypeElement {
    TypeElement() {
      super(KEYWORD);
    }

    @Override
    public @NotNull SqlType findSqlType() {
      return new SqlTypeImpl(SqlType.Category.INTEGER, getText());
    }

    @Override
    public @NotNull DasType getDasType() {
      return (DasType)findSqlType();
    }
  }

  @Test
  void castTakesTheTargetTypeOrKeepsTheOperandType() {
    TypeElement target = node(new TypeElement(), leaf(KEYWORD, "int8"));
    SqlTypeCastExpressionImpl cast = node(new SqlTypeCastExpressionImpl(SqlCompositeElementTypes.SQL_EXPRESSION),
      bool(true), leaf(KEYWORD, "::"), target);
    assertEquals("int8", cast.getSqlType().getDisplayName());
    assertEquals("int8", cast.getDasType().getSpecification());
    assertEquals("::", cast.getOpSignElement().getText());

    SqlTypeCastExpressionImpl bare = node(new SqlTypeCastExpressionImpl(SqlCompositeElementTypes.SQL_EXPRESSION), bool(false));
    assertEquals(SqlType.Category.BOOLEAN, bare.getSqlType().getCategory());
    assertNull(bare.getOpSign());
  }

  @Test
  void valuesTakeTheirRowTypeFromTheFirstRow() {
    SqlValuesExpressionImpl values = node(new SqlValuesExpressionImpl(SqlCompositeElementTypes.SQL_EXPRESSION),
      leaf(KEYWORD, "VALUES"), ws(), bool(true), leaf(KEYWORD, ","), ws(), number("2"));
    SqlTableType type = values.getSqlType();
    assertEquals(1, type.getColumnCount());
    assertEquals(SqlType.Category.BOOLEAN, type.getColumnType(0).getCategory());
    assertEquals(type, values.getDasType());
    assertEquals(2, values.getExpressions().size());

    SqlValuesExpressionImpl none = node(new SqlValuesExpressionImpl(SqlCompositeElementTypes.SQL_EXPRESSION), leaf(KEYWORD, "VALUES"));
    assertSame(SqlTableTypeBase.EMPTY_TABLE, none.getSqlType());
  }
}
