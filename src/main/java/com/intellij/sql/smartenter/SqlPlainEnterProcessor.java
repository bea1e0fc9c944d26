/*
 * After fixers have edited the document, moves the caret just past the SQL statement around the
 * caret and performs a plain enter there, so the new line starts after the statement. getStatement
 * locates that statement from the caret, stepping back over whitespace or a semicolon so a caret
 * just after a statement still finds it.
 */
package com.intellij.sql.smartenter;

import com.intellij.lang.SmartEnterProcessorWithFixers;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlCommonTokens;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.sql.psi.SqlTokens;

import org.jetbrains.annotations.NotNull;

public class SqlPlainEnterProcessor extends SmartEnterProcessorWithFixers.FixEnterProcessor {
  static SqlStatement getStatement(Editor editor, PsiFile psiFile) {
    int offset = editor.getCaretModel().getOffset();
    // At the very end of the document no element exists at the caret offset, so the last character
    // is examined instead; in a 20-character document, offset 20 becomes 19.
    if (offset > 0 && offset == editor.getDocument().getTextLength()) offset--;
    PsiElement currElement = psiFile.findElementAt(offset);
    if (currElement != null) {
      IElementType type = currElement.getNode().getElementType();
      if (SqlTokens.SQL_WHITE_SPACE == type || SqlCommonTokens.SQL_SEMICOLON == type) {
        currElement = PsiTreeUtil.prevVisibleLeaf(currElement);
      }
    }

    return PsiTreeUtil.getParentOfType(currElement, SqlStatement.class);
  }

  public boolean doEnter(PsiElement atCaret, PsiFile psiFile, @NotNull Editor editor, boolean modified) {
    // Without a prior modification the processor does not handle the enter and returns false.
    if (!modified) return false;
    SqlStatement statement = getStatement(editor, psiFile);
    if (statement != null) {
      int textLength = editor.getDocument().getTextLength();
      // One past the statement end also passes the following character, and the min keeps the
      // caret inside the document: a statement ending at 30 in a 30-character text gives 30.
      int offset = statement.getTextRange().getEndOffset() + 1;
      int move = Math.min(offset, textLength);

      editor.getCaretModel().moveToOffset(move);
      plainEnter(editor);

      return true;
    }

    return false;
  }
}
