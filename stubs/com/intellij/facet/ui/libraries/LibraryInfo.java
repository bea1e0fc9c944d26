// Stand-in for the IDE platform's LibraryInfo: only what this project calls.
package com.intellij.facet.ui.libraries;

public class LibraryInfo {
  public static final LibraryInfo[] EMPTY_ARRAY = new LibraryInfo[0];
}
