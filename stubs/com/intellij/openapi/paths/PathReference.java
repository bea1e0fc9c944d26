// Stand-in for the IDE platform's PathReference: a path and what it resolves to.
package com.intellij.openapi.paths;

import com.intellij.psi.PsiElement;

public class PathReference {
  private final String myPath;
  private final PsiElement myElement;

  public PathReference(String path, PsiElement element) {
    myPath = path;
    myElement = element;
  }

  public String getPath() {
    return myPath;
  }

  public PsiElement resolve() {
    return myElement;
  }

  public String getTrimmedPath() {
    return myPath.trim();
  }
}
