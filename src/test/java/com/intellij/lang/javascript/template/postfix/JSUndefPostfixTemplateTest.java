/*
 * Exercises the template the JavaScript postfix provider yields first, which turns an expression
 * into a typeof ... !== "undefined" check. An expression standing as a statement becomes an if
 * with an empty block, while an expression used as a call argument is rewritten in place. The
 * expand helper builds a document and a minimal editor whose caret lives in a one-element array,
 * asserts that the template applies at the offset, expands it, and returns where the caret ended.
 */
package com.intellij.lang.javascript.template.postfix;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplate;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JSUndefPostfixTemplateTest {
  private static PsiFile file(String text) {
    return PsiFileFactory.getInstance(new Project() {}).createFileFromText("a.js", JavascriptLanguage.INSTANCE, text);
  }

  /** Expands the provider's template at the caret offset; the offset the caret is moved to. */
  private static int expand(PsiFile file, int offset) {
    // Takes whichever template the provider's set iterates first.
    PostfixTemplate template = new JavaScriptPostfixTemplateProvider().getTemplates().iterator().next();
    Document document = new DocumentImpl(file.getText());
    // The element examined is the leaf just before the offset, the one the postfix key would
    // follow; the test fails here if the template does not apply.
    assertTrue(template.isApplicable(file.findElementAt(offset - 1), document, offset));
    // An array so the anonymous caret model can write the offset; each getCaretModel call makes a
    // new model, but all of them share this cell.
    int[] caret = {offset};
    Editor editor = new Editor() {
      @Override
      public Document getDocument() {
        return document;
      }

      @Override
      public CaretModel getCaretModel() {
        return new CaretModel() {
          @Override
          public int getOffset() {
            return caret[0];
          }

          @Override
          public void moveToOffset(int offset) {
            caret[0] = offset;
          }
        };
      }
    };
    template.expand(file.findElementAt(offset - 1), editor);
    return caret[0];
  }

  @Test
  void wrapsTheTopmostExpressionIntoAnUndefinedCheck() {
    PsiFile file = file("f();\nwindow.foo");
    // The offset is the end of the text, right after window.foo.
    int caret = expand(file, file.getTextLength());
    assertEquals("f();\nif (typeof window.foo!== \"undefined\") {\n}", file.getText());
    // The caret lands just after the opening brace, inside the new block.
    assertEquals(file.getText().indexOf('{') + 1, caret);
  }

  @Test
  void aLooseExpressionIsParenthesizedAndOnlyAStatementIsWrapped() {
    PsiFile file = file("a || b");
    // Offset 6 is the end of "a || b"; the binary expression is put in parentheses inside the
    // typeof.
    expand(file, 6);
    assertEquals("if (typeof (a || b)!== \"undefined\") {\n}", file.getText());

    PsiFile argument = file("g(x)");
    PostfixTemplate template = new JavaScriptPostfixTemplateProvider().getTemplates().iterator().next();
    // With the leaf g at offset 0 and the offset at 2, the template does not apply.
    assertFalse(template.isApplicable(argument.findElementAt(0), new DocumentImpl("g(x)"), 2));
    // After x (offset 3, leaf x at 2) the argument is rewritten in place with no if statement, and
    // the caret ends at 3.
    int caret = expand(argument, 3);
    assertEquals("g(typeof x!== \"undefined\")", argument.getText());
    assertEquals(3, caret);
  }
}
