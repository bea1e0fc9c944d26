/*
 * Runs the SQL Smart Enter processor on parsed statements with the caret at the end of the text.
 * Each test compares the resulting text, with a bar marking where the caret ended up.
 */
package com.intellij.sql.smartenter;

import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.SqlTestFiles.TestEditor;
import com.intellij.database.util.SqlDialects;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.impl.SqlPsiElementFactory;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Smart Enter on parsed statements.
 */
class SqlSmartEnterTest {
  static SqlFile file(String text) {
    return SqlPsiElementFactory.createROFileFromText(text, SqlDialects.getGenericDialect(), SqlTestFiles.PROJECT, null);
  }

  static String smartEnter(SqlFile file) {
    // The caret starts at the end of the file text.
    TestEditor editor = new TestEditor(file, file.getTextLength());
    new SqlSmartEnterProcessor().process(SqlTestFiles.PROJECT, editor, file);
    String text = editor.getText();
    // Where the editor's caret ends up, a bar is inserted, so one string shows both the text and
    // the caret.
    return text.substring(0, editor.getOffset()) + "|" + text.substring(editor.getOffset());
  }

  @Test
  void statementGetsItsDelimiterAndTheCaretANewLine() {
    SqlFile file = file("select f(1)");
    assertEquals("select f(1);\n|", smartEnter(file));
  }

  @Test
  void unclosedCallGetsItsParenthesis() {
    SqlFile file = file("select f(1");
    // The missing parenthesis is closed before the delimiter is added, so the output equals that
    // of the complete call.
    assertEquals("select f(1);\n|", smartEnter(file));
  }

  @Test
  void delimiterAfterTheStatementCountsAndNothingChanges() {
    SqlFile file = file("select 1 ;");
    // A delimiter already follows the statement, so the text stays unchanged, no new line is added
    // and the caret stays at the end.
    assertEquals("select 1 ;|", smartEnter(file));
  }

  @Test
  void unclosedColumnListOfCreateTableGetsItsParenthesis() {
    SqlFile file = file("create table t (a int");
    // Only the start is checked, so whatever comes after the closing parenthesis is left open.
    assertTrue(smartEnter(file).startsWith("create table t (a int)"));
  }
}
