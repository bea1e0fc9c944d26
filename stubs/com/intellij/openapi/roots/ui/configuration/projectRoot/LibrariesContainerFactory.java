// Stand-in for the IDE platform's LibrariesContainerFactory: only what this project calls.
package com.intellij.openapi.roots.ui.configuration.projectRoot;

import com.intellij.openapi.roots.ModifiableRootModel;

public final class LibrariesContainerFactory {
  private LibrariesContainerFactory() {
  }

  public static LibrariesContainer createContainer(ModifiableRootModel rootModel) {
    return new LibrariesContainer() {
    };
  }
}
