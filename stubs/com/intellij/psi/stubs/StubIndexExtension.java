// Stand-in for the IDE platform's StubIndexExtension: only what this project calls.
package com.intellij.psi.stubs;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.indexing.ID;

public interface StubIndexExtension<Key, Psi> {
  ExtensionPointName<StubIndexExtension<?, ?>> EP_NAME = ExtensionPointName.create("com.intellij.stubIndex");

  ID<Key, Psi> getKey();
}
