/*
 * Checks when `FtlEditorHighlighter` guesses the directive syntax again after a document edit.
 * `edit` builds a `DocumentEvent` from the new text and the replaced fragments. The test feeds
 * these events to `updateLayers` and reads its boolean result.
 */
package com.intellij.freemarker.psi.files;

import com.intellij.freemarker.lexer.FtlLexer;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.testFramework.LightVirtualFile;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class FtlEditorHighlighterTest {
  /** An edit at offset of the document now reading text, which replaced oldText with newText. */
  private static DocumentEvent edit(String text, int offset, String oldText, String newText) {
    // The document is a lambda that only supplies the post-edit text. The event reports the old
    // and new fragments and their lengths as given.
    Document document = () -> text;
    return new DocumentEvent() {
      public Document getDocument() { return document; }
      public int getOffset() { return offset; }
      public int getOldLength() { return oldText.length(); }
      public int getNewLength() { return newText.length(); }
      public CharSequence getOldFragment() { return oldText; }
      public CharSequence getNewFragment() { return newText; }
    };
  }

  @Test
  void onlyEditsThatMightChangeTheDirectiveStyleReguessIt() {
    // A re-guess is reported as a change, so updateLayers tells which edits re-guess the style.
    FtlEditorHighlighter highlighter = new FtlEditorHighlighter(null, new LightVirtualFile("a.ftl", null, "<#if a>x</#if>"), null) {
      @Override
      protected boolean updateLayers() {
        return true;
      }
    };
    assertInstanceOf(FtlLexer.class, highlighter.getLexer());
    // A plain character typed inside the body touches no brace, so nothing is guessed again.
    assertFalse(highlighter.updateLayers(edit("<#if a>xy</#if>", 8, "", "y")));
    assertTrue(highlighter.updateLayers(edit("#if a>x</#if>", 0, "<", "")), "a brace of the current style is gone");
    assertTrue(highlighter.updateLayers(edit("<#if a>x[</#if>", 8, "", "[")), "a brace of the other style came");
    // The `{` alone is harmless, but with the `$` before offset 9 it forms `${` across the edit
    // boundary.
    assertTrue(highlighter.updateLayers(edit("<#if a>x${</#if>", 9, "", "{")), "an interpolation start split by the edit");
    // This inserts 100 characters with no brace in them, and the result is still true.
    assertTrue(highlighter.updateLayers(edit("<#if a>" + "y".repeat(100) + "</#if>", 7, "", "y".repeat(100))));
  }
}
