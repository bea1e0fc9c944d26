/*
 * Runs SqlEnterInStringHandler.preprocessEnter on a test editor and records the result, the text,
 * the caret and the advance it leaves. The one-argument helper parses "select " plus the literal
 * with the generic dialect, so carets count from the start of that prefix. A file written to a
 * temporary directory and mapped to MsDialect checks that the joining operator follows the file's
 * dialect. The concatenate option is shared state, and restore turns it back on after each test.
 */
package com.intellij.sql.editor;

import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate.Result;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.sql.SqlTestFiles;
import com.intellij.database.util.SqlDialects;
import com.intellij.sql.dialects.SqlDialectMappings;
import com.intellij.sql.dialects.mssql.MsDialect;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.impl.SqlPsiElementFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Enter inside a parsed string literal splits it in two joined by the concatenation operator of the quote handler
 * registered for the file's dialect or SQL.
 */
class SqlEnterInStringHandlerTest {
  static final SqlEnterInStringHandler HANDLER = new SqlEnterInStringHandler();

  @AfterEach
  void restore() {
    SqlEditorOptions.getInstance().setConcatenateStringsOnEnter(true);
  }

  /**
   * Holds what the handler left behind: its result, the editor text, and the values the caret and
   * advance refs hold after the call.
   */
  record Outcome(Result result, String text, int caret, int advance) {
  }

  static Outcome enter(String literal, int caret) {
    return enter(SqlPsiElementFactory.createROFileFromText("select " + literal, SqlDialects.getGenericDialect(), SqlTestFiles.PROJECT, null), caret);
  }

  static Outcome enter(SqlFile file, int caret) {
    SqlTestFiles.TestEditor editor = new SqlTestFiles.TestEditor(file.getText(), caret);
    Ref<Integer> caretRef = Ref.create(caret);
    Ref<Integer> advance = Ref.create(0);
    // The empty data context gives the handler no project through the context.
    Result result = HANDLER.preprocessEnter(file, editor, caretRef, advance, DataContext.EMPTY_CONTEXT, null);
    return new Outcome(result, editor.getText(), caretRef.get(), advance.get());
  }

  @Test
  void enterInAQuotedStringSplitsIt(@TempDir Path dir) throws IOException {
    // In "select 'abcdef'" the quote is at 7, so caret 11 falls between c and d.
    Outcome outcome = enter("'abcdef'", 11);
    assertEquals(Result.DefaultForceIndent, outcome.result());
    assertEquals("select 'abc' || 'def'", outcome.text());
    // "select 'abc' ||" ends at 15, so the caret lands right after the operator.
    assertEquals(15, outcome.caret(), "the new line goes after the operator");
    assertEquals(1, outcome.advance());

    // In "select N'ab'" caret 10 falls between a and b, and the N prefix is repeated on the second
    // part.
    Outcome prefixed = enter("N'ab'", 10);
    assertEquals("select N'a' || N'b'", prefixed.text());
    Path tsql = Files.writeString(dir.resolve("t.sql"), "");
    SqlDialectMappings.getInstance(SqlTestFiles.PROJECT).setMapping(VirtualFileManager.getInstance().findFileByUrl("file://" + tsql), MsDialect.INSTANCE);
    // Caret 12 falls before the space, so the second part keeps the space: ' def'.
    assertEquals("select N'abc' + N' def'", enter(SqlTestFiles.read(dir, "t.sql", "select N'abc def'"), 12).text(),
                 "a file mapped to T-SQL joins strings with +");
  }

  @Test
  void enterAtTheOpeningOrOutsideTheStringIsLeftAlone() {
    // Caret 7 is before the opening quote at 7.
    assertEquals(Result.Continue, enter("'abc'", 7).result(), "on the opening quote the caret is outside the literal");
    // Caret 3 is inside the select keyword.
    assertEquals(Result.Continue, enter("'abc'", 3).result());
    // Caret 10 lies between a and b inside the dollar-quoted string, yet Enter goes on as usual.
    assertEquals(Result.Continue, enter("$$abc$$", 10).result(), "dollar quoted strings take new lines as they are");
    SqlEditorOptions.getInstance().setConcatenateStringsOnEnter(false);
    Outcome plain = enter("'abc'", 9);
    // With concatenation off, Enter inside a string skips the indent and leaves the text
    // unchanged.
    assertEquals(Result.DefaultSkipIndent, plain.result());
    assertEquals("select 'abc'", plain.text());
  }
}
