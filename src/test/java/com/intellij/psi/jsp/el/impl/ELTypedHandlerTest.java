/*
 * Tests ELTypedHandler's handling of curly braces as they are typed. A handler subclass treats
 * every file as an EL container. TestEditor pairs a DocumentImpl with a caret offset that
 * moveToOffset changes. file returns one chosen element for any offset. charTyped is checked for
 * adding "}" after "${" and "#{", and beforeCharTyped for stepping over an existing "}" when the
 * element's parent is an ELExpressionHolder.
 */
package com.intellij.psi.jsp.el.impl;

import com.intellij.codeInsight.CodeInsightSettings;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate.Result;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.el.ELExpressionHolder;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ELTypedHandlerTest {
  private static final Project PROJECT = new Project() {};
  /**
   * Forcing isElContainerFile to true lets the tests reach the brace logic without a real JSP
   * file.
   */
  private final ELTypedHandler handler = new ELTypedHandler() {
    @Override
    protected boolean isElContainerFile(PsiFile originalFile) {
      return true;
    }
  };

  private static final class TestEditor implements Editor {
    final Document document;
    /**
     * Every CaretModel from getCaretModel reads and writes this one field, so a move made through
     * one of them is seen by later calls and by the assertions.
     */
    int offset;

    TestEditor(String text, int offset) {
      document = new DocumentImpl(text);
      this.offset = offset;
    }

    @Override
    public Document getDocument() {
      return document;
    }

    @Override
    public CaretModel getCaretModel() {
      return new CaretModel() {
        @Override
        public int getOffset() {
          return offset;
        }

        @Override
        public void moveToOffset(int newOffset) {
          offset = newOffset;
        }
      };
    }
  }

  /** A file whose every offset holds the given element. */
  private static PsiFile file(PsiElement elementAtCaret) {
    // findElementAt ignores the offset, and the file has no virtual file.
    return new PsiFile() {
      @Override
      public PsiElement findElementAt(int offset) {
        return elementAtCaret;
      }

      @Override
      public String getName() {
        return "page.jsp";
      }

      @Override
      public VirtualFile getVirtualFile() {
        return null;
      }
    };
  }

  private static PsiElement token(String text, PsiElement parent) {
    return new PsiElement() {
      @Override
      public String getText() {
        return text;
      }

      @Override
      public PsiElement getParent() {
        return parent;
      }
    };
  }

  @Test
  void openingBraceAfterDollarGetsItsClosingBrace() {
    // The text already holds the typed brace, with the caret at 4 just after it. The handler
    // appends "}" and answers STOP.
    TestEditor editor = new TestEditor("a ${", 4);
    assertEquals(Result.STOP, handler.charTyped('{', PROJECT, editor, file(token("{", null))));
    assertEquals("a ${}", editor.document.getText());

    // A "#{" opening gets its closing brace in the same way as "${".
    TestEditor deferred = new TestEditor("#{", 2);
    assertEquals(Result.STOP, handler.charTyped('{', PROJECT, deferred, file(token("{", null))));
    assertEquals("#{}", deferred.document.getText());
  }

  @Test
  void otherBracesAndDisabledPairingAreLeftAlone() {
    // A brace with no '$' or '#' before it is left to the default handling: CONTINUE, and the text
    // is unchanged.
    TestEditor plain = new TestEditor("a {", 3);
    assertEquals(Result.CONTINUE, handler.charTyped('{', PROJECT, plain, file(token("{", null))));
    assertEquals("a {", plain.document.getText());

    // A brace at offset 0 has no character before it and also gets CONTINUE.
    TestEditor atStart = new TestEditor("{", 1);
    assertEquals(Result.CONTINUE, handler.charTyped('{', PROJECT, atStart, file(token("{", null))));

    // The setting is global. The finally block restores it to true, so later tests still see
    // pairing switched on.
    CodeInsightSettings.getInstance().AUTOINSERT_PAIR_BRACKET = false;
    try {
      TestEditor editor = new TestEditor("${", 2);
      assertEquals(Result.CONTINUE, handler.charTyped('{', PROJECT, editor, file(token("{", null))));
      assertEquals("${", editor.document.getText());
    }
    finally {
      CodeInsightSettings.getInstance().AUTOINSERT_PAIR_BRACKET = true;
    }
  }

  @Test
  void closingBraceStepsOverTheExistingOneInsideAnExpression() {
    ELExpressionHolder holder = new ELExpressionHolder() {};
    TestEditor editor = new TestEditor("${a}", 3);
    // The caret at 3 is before the existing "}", and the token's parent is an expression holder.
    // The handler moves the caret to 4 and answers STOP, so no second brace is typed and the text
    // stays "${a}".
    assertEquals(Result.STOP, handler.beforeCharTyped('}', PROJECT, editor, file(token("}", holder)), null));
    assertEquals(4, editor.offset);
    assertEquals("${a}", editor.document.getText());

    // A null parent means the brace is not inside an expression: CONTINUE, and the caret stays at
    // 1.
    TestEditor outside = new TestEditor("a}", 1);
    assertEquals(Result.CONTINUE, handler.beforeCharTyped('}', PROJECT, outside, file(token("}", null)), null));
    assertEquals(1, outside.offset);
  }
}
