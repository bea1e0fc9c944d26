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

  default com.intellij.openapi.fileTypes.FileType getFileType() {
    VirtualFile file = getFile();
    return file == null ? null : file.getFileType();
  }

  default com.intellij.openapi.project.Project getProject() {
    return null;
  }
}
