// Stand-in for the IDE platform's LightVirtualFile: only what this project calls; a file in memory.
package com.intellij.testFramework;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;

public class LightVirtualFile extends VirtualFile {
  private final String myName;
  private Language myLanguage;
  private com.intellij.openapi.fileTypes.FileType myFileType;
  private final CharSequence myContent;

  public LightVirtualFile(String name, Language language, CharSequence content) {
    myName = name;
    myLanguage = language;
    myContent = content;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public String getPath() {
    return "/" + myName;
  }

  public Language getLanguage() {
    return myLanguage;
  }

  public void setLanguage(Language language) {
    myLanguage = language;
  }

  /**
   * This stays null until set; the platform's file takes a type from its language or name.
   */
  @Override
  public com.intellij.openapi.fileTypes.FileType getFileType() {
    return myFileType;
  }

  public void setFileType(com.intellij.openapi.fileTypes.FileType fileType) {
    myFileType = fileType;
  }

  public CharSequence getContent() {
    return myContent;
  }

  private VirtualFile myOriginalFile;

  /** The file this one was made from, if any. */
  public VirtualFile getOriginalFile() {
    return myOriginalFile;
  }

  public void setOriginalFile(VirtualFile originalFile) {
    myOriginalFile = originalFile;
  }
}
