// Stand-in for the IDE platform's PsiUtilBase: only what this project calls.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.openapi.vfs.VirtualFile;

public class PsiUtilBase {
  /** The file of the editor's document. */
  public static com.intellij.psi.PsiFile getPsiFileInEditor(com.intellij.openapi.editor.Editor editor, com.intellij.openapi.project.Project project) {
    return com.intellij.psi.PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
  }

  public static VirtualFile asVirtualFile(PsiElement element) {
    return element instanceof PsiFileSystemItem item ? item.getVirtualFile() : null;
  }
}
