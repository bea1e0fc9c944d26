// Stand-in for the IDE platform's LibraryOrderEntry: only what this project calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.roots.libraries.Library;

public interface LibraryOrderEntry extends ExportableOrderEntry {
  /** The library, or null when it cannot be resolved. */
  Library getLibrary();
}
