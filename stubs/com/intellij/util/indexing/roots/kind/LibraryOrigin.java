// Stand-in for the IDE platform's LibraryOrigin: only what this project calls.
package com.intellij.util.indexing.roots.kind;

import com.intellij.openapi.roots.libraries.Library;

public interface LibraryOrigin extends IndexableSetOrigin {
  Library getLibrary();
}
