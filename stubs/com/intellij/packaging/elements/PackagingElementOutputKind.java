// Stand-in for the IDE platform's PackagingElementOutputKind: only what this project calls.
package com.intellij.packaging.elements;

public final class PackagingElementOutputKind {
  public static final PackagingElementOutputKind JAR_FILES = new PackagingElementOutputKind(true);
  public static final PackagingElementOutputKind OTHER = new PackagingElementOutputKind(false);
  private final boolean myContainsJarFiles;

  private PackagingElementOutputKind(boolean containsJarFiles) {
    myContainsJarFiles = containsJarFiles;
  }

  public boolean containsJarFiles() {
    return myContainsJarFiles;
  }
}
