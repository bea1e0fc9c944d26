// Stand-in for the IDE platform's SingleRootFileViewProvider: only what this project calls. Its file is made by the
// parser definition registered for the language (or a base language) and reads the text of a light file or of the
// file on disk.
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

  private PsiFile myPsi;

  @Override
  public PsiFile getPsi(Language target) {
    for (Language language = target; myPsi == null && language != null; language = language.getBaseLanguage()) {
      com.intellij.lang.ParserDefinition definition = com.intellij.lang.LanguageParserDefinitions.INSTANCE.forLanguage(language);
      if (definition != null) myPsi = definition.createFile(this);
    }
    return myPsi;
  }

  /**
   * Does nothing here; the platform marks the file to skip the size limit.
   */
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
    if (myFile instanceof LightVirtualFile light && light.getLanguage() != null) return light.getLanguage();
    com.intellij.openapi.fileTypes.FileType type = myFile == null ? null : myFile.getFileType() != null ? myFile.getFileType()
      : com.intellij.openapi.fileTypes.FileTypeRegistry.getInstance().getFileTypeByExtension(myFile.getExtension());
    return type instanceof com.intellij.openapi.fileTypes.LanguageFileType languageType ? languageType.getLanguage() : Language.ANY;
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
