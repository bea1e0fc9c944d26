/*
 * Puts PIVOT and UNPIVOT over a table sales (id, q1, Q2) declared in the same text, and checks the
 * column names and types that the transformed source reports. pivot returns the first element of
 * the asked subclass.
 */
package com.intellij.sql.psi.impl;

import com.intellij.sql.psi.SqlTableType;
import com.intellij.sql.psi.SqlType;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.intellij.sql.SqlTestFiles.parse;
import static org.junit.jupiter.api.Assertions.*;

/**
 * PIVOT and UNPIVOT table sources read by the SQL parser, and the row types they make of the table they read.
 */
class SqlPivotTest {
  static List<String> names(SqlTableType type) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < type.getColumnCount(); i++) names.add(type.getColumnName(i));
    return names;
  }

  static <T extends SqlPivotedQueryExpressionImpl> T pivot(String query, Class<T> aClass) {
    // Q2 is in upper case so that the checks show whether a listed column matches it without
    // regard to case.
    return parse("create table sales (id int, q1 int, Q2 int);\n" + query, aClass).get(0);
  }

  @Test
  void unpivotKeepsTheOtherColumnsAndAddsNameAndValueColumns() {
    SqlUnpivotedQueryExpressionImpl unpivot = pivot("select * from sales unpivot (amount for quarter in (q1, q2))", SqlUnpivotedQueryExpressionImpl.class);
    assertEquals("sales", unpivot.getSourceExpression().getText());
    // q1 and q2 are consumed, with q2 matching Q2 without case. id stays, followed by the FOR name
    // column and then the value column.
    assertEquals(List.of("id", "quarter", "amount"), names(unpivot.getSqlType()));
    SqlUnpivotedQueryExpressionImpl noValues = pivot("select * from sales unpivot (for quarter in (q1))", SqlUnpivotedQueryExpressionImpl.class);
    // Without a value column the FOR name column is not added either, and Q2 stays because only q1
    // is listed.
    assertEquals(List.of("id", "Q2"), names(noValues.getSqlType()), "no value column: only the rest");
  }

  @Test
  void pivotMakesAColumnOfEachValue() {
    SqlPivotedQueryExpressionImpl pivot = pivot("select * from sales pivot (sum(q1) for id in ('a' as a, 'b'))", SqlPivotedQueryExpressionImpl.class);
    // sum(q1) uses q1 and FOR id uses id, which leaves Q2. Each IN value then adds a column named
    // by its alias, or by its literal text with the quotes when it has no alias.
    assertEquals(List.of("Q2", "a", "'b'"), names(pivot.getSqlType()));
    // The column made from 'a' has the string category of its value.
    assertEquals(SqlType.Category.STRING, pivot.getSqlType().getColumnType(1).getCategory());
  }
}
