// Stand-in for the IDE platform's PsiDocumentManager: no documents behind the files here.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiDocumentManager {
  private static final PsiDocumentManager INSTANCE = new PsiDocumentManager();

  public static PsiDocumentManager getInstance(@NotNull Project project) {
    return INSTANCE;
  }

  public @Nullable Document getDocument(@NotNull PsiFile file) {
    return null;
  }

  public void commitDocument(@NotNull Document document) {
  }
}
