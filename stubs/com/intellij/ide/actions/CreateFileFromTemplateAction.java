// Stand-in for the IDE platform's CreateFileFromTemplateAction: only what this project calls; no file templates here.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;

public abstract class CreateFileFromTemplateAction extends AnAction {
  protected CreateFileFromTemplateAction(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  protected abstract void buildDialog(Project project, PsiDirectory directory, CreateFileFromTemplateDialog.Builder builder);

  protected abstract String getActionName(PsiDirectory directory, @NotNull String newName, String templateName);

  /** Creates the file from the named template; there are no templates here, so nothing is made. */
  protected PsiFile createFile(String name, String templateName, PsiDirectory dir) {
    return null;
  }

  /**
   * Does nothing here; the platform opens the create-file dialog.
   */
  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
