/*
 * Runs a dialect's close-block processors when Enter is pressed, before the newline is inserted.
 * preprocessEnter needs a project and an editable document. It commits the document so the PSI
 * matches the text, then takes the last non-blank leaf before the caret and offers it to each
 * processor in array order.
 */
package com.intellij.sql.editor;

import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate;
import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegateAdapter;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlEnterHandlerImpl extends EnterHandlerDelegateAdapter {
  private final SqlCloseBlockProcessor[] myProcessors;

  public SqlEnterHandlerImpl(@NotNull SqlCloseBlockProcessor... processors) {
    myProcessors = processors;
  }

  @Override
  public Result preprocessEnter(@NotNull PsiFile file,
                                @NotNull Editor editor,
                                @NotNull Ref<Integer> caretOffset,
                                @NotNull Ref<Integer> caretAdvance,
                                @NotNull DataContext dataContext,
                                EditorActionHandler originalHandler) {
    final Project project = CommonDataKeys.PROJECT.getData(dataContext);
    if (project == null) return Result.Continue;
    if (!shouldHandle(editor, dataContext)) return Result.Continue;
    // Without the commit, findElementAt could search a tree that lacks the text just typed.
    PsiDocumentManager.getInstance(project).commitDocument(editor.getDocument());

    PsiElement element = getWorkingElement(file, editor);
    if (element == null) return Result.Continue;

    for (SqlCloseBlockProcessor processor : myProcessors) {
      // The first processor that reports it handled the element ends Enter processing, and later
      // processors are not consulted.
      if (processor.process(element, file, editor, dataContext)) return Result.Stop;
    }

    return Result.Continue;
  }

  private static @Nullable PsiElement getWorkingElement(@NotNull PsiFile file, @NotNull Editor editor) {
    final int caret = editor.getCaretModel().getOffset();
    if (caret == 0) {
      return null;
    }

    // caret - 1 selects the leaf that ends at the caret, which is why offset 0 is rejected first.
    PsiElement element = file.findElementAt(caret - 1);
    if (element != null) {
      if (StringUtil.isEmptyOrSpaces(element.getText())) {
        // With the text "BEGIN   " and the caret after the spaces, the whitespace leaf is skipped
        // and the BEGIN token is returned instead.
        element = PsiTreeUtil.prevVisibleLeaf(element);
      }
    }
    return element;
  }

  private static boolean shouldHandle(Editor editor, DataContext dataContext) {
    // Viewer editors and read-only documents are left to the default Enter behaviour.
    if (editor.isViewer()) return false;

    Document document = editor.getDocument();
    if (!document.isWritable()) return false;

    return true;
  }
}
