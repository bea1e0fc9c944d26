/*
 * Appends the statement delimiter in effect at a SQL statement's position when it is missing. For
 * a statement with parse errors it works from the caret's visual line end and inserts unless the
 * delimiter is already found there. Otherwise it inserts at the statement end unless the
 * statement's last child or the next visible leaf is already one of the dialect's separators. The
 * document is then committed so the PSI matches the edited text.
 */
package com.intellij.sql.smartenter;

import com.intellij.codeInsight.editorActions.smartEnter.SmartEnterProcessor;
import com.intellij.database.util.DbSqlUtilCore;
import com.intellij.lang.ASTNode;
import com.intellij.lang.SmartEnterProcessorWithFixers;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.sql.psi.impl.SqlImplUtil;

import org.jetbrains.annotations.NotNull;

public class SqlSemicolonFixer extends SmartEnterProcessorWithFixers.Fixer {

  @Override
  public void apply(@NotNull final Editor editor,
                    @NotNull final SmartEnterProcessorWithFixers processor,
                    @NotNull final PsiElement element) {
    if (!(element instanceof SqlStatement)) return;
    SqlStatement statement = ((SqlStatement)element);
    String delim = DbSqlUtilCore.getDelimiterAt(element.getContainingFile(), element.getTextOffset());
    // Delimiters that need spacing are inserted with a leading space; others are inserted bare.
    String insDelim = !DbSqlUtilCore.delimiterNeedsSpacing(delim) ? delim : " " + delim;

    if (PsiTreeUtil.hasErrorElements(statement)) {
      int textLength = editor.getDocument().getTextLength();
      int lineEnd = editor.getCaretModel().getVisualLineEnd();
      // offset is one before the visual line end, or 0 when the line end is 0.
      int offset = lineEnd > 0 ? lineEnd - 1 : lineEnd;

      // With the line ending at 11 and a one-character delimiter, offset is 10 and the text from 9
      // to 10 is compared with the delimiter.
      if (offset == 0 || !editor.getDocument().getText(TextRange.from(offset - delim.length(), delim.length())).equals(delim)) {
        // At the end of the document the delimiter goes at the line end itself; elsewhere it goes
        // at offset, one before the line end.
        editor.getDocument().insertString(lineEnd == textLength ? lineEnd : offset, insDelim);
      }
    }
    else {
      PsiElement nonWsSiblingPsi = PsiTreeUtil.nextVisibleLeaf(statement);
      ASTNode nonWhitespaceSibling = nonWsSiblingPsi == null ? null : nonWsSiblingPsi.getNode();

      PsiElement lastChild = statement.getLastChild();

      TokenSet seps = SqlImplUtil.getSqlDialectSafe(element).getStatementSeparators();
      // A statement whose own last child is a separator is already terminated.
      if (lastChild != null && seps.contains(lastChild.getNode().getElementType())) {
        return;
      }

      // Also skipped when the next visible leaf after the statement is a separator, so a delimiter
      // that already follows is not doubled.
      if (nonWhitespaceSibling == null || !seps.contains(nonWhitespaceSibling.getElementType())) {
        editor.getDocument().insertString(statement.getTextRange().getEndOffset(), insDelim);
      }
    }


    SmartEnterProcessor.commitDocument(editor);
  }
}
