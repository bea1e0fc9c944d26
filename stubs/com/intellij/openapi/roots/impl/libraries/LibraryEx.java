// Stand-in for the IDE platform's LibraryEx: only what this project calls.
package com.intellij.openapi.roots.impl.libraries;

import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.PersistentLibraryKind;

public interface LibraryEx extends Library {
  /** The library's kind, or null for a plain library. */
  default PersistentLibraryKind<?> getKind() {
    return null;
  }
}
