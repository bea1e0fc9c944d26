// Stand-in for the IDE platform's ReferenceImporter: only what this project calls.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public interface ReferenceImporter {
  default boolean autoImportReferenceAtCursor(Editor editor, PsiFile file) {
    return false;
  }

  default boolean isAddUnambiguousImportsOnTheFlyEnabled(PsiFile file) {
    return false;
  }
}
