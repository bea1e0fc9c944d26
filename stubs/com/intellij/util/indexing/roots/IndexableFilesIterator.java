// Stand-in for the IDE platform's IndexableFilesIterator: only what this project calls.
package com.intellij.util.indexing.roots;

import com.intellij.util.indexing.roots.kind.IndexableSetOrigin;

public interface IndexableFilesIterator {
  IndexableSetOrigin getOrigin();

  default String getDebugName() {
    return String.valueOf(getOrigin());
  }
}
