// Stand-in for the IDE platform's SingleRootFileViewProvider: only what this project calls. It makes no file itself;
// a parser definition's file reads the text of a light file or of the file on disk.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;

public class SingleRootFileViewProvider implements FileViewProvider {
  private final PsiManager myManager;
  private final VirtualFile myFile;
  private final boolean myPhysical;

  public SingleRootFileViewProvider(PsiManager manager, VirtualFile file, boolean eventSystemEnabled) {
    myManager = manager;
    myFile = file;
    myPhysical = eventSystemEnabled;
  }

  public static void doNotCheckFileSizeLimit(VirtualFile file) {
  }

  @Override
  public PsiManager getManager() {
    return myManager;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public Language getBaseLanguage() {
    return myFile instanceof LightVirtualFile light && light.getLanguage() != null ? light.getLanguage() : Language.ANY;
  }

  @Override
  public CharSequence getContents() {
    try {
      return myFile == null ? "" : com.intellij.openapi.vfs.VfsUtilCore.loadText(myFile);
    }
    catch (java.io.IOException e) {
      return "";
    }
  }

  public boolean isPhysical() {
    return myPhysical;
  }
}
