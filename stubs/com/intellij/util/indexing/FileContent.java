// Stand-in for the IDE platform's FileContent: only what this project calls.
package com.intellij.util.indexing;

import com.intellij.psi.PsiFile;
import com.intellij.openapi.vfs.VirtualFile;
public interface FileContent {
  default CharSequence getContentAsText() {
    return "";
  }

  default VirtualFile getFile() {
    return null;
  }

  default PsiFile getPsiFile() {
    return null;
  }
}
