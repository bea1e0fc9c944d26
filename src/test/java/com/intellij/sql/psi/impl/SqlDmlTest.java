/*
 * Checks DML instructions on parsed statements. It covers the target table and target columns, and
 * the target type taken from a CREATE TABLE in the same text. It covers MERGE branches sharing
 * their MERGE's target, and which column declarations a DELETE ... USING offers depending on where
 * the lookup comes from. It also checks that a place marked with FORBID_GLOBAL_TABLES_RESOLVE
 * makes an UPDATE ask its processor to ignore table and view kinds.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ObjectKind;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.SqlUsingClause;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static com.intellij.sql.SqlTestFiles.parse;
import static org.junit.jupiter.api.Assertions.*;

/**
 * DML statements and their target tables and columns, on trees built as the SQL parser would give them.
 */
class SqlDmlTest {
  /**
   * offered records the text of each declaration the instruction offers implicitly; the place is
   * the instruction itself, and only lastParent changes between calls.
   */
  static List<String> offered(SqlDmlInstructionImpl instruction, PsiElement lastParent) {
    List<String> names = new ArrayList<>();
    SqlScopeProcessor processor = (element, state) -> names.add(element.getText());
    instruction.processImplicitContextDeclarations(processor, ResolveState.initial(), lastParent, instruction);
    return names;
  }

  @Test
  void namedColumnsTakeTheirTypesFromTheTarget() {
    String table = "create table t (id int, name int);\n";
    // NAME matches the declared column name despite its case, while extra is not a column of t.
    SqlDmlInstructionImpl insert = parse(table + "insert into t (NAME, extra) values (1, 2)", SqlDmlInstructionImpl.class).get(0);
    assertEquals("t", insert.getTargetExpression().getText());
    assertEquals(List.of("NAME", "extra"), insert.getTargetColumnReferences().stream().map(PsiElement::getText).toList());
    // The target type has one column per listed reference: NAME maps to the declared "name int" of
    // category INTEGER, and extra to category UNKNOWN.
    SqlTableType type = insert.getTargetType();
    assertEquals(2, type.getColumnCount());
    assertEquals(SqlType.Category.INTEGER, type.getColumnType(0).getCategory());
    assertEquals("name int", type.getColumnElement(0).getText(), "the column is declared by the target");
    assertEquals(SqlType.Category.UNKNOWN, type.getColumnType(1).getCategory());

    SqlDmlInstructionImpl all = parse(table + "insert into t values (1, 2)", SqlDmlInstructionImpl.class).get(0);
    // Without a column list, the type takes all of t's columns, two here.
    assertEquals(2, all.getTargetType().getColumnCount(), "no column list: all the target's columns");
  }

  @Test
  void mergeBranchTakesTargetAndColumnsOfItsMerge() {
    // The list holds the MERGE itself at 0, the update branch at 1 and the insert branch at 2.
    List<SqlDmlInstructionImpl> instructions = parse("merge into t using s on t.a = s.c when matched then update set a = c " +
                                                     "when not matched then insert (a) values (c)", SqlDmlInstructionImpl.class);
    SqlDmlInstructionImpl update = instructions.get(1);
    SqlDmlInstructionImpl insert = instructions.get(2);
    assertEquals("t", update.getTargetExpression().getText());
    // The insert branch returns the very same target element as its MERGE.
    assertSame(instructions.get(0).getTargetExpression(), insert.getTargetExpression());
    // The update branch lists no target columns, while the insert branch lists its "(a)".
    assertEquals(List.of(), update.getTargetColumnReferences());
    assertEquals(List.of("a"), insert.getTargetColumnReferences().stream().map(PsiElement::getText).toList());
    // An INSERT ... SELECT without a column list has no target column references.
    assertEquals(List.of(), parse("insert into t select 1", SqlDmlInstructionImpl.class).get(0).getTargetColumnReferences());
  }

  @Test
  void targetAndUsingColumnsAreSeenFromTheConditionButNotFromTheTarget() {
    SqlDmlInstructionImpl delete = parse("create table t (a int, b int); create table s (c int);\ndelete from t using s where a = c", SqlDmlInstructionImpl.class).get(0);
    SqlUsingClause using = PsiTreeUtil.getChildOfType(delete, SqlUsingClause.class);
    // With no lastParent, both tables' columns are offered in declaration order, t's first.
    assertEquals(List.of("a int", "b int", "c int"), offered(delete, null));
    // From inside the target expression, nothing is offered.
    assertEquals(List.of(), offered(delete, delete.getTargetExpression()));
    // From inside USING, only the target t's columns are offered.
    assertEquals(List.of("a int", "b int"), offered(delete, using), "USING does not see its own tables");
  }

  @Test
  void markedPlacesDoNotSeeTheDatabaseTablesInADmlStatement() {
    List<Collection<ObjectKind>> ignored = new ArrayList<>();
    // The processor accepts every element and records each ignoreKinds call, so the list shows
    // whether database tables were excluded.
    SqlScopeProcessor processor = new SqlScopeProcessor() {
      @Override
      public boolean execute(@NotNull PsiElement element, @NotNull ResolveState state) {
        return true;
      }

      @Override
      public void ignoreKinds(@NotNull Collection<ObjectKind> kinds) {
        ignored.add(kinds);
      }
    };
    SqlUpdateStatementImpl update = parse("update t set a = 1", SqlUpdateStatementImpl.class).get(0);
    SqlDmlInstructionImpl child = PsiTreeUtil.getChildOfType(update, SqlDmlInstructionImpl.class);
    PsiElement place = child.getTargetExpression();
    // Without the mark, processing completes and asks to ignore nothing.
    assertTrue(update.processDeclarations(processor, ResolveState.initial(), child, place));
    assertTrue(ignored.isEmpty());
    // Marking the place makes the same call ask once to ignore the table and view kinds.
    place.putUserData(SqlImplUtil.FORBID_GLOBAL_TABLES_RESOLVE, true);
    assertTrue(update.processDeclarations(processor, ResolveState.initial(), child, place));
    assertEquals(List.of(ModelConsts.TABLE_OR_VIEW_KINDS), ignored);
  }
}
