// Stand-in for the Properties plug-in's PropertiesFile: only what this project calls.
package com.intellij.lang.properties.psi;

import com.intellij.lang.properties.IProperty;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

public interface PropertiesFile {
  PsiFile getContainingFile();

  default VirtualFile getVirtualFile() { return getContainingFile().getVirtualFile(); }

  IProperty findPropertyByKey(String key);
}
