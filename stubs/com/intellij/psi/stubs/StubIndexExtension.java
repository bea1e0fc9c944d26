// Stand-in for the IDE platform's StubIndexExtension: only what this project calls.
package com.intellij.psi.stubs;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.indexing.ID;

public interface StubIndexExtension<Key, Psi> {
  ExtensionPointName<StubIndexExtension<?, ?>> EP_NAME = ExtensionPointName.create("com.intellij.stubIndex");

  ID<Key, Psi> getKey();

  /**
   * Stand-in only: no stub trees are built here, so what the stub index keeps for one file is read from the file's
   * PSI; empty for an index that computes nothing here.
   */
  default java.util.Map<Key, java.util.List<Psi>> indexPsi(com.intellij.psi.PsiFile file) {
    return java.util.Map.of();
  }
}
