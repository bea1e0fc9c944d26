// Stand-in for the IDE platform's Surrounder: only what this project calls.
package com.intellij.lang.surroundWith;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Wraps elements into a construct of code. */
public interface Surrounder {
  /** Surrounds the elements; the range to put the caret at after, or null. */
  @Nullable TextRange surroundElements(@NotNull Project project, @NotNull Editor editor, PsiElement @NotNull [] elements);
}
