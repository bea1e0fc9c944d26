// Stand-in for the IDE platform's CommonRefactoringUtil: only what this project calls.
package com.intellij.refactoring.util;

import com.intellij.openapi.project.Project;

public final class CommonRefactoringUtil {
  private CommonRefactoringUtil() {
  }

  /** No window can be shown here; the message goes nowhere. */
  public static void showErrorHint(Project project, com.intellij.openapi.editor.Editor editor, String message, String title, String helpId) {
  }

  public static void showErrorMessage(String title, String message, String helpId, Project project) {
  }
}
