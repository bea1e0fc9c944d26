// Stand-in for the IDE platform's FileContent: only what this project calls.
package com.intellij.util.indexing;

import com.intellij.psi.PsiFile;
import com.intellij.openapi.vfs.VirtualFile;
public interface FileContent extends IndexedFile {
  default CharSequence getContentAsText() {
    // Abstract in the platform; empty text here.
    return "";
  }

  @Override
  default VirtualFile getFile() {
    return null;
  }

  /** The file's bytes: its text in UTF-8 here. */
  default byte[] getContent() {
    return getContentAsText().toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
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
