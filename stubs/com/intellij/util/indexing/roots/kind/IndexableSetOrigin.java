// Stand-in for the IDE platform's IndexableSetOrigin: only what this project calls.
package com.intellij.util.indexing.roots.kind;

public interface IndexableSetOrigin {
}
