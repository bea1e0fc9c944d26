/*
 * Splits a quoted SQL string literal in two when Enter is pressed inside it, joining the halves
 * with the dialect's concatenation operator. The quote handler obtained from the editor supplies
 * the operator and decides whether the token may be split. The literal manipulator supplies the
 * literal's kind and its content range. When concatenation is disabled, the default newline goes
 * into the string without indenting.
 */
package com.intellij.sql.editor;

import com.intellij.application.options.CodeStyle;
import com.intellij.codeInsight.editorActions.JavaLikeQuoteHandler;
import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate;
import com.intellij.codeInsight.editorActions.enter.EnterInStringLiteralHandler;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.sql.psi.impl.SqlStringLiteralManipulator;
import com.intellij.sql.psi.impl.SqlStringTokenElement;

import org.jetbrains.annotations.NotNull;

public class SqlEnterInStringHandler extends EnterInStringLiteralHandler {
  @Override
  public Result preprocessEnter(@NotNull PsiFile file,
                                @NotNull Editor editor,
                                @NotNull Ref<Integer> caretOffsetRef,
                                @NotNull Ref<Integer> caretAdvanceRef,
                                @NotNull DataContext dataContext,
                                EditorActionHandler originalHandler) {
    final int caretOffset = caretOffsetRef.get();
    if (!isInsideStringLiteral(file, caretOffset)) return Result.Continue;

    SqlEditorOptions instance = SqlEditorOptions.getInstance();
    if (!instance.isConcatenateStringsOnEnter()) {
      return Result.DefaultSkipIndent;
    }
    PsiDocumentManager.getInstance(file.getProject()).commitDocument(editor.getDocument());

    PsiElement element = file.findElementAt(caretOffset);
    // The caret must lie strictly after the token's start, so Enter right at the literal's first
    // character is not treated as a split.
    if (element instanceof SqlStringTokenElement && element.getTextOffset() < caretOffset) {
      Document document = editor.getDocument();

      JavaLikeQuoteHandler handler = getJavaLikeQuoteHandler(editor, element);
      PsiElement stringElement = handler == null ? null : SqlStringLiteralManipulator.getStringElement(element);

      // stringElement is null whenever handler is null, so this check also guards the handler
      // calls below.
      if (stringElement != null && handler.canBeConcatenated(element)) {
        SqlStringLiteralManipulator.LiteralType literalType = SqlStringLiteralManipulator.getStringLiteralType(stringElement);
        // Only QUOTED literals are split; any other literal kind falls through to Continue.
        if (literalType == SqlStringLiteralManipulator.LiteralType.QUOTED) {
          final int offset = stringElement.getTextRange().getStartOffset();
          final TextRange range = SqlStringLiteralManipulator.getStringContentRange(stringElement);
          final String str = stringElement.getText();
          final String start = str.substring(0, range.getStartOffset());
          final String end = str.substring(range.getEndOffset());
          int realCaretOffset = caretOffset;
          // A caret in the opening or closing quote is clamped onto the content boundary, so the
          // inserted text lands between the quotes rather than in them.
          if (caretOffset < range.getStartOffset() + offset) {
            realCaretOffset = range.getStartOffset() + offset;
          }

          if (caretOffset >= range.getEndOffset() + offset) {
            realCaretOffset = range.getEndOffset() + offset;
          }

          final String s = end + " " + handler.getStringConcatenationOperatorRepresentation();
          // Example: 'abc' starts at offset 100, the operator is ||, and the caret is at 102. "'
          // || '" is inserted at 102, giving 'a' || 'bc', and the split offset becomes 106, just
          // after the operator, with a caret advance of 1.
          document.insertString(realCaretOffset, s + " " + start);
          realCaretOffset += s.length();
          int caretAdvance = 1;
          // With operators placed on the next line, the split point moves back before the whole
          // operator and the caret advances past the operator plus 2 instead.
          if (CodeStyle.getLanguageSettings(file).BINARY_OPERATION_SIGN_ON_NEXT_LINE) {
            int operatorLength = handler.getStringConcatenationOperatorRepresentation().length();
            realCaretOffset -= operatorLength;
            caretAdvance = operatorLength + 2;
          }
          caretOffsetRef.set(realCaretOffset);
          caretAdvanceRef.set(caretAdvance);

          // DefaultForceIndent lets the default handler insert the newline at the adjusted offset
          // and indent the continuation line.
          return Result.DefaultForceIndent;
        }
      }
    }

    return Result.Continue;
  }

  private static boolean isInsideStringLiteral(@NotNull PsiFile file, int caretOffset) {
    return file.findElementAt(caretOffset) instanceof SqlStringTokenElement; // not SqlStringFragmentElement
  }
}
