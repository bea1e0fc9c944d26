// Stand-in for the IDE platform's PsiTreeChangeEvent: only what this project calls.
package com.intellij.psi;

public class PsiTreeChangeEvent {
  private final PsiFile myFile;
  private final String myPropertyName;

  public PsiTreeChangeEvent(PsiFile file, String propertyName) {
    myFile = file;
    myPropertyName = propertyName;
  }

  public PsiFile getFile() {
    return myFile;
  }

  public String getPropertyName() {
    return myPropertyName;
  }
}
