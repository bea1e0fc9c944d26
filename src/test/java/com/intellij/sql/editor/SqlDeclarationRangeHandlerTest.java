/*
 * Parses CREATE TABLE text with the generic dialect and checks the declaration range the handler
 * reports for the statement.
 */
package com.intellij.sql.editor;

import com.intellij.openapi.util.TextRange;
import com.intellij.database.util.SqlDialects;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.psi.SqlCreateTableStatement;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.impl.SqlPsiElementFactory;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SqlDeclarationRangeHandlerTest {
  static SqlCreateTableStatement table(String text) {
    SqlFile file = SqlPsiElementFactory.createROFileFromText(text, SqlDialects.getGenericDialect(), SqlTestFiles.PROJECT, null);
    // Returns the first CREATE TABLE statement in the file, or null if there is none.
    return PsiTreeUtil.findChildOfType(file, SqlCreateTableStatement.class);
  }

  @Test
  void declarationRunsFromTheStartToTheNameOrCoversTheWholeDefinition() {
    // "create table t" is 14 characters long, so the range runs from the start through the name
    // and leaves the column list out.
    assertEquals(new TextRange(0, 14), new SqlDeclarationRangeHandler().getDeclarationRange(table("create table t (a int)")));
    SqlCreateTableStatement nameless = table("create table (a int)");
    // With no name to end at, the range is the whole statement.
    assertEquals(nameless.getTextRange(), new SqlDeclarationRangeHandler().getDeclarationRange(nameless));
  }
}
