/*
 * Drives SqlEnterHandlerDelegate with test dialects whose close-block processors log each call
 * into calls, recording the processor's name and the element it was given. Each test parses "BEGIN
 * ", the keyword and two spaces, and presses Enter at a chosen caret. Then it checks the Result
 * and which processors were asked, in what order. The close-blocks option is shared state; one
 * test turns it off, and restoreOptions turns it back on after every test.
 */
package com.intellij.sql.editor;

import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate.Result;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.util.Ref;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.SqlTestFiles.TestEditor;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.psi.SqlKeywordTokenType;
import com.intellij.sql.psi.SqlLanguage;
import org.junit.jupiter.api.AfterEach;
import com.intellij.sql.psi.SqlFile;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class SqlEnterHandlerTest {
  static final SqlKeywordTokenType BEGIN = new SqlKeywordTokenType("BEGIN");
  static final DataContext CONTEXT = id -> CommonDataKeys.PROJECT.getName().equals(id) ? SqlTestFiles.PROJECT : null;

  /**
   * JUnit makes a new instance for each test, so the list starts empty in each one.
   */
  final List<String> calls = new ArrayList<>();

  SqlCloseBlockProcessor processor(String name, boolean handles) {
    // The lambda logs its name and the element's text, then returns the fixed answer.
    return (element, file, editor, dataContext) -> {
      calls.add(name + ":" + element.getText());
      return handles;
    };
  }

  @AfterEach
  void restoreOptions() {
    SqlEditorOptions.getInstance().setCloseBlocksOnEnter(true);
  }

  Result enter(SqlLanguageDialectEx dialect, int caret) {
    // Caret 5 falls right after BEGIN, caret 7 after the two spaces, and caret 0 before
    // everything.
    SqlFile file = SqlTestFiles.parse(dialect, "BEGIN  ");
    TestEditor editor = new TestEditor(file.getText(), caret);
    return new SqlEnterHandlerDelegate().preprocessEnter(file, editor, Ref.create(caret), Ref.create(0), CONTEXT, null);
  }

  @Test
  void processorsAreAskedInOrderAboutTheLeafBeforeTheCaret() {
    SqlLanguageDialectEx dialect = new SqlLanguageDialectEx("EnterTest1") {
      @Override
      public SqlCloseBlockProcessor[] getEnterHandlerBlockProcessors() {
        return new SqlCloseBlockProcessor[]{processor("first", false), processor("second", true), processor("third", true)};
      }
    };
    // the caret after the spaces: the whitespace before it is passed over for the keyword
    assertEquals(Result.Stop, enter(dialect, 7));
    // The second processor handles Enter, so the search ends there and the third is never asked.
    assertEquals(List.of("first:BEGIN", "second:BEGIN"), calls);
  }

  @Test
  void enterGoesOnWhenNoProcessorHandlesItOrTheCaretIsAtTheStart() {
    SqlLanguageDialectEx dialect = new SqlLanguageDialectEx("EnterTest2") {
      @Override
      public SqlCloseBlockProcessor[] getEnterHandlerBlockProcessors() {
        return new SqlCloseBlockProcessor[]{processor("only", false)};
      }
    };
    // The only processor declines, so Enter goes on as usual.
    assertEquals(Result.Continue, enter(dialect, 5));
    assertEquals(List.of("only:BEGIN"), calls);
    calls.clear();
    // With the caret at the start there is no leaf before it, and no processor is asked.
    assertEquals(Result.Continue, enter(dialect, 0));
    assertEquals(List.of(), calls);
  }

  @Test
  void optionOffOrDialectWithoutProcessorsLeavesEnterAlone() {
    SqlLanguageDialectEx dialect = new SqlLanguageDialectEx("EnterTest3") {
      @Override
      public SqlCloseBlockProcessor[] getEnterHandlerBlockProcessors() {
        return new SqlCloseBlockProcessor[]{processor("p", true)};
      }
    };
    SqlEditorOptions.getInstance().setCloseBlocksOnEnter(false);
    // With the option off no processor is called, even one that would handle Enter.
    assertEquals(Result.Continue, enter(dialect, 5));
    assertTrue(calls.isEmpty());
    SqlEditorOptions.getInstance().setCloseBlocksOnEnter(true);
    assertEquals(Result.Stop, enter(dialect, 5));

    // A file in plain SQL gets no close-block processors from a dialect, so Enter goes on.
    SqlFile plain = SqlTestFiles.parse(SqlLanguage.INSTANCE, "BEGIN");
    assertEquals(Result.Continue, new SqlEnterHandlerDelegate().preprocessEnter(plain, new TestEditor("BEGIN", 5), Ref.create(5), Ref.create(0), CONTEXT, null));
  }
}
