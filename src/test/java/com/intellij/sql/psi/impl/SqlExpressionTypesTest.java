/*
 * Parses short SELECT and VALUES texts with the shared parse helper and checks the SqlType and
 * DasType that each expression reports. Each test picks elements by their position in the list
 * that parse returns, so the order of expressions in the query text decides which element each
 * get(i) reads.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.types.DasType;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlCommonKeywords;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlLanguage;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.sql.psi.SqlType;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.sql.SqlTestFiles.parse;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Types of the expressions the SQL parser reads.
 */
class SqlExpressionTypesTest {
  @Test
  void booleanLiteralTellsTrueFromFalse() {
    List<SqlBooleanLiteralExpressionImpl> literals = parse("select true, false", SqlBooleanLiteralExpressionImpl.class);
    SqlBooleanLiteralExpressionImpl t = literals.get(0);
    SqlBooleanLiteralExpressionImpl f = literals.get(1);
    // isTrue and isFalse are each checked both ways, so a literal that answers true to both, or
    // false to both, fails.
    assertTrue(t.isTrue());
    assertFalse(t.isFalse());
    assertTrue(f.isFalse());
    assertFalse(f.isTrue());
    // Both type views are checked for the same literal: the SQL category, and the DAS
    // specification text.
    assertEquals(SqlType.Category.BOOLEAN, t.getSqlType().getCategory());
    assertEquals("boolean", t.getDasType().getSpecification());
  }

  @Test
  void arrayLiteralTakesItsElementTypeFromTheFirstValue() {
    // Only the first value decides the element type. The empty array has no first value, yet it
    // still reports the ARRAY category.
    List<SqlLiteralExpressionImpl> arrays = parse("select array[true, false], array[]", SqlLiteralExpressionImpl.class);
    SqlType type = arrays.get(0).getSqlType();
    assertInstanceOf(SqlArrayType.class, type);
    assertEquals(SqlType.Category.BOOLEAN, ((SqlArrayType)type).getElementType().getCategory());
    // The DAS view of an array literal is the shared UNKNOWN instance, so assertSame checks
    // identity and not equality.
    assertSame(DasType.UNKNOWN, arrays.get(0).getDasType());
    // The last element of the list is taken as the empty array, which comes last in the text.
    assertEquals(SqlType.Category.ARRAY, arrays.get(arrays.size() - 1).getSqlType().getCategory(), "empty");
  }

  @Test
  void odbcEscapeIsAStringAndACallTakesTheTypeOfItsFunction() {
    // The first escape is a literal written as a quoted string. The second is a function call
    // escape.
    List<SqlLiteralExpressionImpl> escapes = parse("select {d '2020-01-01'}, {fn f(1)}", SqlLiteralExpressionImpl.class);
    assertEquals(SqlType.Category.STRING, escapes.get(0).getSqlType().getCategory());
    assertEquals("varchar", escapes.get(0).getDasType().getSpecification());
    // The type of the call comes from function f, which resolves to nothing, so both views are
    // unknown.
    assertEquals(SqlType.Category.UNKNOWN, escapes.get(1).getSqlType().getCategory());
    assertSame(DasType.UNKNOWN, escapes.get(1).getDasType(), "the type of f, which no dialect knows");
  }

  @Test
  void betweenFindsItsBoundsAfterTheOperator() {
    // Subject, operator and both bounds are read from the children. The result of BETWEEN is
    // boolean, whatever the types of its operands.
    SqlBetweenExpressionImpl between = parse("select x between 1 and 9", SqlBetweenExpressionImpl.class).get(0);
    assertEquals("x", between.getSubject().getText());
    assertEquals("between", between.getOperation().getText());
    assertEquals("1", between.getLowerBound().getText());
    assertEquals("9", between.getUpperBound().getText());
    assertEquals(SqlType.Category.BOOLEAN, between.getSqlType().getCategory());

    // When the text ends right after BETWEEN, both bound getters return null instead of failing,
    // so callers must check for null.
    SqlBetweenExpressionImpl incomplete = parse("select x between", SqlBetweenExpressionImpl.class).get(0);
    assertNull(incomplete.getLowerBound());
    assertNull(incomplete.getUpperBound());
  }

  @Test
  void castTakesTheTargetType() {
    // The target type int8 replaces the boolean type of the operand in both the SQL view and the
    // DAS view. getExpression still gives the operand.
    SqlTypeCastExpressionImpl cast = parse("select cast(true as int8)", SqlTypeCastExpressionImpl.class).get(0);
    assertEquals("int8", cast.getSqlType().getDisplayName());
    assertEquals("int8", cast.getDasType().getSpecification());
    assertEquals("true", cast.getExpression().getText());
  }

  @Test
  void valuesTakeTheirRowTypeFromTheFirstRow() {
    // There are two rows with one column each. The row type has one column, typed boolean from the
    // first row, even though the second row holds a number.
    SqlValuesExpressionImpl values = parse("values true, 2", SqlValuesExpressionImpl.class).get(0);
    SqlTableType type = values.getSqlType();
    assertEquals(1, type.getColumnCount());
    assertEquals(SqlType.Category.BOOLEAN, type.getColumnType(0).getCategory());
    // The DAS type of VALUES equals the same table type object.
    assertEquals(type, values.getDasType());
    assertEquals(2, values.getExpressions().size());
    // A VALUES with no rows yields the shared EMPTY_TABLE constant.
    assertSame(SqlTableTypeBase.EMPTY_TABLE, parse("values", SqlValuesExpressionImpl.class).get(0).getSqlType());
  }
}
