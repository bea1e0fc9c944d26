// Stand-in for the IDE platform's FileViewProvider: only what this project calls.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;

public interface FileViewProvider {
  PsiManager getManager();

  VirtualFile getVirtualFile();

  default Language getBaseLanguage() {
    return Language.ANY;
  }

  default java.util.Set<Language> getLanguages() {
    return java.util.Set.of(getBaseLanguage());
  }

  /**
   * Gives null for every language in this stub; the platform's providers give that language's
   * file.
   */
  default PsiFile getPsi(Language target) {
    return null;
  }

  default PsiElement findElementAt(int offset, Language language) {
    PsiFile file = getPsi(language);
    return file == null ? null : file.findElementAt(offset);
  }

  default boolean isPhysical() {
    return true;
  }

  default CharSequence getContents() {
    return "";
  }

  default com.intellij.openapi.fileTypes.FileType getFileType() {
    VirtualFile file = getVirtualFile();
    return file == null ? null : file.getFileType() != null ? file.getFileType()
      : com.intellij.openapi.fileTypes.FileTypeRegistry.getInstance().getFileTypeByExtension(file.getExtension());
  }
}
