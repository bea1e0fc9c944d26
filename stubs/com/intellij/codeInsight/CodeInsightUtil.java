// Stand-in for the IDE platform's CodeInsightUtil: only what this project calls.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public final class CodeInsightUtil {
  private CodeInsightUtil() {
  }

  /** Opens the file and puts the caret after the element's left brace; no editor can be opened here. */
  public static Editor positionCursorAtLBrace(Project project, PsiFile targetFile, PsiElement element) {
    return null;
  }
}
