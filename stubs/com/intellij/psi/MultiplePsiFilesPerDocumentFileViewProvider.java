// Stand-in for the IDE platform's MultiplePsiFilesPerDocumentFileViewProvider: only what this project calls.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

public abstract class MultiplePsiFilesPerDocumentFileViewProvider implements FileViewProvider {
  private final PsiManager myManager;
  private final VirtualFile myFile;
  private final boolean myPhysical;
  private final Map<Language, PsiFile> myRoots = new HashMap<>();

  protected MultiplePsiFilesPerDocumentFileViewProvider(PsiManager manager, VirtualFile file, boolean eventSystemEnabled) {
    myManager = manager;
    myFile = file;
    myPhysical = eventSystemEnabled;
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
  public boolean isPhysical() {
    return myPhysical;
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

  @Override
  public PsiFile getPsi(Language target) {
    if (!getLanguages().contains(target)) return null;
    return myRoots.computeIfAbsent(target, this::createFile);
  }

  /**
   * Empty here, so built files stay cached; the platform drops those of languages the provider no
   * longer serves.
   */
  public void contentsSynchronized() {
  }

  protected void removeFile(Language language) {
    myRoots.remove(language);
  }

  protected abstract @Nullable PsiFile createFile(@NotNull Language lang);

  protected abstract @NotNull MultiplePsiFilesPerDocumentFileViewProvider cloneInner(@NotNull VirtualFile copy);
}
