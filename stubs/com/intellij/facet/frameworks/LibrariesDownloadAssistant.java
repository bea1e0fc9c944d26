// Stand-in for the IDE platform's LibrariesDownloadAssistant: only what this project calls.
package com.intellij.facet.frameworks;

import com.intellij.facet.ui.libraries.LibraryInfo;

public final class LibrariesDownloadAssistant {
  private LibrariesDownloadAssistant() {
  }

  /** The libraries of the version in the description; no descriptions are read here, so none. */
  public static LibraryInfo[] getLibraryInfos(java.net.URL description, String version) {
    return new LibraryInfo[0];
  }
}
