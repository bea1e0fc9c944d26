/*
 * Adds brace handling to typing in files that hold EL expressions, with subclasses deciding which
 * files qualify. After a '{' is typed right behind an EL start character, a matching '}' is
 * inserted. When '}' is typed with the caret just before an existing '}' inside an EL expression,
 * the caret steps over it instead. Both paths run only when pair-bracket auto-insertion is on, and
 * both commit the document first so the PSI tree matches the text being edited.
 */
package com.intellij.psi.jsp.el.impl;

import com.intellij.codeInsight.CodeInsightSettings;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.el.ELExpressionHolder;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public abstract class ELTypedHandler extends TypedHandlerDelegate {

  @NotNull
  @Override
  public Result beforeCharTyped(char c, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file, @NotNull FileType fileType) {
    // The check runs on the original file, so a copy of the PSI file is judged by the file it was
    // made from.
    if (c == '}' && isElContainerFile(getOriginalFile(file))) {
      if (handleELClosingBrace(editor, file, project)) {
        return Result.STOP;
      }
    }
    return Result.CONTINUE;
  }

  /**
   * Subclasses decide which files get this brace handling; with false, both typing hooks return
   * CONTINUE untouched.
   */
  protected abstract boolean isElContainerFile(PsiFile originalFile);

  @NotNull
  @Override
  public Result charTyped(char c, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    if (c == '{' && isElContainerFile(getOriginalFile(file))) {
      return handleELOpeningBrace(editor, file, project);
    }
    return Result.CONTINUE;
  }

  private static PsiFile getOriginalFile(PsiFile file) {
    return file.getOriginalFile();
  }

  private Result handleELOpeningBrace(Editor editor, PsiFile file, Project project) {
    if (!CodeInsightSettings.getInstance().AUTOINSERT_PAIR_BRACKET) return Result.CONTINUE;
    // This runs after the '{' is already in the document, so the commit is needed for
    // findElementAt to see it.
    PsiDocumentManager.getInstance(project).commitDocument(editor.getDocument());
    final int offset = editor.getCaretModel().getOffset();
    // The caret sits just past the typed brace, so offset - 1 is the '{' and offset - 2 is the
    // character before it; with "${" typed at offsets 4 and 5, offset is 6 and index 4 holds '$'.
    PsiElement element = file.findElementAt(offset - 1);
    if (element != null) {
      // If the '{' is the first character of the document, i is -1 and nothing is inserted.
      int i = offset - 2;
      if (i >= 0) {
        CharSequence charsSequence = editor.getDocument().getCharsSequence();
        if(charsSequence.length() > i &&
           isElStarted(charsSequence.charAt(i))) {
          if(isElAcceptedForElement(element)) {
            // The '}' is inserted at the caret without moving it, so the caret stays between the
            // braces.
            editor.getDocument().insertString(offset, "}");
            return Result.STOP;
          }
        }
      }
    }
    return Result.CONTINUE;
  }

  /**
   * Subclasses can override this to refuse auto-closing at certain PSI positions.
   */
  protected boolean isElAcceptedForElement(PsiElement element) {
    return true;
  }

  /**
   * '$' and '#' are the two EL start characters, as in "${...}" and "#{...}".
   */
  protected boolean isElStarted(char c) {
    return c == '$' || c == '#';
  }

  private static boolean handleELClosingBrace(Editor editor, PsiFile file, Project project) {
    if (!CodeInsightSettings.getInstance().AUTOINSERT_PAIR_BRACKET) return false;
    PsiDocumentManager.getInstance(project).commitDocument(editor.getDocument());
    final int offset = editor.getCaretModel().getOffset();
    // The character has not been inserted yet, so the element at the caret is the one the new '}'
    // would overwrite.
    PsiElement element = file.findElementAt(offset);
    ELExpressionHolder holder = PsiTreeUtil.getParentOfType(element, ELExpressionHolder.class);
    // A null element gives a null holder, so element is known to be non-null below.
    if (holder == null) return false;
    if (element.getText().equals("}")) {
      // Moving one character past the existing '}' and returning true makes beforeCharTyped return
      // STOP, so the brace is typed over rather than doubled.
      editor.getCaretModel().moveToOffset(offset + 1);
      editor.getScrollingModel().scrollToCaret(ScrollType.RELATIVE);
      return true;
    }
    return false;
  }
}
