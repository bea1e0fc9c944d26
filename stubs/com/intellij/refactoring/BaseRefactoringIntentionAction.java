// Stand-in for the IDE platform's BaseRefactoringIntentionAction: only what this project calls; it works on the
// element at the caret.
package com.intellij.refactoring;

import com.intellij.codeInsight.intention.impl.BaseIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/**
 * The file-level methods pass the element at the caret to the element-level ones; with none there,
 * the action is unavailable and invoke does nothing.
 */
public abstract class BaseRefactoringIntentionAction extends BaseIntentionAction {
  public abstract boolean isAvailable(Project project, Editor editor, PsiElement element);

  public abstract void invoke(Project project, Editor editor, PsiElement element);

  @Override
  public boolean isAvailable(Project project, Editor editor, PsiFile file) {
    PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
    return element != null && isAvailable(project, editor, element);
  }

  @Override
  public void invoke(Project project, Editor editor, PsiFile file) {
    PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
    if (element != null) invoke(project, editor, element);
  }
}
