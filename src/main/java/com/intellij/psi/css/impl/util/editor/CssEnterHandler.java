/*
 * Handles Enter after an unmatched '{' in stylesheets and in files that support embedded CSS by
 * choosing the offset where the base handler inserts the closing brace. It commits the document,
 * finds the element at the caret, and picks either the end of the caret's line or the end of the
 * enclosing block. The PsiElement half of the returned pair is always null.
 */
package com.intellij.psi.css.impl.util.editor;

import com.intellij.codeInsight.editorActions.enter.EnterAfterUnmatchedBraceHandler;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssSupportLoader;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.text.CharArrayUtil;

import org.jetbrains.annotations.NotNull;

public class CssEnterHandler extends EnterAfterUnmatchedBraceHandler {
  @Override
  public boolean isApplicable(@NotNull final PsiFile file, final int caretOffset) {
    return file instanceof StylesheetFile || CssSupportLoader.isInFileThatSupportsEmbeddedCss(file);
  }

  @Override
  protected Pair<PsiElement, Integer> calculateOffsetToInsertClosingBrace(@NotNull PsiFile file, @NotNull CharSequence fileText, int caretOffset) {
    PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(file.getProject());

    // Commit so the PSI at caretOffset matches the document
    final Document document = psiDocumentManager.getDocument(file);
    if (document != null) psiDocumentManager.commitDocument(document);

    PsiElement elementAtCaret = PsiUtilCore.getElementAtOffset(file, caretOffset);
    final ASTNode node = elementAtCaret.getNode();
    // The end of the caret's line, found by scanning forward from the caret to the next '\n'.
    int offsetExtend = CharArrayUtil.shiftForwardUntil(fileText, caretOffset, "\n");
    // When the caret sits in whitespace, the brace goes at the line end with no block lookup.
    if (node != null && node.getElementType() == TokenType.WHITE_SPACE) {
      return Pair.create(null, offsetExtend);
    }
    CssBlock block = PsiTreeUtil.getParentOfType(elementAtCaret, CssBlock.class);
    if (block != null) {
      // A block inside another block counts as nested.
      boolean isNestedBlock = PsiTreeUtil.getParentOfType(block, CssBlock.class) != null;
      int blockEnd = block.getTextRange().getEndOffset();
      // A top-level block gets the brace at its end; a nested block takes the earlier of line end
      // and block end, so with the line ending at 25 and the block at 40 the offset is 25.
      return Pair.create(null, isNestedBlock ? Math.min(offsetExtend, blockEnd) : blockEnd);
    }
    // Outside any block the brace goes at the end of the caret's line.
    return Pair.create(null, offsetExtend);
  }
}
