// Stand-in for the IDE platform's JavaReferenceImporter: no Java imports can be added here.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeInsight.daemon.ReferenceImporter;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public class JavaReferenceImporter implements ReferenceImporter {
  /**
   * Always false; the platform adds the import.
   */
  public static boolean autoImportReferenceAtCursor(Editor editor, PsiFile file, boolean allowCaretNearReference) {
    return false;
  }
}
