/*
 * Builds joins over two tables declared in the same text, t1 (id, a) and t2 (ID, b). It checks the
 * joined row type, the join flags and operator element, and what processDeclarations offers from
 * different places inside and outside the join. The join helper returns the first join expression
 * in the parsed text, and names lists the columns of a table type in order.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlJoinConditionClause;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlTableType;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.intellij.sql.SqlTestFiles.parse;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The row type of joined tables and the columns their parts see, on joins the SQL parser reads.
 */
class SqlJoinExpressionTest {
  static List<String> names(SqlTableType type) {
    List<String> names = new ArrayList<>();
    // Reads the column names by index from 0 to getColumnCount() - 1, keeping the order of the
    // type.
    for (int i = 0; i < type.getColumnCount(); i++) names.add(type.getColumnName(i));
    return names;
  }

  static SqlJoinExpressionImpl join(String query) {
    // The two CREATE TABLE statements come first so that the table references of the join resolve
    // to them. The column ID of t2 differs from id of t1 only in case.
    return parse("create table t1 (id int, a int); create table t2 (ID int, b int);\n" + query, SqlJoinExpressionImpl.class).get(0);
  }

  @Test
  void joinedTypeHasTheColumnsOfBothSides() {
    SqlJoinExpressionImpl join = join("select * from t1 left join t2 on t1.id = t2.id");
    assertEquals(List.of("id", "a", "ID", "b"), names(join.getSqlType()));
    assertSame(join.getSqlType(), join.getSqlType(), "kept until the file changes");
    assertTrue(join.isLeft());
    assertFalse(join.isRight());
    assertEquals("left", join.getOpSignElement().getText());
    assertEquals("t2", join.getROperand().getText());
    assertEquals(List.of("id", "a"), names(join.getSqlType(join.getROperand().getFirstChild())), "seen from the right side only the left one counts");

    SqlJoinExpressionImpl full = join("select * from t1 full join t2 on true");
    // FULL counts as both left and right.
    assertTrue(full.isLeft() && full.isRight());
    // A comma join has no join keyword, so the comma itself is the operator element.
    assertEquals(",", join("select * from t1, t2").getOpSignElement().getText());
  }

  @Test
  void naturalJoinKeepsOneCopyOfTheSharedColumns() {
    // t1 (id, a) joined with t2 (ID, b): id and ID match without case, the copy from t1 is
    // removed, and a, ID, b remain in that order.
    assertEquals(List.of("a", "ID", "b"), names(join("select * from t1 natural join t2").getSqlType()), "the first of a pair goes, names compare without case");
  }

  @Test
  void conditionSeesEachSideWhileOtherPlacesSeeTheJoinedType() {
    SqlJoinExpressionImpl join = join("select * from t1 natural join t2 on x");
    SqlJoinConditionClause on = PsiTreeUtil.getChildOfType(join, SqlJoinConditionClause.class);
    List<String> seen = new ArrayList<>();
    SqlScopeProcessor processor = (element, state) -> seen.add(element.getText());
    // From inside the ON clause each side offers its own columns, so both id columns appear even
    // in a natural join.
    join.processDeclarations(processor, ResolveState.initial(), on, on.getLastChild());
    assertEquals(List.of("id int", "a int", "ID int", "b int"), seen);

    seen.clear();
    // With a null lastParent and the first child of the join as place, the merged row type is
    // offered.
    join.processDeclarations(processor, ResolveState.initial(), null, join.getFirstChild());
    assertEquals(List.of("a int", "ID int", "b int"), seen, "the joined type has one id");

    seen.clear();
    PsiElement t2 = join.getROperand();
    // From inside an operand nothing is offered, so names there get nothing from the join's
    // columns.
    join.processDeclarations(processor, ResolveState.initial(), t2, t2.getFirstChild());
    assertEquals(List.of(), seen, "an operand resolving its own alias");
    // A place outside the join, the first child of the file, also gets nothing, and seen stays
    // empty.
    join.processDeclarations(processor, ResolveState.initial(), null, join.getContainingFile().getFirstChild());
    assertEquals(List.of(), seen);
  }
}
