/*
 * Tests that inlining a WITH query writes its parenthesized query in place of each table reference
 * to it. Each test parses a read-only file in the generic dialect, takes the first definition
 * found, and calls the handler directly with no editor. It then compares the whole file text.
 */
package com.intellij.sql.refactoring.inline;

import com.intellij.database.util.SqlDialects;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.impl.SqlPsiElementFactory;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * WITH t AS (query) ... FROM t, parsed, then the CTE is inlined.
 */
class SqlCteInlineHandlerTest {
  /**
   * One handler instance is shared by every test.
   */
  static final SqlCteInlineHandler HANDLER = new SqlCteInlineHandler();

  static SqlFile file(String text) {
    return SqlPsiElementFactory.createROFileFromText(text, SqlDialects.getGenericDialect(), SqlTestFiles.PROJECT, null);
  }

  static List<SqlDefinition> definitions(SqlFile file) {
    // Tests take get(0), so they rely on the search listing definitions in tree order, outermost
    // and earliest first.
    return List.copyOf(PsiTreeUtil.findChildrenOfType(file, SqlDefinition.class));
  }

  @Test
  void cteBecomesSubqueryAtEachUse() {
    SqlFile file = file("with t as (select a from x), u as (select 2) select * from t, t q, u");
    SqlDefinition t = definitions(file).get(0);

    assertTrue(HANDLER.canInlineElement(t));
    HANDLER.inlineElement(SqlTestFiles.PROJECT, null, t);

    // Each use keeps a name as its alias: the bare t becomes alias t, and the aliased use keeps
    // only q. The other query u stays in the WITH clause.
    assertEquals("with u as (select 2) select * from (select a from x) t, (select a from x) q, u", file.getText());
  }

  @Test
  void lastCteTakesTheWithClauseAlong() {
    SqlFile file = file("with t as (select 1) select * from T");
    HANDLER.inlineElement(SqlTestFiles.PROJECT, null, definitions(file).get(0));
    // The reference is written as uppercase T, yet it still resolves, and the alias written is the
    // definition's own lowercase name.
    assertEquals("select * from (select 1) t", file.getText());
  }

  @Test
  void aUseAliasedWithAsKeepsItsAliasOnly() {
    SqlFile file = file("with t as (select 1) select * from t as q");
    HANDLER.inlineElement(SqlTestFiles.PROJECT, null, definitions(file).get(0));
    assertEquals("select * from (select 1) as q", file.getText());
  }

  @Test
  void recursiveCteOrNoCteIsNotInlined() {
    assertFalse(HANDLER.canInlineElement(definitions(file("with recursive t as (select n from t) select * from t")).get(0)));
    // In the CREATE TABLE text, the first definition found is the table, which is no WITH query.
    assertFalse(HANDLER.canInlineElement(definitions(file("create table v (a int)")).get(0)));
  }
}
