// Stand-in for the IDE platform's ParserDefinition: only what this project calls.
package com.intellij.lang;

import com.intellij.psi.tree.IFileElementType;

public interface ParserDefinition {
  default IFileElementType getFileNodeType() {
    return null;
  }
}
